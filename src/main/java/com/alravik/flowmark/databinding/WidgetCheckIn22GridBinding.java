/*
 * Gives typed access to the widget_check_in22_grid layout: a GridView, a background image and the
 * FrameLayout root. The inflate overloads build the tree and pass its root to bind. bind looks up
 * grid and then widget_background, throws with the name of the first missing id, and takes the
 * root itself as widgetRoot.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

/**
 * A view binding for resource layout 'widget_check_in22_grid.xml'.
 */
public final class WidgetCheckIn22GridBinding implements ViewBinding {
    /**
     * Same instance as widgetRoot, exposed through getRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Resource ID: 'grid'.
     */
    @NonNull
    public final GridView grid;

    /**
     * Resource ID: 'widget_background'.
     */
    @NonNull
    public final ImageView widgetBackground;

    /**
     * Resource ID: 'widget_root'.
     */
    @NonNull
    public final FrameLayout widgetRoot;

    private WidgetCheckIn22GridBinding(@NonNull FrameLayout rootView, @NonNull GridView grid,
            @NonNull ImageView widgetBackground, @NonNull FrameLayout widgetRoot) {
        this.rootView = rootView;
        this.grid = grid;
        this.widgetBackground = widgetBackground;
        this.widgetRoot = widgetRoot;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetCheckIn22GridBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because addView is called on it.
     * Inflating with attach set to false keeps the returned view as this layout's root rather than
     * the parent.
     */
    @NonNull
    public static WidgetCheckIn22GridBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.widget_check_in22_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetCheckIn22GridBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // A break from this block leaves id holding the failed lookup, so the error below names
        // that view; with grid absent, widget_background is never checked.
        missingId: {
            id = R.id.grid;
            GridView grid = ViewBindings.findChildViewById(rootView, id);
            if (grid == null) {
                break missingId;
            }

            id = R.id.widget_background;
            ImageView widgetBackground = ViewBindings.findChildViewById(rootView, id);
            if (widgetBackground == null) {
                break missingId;
            }

            // widget_root is the root itself, which a search among children cannot return, so the
            // cast supplies it. A root that is not a FrameLayout throws ClassCastException here.
            FrameLayout widgetRoot = (FrameLayout) rootView;

            return new WidgetCheckIn22GridBinding((FrameLayout) rootView, grid, widgetBackground,
                    widgetRoot);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
