/*
 * Wraps one exchange interstitial per instance behind the same waterfall as the banner: loadAd
 * resets posicion to 0, cargoRed reports non-exchange entries as failed and steps on, and network
 * 14 loads the exchange ad, created on first need. The exchange listener is a single static
 * dispatcher. Load results go to the wrapper that DUENOS maps the ad to. Shown, dismissed and
 * clicked events go to mostrando, the wrapper that last called showInterstitial. Both DUENOS and
 * mostrando are static, so every instance shares them.
 */
package com.beltatia.tecnonews;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Mediation interstitial: tries the ad networks in the given order until one loads. Network 14
 * is the ad exchange (com.draravel), whose listener is one shared slot: a single dispatcher in
 * that slot hands each event to the mediation interstitial it belongs to.
 */
public class BBAdsInterstitial {

    /**
     * Filled by inicialize with one entry per wrapped ad; load events for an ad missing from this
     * map are dropped.
     */
    private static final Map<com.draravel.sdk.android.view.interstitial.BBAdsInterstitial, BBAdsInterstitial> DUENOS = new HashMap<>();
    /**
     * Set before show, so that the shown, dismiss and click callbacks, which do no owner lookup,
     * reach the listener of the wrapper being shown.
     */
    private static BBAdsInterstitial mostrando;

    private static final com.draravel.sdk.android.view.interstitial.BBAdsInterstitial.BBAdsInterstitialListener DESPACHO =
            new com.draravel.sdk.android.view.interstitial.BBAdsInterstitial.BBAdsInterstitialListener() {
                @Override
                public void onInterstitialLoaded(com.draravel.sdk.android.view.interstitial.BBAdsInterstitial ad) {
                    BBAdsInterstitial dueno = DUENOS.get(ad);
                    if (dueno != null) dueno.avisoCarga();
                }

                @Override
                public void onInterstitialLoadFailed(com.draravel.sdk.android.view.interstitial.BBAdsInterstitial ad, String message) {
                    BBAdsInterstitial dueno = DUENOS.get(ad);
                    if (dueno != null) dueno.fallo();
                }

                @Override
                public void onInterstitialShown(com.draravel.sdk.android.view.interstitial.BBAdsInterstitial ad) {
                    if (mostrando != null && mostrando.listener != null) mostrando.listener.onBBAdsAdShown(RED);
                }

                @Override
                public void onInterstitialDismissed(com.draravel.sdk.android.view.interstitial.BBAdsInterstitial ad) {
                    if (mostrando != null && mostrando.listener != null) mostrando.listener.onBBAdsAdClose(RED);
                }

                @Override
                public void onInterstitialClicked(com.draravel.sdk.android.view.interstitial.BBAdsInterstitial ad) {
                    if (mostrando != null && mostrando.listener != null) mostrando.listener.onBBAdsAdClick(RED);
                }
            };

    /**
     * DESPACHO reads this only when an event arrives, after class setup, so its place below
     * DESPACHO does no harm.
     */
    private static final String RED = String.valueOf(BBAdsBanner.RED_EXCHANGE);

    private final Context context;
    private int[] orden;
    /**
     * Index into orden of the network being tried; loadAd resets it to 0 and fallo advances it.
     */
    private int posicion;
    private BBAdsListener listener;
    private com.draravel.sdk.android.view.interstitial.BBAdsInterstitial exchange;

    public interface BBAdsListener extends BBAdsBanner.BBAdsListener {
    }

    public BBAdsInterstitial(Context context, int[] networkOrder) {
        this.context = context;
        this.orden = networkOrder;
    }

    public void setBBAdsListener(BBAdsListener listener) {
        this.listener = listener;
    }

    public void ActualizoOrden(String orden) {
        this.orden = BBAdsBanner.ParseoOrden(orden);
    }

    public void inicialize() {
        exchange = new com.draravel.sdk.android.view.interstitial.BBAdsInterstitial(BBAdsBanner.BBADS_APP_KEY);
        exchange.setListener(DESPACHO);
        DUENOS.put(exchange, this);
    }

    public void loadAd() {
        posicion = 0;
        cargoRed();
    }

    public boolean isLoaded() {
        // False before any exchange ad exists, for example when orden holds no 14 or the walk has
        // not reached it yet.
        return exchange != null && exchange.isLoaded();
    }

    public void showInterstitial() {
        mostrando = this;
        exchange.show(context);
    }

    public void showInterstitialDirect(int veces) {
        showInterstitial();
    }

    private void cargoRed() {
        if (posicion >= orden.length) {
            return;
        }
        if (orden[posicion] != BBAdsBanner.RED_EXCHANGE) {
            fallo();
            return;
        }
        if (exchange == null) {
            inicialize();
        }
        exchange.loadAd(context);
    }

    private void avisoCarga() {
        if (listener != null) listener.onBBAdsAdLoad(RED);
    }

    private void fallo() {
        // Names the network at posicion, so an exchange failure reports "14", then moves on; once
        // past the end, cargoRed returns with no further callback.
        if (listener != null) listener.onBBAdsAdFaildeToLoad(String.valueOf(orden[posicion]));
        posicion++;
        cargoRed();
    }
}
