/*
 * Binds the widget_item_month_heat layout, a FrameLayout root with two children, to typed fields.
 * The inflate methods build the tree, and bind checks both children before the private constructor
 * runs.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class WidgetItemMonthHeatBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Despite its name this field is typed as ImageView, so callers set an image on it, not text.
     */
    @NonNull
    public final ImageView itemText;

    @NonNull
    public final TextView tvToday;

    private WidgetItemMonthHeatBinding(@NonNull FrameLayout rootView, @NonNull ImageView itemText,
            @NonNull TextView tvToday) {
        this.rootView = rootView;
        this.itemText = itemText;
        this.tvToday = tvToday;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetItemMonthHeatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetItemMonthHeatBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that addView below decides attaching. A null parent with
        // attachToParent true throws a NullPointerException there.
        View root = inflater.inflate(R.layout.widget_item_month_heat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetItemMonthHeatBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error path, with id still
        // naming the child that was not found.
        missingId: {
            id = R.id.item_text;
            ImageView itemText = ViewBindings.findChildViewById(rootView, id);
            if (itemText == null) {
                break missingId;
            }

            id = R.id.tv_today;
            TextView tvToday = ViewBindings.findChildViewById(rootView, id);
            if (tvToday == null) {
                break missingId;
            }

            // The root cast throws ClassCastException when the inflated root is not a FrameLayout.
            return new WidgetItemMonthHeatBinding((FrameLayout) rootView, itemText, tvToday);
        }
        // The numeric id becomes its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
