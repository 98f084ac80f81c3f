/*
 * Opens the menu from the main screen by tapping the "Menú" label beside the mimenu view, then
 * builds MiMenu from the intent that tap started. Each row is then clicked in turn: the share and
 * privacy rows start intents, the version row does nothing, and the first row or the menu view
 * closes the menu.
 */
package com.beltatia.tecnonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends ConServidor {

    @Test
    public void mimenuOpensTheMenuWhoseRowsShareOpenThePolicyAndClose() {
        lists app = Robolectric.buildActivity(lists.class).setup().get();
        // The click listener is set only once the splash is over, so its presence marks that the
        // screen is ready for input.
        Espera.hasta("the end of the splash", () -> app.findViewById(R.id.mimenu).hasOnClickListeners());
        ViewGroup boton = (ViewGroup) app.findViewById(R.id.mimenu).getParent();
        TextView palabra = (TextView) boton.getChildAt(1);
        assertEquals("Menú", palabra.getText().toString());
        assertTrue(palabra.isShown() && palabra.getWidth() > 0);
        for (int accion : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {  // a tap on the word
            // The touch goes to the parent at the label's coordinates, 2 px inside it, so the
            // layout itself must route a tap on the word to the menu.
            boton.dispatchTouchEvent(MotionEvent.obtain(0, 0, accion, palabra.getX() + 2, palabra.getY() + 2, 0));
        }
        // Runs the click that the touch posted to the main looper before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent abre = shadowOf((Activity) app).getNextStartedActivity();
        assertEquals(MiMenu.class.getName(), abre.getComponent().getClassName());

        MiMenu menu = Robolectric.buildActivity(MiMenu.class, abre).setup().get();
        ListView filas = menu.getListView();
        String[] textos = {"   Ver Notas", "   Compartir la App", "   Política de Privacidad", "( Versión App: 2.0.1 )"};
        assertEquals(textos.length, filas.getChildCount());
        for (int i = 0; i < textos.length; i++) {
            assertEquals(textos[i], ((TextView) filas.getChildAt(i).findViewById(R.id.toptext)).getText().toString());
        }

        filas.performItemClick(filas.getChildAt(1), 1, 1);
        Intent comparte = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, comparte.getAction());
        assertEquals("Enterate de lo último Tecno News! https://play.google.com/store/apps/details?id=com.beltatia.tecnonews",
                comparte.getStringExtra(Intent.EXTRA_TEXT));

        filas.performItemClick(filas.getChildAt(2), 2, 2);
        Intent politica = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, politica.getAction());
        assertEquals("http://www.apps.example/terms/tecnonews.html", politica.getDataString());

        filas.performItemClick(filas.getChildAt(3), 3, 3);
        // The version row starts nothing and leaves the menu open.
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());
        filas.performItemClick(filas.getChildAt(0), 0, 0);
        assertTrue(menu.isFinishing());

        // A fresh instance is needed because the first one is already finishing.
        MiMenu otro = Robolectric.buildActivity(MiMenu.class, abre).setup().get();
        otro.findViewById(R.id.menu).performClick();
        assertTrue(otro.isFinishing());
    }
}
