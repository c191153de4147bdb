package com.pridelix.StreamPusher.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pridelix.StreamPusher.filter.stream.StreamFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class ResourceLoader
{
    public static Map<String, byte[]> load(String path, StreamFilter filter, Context context)
    {
        if (!TextUtils.isEmpty(path) && context != null)
        {
            InputStream in = null;
            try
            {
                if (path.startsWith("assets://"))
                {
                    String assetPath = path.substring("assets://".length());
                    in = context.getAssets().open(assetPath);
                }
                else if (path.startsWith("file://"))
                {
                    String filePath = path.substring("file://".length());
                    File f = new File(filePath);
                    if (f.isFile() && f.exists())
                    {
                        in = new FileInputStream(filePath);
                    }
                    else
                    {
                        return null;
                    }
                }
                else
                {
                    return null;
                }

                // The filter's result replaces the stream, so the zip is read from the filtered
                // data. A null result makes load return null.
                if (filter != null)
                {
                    in = filter.apply(in);
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (in == null)
            {
                return null;
            }
            else
            {
                Map<String, byte[]> ret = ZipUtil.extract(in);
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                return ret;
            }
        }

        return null;
    }
}
