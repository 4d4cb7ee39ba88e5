package com.misara.io.web;

import biz.misara.lang.MisaraException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs HTTP GETs for the trend icons and the trend data. One manager per id (the
 * URLServiceManagerID of the beans; null names the default one).
 */
public class URLServiceManager {

    private static final Map<String, URLServiceManager> managers = new HashMap<String, URLServiceManager>();

    public static URLServiceManager getManager() {
        return getManager(null);
    }

    public static synchronized URLServiceManager getManager(String id) {
        URLServiceManager manager = managers.get(id);
        if (manager == null) {
            manager = new URLServiceManager();
            managers.put(id, manager);
        }
        return manager;
    }

    /**
     * GETs the URL and returns the reply, whatever its HTTP status.
     */
    public RequestResponse runGet(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(120000);
        try {
            int status = connection.getResponseCode();
            InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (body != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = body.read(buffer)) > 0;) {
                    data.write(buffer, 0, n);
                }
                body.close();
            }
            return new RequestResponse(status, data.toByteArray());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * GETs the URL; a reply other than 200 OK is an error.
     */
    public RequestResponse runGet2(String url) throws MisaraException, IOException {
        RequestResponse response = runGet(url);
        if (response.status != HttpURLConnection.HTTP_OK) {
            throw new MisaraException("GET " + url + " answered " + response.status + ": " + response);
        }
        return response;
    }

    /** The status and body of a GET. */
    public static class RequestResponse {

        private final int status;
        private final byte[] data;

        RequestResponse(int status, byte[] data) {
            this.status = status;
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }

        /** The body as text (UTF-8). */
        @Override
        public String toString() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }
}
