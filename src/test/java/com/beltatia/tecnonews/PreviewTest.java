/*
 * Covers the preview opened from a push notification. abroPush first runs lists once so the server
 * config is stored, then launches lists with the extras a notification carries. lists' onCreate
 * starts PreMuestraContenido, which the test builds from that intent before completing lists'
 * lifecycle. The tests then check the preview's views, wait for the image and the four
 * similar-news slots filled over the network, and click through to the intents each element
 * starts. ArticleTest.fotoDeNota2 sets the photo of article 2 before each launch, and that photo
 * decides whether the article shows among the similar news.
 */
package com.beltatia.tecnonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest extends ConServidor {

    static final String TITULO = "Las estafas digitales más comunes de fin de año";
    static final String NOTA6 = "http://www.newsserver.example/nota/6.html";
    /**
     * The ids of the four similar-news slots, aligned by index: row, title and date.
     */
    static final int[] FILAS = {R.id.simil1, R.id.simil2, R.id.simil3, R.id.simil4};
    static final int[] TITULOS = {R.id.similtit, R.id.similtit2, R.id.similtit3, R.id.similtit4};
    static final int[] FECHAS = {R.id.similpub_date, R.id.similpub_date2, R.id.similpub_date3, R.id.similpub_date4};

    /** A first run (files, topics, config), then lists launched as the push notification's tap launches it. */
    private static PreMuestraContenido abroPush(String fuente, String titulo, String link, String imagen, String descripcion) {
        lists primera = Robolectric.buildActivity(lists.class).setup().get();
        // The second launch comes only after the first run has saved the server's host.
        Espera.hasta("the config", () -> !PreferenceManager.getDefaultSharedPreferences(primera)
                .getString("k_server_noticias", "").isEmpty());
        // string_noticia joins source, title, link, image and description with "~", in the same
        // order the push service builds it.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), lists.class)
                .putExtra("string_noticia", fuente + "~" + titulo + "~" + link + "~" + imagen + "~" + descripcion)
                .putExtra("page_url", link).putExtra("desde", "noti").putExtra("idnoticia", "vacio");
        // lists starts the preview in onCreate: the preview is up before lists' network answers
        ActivityController<lists> app = Robolectric.buildActivity(lists.class, push).create();
        Intent previa = shadowOf((Activity) app.get()).getNextStartedActivity();
        assertEquals(PreMuestraContenido.class.getName(), previa.getComponent().getClassName());
        PreMuestraContenido pre = Robolectric.buildActivity(PreMuestraContenido.class, previa).setup().get();
        // lists finishes its lifecycle only after the preview exists, keeping the order described
        // below.
        app.start().postCreate(null).resume().visible();
        return pre;
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the similar news, checks their titles and pub dates, and that each opens its article. */
    private static void similares(PreMuestraContenido pre, String[][] esperadas) {
        Espera.hasta("the similar news", () -> !texto(pre, R.id.similtit).isEmpty());
        for (int i = 0; i < 4; i++) {
            // Slots past the expected entries must show an empty title and start nothing; the
            // empty date prefix matches any text.
            String[] e = i < esperadas.length ? esperadas[i] : new String[]{"", "", null};
            assertEquals(e[0], texto(pre, TITULOS[i]));
            // Only a prefix of the date text is checked.
            assertTrue(texto(pre, FECHAS[i]), texto(pre, FECHAS[i]).startsWith(e[1]));
            pre.findViewById(FILAS[i]).performClick();
            Intent abre = shadowOf(pre).getNextStartedActivity();
            // A null expected link means the click must start no activity.
            assertEquals(e[2], abre == null ? null : abre.getStringExtra("page_url"));
            if (abre != null) {
                assertEquals(MuestraContenido.class.getName(), abre.getComponent().getClassName());
            }
        }
    }

    @Test
    public void aPushOpensThePreviewWithTheNewsItsSimilarNewsAndTheBanners() throws Exception {
        // Giving article 2 a photo puts it among the similar news in the second slot.
        ArticleTest.fotoDeNota2("http://www.newsserver.example/img/foto2.jpg");
        PreMuestraContenido pre = abroPush("Clarin", TITULO, NOTA6, "http://www.newsserver.example/img/previa.png",
                "Mensajes falsos y cómo reconocerlos.");
        assertEquals(TITULO, texto(pre, R.id.titlepre));
        assertEquals("Clarin", texto(pre, R.id.pub_datepre));
        assertEquals("Mensajes falsos y cómo reconocerlos. (Ver nota completa...)", texto(pre, R.id.linkpre));
        ImageView foto = pre.findViewById(R.id.cellimagepre);
        // the stand-in's 120x80 image at the screen's width, in place of the placeholder
        Espera.hasta("the image", () -> StandInServer.REQUESTS.contains("www.newsserver.example /img/previa.png ")
                && ((BitmapDrawable) foto.getDrawable()).getBitmap().getHeight() == pre.nCanvasW * 80 / 120);

        similares(pre, new String[][]{
                {"La inteligencia artificial llega a las hojas de cálculo", "Xataka. Noticias. 17/12", "http://www.newsserver.example/nota/1.html"},
                {"Cómo elegir una notebook para estudiar", "La Nacion. Noticias. 17/12", ArticleTest.NOTA2},
                {"El país suma nuevos centros de datos", "Perfil Tecno. Noticias. ", "http://www.newsserver.example/nota/3.html"},
                {"Crece el uso de la firma digital en trámites", "Telam Tecno. Noticias. ", "http://www.newsserver.example/nota/4.html"}});

        // The shared banner views are moved into the preview's layouts, so the test waits until
        // miBannerPos1 has that parent.
        Espera.hasta("the banners", () -> lists.miBannerPos1.getParent() == pre.findViewById(R.id.layoutCuadradoPrincipal));
        assertSame(pre.findViewById(R.id.layoutCuadradoPrincipal2), lists.miBannerPos2.getParent());

        pre.findViewById(R.id.sharear).performClick();
        Intent comparte = shadowOf(pre).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, comparte.getAction());
        // The share text starts with the title, a space, the link and a newline.
        assertTrue(comparte.getStringExtra(Intent.EXTRA_TEXT).startsWith(TITULO + " " + NOTA6 + "\n"));

        pre.findViewById(R.id.linkpre).performClick();
        Intent nota = shadowOf(pre).getNextStartedActivity();
        assertEquals(MuestraContenido.class.getName(), nota.getComponent().getClassName());
        assertEquals(NOTA6, nota.getStringExtra("page_url"));

        // a volume key is left to the window, which sets the volume
        assertFalse(pre.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void aSimilarNewsWithNoPhotoIsLeftOutAndTheOthersKeepTheirPlace() throws Exception {
        ArticleTest.fotoDeNota2("");
        // Without its photo article 2 is left out, so only three entries are expected and the
        // fourth slot must be empty.
        similares(abroPush("Clarin", TITULO, NOTA6, "http://www.newsserver.example/img/6.png", "Mensajes falsos."), new String[][]{
                {"La inteligencia artificial llega a las hojas de cálculo", "Xataka. Noticias. 17/12", "http://www.newsserver.example/nota/1.html"},
                {"El país suma nuevos centros de datos", "Perfil Tecno. Noticias. ", "http://www.newsserver.example/nota/3.html"},
                {"Crece el uso de la firma digital en trámites", "Telam Tecno. Noticias. ", "http://www.newsserver.example/nota/4.html"}});
    }

    @Test
    public void aTwitterPushOpensTheBrowser() {
        // For a source named "twitter", the link opens in a browser VIEW intent instead of
        // MuestraContenido.
        String link = "https://twitter.com/tecnonews/status/1";
        PreMuestraContenido pre = abroPush("twitter", "Un tuit", link, "http://www.newsserver.example/img/1.png", "El texto del tuit.");
        pre.findViewById(R.id.linkpre).performClick();
        Intent abre = shadowOf(pre).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, abre.getAction());
        assertEquals(link, abre.getDataString());
    }
}
