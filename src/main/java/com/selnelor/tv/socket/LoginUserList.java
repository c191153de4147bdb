/*
 * Builds a paged user-list request: the message id, page size and page number go into one JSON
 * object under the keys shown, which MessageWraper then frames into the returned bytes.
 */
package com.selnelor.tv.socket;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginUserList extends DDMessage{

	private int msg;
	private int num_per_page;//每页显示的数量
	private int pagination;//页码
	public LoginUserList(int msg,int num_per_page,int pagination){
		
		this.msg=msg;
		this.num_per_page=num_per_page;
		this.pagination=pagination;
		
	}
	@Override
	public byte[] getMessageByte() {
		HashMap<String,Object> data=new HashMap<String,Object>();
		data.put("Msg",msg);
		data.put("num_per_pageN", num_per_page);
		data.put("paginationN", pagination);
		MessageWraper wrape=new MessageWraper(new JSONObject(data).toString());
		
		return wrape.getWrapedMessage();
	}

}
