/*
 * Checks under Robolectric how MyFirebaseMessagingService splits a headline into title and text,
 * and which data keys it puts into the notification's string_noticia for the stored interests and
 * the push's hora. It also checks how PreMuestraContenido.DameFechaV2 reduces dates to day and
 * month. push builds the base data, noticia stores interests, pushes and reads string_noticia
 * back, and claves builds the expected string.
 */
package com.beltatia.tecnonews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The rules the push notification and the push preview rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends ConServidor {

    /**
     * Returns a new mutable map with only the unsuffixed keys, so a test can add hora and suffixed
     * keys to it.
     */
    private static Map<String, String> push(String noticia) {
        Map<String, String> datos = new HashMap<>();
        datos.put("noticia", noticia);
        datos.put("fuente", "Clarin");
        datos.put("url", "http://www.newsserver.example/nota/1.html");
        datos.put("imagen", "http://www.newsserver.example/img/1.png");
        datos.put("descripcion", "Resumen");
        return datos;
    }

    @Test
    public void pushTitleSplitsOnlyTextsLongerThan37CharsDroppingTheWordCutAt32() {
        MyFirebaseMessagingService servicio = Robolectric.setupService(MyFirebaseMessagingService.class);
        // This headline is exactly 37 characters, so it is not split: the title stays the app name
        // and the whole headline is the text.
        Notification corta = PushTest.empujar(servicio, push("Google actualiza Android con opciones"));
        assertEquals("Tecno News", corta.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Google actualiza Android con opciones", corta.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // One word longer gives 38 characters; index 32 falls inside funciones (indices 29 to 37),
        // so the title ends just before that word, trailing space kept, and the word alone becomes
        // the text.
        Notification larga = PushTest.empujar(servicio, push("Google actualiza Android con funciones"));
        assertEquals("Google actualiza Android con ", larga.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("funciones", larga.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void pushHoraPicksTheKeysOfTheMatchingInterest() {
        MyFirebaseMessagingService servicio = Robolectric.setupService(MyFirebaseMessagingService.class);
        Map<String, String> datos = push("Nota base");
        for (String k : new String[] {"2", "3", "4", "5", "6"}) {
            datos.put("n_" + k, "Nota " + k);
            datos.put("f_" + k, "Fuente " + k);
            datos.put("u_" + k, "http://www.newsserver.example/nota/" + k + ".html");
            datos.put("i_" + k, "http://www.newsserver.example/img/" + k + ".png");
            datos.put("d_" + k, "Resumen " + k);
        }
        // Traced from the expected keys: hora 830 reads mi_interes_1, 1230 reads mi_interes_2 and
        // 1820 reads mi_interes_3, and interests 2 and 3 read the keys with the same suffix.
        assertEquals(claves("2"), noticia(servicio, datos, "830", 2, 3, 4));
        assertEquals(claves("3"), noticia(servicio, datos, "1230", 2, 3, 4));
        assertEquals(claves("5"), noticia(servicio, datos, "1820", 2, 3, 4)); // interest 4 reads the _5 keys
        assertEquals(claves("6"), noticia(servicio, datos, "830", 5, 1, 1)); // interest 5 reads the _6 keys
        String base = "Clarin~Nota base~http://www.newsserver.example/nota/1.html~http://www.newsserver.example/img/1.png~Resumen";
        // Interest 1 reads the unsuffixed keys, and hora 1500 gives them as well.
        assertEquals(base, noticia(servicio, datos, "830", 1, 2, 3));
        assertEquals(base, noticia(servicio, datos, "1500", 2, 3, 4));
    }

    /**
     * Fields are joined by ~ in the order fuente, noticia, url, imagen, descripcion, the same
     * order as the base string.
     */
    private static String claves(String k) {
        return "Fuente " + k + "~Nota " + k + "~http://www.newsserver.example/nota/" + k + ".html~http://www.newsserver.example/img/"
                + k + ".png~Resumen " + k;
    }

    /** Stores mi_interes_1..3, pushes with the hora and returns the string_noticia the notification opens. */
    private static String noticia(MyFirebaseMessagingService servicio, Map<String, String> datos, String hora, int... intereses) {
        // Needs at least three interests, or intereses[i] throws; commit writes synchronously, so
        // the push sees the new values.
        for (int i = 0; i < 3; i++) {
            PreferenceManager.getDefaultSharedPreferences(servicio).edit().putInt("mi_interes_" + (i + 1), intereses[i]).commit();
        }
        datos.put("hora", hora);
        Notification n = PushTest.empujar(servicio, datos);
        // The first intent saved in the content PendingIntent is the one the notification opens.
        return shadowOf(n.contentIntent).getSavedIntents()[0].getStringExtra("string_noticia");
    }

    @Test
    public void dameFechaV2GivesDayAndMonthOfEachDateForm() {
        assertEquals("17/12", PreMuestraContenido.DameFechaV2("Clarin", "2026-12-17 04:30:00"));
        assertEquals("17/12", PreMuestraContenido.DameFechaV2("Clarin", "2026-12-17T03:15:00Z"));
        assertEquals("16/12", PreMuestraContenido.DameFechaV2("Clarin", "2026-12-16T20:40:00-03:00"));
        assertEquals("10/09", PreMuestraContenido.DameFechaV2("Clarin", "Thu, 10 Sep 2026 09:00:00 GMT"));
        assertEquals("15/12", PreMuestraContenido.DameFechaV2("Clarin", "Tue, 15 Dec 2026 19:05:00 +0000"));
        assertEquals("02/03", PreMuestraContenido.DameFechaV2("Clarin", "Mon, 02 Mar 2026 14:00"));
        // The same date gives an empty string for the source Infobae Tecno, so the result depends
        // on the source as well as the date.
        assertEquals("", PreMuestraContenido.DameFechaV2("Infobae Tecno", "2026-12-17 04:30:00"));
    }
}
