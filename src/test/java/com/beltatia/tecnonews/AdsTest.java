/*
 * Robolectric tests of the app's ad mediation and of the exchange's banner and interstitial, run
 * against the server reached through ConServidor. Each test records callbacks in eventos as short
 * strings and checks their order. Requests are checked by noting the recorded request count first,
 * then passing it to pedidosDesde so only later requests are examined. Waits go through
 * Espera.hasta with a description of the awaited state.
 */
package com.beltatia.tecnonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draravel.sdk.android.api.dto.AdResponse;
import com.draravel.sdk.android.exception.AdSizeException;
import com.draravel.sdk.android.exception.AppKeyException;
import com.draravel.sdk.android.view.banner.AdSize;
import com.draravel.sdk.android.view.interstitial.BBAdsInterstitialActivity;
import com.draravel.sdk.android.view.interstitial.BBAdsInterstitialInjector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The app's mediation and the draravel exchange's banner and interstitial, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends ConServidor {

    /**
     * Same key as BBAdsBanner.BBADS_APP_KEY, so the app's reports and these tests' direct SDK use
     * send one key.
     */
    private static final String CLAVE = "YOUR_BBADS_APP_ID";
    /**
     * An instance field, so each test starts with an empty list.
     */
    private final List<String> eventos = new ArrayList<>();
    private Activity actividad;

    @Before
    public void limpio() {
        // A plain activity that hosts the SDK views and receives the intents they start.
        actividad = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static lists lanzo() {
        lists app = Robolectric.buildActivity(lists.class).setup().get();
        // More than two laid-out rows, so that the row at adapter position 2 exists for the banner
        // checks.
        Espera.hasta("the news page", () -> NoticiasActivity.vp != null && NoticiasActivity.vp.getChildCount() > 0
                && ((RecyclerView) NoticiasActivity.vp.getChildAt(0)).getChildCount() > 2);
        return app;
    }

    /**
     * Fits both wrappers, since the interstitial's listener interface extends the banner's.
     */
    private final BBAdsInterstitial.BBAdsListener anoto = new BBAdsInterstitial.BBAdsListener() {
        public void onBBAdsAdLoad(String red) { eventos.add("load " + red); }
        public void onBBAdsAdFaildeToLoad(String red) { eventos.add("failed " + red); }
        public void onBBAdsAdShown(String red) { eventos.add("shown " + red); }
        public void onBBAdsAdClose(String red) { eventos.add("close " + red); }
        public void onBBAdsAdClick(String red) { eventos.add("click " + red); }
    };

    @Test
    public void newsPageShowsTheExchangeAdInTheBannerRowAndReportsTheShow() {
        // The request count before launch, so the checks below skip requests from earlier tests.
        int antes = StandInServer.REQUESTS.size();
        lanzo();
        RecyclerView pagina = (RecyclerView) NoticiasActivity.vp.getChildAt(NoticiasActivity.vp.getCurrentItem());
        // Adapter position 2 must hold miBannerPos21 itself, the mediation banner placed by
        // AgregoBanners.
        ViewGroup fila = (ViewGroup) pagina.findViewHolderForAdapterPosition(2).itemView;
        assertSame(lists.miBannerPos21, fila.getChildAt(0));
        // The mediation banner gets a child only once the exchange banner has loaded, and its
        // image arrives after that.
        Espera.hasta("the exchange's image", () -> lists.miBannerPos21.getChildCount() > 0 && ((ImageView) lists.miBannerPos21
                .getChildAt(0).findViewById(R.id.ad_image)).getDrawable() != null);
        com.draravel.sdk.android.view.banner.BBAdsBanner banner =
                (com.draravel.sdk.android.view.banner.BBAdsBanner) lists.miBannerPos21.getChildAt(0);
        assertTrue(banner.getImageUrl().startsWith("http://www.adexchange.example/img/"));
        Espera.hasta("the show report", () -> pedidosDesde(antes, "/ad002.php").size() > 0);
        // The show report carries the app package, the key and the id of the ad shown.
        assertTrue(pedidosDesde(antes, "/ad002.php AppPackage=com.beltatia.tecnonews&AppKey=" + CLAVE + "&AdId=" + banner.getAdId()).size() > 0);
    }

    @Test
    public void mediationReportsEachFailedNetworkThenLoadsFromTheExchange() {
        // Network 15 comes first, so the wrapper creates its exchange object only when the walk
        // reaches 14 at index 1.
        BBAdsInterstitial interstitial = new BBAdsInterstitial(actividad, new int[]{15, 14, 1});
        interstitial.setBBAdsListener(anoto);
        interstitial.loadAd();
        Espera.hasta("the interstitial", interstitial::isLoaded);
        BBAdsBanner banner = new BBAdsBanner(actividad, new int[]{15, 14, 1}, anoto, 0);
        banner.load();
        Espera.hasta("the banner", () -> banner.getChildCount() > 0);
        // With order {15, 14, 1}, 15 fails, 14 loads and 1 is never tried; the interstitial's pair
        // comes first because the test waits for it before starting the banner.
        assertEquals(Arrays.asList("failed 15", "load 14", "failed 15", "load 14"), eventos);
    }

    @Test
    public void backFromAnArticleShowsTheLoadedInterstitialAndItsCloseEndsTheArticle() {
        lists app = lanzo();
        // lists loads its own mediation interstitial, and the test waits until it is ready.
        Espera.hasta("the interstitial", () -> lists.miAdInterstitial.isLoaded());
        RecyclerView pagina = (RecyclerView) NoticiasActivity.vp.getChildAt(NoticiasActivity.vp.getCurrentItem());
        // The tap on the row at position 0 starts the article.
        pagina.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent nota = shadowOf((Activity) app).getNextStartedActivity();
        MuestraContenido articulo = Robolectric.buildActivity(MuestraContenido.class, nota).setup().get();
        articulo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back with a loaded interstitial starts the exchange's interstitial screen instead of
        // finishing the article.
        Intent aviso = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BBAdsInterstitialActivity.class.getName(), aviso.getComponent().getClassName());
        assertFalse(articulo.isFinishing());
        Robolectric.buildActivity(BBAdsInterstitialActivity.class, aviso).setup().get()
                .findViewById(R.id.close_button).performClick();
        // Only the interstitial's close finishes the article.
        assertTrue(articulo.isFinishing());

        // Order {15} fails at once and leaves nothing loaded, so back must finish the article
        // directly and start nothing.
        lists.miAdInterstitial = new BBAdsInterstitial(app, new int[]{15});
        lists.miAdInterstitial.loadAd();
        articulo = Robolectric.buildActivity(MuestraContenido.class, nota).setup().get();
        articulo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(articulo.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void exchangeBannerOfTheGivenSizeShowsTheAdReportsOneShowAndAClickOpensTheLink() throws Exception {
        // Counted here so only this banner's requests are checked.
        int antes = StandInServer.REQUESTS.size();
        // size 2: 320x100
        com.draravel.sdk.android.view.banner.BBAdsBanner banner = new com.draravel.sdk.android.view.banner.BBAdsBanner(actividad, CLAVE, 2);
        actividad.setContentView(banner);
        // the listener set before loading, as an app does, reads the ad's fields when it hears of it
        banner.setListener(new com.draravel.sdk.android.view.banner.BBAdsBanner.BBAdsBannerListener() {
            public void onBannerLoaded(com.draravel.sdk.android.view.banner.BBAdsBanner b) { eventos.add("loaded " + b.getAdId()); }
            public void onBannerClicked(com.draravel.sdk.android.view.banner.BBAdsBanner b) { eventos.add("clicked"); }
            public void onBannerLoadFailed(com.draravel.sdk.android.view.banner.BBAdsBanner b, String m) { eventos.add("failed"); }
        });
        banner.loadAd();
        // Once loadAd has run, changing the size throws AdSizeException.
        assertThrows(AdSizeException.class, () -> banner.setAdSize(AdSize.BANNER_320x50));
        ImageView imagen = banner.findViewById(R.id.ad_image);
        Espera.hasta("the image", () -> imagen.getDrawable() != null);
        Espera.hasta("the show report", () -> pedidosDesde(antes, "/ad002.php").size() > 0);
        // A fresh layout pass, a second of main-looper time and a short real wait must not send a
        // second show report; the count stays at one.
        banner.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300);
        assertEquals(1, pedidosDesde(antes, "/ad002.php").size());
        // After the load, only one request names this ad, the show report.
        assertEquals(1, pedidosDesde(antes, "AdId=A1003").size());

        // A tap on the image sends one click report and starts a view intent for the ad's landing
        // page.
        imagen.performClick();
        Espera.hasta("the click report", () -> pedidosDesde(antes, "/ad003.php AppPackage=com.beltatia.tecnonews&AppKey=" + CLAVE + "&AdId=A1003").size() == 1);
        Intent link = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.adexchange.example/landing/fibra-hogar.html", link.getDataString());
        assertEquals(Arrays.asList("loaded A1003", "clicked"), eventos);
    }

    @Test
    public void exchangeBannerRefusesAnEmptyKeyAndFailsOnAnUnknownOne() throws Exception {
        // An empty key fails at once with AppKeyException from loadAd, while an unknown key
        // reaches the server and comes back through onBannerLoadFailed.
        assertThrows(AppKeyException.class, () -> new com.draravel.sdk.android.view.banner.BBAdsBanner(actividad, "").loadAd());
        com.draravel.sdk.android.view.banner.BBAdsBanner banner = new com.draravel.sdk.android.view.banner.BBAdsBanner(actividad, "OTRA_CLAVE");
        banner.loadAd();
        // Attached after loadAd, yet it still receives the failure, since the answer arrives
        // later.
        banner.setListener(new com.draravel.sdk.android.view.banner.BBAdsBanner.BBAdsBannerListener() {
            public void onBannerLoaded(com.draravel.sdk.android.view.banner.BBAdsBanner b) { eventos.add("loaded"); }
            public void onBannerClicked(com.draravel.sdk.android.view.banner.BBAdsBanner b) { eventos.add("clicked"); }
            public void onBannerLoadFailed(com.draravel.sdk.android.view.banner.BBAdsBanner b, String m) { eventos.add("failed " + m.trim()); }
        });
        Espera.hasta("the answer", () -> !eventos.isEmpty());
        // Exactly one event: the failure, with the server's message for this key.
        assertEquals(Arrays.asList("failed unknown app key"), eventos);
    }

    @Test
    public void exchangeInterstitialShowsTheAdReportsClickAndBackAndClosesWhenRestored() {
        com.draravel.sdk.android.view.interstitial.BBAdsInterstitial interstitial =
                new com.draravel.sdk.android.view.interstitial.BBAdsInterstitial(CLAVE);
        interstitial.setListener(new com.draravel.sdk.android.view.interstitial.BBAdsInterstitial.BBAdsInterstitialListener() {
            public void onInterstitialLoaded(com.draravel.sdk.android.view.interstitial.BBAdsInterstitial i) { eventos.add("loaded"); }
            public void onInterstitialLoadFailed(com.draravel.sdk.android.view.interstitial.BBAdsInterstitial i, String m) { eventos.add("failed"); }
            public void onInterstitialShown(com.draravel.sdk.android.view.interstitial.BBAdsInterstitial i) { eventos.add("shown"); }
            public void onInterstitialDismissed(com.draravel.sdk.android.view.interstitial.BBAdsInterstitial i) { eventos.add("dismissed"); }
            public void onInterstitialClicked(com.draravel.sdk.android.view.interstitial.BBAdsInterstitial i) { eventos.add("clicked"); }
        });
        interstitial.loadAd(actividad);
        // The first event is the load result; the list checked later shows it was a load.
        Espera.hasta("the interstitial", () -> !eventos.isEmpty());
        interstitial.show(actividad);
        Intent aviso = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BBAdsInterstitialActivity.class.getName(), aviso.getComponent().getClassName());
        // The interstitial screen gets the whole AdResponse as the serializable extra "ad".
        String id = ((AdResponse) aviso.getSerializableExtra("ad")).getAdId();
        // Counted after show, so the two requests expected below come from the screen, one of them
        // the click report.
        int antes = StandInServer.REQUESTS.size();
        BBAdsInterstitialActivity pantalla = Robolectric.buildActivity(BBAdsInterstitialActivity.class, aviso).setup().get();
        pantalla.findViewById(R.id.ad_image).performClick();
        Espera.hasta("the reports", () -> pedidosDesde(antes, "AdId=" + id).size() == 2);
        assertEquals(1, pedidosDesde(antes, "/ad003.php").size());
        Intent link = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().startsWith("http://www.adexchange.example/landing/"));
        // Back closes the screen and produces the dismissed event.
        pantalla.onBackPressed();
        assertTrue(pantalla.isFinishing());
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "dismissed"), eventos);

        // Android restarted the process to bring the ad back: nothing there has filled the injector's slots
        ReflectionHelpers.setStaticField(BBAdsInterstitialInjector.class, "launcher", null);
        ReflectionHelpers.setStaticField(BBAdsInterstitialInjector.class, "listener", null);
        // Setup with a Bundle runs the restore path; with both injector fields null, close must
        // still finish the screen.
        BBAdsInterstitialActivity vuelta = Robolectric.buildActivity(BBAdsInterstitialActivity.class, aviso).setup(new Bundle()).get();
        vuelta.findViewById(R.id.close_button).performClick();
        assertTrue(vuelta.isFinishing());
    }
}
