/*
 * Binds the widget_item_month_habits layout, a LinearLayout root with a text view and a nested
 * LinearLayout, to typed fields. The inflate methods build the tree and pass it to bind, which
 * checks both children before constructing the binding.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class WidgetItemMonthHabitsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView itemText;

    @NonNull
    public final LinearLayout linearHabits;

    private WidgetItemMonthHabitsBinding(@NonNull LinearLayout rootView,
            @NonNull TextView itemText, @NonNull LinearLayout linearHabits) {
        this.rootView = rootView;
        this.itemText = itemText;
        this.linearHabits = linearHabits;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetItemMonthHabitsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetItemMonthHabitsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here, and attaching happens below. attachToParent
        // true needs a non-null parent, or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.widget_item_month_habits, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetItemMonthHabitsBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so breaking out leaves the id of the first absent child.
        // item_text is checked before linear_habits, so it is the one reported if both are absent.
        missingId: {
            id = R.id.item_text;
            TextView itemText = ViewBindings.findChildViewById(rootView, id);
            if (itemText == null) {
                break missingId;
            }

            id = R.id.linear_habits;
            LinearLayout linearHabits = ViewBindings.findChildViewById(rootView, id);
            if (linearHabits == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the inflated root is not a LinearLayout, even
            // when both children were found.
            return new WidgetItemMonthHabitsBinding((LinearLayout) rootView, itemText, linearHabits);
        }
        // The numeric id is turned into its resource name for the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
