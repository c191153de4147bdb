/*
 * Downloads a URL through the shared VolleyRequest.client and writes the body into saveDir under
 * the URL's last path segment. download resolves the URL through IpAddressContant and enqueues the
 * call. The listener gets percentages while the body is copied, then exactly one of success with
 * the absolute path or failure with the original url. Except for a URL that cannot be built,
 * callbacks run on OkHttp's worker thread, so UI work has to be posted to the main thread.
 */
package com.selnelor.tv.utils.okhttp;

import com.selnelor.tv.config.IpAddressContant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a directory (file name = last path segment) with progress in percent.
 * The listener is called on the download thread.
 */
public class DownloadUtil {
    /**
     * Created eagerly; the class has no other fields, so callers sharing it never affect each
     * other through it.
     */
    private static final DownloadUtil instance = new DownloadUtil();

    public static DownloadUtil get() {
        return instance;
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(String savePath);

        void onDownloading(int progress);

        void onDownloadFailed(String url);
    }

    public String getNameFromUrl(String url) {
        String path = url == null ? "" : url;
        // The query is cut off first, so a path ending "a/b.apk?v=2" gives "b.apk"; a URL that
        // ends in a slash gives an empty name.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request;
        try {
            // A URL that Request.Builder rejects throws here and is reported as a failure on the
            // calling thread.
            request = new Request.Builder().url(IpAddressContant.resolve(url)).build();
        } catch (Exception e) {
            listener.onDownloadFailed(url);
            return;
        }
        VolleyRequest.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(url);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File dir = new File(saveDir);
                File file = new File(dir, getNameFromUrl(url));
                ResponseBody body = response.body();
                // An HTTP error, a missing body, or a save directory that neither exists nor can
                // be created all end as failure; closing the response frees its connection.
                if (!response.isSuccessful() || body == null || (!dir.isDirectory() && !dir.mkdirs())) {
                    response.close();
                    listener.onDownloadFailed(url);
                    return;
                }
                // contentLength is -1 when the server sends no length, and then no progress is
                // reported.
                long total = body.contentLength();
                long done = 0;
                byte[] buf = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            // done * 100 is computed as a long so large files cannot overflow,
                            // e.g. 5242880 of 10485760 bytes gives 50.
                            listener.onDownloading((int) (done * 100 / total));
                        }
                    }
                } catch (IOException e) {
                    // The partial file is deleted so a broken download is not left under the final
                    // name.
                    file.delete();
                    listener.onDownloadFailed(url);
                    return;
                } finally {
                    // finally closes the response on success and failure alike, after
                    // try-with-resources has closed both streams.
                    response.close();
                }
                // Reached only when the copy finished without an IOException.
                listener.onDownloadSuccess(file.getAbsolutePath());
            }
        });
    }
}
