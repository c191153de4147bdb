/*
 * Appends timestamped log entries to rotating text files in a "Log" directory under the app's log
 * base directory. On each call, log formats one entry and opens the newest existing file on first
 * use through openLogFile. It moves to a new file through rotateLogFile when the entry would push
 * the current file to maxFileSize, then writes through writeToFile. Files are named by day and a
 * per-day index. Rotation deletes the oldest file when the directory would pass maxDirSize, and
 * logging switches off when free data space drops to the reserve.
 */
package com.pridelix.StreamPusher.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileLogUtil
{
    private String logDir = null;

    private Context context;
    private SimpleDateFormat dateFormat = null;
    /**
     * Null until a file is opened. It is set back to null after a write failure, so the next log
     * call opens a file again.
     */
    private FileOutputStream outputStream;
    private StringBuilder buffer = null;
    private File logFile = null;
    /**
     * Current file name, in the form yyMMdd-index.txt. rotateLogFile derives the next name from
     * it.
     */
    private String logFileName = null;
    /**
     * rotateLogFile clears this when free space is low, and it stays off until setEnabled(true).
     */
    private boolean enabled = true;
    private int maxFileSize = 10 * 1024 * 1024; // 10 MBytes
    /**
     * Computed once from the initial maxFileSize, so a later setMaxFileSize does not change it.
     */
    private int maxDirSize = 30 * maxFileSize; // 300 MBytes

    public FileLogUtil(Context context)
    {
        this.context = context;
    }

    /**
     * Encodes with the platform default charset and flushes at once. On an IOException the stream
     * is closed and dropped, and this message is lost.
     */
    private void writeToFile(String msg)
    {
        if (outputStream != null)
        {
            try
            {
                outputStream.write(msg.getBytes());
                outputStream.flush();
            }
            catch (IOException e)
            {
                if (outputStream != null)
                {
                    try 
                    {
                        outputStream.close();
                    } catch (IOException e1) {
                        
                    } 
                    outputStream = null;
                }
            }
        }
    }

    /**
     * Deletes index 0 of listSortedFiles, which is the least recently modified file. Returns true
     * only if a file was deleted, which lets rotateLogFile go ahead.
     */
    private boolean deleteOldestLog()
    {
        if (logDir == null)
        {
            logDir = ensureLogDir();
            if (logDir == null)
            {
                return false;
            }
        }

        boolean ret = false;
        File dir = new File(logDir);
        if (dir.isDirectory())
        {
            File[] files = FileUtil2.listSortedFiles(logDir);
            if (files.length > 0)
            {
                ret = files[0].delete();
            }
        }

        return ret;
    }

    /**
     * Reopens in append mode the newest file if its name carries today's date, otherwise today's
     * file with index 0. An empty directory goes through rotateLogFile instead, which also writes
     * the device header. Returns null when no log directory is available.
     */
    private FileOutputStream openLogFile() throws FileNotFoundException
    {
        if (logDir == null)
        {
            logDir = ensureLogDir();
            if (logDir == null)
            {
                return null;
            }
        }

        File[] files = FileUtil2.listSortedFiles(logDir);
        if (files.length <= 0) 
        {
            return rotateLogFile();
        }
        else
        {
            String fileAbsPath = files[files.length - 1].getAbsolutePath();
            String[] temp = fileAbsPath.split("/");
            String lastFileName = temp[temp.length - 1];
            int fileIndex = 0;
            String fileDate = null;
            // A name like yyMMdd-3.txt yields the date part and index 3. A name without a dash
            // leaves fileDate null, which forces today's date below.
            if (lastFileName != null 
                    && (temp = lastFileName.split("\\."))
                    .length > 0
                    && (temp = temp[0].split("-")).length >= 2) 
            {
                 fileDate = temp[0];
                 fileIndex = Integer.valueOf(temp[1]);
            }

            String curFileDate = new SimpleDateFormat("yyMMdd")
                .format(new Date());
            if (!curFileDate.equals(fileDate))
            {
                fileDate = curFileDate;
                fileIndex = 0;
            }

            logFileName = fileDate + "-" + fileIndex + ".txt";
            if (logFileName != null) 
            {
                logFile = new File(logDir, logFileName);
                File dir = logFile.getParentFile();
                if (dir == null || dir.exists() || dir.mkdirs()) 
                {
                    return new FileOutputStream(logFile, true);
                }

                return null;
            }
            else {
                return null;
            }
        }
    }

    /**
     * Starts a new file and stores its stream in outputStream as well as returning it. Returns
     * null without creating a file in three cases: the log directory is unavailable, free data
     * space is at or below 100KB (which also disables logging), or the directory is full and no
     * old file could be deleted.
     */
    private FileOutputStream rotateLogFile() throws FileNotFoundException
    {
        FileOutputStream fos = null;

        if (logDir == null) 
        {
            logDir = ensureLogDir();
            if (logDir == null) 
            {
                return null;
            }
        }

        final int reservedSpace = 100 * 1024; // 100KB
        if (FileUtil2.availableDataSpace() <= reservedSpace) 
        {
            enabled = false;
            return null;
        }

        if (logDir == null) 
        {
            logDir = ensureLogDir();
            if (logDir == null) 
            {
                return null;
            }
        }

        // With the defaults, a new file is allowed while the directory holds under 290MB (300MB
        // minus one 10MB file). Otherwise exactly one oldest file must be deleted first.
        if ((FileUtil2.dirSize(logDir) + maxFileSize) < maxDirSize
                || deleteOldestLog()) 
        {
            String fileDate = null;
            int fileIndex = 0;
            String[] temp = null;
            if (logFileName != null && (temp = logFileName.split("\\."))
                                                    .length > 0 
                    && (temp = temp[0].split("-")).length >= 2) 
            {
                    fileDate = temp[0];
                    fileIndex = Integer.valueOf(temp[1]);
            }

            String curFileDate = new SimpleDateFormat("yyMMdd")
                .format(new Date());
            // The same day increments the index and a new day restarts at 0. If the current name
            // is D-2.txt and D is today's date, the next is D-3.txt.
            if (!curFileDate.equals(fileDate)) 
            {
                fileDate = curFileDate;
                fileIndex = 0;
            }
            else 
            {
                fileIndex++;
            }

            logFileName = fileDate + "-" + fileIndex + ".txt";
            if (logFileName != null) 
            {
                logFile = new File(logDir, logFileName);
                File dir = logFile.getParentFile();
                if (dir == null || dir.exists() || dir.mkdirs()) 
                {
                    outputStream = new FileOutputStream(logFile, true);
                    if (outputStream != null)
                    {
                        // Each file started here begins with the device and SDK header. Files
                        // reopened by openLogFile don't get it again.
                        String deviceInfo = buildDeviceInfo();
                        writeToFile(deviceInfo);
                    }
                    
                    fos = outputStream;
                }
            }
        }

        return fos;
    }

    private String buildDeviceInfo()
    {
        String phoneModel = "PHONE MODEL:" + android.os.Build.MODEL + "\r\n";
        String androidSdk = "ANDROID SDK:" + android.os.Build.VERSION.SDK + "\r\n";
        String androidRelease = "ANDROID RELEASE:" + android.os.Build.VERSION.RELEASE + "\r\n";
        String sdkInfo = "STREAMPUSH SDK VERSION:" + "V1.9.0.20170918"+ "\r\n";
        return phoneModel + androidSdk + androidRelease + sdkInfo;
    }

    /**
     * Creates the "Log" subdirectory under FileUtil2's base directory if it is missing and returns
     * its absolute path. Returns null when there is no base directory.
     */
    private String ensureLogDir()
    {
        String ret = null;

        File baseDir = FileUtil2.getLogBaseDir(context);
        if (baseDir != null)
        {
            // create log dir if it does not exist
            File file = new File(baseDir, "Log");
            if (!file.exists())
            {
                file.mkdir();
            }
            ret = file.getAbsolutePath();
        }

        Log.i("ALog", "log location dir : " + ret);
        return ret;
    }

    /**
     * Values below 10MB are ignored, so the limit can only be raised.
     */
    public void setMaxFileSize(int maxFileSize)
    {
        if (maxFileSize >= 10 * 1024 * 1024L)
        {
            this.maxFileSize = maxFileSize;
        }
    }

    public void log(String facility, String msg)
    {
        log(facility, msg, null);
    }

    /**
     * Does nothing when logging is disabled or when facility or msg is null. Each entry holds the
     * timestamp, thread, facility and message separated by tabs and ending in CRLF, followed by
     * the stack trace when tr is given.
     */
    public synchronized void log(String facility, String msg, Throwable tr)
    {
        if (enabled && facility != null && msg != null)
        {
            if (dateFormat == null) 
            {
                dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
            }

            if (buffer == null) 
            {
                buffer = new StringBuilder(0);
            }

            String timeStampStr = dateFormat.format(new java.sql.Date(System
                                .currentTimeMillis()));
            String threadInfoStr = String.valueOf(Thread.currentThread());

            // The builder is reused across calls, so it is cleared first to keep the previous
            // entry out.
            buffer.setLength(0);
            buffer.append(timeStampStr + "\t");
            buffer.append(threadInfoStr + "\t");
            buffer.append(facility + "\t");
            buffer.append(msg + "\r\n");

            if (tr != null)
            {
                buffer.append(Log.getStackTraceString(tr));
            }

            String line = buffer.toString();
            if (outputStream == null)
            {
                try 
                {
                    outputStream = openLogFile();
                }
                catch (FileNotFoundException e)
                {
                }
            }

            // Checked before writing. For example, a 100-character line on a file that is 50 bytes
            // short of maxFileSize goes to a new file.
            if (logFile != null && (line.length() + logFile.length()) >= maxFileSize)
            {
                try
                {
                    outputStream = rotateLogFile();
                }
                catch (FileNotFoundException e) 
                {

                }
            }
            writeToFile(line);
        }
    }

    public void setEnabled(boolean isEnabled)
    {
        enabled = isEnabled;
    }

    /**
     * Values below 100MB are ignored.
     */
    public void setMaxDirSize(int maxDirSize)
    {
        if (maxDirSize >= 100 * 1024 * 1024L) 
        {
            this.maxDirSize = maxDirSize;
        }
    }
}
