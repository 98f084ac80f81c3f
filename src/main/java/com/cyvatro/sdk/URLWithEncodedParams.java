package com.cyvatro.sdk;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

final class URLWithEncodedParams {

    private static final String TAG = "Acme SDK";
    private final Map<String, String> params;
    private final String url;

    URLWithEncodedParams(final String url) {
        if (url == null) {
            throw new IllegalArgumentException("url is null!");
        }
        this.url = url;
        params = new LinkedHashMap<>(7);
    }

    void addParam(final String name, final String value) {
        if (name == null || value == null) {
            Log.e(TAG, "name and value can't be null");
        } else if (params.containsKey(name)) {
            Log.e(TAG, "param already added");
        } else {
            params.put(name, value);
        }
    }

    public String get() {
        final StringBuilder sb = new StringBuilder(1024);
        sb.append(url);
        sb.append('?');
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            try {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                sb.append('&');
            } catch (final UnsupportedEncodingException e) {
                Log.e(TAG, "could not encode a parameter", e);
            }
        }
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

}
