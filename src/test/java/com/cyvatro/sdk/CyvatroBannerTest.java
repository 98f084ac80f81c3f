/*
 * Tests the cyvatro Banner inflated from banner_cyvatro_item_row in a bare activity: its show and
 * hide timing, driven by moving the main looper's clock, the code attribute check, and the uid it
 * fetches and stores through Utils.
 */
package com.cyvatro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import com.beltatia.tecnonews.ConServidor;
import com.beltatia.tecnonews.Espera;

import standin.StandInServer;

/** The cyvatro web banner as the preview inflates it (banner_cyvatro_item_row). */
@RunWith(RobolectricTestRunner.class)
public class CyvatroBannerTest extends ConServidor {

    private Activity actividad;

    @Before
    public void abro() {
        actividad = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void avanzo(int ms) {
        // Runs the main-looper tasks due within ms while moving its clock forward; 0 runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void bannerShowsAfterShowAfterHidesAfterHideAfterAndShowsAgain() {
        actividad.setContentView(R.layout.banner_cyvatro_item_row);
        // The Banner is the first child of the layout's root, itself the first child of the
        // content frame.
        Banner banner = (Banner) ((ViewGroup) ((ViewGroup) actividad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Robolectric never tells the window the app is visible, as the system does when the activity shows.
        ReflectionHelpers.callInstanceMethod(actividad.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        avanzo(0);
        // show_after 2, hide_after 30, show_again_after 60 (seconds): steps in ms and the children expected after each
        int[][] pasos = {{1900, 0}, {200, 1}, {29800, 1}, {200, 0}, {59800, 0}, {200, 1}};
        // Cumulative times: hidden at 1.9 s, shown at 2.1 s and 31.9 s, hidden at 32.1 s and 91.9
        // s, shown again at 92.1 s, 60 s after hiding at 32 s.
        for (int[] paso : pasos) {
            avanzo(paso[0]);
            assertEquals(paso[1], banner.getChildCount());
            // The URL is read only while shown, since a hidden banner has no child to read.
            if (paso[1] == 1) {
                assertEquals("https://sdk.acme.example/banner.android.php?code=A-TECNONEWS0001&ver=31",
                        shadowOf((WebView) banner.getChildAt(0)).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void codeThatFailsTheCheckThrows() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new Banner(actividad,
                Robolectric.buildAttributeSet().addAttribute(R.attr.code, "A-CORTO").build()));
        assertEquals("the code value is invalid: A-CORTO", e.getMessage());
    }

    @Test
    public void bannerStoresTheUidTheServerAnswers() throws Exception {
        // Marks the request count before inflating, so pedidosDesde looks only at requests made
        // from here on.
        int antes = StandInServer.REQUESTS.size();
        actividad.setContentView(R.layout.banner_cyvatro_item_row);
        Espera.hasta("the uid", () -> Utils.read(actividad, Utils.UID_KEY) != null);
        String pedido = pedidosDesde(antes, "https://sdk.acme.example /uid.android.php ").get(0);
        String datos = pedido.substring(pedido.indexOf("package="));
        // StandInServer keeps one uid per package and advertisingId pair, so repeating the
        // banner's parameters must return the stored uid; trim drops the newline it appends.
        try (InputStream in = new URL("http://sdk.acme.example/uid.android.php?" + datos).openStream()) {
            assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim(), Utils.read(actividad, Utils.UID_KEY));
        }
    }
}
