package com.cyvatro.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class CustomWebViewClient extends WebViewClient {

    private static final String EMULATOR_FINGERPRINT = "generic";
    private static final String BANNERS = "https://www.acme.example/banners/";
    private static final byte[] EMPTY_RESPONSE = {0};
    private static final String CLICK_SCRIPT = "ck.php";
    private final Banner banner;
    private final WebView webView;

    CustomWebViewClient(final Banner banner, final WebView webView) {
        if (banner == null) {
            throw new IllegalArgumentException("banner can not be null");
        }
        if (webView == null) {
            throw new IllegalArgumentException("webView can not be null");
        }
        this.banner = banner;
        this.webView = webView;
    }

    private WebResourceResponse downloadResource(final String url) {
        WebResourceResponse response;
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // "text/html; charset=UTF-8": the MIME type is what comes before the ';', the charset its parameter
            final String contentType = connection.getContentType();
            final String mimeType = contentType == null ? null : contentType.split(";")[0].trim();
            final int charsetAt = contentType == null ? -1 : contentType.indexOf("charset=");
            final String encoding = charsetAt < 0 ? null : contentType.substring(charsetAt + "charset=".length()).split(";")[0].trim();
            final InputStream inputStream = connection.getInputStream();
            response = new WebResourceResponse(mimeType, encoding, inputStream);
        } catch (final IOException e) {
            final ByteArrayInputStream inputStream = new ByteArrayInputStream(EMPTY_RESPONSE);
            response = new WebResourceResponse("text/html", "UTF-8", inputStream);
        }
        return response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(
            final WebView view,
            final String url) {
        if (url.contains(CLICK_SCRIPT)) {
            if (Build.FINGERPRINT.contains(EMULATOR_FINGERPRINT)) {
                // clicks are swallowed on emulators
            } else {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
            }
            return true;
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
        WebResourceResponse response;
        if (url.startsWith(BANNERS)) {
            response = downloadResource(url);
            banner.postDelayed(new SetWebViewVisible(webView), 100);
        } else {
            response = super.shouldInterceptRequest(webView, url);
        }

        return response;
    }

}
