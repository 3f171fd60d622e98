/*
 * Binds the widget_item_timer_ratio layout, a LinearLayout root holding a colour dot image and
 * three text views, to typed final fields. The inflate methods build the tree and hand it to bind,
 * which checks each child in order before calling the private constructor.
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

public final class WidgetItemTimerRatioBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * This is the same LinearLayout object as rootView, because bind takes it by casting the root.
     */
    @NonNull
    public final LinearLayout itemRoot;

    @NonNull
    public final ImageView ivColorDot;

    @NonNull
    public final TextView tvDuration;

    @NonNull
    public final TextView tvHabitName;

    @NonNull
    public final TextView tvRatio;

    private WidgetItemTimerRatioBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout itemRoot, @NonNull ImageView ivColorDot,
            @NonNull TextView tvDuration, @NonNull TextView tvHabitName, @NonNull TextView tvRatio) {
        this.rootView = rootView;
        this.itemRoot = itemRoot;
        this.ivColorDot = ivColorDot;
        this.tvDuration = tvDuration;
        this.tvHabitName = tvHabitName;
        this.tvRatio = tvRatio;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetItemTimerRatioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetItemTimerRatioBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params, and attaching is left to addView below.
        // attachToParent true therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.widget_item_timer_ratio, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetItemTimerRatioBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root is cast before any lookup, so a root that is not a LinearLayout throws
            // ClassCastException before any child id is checked.
            LinearLayout itemRoot = (LinearLayout) rootView;

            // Lookups run in the order colour dot, duration, habit name, ratio. Each one stores
            // its id first, so that order decides which id the exception reports when more than
            // one is absent.
            id = R.id.iv_color_dot;
            ImageView ivColorDot = ViewBindings.findChildViewById(rootView, id);
            if (ivColorDot == null) {
                break missingId;
            }

            id = R.id.tv_duration;
            TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvDuration == null) {
                break missingId;
            }

            id = R.id.tv_habit_name;
            TextView tvHabitName = ViewBindings.findChildViewById(rootView, id);
            if (tvHabitName == null) {
                break missingId;
            }

            id = R.id.tv_ratio;
            TextView tvRatio = ViewBindings.findChildViewById(rootView, id);
            if (tvRatio == null) {
                break missingId;
            }

            return new WidgetItemTimerRatioBinding((LinearLayout) rootView, itemRoot, ivColorDot,
                    tvDuration, tvHabitName, tvRatio);
        }
        // The numeric id becomes its resource name in the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
