/*
 * Feeds a RecyclerView from one mixed list that holds news items and ready-made banner views.
 * getItemViewType chooses the row kind from the position alone, using lists.BANNERS_APositions and
 * a fixed slot at 12. onCreateViewHolder inflates the layout for that kind, and onBindViewHolder
 * casts the list element at the same position to the matching type. News rows show their text,
 * load a rounded thumbnail through RoundedCornersTransform and open MuestraContenido on tap, while
 * ad rows move the stored banner view into the holder's container. The caller must place each
 * object at a position whose row kind matches it.
 */
package com.beltatia.tecnonews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.Arrays;
import java.util.List;

class NoticiasViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * RecyclerView pools holders by these values, so they only need to differ from each other.
     */
    private static final int NOTICIA_ITEM_VIEW_TYPE = 0;
    private static final int BANNER_AD_VIEW_TYPE = 1;

    private static final int BBADS_BANNER_AD_VIEW_TYPE = 6;


    private final Context context;
    /**
     * Kept by reference, not copied. Its elements are NoticiasItem objects or banner views, and
     * its size is the row count.
     */
    private final List<Object> recyclerViewItems;

    public NoticiasViewAdapter(Context context, List<Object> recyclerViewItems) {
        this.context = context;
        this.recyclerViewItems = recyclerViewItems;
    }

    // Decides which kind of row (news item or ad) goes at each position.
    @Override
    public int getItemViewType(int position)  {

        // Positions are compared as decimal strings, so the entry "5" marks position 5. A listed
        // position takes precedence over the fixed slot at 12.
        if (Arrays.asList(lists.BANNERS_APositions).contains(Integer.toString(position)) ) {
            return BANNER_AD_VIEW_TYPE;
        }

        // Position 12 must hold a com.draravel BBAdsBanner unless it is listed in
        // BANNERS_APositions.
        if (position==12) {
            return BBADS_BANNER_AD_VIEW_TYPE;

        }

        return NOTICIA_ITEM_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return recyclerViewItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any type other than the news type and the exchange type gets the banner layout.
        if (viewType != NOTICIA_ITEM_VIEW_TYPE) {

            if (viewType != BBADS_BANNER_AD_VIEW_TYPE) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.banner_item_row, parent, false);
                return new NoticiasViewAdapter.BannerItemViewHolder(itemView);
            } else {

                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.bannerexchange_item_row, parent, false);
                return new NoticiasViewAdapter.BannerExchangeItemViewHolder(itemView);

            }

        }else {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rss_item_list_row_new, parent, false);


            return new NoticiasViewAdapter.NoticiasItemViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is recomputed from the position rather than read from the holder; it matches
        // the type the holder was created for.
        int nViewType=getItemViewType(position);

        if (nViewType != NOTICIA_ITEM_VIEW_TYPE) {

            if (nViewType!=BBADS_BANNER_AD_VIEW_TYPE) {

                try {
                    // If the element at this position has the wrong type, the resulting
                    // ClassCastException is caught and logged, and the slot stays empty.
                    BannerItemViewHolder holderBanner = (BannerItemViewHolder) holder;
                    BBAdsBanner bannerAds = (BBAdsBanner) recyclerViewItems.get(position);
                    // Clears the ad that a recycled holder still shows from an earlier position.
                    if (holderBanner.banner.getChildCount() > 0) {
                        holderBanner.banner.removeAllViews();
                    }
                    // A View can have only one parent, and addView throws if it already has one,
                    // so the banner is first detached from wherever it was last shown.
                    if (bannerAds.getParent() != null) {
                        ((ViewGroup)bannerAds.getParent()).removeView(bannerAds);
                    }
                    holderBanner.banner.addView(bannerAds);
                } catch (Exception e) {
                    Log.d("reciclador", "reciclador " + e.getMessage());
                }

            } else {

                try {
                    BannerExchangeItemViewHolder holderBannerExchange = (BannerExchangeItemViewHolder) holder;
                    com.draravel.sdk.android.view.banner.BBAdsBanner bannerExchangeAds = (com.draravel.sdk.android.view.banner.BBAdsBanner) recyclerViewItems.get(position);
                    if (holderBannerExchange.bannerExchange.getChildCount() > 0) {
                        holderBannerExchange.bannerExchange.removeAllViews();
                    }
                    if (bannerExchangeAds.getParent() != null) {
                        ((ViewGroup)bannerExchangeAds.getParent()).removeView(bannerExchangeAds);

                    }

                    holderBannerExchange.bannerExchange.addView(bannerExchangeAds);
                    // Adds 50 px of top and bottom padding to the exchange banner only.
                    holderBannerExchange.bannerExchange.setPadding(0,50,0,50);

                } catch (Exception e) {
                    Log.d("reciclador", "reciclador " + e.getMessage());
                }
            }


        } else {

            NoticiasViewAdapter.NoticiasItemViewHolder holder_default = (NoticiasViewAdapter.NoticiasItemViewHolder) holder;

            NoticiasItem noticiasItem = (NoticiasItem) recyclerViewItems.get(position);

            holder_default.page_url.setText(noticiasItem.getPage_url());
            holder_default.title.setText(noticiasItem.getTitle());
            // Rewrites every "Moda. " in the date line to "Trends. ".
            holder_default.pub_date.setText(noticiasItem.getPub_date().replace("Moda. ","Trends. "));
            holder_default.link.setText(noticiasItem.getLink());
            holder_default.tiporegistro.setText(noticiasItem.getTiporegistro());
            // These TextViews also act as storage, because the click handler reads the URL and id
            // back from them.
            holder_default.idnoticia.setText(noticiasItem.getIdnoticia());
            try
            {
                // The target is a square half of lists.nCanvasW on each side; a width of 1080
                // gives 540×540 before rounding. The catch only covers errors raised while setting
                // up the request, such as an empty URL, since download failures happen
                // asynchronously and never reach it.
                int cantNCanvas = lists.nCanvasW / 2;
                Picasso.with(context).load(noticiasItem.getUrlImagen()).resize(cantNCanvas,cantNCanvas).centerCrop().transform(new RoundedCornersTransform()).into(holder_default.cellimage);

            }
            catch (Exception exp){

            }

            // A new listener replaces the previous one on each bind, so a recycled row never keeps
            // a listener from its old position.
            holder_default.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        Intent ipath = new Intent(context, MuestraContenido.class);

                        // Values are read at click time, so a tap reports what the row currently
                        // shows.
                        String page_url = holder_default.page_url.getText().toString();
                        String idnoticia = holder_default.idnoticia.getText().toString();

                        // Nothing opens for rows whose page_url is "Drag".
                        if (!page_url.equals("Drag")) {
                            ipath.putExtra("page_url",page_url);
                            ipath.putExtra("idnoticia",idnoticia);
                            ipath.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            context.startActivity(ipath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });

        }
    }

    // View holder for a news item.
    public class NoticiasItemViewHolder extends RecyclerView.ViewHolder {



                private ImageView cellimage;
                private TextView page_url;
                private TextView title;
                private TextView pub_date;
                private String urlImagen;
                private TextView link;
                private TextView tiporegistro;
                private TextView idnoticia;


                NoticiasItemViewHolder(View noticiasItem) {
                    super(noticiasItem);

                    page_url = noticiasItem.findViewById(R.id.page_url);
                    title = noticiasItem.findViewById(R.id.title);
                    pub_date = noticiasItem.findViewById(R.id.pub_date);
                    link = noticiasItem.findViewById(R.id.link);
                    cellimage = noticiasItem.findViewById(R.id.cellimage);
                    tiporegistro = noticiasItem.findViewById(R.id.tiporegistro);
                    idnoticia = noticiasItem.findViewById(R.id.idnoticia);


                }
    }

    // View holder for banner ad item.
    public class BannerItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout banner;

        BannerItemViewHolder(View noticiasItem) {
            super(noticiasItem);

            // Both ad holders look up the same container id, which both ad layouts must define.
            banner = noticiasItem.findViewById(R.id.layoutCuadradoPrincipal);


        }


    }

    // View holder for exchange banner item.
    public class BannerExchangeItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout bannerExchange;

        BannerExchangeItemViewHolder(View noticiasItem) {
            super(noticiasItem);

            bannerExchange = noticiasItem.findViewById(R.id.layoutCuadradoPrincipal);


        }


    }

    // View holder for an ad item.
    public class AdViewHolder extends RecyclerView.ViewHolder {

        AdViewHolder(View view) {
            super(view);


        }
    }
    /**
     * Picasso transformation that crops the image to its center square and rounds the corners by
     * 5% of the edge.
     */
    public static class RoundedCornersTransform implements Transformation{
        /**
         * Returns a new ARGB_8888 bitmap in which the pixels outside a rounded rectangle are
         * transparent. The input is left untouched for the caller to recycle.
         */
        private static Bitmap createRoundedRectBitmap(Bitmap originalBitmap, float topLeft,  float topRight,float bottomLeft, float bottomRight) {

            Bitmap roundedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
                    originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundedBitmap);

            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            RectF rectF = new RectF(rect);
            Path roundPath = new Path();
            // Path.addRoundRect reads this array as x/y radius pairs. transform passes the same
            // value for all four corners, so every corner gets that radius.
            float[] radiiArray = {topLeft, bottomRight, topRight, topRight, bottomLeft, bottomLeft, bottomRight, bottomRight};


            paint.setAntiAlias(true);

            // Starts fully transparent so the cut-off corners stay see-through.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.WHITE);


            roundPath.addRoundRect(rectF, radiiArray, Path.Direction.CW);
            // The white rounded shape acts as a mask: with SRC_IN, the source pixels are kept only
            // where the mask is opaque.
            canvas.drawPath(roundPath, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(originalBitmap, rect, rect, paint);

            return roundedBitmap;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            // Take the center square of the bitmap if it isn't a square already
            int width = source.getWidth();
            int height = source.getHeight();
            // For example, a 300×200 source gives an edge of 200 and offsets 50 and 0, keeping the
            // central 200×200 square.
            int edgeLength = Math.min(width, height);
            int xOffset = (width - edgeLength) / 2;
            int yOffset = (height - edgeLength) / 2;
            Bitmap sourceResized = Bitmap.createBitmap(source, xOffset, yOffset, edgeLength, edgeLength);
            // createBitmap can return the source itself when the crop covers all of it, and
            // recycling it then would destroy the bitmap that is still in use.
            if (sourceResized != source) {
                source.recycle(); // always recycle unwanted Bitmaps in a Transformation
            }

            // Calculate roundness (as a percentage of the square edge's length)
            float roundPixels = edgeLength / 20.0F; // "20" = 5% roundness
            // For example, a 540-pixel square gets 27-pixel corners.
            float topLeftRadius = roundPixels;
            float topRightRadius = roundPixels;
            float bottomLeftRadius = roundPixels;
            float bottomRightRadius = roundPixels;


            // Apply rounding to the square bitmap
            Bitmap roundedBitmap = createRoundedRectBitmap(sourceResized, topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius);
            // Can be recycled because createRoundedRectBitmap drew it into a separate bitmap.
            sourceResized.recycle(); // again, always recycle unwanted Bitmaps in a Transformation

            return roundedBitmap;
        }

        @Override
        public String key() {
            // Picasso caches transformed results under this key together with the request, so a
            // constant key works only because every instance rounds the same way.
            return "rounded_corners";
        }
    }





    public interface OnItemClicked {
        void onItemClick (int position);
    }

    private OnItemClicked onClick;

    /**
     * Keeps only the most recently passed listener; passing null clears it.
     */
    public void setOnClick(OnItemClicked onItemClicked){
        onClick = onItemClicked;

    }

}
