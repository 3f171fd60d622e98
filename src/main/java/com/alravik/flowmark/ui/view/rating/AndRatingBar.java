/*
 * Replaces RatingBar's own drawing with a pass over each star, while RatingBar keeps the rating
 * value, step handling and touch logic. loadDrawables builds the two tinted drawables whenever a
 * colour or drawable changes. onMeasure sizes the bar from the star drawable's intrinsic height,
 * and onDraw sizes each star from the bounds the view actually got. onDraw paints the background
 * layer, then clips the star layer to the fraction of the rating that falls on that star. In
 * right-to-left mode touches are mirrored before RatingBar sees them, so its left-based rating
 * maths matches the reversed drawing.
 */
package com.alravik.flowmark.ui.view.rating;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RatingBar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.alravik.flowmark.R;

/**
 * RatingBar drawn with any star drawable: each star shows the background drawable (bgColor, or the
 * star colour faded) and over it the star drawable tinted with starColor, cut at the rating.
 * Stars are scaled by scaleFactor and spaced by starSpacing; right2Left fills from the right.
 */
public class AndRatingBar extends RatingBar {
    public interface OnRatingChangeListener {
        void onRatingChanged(AndRatingBar ratingBar, float rating, boolean fromUser);
    }

    /**
     * When a colour is null, the matching drawable keeps its own colours.
     */
    private ColorStateList starColor;
    private ColorStateList bgColor;
    private int starDrawable;
    private int bgDrawable;
    private boolean keepOriginColor;
    private boolean right2Left;
    private float scaleFactor = 1f;
    private float starSpacing;
    private Drawable star;
    private Drawable bg;

    public AndRatingBar(Context context) {
        this(context, null);
    }

    public AndRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.ratingBarStyle);
    }

    public AndRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AndRatingBar);
        starColor = a.getColorStateList(R.styleable.AndRatingBar_starColor);
        bgColor = a.getColorStateList(R.styleable.AndRatingBar_bgColor);
        keepOriginColor = a.getBoolean(R.styleable.AndRatingBar_keepOriginColor, false);
        right2Left = a.getBoolean(R.styleable.AndRatingBar_right2Left, false);
        scaleFactor = a.getFloat(R.styleable.AndRatingBar_scaleFactor, 1f);
        starSpacing = a.getDimension(R.styleable.AndRatingBar_starSpacing, 0f);
        // The star drawable defaults to the platform's big star, and the background drawable
        // defaults to the same star drawable.
        starDrawable = a.getResourceId(R.styleable.AndRatingBar_starDrawable, android.R.drawable.btn_star_big_on);
        bgDrawable = a.getResourceId(R.styleable.AndRatingBar_bgDrawable, starDrawable);
        a.recycle();
        loadDrawables();
    }

    public ColorStateList getStarColor() { return starColor; }

    public void setStarColor(ColorStateList color) { starColor = color; loadDrawables(); }

    public ColorStateList getBgColor() { return bgColor; }

    public void setBgColor(ColorStateList color) { bgColor = color; loadDrawables(); }

    public int getStarDrawable() { return starDrawable; }

    /**
     * Only changing the star drawable needs a remeasure, since onMeasure reads the star's
     * intrinsic height.
     */
    public void setStarDrawable(int resId) { starDrawable = resId; loadDrawables(); requestLayout(); }

    public int getBgDrawable() { return bgDrawable; }

    public void setBgDrawable(int resId) { bgDrawable = resId; loadDrawables(); }

    public void setOnRatingChangeListener(OnRatingChangeListener l) {
        // Adapts the listener so callers receive this AndRatingBar; null clears the listener.
        setOnRatingBarChangeListener(l == null ? null : (bar, rating, fromUser) -> l.onRatingChanged(this, rating, fromUser));
    }

    private Drawable tinted(int resId, ColorStateList tint) {
        // A resource id of 0 or an unloadable drawable leaves that layer null, and onDraw skips
        // it.
        Drawable d = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        if (d == null) return null;
        // mutate gives this view its own drawable state, so the tint does not reach other users of
        // the same resource.
        d = d.mutate();
        if (!keepOriginColor && tint != null) d.setTintList(tint);
        return d;
    }

    private void loadDrawables() {
        ColorStateList back = bgColor;
        if (back == null && starColor != null) {
            // Without bgColor, the empty stars use the star colour at alpha 60 out of 255.
            back = ColorStateList.valueOf(ColorUtils.setAlphaComponent(starColor.getDefaultColor(), 60));
        }
        star = tinted(starDrawable, starColor);
        bg = tinted(bgDrawable, back);
        // With no colours at all and a shared drawable, the background copy is dimmed to alpha 60
        // so empty stars differ from filled ones.
        if (bg != null && back == null && bgDrawable == starDrawable) bg.setAlpha(60);
        invalidate();
    }

    private float starSize() {
        float byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int n = Math.max(getNumStars(), 1);
        // Example: width 200, no padding, 5 stars and spacing 10 give (200 − 40) / 5 = 32; with a
        // height of 40, the star size is 32.
        float byWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - starSpacing * (n - 1)) / n;
        return Math.max(0f, Math.min(byHeight, byWidth));
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Falls back to 24dp when the star drawable has no intrinsic height, then multiplies by
        // scaleFactor.
        float size = (star != null && star.getIntrinsicHeight() > 0 ? star.getIntrinsicHeight() : 24 * density) * scaleFactor;
        int n = Math.max(getNumStars(), 1);
        int w = (int) (size * n + starSpacing * (n - 1)) + getPaddingLeft() + getPaddingRight();
        int h = (int) size + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float size = starSize();
        if (size <= 0f) return;
        float rating = getRating();
        // Stars are centred vertically in the space left after padding.
        int top = getPaddingTop() + (int) ((getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2);
        for (int i = 0; i < getNumStars(); i++) {
            float offset = i * (size + starSpacing);
            // In right-to-left mode, star 0 sits at the right edge and later stars step leftwards.
            int left = (int) (right2Left ? getWidth() - getPaddingRight() - offset - size : getPaddingLeft() + offset);
            int right = left + (int) size;
            int bottom = top + (int) size;
            if (bg != null) {
                bg.setBounds(left, top, right, bottom);
                bg.draw(canvas);
            }
            // Share of this star to fill, from 0 to 1; e.g. rating 3.5 gives 0.5 for star index 3
            // and 0 for index 4.
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (star == null || fill <= 0f) continue;
            star.setBounds(left, top, right, bottom);
            canvas.save();
            // In right-to-left mode the fill grows from the star's right edge, matching the
            // reversed order.
            if (right2Left) canvas.clipRect(right - size * fill, top, right, bottom);
            else canvas.clipRect(left, top, left + size * fill, bottom);
            star.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Mirrors x so RatingBar, which measures from the left, computes the rating that the
        // reversed drawing shows.
        if (right2Left) event.setLocation(getWidth() - event.getX(), event.getY());
        return super.onTouchEvent(event);
    }
}
