/*
 * Shows a preview of one news item passed in by the launching Intent as a tilde-separated string,
 * then fills in up to four related items and places ad banners around them. onCreate binds the
 * preview views directly and starts a background thread. That thread loads source names from a
 * file and interest names from fixed values, then fetches related items from a server and posts
 * back to the UI thread to bind them. A splash covers the content for 2.5 seconds. The static view
 * fields are shared with the static MuestroAds, and both the back key and the back icon go through
 * evaluaBack, which may show one interstitial before finishing.
 */
package com.beltatia.tecnonews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PreMuestraContenido extends Activity {

	  private static final int EDIT_CONTACT = 0;
	  private static final int DELETE_CONTACT = 1;

	  ListAdapter[] adapter;

	 	Bitmap bmap;

		/**
		 * Interstitial used only by the branch of evaluaBack taken when desde is "notiSSS";
		 * nothing in this class assigns it, so it must be set before that branch runs.
		 */
		public static BBAdsInterstitial miAdInterstitial;

		/**
		 * Filled in onCreate from the telephony service and from preferences, overwriting any
		 * values left by an earlier instance.
		 */
		public static String K_CARRIER,cLat,cLong;

		/**
		 * Static so the static MuestroAds can reach them; each onCreate points them at the views
		 * of the newest instance.
		 */
		public static RelativeLayout layoutBannerPrincipal,layoutBannerPrincipal2;
		public static RelativeLayout layoutBannerPrincipalBlack;
		public RelativeLayout contenedorBlack;
		public static LinearLayout separardo_0,separardo_3;
		/**
		 * Shown while banners load and hidden once MuestroAds or the black banner takes its place.
		 */
		public static ProgressBar pbHeaderProgressAd;

		UnifiedNativeAd nativeAd;
		UnifiedNativeAdView adView;

		String idad="";
		String idadFull="";

	  LinearLayout publisnativechico;

	  String page_url="";
	  String desde="";

	  public static List<Object> mRecyclerViewItems = new ArrayList<Object>();

	/**
	 * Set true once an interstitial has been shown, so the next back press finishes without trying
	 * to show another.
	 */
	public boolean k_ya_mostre=false;
	public int nCantGuardadas=0;
	/**
	 * Screen size in pixels, used to scale the placeholder bitmaps and as the target width for
	 * downloaded images.
	 */
	public int nCanvasW,nCanvasH;
	/**
	 * Loading placeholders scaled once in onCreate and reused for every Picasso request on this
	 * screen.
	 */
	public Bitmap bCargaGrande,bCargaChica;

	Thread Tcargando;

	/**
	 * Parallel arrays indexed 0 to nCantFuentes-1, filled by CargoFuentes and searched by
	 * DameNombreFuente.
	 */
	public int nCantFuentes=0;
	public String[] FUEcNombre,FUEcLatLong,FUEcSeleccionada;
	public int[] FUEnId;
	/**
	 * Parallel arrays indexed 0 to nCantIntereses-1, filled by CargoIntereses and searched by
	 * DameNombreInteres.
	 */
	int nCantIntereses;
	public String[] INTcNombre,INTcSeleccionada;
	public int[] INTnId;
	/**
	 * Link of the previewed item, copied out of the Intent string; the background thread sends it
	 * to the server to ask for related items, and it stays empty if parsing the Intent string
	 * failed.
	 */
	public String KK_LOCAL_LINK="";

	String rss_feed_xml="";
	ArrayList<HashMap<String, String>> rssItemList = new ArrayList<HashMap<String, String>>();

	//noticias similares...
	public String[] SIMIL_TITLE;
	/**
	 * Parallel arrays of related items written by DameNoticiasSimil; only entries 0 to
	 * nCantSimilares-1 hold data.
	 */
	public String[] SIMIL_DESCRIPCION;
	public String[] SIMIL_LINK;
	public String[] SIMIL_IMAGEN;
	public String[] SIMIL_PUB_DATE;
	public String[] SIMIL_FECHA_CARGA;
	public int nCantSimilares=0;


	  /**
	   * Binds the preview synchronously, then starts the related-items thread and the splash
	   * timer; the order matters only in that KK_LOCAL_LINK must be set before the thread reads
	   * it.
	   */
	  @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

			// Carrier name and stored coordinates are read into the static fields; the literal
			// defaults apply when no coordinates have been stored.
			K_CARRIER = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
			cLat=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("cLat", "-33.447487");
			cLong=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("cLong", "-70.673676");

	    setContentView(R.layout.pre_detalle_noticia);

		  // setStatusBarColor exists only from API 21, so older devices keep the default status
		  // bar.
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			  Window w = getWindow();
			  w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			  w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			  w.setStatusBarColor(Color.rgb(72,163,219));
		  }


		  ImageView backdetalle=(ImageView)findViewById(R.id.backdetalle);
		  backdetalle.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View view) {
				  evaluaBack();
			  }
		  });

		  //calculo imagen...
		  DisplayMetrics metrics = new DisplayMetrics();
		  // Width and height are read in pixels from the default display; only the width is used
		  // for scaling below.
		  getWindowManager().getDefaultDisplay().getMetrics(metrics);
		  nCanvasW= metrics.widthPixels;
		  nCanvasH= metrics.heightPixels;
		  bCargaGrande = BitmapFactory.decodeResource(getResources(), R.drawable.cargando);
		  // Large placeholder sized to 70% of the screen width by 56.5% of it, e.g. a 1080 px wide
		  // screen gives 756 x 610 (610.2 truncated).
		  bCargaGrande = Bitmap.createScaledBitmap(bCargaGrande, (int) (nCanvasW * 0.7), (int) (nCanvasW * 0.565), true);

		  bCargaChica = BitmapFactory.decodeResource(getResources(), R.drawable.cargandochico);
		  // Small placeholder is half as tall as it is wide, e.g. 1080 / 2.1 = 514 wide and 257
		  // high after truncation.
		  bCargaChica = Bitmap.createScaledBitmap(bCargaChica, (int)(nCanvasW/2.1), (int)((nCanvasW/2.1)/2), true);

	    Intent actLauncher = PreMuestraContenido.this.getIntent();
			page_url = actLauncher.getStringExtra("page_url");
			String idnoticia = actLauncher.getStringExtra("idnoticia");
			// The idnoticia extra must be present because equals is called on it outside the try;
			// the value "vacio" makes the string_noticia extra be used instead.
			if (idnoticia.equals("vacio")) idnoticia=actLauncher.getStringExtra("string_noticia");
			desde=actLauncher.getStringExtra("desde");
			layoutBannerPrincipal = (RelativeLayout) findViewById(R.id.layoutCuadradoPrincipal);
			separardo_0 = (LinearLayout) findViewById(R.id.separardo_0);

			layoutBannerPrincipal2 = (RelativeLayout) findViewById(R.id.layoutCuadradoPrincipal2);
			separardo_3 = (LinearLayout) findViewById(R.id.separardo_3);

			pbHeaderProgressAd = (ProgressBar) findViewById(R.id.pbHeaderProgressAd);
			pbHeaderProgressAd.setVisibility(View.VISIBLE);

			layoutBannerPrincipalBlack = (RelativeLayout) findViewById(R.id.layoutCuadradoPrincipalBlack);

	    try {
				String[] separar = idnoticia.split("~");
				String K_LOCAL_PUBDATE = separar[0];
				final String K_LOCAL_TITLE = separar[1];
				final String K_LOCAL_LINK = separar[2];
				String K_LOCAL_IMAGE = separar[3];
				String descripcion="";
				if (separar.length > 4) {
					descripcion = separar[4];
				}
				KK_LOCAL_LINK = K_LOCAL_LINK;

				ImageView image = (ImageView) findViewById(R.id.cellimagepre);
				// Height 0 lets Picasso keep the aspect ratio while scaling to the full screen
				// width.
				Picasso.with(PreMuestraContenido.this).load(K_LOCAL_IMAGE).resize(nCanvasW, 0).placeholder(new BitmapDrawable(getResources(), bCargaGrande)).into(image);

				TextView title = (TextView) findViewById(R.id.titlepre);
				title.setText(K_LOCAL_TITLE);

				TextView pubDate = (TextView) findViewById(R.id.pub_datepre);
				pubDate.setText(K_LOCAL_PUBDATE);

				// A source/date line over 49 characters adds a trailing newline to the title,
				// giving the title view an extra line.
				if (pubDate.getText().toString().length() > 49) {
					title.setText(title.getText().toString() + "\n");
				}

				// The description view is configured only when a fifth field was present;
				// otherwise it keeps its layout defaults.
				if (!descripcion.isEmpty()) {

					TextView link = (TextView) findViewById(R.id.linkpre);
					// With an http page_url the description becomes a tap target; without one it
					// is plain text.
					if (page_url.contains("http")) {
						link.setText(descripcion + " (Ver nota completa...)");
						link.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Twitter links open in whatever app handles the VIEW action; any
								// other URL finishes this preview and opens MuestraContenido with
								// the same URL, so back does not return here.
								if (page_url.contains("twitter")) {
									Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(page_url));
									startActivity(viewIntent);
								} else {
									finish();
									Intent ii = new Intent(getApplicationContext(), MuestraContenido.class);
									ii.putExtra("page_url", page_url);
									ii.putExtra("desde", "noti");
									ii.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
									startActivity(ii);
								}
							}
						});
					}else{
						link.setText(descripcion);
					}

					// Image URLs containing this marker switch to a text-only card: image, title
					// and date are hidden and everything is rendered as HTML inside the link view
					// on a red background.
					if (K_LOCAL_IMAGE.contains("blueblood")) {

						image.setVisibility(View.GONE);
						title.setVisibility(View.GONE);
						pubDate.setVisibility(View.GONE);

						link.setTextColor(Color.WHITE);
						link.setBackgroundColor(Color.rgb(146, 28, 1));
						link.setTextSize(21);

						RelativeLayout tituloadentropre = (RelativeLayout) findViewById(R.id.tituloadentropre);
						tituloadentropre.setBackgroundColor(Color.rgb(146, 28, 1));

						// Title and source are HTML-escaped, but the description is inserted as
						// is, so markup in the description is rendered.
						String tituloHtml = TextUtils.htmlEncode(K_LOCAL_TITLE);
						String fuenteHtml = TextUtils.htmlEncode(K_LOCAL_PUBDATE);
						// From API 24 fromHtml takes a mode flag; older releases only have the
						// single-argument form.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							link.setText(Html.fromHtml("<b>" + tituloHtml + "</b>.<br><br>" + descripcion + "<br><br>(Fuente: " + fuenteHtml + ")<br>", Html.FROM_HTML_MODE_COMPACT));
						} else {
							link.setText(Html.fromHtml("<b>" + tituloHtml + "</b>.<br><br>" + descripcion + "<br><br>(Fuente: " + fuenteHtml + ")<br>"));
						}
					}
				}
				// Focus goes to the scroll view before its children so a focusable child does not
				// take focus when the screen opens.
				ScrollView scrollpre = (ScrollView) findViewById(R.id.scrollpre);
				scrollpre.setFocusableInTouchMode(true);
				scrollpre.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

				ImageView sharear = (ImageView) findViewById(R.id.sharear);
				sharear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent share = new Intent();
						share.setAction(Intent.ACTION_SEND);
						// Shared text is the title and link of the previewed item followed by a
						// fixed promotional line.
						share.putExtra(Intent.EXTRA_TEXT, K_LOCAL_TITLE + " " + K_LOCAL_LINK + "\n\nMantente al día con lo último en tecnología. Descarga Tecno News https://play.google.com/store/apps/details?id=com.beltatia.tecnonews");
						share.setType("text/plain");
						startActivity(share);
						return;
					}
				});
			}catch (Exception e){
			}

		// Created on the UI thread in onCreate, so runnables posted to it from Tcargando run on
		// the UI thread where views may be touched.
		Handler hdl = new Handler();
		Tcargando = new Thread(new Runnable() {
			@Override
			final public void run() {

				// Sources and interests must be loaded before the related items, because
				// DameNoticiasSimil turns their numeric IDs into names through those arrays.
				CargoFuentes();
				CargoIntereses();
				DameNoticiasSimil(KK_LOCAL_LINK);

				// View updates are posted back because Tcargando is not the UI thread.
				hdl.post(new Runnable() {
					final public void run() {
						try {
							TextView similtit = (TextView) findViewById(R.id.similtit);
							TextView similpub_date = (TextView) findViewById(R.id.similpub_date);
							ImageView similima = (ImageView) findViewById(R.id.similima);
							RelativeLayout simil1 = (RelativeLayout) findViewById(R.id.simil1);
							RelativeLayout simil2 = (RelativeLayout) findViewById(R.id.simil2);
							RelativeLayout simil3 = (RelativeLayout) findViewById(R.id.simil3);
							RelativeLayout simil4 = (RelativeLayout) findViewById(R.id.simil4);
							TextView similtit2 = (TextView) findViewById(R.id.similtit2);
							TextView similpub_date2 = (TextView) findViewById(R.id.similpub_date2);
							ImageView similima2 = (ImageView) findViewById(R.id.similima2);
							TextView similtit3 = (TextView) findViewById(R.id.similtit3);
							TextView similpub_date3 = (TextView) findViewById(R.id.similpub_date3);
							ImageView similima3 = (ImageView) findViewById(R.id.similima3);
							TextView similtit4 = (TextView) findViewById(R.id.similtit4);
							TextView similpub_date4 = (TextView) findViewById(R.id.similpub_date4);
							ImageView similima4 = (ImageView) findViewById(R.id.similima4);

							DisplayMetrics metrics = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(metrics);
							int SIMIL_nCanvasW = metrics.widthPixels;
							// Only indices 0 to 3 have slots in the layout, so any related items
							// past the fourth are ignored, and with nCantSimilares at 0 every slot
							// keeps its layout contents.
							for (int a = 0; a < nCantSimilares; a++) {
								if (a == 0) {
									similtit.setText(SIMIL_TITLE[0]);
									similpub_date.setText(SIMIL_PUB_DATE[0]);
									Picasso.with(PreMuestraContenido.this).load(SIMIL_IMAGEN[0]).resize(SIMIL_nCanvasW, 0).placeholder(new BitmapDrawable(getResources(), bCargaGrande)).into(similima);
									// Rebuilds the same tilde format onCreate parses, with line
									// breaks in title and description replaced by spaces so they
									// stay on one line; a tilde inside any field would still shift
									// the fields apart.
									String idnoticia = SIMIL_PUB_DATE[0] + "~" + SIMIL_TITLE[0].replace("<br />", " ").replace("<br>", " ").replace("\n", " ") + "~" + SIMIL_LINK[0] + "~" + SIMIL_IMAGEN[0] + "~" +
											SIMIL_DESCRIPCION[0].replace("<br />", " ").replace("<br>", " ").replace("\n", " ").replace("\n", " ");
									simil1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											Intent ii = new Intent(getApplicationContext(), MuestraContenido.class);
											ii.putExtra("page_url", SIMIL_LINK[0]);
											ii.putExtra("idnoticia", idnoticia);
											ii.putExtra("desde", "noti");
											ii.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(ii);
										}
									});
								}
								if (a == 1) {
									similtit2.setText(SIMIL_TITLE[1]);
									similpub_date2.setText(SIMIL_PUB_DATE[1]);
									Picasso.with(PreMuestraContenido.this).load(SIMIL_IMAGEN[1]).resize(SIMIL_nCanvasW, 0).placeholder(new BitmapDrawable(getResources(), bCargaGrande)).into(similima2);
									String idnoticia = SIMIL_PUB_DATE[1] + "~" + SIMIL_TITLE[1].replace("<br />", " ").replace("<br>", " ").replace("\n", " ") + "~" + SIMIL_LINK[1] + "~" + SIMIL_IMAGEN[1] + "~" +
											SIMIL_DESCRIPCION[1].replace("<br />", " ").replace("<br>", " ").replace("\n", " ").replace("\n", " ");
									simil2.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											Intent ii = new Intent(getApplicationContext(), MuestraContenido.class);
											ii.putExtra("page_url", SIMIL_LINK[1]);
											ii.putExtra("idnoticia", idnoticia);
											ii.putExtra("desde", "noti");
											ii.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(ii);
										}
									});
								}
								if (a == 2) {
									similtit3.setText(SIMIL_TITLE[2]);
									similpub_date3.setText(SIMIL_PUB_DATE[2]);
									Picasso.with(PreMuestraContenido.this).load(SIMIL_IMAGEN[2]).resize(SIMIL_nCanvasW, 0).placeholder(new BitmapDrawable(getResources(), bCargaGrande)).into(similima3);
									String idnoticia = SIMIL_PUB_DATE[2] + "~" + SIMIL_TITLE[2].replace("<br />", " ").replace("<br>", " ").replace("\n", " ") + "~" + SIMIL_LINK[2] + "~" + SIMIL_IMAGEN[2] + "~" +
											SIMIL_DESCRIPCION[2].replace("<br />", " ").replace("<br>", " ").replace("\n", " ").replace("\n", " ");
									simil3.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											Intent ii = new Intent(getApplicationContext(), MuestraContenido.class);
											ii.putExtra("page_url", SIMIL_LINK[2]);
											ii.putExtra("idnoticia", idnoticia);
											ii.putExtra("desde", "noti");
											ii.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(ii);
										}
									});
								}
								if (a == 3) {
									similtit4.setText(SIMIL_TITLE[3]);
									similpub_date4.setText(SIMIL_PUB_DATE[3]);
									Picasso.with(PreMuestraContenido.this).load(SIMIL_IMAGEN[3]).resize(SIMIL_nCanvasW, 0).placeholder(new BitmapDrawable(getResources(), bCargaGrande)).into(similima4);
									String idnoticia = SIMIL_PUB_DATE[3] + "~" + SIMIL_TITLE[3].replace("<br />", " ").replace("<br>", " ").replace("\n", " ") + "~" + SIMIL_LINK[3] + "~" + SIMIL_IMAGEN[3] + "~" +
											SIMIL_DESCRIPCION[3].replace("<br />", " ").replace("<br>", " ").replace("\n", " ").replace("\n", " ");
									simil4.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											Intent ii = new Intent(getApplicationContext(), MuestraContenido.class);
											ii.putExtra("page_url", SIMIL_LINK[3]);
											ii.putExtra("idnoticia", idnoticia);
											ii.putExtra("desde", "noti");
											ii.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(ii);
										}
									});
								}

							}
						} catch (Exception e) {
						}
					}
				});
			}
		});

		// Started after the preview is bound, so KK_LOCAL_LINK already holds the link (or is
		// empty) when the thread reads it.
		Tcargando.start();


		//ahora cargo ads
		final ScrollView scrollpre = (ScrollView) findViewById(R.id.scrollpre);
		// Content stays hidden behind the splash for 2500 ms, whatever the state of the background
		// thread.
		scrollpre.setVisibility(View.GONE);

		final RelativeLayout splash = (RelativeLayout) findViewById(R.id.splash);
		splash.setVisibility(View.VISIBLE);

		new Handler().postDelayed(new Runnable(){
			public void run() {

				splash.setVisibility(View.GONE);
				scrollpre.setVisibility(View.VISIBLE);

				// When lists.K_MUESTRO_CYVATRO is "S", a banner layout is inflated into the black
				// container and replaces the progress bar.
				if (lists.K_MUESTRO_CYVATRO.equals("S")){
					//agrego banner de negro..
					contenedorBlack = (RelativeLayout) PreMuestraContenido.this.getLayoutInflater().inflate(R.layout.banner_cyvatro_item_row, null);
					contenedorBlack.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					pbHeaderProgressAd.setVisibility(View.GONE);
					layoutBannerPrincipalBlack.addView(contenedorBlack);
				}
			}
		}, 2500);

	}


	/**
	 * Attaches the shared banners from lists to this screen; it must be called after onCreate has
	 * set the static views, since separardo_0 and separardo_3 are dereferenced without checks.
	 */
	public static void MuestroAds(){
		if (lists.miBannerPos1!=null){
			pbHeaderProgressAd.setVisibility(View.GONE);
			lists.miBannerPos1.showBanner();
			// A View can have only one parent, so each banner is detached from wherever it was
			// before being added here, or addView would throw.
			if (lists.miBannerPos1.getParent()!=null) ((ViewGroup)lists.miBannerPos1.getParent()).removeView(lists.miBannerPos1);
			layoutBannerPrincipal.addView(lists.miBannerPos1);

		}
		if (lists.miBannerPos2!=null){
			lists.miBannerPos2.showBanner();
			if (lists.miBannerPos2.getParent()!=null) ((ViewGroup)lists.miBannerPos2.getParent()).removeView(lists.miBannerPos2);
			layoutBannerPrincipal2.addView(lists.miBannerPos2);
		}
		// The first separator is hidden and the third shown whenever this runs, even if neither
		// banner was present.
		separardo_0.setVisibility(View.GONE);
		separardo_3.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the static list, which is shared by every instance of this activity.
	 */
	public List<Object> getRecyclerViewItems() {
	 return mRecyclerViewItems;
 }


	/**
	 * Back is consumed and routed to evaluaBack so an interstitial can be shown first; other keys
	 * keep default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				evaluaBack();
				return true;
			}else{
				return super.onKeyDown(keyCode, msg);
			}
	}

	/**
	 * Two branches that differ in which interstitial is used: "notiSSS" uses this class's static
	 * one and also finishes on load failure, any other value of desde uses lists.miAdInterstitial.
	 * In both, the listener is attached before showing so closing or clicking the ad finishes the
	 * activity, and an ad that is not loaded makes back finish at once.
	 */
	public void evaluaBack(){

			if (desde!=null && desde.equals("notiSSS")){
				if (k_ya_mostre==true){
					finish();
				}else{
					// Resets the stored nCadaCuantoFullSplash preference to 0 before deciding
					// whether to show the ad; commit writes synchronously.
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("nCadaCuantoFullSplash", 0).commit();

					miAdInterstitial.setBBAdsListener(new BBAdsInterstitial.BBAdsListener() {
						@Override
						public void onBBAdsAdLoad(String gatewayName) {
						}
						@Override
						public void onBBAdsAdFaildeToLoad(String gatewayName) {
							finish();
						}
						@Override
						public void onBBAdsAdShown(String gatewayName) {

						}
						@Override
						public void onBBAdsAdClose(String gatewayName) {
							finish();
						}
						@Override
						public void onBBAdsAdClick(String gatewayName) {
							finish();
						}
					});

					if (miAdInterstitial.isLoaded()){
						miAdInterstitial.showInterstitial();
						// Showing an interstitial resets the shared counter and its stored copy to
						// 0 and marks this screen so the next back finishes directly.
						lists.nCadaCuantoFull=0;
						PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("nCadaCuantoFull", lists.nCadaCuantoFull).commit();
						k_ya_mostre=true;
					}else{
						finish();
					}
				}

			}else{
				if (k_ya_mostre==true){
					finish();
				}else{
					lists.miAdInterstitial.setBBAdsListener(new BBAdsInterstitial.BBAdsListener() {

						@Override
						public void onBBAdsAdLoad(String gatewayName) {
						}
						@Override
						public void onBBAdsAdFaildeToLoad(String gatewayName) {
						}
						@Override
						public void onBBAdsAdShown(String gatewayName) {

						}
						@Override
						public void onBBAdsAdClose(String gatewayName) {
							finish();
						}
						@Override
						public void onBBAdsAdClick(String gatewayName) {
							finish();
						}
					});

					if (lists.miAdInterstitial.isLoaded()){
						lists.miAdInterstitial.showInterstitial();
						lists.nCadaCuantoFull=0;
						PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("nCadaCuantoFull", lists.nCadaCuantoFull).commit();
						k_ya_mostre=true;
					}else{
						finish();
					}
				}
			}

	}

	/**
	 * POSTs form fields t and l to rsssimil_tecno.php on the host stored under k_server_noticias,
	 * then reads one item per response line as
	 * idFuente~idInteres~fechaCarga~title~link~description~image. Results go into the SIMIL arrays
	 * and nCantSimilares, which the UI runnable reads afterwards.
	 */
	public void DameNoticiasSimil(String LINK){

		String K_SERVER_NOTICIAS=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("k_server_noticias","");
		HttpPost httppost = new HttpPost("http://www."+K_SERVER_NOTICIAS+"/rsssimil_tecno.php");

		final HttpParams httpParams = new BasicHttpParams();
		// Only the connection timeout is set, to 7 seconds; a ConnectTimeoutException is logged
		// below and leaves no related items.
		HttpConnectionParams.setConnectionTimeout(httpParams, 7000);
		HttpClient client=new DefaultHttpClient(httpParams);
		try{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("t","YOUR_API_TOKEN"));
			nameValuePairs.add(new BasicNameValuePair("l",LINK));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResponse = client.execute(httppost);
			InputStream inputStream = httpResponse.getEntity().getContent();
			BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
			String linea ="";
			// Arrays are reallocated and the count reset only once a response has arrived; a
			// failure before this point leaves them as they were.
			SIMIL_LINK = new String[19];
			SIMIL_TITLE = new String[19];
			SIMIL_PUB_DATE = new String[19];
			SIMIL_DESCRIPCION = new String[19];
			SIMIL_IMAGEN = new String[19];
			SIMIL_FECHA_CARGA = new String[19];
			nCantSimilares=0;

			int nIndice=0;
			// A line that fails to split or parse is skipped without advancing nIndice, so entries
			// stay contiguous; lines past the nineteenth fail the array store and are skipped the
			// same way.
			while ((linea = r.readLine()) != null) {
				try {
					String[] cSeparar = linea.split("~");
						int nId_fuente = Integer.valueOf(cSeparar[0]);
						int nId_interes = Integer.valueOf(cSeparar[1]);
						SIMIL_TITLE[nIndice] = cSeparar[3];
						SIMIL_LINK[nIndice] = cSeparar[4];
						SIMIL_DESCRIPCION[nIndice] = cSeparar[5];
						String FECHA_CARGA=cSeparar[2];
						SIMIL_IMAGEN[nIndice]=cSeparar[6];
						String cFuente=DameNombreFuente(nId_fuente);
						String cInteres=DameNombreInteres(nId_interes);
						// Display line is "source. interest. dd/MM", e.g. a source named "Diario"
						// and interest "Tecno" with a load date of 2019-03-05 give "Diario. Tecno.
						// 05/03".
						SIMIL_PUB_DATE[nIndice] = cFuente+". "+cInteres+". "+DameFechaV2(cFuente,FECHA_CARGA);
						nCantSimilares++;
						nIndice++;

				}catch (Exception e){}
			}
			r.close();
			Log.d("perfoserver", "perfoserver termine K_REG_NOTICIA:" + System.currentTimeMillis());
		}catch (ConnectTimeoutException e) {
			Log.d("perfoserver ", "innterrumpi TIMEOUT " + System.currentTimeMillis());
		}catch(Exception e){
		}

	}

	/**
	 * Linear scan of the source arrays where the last matching ID wins, returning "" when none
	 * match; IDs 1001 and 1000 always get fixed names regardless of the file.
	 */
	public String DameNombreFuente(int nId_fuente){
		String cNombre="";
		for (int a=0;a<nCantFuentes;a++){
			if (FUEnId[a]==nId_fuente){
				cNombre=FUEcNombre[a];
			}
		}
		if (nId_fuente==1001)cNombre="Google News";
		if (nId_fuente==1000)cNombre="News Argentina";
		return cNombre;
	}

	/**
	 * Same lookup for interests, also removing a run of non-breaking spaces from stored names; IDs
	 * 1001, 1015 and 1000 get fixed names.
	 */
	public String DameNombreInteres(int nId_interes){
		String cNombre="";
		for (int a=0;a<nCantIntereses;a++){
			if (INTnId[a]==nId_interes){
				cNombre=INTcNombre[a].replace("\u00a0 \u00a0 ","");
			}
		}
		if (nId_interes==1001)cNombre="Argentina";
		if (nId_interes==1015)cNombre="Deportes";
		if (nId_interes==1000)cNombre="Ultimas Noticias";
		return cNombre;
	}

public String DameFecha(String cPube){

	// Only Jan, Apr, Aug and Dec are turned into their Spanish abbreviations; the other months are
	// left as they are.
	String cRetorno = cPube.replace("Jan", "Ene").replace("Apr", "Abr").replace("Aug", "Ago").replace("Dec", "Dic");

		try{
			if (cRetorno.length() > 2) {
				String[] separar = null;
				String cCorta = null;
				try {
					separar = cRetorno.split(",");
					// For "Tue, 05 Mar 2019 14:30:00 -0300" the part after the comma is " 05 Mar
					// 2019 14:30:00 -0300", and characters 1 to 20 give "05 Mar 2019 14:30:00";
					// any failure here leaves cCorta null.
					cCorta = separar[1].substring(1, 21);
				}catch (Exception e){}

				//fecha con coma: se devuelve el tramo posterior a la coma
				if (cCorta != null) {
					// A string containing "0000" keeps only the date, e.g. "05 Mar 2019" from
					// "Tue, 05 Mar 2019 14:30:00 +0000".
					if (cRetorno.contains("0000")){
						return separar[1].substring(1, 12);
					}
					return cCorta;
				}

				//fecha sin coma: yyyy-MM-dd[T...] pasa a dd/MM/yyyy
				cRetorno = cRetorno.split("T")[0].substring(0, 10);
				String cDia = cRetorno.substring(8, 10);
				String cMes = cRetorno.substring(5, 7);
				String cAnio = cRetorno.substring(0, 4);
				cRetorno = cDia + "/" + cMes + "/" + cAnio;
			}

		}catch(Exception e){}

	return cRetorno;
}

	/**
	 * Returns "dd/MM" for the given date string, but only when the source name is shorter than 10
	 * characters; longer names return "". Each known format is first rewritten to "yyyy-MM-dd
	 * HH:mm:ss", and every rewrite leaves no T or comma, so at most one branch applies.
	 */
	public static String DameFechaV2(String cFuente,String cPube){

		Log.d("mifecha ","mifecha viene "+cPube);

		Calendar cal = Calendar.getInstance();
		Date ahora = cal.getTime();
		String cDia="01",cMes="01",salida="",cTextoSalida="";

		if (cFuente.length()<10){

			//se normaliza cada formato a yyyy-MM-dd HH:mm:ss, guardando dia y mes
			if (!cPube.contains("T") && !cPube.contains(",")) {
				String cAnio = cPube.substring(0, 4);
				cMes = cPube.substring(5, 7);
				cDia = cPube.substring(8, 10);
				cPube = cAnio + "-" + cMes + "-" + cDia + " " + cPube.substring(11, 16) + ":00";
			}
			// ISO form ending in Z, e.g. "2019-03-05T14:30:45Z", is cut to date plus hour and
			// minute the same way.
			if (cPube.contains("T") && !cPube.contains("GMT") && cPube.contains("Z")) {
				String cAnio = cPube.substring(0, 4);
				cMes = cPube.substring(5, 7);
				cDia = cPube.substring(8, 10);
				cPube = cAnio + "-" + cMes + "-" + cDia + " " + cPube.substring(11, 16) + ":00";
			}
			// ISO form without Z or GMT, e.g. "2019-03-05T14:30:45-03:00", has its offset dropped
			// rather than applied.
			if (cPube.contains("T") && !cPube.contains(",") && !cPube.contains("GMT") && !cPube.contains("Z")) {
				String cAnio = cPube.substring(0, 4);
				cMes = cPube.substring(5, 7);
				cDia = cPube.substring(8, 10);
				cPube = cAnio + "-" + cMes + "-" + cDia + " " + cPube.substring(11, 16) + ":00";
			}
			// For "Tue, 05 Mar 2019 14:30:00 GMT" month names are swapped for numbers before
			// taking characters 8-9, giving "03"; the day is "05". Hours of 3 or more are moved
			// back 2 (14:30 becomes 12:30), and earlier hours become 00.
			if (cPube.contains(",") && cPube.contains("GMT")) {
				String cAnio = cPube.substring(12, 14);
				cMes = cPube.replace("Jan","01").replace("Feb","02").replace("Mar","03").replace("Apr","04").replace("May","05").replace("Jun","06").replace("Jul","07")
						.replace("Aug","08").replace("Set","09").replace("Sep","09").replace("Oct","10").replace("Nov","11").replace("Dec","12").substring(8, 10);
				cDia = cPube.substring(5, 7);
				String cHora = cPube.substring(17, 22);
				String cSumarle=cPube.substring(17, 19);
				cHora=cPube.substring(19, 22);
				if (Integer.valueOf(cPube.substring(17, 19))>=3){
					cSumarle=Integer.valueOf(cPube.substring(17, 19))-2+"";
					cHora=cSumarle+cPube.substring(19, 22);
				}else{
					cHora="00"+cPube.substring(19, 22);
				}
				cPube = cAnio + "-" + cMes + "-" + cDia + " " + cHora+ ":00";
			}
			// Strings over 26 characters, e.g. "Tue, 05 Mar 2019 14:30:00 +0000", take the
			// four-digit year at 12-15; with +0000 hours of 3 or more move back 3 (14:30 becomes
			// 11:30), earlier ones become 00.
			if (cPube.contains(",") && !cPube.contains("GMT") && cPube.length()>26) {
				String cAnio = cPube.substring(12, 16);
				cMes = cPube.replace("Jan","01").replace("Feb","02").replace("Mar","03").replace("Apr","04").replace("May","05").replace("Jun","06").replace("Jul","07")
						.replace("Aug","08").replace("Set","09").replace("Sep","09").replace("Oct","10").replace("Nov","11").replace("Dec","12").substring(8, 10);
				cDia = cPube.substring(5, 7);
				String cHora = cPube.substring(17, 22);
				if (cPube.contains("+0000")) {
					if (Integer.valueOf(cPube.substring(17, 19))>=3){
						cHora = Integer.valueOf(cPube.substring(17, 19))-3+cPube.substring(19, 22);
					}else{
						cHora = "00"+cPube.substring(19, 22);
					}
				}
				cPube = cAnio + "-" + cMes + "-" + cDia + " " + cHora+ ":00";
			}
			// Strings under 26 characters keep their hour unchanged; a string of exactly 26
			// matches neither this branch nor the previous one and is parsed as is.
			if (cPube.contains(",") && !cPube.contains("GMT") && cPube.length()<26) {
				String cAnio = cPube.substring(12, 16);
				cMes = cPube.replace("Jan","01").replace("Feb","02").replace("Mar","03").replace("Apr","04").replace("May","05").replace("Jun","06").replace("Jul","07")
						.replace("Aug","08").replace("Set","09").replace("Sep","09").replace("Oct","10").replace("Nov","11").replace("Dec","12").substring(8, 10);
				cDia = cPube.substring(5, 7);
				String cHora = cPube.substring(17, 22);
				cPube = cAnio + "-" + cMes + "-" + cDia + " " + cHora+ ":00";
			}

			// A string that still does not match this pattern leaves fecha1 null, and the null
			// dereference below is caught by the empty catch.
			SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date fecha1=null;
			try{
				fecha1 = formato.parse(cPube);
			}catch (Exception e){}

			Log.d("mifecha ","mifecha converti "+fecha1);
			Log.d("mifecha ","mifecha ahora "+ahora);

			try{
				// Elapsed time is bucketed by the first match: whole days from 1 to 29, else hours
				// from 1 to 23, else minutes from 1 to 59; future dates give negative values and
				// match none.
				long diferencia = (ahora.getTime()-fecha1.getTime())/1000;
				long minutos=diferencia/60;
				long horas=minutos/60;
				long dias=horas/24;

				if (dias>0 && dias<30) {
					cTextoSalida=dias+"d";
				}else if (horas>0 && horas<24){
					cTextoSalida=horas+"h";
				}else if (minutos>0 && minutos<60){
					cTextoSalida=minutos+"m";
				}
			}catch (Exception e){}

			// The return value is built only from cDia and cMes, which keep "01" when no branch
			// above matched.
			salida=cDia+"/"+cMes;

		}

		Log.d("mifecha ","mifecha salida "+salida);
		return salida;
	}

	  /**
	   * Reads files/fuentes.txt in the app's data directory: the first line holds the count, then
	   * one id;name;latlong;selected line per source. The count is replaced by the number of lines
	   * actually read; a missing file leaves nCantFuentes and the arrays unchanged, so lookups
	   * find nothing.
	   */
	  public void CargoFuentes(){
			String FilePath=getFilesDir().getParent()+"/files/";
			File fuenteFile = new File(FilePath, "fuentes.txt");
			String nLinea;
			try {
				FileReader fr = new FileReader(fuenteFile);
				BufferedReader br = new BufferedReader(fr);
				nLinea=br.readLine();
				nCantFuentes=Integer.valueOf(nLinea);
				FUEnId = new int[nCantFuentes];
				FUEcNombre = new String[nCantFuentes];
				FUEcLatLong = new String[nCantFuentes];
				FUEcSeleccionada = new String[nCantFuentes];
				int a = 0;
				// The first entry is read outside the loop, so a count line with no entries after
				// it throws on split and is swallowed by the catch.
				nLinea=br.readLine();
				String[] separar = nLinea.split(";");
				FUEnId[a] = Integer.valueOf(separar[0]);
				FUEcNombre[a]=separar[1];
				FUEcLatLong[a]=separar[2];
				FUEcSeleccionada[a]=separar[3];
				a++;
				// More lines than the declared count overflow the arrays, and the catch then
				// leaves nCantFuentes at the declared value.
				while (nLinea!=null){
					nLinea=br.readLine();
					if (nLinea!=null){
						separar = nLinea.split(";");
						FUEnId[a] = Integer.valueOf(separar[0]);
						FUEcNombre[a]=separar[1];
						FUEcLatLong[a]=separar[2];
						FUEcSeleccionada[a]=separar[3];
						a++;
					}
				}
				nCantFuentes=a;
				br.close();
			}catch(Exception e){}

	  }
	  /**
	   * Fills the interest arrays with four fixed entries, IDs 1, 2, 4 and 5, all marked "S",
	   * without reading any file.
	   */
	  public void CargoIntereses(){

		  nCantIntereses=4;
		  INTnId = new int[nCantIntereses];
		  INTcNombre = new String[nCantIntereses];
		  INTcSeleccionada = new String[nCantIntereses];

			int a=0;
			INTnId[a] = 1;
			INTcNombre[a] = "Noticias";
			INTcSeleccionada[a] = "S";
			a=1;
			INTnId[a] = 2;
			INTcNombre[a] = "Moda";
			INTcSeleccionada[a] = "S";
			a=2;
			INTnId[a] = 4;
			INTcNombre[a] = "Tecno";
			INTcSeleccionada[a] = "S";
			a=3;
			INTnId[a] = 5;
			INTcNombre[a] = "Deportes";
			INTcSeleccionada[a] = "S";

	  }

	  /**
	   * Reads files/intereses.txt in the same layout as fuentes.txt but with three fields per
	   * line, id;name;selected; the same count and failure rules apply.
	   */
	  public void CargoIntereses_old(){

		  String FilePath=getFilesDir().getParent()+"/files/";
		  File interesFile = new File(FilePath, "intereses.txt");
		  String nLinea;

		try {
				FileReader fr = new FileReader(interesFile);
				BufferedReader br = new BufferedReader(fr);
				nLinea=br.readLine();
				nCantIntereses=Integer.valueOf(nLinea);
				INTnId = new int[nCantIntereses];
				INTcNombre = new String[nCantIntereses];
				INTcSeleccionada = new String[nCantIntereses];
				int a = 0;
				nLinea=br.readLine();
				String[] separar = nLinea.split(";");
				INTnId[a] = Integer.valueOf(separar[0]);
				INTcNombre[a]=separar[1];
				INTcSeleccionada[a]=separar[2];
				a++;
				while (nLinea!=null){
					nLinea=br.readLine();
					if (nLinea!=null){
						separar = nLinea.split(";");
						INTnId[a] = Integer.valueOf(separar[0]);
						INTcNombre[a]=separar[1];
						INTcSeleccionada[a]=separar[2];
						a++;
					}
				}
				nCantIntereses=a;
				br.close();
			}catch(Exception e){}
	  }

}
