/*
 * Static file-system helpers used by the logger: free-space queries through StatFs, the choice of
 * a base directory for logs, a recursive size total, and a directory listing sorted oldest first.
 */
package com.pridelix.StreamPusher.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtil2 
{
    
    /**
     * Free bytes on the data partition. For example, 4096-byte blocks with 25 available give
     * 102400.
     */
    public static long availableDataSpace() 
    {
        final String path = Environment.getDataDirectory().getPath();
        final StatFs stats = new StatFs(path);
        final long blocksize = stats.getBlockSize();
        final long blocks = stats.getAvailableBlocks();
        final long avail = blocksize * blocks;

        return avail;
    }
    
    /**
     * Creates the path first when it is missing, so StatFs has a directory to query.
     */
    public static synchronized long availableSpace(String path) 
	{
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
		StatFs fs = new StatFs(path);
		long count = fs.getAvailableBlocks();
		long size = fs.getBlockSize();
		return count * size;
	}
    
    /**
     * Prefers the app's external files directory when external storage is mounted or not
     * removable, and falls back to the app's data directory. Returns null only for a null context.
     */
    public static File getLogBaseDir(Context ctx) 
	{
		File ret = null;

		if (ctx != null)
		{
			String baseDir = null;

			// selects external storage
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					|| !Environment.isExternalStorageRemovable()) 
			{
				File sdcard = ctx.getExternalFilesDir(null);
				if (sdcard != null) 
				{
					baseDir = sdcard.getPath();
				}
			}

			if (baseDir == null) 
			{
				baseDir = ctx.getApplicationInfo().dataDir;
			}

			if (baseDir != null)
			{
				ret = new File(baseDir);
			}
		}

		return ret;
	}
    
    /**
     * Adds file lengths recursively through subdirectories. Returns 0 when dir is not a directory.
     */
    public static long dirSize(String dir) 
    {
        File root = new File(dir);
        long result = 0;

        if (root.isDirectory())
        {
            File[] files = root.listFiles();
            for (int i = 0; i < files.length; i++) 
            {
                if (files[i].isDirectory()) 
                {
                    result += dirSize(files[i].getPath());
                }
                else
                {
                    result += files[i].length();
                }
            }
        }

        return result;
    }
    
    /**
     * Orders files by ascending lastModified. The long difference is reduced to -1, 0 or 1 because
     * casting it to int could flip its sign.
     */
    static class FileTimeComparator implements Comparator
    {
        public int compareFiles (File f1, File f2) 
        {
            long lm1 = f1.lastModified();
            long lm2 = f2.lastModified();
            long ret = lm1 - lm2;
            if (ret > 0) 
            {
                return 1;
            }
            else if (ret == 0)
            {
                return 0;
            }
            else
            {
                return -1;
            }
        }

        @Override
        public int compare (Object e1, Object e2) 
        {
            return compareFiles((File)e1, (File)e2);
        }
        
        @Override
        public boolean equals(Object e1)
        {
            return true;
        }
    }
    
    /**
     * Index 0 is the oldest entry and the last index is the newest. Returns null when path is not
     * a directory.
     */
    public static File[] listSortedFiles(String path)
    {
        File[] files = null;
        File f = new File(path);
        if (f.isDirectory())
        {
            files = f.listFiles();
            Arrays.sort(files, new FileTimeComparator());
        }

        return files;
    }
}
