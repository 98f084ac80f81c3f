/*
 * Drives the lists activity against StandInServer. lanzo launches it and waits until
 * NoticiasActivity.vp has an adapter, then the tests read the news pages through the pager's
 * RecyclerViews. pagina finds a page by the position field of its pager layout params, and filas
 * reads that page's adapter list by reflection, so the rows hold banner objects as well as
 * NoticiasItem objects. The assertions check shared state: default preferences, the subscribed
 * Firebase topics, the static K_REG_NOTICIA records and the request log of StandInServer.
 */
package com.beltatia.tecnonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.StandInServer;

/** Launch, the news pages, the interest buttons and the search, as lists runs them with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends ConServidor {

    /**
     * Base URL of the server's article links; VIDEOJUEGOS lists the two articles the "videojuegos"
     * searches must return, in the order they are shown.
     */
    private static final String NOTA = "http://www.newsserver.example/nota/";
    private static final List<String> VIDEOJUEGOS = Arrays.asList(NOTA + "13.html", NOTA + "16.html");

    private ActivityController<lists> control;
    private lists app;

    @Before
    public void limpio() {
        // The subscribed topics outlive a test, so they are cleared here and the launch test
        // compares only this test's subscriptions.
        FirebaseMessaging.subscribedTopics().clear();
    }

    @Test
    public void launchWritesTheFilesBuildsTheTabsSubscribesAndStoresTheServerConfigAndAdId() throws Exception {
        lanzo();
        // The parent of the files dir plus "files" is the app's own files dir, where launch writes
        // its five text files.
        File files = new File(app.getFilesDir().getParent(), "files");
        for (String f : new String[] {"fuentes.txt", "intereses.txt", "provincias.txt", "rsss.txt", "interesesstring.txt"}) {
            assertTrue(f, new File(files, f).length() > 0);
        }
        assertEquals(67, app.nCantFuentes);
        assertEquals(2, app.getTabHost().getTabWidget().getTabCount());
        // The news tab runs as a child activity of the TabHost, so its parent must be the launched
        // lists instance.
        assertSame(app, app.getLocalActivityManager().getActivity("noticias").getParent());
        assertEquals(new HashSet<>(Arrays.asList("tecnonews", "tecnonewsGR3")), new HashSet<>(FirebaseMessaging.subscribedTopics()));

        // The server config and the advertising id arrive off the main thread, so both keys are
        // awaited before any of the stored values are read.
        Espera.hasta("the config and the advertising id", () -> prefs().contains("K_ID_CYVATRO") && prefs().contains("DEVICE_ID"));
        assertEquals("newsserver.example", prefs().getString("k_server_noticias", ""));
        assertEquals("dolar.example", prefs().getString("k_server_dolar", ""));
        assertEquals("clima.example", prefs().getString("k_server_clima", ""));
        assertEquals(3, prefs().getInt("nLimiteCadaCuantoFullSplash", 0));
        assertEquals("S", prefs().getString("K_MUESTRO_CYVATRO", ""));
        assertEquals("A-4F7K2M9QX8B1T", prefs().getString("K_ID_CYVATRO", ""));
        // DEVICE_ID must be exactly the id that AdvertisingIdClient reports for this context.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), prefs().getString("DEVICE_ID", ""));
    }

    @Test
    public void backOnTheMainScreenClosesItAndOtherKeysGoOn() {
        lanzo();
        // a volume key is left to the window, which sets the volume
        assertFalse(app.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Back goes through dispatchKeyEvent, as a real key press would, and must finish the main
        // screen.
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(app.isFinishing());
    }

    @Test
    public void newsPagesShowTheServersItemsByInterestWithBannersWhereTheListReachesThem() {
        lanzo();
        int n = lists.nCantRegistrosNoticias;
        // More than 14 records are needed so the page-4 list reaches all four banner slots.
        assertTrue(n > 14);
        List<Object> todas = filas(4);
        Object[] banners = {lists.miBannerPos21, lists.miBannerPos31, lists.miBannerExchange, lists.miBannerPos41};
        // Row indexes of the four banners in page 4. A news row's record is i - b, where b counts
        // the banners already passed; for example, row 8 comes after the banners at 2 and 7, so it
        // shows record 6.
        int[] en = {2, 7, 12, 14};
        assertEquals(n + 4, todas.size());
        for (int i = 0, b = 0; i < todas.size(); i++) {
            if (b < 4 && i == en[b]) {
                assertSame("row " + i, banners[b++], todas.get(i));
            } else {
                assertEquals("row " + i, lists.K_REG_NOTICIA[i - b].split("~")[4], ((NoticiasItem) todas.get(i)).getLink());
            }
        }
        // pages 0-3 hold 5 or 6 items: the banner at 2, none at 7 where the list ends
        for (int p = 0; p < 4; p++) {
            List<String> suyas = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                String[] c = lists.K_REG_NOTICIA[i].split("~");
                // Field 1 of a record is its interest id, and page p shows the records whose id
                // equals INTnId[p], in record order.
                if (Integer.parseInt(c[1]) == app.INTnId[p]) {
                    suyas.add(c[4]);
                }
            }
            List<Object> pagina = filas(p);
            assertEquals("page " + p, suyas, links(pagina));
            assertSame(lists.miBannerPos21, pagina.get(2));
            // One extra row: the single banner at index 2.
            assertEquals(suyas.size() + 1, pagina.size());
        }
    }

    @Test
    public void tappingARowOpensTheArticleWithItsUrlAndId() {
        lanzo();
        RecyclerView pagina = pagina(0);
        // RecyclerView rows are laid out asynchronously, so the test waits for the first child
        // before reading it.
        Espera.hasta("the rows", () -> pagina.getChildCount() > 0);
        View fila = pagina.getChildAt(0);
        // The -1 limit keeps trailing empty fields, so c[5] and c[6] exist even when they are
        // empty.
        String[] c = lists.K_REG_NOTICIA[0].split("~", -1);
        assertEquals(c[3], ((TextView) fila.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) fila.findViewById(R.id.pub_date)).getText().toString().startsWith("Xataka. Tecno. "));

        fila.performClick();
        Intent abre = ((ShadowActivity) Shadow.extract(app)).getNextStartedActivity();
        assertEquals(MuestraContenido.class.getName(), abre.getComponent().getClassName());
        assertEquals(c[4], abre.getStringExtra("page_url"));
        // The idnoticia extra joins fields 2, 3, 4, 6 and 5 with "~": field 6 comes before field
        // 5.
        assertEquals(c[2] + "~" + c[3] + "~" + c[4] + "~" + c[6] + "~" + c[5], abre.getStringExtra("idnoticia"));
    }

    @Test
    public void eachTopButtonTurnsThePagerToItsPage() {
        lanzo();
        // Button ids in page order, so botones[p] must turn the pager to page p.
        int[] botones = {R.id.notatop, R.id.movilestop, R.id.trendstop, R.id.gadgettop, R.id.vistatop};
        for (int p = 4; p >= 0; p--) {
            app.findViewById(botones[p]).performClick();
            assertEquals(p, NoticiasActivity.vp.getCurrentItem());
        }
    }

    @Test
    public void aSearchReloadsTheTabWithTheMatchesIgnoringCaseAndAddsAChipWhoseXRemovesIt() {
        lanzo();
        ViewPager antes = NoticiasActivity.vp;
        buscador().setQuery("VideoJuegos", true);
        assertEquals("VideoJuegos", prefs().getString("filtro", ""));
        assertEquals("VideoJuegos", prefs().getString("todoslosfiltros", ""));
        // A search replaces the news pager with a new one rather than refilling the old one.
        assertNotSame(antes, NoticiasActivity.vp);
        assertEquals(VIDEOJUEGOS, links(filas(4)));  // 13 by its description, 16 by its title
        // Page 0 has no matches and shows no rows at all, not even its banner.
        assertEquals(0, filas(0).size());

        LinearLayout chips = app.findViewById(R.id.innerLay);
        assertEquals("VideoJuegos", ((TextView) chips.getChildAt(0)).getText().toString().trim());
        chips.getChildAt(1).performClick();
        assertEquals(0, chips.getChildCount());
        assertEquals("", prefs().getString("todoslosfiltros", null));
    }

    @Test
    public void aOneLetterSearchIsIgnoredAChipRunsItsSearchAgainAndRemovingEveryChipForgetsThemAll() {
        lanzo();
        // A one-letter query adds no chip and is not stored in the filter list.
        buscador().setQuery("x", true);
        LinearLayout chips = app.findViewById(R.id.innerLay);
        assertEquals(0, chips.getChildCount());
        assertEquals("", prefs().getString("todoslosfiltros", ""));

        buscador().setQuery("videojuegos", true);
        buscador().setQuery("batería", true);
        // Saved searches are kept in the order they were entered and joined with "~".
        assertEquals("videojuegos~batería", prefs().getString("todoslosfiltros", ""));
        assertEquals(6, chips.getChildCount());  // newest first: chip, X, space
        // With the newest first, children 0 to 2 are batería's chip, X and space, so child 3 is
        // the videojuegos chip.
        chips.getChildAt(3).performClick();
        assertEquals("videojuegos", prefs().getString("filtro", ""));
        assertEquals("videojuegos", buscador().getQuery().toString());
        assertEquals(VIDEOJUEGOS, links(filas(4)));

        // Each removal shifts the next chip to the front, so child 1 is the X of batería and then
        // the X of videojuegos.
        chips.getChildAt(1).performClick();
        chips.getChildAt(1).performClick();
        assertEquals(0, chips.getChildCount());
        assertEquals("", prefs().getString("todoslosfiltros", null));
    }

    @Test
    public void theFirstLoadStoresUltimacargaAndTheNextLaunchPreloadsInTheSplashAndShowsTheSavedSearches() throws Exception {
        // Seeds the advertising id that the tecnonewsGR2 subscription checked on the second launch
        // depends on.
        RuntimeEnvironment.getApplication().getSharedPreferences("gms_adid", 0).edit().putString("id", "a0c4e9d2").commit();
        lanzo();
        long ultima = prefs().getLong("ultimacarga", 0);
        // ultimacarga holds a yyyyMMddHHmmss timestamp as digits; it is parsed back and must be
        // within a minute of now.
        long cuando = new SimpleDateFormat("yyyyMMddHHmmss").parse(Long.toString(ultima)).getTime();
        assertTrue(ultima + "", Math.abs(System.currentTimeMillis() - cuando) < 60000);
        buscador().setQuery("videojuegos", true);
        // DEVICE_ID must be stored before the activity is destroyed so that the second launch can
        // read it.
        Espera.hasta("the advertising id", () -> prefs().contains("DEVICE_ID"));
        control.pause().stop().destroy();
        Thread.sleep(2000);  // the splash preloads only when the last load is over a second old

        // Resets the statics by hand, as the @Before methods do, because the second launch runs in
        // the same test.
        NoticiasActivity.vp = null;
        FirebaseMessaging.subscribedTopics().clear();
        // Feed requests so far; the second launch must add exactly one.
        int pedidos = noticiasPedidas();
        control = Robolectric.buildActivity(lists.class).setup();
        app = control.get();
        Espera.hasta("the preload", () -> lists.nCantRegistrosNoticias > 0);
        // The records are filled while the pager does not exist yet, which shows the splash did
        // the preload.
        assertNull("the tab came before the preload", NoticiasActivity.vp);
        espero();
        assertEquals(pedidos + 1, noticiasPedidas());
        assertTrue(FirebaseMessaging.subscribedTopics().contains("tecnonewsGR2"));  // DEVICE_ID a...
        LinearLayout chips = app.findViewById(R.id.innerLay);
        assertEquals("videojuegos", ((TextView) chips.getChildAt(0)).getText().toString().trim());
        // Page 4 still shows every record plus the four banners, even though the saved search is
        // shown as a chip.
        assertEquals(lists.nCantRegistrosNoticias + 4, filas(4).size());
    }

    private void lanzo() {
        control = Robolectric.buildActivity(lists.class).setup();
        app = control.get();
        espero();
    }

    private static void espero() {
        Espera.hasta("the news page", () -> NoticiasActivity.vp != null && NoticiasActivity.vp.getAdapter() != null);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private SearchView buscador() {
        return app.findViewById(R.id.buscadorfull);
    }

    private static RecyclerView pagina(int p) {
        // Without smooth scrolling the pager switches pages at once and creates the page's view if
        // it is not built yet.
        NoticiasActivity.vp.setCurrentItem(p, false);
        RecyclerView[] hallada = new RecyclerView[1];
        Espera.hasta("page " + p, () -> {
            for (int i = 0; i < NoticiasActivity.vp.getChildCount(); i++) {
                View v = NoticiasActivity.vp.getChildAt(i);
                // The pager keeps neighbouring pages as children too, so the page is matched by
                // the position field that ViewPager keeps in its layout params.
                if (ReflectionHelpers.<Integer>getField(v.getLayoutParams(), "position") == p) {
                    hallada[0] = (RecyclerView) v;
                }
            }
            return hallada[0] != null;
        });
        return hallada[0];
    }

    private static List<Object> filas(int p) {
        // Returns the adapter's own list of rows, so the assertions see banners in their slots
        // alongside NoticiasItem rows.
        return ReflectionHelpers.getField(pagina(p).getAdapter(), "recyclerViewItems");
    }

    private static List<String> links(List<Object> filas) {
        List<String> links = new ArrayList<>();
        for (Object f : filas) {
            if (f instanceof NoticiasItem) {
                links.add(((NoticiasItem) f).getLink());
            }
        }
        return links;
    }

    private static int noticiasPedidas() {
        int n = 0;
        // The loop runs over a copy because the server's threads may still be adding to REQUESTS.
        // The spaces around the path count only plain requests for the feed.
        for (String r : new ArrayList<>(StandInServer.REQUESTS)) {
            n += r.contains(" /rssdirect_all_tecno_v7.php ") ? 1 : 0;
        }
        return n;
    }
}
