/*
 * Wraps an inflated item_widget_22 layout and keeps its four child views (an IconView, a ring
 * image and two texts) in final fields, so callers reach them without repeated lookups. The
 * inflate overloads build the view tree and pass its root to bind, which resolves each child by id
 * and either returns a complete binding or throws, naming the first id it could not find.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.IconView;

/**
 * Widget22 条目 (item_widget_22.xml) 对应的 ViewBinding 实现。
 */
public final class ItemWidget22Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final IconView iconView;

    @NonNull
    public final ImageView ivRing;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final TextView tvName;

    /**
     * Private, so every instance comes from bind and every field is non-null.
     */
    private ItemWidget22Binding(@NonNull LinearLayout rootView,
            @NonNull IconView iconView,
            @NonNull ImageView ivRing,
            @NonNull TextView tvCount,
            @NonNull TextView tvName) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.ivRing = ivRing;
        this.tvCount = tvCount;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWidget22Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWidget22Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can create matching layout parameters.
        // Attaching is done by hand because inflating with attach set to true returns the parent
        // instead of this layout's root, which bind needs. A true attachToParent therefore
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.item_widget_22, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWidget22Binding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id before searching, so a break leaves id naming the first missing
        // view, and control falls past the return to the throw.
        missingId:
        {
            id = R.id.icon_view;
            IconView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.iv_ring;
            ImageView ivRing = ViewBindings.findChildViewById(rootView, id);
            if (ivRing == null) {
                break missingId;
            }

            id = R.id.tv_count;
            TextView tvCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCount == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // Reached only when all four lookups succeeded; a root that is not a LinearLayout
            // fails here with a ClassCastException.
            return new ItemWidget22Binding((LinearLayout) rootView, iconView, ivRing, tvCount, tvName);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
