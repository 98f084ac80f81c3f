/*
 * Builds the five news pages from the news held by the parent lists activity. If none are loaded
 * yet, a background thread fetches them and stores the load time on success, then posts back to
 * the main thread to build the pages either way. MuestroNoticias splits each record, drops those
 * not matching the saved filter and files the rest by interest, inserting the shared banner views
 * as each list reaches their positions. The pager adapter shows each list in a RecyclerView.
 */
package com.beltatia.tecnonews;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Content of lists' tabs: five pages, one per top button. Pages 0 to 3 show the news of one
 * interest, page 4 shows them all, with the banners at their positions.
 */
public class NoticiasActivity extends Activity {

    /**
     * Static and set in onCreate, so other code can reach the current pager; each new activity
     * overwrites it.
     */
    public static ViewPager vp;
    static final int CANT_PAGINAS = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noticias);
        vp = (ViewPager) findViewById(R.id.vp);
        vp.setPageTransformer(true, new CubeOutTransformer());

        final lists padre = (lists) getParent();
        if (lists.nCantRegistrosNoticias > 0) {
            MuestroNoticias(padre);
            return;
        }
        // Created here on the main thread, so the post below runs MuestroNoticias back on that
        // thread.
        final Handler hdl = new Handler();
        new Thread(new Runnable() {
            public void run() {
                if (padre.DameNoticiasServerFull()) {
                    // The time as a 14-digit number with the year first, so a later load stores a
                    // larger value.
                    String ahora = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putLong("ultimacarga", Long.valueOf(ahora)).commit();
                }
                // Posted whether or not the fetch succeeded, so the pages are built from whatever
                // news lists holds.
                hdl.post(new Runnable() {
                    public void run() {
                        MuestroNoticias(padre);
                    }
                });
            }
        }).start();
    }

    /** Back is the main screen's: it goes on to lists.onKeyDown. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event);
    }

    public void MuestroNoticias(lists padre) {
        // Lower-cased to match case-insensitively; an empty filter keeps every record.
        String filtro = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("filtro", "").toLowerCase();
        final List<List<Object>> paginas = new ArrayList<>();
        for (int p = 0; p < CANT_PAGINAS; p++) {
            paginas.add(new ArrayList<>());
        }
        // Each news goes to the page of its interest and to page 4, which shows them all.
        for (int i = 0; i < lists.nCantRegistrosNoticias; i++) {
            // The limit -1 keeps trailing empty fields, so a record ending in empty fields still
            // has its seven; shorter records are skipped.
            String[] campos = lists.K_REG_NOTICIA[i].split("~", -1);
            if (campos.length < 7) continue;
            // A record stays when field 3 or field 5 contains the filter.
            if (!filtro.isEmpty() && !campos[3].toLowerCase().contains(filtro) && !campos[5].toLowerCase().contains(filtro)) continue;
            int idInteres = Integer.parseInt(campos[1]);
            String fuente = DameNombreFuente(padre, Integer.parseInt(campos[0]));
            String pubDate = fuente + ". " + DameNombreInteres(padre, idInteres) + ". " + PreMuestraContenido.DameFechaV2(fuente, campos[2]);
            NoticiasItem item = new NoticiasItem(campos[4], campos[3], pubDate, campos[4], campos[6], "noticia", campos[2] + "~" + campos[3] + "~" + campos[4] + "~" + campos[6] + "~" + campos[5]);
            for (int p = 0; p < CANT_PAGINAS; p++) {
                // AgregoBanners runs before each add, so a banner lands only when that page's list
                // reaches its position; a page with fewer items never gets the later banners.
                if (p == 4 || padre.INTnId[p] == idInteres) {
                    AgregoBanners(paginas.get(p));
                    paginas.get(p).add(item);
                }
            }
        }

        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return CANT_PAGINAS;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                RecyclerView lista = new RecyclerView(NoticiasActivity.this);
                lista.setLayoutManager(new LinearLayoutManager(NoticiasActivity.this));
                lista.setAdapter(new NoticiasViewAdapter(NoticiasActivity.this, paginas.get(position)));
                container.addView(lista);
                return lista;
            }

            // The banners are one view each, shared by the pages: when a row of the page shown lost its
            // banner to a page bound later, the page shown binds its rows again.
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                RecyclerView lista = (RecyclerView) object;
                // Only laid-out rows are checked, and the first empty banner row triggers one full
                // rebind and ends the scan.
                for (int i = 0; i < lista.getChildCount(); i++) {
                    ViewGroup fila = lista.getChildAt(i).findViewById(R.id.layoutCuadradoPrincipal);
                    if (fila != null && fila.getChildCount() == 0) {
                        lista.getAdapter().notifyDataSetChanged();
                        return;
                    }
                }
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    // The adapter picks a row's type by position: the mediation banners go at BANNERS_APositions,
    // in order, and the exchange banner at 12, as the list reaches them.
    private static void AgregoBanners(List<Object> items) {
        Object[] banners = {lists.miBannerPos21, lists.miBannerPos31, lists.miBannerPos41};
        boolean agregue = true;
        while (agregue) {
            // Positions are held as strings, so the size is compared as text; pos is also the
            // index into banners.
            int pos = Arrays.asList(lists.BANNERS_APositions).indexOf(Integer.toString(items.size()));
            // The loop repeats while it added something, so consecutive positions fill in one
            // call: if BANNERS_APositions were {"2", "3"}, a list of size 2 would gain two banners
            // before the next news item.
            agregue = pos >= 0 || items.size() == 12;
            if (pos >= 0) {
                items.add(banners[pos]);
            } else if (agregue) {
                items.add(lists.miBannerExchange);
            }
        }
    }

    private static String DameNombreFuente(lists padre, int idFuente) {
        // Linear search over the first nCantFuentes entries; with no match the name is empty, so
        // the date label starts with the separator.
        for (int i = 0; i < padre.nCantFuentes; i++) {
            if (padre.FUEnId[i] == idFuente) return padre.FUEcNombre[i];
        }
        return "";
    }

    private static String DameNombreInteres(lists padre, int idInteres) {
        for (int i = 0; i < padre.INTnId.length; i++) {
            if (padre.INTnId[i] == idInteres) return padre.INTcNombre[i];
        }
        return "";
    }
}
