/*
 * Static helpers over the MessageBean table, each reached through DianjingApp.getDaoInstant():
 * insert a row, list all rows, fetch one row by user id, and insert-or-update by user id.
 */
package com.selnelor.tv.db;

import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.bean.MessageBean;
import com.selnelor.tv.bean.MessageBeanDao;
import com.selnelor.tv.utils.LogUtils;

import java.util.List;

public class MessageDao {
	/**
	 * 插入我的消息
	 * 
	 * @param messageBean
	 */
	public static void insertMyIMMessage(MessageBean messageBean) {
		DianjingApp.getDaoInstant().getMessageBeanDao().insert(messageBean);
	}

	/**
	 * 查询所有数据
	 * 
	 * @return
	 */
	public static List<MessageBean> queryAllData() {
		List<MessageBean> messageBeans = DianjingApp.getDaoInstant().getMessageBeanDao().queryBuilder()
				.list();
		return messageBeans;
	}

	/**
	 * Looks up the single row whose Userid equals the argument; when no row matches, the caller
	 * gets null, as the null check in upMessage relies on.
	 */
	public static MessageBean selectSysMessage(String userid) {
		MessageBean messageBean = DianjingApp.getDaoInstant().getMessageBeanDao().queryBuilder()
				.where(MessageBeanDao.Properties.Userid.eq(userid)).build().unique();
		return messageBean;
	}

	/**
	 * Keeps one row per user id: if none exists, the whole bean is inserted; otherwise only its
	 * message id is copied onto the stored row, which is then updated, so the argument's other
	 * fields are dropped.
	 */
	public static void upMessage(MessageBean myIMMessage) {
		MessageBean myIMMessages = DianjingApp.getDaoInstant().getMessageBeanDao().queryBuilder()
				.where(MessageBeanDao.Properties.Userid.eq(myIMMessage.getUserid())).build().unique();
		if (myIMMessages == null) {
			LogUtils.loge("myMessage   " + myIMMessage.getMessageId() + "  " + myIMMessage.getUserid());
			MessageDao.insertMyIMMessage(myIMMessage);
		} else {
			myIMMessages.setMessageId(myIMMessage.getMessageId());
			DianjingApp.getDaoInstant().getMessageBeanDao().update(myIMMessages);
		}
	}
}
