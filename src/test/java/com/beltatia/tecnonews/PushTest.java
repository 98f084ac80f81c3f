/*
 * Feeds a data message to MyFirebaseMessagingService and checks the single notification it posts:
 * its channel, title and text split, picture, and the intent that opens lists with the story.
 * empujar delivers the message on its own thread, as FCM does, and waits until that thread ends
 * before reading the notification manager. PreviewTest builds the same string_noticia format by
 * hand.
 */
package com.beltatia.tecnonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** A data message delivered to the FCM service posts the big-picture notification that opens lists. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ConServidor {

    @Test
    public void pushPostsBigPictureNotificationThatOpensListsWithTheStory() {
        MyFirebaseMessagingService servicio = Robolectric.setupService(MyFirebaseMessagingService.class);
        Map<String, String> datos = new HashMap<>();
        datos.put("noticia", "Apple presenta nuevo iPhone con pantalla plegable");
        datos.put("fuente", "Infobae");
        datos.put("url", "http://www.newsserver.example/nota/1.html");
        datos.put("imagen", "http://www.newsserver.example/img/1.png");
        // The description holds both a <br> and a newline, and each one must become a space in the
        // extra.
        datos.put("descripcion", "Primera línea<br>segunda\nlínea");
        Notification n = empujar(servicio, datos);
        NotificationManager nm = (NotificationManager) servicio.getSystemService(Context.NOTIFICATION_SERVICE);

        assertEquals("default_channel_id", servicio.getString(R.string.default_notification_channel_id));
        assertNotNull(nm.getNotificationChannel("default_channel_id"));
        assertEquals("default_channel_id", n.getChannelId());
        // The headline is split after its first 32 characters: "Apple presenta nuevo iPhone con "
        // goes to the title and the rest, "pantalla plegable", to the text.
        assertEquals("Apple presenta nuevo iPhone con ", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("pantalla plegable", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Bitmap foto = n.extras.getParcelable(Notification.EXTRA_PICTURE);
        // The picture is the image fetched from the server, 120 px wide.
        assertEquals(120, foto.getWidth());

        Intent[] pila = shadowOf(n.contentIntent).getSavedIntents();
        // The content intent carries a stack of intents, and the last one is the activity that
        // opens.
        Intent abre = pila[pila.length - 1];
        assertEquals(lists.class.getName(), abre.getComponent().getClassName());
        assertEquals("noti", abre.getStringExtra("desde"));
        // The extra joins source, headline, url, image and cleaned description with "~".
        assertEquals("Infobae~Apple presenta nuevo iPhone con pantalla plegable~http://www.newsserver.example/nota/1.html"
                + "~http://www.newsserver.example/img/1.png~Primera línea segunda línea", abre.getStringExtra("string_noticia"));
    }

    /** Delivers a data message as FCM does, off the main thread, and returns the one notification it posts. */
    static Notification empujar(MyFirebaseMessagingService servicio, Map<String, String> datos) {
        NotificationManager nm = (NotificationManager) servicio.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes the count of one cover only this message's notification.
        nm.cancelAll();
        Thread fcm = new Thread(() -> servicio.onMessageReceived(new RemoteMessage(datos, "/topics/tecnonews")));
        fcm.start();
        // The notification is read only after the delivering thread has ended, so everything it
        // posts is in place.
        Espera.hasta("the push", () -> !fcm.isAlive());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        return shadowOf(nm).getAllNotifications().get(0);
    }
}
