/*
 * Turns each incoming Firebase data message into a system notification with a large picture that
 * opens the news list when tapped. onMessageReceived first picks one story from the payload: when
 * a "hora" key is present, it reads the user's three saved interests, maps the hour to one of them
 * and swaps in the matching suffixed keys. It then cuts a word-aligned title off the text, stores
 * the image URL in the picture field and calls Notifico. Notifico downloads that image
 * synchronously, builds the notification and its back-stack PendingIntent, and posts it. The
 * notificationManager field must be set before setupChannels or Notifico can register or post
 * anything.
 */
package com.beltatia.tecnonews;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public int k_corrida = 1;
    public int nMi_interes1 = 1;
    public int nMi_interes2 = 1;
    public int nMi_interes3 = 1;
    public int k_hora = 1500;
    String cAdId = "";
    public String cLaFuenteHabitual="";
    public String cLaNoticiaHabitual="";
    public String cUrlImagenLaNoticia="";
    public String cLaNoticiaDeFoto="";
    public String cUrlNoticiaHabitual="";
    public String cLaDescripcionDeFoto="";

    private static final String ADMIN_CHANNEL_ID ="admin_channel";
    /**
     * Fetched again at the start of each onMessageReceived. setupChannels skips channel creation
     * while it is null, and a notify call on null inside Notifico would be caught, so nothing
     * would be shown.
     */
    private NotificationManager notificationManager;
    private static final String TAG = "FCM Service";
    private static final String IMAGE_URL_EXTRA = "imageUrl";
    private static final String NOTIFICATION_ID_EXTRA = "notificationId";
    /**
     * Shared between onMessageReceived and Notifico, and holds the image URL of whichever story
     * was chosen for this message.
     */
    String picture;
    /**
     * Launcher icon, decoded again for every message and used as the notification's large icon.
     */
    Bitmap bGrande;
    /**
     * Picture downloaded for the most recent notification, replaced on each call to Notifico.
     */
    Bitmap bmp;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            setupChannels();
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel is registered once the manager is available. Re-creating a channel with an
        // existing id on every message keeps the importance the user already chose for it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            setupChannels();
        }


        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // Default title, kept only when the text is 37 characters or fewer.
        String cTitulo="Tecno News";
        // The default story comes from the unsuffixed keys, and both the text and the story title
        // are read from "noticia".
        String cTexto=remoteMessage.getData().get("noticia");
        String cFuente=remoteMessage.getData().get("fuente");
        String cTituloNoticia=remoteMessage.getData().get("noticia");
        String cUrl=remoteMessage.getData().get("url");
        String cUrlImagen=remoteMessage.getData().get("imagen");
        String cDescripcion=remoteMessage.getData().get("descripcion");



        //verifico si pusheo  a mi interés
        try{
            // Messages without "hora" skip interest selection and keep the default story.
            String cMiHora =remoteMessage.getData().get("hora");
            if (cMiHora != null) {
                //obtengo mis intereses
                DameMisInteresesV2();
                // cada hora corresponde a uno de mis intereses; cualquier otra hora usa el interés 1.
                int nDeInteres=1;
                // For example, with saved interests 2, 3 and 1, hora "1230" selects interest 3 and
                // the _3 keys, "830" selects the _2 keys, and "1820" keeps the default story.
                if (cMiHora.equals("830")){nDeInteres=nMi_interes1;} else if (cMiHora.equals("1230")) {nDeInteres=nMi_interes2;} else if (cMiHora.equals("1820")) {nDeInteres=nMi_interes3;} else {nDeInteres=1;}
                // Interest 1, and any value outside 2 to 5, keeps the unsuffixed keys. A suffixed
                // key that is missing from the payload leaves its field null.
                if (nDeInteres==2) {
                    cTexto = remoteMessage.getData().get("n_2");
                    cFuente = remoteMessage.getData().get("f_2");
                    cTituloNoticia = remoteMessage.getData().get("n_2");
                    cUrl = remoteMessage.getData().get("u_2");
                    cUrlImagen = remoteMessage.getData().get("i_2");
                    cDescripcion = remoteMessage.getData().get("d_2");
                };
                if (nDeInteres==3){
                    cTexto = remoteMessage.getData().get("n_3");
                    cFuente = remoteMessage.getData().get("f_3");
                    cTituloNoticia = remoteMessage.getData().get("n_3");
                    cUrl = remoteMessage.getData().get("u_3");
                    cUrlImagen = remoteMessage.getData().get("i_3");
                    cDescripcion = remoteMessage.getData().get("d_3");
                };
                // Interest 4 reads the _5 keys and interest 5 reads the _6 keys.
                if (nDeInteres==4){
                    cTexto = remoteMessage.getData().get("n_5");
                    cFuente = remoteMessage.getData().get("f_5");
                    cTituloNoticia = remoteMessage.getData().get("n_5");
                    cUrl = remoteMessage.getData().get("u_5");
                    cUrlImagen = remoteMessage.getData().get("i_5");
                    cDescripcion = remoteMessage.getData().get("d_5");
                };
                if (nDeInteres==5){
                    cTexto = remoteMessage.getData().get("n_6");
                    cFuente = remoteMessage.getData().get("f_6");
                    cTituloNoticia = remoteMessage.getData().get("n_6");
                    cUrl = remoteMessage.getData().get("u_6");
                    cUrlImagen = remoteMessage.getData().get("i_6");
                    cDescripcion = remoteMessage.getData().get("d_6");
                }
            }
        } catch (Exception e) {

        }



        // Notifico loads the image from this field, not from its cUrlImagen parameter, so it must be
        // set before Notifico is called.
        picture = cUrlImagen;
        // For example, "Apple presenta su nuevo procesador para portatiles hoy" is cut to "Apple
        // presenta su nuevo procesad" and marked to "...procesadFFF". Dropping that last token
        // leaves the title "Apple presenta su nuevo " and the text "procesador para portatiles
        // hoy". The marker makes sure a cut landing exactly on a space still drops a token.
        if (cTexto.length() > 37 ) {
            cTitulo=cTexto.substring(0,32)+"FFF";
            String[] palabras  = cTitulo.split(" ");
            // replace removes every occurrence of that last token in the cut title, not only the
            // trailing one.
            cTitulo=cTitulo.replace(palabras[palabras.length - 1],"");
            // Strips the title prefix from the text, so the body continues where the title stops.
            cTexto=cTexto.replace(cTitulo,"");
        }

        //Bitmap
        bGrande =  BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        //lanzo la notificación armada
        Notifico(cTitulo,cTexto,cFuente,cTituloNoticia,cUrl,cUrlImagen,cDescripcion);

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getData().get("noticia"));


        Log.d("push ", "push pusheaaaaa  ");

    }

    /**
     * Registers a high-importance channel with the id "default_channel_id", a red light and
     * vibration. Channels exist only from API 26, hence the annotation and the version checks at
     * both call sites.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels() {
        CharSequence adminChannelName="Default Channel";
        NotificationChannel adminChannel = new NotificationChannel("default_channel_id",adminChannelName , NotificationManager.IMPORTANCE_HIGH);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (notificationManager != null){
            notificationManager.createNotificationChannel(adminChannel);

        }
    }

    /**
     * Builds and posts one notification. titulo and texto are the visible text, while the other
     * five arguments only travel inside the tap intent. Any failure, including a failed image
     * download, is caught, so no notification appears and only a debug line is logged.
     */
    public void Notifico(String titulo, String texto, String cFuente, String cTituloNoticia, String cUrl, String cUrlImagen, String cDescripcion) {
        Notification.Builder notBuilder;
        // A random id from 0 to 59999 serves as both the notification id and the PendingIntent
        // request code, so each push normally gets its own entry and its own extras. Two pushes
        // that draw the same number replace each other.
        int notID = new Random().nextInt(60000);
        try {
            // Picasso's get() downloads synchronously and refuses to run on the main thread. It
            // works here because Firebase calls onMessageReceived on a worker thread. It reads the
            // picture field, not the cUrlImagen argument.
            bmp = Picasso.with(this).load(picture).get();
            notBuilder = new Notification.Builder(this);
            notBuilder.setStyle(new Notification.BigPictureStyle().bigPicture(bmp).setBigContentTitle(titulo).setSummaryText(texto))
                    .setContentTitle(titulo)
                    .setContentText(texto)
                    .setLargeIcon(bGrande)
                    .setSmallIcon(R.drawable.icon_noti);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notBuilder.setChannelId(getResources().getString(R.string.default_notification_channel_id));
            }
            Intent intent = new Intent(getApplicationContext(), lists.class);
            // Line breaks and br tags are turned into spaces because the fields are packed into a
            // single string below.
            cDescripcion = cDescripcion.replace("<br />", " ");
            cDescripcion = cDescripcion.replace("<br>", " ");
            cDescripcion = cDescripcion.replace("\n", " ");
            cTituloNoticia = cTituloNoticia.replace("<br />", " ");
            cTituloNoticia = cTituloNoticia.replace("<br>", " ");
            cTituloNoticia = cTituloNoticia.replace("\n", " ");
            // Packs five fields joined by ~ in the order source, title, URL, image URL,
            // description. A ~ inside any field would shift the fields after it for whoever splits
            // the string.
            intent.putExtra("string_noticia", cFuente + "~" + cTituloNoticia + "~" + cUrl + "~" + cUrlImagen + "~" + cDescripcion.replace("\n", " "));
            intent.putExtra("page_url", cUrl);
            intent.putExtra("desde", "noti");
            intent.putExtra("idnoticia", "vacio");
            // Puts the parent activities declared for lists beneath the tapped intent, so Back
            // from the opened screen walks that parent chain.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
            stackBuilder.addParentStack(lists.class);
            stackBuilder.addNextIntent(intent);
            // FLAG_UPDATE_CURRENT refreshes the extras if a PendingIntent with the same request
            // code already exists.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent( notID, PendingIntent.FLAG_UPDATE_CURRENT );
            notBuilder.setContentIntent( pendingIntent );

            notBuilder.setDefaults(Notification. DEFAULT_SOUND );
            // Dismisses the notification when it is tapped.
            notBuilder.setAutoCancel( true );
            notificationManager.notify(notID, notBuilder.build());
        }catch (Exception exp){
            Log.d(TAG, "push not shown: " + exp);
        }
    }

    /**
     * Reloads the three interests from the default shared preferences on every call. A missing key
     * yields 1, which keeps the unsuffixed story.
     */
    public void DameMisInteresesV2(){
        // traer mis intereses
        nMi_interes1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getInt("mi_interes_1", 1);
        nMi_interes2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getInt("mi_interes_2", 1);
        nMi_interes3 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getInt("mi_interes_3", 1);
    }


}
