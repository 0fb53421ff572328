/*
 * Sends one request per call on a fresh HttpURLConnection and reduces the outcome to an
 * HttpResult. An IOException is caught and stored in the result, not thrown. GET and POST share
 * request, which writes a body only when one is given and reads the error stream for statuses of
 * 400 and up.
 */
package com.selnotro.atwork.api.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP on HttpURLConnection: GET, and POST of a JSON body. Blocking; callers run it off the
 * main thread.
 */
public class HttpClientHelper {

    /**
     * The timeout applies separately to connecting and to each read, so one request can take
     * longer than 15 seconds in total.
     */
    private static final int TIMEOUT_MS = 15000;

    private static final HttpClientHelper sInstance = new HttpClientHelper();

    public static HttpClientHelper getInstance() {
        return sInstance;
    }

    public HttpResult getHttp(String url) {
        return request("GET", url, null);
    }

    public HttpResult postHttp(String url, String body) {
        return request("POST", url, body);
    }

    private HttpResult request(String method, String url, String body) {
        HttpResult httpResult = new HttpResult();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method);
            // Only POST passes a body. Its UTF-8 bytes go out with a JSON content type, and the
            // stream is closed before the response code is read.
            if (null != body) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            httpResult.statusCode = connection.getResponseCode();
            // Statuses of 400 and up carry their body on the error stream. That stream may be
            // null, which gives an empty body rather than a null one.
            InputStream in = httpResult.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            httpResult.bytes = null == in ? new byte[0] : readAll(in);
            httpResult.result = new String(httpResult.bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            httpResult.error = e;
        } finally {
            if (null != connection) {
                // The connection is disconnected on success and on failure alike.
                connection.disconnect();
            }
        }
        return httpResult;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The try closes the stream it was handed, so callers need not close it.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * What came back: the HTTP status, the body as bytes and as text, or the error that stopped
     * the request.
     */
    public static class HttpResult {
        public int statusCode;
        public byte[] bytes;
        public String result;
        public IOException error;

        public boolean isNetSuccess() {
            // Only exactly 200 counts as success: other 2xx statuses such as 201 or 204 are
            // reported as not successful.
            return null == error && 200 == statusCode;
        }
    }
}
