/*
 * Gives typed access to the widget_check_in22_month layout: an add image, two frame containers, a
 * habit icon inside a LinearLayout, name and text labels, a heatmap GridView, a timer label, a
 * background image and the FrameLayout root. inflate builds the tree and passes its root to bind.
 * bind searches for ten children in a fixed order and stops at the first one absent. When all ten
 * are found, it passes them with the root to the private constructor, and the resulting object
 * holds only these references.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

/**
 * A view binding for resource layout 'widget_check_in22_month.xml'.
 */
public final class WidgetCheckIn22MonthBinding implements ViewBinding {
    /**
     * Shared with widgetRoot; getRoot returns it.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Resource ID: 'add_one'.
     */
    @NonNull
    public final ImageView addOne;

    /**
     * Resource ID: 'container_grid'.
     */
    @NonNull
    public final FrameLayout containerGrid;

    /**
     * Resource ID: 'fm_icon'.
     */
    @NonNull
    public final FrameLayout fmIcon;

    /**
     * Resource ID: 'habit_icon'.
     */
    @NonNull
    public final ImageView habitIcon;

    /**
     * Resource ID: 'habit_icon_container'.
     */
    @NonNull
    public final LinearLayout habitIconContainer;

    /**
     * Resource ID: 'habit_name'.
     */
    @NonNull
    public final TextView habitName;

    /**
     * Resource ID: 'habit_text'.
     */
    @NonNull
    public final TextView habitText;

    /**
     * Resource ID: 'heatmap_grid'.
     */
    @NonNull
    public final GridView heatmapGrid;

    /**
     * Resource ID: 'tv_timer'.
     */
    @NonNull
    public final TextView tvTimer;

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

    /**
     * Only bind calls this, after all ten lookups succeed, so every field is non-null. Several
     * parameters share a type (FrameLayout, ImageView, TextView), so the order here must match the
     * call in bind or views land in the wrong fields without a compile error.
     */
    private WidgetCheckIn22MonthBinding(@NonNull FrameLayout rootView, @NonNull ImageView addOne,
            @NonNull FrameLayout containerGrid, @NonNull FrameLayout fmIcon,
            @NonNull ImageView habitIcon, @NonNull LinearLayout habitIconContainer,
            @NonNull TextView habitName, @NonNull TextView habitText, @NonNull GridView heatmapGrid,
            @NonNull TextView tvTimer, @NonNull ImageView widgetBackground,
            @NonNull FrameLayout widgetRoot) {
        this.rootView = rootView;
        this.addOne = addOne;
        this.containerGrid = containerGrid;
        this.fmIcon = fmIcon;
        this.habitIcon = habitIcon;
        this.habitIconContainer = habitIconContainer;
        this.habitName = habitName;
        this.habitText = habitText;
        this.heatmapGrid = heatmapGrid;
        this.tvTimer = tvTimer;
        this.widgetBackground = widgetBackground;
        this.widgetRoot = widgetRoot;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetCheckIn22MonthBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Attaching is done by addView after inflation rather than by inflate itself, so bind always
     * receives the layout's own root. parent must then be non-null when attachToParent is true.
     */
    @NonNull
    public static WidgetCheckIn22MonthBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.widget_check_in22_month, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Requires rootView to be a FrameLayout whose descendants carry all ten ids. Otherwise it
     * throws ClassCastException for a wrong root, or NullPointerException naming the first missing
     * id.
     */
    @NonNull
    public static WidgetCheckIn22MonthBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // Each failed lookup breaks out here with id already set, which is how the message below
        // knows which view was missing.
        missingId: {
            id = R.id.add_one;
            ImageView addOne = ViewBindings.findChildViewById(rootView, id);
            if (addOne == null) {
                break missingId;
            }

            id = R.id.container_grid;
            FrameLayout containerGrid = ViewBindings.findChildViewById(rootView, id);
            if (containerGrid == null) {
                break missingId;
            }

            // fm_icon is typed as a FrameLayout, not an image. If the layout declares another
            // class at this id, the assignment throws ClassCastException instead of reporting a
            // missing view.
            id = R.id.fm_icon;
            FrameLayout fmIcon = ViewBindings.findChildViewById(rootView, id);
            if (fmIcon == null) {
                break missingId;
            }

            id = R.id.habit_icon;
            ImageView habitIcon = ViewBindings.findChildViewById(rootView, id);
            if (habitIcon == null) {
                break missingId;
            }

            // The lookup order follows the field order, so if habit_icon_container and tv_timer
            // are both absent, the error names habit_icon_container.
            id = R.id.habit_icon_container;
            LinearLayout habitIconContainer = ViewBindings.findChildViewById(rootView, id);
            if (habitIconContainer == null) {
                break missingId;
            }

            id = R.id.habit_name;
            TextView habitName = ViewBindings.findChildViewById(rootView, id);
            if (habitName == null) {
                break missingId;
            }

            id = R.id.habit_text;
            TextView habitText = ViewBindings.findChildViewById(rootView, id);
            if (habitText == null) {
                break missingId;
            }

            // heatmap_grid is a GridView, a separate child from the FrameLayout found at
            // container_grid, and both must be present.
            id = R.id.heatmap_grid;
            GridView heatmapGrid = ViewBindings.findChildViewById(rootView, id);
            if (heatmapGrid == null) {
                break missingId;
            }

            id = R.id.tv_timer;
            TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
            if (tvTimer == null) {
                break missingId;
            }

            // widget_background is the last lookup; past it, every child field has a non-null
            // view.
            id = R.id.widget_background;
            ImageView widgetBackground = ViewBindings.findChildViewById(rootView, id);
            if (widgetBackground == null) {
                break missingId;
            }

            // widget_root is the root view, which a search among children does not return, so it
            // comes from rootView directly.
            FrameLayout widgetRoot = (FrameLayout) rootView;

            // rootView fills both the private root and widgetRoot, so the two fields are one view.
            return new WidgetCheckIn22MonthBinding((FrameLayout) rootView, addOne, containerGrid,
                    fmIcon, habitIcon, habitIconContainer, habitName, habitText, heatmapGrid,
                    tvTimer, widgetBackground, widgetRoot);
        }
        // Only reached by a break. The id resolves to a full name such as
        // com.alravik.flowmark:id/tv_timer for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
