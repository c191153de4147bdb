/*
 * Probes the server's timestamp endpoint on a thread of its own. It reports maintenance (true)
 * when the answer is not HTTP 200, when the request fails, or when no answer arrives in time.
 */
package com.selnelor.tv.utils;

import com.selnelor.tv.config.IpAddressContant;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Called when a request failed although the device is online: the server is under maintenance
 * when its timestamp endpoint does not answer within 3 s.
 */
public class IsMaintainUtils {
    public static boolean isMaintain() throws Exception {
        FutureTask<Boolean> probe = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String url = IpAddressContant.resolve(IpAddressContant.baseUrl + "/api/sys/index.php?action=timestamp");
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Connecting and reading get 3 s each, so the probe thread itself can run for
                // about 6 s.
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                try {
                    return connection.getResponseCode() != 200;
                } finally {
                    connection.disconnect();
                }
            }
        });
        new Thread(probe).start();
        try {
            // The caller waits at most 3.5 s. A timeout, an exception thrown inside call, or an
            // interruption all end in the catch and count as maintenance, and the calling thread
            // is blocked for that whole time.
            return probe.get(3500, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return true;
        }
    }
}
