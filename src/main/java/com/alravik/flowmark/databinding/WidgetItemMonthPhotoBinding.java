/*
 * Binds the widget_item_month_photo layout, a FrameLayout root holding an image and a text view,
 * to typed fields. The inflate methods build the tree and hand it to bind, which checks both
 * children before constructing the binding.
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

public final class WidgetItemMonthPhotoBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView itemIv;

    @NonNull
    public final TextView itemText;

    private WidgetItemMonthPhotoBinding(@NonNull FrameLayout rootView, @NonNull ImageView itemIv,
            @NonNull TextView itemText) {
        this.rootView = rootView;
        this.itemIv = itemIv;
        this.itemText = itemText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetItemMonthPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetItemMonthPhotoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.widget_item_month_photo, parent, false);
        // The parent only provides layout params, and addView below attaches when asked. That path
        // needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetItemMonthPhotoBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each lookup, so a break leaves the id of the first absent child.
        // item_iv is reported ahead of item_text when both are absent.
        missingId: {
            id = R.id.item_iv;
            ImageView itemIv = ViewBindings.findChildViewById(rootView, id);
            if (itemIv == null) {
                break missingId;
            }

            id = R.id.item_text;
            TextView itemText = ViewBindings.findChildViewById(rootView, id);
            if (itemText == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a FrameLayout, otherwise
            // ClassCastException is thrown.
            return new WidgetItemMonthPhotoBinding((FrameLayout) rootView, itemIv, itemText);
        }
        // The absent id is turned into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
