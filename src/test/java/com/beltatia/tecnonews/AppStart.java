package com.beltatia.tecnonews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The README's start: launches the launcher activity lists on Robolectric with the stand-in server
 * up, lets the splash and the loading finish, and prints what the news page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StandInServer.start();
        lists app = Robolectric.buildActivity(lists.class).setup().get();
        Espera.hasta("the news page", () -> NoticiasActivity.vp != null && NoticiasActivity.vp.getChildCount() > 0
                && ((RecyclerView) NoticiasActivity.vp.getChildAt(0)).getChildCount() > 0);
        RecyclerView pagina = (RecyclerView) NoticiasActivity.vp.getChildAt(0);
        System.out.println("== " + app.getString(R.string.app_name) + ": page " + NoticiasActivity.vp.getCurrentItem()
                + " (" + app.INTcNombre[0] + "), " + pagina.getAdapter().getItemCount() + " rows ==");
        for (int i = 0; i < pagina.getChildCount(); i++) {
            View fila = pagina.getChildAt(i);
            TextView titulo = fila.findViewById(R.id.title);
            System.out.println(titulo == null ? "  [banner]"
                    : "  " + titulo.getText() + "\n      " + ((TextView) fila.findViewById(R.id.pub_date)).getText());
        }
    }
}
