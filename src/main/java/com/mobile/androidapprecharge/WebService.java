/*
 * Runs one HTTP call per execute on a shared background pool. It posts the outcome to the main
 * thread: the body through onTaskDone, or any exception through onError. Subclasses change the
 * request only through body(), where null means GET and bytes mean a form POST.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls a server URL in the background and hands the whole body to the listener on the main thread.
 * It may be started from any thread.
 */
public class WebService {
    /**
     * Shared by all instances; a cached pool starts threads as needed, so calls run in parallel
     * rather than in a queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    private final OnTaskDoneListener listener;

    public WebService(Context context, String url, OnTaskDoneListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void execute(String... params) {
        EXECUTOR.execute(() -> {
            try {
                String body = request();
                MAIN.post(() -> listener.onTaskDone(body));
            } catch (Exception e) {
                // Any failure lands here with no detail passed on: a timeout, a bad URL, or a
                // status such as 404 or 500 for which getInputStream throws.
                MAIN.post(listener::onError);
            }
        });
    }

    /** The body to send, or null for a GET. */
    protected byte[] body() throws Exception {
        return null;
    }

    private String request() throws Exception {
        // Some callers put values in raw; spaces are escaped as Android's own client does.
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
        // Connecting may take 15 seconds and each read 30; past that the call fails through
        // onError.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        byte[] body = body();
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // The body is always decoded as UTF-8, whatever charset the server declares.
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
