/*
 * Reads a whole zip archive from a stream into memory, producing one byte array per file entry
 * keyed by entry name.
 */
package com.pridelix.StreamPusher.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtil
{
    /**
     * Throws for null input and rethrows read errors as RuntimeException. The zip stream and
     * buffer are closed in every case. A later entry with the same name overwrites the earlier
     * one.
     */
    public static Map<String, byte[]> extract(InputStream input)
    {
        if (input == null)
        {
            throw new IllegalArgumentException("param must not be null");
        }

        Map<String, byte[]> ret = new HashMap<>();
        ZipInputStream zipIn = null;
        ByteArrayOutputStream bos = null;
        try
        {
            zipIn = new ZipInputStream(input);
            // One buffer is shared by all entries. The reset after each entry keeps its bytes out
            // of the next entry.
            bos = new ByteArrayOutputStream();
            ZipEntry entry = null;
            // Directory entries are skipped; only files are extracted.
            while ((entry = zipIn.getNextEntry()) != null)
            {
                if (entry.isDirectory())
                {
                    continue;
                }
                byte[] buffer = new byte[10240];
                int len = -1;
                // Copies the current entry in chunks of up to 10240 bytes until read returns -1,
                // which marks the end of that entry.
                while((len = zipIn.read(buffer, 0, buffer.length)) != -1)
                {
                    bos.write(buffer, 0, len);
                }
                bos.flush();

                ret.put(entry.getName(), bos.toByteArray());
                bos.reset();
            }
            zipIn.closeEntry();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        finally 
        {
            closeAll(zipIn, bos);
        }

        return ret;
    }

    /**
     * Closes each non-null argument in order. An IOException ends the loop and is not reported.
     */
    private static void closeAll(Closeable... closeables)
    {
        if (closeables != null)
        {
            try
            {
                for (Closeable c : closeables)
                {
                    if (c != null)
                    {
                        c.close();
                    }
                }
            }
            catch (IOException e)
            {
                
            }
        }
    }
}
