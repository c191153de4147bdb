/*
 * Turns one framed packet from the socket back into an app broadcast. diswrap drops the first and
 * last bytes and decodes the rest as UTF-8. parseMessage then reads the integer "Msg" id and sends
 * an Intent with this class's action, carrying the id and the raw JSON, only to receivers that
 * hold the CHAT permission.
 */
package com.selnelor.tv.socket;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.Manifest;
import com.selnelor.tv.event.BusProvider;
import com.squareup.otto.Bus;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {

	public static final String action = "jason.broadcast.action";

	public JSONObject jsonMsg;
	private Intent intent;
	int msgid;

	Handler handler = DianjingApp.getInstance().getMainHandler();
	Bus bus = BusProvider.getInstance();
	Context context;

	public void parseMessage(Context contexts, byte[] msgByte) {
		String msgString = null;
		// A payload shorter than two bytes makes diswrap throw on a negative array size. That
		// exception and out-of-memory errors are swallowed here, so msgString stays null and
		// nothing is broadcast.
		try {
			msgString = diswrap(msgByte);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
		if (msgString != null) {
			try {
				jsonMsg = new JSONObject(msgString);
				msgid = jsonMsg.getInt("Msg");
				intent = new Intent(action);
				intent.putExtra("msgid", msgid);
				intent.putExtra("jsonmsg", msgString);
				Log.i("jsonmsg", msgString);
				contexts.sendBroadcast(intent, Manifest.permission.CHAT);
			} catch (JSONException e) {
				Log.i("dudu", "不正常的json");
				try {
					String content = jsonMsg.getString("content");
					intent.putExtra("content", content);
					contexts.sendBroadcast(intent, Manifest.permission.CHAT);
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	private String diswrap(byte[] msgByte) {

		// This reverses MessageWraper: for the bytes 00 7B 7D FF the copy keeps only the two
		// middle bytes, which decode to "{}".
		byte[] msg = new byte[msgByte.length - 2];
		for (int i = 0; i < msg.length; i++) {
			msg[i] = msgByte[i + 1];
		}
		String s = null;
		try {
			s = new String(msg, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Log.i("dudu", "不支持的字符串");
			s = null;
		} catch (OutOfMemoryError e) {
		}
		return s;
	}
}
