/*
 * Logs uncaught exceptions for the whole process, writes an hprof heap dump when the error is
 * exactly an OutOfMemoryError, and then passes the exception to the default handler that was
 * installed before it. attach installs the single shared instance from getInstance, and dettach
 * removes it. Both do nothing unless SdkConfig.enabled is set. Logging and dumping only happen
 * while the context given to attach is held.
 */
package com.pridelix.StreamPusher.utils;

import android.content.Context;
import android.os.Debug;

import com.pridelix.StreamPusher.SdkConfig;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


public class ErrorHandler implements Thread.UncaughtExceptionHandler
{
    private static final String TAG = "ErrorHandler";
    private static ErrorHandler sInstance = null;
    private Context mContext = null;
    private Thread.UncaughtExceptionHandler mDefaultHandler = null;

    private ErrorHandler() {}

    public synchronized static ErrorHandler getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new ErrorHandler();
        }
        return sInstance;
    }

    public void attach(Context context)
    {
    	if (SdkConfig.enabled)
    	{
            // Keeps the previous handler before replacing it, so uncaughtException can chain to it
            // and dettach can restore it.
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            mContext = context;
    	}
    }

    public void dettach(Context context)
    {
    	if (SdkConfig.enabled)
    	{
            // Restores only while this object is still the installed default, so a handler
            // installed after attach stays in place.
            if (Thread.getDefaultUncaughtExceptionHandler() == this)
            {
                Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
            }
            // The context must be the one passed to attach. The handler has already been restored
            // before this check can throw.
            if (mContext != context) {
                throw new AssertionError("uninstalled with another context");
            }
            mContext = null;
    	}
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
    	if (mContext != null)
    	{
            ALog.e(TAG, "Thread("+ thread +") got an uncaught exception: ", ex);
            // Compares the exact class, so subclasses of OutOfMemoryError don't produce a dump.
            if (ex.getClass().equals(OutOfMemoryError.class))
            {
                final SimpleDateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.getDefault());
                // File name is package name directly followed by the timestamp, e.g.
                // com.example2017-09-18_10_05_30.hprof in the app's private files directory.
                String dumpFileName = mContext.getFilesDir().getPath() + "/" + mContext.getPackageName() + dateTime.format(new Date(System.currentTimeMillis())) +".hprof";
                try
                {
                    Debug.dumpHprofData(dumpFileName);
                }
                catch (IOException e)
                {
                }
            }
    	}

    	// Chaining keeps the normal crash behaviour. If no handler was saved, handling ends here.
    	if (mDefaultHandler != null) 
    	{
            mDefaultHandler.uncaughtException(thread, ex);
    	}
    }
}
