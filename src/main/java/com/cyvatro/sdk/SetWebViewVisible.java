package com.cyvatro.sdk;

import android.view.View;
import android.webkit.WebView;

class SetWebViewVisible implements Runnable {

    private final WebView webView;

    SetWebViewVisible(final WebView webView) {
        if (webView == null) {
            throw new IllegalArgumentException("webView can not be null");
        }
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.setVisibility(View.VISIBLE);
    }

}
