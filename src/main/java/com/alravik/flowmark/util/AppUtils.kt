/*
 * Gathers stateless helpers used across the app. They cover unit conversion and screen metrics
 * taken from the system display metrics, background colouring that keeps a view's existing shape,
 * unwrapping a context to a FragmentActivity, drawable lookup by name, a colour-picker dialog, and
 * link launching with fallbacks. openUrl uses findFragmentActivity to decide whether a new-task
 * flag is needed, and openAppMarket falls back to openUrl with a web address. Colours given as
 * text fall back to ColorTools' default colour when they cannot be parsed.
 */
package com.alravik.flowmark.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentActivity
import com.google.android.material.shape.MaterialShapeDrawable
import com.skydoves.colorpickerview.ColorPickerDialog
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener

object AppUtils {

    interface ColorPickerListener {
        fun onColorSelected(color: Int)
    }

    /**
     * Read from the system resources on every call, not from any particular context.
     */
    private val metrics get() = Resources.getSystem().displayMetrics

    fun dpToPxFloat(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)

    /**
     * Truncates toward zero; e.g. 1.5dp at density 2.75 is 4.125px, which becomes 4.
     */
    fun dpToPx(dp: Float): Int = dpToPxFloat(dp).toInt()

    fun spToPx(sp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics)

    fun getScreenWidth(): Int = metrics.widthPixels

    fun getScreenHeight(): Int = metrics.heightPixels

    fun getStatusBarHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // Uses the platform dimen when it can be found, otherwise 24dp.
        return if (id > 0) res.getDimensionPixelSize(id) else dpToPx(24f)
    }

    fun isAndroid12Plus(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    /**
     * Fills the view's own background shape with the colour, keeping its corners; a view without
     * a shape background gets a plain colour.
     */
    fun setBackgroundFillColor(view: View, color: Int) {
        // mutate keeps the colour change on this view's own drawable state.
        when (val bg = view.background?.mutate()) {
            is GradientDrawable -> bg.setColor(color)
            is MaterialShapeDrawable -> bg.fillColor = ColorStateList.valueOf(color)
            // A missing or plain colour background is simply replaced by the colour.
            null, is ColorDrawable -> view.setBackgroundColor(color)
            else -> view.backgroundTintList = ColorStateList.valueOf(color)
        }
    }

    fun setBackgroundFillColorHex(view: View, colorHex: String?) {
        // Any parse failure, including a null string, uses the default colour.
        setBackgroundFillColor(view, runCatching { Color.parseColor(colorHex) }.getOrElse { ColorTools.getDefaultColor() })
    }

    fun findFragmentActivity(context: Context?): FragmentActivity? {
        var c = context
        // Walks the chain of wrapped base contexts until it reaches a FragmentActivity or runs out
        // of wrappers.
        while (c is ContextWrapper) {
            if (c is FragmentActivity) return c
            c = c.baseContext
        }
        return null
    }

    /**
     * The drawable named [name], else the one named [defaultName], else 0.
     */
    fun getDrawableResId(context: Context, name: String?, defaultName: String? = null): Int {
        // A blank name returns 0 without a lookup; getIdentifier also returns 0 when no drawable
        // has that name.
        fun find(n: String?) = if (n.isNullOrBlank()) 0 else context.resources.getIdentifier(n, "drawable", context.packageName)
        // Example: if name is not found but defaultName is, the id of defaultName is returned.
        return find(name).takeIf { it != 0 } ?: find(defaultName)
    }

    fun getInputMethodManager(context: Context): InputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /**
     * Opens a colour wheel; the picked colour is handed on as "#RRGGBB" (or "#AARRGGBB" when not
     * opaque).
     */
    fun showColorPicker(context: Context, onPicked: (String) -> Unit) {
        ColorPickerDialog.Builder(context)
            .attachAlphaSlideBar(false)
            .attachBrightnessSlideBar(true)
            .setPositiveButton(context.getString(android.R.string.ok), ColorEnvelopeListener { envelope, _ ->
                onPicked(ColorTools.toColorHex(envelope))
            })
            .setNegativeButton(context.getString(android.R.string.cancel)) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    fun showColorPicker(context: Context, listener: ColorPickerListener) {
        // The picker's hex string is turned back into a colour int for this listener form.
        showColorPicker(context) { hex -> listener.onColorSelected(Color.parseColor(hex)) }
    }

    fun openUrl(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // A context that is not an activity needs a new task to start one.
        if (findFragmentActivity(context) == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // When no app can open the link, the URL is shown in a toast.
            showAppToast(url)
        }
    }

    fun openAppMarket(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Without a store app, the same listing is opened as a web page.
            openUrl(context, "https://play.google.com/store/apps/details?id=${context.packageName}")
        }
    }
}

/**
 * Outlines the view in the given colour (a ring when it has no shape background of its own).
 */
fun View.setStrokeColorWidth(colorHex: String?) {
    val color = runCatching { Color.parseColor(colorHex) }.getOrElse { ColorTools.getDefaultColor() }
    // An existing GradientDrawable keeps its shape and only gains a 2dp stroke; any other
    // background is replaced by a new oval.
    background = ((background?.mutate() as? GradientDrawable) ?: GradientDrawable().apply { shape = GradientDrawable.OVAL })
        .apply { setStroke(AppUtils.dpToPx(2f), color) }
}

/**
 * Gives the view a background colour and keeps its content clear of the navigation bar in an
 * edge-to-edge window.
 */
fun View.fitsSystemWindow(color: Int) {
    setBackgroundColor(color)
    (this as? ViewGroup)?.clipToPadding = false
    // The original padding is captured once, so repeated inset passes add the bar height to it
    // instead of stacking.
    val basePadding = paddingBottom
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        v.updatePadding(bottom = basePadding + insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
        insets
    }
}
