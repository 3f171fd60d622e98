/*
 * A two-state switch drawn on the canvas, where every colour, fade and the knob position are
 * interpolated from progress, with 0 meaning unchecked and 1 meaning checked. setChecked jumps
 * straight to the end value and notifies the listener. setCheckedAnimated calls it and then
 * replays the change from the old progress with a ValueAnimator. Touches reach performClick, where
 * the auto flag decides whether a tap toggles the switch or only reaches the click listener.
 */
package com.alravik.flowmark.ui.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.alravik.flowmark.R;

public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }

    /**
     * Dimension defaults below are given in dp and converted with this density.
     */
    private final float density = getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int backgroundColor, buttonColor, checkedColor, checkedButtonColor, checkLineColor, shadowColor,
            uncheckColor, uncheckButtonColor, uncheckCircleColor, effectDuration;
    private final float borderWidth, checkLineWidth, shadowOffset, shadowRadius, uncheckCircleRadius, uncheckCircleWidth;
    private final boolean enableEffect, shadowEffect, showIndicator;
    private boolean checked;
    private boolean auto = true;
    /**
     * Drawing state from 0 (unchecked) to 1 (checked); mid values only occur while an animation
     * runs.
     */
    private float progress;
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        backgroundColor = a.getColor(R.styleable.SwitchButton_sb_background, 0xFFFFFFFF);
        borderWidth = a.getDimension(R.styleable.SwitchButton_sb_border_width, density);
        buttonColor = a.getColor(R.styleable.SwitchButton_sb_button_color, 0xFFFFFFFF);
        checkedColor = a.getColor(R.styleable.SwitchButton_sb_checked_color, 0xFF51D367);
        // The checked and unchecked knob colours default to the plain button colour, so the knob
        // keeps one colour unless configured.
        checkedButtonColor = a.getColor(R.styleable.SwitchButton_sb_checkedbutton_color, buttonColor);
        checkLineColor = a.getColor(R.styleable.SwitchButton_sb_checkline_color, 0xFFFFFFFF);
        checkLineWidth = a.getDimension(R.styleable.SwitchButton_sb_checkline_width, density);
        effectDuration = a.getInt(R.styleable.SwitchButton_sb_effect_duration, 300);
        enableEffect = a.getBoolean(R.styleable.SwitchButton_sb_enable_effect, true);
        shadowColor = a.getColor(R.styleable.SwitchButton_sb_shadow_color, 0x33000000);
        shadowEffect = a.getBoolean(R.styleable.SwitchButton_sb_shadow_effect, true);
        shadowOffset = a.getDimension(R.styleable.SwitchButton_sb_shadow_offset, 1.5f * density);
        shadowRadius = a.getDimension(R.styleable.SwitchButton_sb_shadow_radius, 2.5f * density);
        showIndicator = a.getBoolean(R.styleable.SwitchButton_sb_show_indicator, true);
        uncheckColor = a.getColor(R.styleable.SwitchButton_sb_uncheck_color, 0xFFDDDDDD);
        uncheckButtonColor = a.getColor(R.styleable.SwitchButton_sb_uncheckbutton_color, buttonColor);
        uncheckCircleColor = a.getColor(R.styleable.SwitchButton_sb_uncheckcircle_color, 0xFFAAAAAA);
        uncheckCircleRadius = a.getDimension(R.styleable.SwitchButton_sb_uncheckcircle_radius, 4f * density);
        uncheckCircleWidth = a.getDimension(R.styleable.SwitchButton_sb_uncheckcircle_width, 1.5f * density);
        checked = a.getBoolean(R.styleable.SwitchButton_sb_checked, false);
        progress = checked ? 1f : 0f;
        a.recycle();
        setClickable(true);
        // The knob's shadow comes from Paint.setShadowLayer on a circle, which is drawn reliably
        // only with a software layer.
        if (shadowEffect) setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current state again neither redraws nor calls the listener.
        if (this.checked == checked) return;
        this.checked = checked;
        // A running animation is cancelled first, so it cannot overwrite the final progress.
        if (animator != null) animator.cancel();
        progress = checked ? 1f : 0f;
        invalidate();
        // The listener fires here, before any animation starts.
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    public void setCheckedAnimated(boolean checked) {
        if (this.checked == checked) return;
        // The start point is the progress actually on screen; toggling back at 0.3 mid-animation
        // animates 0.3 to 0 instead of jumping.
        float from = progress;
        setChecked(checked);
        // With effects off, setChecked has already set the end progress and nothing more is drawn.
        if (!enableEffect) return;
        animator = ValueAnimator.ofFloat(from, progress).setDuration(effectDuration);
        animator.addUpdateListener(it -> {
            progress = (float) it.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void toggle() {
        setCheckedAnimated(!checked);
    }

    /** When false, a tap on an unchecked switch only reaches the click listener, which decides whether to check it. */
    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 58 x 36 dp; resolveSize lets an exact or smaller parent size win.
        setMeasuredDimension(resolveSize((int) (58 * density), widthMeasureSpec),
                resolveSize((int) (36 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch returns false and takes no part in the gesture.
        if (!isEnabled()) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops scrolling parents from taking over the gesture once the finger is down on the
            // switch.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getX() <= getWidth()
                && event.getY() >= 0 && event.getY() <= getHeight()) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // With auto off, a checked switch unchecks itself and the click listener is skipped. An
        // unchecked one falls through to the listener without changing state.
        if (!auto && checked) {
            toggle();
            return true;
        }
        if (auto) toggle();
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawing is inset by the shadow's reach. Example with the defaults at 58 x 36 dp: pad
        // 4 dp, track width 50 dp, height min(28, 50 / 1.6 = 31.25) = 28 dp, corner radius 14 dp.
        float pad = shadowEffect ? shadowRadius + shadowOffset : 0f;
        float w = getWidth() - pad * 2;
        float h = Math.min(getHeight() - pad * 2, w / 1.6f);
        float top = (getHeight() - h) / 2, left = pad, r = h / 2;
        rect.set(left, top, left + w, top + h);
        paint.setStyle(Paint.Style.FILL);
        // Track fill blends from the background colour to the checked colour as progress goes from
        // 0 to 1.
        paint.setColor(ColorUtils.blendARGB(backgroundColor, checkedColor, progress));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(ColorUtils.blendARGB(uncheckColor, checkedColor, progress));
        // Insetting by half the border keeps the stroke inside the track edge.
        rect.inset(borderWidth / 2, borderWidth / 2);
        canvas.drawRoundRect(rect, r, r, paint);
        if (showIndicator) {
            // The check line fades in with progress near the left end while the hollow circle at
            // the right end fades out.
            paint.setColor(ColorUtils.setAlphaComponent(checkLineColor, (int) (Color.alpha(checkLineColor) * progress)));
            paint.setStrokeWidth(checkLineWidth);
            float lx = left + r * 0.9f;
            canvas.drawLine(lx, top + r * 0.6f, lx, top + h - r * 0.6f, paint);
            paint.setColor(ColorUtils.setAlphaComponent(uncheckCircleColor, (int) (Color.alpha(uncheckCircleColor) * (1 - progress))));
            paint.setStrokeWidth(uncheckCircleWidth);
            canvas.drawCircle(left + w - r * 0.9f, top + r, uncheckCircleRadius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        if (shadowEffect) paint.setShadowLayer(shadowRadius, 0f, shadowOffset, shadowColor);
        paint.setColor(ColorUtils.blendARGB(uncheckButtonColor, checkedButtonColor, progress));
        // The knob centre travels w - h, 22 dp in the default example, from the left end cap to
        // the right one; its radius leaves the border visible around it.
        canvas.drawCircle(left + r + (w - h) * progress, top + r, r - borderWidth, paint);
        // The paint is shared, so the shadow is cleared before the next frame's track fill.
        paint.clearShadowLayer();
    }
}
