package com.cyvatro.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

class DisplayBanner implements Runnable {

    private static final String JAVASCRIPT_INTERFACE = "Banner";
    private static final String CODE_URL = "https://sdk.acme.example/banner.android.php";
    private static final String TAG = "Acme SDK";
    private final Banner banner;

    DisplayBanner(final Banner banner) {
        if (banner == null) {
            throw new IllegalArgumentException("banner can not be null");
        }
        this.banner = banner;
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void close() {
        banner.post(new HideBanner(banner));
    }

    private boolean checkWidthAndHeightParamsValues() {
        boolean checks;
        final ViewGroup.LayoutParams params = banner.getLayoutParams();
        if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT
                && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            checks = true;
        } else {
            final int width = Utils.dpToPx(banner, banner.size.width);
            final int height = Utils.dpToPx(banner, banner.size.height);
            checks = width == params.width && height == params.height;
        }
        return checks;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void run() {
        final Context context = banner.contextReference.get();
        if (context != null) {
            final BannerState current = banner.state.get();
            if (current == BannerState.SCHEDULED) {
                if (banner.state.compareAndSet(current, BannerState.ON_SCREEN)) {
                    if (banner.activityIsVisible.get()) {
                        banner.removeAllViews();
                        if (checkWidthAndHeightParamsValues()) {
                            if (banner.willFitOnScreen()) {
                                final WebView webView = new WebView(context);
                                final WebSettings settings = webView.getSettings();
                                settings.setJavaScriptEnabled(true);
                                final int zoom = Utils.dpToPx(banner, 100);
                                webView.setInitialScale(zoom);
                                webView.setBackgroundColor(Color.TRANSPARENT);
                                webView.setVerticalScrollBarEnabled(false);
                                webView.setHorizontalScrollBarEnabled(false);
                                webView.addJavascriptInterface(this, JAVASCRIPT_INTERFACE);
                                webView.setWebViewClient(new CustomWebViewClient(banner, webView));
                                final URLWithEncodedParams url = new URLWithEncodedParams(CODE_URL);
                                url.addParam("code", banner.code);
                                url.addParam("ver", String.valueOf(31));
                                if (banner.hideCloseButton) {
                                    url.addParam("hideCloseButton", "true");
                                }
                                webView.loadUrl(url.get());
                                webView.setVisibility(View.INVISIBLE);
                                final int width = Utils.dpToPx(banner, banner.size.width);
                                final int height = Utils.dpToPx(banner, banner.size.height);
                                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                                banner.addView(webView, params);
                            } else {
                                Log.e(TAG, "banner is too big for the screen!");
                            }
                        } else {
                            Log.e(TAG, "banner width and height are not valid!");
                        }
                        if (banner.hideAfter > 0) {
                            banner.postDelayed(new HideBanner(banner), Utils.toMs(banner.hideAfter));
                        } else if (banner.showAgainAfter > 0) {
                            if (banner.state.compareAndSet(BannerState.ON_SCREEN, BannerState.SCHEDULED)) {
                                banner.postDelayed(new DisplayBanner(banner), Utils.toMs(banner.showAgainAfter));
                            }
                        }
                    }
                }
            }
        }
    }

}
