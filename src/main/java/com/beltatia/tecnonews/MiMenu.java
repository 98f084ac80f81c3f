/*
 * Shows a menu as a list of four text rows, the last filled in with the installed version name. A
 * custom adapter recycles row views through a holder. The first row and the header button close
 * the screen, the second shares a text about the app, and the third opens the privacy page in a
 * browser. Opening and closing use paired slide animations.
 */
package com.beltatia.tecnonews;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MiMenu extends ListActivity {

	private static final int EDIT_CONTACT = 0;
	private static final int DELETE_CONTACT = 1;
	private InterstitialAd interstitial;
	/**
	 * Keeps a row's label and icon views in the row's tag, so a recycled row skips repeated view
	 * lookups.
	 */
	static class ViewHolder {

		TextView tv;
		ImageView icon;
	}
	AdRequest adRequest;
	String idad = "";
	String idadFull = "";
	String page_url = "";
    Bitmap bmap;
	/**
	 * Index 3 is replaced in onCreate with the version text. The order of the entries decides
	 * which action a click at each position runs.
	 */
	String[] opciones = new String[]{"   Ver Notas", "   Compartir la App", "   Política de Privacidad", "   (Versión App "};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mimenu);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.rgb(72, 163, 219));
		}
		// This is the fallback shown if the package lookup fails, in which case the exception is
		// only logged.
		String version = "2.0";
		try {
		    version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
				
		// This is set before the adapter is created, so the first draw of the list already shows
		// the real version.
		opciones[3] = "( Versión App: " + version +" )";
		// These are the entry animations; each exit path below uses the mirrored left pair.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		 final LayoutInflater mInflater =
		            (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		    setListAdapter(new ArrayAdapter<String>(this, R.layout.row, opciones) {

		        
		        public View getView(int position, View convertView, ViewGroup parent) {
		            ViewHolder holder;
		            View rowView = convertView;
		            // A null convertView means there is no row to recycle, so one is inflated and
		            // its holder stored as its tag; otherwise the stored holder is reused.
		            if (rowView == null) {

		                
		                rowView = mInflater.inflate(R.layout.row, null);
		                
		                holder = new ViewHolder();
		                holder.tv = (TextView) rowView.findViewById(R.id.toptext);
		                holder.icon = (ImageView) rowView.findViewById(R.id.cellimage);
		                rowView.setTag(holder);

		            } else {
		                holder = (ViewHolder) rowView.getTag();
		            }
		            
		            holder.tv.setText(getItem(position));  
		            
		            // Even positions (0, 2) get light grey and odd positions (1, 3) white. Both
		            // branches set a colour, so a recycled row never keeps its old shade.
		            if (position % 2 == 1) rowView.setBackgroundColor(Color.WHITE);
		            if (position % 2 == 0) rowView.setBackgroundColor(Color.rgb(244, 244, 244));
		            
		            TextView toptext = holder.tv;
		            toptext.setText(getItem(position));
		            ImageView img = (ImageView) rowView.findViewById(R.id.cellimage);
		            img.setImageResource(R.drawable.itemmenu);
		            // The icon is hidden on every row, leaving only the label visible.
		            img.setVisibility(View.GONE);
		           

		            String fontPath = "fonts/AvenirLTStd-Medium.otf";

		            // Loading Font Face
		            Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		           

		            return rowView;
		        }
		    });
		
		  ImageView btn = (ImageView) findViewById(R.id.menu);
          btn.setOnClickListener(new View.OnClickListener() {
              // The header button closes the menu like the first row, with the same exit
              // animation.
              public void onClick(View v) {
                 finish();
                 overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
              }
          });
	}

	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
	}
	
	/**
	 * Positions follow opciones: 0 closes, 1 sends a plain-text share intent, and 2 views the
	 * privacy page; 3, the version line, does nothing when tapped.
	 */
	public void onListItemClick(ListView parent, View v, int position, long id)

    {

		if(position == 0){
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		}else if (position == 1){
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_TEXT, "Enterate de lo último Tecno News! https://play.google.com/store/apps/details?id=com.beltatia.tecnonews");
			share.setType("text/plain");
		    startActivity(share);
		}else if( position == 2)
		{
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.apps.example/terms/tecnonews.html"));
	        startActivity(i);
		}
    }
	
	private class DisplayWebPageActivityClient extends WebViewClient {
		/**
		 * Every link is loaded in the same WebView, and returning true marks the navigation as
		 * handled.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
