/*
 * Shows a splash screen, prepares local data files and preferences, may download the news list,
 * and then builds a two-tab main screen with search chips and interest buttons. onCreate stores
 * startup flags, handles a launch from a notification, subscribes to push topics and calls Splash.
 * Splash seeds the data files on first run, loads sources and interests, and may start a
 * background download whose result is posted back to the main thread, where PasoAPantalla runs
 * later. The end of Splash calls CargoAds, which creates the banner and interstitial objects.
 * PasoAPantalla fetches the remote configuration on another thread, registers for location
 * updates, and wires up the search views and tabs. Most state is kept in public static fields and
 * in the default SharedPreferences; writing a preference and then selecting tab 1 and then tab 0
 * is the pattern used to apply a change.
 */
package com.beltatia.tecnonews;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.draravel.sdk.android.view.banner.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Silences deprecation warnings for TabActivity, TabHost and the Apache HTTP client, which this
 * class uses throughout.
 */
@SuppressWarnings("deprecation")

public class lists extends TabActivity {


    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Rolled again to a random value from 1 to 4 each time PasoAPantalla runs.
     */
    public int nBlinkea = 1;
    public int EstoyEn = 1;

    /**
     * Static so that anonymous listeners and other classes can switch tabs. onCreate and
     * PasoAPantalla both assign it from getTabHost, so it stays the same host.
     */
    public static TabHost tabHost;
    RelativeLayout splash;
    /**
     * Layout style read from the "vista" preference in PasoAPantalla. Only the value 1 sets a
     * specific icon on the toggle.
     */
    public static int vista = 1;
    /**
     * True when the installedTwitter preference was already set. CargoAds uses it once to raise
     * the splash-ad counter, so a returning user can see the splash interstitial on the first
     * eligible start.
     */
    boolean esRecurrente = false;
    static HorizontalScrollView HSView;
    /**
     * Chip views rebuilt by ArmoSelectorDeFiltros and ArmoSelectorDeCategoriasCupones. Each call
     * replaces the array, so these hold whichever selector ran last.
     */
    static TextView[] btnFiltro, btnFiltroCancel;
    /**
     * Advertising id, loaded from the DEVICE_ID preference or filled in asynchronously by getAdId.
     * PedirConfiguracionServer sends only its last character, so it can be empty on a first
     * launch.
     */
    public static String cAdId = "";
    Thread Tcargando;

    /**
     * Thirty per-tab flags that PasoAPantalla resets to zero on every pass through the main
     * screen.
     */
    public static int[] solapasYaRecargadas;
    public static int nCantSolapasYaRecargas = 0;

    public static int nBotonActual = 0;

    /**
     * Host names taken from the first line of the config response and also persisted. K_SIN_SERVER
     * stays true until that line is parsed, and returns to true on any config failure.
     */
    public static String K_SERVER_NOTICIAS = "";
    public static String K_SERVER_DOLAR = "";
    public static String K_SERVER_CLIMA = "";
    public static String K_SERVER_TIRA_INTERESES = "";
    public static String K_SERVER_TIRA_RSS = "";
    public static String K_SERVER_TIRA_FUENTES = "";
    public static boolean K_SIN_SERVER = true;
    /**
     * Comma-separated ad network ids, for example "15,14,1". CargoAds parses them into int arrays.
     * DameNoticiasServerFull can replace them from the news response.
     */
    public static String K_ORDEN_ADNETWORKS;
    public static String K_ORDEN_ADNETWORKS_BANNERS;

    public static String K_CARRIER;

    /**
     * Raw news lines as they arrive from the server. nCantRegistrosNoticias counts the used slots
     * out of the 2999 that Splash allocates.
     */
    public static String[] K_REG_NOTICIA;
    public static int nCantRegistrosNoticias;
    /**
     * Coupon records and category records with their fill counts. Splash allocates 999 and 99
     * slots. Category records are "~"-separated, and the third field is shown as a chip label.
     */
    public static String[] K_REG_CUPON;
    public static int nCantRegistrosCupones;
    public static String[] K_REG_CATEGORIAS_CUPONES;
    public static int nCantRegistrosCategoriasCupones;
    public int nCantFuentes = 0;
    public int nCantProvincias = 0;
    int nCantIntereses;
    public static int nCantBotonesInteres;
    /**
     * Parallel arrays for provinces (PROV) and sources (FUE): index n in each array describes the
     * same record. A value of "S" in the Seleccionada array marks the record as selected.
     */
    public int[] PROVnId, FUEnId;
    public String[] PROVcNombre, FUEcNombre;
    public String[] PROVcLatLong, FUEcLatLong;
    public String cTodosLosFiltros = "";
    public String[] PROVcSeleccionada, FUEcSeleccionada;
    /**
     * Parallel interest arrays filled by CargoIntereses. DameNoticiasServerFull sends the ids
     * whose flag is "S".
     */
    public int[] INTnId;
    public String[] INTcNombre;
    public String[] INTcSeleccionada;
    public static String InterstitialLink = "";
    public static String InterstitialUrlImagen = "";
    public static String K_MUESTRO_CYVATRO = "N";
    public static String K_ID_CYVATRO = "N";

    /**
     * Milliseconds the splash stays up before the main screen is shown.
     */
    private final int SPLASH_DISPLAY_LENGTH = 1500;
    /**
     * Screen width in pixels, captured in PasoAPantalla.
     */
    public static int nCanvasW;
    boolean k_primera = false;

    /**
     * Static list shared through getRecyclerViewItems. Nothing in this class adds items to it.
     */
    public static List<Object> mRecyclerViewItems = new ArrayList<>();

    /**
     * Six banner slots, all built by CargoAds with the same network order. When the server sends a
     * new banner order, each slot that is not null receives it.
     */
    public static BBAdsBanner miBannerPos1, miBannerPos2, miBannerPos21, miBannerPos31, miBannerPos41, miBannerPos51;
    /**
     * Load flags for banner positions. No code in this class sets them.
     */
    public static boolean miBBAdsBannerPos1Cargado, miBBAdsBannerPos2Cargado, miBBAdsBannerPos3Cargado;

    /**
     * Banner positions as strings. CargoAds splits "2,7,14" into the first three of these ten
     * slots.
     */
    public static String[] BANNERS_APositions;
    public static String BANNERS_Positions;
    public static com.draravel.sdk.android.view.banner.BBAdsBanner miBannerExchange;
    public static BBAdsBanner miBannerOtrasPantallas;

    public static InterstitialAd interstitial;
    public static BBAdsInterstitial miAdInterstitial;
    public static BBAdsInterstitial miAdInterstitialSplash;
    public static boolean deboMostrarInterstitialSplash;
    public static int nCadaCuantoFull;
    public static int nCadaCuantoFullSplash;
    public static int nLimiteCadaCuantoFull = 2;
    public static int nLimiteCadaCuantoFullSplash = 3;

    public LocationManager mLocationManager;
    /**
     * Latitude and longitude as strings. They start empty, and PasoAPantalla replaces them with
     * the saved fix or with fixed default strings.
     */
    public String cLat = "", cLong = "";
    ViewFlipper mViewFlipper;
    /**
     * Receives fixes from the network provider registered in dameMiUbicacion and keeps the latest
     * one in memory and in preferences.
     */
    private LocationListener mLocationListener = new LocationListener()
    {public void onLocationChanged(final Location location){
            cLat = Double.toString(location.getLatitude());
            cLong = Double.toString(location.getLongitude());

                    // Persisting each fix lets the next launch start from the last known position,
                    // because PasoAPantalla reads these keys right after it registers for updates.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("cLat", cLat).commit();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("cLong", cLong).commit();
                    Log.d("latlong", "latlong " + cLat + "," + cLong);
                }
        // Status and provider changes are ignored; only location changes are handled.
        public void onStatusChanged(String provider, int status, Bundle extras) {}
        public void onProviderEnabled(String provider) {}
        public void onProviderDisabled(String provider) {}};


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and always closes the activity through evaluaBack, instead of
        // going through the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            evaluaBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void evaluaBack() {
        finish();
    }

    @Override
    protected void onResume() {
        // The vengodeconfig flag is cleared before the tab flip, so the refresh happens only once
        // for each time the flag is set.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("vengodeconfig", false)) {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("vengodeconfig", false).commit();
            // Selecting tab 1 and then tab 0 re-selects the first tab, so it is shown again after
            // the setting changed.
            tabHost.setCurrentTab(1);tabHost.setCurrentTab(0);
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // removeUpdates is called only after dameMiUbicacion has set k_prendi_listener, so the
        // listener is unregistered only when registration was attempted.
        if (k_prendi_listener) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        super.onDestroy();
    }

    /**
     * Static, so the launch-from-notification state lasts for the whole process. CargoAds reads it
     * to change the banner order and to skip the splash interstitial. Nothing in this class sets
     * it back to false.
     */
    public static boolean k_vengo_de_noti=false;
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resets the start position preference to "0" on every launch. The search handlers later
        // set it to "1000" or "6" before flipping tabs.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("arrancaen", "0").commit();

        setContentView(R.layout.main);

        K_MUESTRO_CYVATRO = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("K_MUESTRO_CYVATRO", "N");
        K_ID_CYVATRO = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("K_ID_CYVATRO", "N");

        // On Lollipop and later, the translucent status bar flag is cleared so that a solid black
        // status bar color can be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);




        Intent intent = getIntent();
        String desde = intent.getStringExtra("desde");

        if (desde != null) {
            // For a notification launch, the story is opened in PreMuestraContenido right away,
            // while this activity continues its own startup behind it.
            if (desde.equals("noti")) {
                k_vengo_de_noti=true;
                String string_noticia = intent.getStringExtra("string_noticia");
                String page_url = intent.getStringExtra("page_url");
                Intent detalle = new Intent(getApplicationContext(), PreMuestraContenido.class);
                detalle.putExtra("string_noticia",string_noticia);
                detalle.putExtra("page_url",page_url);
                detalle.putExtra("desde", "noti");
                // The story id is sent as the literal "vacio" because the notification supplies
                // the story text and page URL instead.
                detalle.putExtra("idnoticia", "vacio");

                startActivity(detalle);
            }
        }
        // Ad network orders start from the last persisted values, with hard-coded defaults on the
        // very first run.
        K_ORDEN_ADNETWORKS = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("K_ORDEN_ADNETWORKS", "15,14,1");
        K_ORDEN_ADNETWORKS_BANNERS = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("K_ORDEN_ADNETWORKS_BANNERS", "14,1");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The push token is stored under "fb" in this activity's private preferences
        // (getPreferences), which is a separate store from the default preferences used elsewhere
        // in this class.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, instanceIdResult -> {
            String newToken = instanceIdResult.getToken();
            Log.e("newToken",newToken);
            getPreferences(MODE_PRIVATE).edit().putString("fb", newToken).apply();
        });

        // Subscribes to the general topic. The completion callback does nothing, so a failed
        // subscription goes unnoticed.
        FirebaseMessaging.getInstance().subscribeToTopic("tecnonews")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });

        // DEVICE_ID is written by getAdId. It can be empty on a first launch because that lookup
        // runs later and asynchronously.
        String deviceID = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("DEVICE_ID", "");
        // Defaults to "F", so an empty or one-character id falls into GR3. Example: an id starting
        // with "3" gives "3" and topic suffix GR1. A first character outside 0–9 and A–F matches
        // no case and keeps GR1.
        String primerCaracter = "F";
        if (!deviceID.isEmpty()) {
            if (deviceID.length()>1){
                primerCaracter =deviceID.substring(0,1).toUpperCase();
            }
        }
        // el primer caracter del id de publicidad reparte a los usuarios en tres grupos de topicos
        String grupoConTopico="GR1";
        switch (primerCaracter) {
            case "0":
                grupoConTopico="GR1";
                break;
            case "1":
                grupoConTopico="GR1";
                break;
            case "2":
                grupoConTopico="GR1";
                break;
            case "3":
                grupoConTopico="GR1";
                break;
            case "4":
                grupoConTopico="GR1";
                break;
            case "5":
                grupoConTopico="GR1";
                break;
            case "6":
                grupoConTopico="GR2";
                break;
            case "7":
                grupoConTopico="GR2";
                break;
            case "8":
                grupoConTopico="GR2";
                break;
            case "9":
                grupoConTopico="GR2";
                break;
            case "A":
                grupoConTopico="GR2";
                break;
            case "B":
                grupoConTopico="GR3";
                break;
            case "C":
                grupoConTopico="GR3";
                break;
            case "D":
                grupoConTopico="GR3";
                break;
            case "E":
                grupoConTopico="GR3";
                break;
            case "F":
                grupoConTopico="GR3";
                break;
            default:
                break;
        }

        // Subscribes to the topic name built by concatenation, for example "tecnonews" plus "GR2".
        FirebaseMessaging.getInstance().subscribeToTopic("tecnonews"+grupoConTopico)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // An existing installedTwitter flag marks the user as returning, which CargoAds uses to
        // raise the splash-ad counter once.
        boolean reinstallado=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("installedTwitter",false);
        if (reinstallado){esRecurrente=true;}

        tabHost = getTabHost();


        // The tabs stay hidden while the splash is visible. The delayed runnables in Splash show
        // them again.
        tabHost.setVisibility(View.GONE);

        Splash();

    }


    public void Splash() {

        // Allocating fresh arrays and zero counts discards any news, coupon and category records
        // from an earlier pass, before the download can append new ones.
        K_REG_NOTICIA = new String[2999];
        nCantRegistrosNoticias = 0;
        K_REG_CUPON = new String[999];
        nCantRegistrosCupones = 0;
        K_REG_CATEGORIAS_CUPONES = new String[99];
        nCantRegistrosCategoriasCupones = 0;

        splash = (RelativeLayout) findViewById(R.id.splash);
        mViewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);


        // One-time step keyed by version2nueva. It empties noticiaslocal.dat, which sits in the
        // app data directory itself, one level above files/, and then reseeds the data files.
        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("version2nueva", false)) {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("version2nueva", true).commit();
            File nArchoNoticiasLocal = new File(getFilesDir().getParent() + "/", "noticiaslocal.dat");

            try {
                FileWriter fw = new FileWriter(nArchoNoticiasLocal);
                BufferedWriter bw = new BufferedWriter(fw);
                // Writes a single empty line, so the file exists but holds no records.
                bw.write(""+ "\r\n");
                bw.close();
            } catch (IOException e) {
            }
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("agregueundiario", true).commit();
            CreoArchivos();
            k_primera=true;

        }

        // First install. Because version2nueva is also unset then, CreoArchivos runs a second time
        // here and rewrites the same files before the province pass.
        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("installed", false)) {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("installed", true).commit();

            CreoArchivos();
            // At this point cLat and cLong are still empty, so every nearness check fails its
            // number parse and the provinces keep the flags stored in the file.
            PredefinoGeo();
            k_primera=true;

        }


        // Must run before the download thread starts, because DameNoticiasServerFull builds its
        // request from the interest arrays filled here.
        CargoFuentes(); CargoIntereses();


        // Separate one-time flag that empties noticiaslocal.dat again, with the same single blank
        // line.
        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("installednewporcambio", false)) {

            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("installednewporcambio", true).commit();
            File nArchoNoticiasLocal = new File(getFilesDir().getParent() + "/", "noticiaslocal.dat");

            try {
                FileWriter fw = new FileWriter(nArchoNoticiasLocal);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(""+ "\r\n");
                bw.close();
            } catch (IOException e) {
            }


        }


        boolean inicializado=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("installed", false);

        // ultimacarga is read as a timestamp packed into a yyyyMMddHHmmss number. The default is
        // below the threshold tested further on, so without a stored value the download branch is
        // skipped.
        long ultimaCarga = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getLong("ultimacarga", 20001212020303l);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar TIEMPO = Calendar.getInstance();
        // The current time is formatted the same way, so dif is a difference of packed digit
        // values, not of elapsed seconds.
        Long ahora=Long.valueOf(sdf.format(TIEMPO.getTime()));
        long dif=ahora-ultimaCarga;
        // The download runs only when the app is installed, a real stored load time exists, and
        // the current packed time is more than 1 above it. In every other case the splash simply
        // waits and moves on.
        if (dif>1&&ultimaCarga>20011212020303l&&inicializado
                ) {


            // The Handler is created on the main thread, so the runnables posted through it touch
            // views on that thread even though the download runs on Tcargando.
            final Handler hdl = new Handler();
            Tcargando = new Thread(new Runnable() {
                public void run() {

                    // Blocks only the worker thread. Its true/false result is ignored, and the
                    // screen continues with whatever records were loaded.
                    DameNoticiasServerFull();
                    // The splash is held for a further 1500 ms after the download completes, then
                    // the splash ad is checked, and one more second later the main screen appears.
                    hdl.postDelayed(new Runnable() {
                        public void run() {
                            try {

                                mViewFlipper.stopFlipping();
                                mViewFlipper.setDisplayedChild(0);

                                // deboMostrarInterstitialSplash is set by CargoAds at the end of
                                // Splash on the main thread. This runnable also runs on the main
                                // thread, later, so it sees that value.
                                if (deboMostrarInterstitialSplash) {
                                    deboMostrarInterstitialSplash = false;
                                    if (miAdInterstitialSplash.isLoaded()) {
                                        miAdInterstitialSplash.showInterstitialDirect(1);
                                        // The counter resets only when an ad is actually shown. If
                                        // the ad did not load in time, the counter keeps its value
                                        // and the ad stays due next time.
                                        nCadaCuantoFullSplash = 0;
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("nCadaCuantoFullSplash",nCadaCuantoFullSplash).commit();
                                    }
                                }else {
                                    // Every download start without a due ad increases the
                                    // persisted counter. Example: with a limit of 3, the fourth
                                    // such start pushes it to 4, and CargoAds then makes the next
                                    // start eligible.
                                    nCadaCuantoFullSplash++;
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("nCadaCuantoFullSplash",nCadaCuantoFullSplash).commit();

                                }
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {

                                        mViewFlipper.stopFlipping();
                                        mViewFlipper.setDisplayedChild(0);

                                        // Swaps the splash for the tabs and then builds the main
                                        // screen in PasoAPantalla.
                                        splash.setVisibility(View.GONE);
                                        tabHost.setVisibility(View.VISIBLE);
                                        PasoAPantalla();

                                    }
                                }, 1000);

                            } catch (Exception e) {
                                // Any failure in this block, such as the splash interstitial being
                                // null, is logged. The inner runnable is then never posted, so the
                                // splash stays on screen.
                                Log.d("mierror","mierror: "+e.getMessage());
                            }


                        }
                    }, SPLASH_DISPLAY_LENGTH);


                }
            });
            Tcargando.start();

        } else {

            // Branch taken without a download: after the splash delay it goes directly to the main
            // screen.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    mViewFlipper.stopFlipping();
                    mViewFlipper.setDisplayedChild(0);

                    splash.setVisibility(View.GONE);
                    tabHost.setVisibility(View.VISIBLE);
                    PasoAPantalla();

                }
            }, (SPLASH_DISPLAY_LENGTH));

        }
        // Runs synchronously before Splash returns, so the ad objects and the splash-ad flag exist
        // before either delayed runnable runs.
        CargoAds();

    }




    /**
     * Posts the selected interests to the news server and reads the reply line by line. Ad-order
     * lines update the static orders, and every other line is appended to K_REG_NOTICIA. It
     * returns true only if the request succeeded and every line was stored.
     */
    public boolean DameNoticiasServerFull() {

        Log.d("perfoserver","perfoserver arranco carga web:"+System.currentTimeMillis());
        String cDevuelvo;

        // The host comes from the k_server_noticias preference written by
        // PedirConfiguracionServer. Because the config is fetched after this download in the
        // startup order, a changed host takes effect on the next launch.
        String servidor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("k_server_noticias", "newsserver.example");
        String accesos = "";

        // Builds a comma list of selected interest ids. With all four flags "S" it becomes
        // "1,2,3,4," and the trim below yields "1,2,3,4".
        for (int i = 0; i < nCantIntereses; i++) {
            if (INTcSeleccionada[i].equals("S")) {
                accesos += INTnId[i] + ",";
            }

        }
        accesos = accesos.substring(0, accesos.length() - 1);
        Log.d("interes", "interes " + accesos);


        HttpPost httpPost = new HttpPost("http://www." + servidor + "/rssdirect_all_tecno_v7.php");
        HttpParams httpParams = new BasicHttpParams();

        // Only the connect timeout is set, at 7000 ms. ConnectTimeoutException is handled on its
        // own path below.
        HttpConnectionParams.setConnectionTimeout(httpParams, 7000);
        HttpClient httpClient = new DefaultHttpClient(httpParams);

        try {
            List nameValuePairs = new ArrayList(3);
            nameValuePairs.add(new BasicNameValuePair("t", "YOUR_NEWS_SERVER_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("iid", accesos));
            // Fixed source ids sent with the request; each of them is an id seeded into
            // fuentes.txt by CreoArchivos.
            nameValuePairs.add(new BasicNameValuePair("fids", "18,21,22,24,25,26,27,28,29,30,31,32,33,34,35,61,62,63,64,65,66,67,6,16"));
            nameValuePairs.add(new BasicNameValuePair("cpmeador", "N"));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);

            HttpEntity entity = response.getEntity();
            InputStream inputStream = entity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));


            Log.d("perfoserver","perfoserver termine carga web:"+System.currentTimeMillis());
            boolean k_todos_ok=true;
            while ((cDevuelvo = reader.readLine()) != null) {

                try{

                    // A line starting with this prefix carries a new interstitial order. The
                    // prefix is stripped, the value is persisted for later launches, and it is
                    // passed to the interstitial if that already exists.
                    if(cDevuelvo.startsWith("ORDEN_ADNETWORKS~")){
                        K_ORDEN_ADNETWORKS=cDevuelvo.replace("ORDEN_ADNETWORKS~","");
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("K_ORDEN_ADNETWORKS", K_ORDEN_ADNETWORKS).commit();

                        if (miAdInterstitial != null) {
                            miAdInterstitial.ActualizoOrden(K_ORDEN_ADNETWORKS);
                        }
                    }else{
                        // The banner order is handled the same way and pushed to each of the six
                        // position banners that has been created.
                        if(cDevuelvo.startsWith("ORDEN_ADNETWORKS_BANNERS~")){
                            K_ORDEN_ADNETWORKS_BANNERS=cDevuelvo.replace("ORDEN_ADNETWORKS_BANNERS~","");
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("K_ORDEN_ADNETWORKS_BANNERS", K_ORDEN_ADNETWORKS_BANNERS).commit();
                            if (miBannerPos1 != null) {
                                miBannerPos1.ActualizoOrden(K_ORDEN_ADNETWORKS_BANNERS);
                            }
                            if (miBannerPos2 != null) {
                                miBannerPos2.ActualizoOrden(K_ORDEN_ADNETWORKS_BANNERS);
                            }
                            if (miBannerPos21 != null) {
                                miBannerPos21.ActualizoOrden(K_ORDEN_ADNETWORKS_BANNERS);
                            }
                            if (miBannerPos31 != null) {
                                miBannerPos31.ActualizoOrden(K_ORDEN_ADNETWORKS_BANNERS);
                            }
                            if (miBannerPos41 != null) {
                                miBannerPos41.ActualizoOrden(K_ORDEN_ADNETWORKS_BANNERS);
                            }
                            if (miBannerPos51 != null) {
                                miBannerPos51.ActualizoOrden(K_ORDEN_ADNETWORKS_BANNERS);
                            }

                        }else{
                            // Any other line is a news record. If the 2999 slots are full, the
                            // assignment throws and the catch below handles it.
                            K_REG_NOTICIA[nCantRegistrosNoticias]=cDevuelvo;
                            Log.d("modadeco","modadeco "+K_REG_NOTICIA[nCantRegistrosNoticias]);
                            nCantRegistrosNoticias++;
                        }
                    }

                } catch (Exception e) {
                    // A failing line marks the result false and sets the count to zero, but the
                    // loop keeps reading, so later lines are stored again from slot 0.
                    Log.d("perfoserver","perfoserver no cargue");
                    k_todos_ok=false;
                    nCantRegistrosNoticias=0;
                }

            }
            reader.close();
            Log.d("perfoserver","perfoserver termine K_REG_NOTICIA:"+System.currentTimeMillis());
            return k_todos_ok;



        } catch (ConnectTimeoutException e) {
            // A connect timeout discards any partial count and reports false.
            nCantRegistrosNoticias=0;
            Log.d("perfoserver ","innterrumpi TIMEOUT "+System.currentTimeMillis());
            return false;

        } catch (Exception e) {
            // Any other failure also clears the count and falls through to return false.
            nCantRegistrosNoticias=0;
            Log.d("perfoserver","perfoserver no cargue");
        }

        return false;
    }

    /**
     * Builds the main screen after the splash. It refreshes usage counters and the advertising id,
     * starts the config fetch and location updates, clears per-session filter preferences, wires
     * both search views, and adds the tabs. The state it sets is the starting point for every
     * later tab refresh.
     */
    public void PasoAPantalla() {
        splash.setBackgroundColor(Color.BLACK);

        Random r = new Random();
        nBlinkea = r.nextInt(4)+1;

        cAdId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("DEVICE_ID", "");
        // The advertising id is looked up only when none was saved earlier. The lookup is
        // asynchronous, so cAdId can still be empty when CargoConfig runs a few lines below.
        if (cAdId.isEmpty()) {

            getAdId();

        }

        solapasYaRecargadas = new int[30];
        // The field itself is used as the loop index to zero all 30 slots, then set back to 0 so
        // it counts again from the start.
        for (nCantSolapasYaRecargas = 0; nCantSolapasYaRecargas < 30; nCantSolapasYaRecargas++) {
            solapasYaRecargadas[nCantSolapasYaRecargas] = 0;
        }
        nCantSolapasYaRecargas = 0;

        // vecesusuadasUbi grows on every launch without a limit, while vecesusuadas stops at 100.
        int vecesUsadas = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("vecesusuadasUbi", 0);
        vecesUsadas++;
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("vecesusuadasUbi", vecesUsadas).commit();

        vecesUsadas = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("vecesusuadas", 0);
        if (vecesUsadas < 100) {
            vecesUsadas++;
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("vecesusuadas", vecesUsadas).commit();
        }


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        nCanvasW = dm.widthPixels;

        // Starts the config request on a background thread. The servers and limits it sets are not
        // guaranteed to be ready during the rest of this method.
        CargoConfig();

        // The carrier name comes from the telephony service and can be an empty string when no
        // network operator is present.
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        K_CARRIER = manager.getNetworkOperatorName();


        // Registers for updates, but fixes arrive later through the listener, so the two reads
        // below return the position saved in an earlier session or the fixed default strings.
        dameMiUbicacion(0);
        cLat = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("cLat", "-34.583211");
        cLong = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("cLong", "-58.405701");



        // Saved search history is kept across launches, while the current filter keys are cleared
        // so each session starts unfiltered.
        cTodosLosFiltros = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("todoslosfiltros", "");
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("filtro", "").commit();
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("filtrointeres", "").commit();
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("filtrointerestexto", "").commit();

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("nuevosintereses", "").commit();
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("sacarintereses", "").commit();

        // Sets the same layout again before the views below are looked up and wired.
        setContentView(R.layout.main);
        splash.setBackgroundColor(Color.BLACK);


        vista = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("vista", 1);
        ImageView btnVista = (ImageView) findViewById(R.id.vista);

        // Only the value 1 has a case, so for other values the toggle keeps the icon from the
        // layout.
        switch (vista) {
            case 1:
                btnVista.setImageResource(R.drawable.lista1);
                break;
        }

        ImageView btnMimenu = (ImageView) findViewById(R.id.mimenu);


        btnMimenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the menu screen and uses a left slide animation in place of the default
                // transition.
                Intent intentMenu = new Intent(getApplicationContext(), MiMenu.class);
                startActivity(intentMenu);

                overridePendingTransition(R.anim.trans_left_out, R.anim.trans_left_in);



            }
        });
        final SearchView buscador = (SearchView) findViewById(R.id.buscadorfull);
        // Keeps the search field expanded instead of collapsed to an icon.
        buscador.setIconifiedByDefault(false);

        buscador.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {


            }
        });

        buscador.setOnQueryTextListener(new SearchView.OnQueryTextListener() {


            @Override
            public boolean onQueryTextSubmit(String cTxt) {
                // Queries shorter than two characters are ignored. A longer query is appended to
                // the "~"-separated history, so "ai" and then "5g" give "ai~5g".
                if (cTxt.length() > 1) {

                    if(cTodosLosFiltros.isEmpty()){
                        cTodosLosFiltros=cTxt;
                    }else{
                        cTodosLosFiltros=cTodosLosFiltros+"~"+cTxt;

                    }

                    // Both preferences are committed before the chips are rebuilt and before the
                    // tab flip, so the first tab reads the new filter when it is selected again.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("filtro", cTxt).commit();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("todoslosfiltros", cTodosLosFiltros).commit();
                    ArmoSelectorDeFiltros();

                    // "1000" is the start position the main search writes, while the coupon search
                    // and category chips write "6".
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("arrancaen", "1000").commit();
                    tabHost.setCurrentTab(1);
                    tabHost.setCurrentTab(0);
                }
                return true;
            }

            public void callSearch(String query) {

            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone triggers nothing; only a submit applies the main filter.
                return true;
            }
        });

        // Hiding the soft keyboard and clearing focus keeps the expanded search field from opening
        // the keyboard when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        buscador.clearFocus();

        final SearchView buscadorCupones = (SearchView) findViewById(R.id.buscadorfullcupones);
        buscadorCupones.setIconifiedByDefault(false);

        buscadorCupones.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        buscadorCupones.setOnQueryTextListener(new SearchView.OnQueryTextListener() {


            @Override
            public boolean onQueryTextSubmit(String cTxt) {
                // Coupon queries need at least two characters. Unlike the main search, they are
                // not added to the chip history.
                if (cTxt.length() > 1) {

                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("filtroCupones", cTxt).commit();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("arrancaen", "6").commit();
                    tabHost.setCurrentTab(1);
                    tabHost.setCurrentTab(0);
                }
                return true;
            }

            public void callSearch(String query) {

            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (TextUtils.isEmpty(s)) {
                    // Search text is empty, reset the filter
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("filtroCupones", "").commit();
                    // Clearing the coupon search also reloads the first tab with start position
                    // "6", so the full coupon list comes back.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("arrancaen", "6").commit();
                    tabHost.setCurrentTab(1);
                    tabHost.setCurrentTab(0);
                }
                return true;
            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        buscadorCupones.clearFocus();

        Resources resources = getResources();
        // Fetched again after the second setContentView, so later calls work with the current
        // host.
        tabHost = getTabHost();

        // Each tab hosts a NoticiasActivity. CLEAR_TOP drops any activity above an existing
        // instance when that tab's intent is launched.
        Intent intentNoticias = new Intent().setClass(this, NoticiasActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TabHost.TabSpec tabSpecNoticias = tabHost
                .newTabSpec("noticias")
                .setIndicator("Noticias",
                        resources.getDrawable(R.drawable.solapa))
                .setContent(intentNoticias);
        // The first tab's indicator is replaced by the custom view from getTabIndicator, so the
        // label and icon passed to setIndicator above are not shown.
        tabSpecNoticias.setIndicator(getTabIndicator(tabHost.getContext(), "Noticias"));
        tabHost.addTab(tabSpecNoticias);


        Intent intentClima = new Intent().setClass(this, NoticiasActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TabHost.TabSpec tabSpecClima = tabHost
                .newTabSpec("Clima")
                .setIndicator("Clima",
                        resources.getDrawable(R.drawable.solapa))
                .setContent(intentClima);
        tabSpecClima.setIndicator(getTabIndicator(tabHost.getContext(), "Clima"));
        // Tab index 1, which the refresh pattern elsewhere selects before going back to index 0.
        tabHost.addTab(tabSpecClima);

        // The interests and location specs are built with custom indicators but are never passed
        // to addTab, so the widget holds two tabs.
        Intent tabIntereses = new Intent().setClass(this, NoticiasActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TabHost.TabSpec tabSpecInteres = tabHost
                .newTabSpec("intereses")
                .setIndicator("Intereses",
                        resources.getDrawable(R.drawable.check))
                .setContent(tabIntereses);
        tabSpecInteres.setIndicator(getTabIndicator(tabHost.getContext(), "Intereses"));


        Intent tabCupones = new Intent().setClass(this, NoticiasActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TabHost.TabSpec tabSpecCupones = tabHost
                .newTabSpec("Ubicacion")
                .setIndicator("",
                        resources.getDrawable(R.drawable.geo2))
                .setContent(tabCupones);



        tabSpecCupones.setIndicator(getTabIndicator(tabHost.getContext(), "Ubicación"));



        // Wires the interest buttons and then the search chips. The chips use the history loaded
        // into cTodosLosFiltros above.
        ArmoSelectorDeIntereses();
        ArmoSelectorDeFiltros();



        Typeface.createFromAsset(getAssets(), "fonts/AvenirLTStd-Medium.otf");
        // Sets every tab label to 14 dip. The lookup relies on each indicator containing
        // R.id.textView, which getTabIndicator guarantees.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.textView);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Selecting tab 0 last makes the news tab the visible one when the screen is built.
        tabHost.setCurrentTab(0);

    }

    /**
     * Rebuilds the scrolling row of filter chips from the "~"-separated history. Each entry gets a
     * label chip, an X chip and a spacer. An empty history leaves the row as it is, so it is not
     * cleared.
     */
    public void ArmoSelectorDeFiltros() {

        if (!cTodosLosFiltros.isEmpty()) {

            String[] aFiltros = cTodosLosFiltros.split("~");

            btnFiltro = new TextView[aFiltros.length];
            btnFiltroCancel = new TextView[aFiltros.length];
            TextView[] btnFiltroEspacio = new TextView[aFiltros.length];




            LinearLayout innerLay = (LinearLayout) findViewById(R.id.innerLay);
            innerLay.removeAllViews();

            final SearchView buscador = (SearchView) findViewById(R.id.buscadorfull);

            // Iterates from the newest entry to the oldest, so the most recent search appears
            // leftmost. Example: "ai~5g" shows 5g first and ai second.
            for (int i = aFiltros.length-1; i >= 0; i--) {

                final String cFiltro = aFiltros[i];

                btnFiltro[i] = new TextView(this);
                btnFiltro[i].setText("  " +aFiltros[i]+ "  ");
                btnFiltro[i].setBackgroundResource(R.drawable.borderbotonaltofiltro);
                btnFiltro[i].setHint(aFiltros[i]);
                btnFiltro[i].setGravity(Gravity.CENTER);
                btnFiltro[i].setPadding(15, 15, 15, 15);
                btnFiltro[i].setTextColor(Color.WHITE);
                btnFiltro[i].setTextSize(15);

                btnFiltro[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a chip puts its text into the search field without submitting
                        // it. The filter is then applied directly through preferences and the tab
                        // flip.
                        buscador.setQuery(cFiltro,false);


                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("filtro", cFiltro).commit();
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("arrancaen", "1000").commit();

                        tabHost.setCurrentTab(1);
                        tabHost.setCurrentTab(0);

                    }
                });
                innerLay.addView(btnFiltro[i]);


                btnFiltroCancel[i] = new TextView(this);
                btnFiltroCancel[i].setBackgroundResource(R.drawable.borderbotonaltofiltrocancel);
                btnFiltroCancel[i].setTextColor(Color.WHITE);
                btnFiltroCancel[i].setTextSize(15);
                btnFiltroCancel[i].setText(" X ");

                btnFiltroCancel[i].setPadding(15, 15, 15, 15);

                // A final copy of the index is captured so that each X chip removes its own three
                // views.
                final int posicion = i;
                btnFiltroCancel[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        innerLay.removeView(btnFiltro[posicion]);
                        innerLay.removeView(btnFiltroCancel[posicion]);
                        innerLay.removeView(btnFiltroEspacio[posicion]);

                        // The history is rebuilt from the current string rather than from
                        // aFiltros. List.remove drops only the first equal entry, so a duplicated
                        // query loses one occurrence per tap.
                        List<String> quedan = new ArrayList<>(Arrays.asList(cTodosLosFiltros.split("~")));
                        quedan.remove(aFiltros[posicion]);
                        cTodosLosFiltros = TextUtils.join("~", quedan);



                        // The active filter is cleared, but no tab flip follows, so the list
                        // refreshes the next time the tab is reloaded.
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("filtro", "").commit();
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("todoslosfiltros", cTodosLosFiltros).commit();


                    }
                });
                innerLay.addView(btnFiltroCancel[i]);


                btnFiltroEspacio[i] = new TextView(this);
                btnFiltroEspacio[i].setWidth(15);
                innerLay.addView(btnFiltroEspacio[i]);

            }
        }

    }

    public void ArmoSelectorDeCategoriasCupones() {

        LinearLayout innerLay = (LinearLayout) findViewById(R.id.innerLaycategoriascupones);
        innerLay.removeAllViews();

        String cCategoriaActual = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("filtrocategoriacupon", "");


        TextView btnTodos = new TextView(this);
        btnTodos.setText("  Todos  ");
        if (cCategoriaActual.isEmpty()) {
            btnTodos.setBackgroundResource(R.drawable.borderbotonaltocategoriacuponselect);
        } else {
            btnTodos.setBackgroundResource(R.drawable.borderbotonaltocategoriacupon);
        }


        btnTodos.setHint("  Todos  ");
        btnTodos.setGravity(Gravity.CENTER);
        btnTodos.setPadding(15, 15, 15, 15);
        btnTodos.setTextColor(Color.WHITE);
        btnTodos.setTextSize(15);

        btnTodos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("filtrocategoriacupon", "").commit();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("arrancaen", "6").commit();
                tabHost.setCurrentTab(1);
                tabHost.setCurrentTab(0);
            }
        });
        TextView btnFiltroEspacio = new TextView(this);

        innerLay.addView(btnTodos);

        btnFiltroEspacio.setWidth(25);
        innerLay.addView(btnFiltroEspacio);


        btnFiltro = new TextView[nCantRegistrosCategoriasCupones];


        TextView[] btnFiltroEspacio1 = new TextView[nCantRegistrosCategoriasCupones];

        final SearchView buscadorCupones = (SearchView) findViewById(R.id.buscadorfullcupones);

        for (int i = 0; i < nCantRegistrosCategoriasCupones; i++) {

            // The label is the third "~" field of each record. For example, "a~b~c" gives "c". A
            // record with fewer fields throws here.
            final String cCategoria = K_REG_CATEGORIAS_CUPONES[i].split("~")[2];


            btnFiltro[i] = new TextView(this);
            btnFiltro[i].setText("  " + cCategoria + "  ");

            btnFiltro[i].setBackgroundResource(R.drawable.borderbotonaltocategoriacupon);
            // The highlight is decided by exact text equality with the stored category.
            if (cCategoria.equals(cCategoriaActual)) {
                btnFiltro[i].setBackgroundResource(R.drawable.borderbotonaltocategoriacuponselect);
            }

            btnFiltro[i].setHint(cCategoria);
            btnFiltro[i].setGravity(Gravity.CENTER);
            btnFiltro[i].setPadding(15, 15, 15, 15);
            btnFiltro[i].setTextColor(Color.WHITE);
            btnFiltro[i].setTextSize(15);

            btnFiltro[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The category name itself is stored, and that is what the highlight check
                    // compares against when the row is rebuilt.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("filtrocategoriacupon", cCategoria).commit();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("arrancaen", "6").commit();
                    tabHost.setCurrentTab(1);
                    tabHost.setCurrentTab(0);
                }
            });
            innerLay.addView(btnFiltro[i]);


            btnFiltroEspacio1[i] = new TextView(this);
            btnFiltroEspacio1[i].setWidth(15);
            innerLay.addView(btnFiltroEspacio1[i]);
        }

    }


    /**
     * Looks up the Google Play services advertising id off the main thread and saves it as
     * DEVICE_ID.
     */
    public void getAdId() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String adId = "";
                AdvertisingIdClient.Info adInfo = null;
                try {
                    // The failure cases only log. adInfo then stays null, and the call below
                    // throws and is caught, so the result is "".
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) { /* Google Play services is not available entirely. */
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    adId = adInfo.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return adId;



            }
            @Override
            protected void onPostExecute(String adId) {
                // onPostExecute runs on the main thread. An empty result is also saved, so the
                // next PasoAPantalla sees an empty DEVICE_ID and tries the lookup again.
                cAdId = adId;
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("DEVICE_ID", cAdId).commit();
            }
        }.execute();
    }


    /**
     * Runs PedirConfiguracionServer on a new thread. The runnable posted back to the main thread
     * afterwards is empty, so nothing on screen waits for the config.
     */
    public void CargoConfig() {

        final Handler hdl = new Handler();

        Thread t = new Thread(new Runnable() {

            public void run() {


                PedirConfiguracionServer();


                hdl.post(new Runnable() {

                    public void run() {
                    }
                });
            }
        });

        t.start();
    }


    /**
     * Reads up to seven lines of remote configuration. Each line is applied only if present. A
     * missing line leaves the current value, and a malformed one throws, which sets K_SIN_SERVER,
     * while values already assigned earlier in the call are kept.
     */
    public void PedirConfiguracionServer() {
        try {
             String ultimoCaracterAdId ="";

            if (!cAdId.isEmpty()){
                // Only the last character of the advertising id is sent. If the id is still empty,
                // an empty string is sent.
                ultimoCaracterAdId = cAdId.substring(cAdId.length() - 1).toUpperCase();
            }


            String cServer=getResources().getString(R.string.configserver);
            HttpPost httpPost = new HttpPost(cServer+"/configsvr_tecno_v4.php");
            HttpParams httpParams = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(httpParams, 7000);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            try {
                List nameValuePairs = new ArrayList(3);
                nameValuePairs.add(new BasicNameValuePair("t", "YOUR_CONFIG_SERVER_TOKEN"));
                nameValuePairs.add(new BasicNameValuePair("id", ultimoCaracterAdId));


                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);

                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();


                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String linea1= reader.readLine();
                if(linea1!=null){
                    String [] datos= linea1.split("~");
                    K_SERVER_NOTICIAS=datos[0];
                    K_SERVER_DOLAR=datos[1];
                    K_SERVER_CLIMA=datos[2];
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("k_server_noticias",K_SERVER_NOTICIAS).commit();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("k_server_dolar",K_SERVER_DOLAR).commit();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("k_server_clima",K_SERVER_CLIMA).commit();
                    K_SIN_SERVER=false;
                }

                String linea2= reader.readLine();
                if(linea2!=null){
                    K_SERVER_TIRA_INTERESES=linea2;
                }

                String linea3= reader.readLine();
                if(linea3!=null){
                    K_SERVER_TIRA_RSS=linea3;
                }

                String linea4= reader.readLine();
                if(linea4!=null){
                    K_SERVER_TIRA_FUENTES=linea4;
                }

                String linea5= reader.readLine();
                if(linea5!=null){
                    nLimiteCadaCuantoFull=Integer.valueOf(linea5);
                }


                String linea6= reader.readLine();
                if(linea6!=null){
                   nLimiteCadaCuantoFullSplash=Integer.valueOf(linea6);
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("nLimiteCadaCuantoFullSplash",nLimiteCadaCuantoFullSplash).commit();
                }

                String linea7= reader.readLine();
                if(linea7!=null){
                    String [] datos= linea7.split("~");
                    K_MUESTRO_CYVATRO=datos[0];
                    K_ID_CYVATRO=datos[1];
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("K_MUESTRO_CYVATRO",K_MUESTRO_CYVATRO).commit();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("K_ID_CYVATRO",K_ID_CYVATRO).commit();
                }



                reader.close();
            } catch (ConnectTimeoutException e) {
                // Each failure type marks the app as having no server. These assignments all do
                // the same thing; only the outer catch also logs the message.
                K_SIN_SERVER=true;

            } catch (ClientProtocolException e) {
                K_SIN_SERVER=true;

            } catch (IOException e) {
                K_SIN_SERVER=true;

            } catch (Exception e) {
                K_SIN_SERVER=true;

            }
        } catch (Exception e) {
            K_SIN_SERVER=true;
            Log.d("server ","server NO "+e.getMessage());
        }

    }



    public List<Object> getRecyclerViewItems() {
        return mRecyclerViewItems;
    }

    /**
     * Creates the position banners from the banner order, loads the banner-exchange ad, and builds
     * the interstitial. It also decides whether a splash interstitial is due on this start. It
     * must run after the orders have been loaded from preferences in onCreate.
     */
    public void CargoAds(){

        // After a notification launch, network 1 is put first. The static string itself is
        // changed, so each later call in the same process prefixes it again. Example: "14,1"
        // becomes "1,14,1".
        if (lists.k_vengo_de_noti){
            K_ORDEN_ADNETWORKS_BANNERS="1,"+K_ORDEN_ADNETWORKS_BANNERS;
        }

        String [] sAdApGroup = K_ORDEN_ADNETWORKS_BANNERS.split(",");
        int [] nAdApGroup = new int[sAdApGroup.length];
        // Every element must be an integer. An empty or non-numeric element throws
        // NumberFormatException, and that ends the method here.
        for (int i = 0; i < sAdApGroup.length; i++) { nAdApGroup[i] = Integer.parseInt(sAdApGroup[i]); }
        miBannerPos1 = new BBAdsBanner(this, nAdApGroup, null, 0);
        miBannerPos1.load();

        if (lists.k_vengo_de_noti){
            // Only for notification launches: when the first banner loads, the story screen opened
            // by onCreate is told to show its ads.
            miBannerPos1.setBBAdsListener(new BBAdsBanner.BBAdsListener() {
                              @Override
                              public void onBBAdsAdLoad(String network) {
                                  PreMuestraContenido.MuestroAds();

                              }
                              @Override
                              public void onBBAdsAdFaildeToLoad(String network) {

                              }
                               @Override
                              public void onBBAdsAdShown(String network) {

                                 }
                                 @Override
                                 public void onBBAdsAdClose(String network) {

                                 }
                                 @Override
                                 public void onBBAdsAdClick(String network) {}

                             }
            );
        }

        // All the remaining slots share the same order array and start loading immediately.
        miBannerPos2 = new BBAdsBanner(this, nAdApGroup, null, 0);
        miBannerPos2.load();
        miBannerPos21 = new BBAdsBanner(this, nAdApGroup, null, 0);
        miBannerPos21.load();

        miBannerPos31 = new BBAdsBanner(this, nAdApGroup, null, 0);
        miBannerPos31.load();

        miBannerPos41 = new BBAdsBanner(this, nAdApGroup, null, 0);
        miBannerPos41.load();

        miBannerPos51 = new BBAdsBanner(this, nAdApGroup, null, 0);
        miBannerPos51.load();

        miBannerOtrasPantallas = new BBAdsBanner(this, nAdApGroup, null, 0);
        miBannerOtrasPantallas.load();

        BANNERS_Positions="2,7,14";
        BANNERS_APositions = new String[10];

        String [] sPositionsBanners = BANNERS_Positions.split(",");
        // Copies the three positions into a ten-slot array. The remaining slots stay null.
        for(int i=0;i<sPositionsBanners.length;i++) {
            BANNERS_APositions[i]=sPositionsBanners[i];
        }

        //Banner Exchange


        miBannerExchange = new com.draravel.sdk.android.view.banner.BBAdsBanner(this, "YOUR_BBADS_APP_ID");
        miBannerExchange.setAdSize(AdSize.BANNER_300x250);
        try {
            // The NameNotFoundException from loadAd is swallowed, so a failed exchange load shows
            // up only through its listener.
            miBannerExchange.loadAd();
        } catch (PackageManager.NameNotFoundException e) {
        }
        miBannerExchange.setListener(new com.draravel.sdk.android.view.banner.BBAdsBanner.BBAdsBannerListener() {
                                         @Override
                                         public void onBannerLoaded(com.draravel.sdk.android.view.banner.BBAdsBanner banner) {
                                             Log.v("BBAdsBannerExchange ", " BBAdsBannerExchange: onBannerLoaded");
                                         }
                                         @Override
                                         public void onBannerLoadFailed(com.draravel.sdk.android.view.banner.BBAdsBanner banner, String message) {
                                             Log.v("BBAdsBannerExchange ", " BBAdsBannerExchange: onBannerLoadFailed " + message);

                                         }

                                         @Override
                                         public void onBannerClicked(com.draravel.sdk.android.view.banner.BBAdsBanner banner) {
                                             Log.v("BBAdsBannerExchange ", " BBAdsBannerExchange: onBannerClicked");
                                         }
                                     }
        );


        String [] sAdNetworkGroup = K_ORDEN_ADNETWORKS.split(",");
        int [] nAdNetworkGroup = new int[sAdNetworkGroup.length];
        for (int i = 0; i < sAdNetworkGroup.length; i++) { nAdNetworkGroup[i] = Integer.parseInt(sAdNetworkGroup[i]); }
        // The general interstitial uses the full network order and starts loading right away.
        // DameNoticiasServerFull can update its order later.
        miAdInterstitial = new BBAdsInterstitial(this, nAdNetworkGroup);
        miAdInterstitial.inicialize();
        miAdInterstitial.loadAd();
        boolean subido=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("subiContador",false);
        // Runs once per install: a returning user's splash counter is set to 10, well above the
        // default limit of 3, so the splash ad becomes due. subiContador then blocks the step from
        // running again.
        if (esRecurrente&&!subido) {
            nCadaCuantoFullSplash=10;
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("nCadaCuantoFullSplash", nCadaCuantoFullSplash).commit();
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("subiContador", true).commit();
        }

        nCadaCuantoFullSplash=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("nCadaCuantoFullSplash",0);
        nLimiteCadaCuantoFullSplash=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("nLimiteCadaCuantoFullSplash",3);
        Log.d("cada cuanto","cada cuanto "+nCadaCuantoFullSplash+" "+nLimiteCadaCuantoFullSplash);
        // The test is strictly greater than. With limit 3, a counter of 3 is not enough, while 4
        // is. Notification launches never get the splash ad.
        if (nCadaCuantoFullSplash>nLimiteCadaCuantoFullSplash&&!k_vengo_de_noti){
            miAdInterstitialSplash = new BBAdsInterstitial(this, nAdNetworkGroup);
            miAdInterstitialSplash.setBBAdsListener(new BBAdsInterstitial.BBAdsListener() {
                @Override
                public void onBBAdsAdLoad(String network) {

                }

                @Override
                public void onBBAdsAdFaildeToLoad(String network) {

                }

                @Override
                public void onBBAdsAdShown(String network) {

                }

                @Override
                public void onBBAdsAdClose(String network) {

                }

                @Override
                public void onBBAdsAdClick(String network) {

                }
            });
            miAdInterstitialSplash.inicialize();
            miAdInterstitialSplash.loadAd();
            // Tells the delayed splash runnable to show this ad. That runnable only exists on the
            // download path, and the counter is reset there when the ad is shown.
            deboMostrarInterstitialSplash=true;
        }

    }


    /**
     * Loads fuentes.txt into the FUE arrays. The file is a count line followed by
     * "id;name;latlong;flag" records. The count sizes the arrays, and nCantFuentes ends up as the
     * number of records read.
     */
    public void CargoFuentes() {
        String Quedo = "";
        File nArchoFuentes = new File(getFilesDir().getParent() + "/files/", "fuentes.txt");
        try {
            FileReader fr = new FileReader(nArchoFuentes);
            BufferedReader br = new BufferedReader(fr);
            String c;
            c = br.readLine();

            // A missing file or bad count throws, and the empty catch leaves the arrays as they
            // were before the call.
            nCantFuentes = Integer.valueOf(c);
            FUEnId = new int[nCantFuentes];
            FUEcNombre = new String[nCantFuentes];
            FUEcLatLong = new String[nCantFuentes];
            FUEcSeleccionada = new String[nCantFuentes];

            c = br.readLine();
            String[] campos = c.split(";");
            FUEnId[0] = Integer.valueOf(campos[0]);
            FUEcNombre[0] = campos[1];
            FUEcLatLong[0] = campos[2];
            FUEcSeleccionada[0] = campos[3];

            // Quedo collects selected ids in the same "1,2," style and then drops the trailing
            // comma.
            if( FUEcSeleccionada[0].equals("S")){
                Quedo+=FUEnId[0]+",";
            }


            int nPos = 1;
            // The header count bounds the arrays. A surplus record throws, reading stops, and
            // nCantFuentes stays at the header value.
            while (c != null) {
                c = br.readLine();


                if (c != null) {
                    campos = c.split(";");
                    FUEnId[nPos] = Integer.valueOf(campos[0]);
                    FUEcNombre[nPos] = campos[1];
                    FUEcLatLong[nPos] = campos[2];
                    FUEcSeleccionada[nPos] = campos[3];
                    if( FUEcSeleccionada[nPos].equals("S")){
                        Quedo+=FUEnId[nPos]+",";
                    }
                    nPos++;
                }


            }

            Quedo =  Quedo.substring(0,Quedo.length()-1);

            nCantFuentes = nPos;

            br.close();

        } catch (Exception e) {
        }
    }


    /**
     * Connects the five top buttons to pages 0 to 4 of the NoticiasActivity pager. The page index
     * is also kept in nBotonActual.
     */
    public void ArmoSelectorDeIntereses() {

        LinearLayout[] IntereBtn = new LinearLayout[5];
        IntereBtn[0] = (LinearLayout) findViewById(R.id.notatop);
        IntereBtn[1] = (LinearLayout) findViewById(R.id.movilestop);
        IntereBtn[2] = (LinearLayout) findViewById(R.id.trendstop);
        IntereBtn[3] = (LinearLayout) findViewById(R.id.gadgettop);
        IntereBtn[4] = (LinearLayout) findViewById(R.id.vistatop);



        for (int i = 0; i < 5; i++) {

            final int posicion = i;
            IntereBtn[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nBotonActual = posicion;

                    // Uses the static pager in NoticiasActivity, which has to exist by the time a
                    // button is tapped.
                    NoticiasActivity.vp.setCurrentItem(nBotonActual);

                }
            });



        }

    }




    /**
     * Fills four fixed interests, all selected. This gives the request in DameNoticiasServerFull
     * the interest list "1,2,3,4".
     */
    public void CargoIntereses() {

            nCantIntereses = 4;
            INTnId = new int[4];
            INTcNombre = new String[4];
            INTcSeleccionada = new String[4];


            INTnId[0] = 1;
            INTcNombre[0] = "Tecno";
            INTcSeleccionada[0] = "S";

            INTnId[1] = 2;
            INTcNombre[1] = "Móviles";
            INTcSeleccionada[1] = "S";

        INTnId[2] = 3;
        INTcNombre[2] = "Trends";
        INTcSeleccionada[2] = "S";

        INTnId[3] = 4;
        INTcNombre[3] = "Gadgets";
        INTcSeleccionada[3] = "S";



    }


    /**
     * Selects the tab with the given index in the shared host.
     */
    public void switchTab(int tab) {
        tabHost.setCurrentTab(tab);

    }

    /**
     * Inflates the custom tab layout without a parent and sets its text. PasoAPantalla relies on
     * the R.id.textView inside it to resize the labels.
     */
    private View getTabIndicator(Context context, String title) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        tv.setText(title);
        return view;
    }

    /**
     * Province setup for the first install, which runs CargoProvincias.
     */
    public void PredefinoGeo() {
        CargoProvincias();
    }


    /**
     * Reads provincias.txt in the same count-plus-records format as the sources, marks any
     * province within 30 km as selected, and writes the list back. A selection found here is
     * therefore saved in the file.
     */
    public void CargoProvincias(){
        File nArchoProvincias = new File(getFilesDir().getParent() + "/files/", "provincias.txt");

        try {


            FileReader fr = new FileReader(nArchoProvincias);
            BufferedReader br = new BufferedReader(fr);
            String c;
            nCantProvincias=Integer.valueOf(br.readLine());
            PROVnId=new int[nCantProvincias];
            PROVcNombre=new String[nCantProvincias];
            PROVcLatLong=new String[nCantProvincias];
            PROVcSeleccionada=new String[nCantProvincias];
            c=br.readLine();

            String[] campos = c.split(";");
            PROVnId[0]=Integer.valueOf(campos[0]);
            PROVcNombre[0]=campos[1];
            PROVcLatLong[0]=campos[2];
            PROVcSeleccionada[0] =campos[3];
            // This check can only set a flag to "S". A province already selected in the file stays
            // selected even when it is far away.
            if (EstaCercaDeMi(campos[2])){
                PROVcSeleccionada[0] ="S";
            }
            Log.d("archivo ","archivo "+c);

            int nPos=1;
            while (c != null) {
                c=br.readLine();



                if(c!=null){
                    campos = c.split(";");
                    PROVnId[nPos]=Integer.valueOf(campos[0]);
                    PROVcNombre[nPos]=campos[1];
                    PROVcLatLong[nPos]=campos[2];
                    PROVcSeleccionada[nPos] = campos[3];
                    if (EstaCercaDeMi(campos[2])){
                        PROVcSeleccionada[nPos] ="S";
                    }
                    Log.d("archivo en inicio","archivo en inicio"+c);
                    nPos++;
                }


            }

            nCantProvincias=nPos;

            br.close();

            // Saving happens only when the whole read succeeded. Any exception skips it, and the
            // file stays untouched.
            GuardoProvincias();

        } catch (Exception e){
        }
    }


    /**
     * Parses "lat,long" and returns true when that point is less than 30000 m (30 km) from
     * cLat/cLong. A missing field, a value that is not a number, or an empty current position all
     * give false.
     */
    public boolean EstaCercaDeMi(String unasLatLong){
        boolean resulto=false;
        try{
            String []  aLatLong=unasLatLong.split(",");
            double nLat=Double.valueOf(aLatLong[0]);
            double nLong=Double.valueOf(aLatLong[1]);

            Location pos1 = new Location("");
            pos1.setLatitude(nLat);
            pos1.setLongitude(nLong);

            Location pos2 = new Location("");
            pos2.setLatitude(Double.valueOf(cLat));
            pos2.setLongitude(Double.valueOf(cLong));

            // Location.distanceTo returns meters, which is why the limit is written as 30000.
            float distance = dameDistancia(pos1,pos2);
            if(distance<30000.0f){
                resulto=true;
            }

        }catch (Exception e){

        }
        return resulto;
    }

    /**
     * Writes the count line and then one "id;name;latlong;flag" record per province with CRLF
     * endings, which is the format CargoProvincias reads. Write errors are ignored.
     */
    public void GuardoProvincias(){
        File nArchoProvincias = new File(getFilesDir().getParent() + "/files/", "provincias.txt");

        try {

            FileWriter fw = new FileWriter(nArchoProvincias);
            BufferedWriter bw = new BufferedWriter(fw);

            bw.write(nCantProvincias+ "\r\n");

            for(int n=0;n<nCantProvincias;n++){
                bw.write(PROVnId[n]+";"+PROVcNombre[n]+";"+PROVcLatLong[n]+";"+PROVcSeleccionada[n] + "\r\n");
            }

            bw.close();
        } catch (Exception e){}
    }


    /**
     * Straight-line distance in meters between the two points, as given by Location.distanceTo.
     */
    public float dameDistancia(Location A, Location B){
        return A.distanceTo(B);
    }


    /**
     * Requests network fixes at most every 60 seconds, with no minimum distance, delivered to
     * mLocationListener. The argument is not used.
     */
    public void dameMiUbicacion(int provProvee){
            try {
                    if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

                        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0, mLocationListener);
                    }


                    // The flag is set whether or not the provider was enabled. onDestroy then
                    // calls removeUpdates, which is harmless for a listener that was never
                    // registered.
                    k_prendi_listener=true;

            } catch (Exception e) {
                  // A SecurityException from missing location permission ends up here, and it is
                  // only logged.
                  Log.d("latlong ubicandome ","latlong "+e.getMessage());

            }
    }

    boolean k_prendi_listener=false;

    /**
     * Seeds five data files with fixed content, each rewritten from scratch. The files are
     * sources, interests, interest texts, provinces and feeds. One 200-slot array is reused for
     * all of them, and each section restarts at slot 0, so only the lines written for that section
     * are used.
     */
    public void CreoArchivos() {
        //**************************************************************************
        //FUENTES
        //**************************************************************************

        String [] aTextos=new String[200];
        String cLinea="";int nPosicion=0;

         nPosicion=0;
         // Header line with the record count. CargoFuentes uses it to size its arrays, so it has
         // to match the 67 records below.
         cLinea="67";aTextos[nPosicion]=cLinea;nPosicion++;
        int nI=1;
        cLinea="1;Exitoina;0,0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="2;Caras;0,0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="3;Decoracion 2.0;0,0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="4;Telva;0,0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="5;Sophia Online;0,0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="6;La Nacion;0,0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="7;La Nacion Espectaculos;0,0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="8;Pronto ;0,0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="9;Pronto Moda;0,0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="10;Teleshow;0,0;N";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="11;Para ti;0,0;N";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="12;Para ti Deco;0,0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="13;S.O. Deco;0,0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="14;Elle;0,0;N";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="15;Hola;0,0;N";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="16;Clarin;0,0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="17;Look;0,0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="18;Xataka;0,0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="19;Ole;0,0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="20;twitter;0,0;N";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="21;Perfil Tecno;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
   cLinea="22;Telam Tecno;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="23;Buzzfeed Tech;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="24;TecnoPunta;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
   cLinea="25;Android4All;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="26;Applesfera;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="27;Hipertextual;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="28;Mouse;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="29;Gizmodo;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="30;Engadget;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="31;PcWorld;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="32;PcMagazine;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="33;ActualidadGadget;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="34;CNet;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="35;Codigo Geek;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="36;My Leitmotiv;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="37;MCdM;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="38;Decofilia;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="39;El Jardin;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="40;Dintelo;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="41;Hola Decoración;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="42;Boho Chic Style;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="43;Decor & Me;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="44;Decoración y Mobiliario;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="45;Mil Ideas;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="46;Casa Original;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="47;Casas Molonas;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="48;Decora tu alma;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="49;Boho Deco Chic;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="50;Facilísimo;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="51;Conexión Moda;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="52;Fashion Network;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="53;Moda Punta;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="54;Esther Palma;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="55;Nosotras Moda;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="56;De Moda y Belleza;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="57;Clara;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="58;Marca Internacional;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="59;As.com;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="60;Sports;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="61;El Androide Libre;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="62;Pro Android;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="63;Diron Byte;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="64;Red Users;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="65;Silicon.Es;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="66;Oh My Geek;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="67;Un geek en Colombia;0;0;S";aTextos[nPosicion]=cLinea;nPosicion++;


        File nArchoFuentes = new File(getFilesDir().getParent() + "/files/", "fuentes.txt");
        try {
            FileWriter fw = new FileWriter(nArchoFuentes);
            BufferedWriter bw = new BufferedWriter(fw);

            // nI + 66 is 67, so slots 0 to 67 are written: the header plus all 67 records.
            for(int i=0;i<=nI+66;i++){
                bw.write(aTextos[i]+ "\r\n");
            }

            bw.close();
        } catch (Exception e) {
        }

        //**************************************************************************
        //INTERESES
        //**************************************************************************

        nPosicion=0;
         // Header "4" followed by four records; the loop bound nI + 3 = 4 writes slots 0 to 4.
         cLinea="4";aTextos[nPosicion]=cLinea;nPosicion++;

        nI=1;
        cLinea="1;Tecno;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="2;Móviles;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="3;Trends;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="4;Gadgets;S";aTextos[nPosicion]=cLinea;nPosicion++;


        File nArchoIntereses = new File(getFilesDir().getParent() + "/files/", "intereses.txt");
        try {
            FileWriter fw = new FileWriter(nArchoIntereses);
            BufferedWriter bw = new BufferedWriter(fw);

            for(int i=0;i<=nI+3;i++){
                bw.write(aTextos[i]+ "\r\n");
            }

            bw.close();
        } catch (Exception e) {
        }

        //**************************************************************************
        //TEXTO INTERESES
        //**************************************************************************

        nPosicion=0;
         // This file has no header line. The loop writes exactly the two entries.
         cLinea="1;gente";aTextos[nPosicion]=cLinea;nPosicion++;

        cLinea="3;deco";aTextos[nPosicion]=cLinea;nPosicion++;


        File nArchoTextoIntereses = new File(getFilesDir().getParent() + "/files/", "interesesstring.txt");
        try {
            FileWriter fw = new FileWriter(nArchoTextoIntereses);
            BufferedWriter bw = new BufferedWriter(fw);

            for(int i=0;i<nPosicion;i++){
                bw.write(aTextos[i]+ "\r\n");
            }

            bw.close();
        } catch (Exception e) {
        }

        //**************************************************************************
        //PROVINCIAS
        //**************************************************************************
         nPosicion=0;
         // A single province with a "0,0" position. It ends up selected by its own "S" flag, or
         // when a later nearness check finds the device within 30 km of that point.
         cLinea="1";aTextos[nPosicion]=cLinea;nPosicion++;

        nI=1;
        cLinea="1;TecnoNews;0,0;S";aTextos[nPosicion]=cLinea;nPosicion++;


        File nArchoProvincias = new File(getFilesDir().getParent() + "/files/", "provincias.txt");
        try {
            FileWriter fw = new FileWriter(nArchoProvincias);
            BufferedWriter bw = new BufferedWriter(fw);

            for(int i=0;i<nPosicion;i++){
                bw.write(aTextos[i]+ "\r\n");
            }

            bw.close();
        } catch (Exception e) {
        }


        //**************************************************************************
        //RSS
        //**************************************************************************


         nPosicion=0;
         // Feed records: an id, the feed address, a source id that matches a record in
         // fuentes.txt, a value from 1 to 4 (the range of the interest ids), and the flag.
         cLinea="1;http://feeds.weblogssl.com/xataka2;18;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
         cLinea="2;https://www.clarin.com/rss/tecnologia/;16;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="4;http://contenidos.lanacion.com.ar/herramientas/rss/categoria_id=432;6;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="9;http://www.perfil.com/rss/tecnologia.xml;21;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
         cLinea="10;https://www.telam.com.ar/rss2/tecnologia.xml;22;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
      cLinea="12;https://www.tecnopunta.es/rss/ultimasNoticias/;24;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="13;http://feeds.feedburner.com/Andro4all?format=xml;25;2;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="14;http://feeds.weblogssl.com/applesfera;26;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="15;https://hipertextual.com/mobile/feed;27;2;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="16;http://mouse.latercera.com/category/tecnologia/feed/;28;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="17;https://es.gizmodo.com/rss/c/tecnologia;29;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="18;https://www.engadget.com/rss.xml;30;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="19;http://www.pcworldenespanol.com/feed/;31;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="20;https://latam.pcmag.com/feed.xml;32;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="21;https://www.actualidadgadget.com/feed/;33;4;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="22;https://feed.cnet.com/feed/espanolfeed/all;34;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="23;https://www.codigogeek.com/feed/;35;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="50;https://www.tecnopunta.es/rss/seccion/25/;24;2;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="51;https://www.tecnopunta.es/rss/seccion/21/;24;4;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="52;https://www.tecnopunta.es/rss/seccion/24/;24;3;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="53;https://hipertextual.com/startups/feed;27;3;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="54;https://hipertextual.com/tecnologia/feed;27;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="55;https://es.gizmodo.com/rss/;29;3;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="56;https://elandroidelibre.elespanol.com/feed;61;2;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="57;https://www.proandroid.com/feed/;62;2;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="58;https://www.dironbyte.com/feed/;63;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="59;http://www.redusers.com/noticias/feed/;64;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="60;http://www.redusers.com/noticias/category/mobile/feed/;64;2;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="61;https://www.silicon.es/feed;65;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="62;https://www.silicon.es/actualidad/e-enterprise/start-up/feed;65;3;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="63;https://www.silicon.es/actualidad/mobility/mobile-apps/feed;65;2;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="64;https://www.silicon.es/actualidad/mobility/smartphones/feed;65;2;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="65;https://www.silicon.es/actualidad/e-innovation/wearable/feed;65;4;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="66;https://feeds.feedburner.com/ohmygeek;66;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="67;http://www.ungeekencolombia.com/feed/;67;1;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="68;http://www.ungeekencolombia.com/category/gadgets/feed/;67;4;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="69;http://www.ungeekencolombia.com/category/moviles/android/feed/;67;2;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="70;http://www.ungeekencolombia.com/category/moviles/app/feed/;67;2;S";aTextos[nPosicion]=cLinea;nPosicion++;
        cLinea="71;http://www.ungeekencolombia.com/category/moviles/reviews/feed/;67;3;S";aTextos[nPosicion]=cLinea;nPosicion++;


        File nArchoRss = new File(getFilesDir().getParent() + "/files/", "rsss.txt");
        try {
            FileWriter fw = new FileWriter(nArchoRss);
            BufferedWriter bw = new BufferedWriter(fw);

            // There are 39 feed records in slots 0 to 38, so this loop writes every one of them
            // and no header.
            for(int i=0;i<=38;i++){
                bw.write(aTextos[i]+ "\r\n");
            }

            bw.close();
        } catch (Exception e) {
        }

    }

    /**
     * True if either fine or coarse location permission is granted.
     */
    private static boolean hasLocationPermission(Context context) {
        return (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }




    /**
     * Copies an asset folder recursively into toPath, creating the folders as needed. An entry
     * with a dot in its name is treated as a file, and any other entry as a folder. A failure
     * makes the result false, but copying goes on with the remaining entries.
     */
    private static boolean copyAssetFolder(AssetManager assetManager,
                                           String fromAssetPath, String toPath) {
        try {
            String[] files = assetManager.list(fromAssetPath);
            boolean res = true;

            new File(toPath).mkdirs();

            // &= keeps res false after the first failed copy and still runs every later copy.
            for (String file : files)
                if (file.contains("."))
                    res &= copyAsset(assetManager,
                            fromAssetPath + "/" + file,
                            toPath + "/" + file);
                else
                    res &= copyAssetFolder(assetManager,
                            fromAssetPath + "/" + file,
                            toPath + "/" + file);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies one asset to a file path and returns false on any error. Output is flushed before it
     * is closed.
     */
    private static boolean copyAsset(AssetManager assetManager,
                                     String fromAssetPath, String toPath) {
        InputStream in;
        OutputStream out;
        try {
            in = assetManager.open(fromAssetPath);
            // Creates the file if it does not exist. FileOutputStream then truncates an existing
            // file before the copy.
            new File(toPath).createNewFile();
            out = new FileOutputStream(toPath);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Only the bytes actually read are written,
     * so the last partial chunk is not padded. The caller closes both streams.
     */
    private static void copyFile(InputStream in, OutputStream out)
            throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
