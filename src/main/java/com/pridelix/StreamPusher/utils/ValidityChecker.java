/*
 * Runs the validation SDK's app-ID and key authorization and reports the outcome as an error code.
 * check starts a validation with the listener built in the constructor and can poll for a result.
 * The listener callbacks write errorCode, which check reads for its return value, and they forward
 * changes to the optional StatusListener.
 */
package com.pridelix.StreamPusher.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import cnc.cad.validsdk.ValidListener;
import cnc.cad.validsdk.ValidParam;
import cnc.cad.validsdk.ValidSdk;

public class ValidityChecker
{
	public static interface StatusListener
	{
        void onStatusChanged(int errorCode, String errorMessage);
    }
	
	private Context context = null;
	private ValidListener listener = null;
	private int errorCode = 0;
	private StatusListener statusListener = null;
	private ValidParam param;

	/**
	 * 2199 and every unlisted code map to "Unknown authorization error".
	 */
	public static String errorMessage(int errCode)
	{
		String msg = "Unknown authorization error";
		switch (errCode)
		{
		case 2001:
			msg = "Authorizing..";
			break;
		case 2101:
			msg = "Expired SDK";
			break;
		case 2102:
			msg = "Version out of date";
			break;
		case 2103:
			msg = "SDK unmatched";
			break;
		case 2104:
			msg = "AppID unmatched";
			break;
		case 2105:
			msg = "Authorization failed";
			break;
		case 2106:
			msg = "authorization  network error";
			break;
		case 2151:
			msg = "Response error";
			break;
		}
		return msg;
	}
	
	public ValidityChecker(@NonNull Context context, String appId, String appKey)
	{
		// Holds the application context rather than the one passed in.
		this.context = context.getApplicationContext();
		param = new ValidParam("STREAMER_SDK", 1, appId, appKey);
		listener = new ValidListener()
		{
			@Override
			public void onInfo(int infoCode, String arg1) {
			}

			@Override
			public void onError(int errCode, String arg1) 
			{
				ALog.d("ValidityChecker", " onError------ " + errCode +"," + arg1);
				// The listed failure codes are kept as they are, and any other code becomes 2199.
				switch (errCode) 
				{
				case 2101:
				case 2102:
				case 2103:
				case 2104:
				case 2105:
				case 2106:
				case 2151:
				case 2199:
					errorCode = errCode;
					break;
				default:
					errorCode = 2199;
					break;
				}
				
				if (statusListener != null)
				{
					statusListener.onStatusChanged(errorCode, errorMessage(errorCode));
				}
			}

			@Override
			public void onComplete(int errCode, String arg1)
			{
					switch (errCode)
					{
					// -2 becomes the network error 2106. -1 sets 2199 only when onError has not
					// already recorded a code. 1 clears the error.
					case -2:
						errorCode = 2106;
						if (statusListener != null)
						{
							statusListener.onStatusChanged(errorCode, errorMessage(errorCode));
						}
						break;
					case -1:
						if (errorCode == 0) {
							errorCode = 2199;
							if (statusListener != null) {
								statusListener.onStatusChanged(errorCode, errorMessage(errorCode));
							}
						}
						break;
					case 1:
						errorCode = 0;
						break;
					default:
						break;
					}
			}
		};
	}
	
	/**
	 * Resets errorCode and starts validation. While checkValid returns 0 and wait is true, it
	 * polls every 200 ms, at most 10 times (about 2 seconds). Returns -1 if a callback has
	 * recorded an error by then, otherwise the last checkValid result, which is still 0 if the
	 * wait ran out.
	 */
	public int check(boolean wait)
	{
		errorCode = 0;
		ValidSdk.valid(param, context, listener, 1, false);
		int nRet = 0;
		int count = 0;
		while((nRet = ValidSdk.checkValid(param, context, null)) == 0 && wait
				&& count < 10)
		{
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			++count;
		}
        
		return errorCode != 0 ? -1 : nRet;
	}
	
	public void setStatusListener(StatusListener listener)
	{
		statusListener = listener;
	}
}
