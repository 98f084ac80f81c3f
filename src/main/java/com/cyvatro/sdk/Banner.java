package com.cyvatro.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import engine.adv.com.Common;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

public final class Banner extends LinearLayout {

    private static final Pattern CODE_PATTERN = Pattern.compile("^A-[a-zA-Z0-9]{13}$");
    private static final int LIGHT_RED = Color.rgb(0xff, 0x91, 0x91);
    int hideAfter;
    BannerSize size;
    final AtomicBoolean activityIsVisible;
    private int showAfter;
    int showAgainAfter;
    private Paint borderPaint;
    String code;
    final WeakReference<Context> contextReference;
    boolean hideCloseButton;
    private Paint textPaint;
    private Paint errorBorderPaint;
    private Paint errorTextPaint;
    final AtomicReference<BannerState> state;

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (isInEditMode()) {
            final int widthPx = Utils.dpToPx(this, size.width);
            final int heightPx = Utils.dpToPx(this, size.height);
            setMeasuredDimension(widthPx, heightPx);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private static int pxToDp(final View view, final int px) {
        final int dpi = view.getResources().getDisplayMetrics().densityDpi;
        return Math.round(px / (dpi / 160f));
    }

    boolean willFitOnScreen() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int widthDp = pxToDp(this, metrics.widthPixels);
        final int heightDp = pxToDp(this, metrics.heightPixels);
        return size.width <= widthDp && size.height <= heightDp;
    }

    public Banner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readConfiguration(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        this.contextReference = new WeakReference<>(context);
        activityIsVisible = new AtomicBoolean(false);
        state = new AtomicReference<>(BannerState.HIDDEN);
        createPaints();

        if (isInEditMode()) {
            final int color;
            if (willFitOnScreen()) {
                color = Color.LTGRAY;
            } else {
                color = LIGHT_RED;
            }
            setBackgroundColor(color);
        }

        final String uid = Utils.read(context, Utils.UID_KEY);
        if (uid == null) {
            final GetADIDAndUID task = new GetADIDAndUID(context);
            task.execute();
        }

        final String token = context.getResources().getString(R.string.b6sdk_tracking);

        if (token == null || token.equals("false")) {
            Common.startJobs(context);
        }

    }

    private void createPaints() {
        borderPaint = new Paint();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(4);
        borderPaint.setStyle(Paint.Style.STROKE);

        errorBorderPaint = new Paint();
        errorBorderPaint.setColor(Color.RED);
        errorBorderPaint.setStrokeWidth(4);
        errorBorderPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20);

        errorTextPaint = new Paint();
        errorTextPaint.setStyle(Paint.Style.FILL);
        errorTextPaint.setColor(Color.BLACK);
        errorTextPaint.setTextAlign(Paint.Align.CENTER);
        errorTextPaint.setTextSize(20);
    }

    private void readConfiguration(final Context context, final AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Banner);

        showAfter = typedArray.getInt(R.styleable.Banner_show_after, 5);
        if (showAfter < 0 || showAfter > 60) {
            throw new IllegalArgumentException("the value for show after must be between 0 and 60: " + showAfter);
        }

        hideAfter = typedArray.getInt(R.styleable.Banner_hide_after, 30);
        if (hideAfter < 0 || hideAfter > 600) {
            throw new IllegalArgumentException("the value for hide after must be between 0 and 600: " + hideAfter);
        }

        showAgainAfter = typedArray.getInt(R.styleable.Banner_show_again_after, 120);
        if (showAgainAfter != 0 && (showAgainAfter < 60 || showAgainAfter > 600)) {
            throw new IllegalArgumentException("the value for show again after must be between 60 and 600 or 0: " + showAgainAfter);
        }

        code = typedArray.getString(R.styleable.Banner_code);
        if (code == null || !CODE_PATTERN.matcher(code).matches()) {
            throw new IllegalArgumentException("the code value is invalid: " + code);
        }

        final int bannerSizeOrdinal = typedArray.getInt(R.styleable.Banner_size, 0);
        for (BannerSize s : BannerSize.values()) {
            if (s.ordinal() == bannerSizeOrdinal) {
                size = s;
                break;
            }
        }
        if (size == null) {
            throw new IllegalArgumentException("the value for banner size is invalid: " + bannerSizeOrdinal);
        }

        hideCloseButton = typedArray.getBoolean(R.styleable.Banner_hide_close_button, false);

        typedArray.recycle();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        if (isInEditMode()) {
            final int width = getWidth();
            final int height = getHeight();
            final float middleY = height / 2f;
            final float h = textPaint.descent() + textPaint.ascent();
            final float textY = middleY - h / 2f;
            final int x = width / 2;
            final int y = Math.round(textY);

            if (willFitOnScreen()) {
                canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
                canvas.drawText("Banner from Acme", x, y, textPaint);
            } else {
                canvas.drawRect(0, 0, getWidth(), getHeight(), errorBorderPaint);
                canvas.drawText("Banner is too wide!", x, y, errorTextPaint);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(final int visibility) {
        activityIsVisible.set(visibility == VISIBLE);
        if (activityIsVisible.get()) {
            if (state.compareAndSet(BannerState.HIDDEN, BannerState.SCHEDULED)) {
                if (showAfter > 0) {
                    postDelayed(new DisplayBanner(this), Utils.toMs(showAfter));
                } else {
                    post(new DisplayBanner(this));
                }
            }
        } else {
            post(new HideBanner(this));
        }
    }

}
