/*
 * Runs a waterfall over a list of network numbers: load starts at index 0, each network other than
 * 14 is reported as failed at once and the next one is tried, and 14 builds an exchange banner
 * that, once loaded, becomes this layout's only child. The index moves forward through fallo,
 * which calls back into cargoRed. When the list is used up, nothing more is reported. A
 * comma-separated string can replace the order before the next load.
 */
package com.beltatia.tecnonews;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.FrameLayout;

/**
 * Mediation banner: tries the ad networks in the given order until one loads and shows it inside
 * itself. Network 14 is the ad exchange (com.draravel); the tree holds no SDK for any other
 * network, so those fail at once and the next one is tried.
 */
public class BBAdsBanner extends FrameLayout {

    static final int RED_EXCHANGE = 14;
    static final String BBADS_APP_KEY = "YOUR_BBADS_APP_ID";

    /**
     * Read only when load runs, so ActualizoOrden affects the next load, not one already in
     * progress.
     */
    private int[] orden;
    private BBAdsListener listener;
    private final int size;

    public interface BBAdsListener {
        void onBBAdsAdLoad(String network);
        void onBBAdsAdFaildeToLoad(String network);
        void onBBAdsAdShown(String network);
        void onBBAdsAdClose(String network);
        void onBBAdsAdClick(String network);
    }

    public BBAdsBanner(Context context, int[] networkOrder, BBAdsListener listener, int size) {
        super(context);
        this.orden = networkOrder;
        this.listener = listener;
        this.size = size;
    }

    public void setBBAdsListener(BBAdsListener listener) {
        this.listener = listener;
    }

    public void ActualizoOrden(String orden) {
        this.orden = ParseoOrden(orden);
    }

    public void load() {
        cargoRed(orden, 0);
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }

    /**
     * Example: with {15, 14, 1}, the listener gets onBBAdsAdFaildeToLoad("15"), then
     * onBBAdsAdLoad("14") if the exchange loads, and network 1 is never tried.
     */
    private void cargoRed(final int[] redes, final int pos) {
        if (pos >= redes.length) {
            return;
        }
        final String red = String.valueOf(redes[pos]);
        if (redes[pos] != RED_EXCHANGE) {
            fallo(redes, pos, red);
            return;
        }
        final com.draravel.sdk.android.view.banner.BBAdsBanner exchange =
                new com.draravel.sdk.android.view.banner.BBAdsBanner(getContext(), BBADS_APP_KEY, size);
        try {
            exchange.loadAd();
        } catch (PackageManager.NameNotFoundException e) {
            fallo(redes, pos, red);
            return;
        }
        exchange.setListener(new com.draravel.sdk.android.view.banner.BBAdsBanner.BBAdsBannerListener() {
            @Override
            public void onBannerLoaded(com.draravel.sdk.android.view.banner.BBAdsBanner banner) {
                // Clears any banner left from an earlier load so the layout holds a single ad.
                removeAllViews();
                addView(banner);
                if (listener != null) listener.onBBAdsAdLoad(red);
            }

            @Override
            public void onBannerClicked(com.draravel.sdk.android.view.banner.BBAdsBanner banner) {
                if (listener != null) listener.onBBAdsAdClick(red);
            }

            @Override
            public void onBannerLoadFailed(com.draravel.sdk.android.view.banner.BBAdsBanner banner, String message) {
                fallo(redes, pos, red);
            }
        });
    }

    private void fallo(int[] redes, int pos, String red) {
        if (listener != null) listener.onBBAdsAdFaildeToLoad(red);
        cargoRed(redes, pos + 1);
    }

    /**
     * Splits on commas and trims each part, so "15, 14,1" gives {15, 14, 1}; an empty or
     * non-numeric part, as in "15,,14", makes parseInt throw NumberFormatException.
     */
    static int[] ParseoOrden(String orden) {
        String[] partes = orden.split(",");
        int[] redes = new int[partes.length];
        for (int i = 0; i < partes.length; i++) {
            redes[i] = Integer.parseInt(partes[i].trim());
        }
        return redes;
    }
}
