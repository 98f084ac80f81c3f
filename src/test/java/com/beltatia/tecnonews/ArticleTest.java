/*
 * Robolectric tests of the article screen, MuestraContenido, and of the requests a news tap sends.
 * The first test opens an article from the news page. It then checks sharing, link handling, the
 * click statistics, the stored interest preferences and the photo fix sent for a news without a
 * photo. The second checks that a non-web URL is not loaded, that share hides without a news id,
 * and how keys behave. fotoDeNota2 prepares the photo state on the news server.
 */
package com.beltatia.tecnonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends ConServidor {

    static final String NOTA1 = "http://www.newsserver.example/nota/1.html";
    static final String NOTA2 = "http://www.newsserver.example/nota/2.html";

    /** Sets nota/2's photo on the news server (empty: a news with no photo, which other tests' articles may have fixed). */
    static void fotoDeNota2(String img) throws Exception {
        // Posts the url and img form fields and requires an HTTP 200 answer.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.newsserver.example/rssputimg_tr.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("url=" + NOTA2 + "&img=" + img).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void aRowTapOpensTheArticleSharesItCountsTheClickAndFixesAPhoto() throws Exception {
        // Starts with no photo for the second article, so the app has a photo to fix.
        fotoDeNota2("");
        lists app = Robolectric.buildActivity(lists.class).setup().get();
        // Also waits until a DEVICE_ID preference has been stored.
        Espera.hasta("the news page", () -> NoticiasActivity.vp != null && NoticiasActivity.vp.getChildCount() > 0
                && ((RecyclerView) NoticiasActivity.vp.getChildAt(0)).getChildCount() > 0
                && !PreferenceManager.getDefaultSharedPreferences(app).getString("DEVICE_ID", "").isEmpty());
        // Requests made before the tap are left out of the checks below.
        int antes = StandInServer.REQUESTS.size();
        ((RecyclerView) NoticiasActivity.vp.getChildAt(0)).getChildAt(0).performClick();
        Intent abre = shadowOf((Activity) app).getNextStartedActivity();
        assertEquals(MuestraContenido.class.getName(), abre.getComponent().getClassName());

        MuestraContenido nota = Robolectric.buildActivity(MuestraContenido.class, abre).setup().get();
        WebView web = nota.findViewById(R.id.webpage);
        // The tapped row is the first article, which is loaded into the WebView.
        assertEquals(NOTA1, shadowOf(web).getLastLoadedUrl());

        nota.findViewById(R.id.sharear).performClick();
        Intent comparte = shadowOf(nota).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, comparte.getAction());
        // The shared text starts with the title, a space, the article URL and a newline.
        assertTrue(comparte.getStringExtra(Intent.EXTRA_TEXT).startsWith("La inteligencia artificial llega a las hojas de cálculo " + NOTA1 + "\n"));

        for (String enlace : new String[]{"whatsapp://send?text=hola", "mailto:a@b.example", "tg://msg?text=hola"}) {
            // Links with each of these schemes are not followed; each becomes a send intent whose
            // text is the article URL.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, enlace);
            Intent hoja = shadowOf(nota).getNextStartedActivity();
            assertEquals(enlace, Intent.ACTION_SEND, hoja.getAction());
            assertEquals(enlace, NOTA1, hoja.getStringExtra(Intent.EXTRA_TEXT));
        }

        // Three results of the tap arrive asynchronously, so they are awaited together.
        Espera.hasta("the click stats, the photo fix and my interests", () -> PreferenceManager.getDefaultSharedPreferences(nota)
                .contains("InteresPrincipal") && pedidosDesde(antes, "/rssputimg_tr.php").size() >= 2
                && PreferenceManager.getDefaultSharedPreferences(nota).contains("mi_interes_1"));
        // Exactly one click-statistics request, carrying lists.cAdId as identifier, the article
        // URL and the app name.
        assertEquals(1, pedidosDesde(antes, "www.server-one.example /est00500.php t=<API_TOKEN_2>&identificador="
                + lists.cAdId + "&url=" + NOTA1 + "&app=tecnonews").size());
        // The clicked article's interest, 1, is stored as InteresPrincipal.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(nota).getInt("InteresPrincipal", 0));
        // the most clicked interest (Generales on the server) is the push's interest for 830
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(nota).getInt("mi_interes_1", 0));
        List<String> fotos = pedidosDesde(antes, "/rssputimg_tr.php");
        for (String host : new String[]{"www.server-one.example", "www.server-two.example"}) {
            // The photo fix for the second article goes to both servers with the same fields, fid
            // included.
            assertTrue(fotos.toString(), fotos.contains(host + " /rssputimg_tr.php t=<API_TOKEN_2>&url=" + NOTA2
                    + "&img=http://www.newsserver.example/img/foto2.jpg&fid=6"));
        }
    }

    @Test
    public void anArticleLoadsOnlyWebPagesHidesShareWithoutANewsIdLetsOtherKeysGoOnAndBackClosesIt() {
        // the interstitial lists made, with nothing loaded
        lists.miAdInterstitial = new BBAdsInterstitial(RuntimeEnvironment.getApplication(), new int[0]);
        // A javascript: URL as page_url, which the screen must refuse to load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MuestraContenido.class)
                .putExtra("page_url", "javascript:alert(1)");
        MuestraContenido nota = Robolectric.buildActivity(MuestraContenido.class, intent).setup().get();
        assertNull(shadowOf((WebView) nota.findViewById(R.id.webpage)).getLastLoadedUrl());
        // With no news id in the intent, the share button is hidden.
        assertEquals(View.GONE, nota.findViewById(R.id.sharear).getVisibility());

        // Keys other than back are not consumed, so dispatchKeyEvent returns false.
        assertFalse(nota.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // With an interstitial that never loaded, back finishes the screen at once.
        nota.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(nota.isFinishing());
    }
}
