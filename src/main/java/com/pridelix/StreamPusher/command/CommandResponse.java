/*
 * reset restores status -1 and clears message, data and content, so one response object can be
 * reused.
 */
package com.pridelix.StreamPusher.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reply of a command request: status, message, the caller's data and the body read on HTTP 200.
 */
public class CommandResponse {
    private int statusCode = -1;
    private String message;
    private Object data;
    private String content;

    public void reset() {
        statusCode = -1;
        message = null;
        data = null;
        content = null;
    }

    /**
     * Reads to the end of the stream in 1 KB steps, closes the stream and decodes the bytes as
     * UTF-8. If an IOException is thrown, content is left unchanged and the stream is not closed
     * here.
     */
    public void readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        content = out.toString("UTF-8");
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
