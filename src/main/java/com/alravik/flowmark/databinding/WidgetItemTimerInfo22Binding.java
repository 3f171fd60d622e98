/*
 * Wraps the widget_item_timer_info22 layout, a FrameLayout root with icon, text and layered
 * background image views, in typed final fields. The inflate methods build the tree from the
 * layout resource and pass it to bind. bind resolves each required child in a fixed order, then
 * calls the private constructor, so a binding exists only when every child was found. bind can
 * also be used on a tree the caller inflated separately.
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

public final class WidgetItemTimerInfo22Binding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView habitBg;

    @NonNull
    public final ImageView habitIcon;

    @NonNull
    public final FrameLayout habitIconContainer;

    @NonNull
    public final TextView habitName;

    @NonNull
    public final TextView habitText;

    /**
     * This is the same object as rootView, since bind casts the root instead of searching for a
     * child.
     */
    @NonNull
    public final FrameLayout itemRoot;

    @NonNull
    public final ImageView ivBgBottom;

    @NonNull
    public final ImageView ivBgRoot;

    @NonNull
    public final ImageView ivBgTop;

    @NonNull
    public final ImageView ivCheckin;

    @NonNull
    public final TextView tvValue;

    private WidgetItemTimerInfo22Binding(@NonNull FrameLayout rootView, @NonNull ImageView habitBg,
            @NonNull ImageView habitIcon, @NonNull FrameLayout habitIconContainer,
            @NonNull TextView habitName, @NonNull TextView habitText,
            @NonNull FrameLayout itemRoot, @NonNull ImageView ivBgBottom,
            @NonNull ImageView ivBgRoot, @NonNull ImageView ivBgTop, @NonNull ImageView ivCheckin,
            @NonNull TextView tvValue) {
        this.rootView = rootView;
        this.habitBg = habitBg;
        this.habitIcon = habitIcon;
        this.habitIconContainer = habitIconContainer;
        this.habitName = habitName;
        this.habitText = habitText;
        this.itemRoot = itemRoot;
        this.ivBgBottom = ivBgBottom;
        this.ivBgRoot = ivBgRoot;
        this.ivBgTop = ivBgTop;
        this.ivCheckin = ivCheckin;
        this.tvValue = tvValue;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetItemTimerInfo22Binding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetItemTimerInfo22Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is always passed to the inflater so that attaching is done by addView below; the
        // parent only helps build the root's layout params. With attachToParent true and a null
        // parent, addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.widget_item_timer_info22, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetItemTimerInfo22Binding bind(@NonNull View rootView) {
        int id;
        // Every lookup first stores its id, so after a break id names the first absent child in
        // the written order. If iv_bg_top and tv_value are both absent, the message names
        // iv_bg_top.
        missingId: {
            id = R.id.habit_bg;
            ImageView habitBg = ViewBindings.findChildViewById(rootView, id);
            if (habitBg == null) {
                break missingId;
            }

            id = R.id.habit_icon;
            ImageView habitIcon = ViewBindings.findChildViewById(rootView, id);
            if (habitIcon == null) {
                break missingId;
            }

            id = R.id.habit_icon_container;
            FrameLayout habitIconContainer = ViewBindings.findChildViewById(rootView, id);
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

            // No lookup is made for the item root. The cast throws ClassCastException if the root
            // is not a FrameLayout, and does so before the iv_bg and later ids are checked.
            FrameLayout itemRoot = (FrameLayout) rootView;

            id = R.id.iv_bg_bottom;
            ImageView ivBgBottom = ViewBindings.findChildViewById(rootView, id);
            if (ivBgBottom == null) {
                break missingId;
            }

            id = R.id.iv_bg_root;
            ImageView ivBgRoot = ViewBindings.findChildViewById(rootView, id);
            if (ivBgRoot == null) {
                break missingId;
            }

            id = R.id.iv_bg_top;
            ImageView ivBgTop = ViewBindings.findChildViewById(rootView, id);
            if (ivBgTop == null) {
                break missingId;
            }

            id = R.id.iv_checkin;
            ImageView ivCheckin = ViewBindings.findChildViewById(rootView, id);
            if (ivCheckin == null) {
                break missingId;
            }

            id = R.id.tv_value;
            TextView tvValue = ViewBindings.findChildViewById(rootView, id);
            if (tvValue == null) {
                break missingId;
            }

            return new WidgetItemTimerInfo22Binding((FrameLayout) rootView, habitBg, habitIcon,
                    habitIconContainer, habitName, habitText, itemRoot, ivBgBottom, ivBgRoot,
                    ivBgTop, ivCheckin, tvValue);
        }
        // getResourceName converts the numeric id into its full resource name so the exception
        // message identifies which view was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
