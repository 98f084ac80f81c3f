/*
 * Shows one news article in a WebView and, on background threads, reports the visit and does side
 * work against remote endpoints. onCreate reads the page address and an optional "~"-separated
 * article record from the launching Intent. It starts one thread that fetches a list of entries
 * needing a picture and then the device's interest ranking, and another thread that logs the
 * visited URL. The picture path runs ArregloAlgunaFoto, which hands entries to CambioImagen;
 * CambioImagen scrapes the article with Jsoup and reports a picture or a marker to two hosts
 * through ActualizarFoto. Leaving the screen goes through evaluaBack, which may show a shared
 * interstitial before finishing.
 */
package com.beltatia.tecnonews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MuestraContenido extends Activity {
	String idad="";
	String idadFull="";
	String page_url="";

	final private static int EDIT_CONTACT = 0;
    private static final int DELETE_CONTACT = 1;
    /**
     * Set once an interstitial has been shown from this screen; after that, evaluaBack finishes
     * straight away instead of trying again.
     */
    boolean k_ya_mostre=false;
	AdRequest adRequest;

    /**
     * When equal to "S", evaluaBack finishes without touching the interstitial; it starts as "N",
     * so the ad path is taken by default.
     */
    String sinad="N";
    /**
     * Number of entries parsed by the current ArregloAlgunaFoto call and the next free slot in its
     * arrays; it is reset at the start of that call and written from the background thread.
     */
    int nCantSinFoto=0;
    Bitmap bmap;
    int[] FOTO_FUENTE;
    String[] FOTO_URL;

	@Override
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detalle_noticia);
		// setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.rgb(72,163,219));
		}

		// The on-screen back arrow goes through the same evaluaBack path as the hardware back key,
		// so both follow the same interstitial rules.
		final ImageView vwVolver =(ImageView) findViewById(R.id.backdetalle);
		vwVolver.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				evaluaBack();
			}

		});
		
		Intent intent = getIntent();
        // page_url is null when the extra is absent; esUrlWeb then refuses to load it, and both
        // threads still receive that null.
        page_url = intent.getStringExtra("page_url");

        // Network calls run on worker threads because Android rejects network I/O on the main
        // thread; this Handler is bound to the UI thread, so anything posted to it runs there.
        Handler hdl1 = new Handler();
        Thread ht1 = new Thread(new Runnable() {
            @Override
            public void run() {
                // These run in sequence on one thread. ArregloAlgunaFoto catches its own
                // exceptions, so a failure there still lets the interest request run afterwards.
                ArregloAlgunaFoto();
                DameMisIntereses(  );
                hdl1.post(new Runnable() {
                    public void run() {
                    }
                });
            }
        });
        ht1.start();


		final Handler hdl = new Handler();
        // This thread is independent of the one above and the two may finish in any order; both
        // write to the same default SharedPreferences, but under different keys.
        Thread ht = new Thread(new Runnable() {
            @Override
            public void run() {
            	GuardoStats(page_url);
            	hdl.post(new Runnable() {
                    public void run() {
                    }
                });
            }
        });
        ht.start();

        final ImageView vwCompartir =(ImageView) findViewById(R.id.sharear);

        try {
			// The expected record is id~title~link~views with an optional fifth field; "12~Chip
			// nuevo~L~40" gives share text starting "Chip nuevo L". A missing extra makes split
			// throw on null, and fewer than four fields throw on the index; both cases land in the
			// catch below.
			String[] separated = intent.getStringExtra("idnoticia").split("~");
			String idNoticia = separated[0];
	        final String K_LOCAL_TITLE = separated[1];
	        final String K_LOCAL_LINK = separated[2];
	        final String K_VISTAS = separated[3];
			String k_otro_link="";
			if (separated.length>4) {
				k_otro_link=separated[4];
			}


			// The listener is attached only when parsing succeeded, so the icon either shares the
			// record's title and link or is hidden.
			vwCompartir.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, K_LOCAL_TITLE+" "+ K_LOCAL_LINK + "\n\nMantenete al día con lo último en tecnología. Descarga Tecno News https://play.google.com/store/apps/details?id=com.beltatia.tecnonews" );
					sendIntent.setType("text/plain");
					startActivity(sendIntent);
				}
			});

        }catch (Exception e) { // no viene de un shared. oculto el icono de compartir
        	vwCompartir.setVisibility(View.GONE);
        }

		WebView myWebView = (WebView) findViewById(R.id.webpage);
		// Every page is requested with this fixed user-agent string instead of the WebView
		// default.
		myWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.4.4; One Build/KTU84L.H4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.135 Mobile Safari/537.36");
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Cache, history and all app cookies are wiped before the first load, so the article opens
		// without state left by earlier pages.
		myWebView.clearCache(true);
		myWebView.clearHistory();
		// CookieSyncManager is the pre-API-21 way to flush cookie changes; the cookies are removed
		// between start and stop, and sync then pushes the removal to storage.
		CookieSyncManager mgr = CookieSyncManager.createInstance(this);
		mgr.startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();
		mgr.stopSync();
		mgr.sync();
		// Only http and https addresses are loaded; anything else, including null, leaves the view
		// blank.
		if (esUrlWeb(page_url)) {
			myWebView.loadUrl(page_url);
		}
		// This final copy lets the anonymous client reload the article page.
		final WebView miWeb = myWebView;
		// loadUrl returns at once and its callbacks arrive later on the UI thread, so setting the
		// client afterwards still covers the first load.
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// share links open the share sheet with the current page instead
				if (url.contains("whatsapp:") || url.contains("mailto:") || url.contains("tg:")) {
					// The shared text is the article address, not the clicked link, and the view
					// is then reloaded on the article so it does not stay on the share target.
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, page_url);
					sendIntent.setType("text/plain");
					startActivity(sendIntent);
					miWeb.loadUrl(page_url);
					return true;
				}
				// fAbreAfuera becomes true only when url parses as a java.net.URL and the article
				// address contains the domain string below; in that case every link followed from
				// that article opens in an external app.
				boolean fAbreAfuera=false;
				URL url_web;
				try {
				 // URL rejects schemes it has no handler for, such as intent:, so fAbreAfuera
				 // stays false and the WebView decides.
				 url_web = new URL(url);
					if (page_url.contains("samsung.com")) {
						fAbreAfuera=true;
					} else {fAbreAfuera=false;}
				} catch (MalformedURLException e) {
				}



				try{
					// getHost returns null for some schemes; calling equals on it then throws, and
					// the catch skips this block. When the block does run, the article URL is
					// opened externally and reloaded here, and execution still continues to the
					// decision below.
					String host_verdadero = Uri.parse(url).getHost();
					if (host_verdadero.equals("m.facebook.comSS") || host_verdadero.equals("www.facebook.comSS") || host_verdadero.contains("google")) {
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(page_url));
						startActivity(intent);
						miWeb.loadUrl(page_url);
					}
				}
				catch (Exception e) {

				}

				// Returning true stops the WebView from loading url itself; the super call returns
				// false, so the WebView loads the link in place.
				if (fAbreAfuera) {
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
					startActivity(intent);
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}

			}

			@Override
			public void onLoadResource (WebView view, String url) {

				if(url.contains("whatsapp:") || url.contains("mailto:") || url.contains("tg:")) {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, page_url);
					sendIntent.setType("text/plain");
					startActivity(sendIntent);
					miWeb.loadUrl(page_url);
				}
			}

			@Override
			public void onPageFinished( WebView view, String url) {
			}
		});
	}

    private static boolean esUrlWeb(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public void ArregloAlgunaFoto() {

        // The count is reset before parsing so totals from an earlier call never carry into this
        // one.
        nCantSinFoto = 0;
        // Capacity is nine entries. A tenth line throws inside the per-line try, is logged and
        // skipped, so at most nine entries are processed.
        String[] fotoUrl = new String[9];
        int[] fotoFuente = new int[9];

        String server_name = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("k_server_noticias", "");

        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://www."+server_name+"/rssdirect_sf_tr.php");
        BasicHttpParams httppost_params = new BasicHttpParams();
        // The 4000 ms limit covers establishing the connection; no read timeout is set here.
        HttpConnectionParams.setConnectionTimeout(httppost_params, 4000);
        httpclient = new DefaultHttpClient(httppost_params);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("t","<API_TOKEN_1>"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            InputStream is = response.getEntity().getContent();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;

            Log.d("perfoserver", "perfoserver termine carga web:"+System.currentTimeMillis());

            // each line: url~fuente
            while ((line = br.readLine()) != null) {

                try {
                    // Each line is url~fuente, so "A~6" stores "A" with source 6. The url slot is
                    // written before the integer parse; a line with a bad or missing source leaves
                    // its url in slot n without advancing the count, and the next good line
                    // overwrites it.
                    String[] separated = line.split("~");
                    fotoUrl[nCantSinFoto]=separated[0];
                    fotoFuente[nCantSinFoto]=Integer.valueOf(separated[1]);

                    nCantSinFoto=nCantSinFoto+1;
	                                
	            }
	            catch (Exception ei) {
	                Log.d("historias", "historias "+ ei.getMessage());
	            }
        	}
			br.close();
			Log.d("perfoserver", "perfoserver termine K_REG_NOTICIA:"+System.currentTimeMillis());

			// Only the first non-empty entry for which CambioImagen returns true is handled.
			// CambioImagen returns true on every call with source 6, 7 or 19, so one such entry is
			// processed per call; entries from other sources are passed over with no request.
			boolean fYaLaCambie=false;
			for(int i = 0; i < nCantSinFoto; i++) {

				if (!fotoUrl[i].isEmpty() && !fYaLaCambie) {
                    fYaLaCambie = CambioImagen(fotoFuente[i], fotoUrl[i]);
                }
            }
        } catch (final Exception e) {
        }
    }









    /**
     * Looks for a picture on the article page for sources 6, 7 or 19 and reports it, or a marker
     * when none is found or the fetch fails, to both hosts. It returns whether a report was made,
     * which is always true for those sources and false for any other.
     */
    public boolean CambioImagen(int rssfuente, String urltrabajar) {

        boolean fYaLaCambie = false;

        if (rssfuente == 6 || rssfuente == 7) {

        Document doc = null;
        try {
            // DameDocXHtml returns null on an I/O failure; select then throws
            // NullPointerException, and the outer catch reports the marker instead.
            doc = DameDocXHtml(urltrabajar);
            Elements links = doc.select("article");
			Element bodyTag;
            for (final Element link : links) {
                try {
            		// For an article with no img, first() returns null and the attr call throws;
            		// the inner catch logs it and moves on to the next article.
            		bodyTag = link.select("img").first();
            	    String rel = bodyTag.attr("src");


            		if (rel.contains(".jpg")) {
						// This guard keeps only the first matching picture; later articles are
						// still scanned but send nothing.
						if (!fYaLaCambie) {
							fYaLaCambie = true;
							ActualizarFoto(urltrabajar, rssfuente, "http:" + bodyTag.attr("src"), "server-one.example");
							ActualizarFoto(urltrabajar, rssfuente, "http:" + bodyTag.attr("src"), "server-two.example");
						}


				    }
                }catch (Exception e) {
                	Log.d("salida ", "salida rel " + e.getMessage());
                }
             }
         }
         catch (Exception e1) {
			ActualizarFoto(urltrabajar, rssfuente, "#111","server-one.example"); // para que se sepa q. trate de arreglar la foto
			 ActualizarFoto(urltrabajar, rssfuente, "#111","server-two.example"); // para que se sepa q. trate de arreglar la foto
			fYaLaCambie=true;
	    }

			// Reached when the page loaded but no article had a .jpg image, including pages with
			// no article elements at all.
			if (!fYaLaCambie) {
				ActualizarFoto(urltrabajar, rssfuente, "#111","server-one.example"); // para que se sepa q. trate de arreglar la foto
				ActualizarFoto(urltrabajar, rssfuente, "#111","server-two.example"); // para que se sepa q. trate de arreglar la foto
				fYaLaCambie=true;
			}









        }

	   /////////////////////// comienzo ole
        if (rssfuente == 19) {
            // For source 19 the picture is the content attribute of the first meta tag that
            // contains the image host string below; it is sent as is, without a scheme prefix.
            Document doc = null;
            try {
                doc = DameDocXHtml(urltrabajar);
                Elements links = doc.select("meta");
                for (final Element link : links) {
                    try {
                            String rel = link.attr("content");
                		if ( rel.contains("images.ole.com.ar") ) {
							if (!fYaLaCambie) {
								fYaLaCambie = true;
								ActualizarFoto(urltrabajar, rssfuente, rel, "server-one.example");
								ActualizarFoto(urltrabajar, rssfuente, rel, "server-two.example");
							}


                        }
                    }catch (Exception e) {
                        Log.d("salida ", "salida rel " + e.getMessage());
                    }
                }
            }
            catch (Exception e1) {
				ActualizarFoto(urltrabajar, rssfuente, "#111","server-one.example"); // para que se sepa q. trate de arreglar la foto
				ActualizarFoto(urltrabajar, rssfuente, "#111","server-two.example"); // para que se sepa q. trate de arreglar la foto
				fYaLaCambie = true;
            }

				// Together with the catch above, this makes the branch always end with exactly one
				// report to each host, either a picture or the marker.
				if (!fYaLaCambie) {
					ActualizarFoto(urltrabajar, rssfuente, "#111","server-one.example"); // para que se sepa q. trate de arreglar la foto
					ActualizarFoto(urltrabajar, rssfuente, "#111", "server-two.example"); // para que se sepa q. trate de arreglar la foto
					fYaLaCambie = true;
				}
        }
        ////////////////////////// fin ole
     return fYaLaCambie;
 	}



	/**
	 * Posts the page URL, the picture value and the source id as form fields to the script on the
	 * given host. At most the first response line is read and discarded, and every failure is only
	 * logged, so callers cannot tell whether the report arrived.
	 */
	public void ActualizarFoto(String MiUrl, int MiFuente, String nueva_img, String qdomi ) {
		try {
	    	DefaultHttpClient httpclient = new DefaultHttpClient();
	    	HttpPost httppost = new HttpPost("http://www."+qdomi+"/rssputimg_tr.php");
	    	BasicHttpParams httppost_params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httppost_params, 7000);
			// Allows 7 seconds to connect, longer than the 4 seconds used when fetching the list.
			httpclient = new DefaultHttpClient(httppost_params);

				try {
					List<NameValuePair>  nameValuePairs = new ArrayList<NameValuePair>(3);
					nameValuePairs.add(new BasicNameValuePair("t","<API_TOKEN_2>"));
					nameValuePairs.add(new BasicNameValuePair("url",MiUrl));
					nameValuePairs.add(new BasicNameValuePair("img",nueva_img));
					nameValuePairs.add(new BasicNameValuePair("fid",Integer.toString(MiFuente)));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


					HttpResponse response = httpclient.execute(httppost);
					InputStream is = response.getEntity().getContent();
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					String line;
					// The loop stops after the first line, and that line's content is ignored.
					while ((line = br.readLine()) != null) {
					 	break;
					}
					br.close();
				} catch (ClientProtocolException e) {
					Log.d("Guarde Log ","Guarde Log NO "+e.getMessage());
				} catch (IOException e) {
					Log.d("Guarde Log ","Guarde Log NO "+e.getMessage());
				} catch (Exception e) {
					Log.d("Guarde Log ","Guarde Log NO "+e.getMessage());
				}
            }
			catch (Exception e) {
    			Log.d("Guarde Log ","Guarde Log NO "+e.getMessage());
			}
	}


    /**
     * Fetches and parses the page with Jsoup's default settings; it returns null instead of
     * throwing on I/O errors, so callers must handle a null document.
     */
    public Document DameDocXHtml(String cualfuente) {
        Document doc = null;
        try {
            doc = Jsoup.connect(cualfuente).get();
        } catch (IOException ioe) {
    	    ioe.printStackTrace();
        }
        return doc;
    }


	/**
	 * A WebViewClient that keeps every navigation inside the same view by loading it explicitly
	 * and reporting it as handled; onCreate installs its own anonymous client instead.
	 */
	private class DisplayWebPageActivityClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }
	}

	/**
	 * Maps lists.nBotonActual values 0 to 4 to a section label sent as "ind", and any other value
	 * sends an empty label. The endpoint comes from the adserver string resource, and the first
	 * response line, parsed as an integer, replaces InteresPrincipal.
	 */
	public void GuardoStatsOld(String purl) {
		String indicador_sesion="";
		try {
			if (lists.nBotonActual==0) {
				indicador_sesion = "Generales";
			}
			if (lists.nBotonActual==1) {
				indicador_sesion = "Moda";
			}
			if (lists.nBotonActual==2) {
				indicador_sesion = "Deco";
			}
			if (lists.nBotonActual==3) {
				indicador_sesion = "Tecno";
			}
			if (lists.nBotonActual==4) {
				indicador_sesion = "Deportes";
			}

		} catch (Exception e) {

		}

		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(getResources().getString(R.string.adserver) + "/est001v400_tr.php");
			BasicHttpParams httppost_params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httppost_params, 7000);
			httpclient = new DefaultHttpClient(httppost_params);

				try {
					List<NameValuePair>  nameValuePairs = new ArrayList<NameValuePair>(3);
					nameValuePairs.add(new BasicNameValuePair("t","<API_TOKEN_2>"));
					nameValuePairs.add(new BasicNameValuePair("identificador", lists.cAdId));
					nameValuePairs.add(new BasicNameValuePair("url",purl)); // pagina sobre la cual este usuario hizo click
				  	nameValuePairs.add(new BasicNameValuePair("ind",indicador_sesion));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					HttpResponse response = httpclient.execute(httppost);
					InputStream is = response.getEntity().getContent();
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					String line;
					while ((line = br.readLine()) != null) {
						// A non-numeric first line throws NumberFormatException, which the generic
						// catch below handles, so InteresPrincipal keeps its old value; an empty
						// body stores nothing.
						int nParteExitosa = Integer.valueOf(line);
						PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("InteresPrincipal", nParteExitosa).commit();
						break;
					}
					br.close();

				} catch (ClientProtocolException e) {
					Log.d("Guarde Log ","Guarde Log NO "+e.getMessage());
				} catch (IOException e) {
					Log.d("Guarde Log ","Guarde Log NO "+e.getMessage());
				} catch (Exception e) {
					Log.d("Guarde Log ","Guarde Log NO "+e.getMessage());
				}
            	}
		    catch (Exception e) {
		        Log.d("Guarde Log ","Guarde Log NO "+e.getMessage());

		    }
	}



    /**
     * Consuming the back key routes it through evaluaBack instead of the default finish; other
     * keys keep their normal handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
        	evaluaBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the screen at once when sinad is "S" or an ad was already shown. Otherwise it shows
     * the shared interstitial if one is loaded and leaves finishing to the ad listener, or
     * finishes at once when no ad is ready.
     */
    public void evaluaBack() {
		if (sinad.equals("S")) {
			super.finish();
		}
		else {
			if (k_ya_mostre) {
				super.finish();
			}
			else {

					// The listener is set again on the shared interstitial on every call, pointing
					// its close and click callbacks at this activity.
					lists.miAdInterstitial.setBBAdsListener(new BBAdsInterstitial.BBAdsListener() {

						@Override
						public void onBBAdsAdLoad(String message) {
							Log.d("BBAdsInterstitial", message);
						}

						@Override
						public void onBBAdsAdFaildeToLoad(String message) {
							Log.d("BBAdsInterstitial", message);
						}

						@Override
						public void onBBAdsAdClose(String message) {
							MuestraContenido.this.finish();
						}

						@Override
						public void onBBAdsAdClick(String message) {
							MuestraContenido.this.finish();
						}

						@Override
						public void onBBAdsAdShown(String message) {

						}
					});

					// After showing the ad, the activity stays open until the ad is closed or
					// clicked; k_ya_mostre makes another back press during that time finish
					// directly.
					if (lists.miAdInterstitial.isLoaded()) {
						lists.miAdInterstitial.showInterstitial();
						// The shared counter is reset both in memory and in preferences, so both
						// hold zero.
						lists.nCadaCuantoFull = 0;
						PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("nCadaCuantoFull", lists.nCadaCuantoFull).commit();
						k_ya_mostre = true;
					}
				else {
					MuestraContenido.super.finish();
				}
    		}
    	}
    }

	/**
	 * Fetches the device's ranked interests only when a DEVICE_ID is stored. Each response line is
	 * split on "~", and its first three fields are matched against five section labels, saved as
	 * codes 1 to 5 in mi_interes_1 to mi_interes_3; a line starting with the Tecno label sets
	 * mi_interes_1 to 4.
	 */
	public void DameMisIntereses() {
		String myId=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("DEVICE_ID", "");
		if (!myId.isEmpty()) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(getResources().getString(R.string.adserver) + "/ind001_tr.php");
			BasicHttpParams httppost_params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httppost_params, 4000);
			httpclient = new DefaultHttpClient(httppost_params);

			try {
				List<NameValuePair>  nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("t","<API_TOKEN_1>"));
				nameValuePairs.add(new BasicNameValuePair("identificador", myId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = httpclient.execute(httppost);
				InputStream is = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line;
				while ((line = br.readLine()) != null) {
					try {
						// A field that matches no label leaves its key unchanged. A line with
						// fewer than three fields still saves the fields it has before the index
						// throws and is logged, and later lines overwrite earlier ones.
						String[] separated = line.split("~");
						if (separated[0].equals("indUltimosNDiasCantidadClicsNotaGenerales")) {
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("mi_interes_1", 1).commit();
						}
						if (separated[0].equals("indUltimosNDiasCantidadClicsNotaModa")) {
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("mi_interes_1", 2).commit();
						}
						if (separated[0].equals("indUltimosNDiasCantidadClicsNotaDeco")) {
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("mi_interes_1", 3).commit();
						}
						if (separated[0].equals("indUltimosNDiasCantidadClicsNotaTecno")) {
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("mi_interes_1", 4).commit();
						}
						if (separated[0].equals("indUltimosNDiasCantidadClicsNotaDeportes")) {
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("mi_interes_1", 5).commit();
						}

						if (separated[1].equals("indUltimosNDiasCantidadClicsNotaGenerales")) {
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("mi_interes_2", 1).commit();
						}
						if (separated[1].equals("indUltimosNDiasCantidadClicsNotaModa")) {
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("mi_interes_2", 2).commit();
						}
						if (separated[1].equals("indUltimosNDiasCantidadClicsNotaDeco")) {
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("mi_interes_2", 3).commit();
						}
						if (separated[1].equals("indUltimosNDiasCantidadClicsNotaTecno")) {
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("mi_interes_2", 4).commit();
						}
						if (separated[1].equals("indUltimosNDiasCantidadClicsNotaDeportes")) {
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("mi_interes_2", 5).commit();
						}

						if (separated[2].equals("indUltimosNDiasCantidadClicsNotaGenerales")) {
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("mi_interes_3", 1).commit();
						}
						if (separated[2].equals("indUltimosNDiasCantidadClicsNotaModa")) {
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("mi_interes_3", 2).commit();
						}
						if (separated[2].equals("indUltimosNDiasCantidadClicsNotaDeco")) {
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("mi_interes_3", 3).commit();
						}
						if (separated[2].equals("indUltimosNDiasCantidadClicsNotaTecno")) {
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("mi_interes_3", 4).commit();
						}
						if (separated[2].equals("indUltimosNDiasCantidadClicsNotaDeportes")) {
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("mi_interes_3", 5).commit();
						}
					} catch (Exception eerr) {
						Log.d("notcheckr", "notificacionChequer Server Error " + eerr.getMessage());
					}
				}
				br.close();
			} catch (Exception e) {
			}
		}

	}

    /**
     * Reports the visited URL with lists.cAdId and a fixed app name to a fixed stats host, then
     * stores the first response line as the integer InteresPrincipal.
     */
    public void GuardoStats(String purl) {



    	try {
    	DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://www.server-one.example/est00500.php");
    	BasicHttpParams httppost_params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httppost_params, 7000);
		httpclient = new DefaultHttpClient(httppost_params);

        try {
            List<NameValuePair>  nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("t","<API_TOKEN_2>"));
			nameValuePairs.add(new BasicNameValuePair("identificador", lists.cAdId));
			nameValuePairs.add(new BasicNameValuePair("url",purl)); // pagina sobre la cual este usuario hizo click
			nameValuePairs.add(new BasicNameValuePair("app","tecnonews"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);
			InputStream is = response.getEntity().getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = br.readLine()) != null) {
				// Only the first line is used; a non-numeric value throws and is logged by the
				// catch-all below, leaving the stored preference as it was.
				int nParteExitosa=Integer.valueOf(line);
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("InteresPrincipal", nParteExitosa).commit();

				break;
			}
			br.close();

        } catch (ClientProtocolException e) {
            Log.d("Guarde Log ","Guarde Log NO "+e.getMessage());
        } catch (IOException e) {
            Log.d("Guarde Log ","Guarde Log NO "+e.getMessage());
        } catch (Exception e) {
            Log.d("Guarde Log ","Guarde Log NO "+e.getMessage());
        }
 	  }

	  catch (Exception e) {
        Log.d("Guarde Log ","Guarde Log NO "+e.getMessage());
    }
    }
}
