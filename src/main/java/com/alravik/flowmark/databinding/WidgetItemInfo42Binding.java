/*
 * Wraps the view tree of the widget_item_info42 layout, a FrameLayout root holding images, text
 * views and frame containers, so callers reach each child through a typed field instead of
 * repeated id lookups. Both inflate methods build the tree from the layout resource and pass it to
 * bind. bind resolves every required child in a fixed order and only then calls the private
 * constructor. A caller can also call bind directly on a tree it inflated itself. Every field is
 * final and set once, so an instance keeps referring to the views of the one tree it was bound to.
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

public final class WidgetItemInfo42Binding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView addOne;

    @NonNull
    public final ImageView addOneBg;

    @NonNull
    public final FrameLayout addOneContainer;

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
     * This is the same FrameLayout object as rootView, because bind casts the root itself instead
     * of looking up a child id.
     */
    @NonNull
    public final FrameLayout itemRoot;

    @NonNull
    public final TextView tvLastName;

    @NonNull
    public final ImageView widgetItemBackground;

    private WidgetItemInfo42Binding(@NonNull FrameLayout rootView, @NonNull ImageView addOne,
            @NonNull ImageView addOneBg, @NonNull FrameLayout addOneContainer,
            @NonNull ImageView habitBg, @NonNull ImageView habitIcon,
            @NonNull FrameLayout habitIconContainer, @NonNull TextView habitName,
            @NonNull TextView habitText, @NonNull FrameLayout itemRoot,
            @NonNull TextView tvLastName, @NonNull ImageView widgetItemBackground) {
        this.rootView = rootView;
        this.addOne = addOne;
        this.addOneBg = addOneBg;
        this.addOneContainer = addOneContainer;
        this.habitBg = habitBg;
        this.habitIcon = habitIcon;
        this.habitIconContainer = habitIconContainer;
        this.habitName = habitName;
        this.habitText = habitText;
        this.itemRoot = itemRoot;
        this.tvLastName = tvLastName;
        this.widgetItemBackground = widgetItemBackground;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetItemInfo42Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetItemInfo42Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root, and
        // false is always passed so that attaching is done by addView below. With attachToParent
        // true and a null parent, addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.widget_item_info42, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetItemInfo42Binding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id in id before searching. A break out of this labeled block
        // therefore leaves id holding the first required view not found, in the order written
        // here. If habit_bg and tv_last_name are both absent, only habit_bg is reported.
        missingId: {
            id = R.id.add_one;
            // findChildViewById searches the views below rootView, not rootView itself, and yields
            // null when the id is not among them.
            ImageView addOne = ViewBindings.findChildViewById(rootView, id);
            if (addOne == null) {
                break missingId;
            }

            id = R.id.add_one_bg;
            ImageView addOneBg = ViewBindings.findChildViewById(rootView, id);
            if (addOneBg == null) {
                break missingId;
            }

            id = R.id.add_one_container;
            FrameLayout addOneContainer = ViewBindings.findChildViewById(rootView, id);
            if (addOneContainer == null) {
                break missingId;
            }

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

            // The item root needs no lookup. The cast succeeds only when the inflated root is a
            // FrameLayout; otherwise it throws ClassCastException before tv_last_name and
            // widget_item_background are checked.
            FrameLayout itemRoot = (FrameLayout) rootView;

            id = R.id.tv_last_name;
            TextView tvLastName = ViewBindings.findChildViewById(rootView, id);
            if (tvLastName == null) {
                break missingId;
            }

            id = R.id.widget_item_background;
            ImageView widgetItemBackground = ViewBindings.findChildViewById(rootView, id);
            if (widgetItemBackground == null) {
                break missingId;
            }

            return new WidgetItemInfo42Binding((FrameLayout) rootView, addOne, addOneBg,
                    addOneContainer, habitBg, habitIcon, habitIconContainer, habitName, habitText,
                    itemRoot, tvLastName, widgetItemBackground);
        }
        // getResourceName turns the numeric id into its full resource name, so the message names
        // the layout id that was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
