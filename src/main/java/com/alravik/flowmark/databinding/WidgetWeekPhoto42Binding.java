/*
 * Builds typed references to the views of the R.layout.widget_week_photo42 layout. Either inflate
 * the layout with inflate, or pass an already inflated tree to bind. bind looks up 39 child views
 * by id, in a fixed order, and hands them with the root to the private constructor. Each binding
 * holds only final references into one view tree, and no state is shared between instances. If any
 * lookup fails, bind throws before a binding is created, so every public field of a returned
 * binding is non-null.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

/**
 * A view binding for a layout to provide direct references to each
 * view with an id in the corresponding layout.
 */
public final class WidgetWeekPhoto42Binding implements ViewBinding {
    /**
     * Returned by getRoot, and the same object as widgetRoot, because bind passes the one cast
     * root for both arguments.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The fields with suffixes 0 through 6 form five groups of seven (col, ivDayBg, ivPhoto,
     * tvDay, tvWeek). Each field is filled from the id with the matching suffix, for example col3
     * from R.id.col_3, so index n means the same position across groups.
     */
    @NonNull
    public final LinearLayout col0;

    @NonNull
    public final LinearLayout col1;

    @NonNull
    public final LinearLayout col2;

    @NonNull
    public final LinearLayout col3;

    @NonNull
    public final LinearLayout col4;

    @NonNull
    public final LinearLayout col5;

    @NonNull
    public final LinearLayout col6;

    @NonNull
    public final ImageView ivDayBg0;

    @NonNull
    public final ImageView ivDayBg1;

    @NonNull
    public final ImageView ivDayBg2;

    @NonNull
    public final ImageView ivDayBg3;

    @NonNull
    public final ImageView ivDayBg4;

    @NonNull
    public final ImageView ivDayBg5;

    @NonNull
    public final ImageView ivDayBg6;

    @NonNull
    public final ImageView ivPhoto0;

    @NonNull
    public final ImageView ivPhoto1;

    @NonNull
    public final ImageView ivPhoto2;

    @NonNull
    public final ImageView ivPhoto3;

    @NonNull
    public final ImageView ivPhoto4;

    @NonNull
    public final ImageView ivPhoto5;

    @NonNull
    public final ImageView ivPhoto6;

    /**
     * Unlike the indexed groups, this and the other single fields (llDays, tvHabitName,
     * widgetBackground) each come from one id of the same name in snake case.
     */
    @NonNull
    public final ImageView ivRefresh;

    @NonNull
    public final LinearLayout llDays;

    @NonNull
    public final TextView tvDay0;

    @NonNull
    public final TextView tvDay1;

    @NonNull
    public final TextView tvDay2;

    @NonNull
    public final TextView tvDay3;

    @NonNull
    public final TextView tvDay4;

    @NonNull
    public final TextView tvDay5;

    @NonNull
    public final TextView tvDay6;

    @NonNull
    public final TextView tvHabitName;

    @NonNull
    public final TextView tvWeek0;

    @NonNull
    public final TextView tvWeek1;

    @NonNull
    public final TextView tvWeek2;

    @NonNull
    public final TextView tvWeek3;

    @NonNull
    public final TextView tvWeek4;

    @NonNull
    public final TextView tvWeek5;

    @NonNull
    public final TextView tvWeek6;

    @NonNull
    public final ImageView widgetBackground;

    /**
     * Not looked up by id: bind fills it by casting the root view, so it always refers to the same
     * object as rootView.
     */
    @NonNull
    public final RelativeLayout widgetRoot;

    /**
     * Private, so the only way to get an instance is through bind or inflate. Many adjacent
     * parameters share a type, so two swapped arguments in the call from bind would still compile
     * and silently bind the wrong views; the order here must match that call.
     */
    private WidgetWeekPhoto42Binding(@NonNull RelativeLayout rootView, @NonNull LinearLayout col0,
            @NonNull LinearLayout col1, @NonNull LinearLayout col2, @NonNull LinearLayout col3,
            @NonNull LinearLayout col4, @NonNull LinearLayout col5, @NonNull LinearLayout col6,
            @NonNull ImageView ivDayBg0, @NonNull ImageView ivDayBg1, @NonNull ImageView ivDayBg2,
            @NonNull ImageView ivDayBg3, @NonNull ImageView ivDayBg4, @NonNull ImageView ivDayBg5,
            @NonNull ImageView ivDayBg6, @NonNull ImageView ivPhoto0, @NonNull ImageView ivPhoto1,
            @NonNull ImageView ivPhoto2, @NonNull ImageView ivPhoto3, @NonNull ImageView ivPhoto4,
            @NonNull ImageView ivPhoto5, @NonNull ImageView ivPhoto6, @NonNull ImageView ivRefresh,
            @NonNull LinearLayout llDays, @NonNull TextView tvDay0, @NonNull TextView tvDay1,
            @NonNull TextView tvDay2, @NonNull TextView tvDay3, @NonNull TextView tvDay4,
            @NonNull TextView tvDay5, @NonNull TextView tvDay6, @NonNull TextView tvHabitName,
            @NonNull TextView tvWeek0, @NonNull TextView tvWeek1, @NonNull TextView tvWeek2,
            @NonNull TextView tvWeek3, @NonNull TextView tvWeek4, @NonNull TextView tvWeek5,
            @NonNull TextView tvWeek6, @NonNull ImageView widgetBackground,
            @NonNull RelativeLayout widgetRoot) {
        this.rootView = rootView;
        this.col0 = col0;
        this.col1 = col1;
        this.col2 = col2;
        this.col3 = col3;
        this.col4 = col4;
        this.col5 = col5;
        this.col6 = col6;
        this.ivDayBg0 = ivDayBg0;
        this.ivDayBg1 = ivDayBg1;
        this.ivDayBg2 = ivDayBg2;
        this.ivDayBg3 = ivDayBg3;
        this.ivDayBg4 = ivDayBg4;
        this.ivDayBg5 = ivDayBg5;
        this.ivDayBg6 = ivDayBg6;
        this.ivPhoto0 = ivPhoto0;
        this.ivPhoto1 = ivPhoto1;
        this.ivPhoto2 = ivPhoto2;
        this.ivPhoto3 = ivPhoto3;
        this.ivPhoto4 = ivPhoto4;
        this.ivPhoto5 = ivPhoto5;
        this.ivPhoto6 = ivPhoto6;
        this.ivRefresh = ivRefresh;
        this.llDays = llDays;
        this.tvDay0 = tvDay0;
        this.tvDay1 = tvDay1;
        this.tvDay2 = tvDay2;
        this.tvDay3 = tvDay3;
        this.tvDay4 = tvDay4;
        this.tvDay5 = tvDay5;
        this.tvDay6 = tvDay6;
        this.tvHabitName = tvHabitName;
        this.tvWeek0 = tvWeek0;
        this.tvWeek1 = tvWeek1;
        this.tvWeek2 = tvWeek2;
        this.tvWeek3 = tvWeek3;
        this.tvWeek4 = tvWeek4;
        this.tvWeek5 = tvWeek5;
        this.tvWeek6 = tvWeek6;
        this.widgetBackground = widgetBackground;
        this.widgetRoot = widgetRoot;
    }

    /**
     * Narrows the View return type of ViewBinding.getRoot to RelativeLayout, the type bind cast
     * the root to.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with no parent and attachToParent false, so the root gets no
     * layout params from a parent and is left unattached.
     */
    @NonNull
    public static WidgetWeekPhoto42Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetWeekPhoto42Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false for attachToRoot. With a non-null parent, LayoutInflater still uses
        // that parent to build the root's layout params, and it returns the inflated root rather
        // than the parent, which is the view bind needs.
        View root = inflater.inflate(R.layout.widget_week_photo42, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // An inflated layout that lacks one of the required ids fails here with the
        // NullPointerException from bind, not during inflation.
        return bind(root);
    }

    /**
     * rootView must be the root of this layout, a RelativeLayout, or the cast before the
     * constructor call throws ClassCastException. Lookups use ViewBindings.findChildViewById,
     * which searches the children of rootView, not rootView itself. No view is stored unless all
     * 39 are found.
     */
    @NonNull
    public static WidgetWeekPhoto42Binding bind(@NonNull View rootView) {
        // Looks up each required child view in turn; the first missing one is reported by its id.
        int id;
        // The labeled block lets each failed lookup jump straight to the throw after it. The
        // return inside the block is reached only when every check passes.
        missingId: {
            // id is reassigned before each lookup, so after a break it still holds the id that was
            // not found. For example, if col_0 and col_1 exist but col_2 does not, the break
            // leaves R.id.col_2 in id.
            id = R.id.col_0;
            // The generic return type is inferred from the variable. A view that exists under this
            // id but is another class fails here with ClassCastException, not through the
            // missing-id path.
            LinearLayout col0 = ViewBindings.findChildViewById(rootView, id);
            if (col0 == null) {
                break missingId;
            }

            id = R.id.col_1;
            LinearLayout col1 = ViewBindings.findChildViewById(rootView, id);
            if (col1 == null) {
                break missingId;
            }

            id = R.id.col_2;
            LinearLayout col2 = ViewBindings.findChildViewById(rootView, id);
            if (col2 == null) {
                break missingId;
            }

            id = R.id.col_3;
            LinearLayout col3 = ViewBindings.findChildViewById(rootView, id);
            if (col3 == null) {
                break missingId;
            }

            id = R.id.col_4;
            LinearLayout col4 = ViewBindings.findChildViewById(rootView, id);
            if (col4 == null) {
                break missingId;
            }

            id = R.id.col_5;
            LinearLayout col5 = ViewBindings.findChildViewById(rootView, id);
            if (col5 == null) {
                break missingId;
            }

            id = R.id.col_6;
            LinearLayout col6 = ViewBindings.findChildViewById(rootView, id);
            if (col6 == null) {
                break missingId;
            }

            id = R.id.iv_day_bg_0;
            ImageView ivDayBg0 = ViewBindings.findChildViewById(rootView, id);
            if (ivDayBg0 == null) {
                break missingId;
            }

            id = R.id.iv_day_bg_1;
            ImageView ivDayBg1 = ViewBindings.findChildViewById(rootView, id);
            if (ivDayBg1 == null) {
                break missingId;
            }

            id = R.id.iv_day_bg_2;
            ImageView ivDayBg2 = ViewBindings.findChildViewById(rootView, id);
            if (ivDayBg2 == null) {
                break missingId;
            }

            id = R.id.iv_day_bg_3;
            ImageView ivDayBg3 = ViewBindings.findChildViewById(rootView, id);
            if (ivDayBg3 == null) {
                break missingId;
            }

            id = R.id.iv_day_bg_4;
            ImageView ivDayBg4 = ViewBindings.findChildViewById(rootView, id);
            if (ivDayBg4 == null) {
                break missingId;
            }

            id = R.id.iv_day_bg_5;
            ImageView ivDayBg5 = ViewBindings.findChildViewById(rootView, id);
            if (ivDayBg5 == null) {
                break missingId;
            }

            id = R.id.iv_day_bg_6;
            ImageView ivDayBg6 = ViewBindings.findChildViewById(rootView, id);
            if (ivDayBg6 == null) {
                break missingId;
            }

            id = R.id.iv_photo_0;
            ImageView ivPhoto0 = ViewBindings.findChildViewById(rootView, id);
            if (ivPhoto0 == null) {
                break missingId;
            }

            id = R.id.iv_photo_1;
            ImageView ivPhoto1 = ViewBindings.findChildViewById(rootView, id);
            if (ivPhoto1 == null) {
                break missingId;
            }

            id = R.id.iv_photo_2;
            ImageView ivPhoto2 = ViewBindings.findChildViewById(rootView, id);
            if (ivPhoto2 == null) {
                break missingId;
            }

            id = R.id.iv_photo_3;
            ImageView ivPhoto3 = ViewBindings.findChildViewById(rootView, id);
            if (ivPhoto3 == null) {
                break missingId;
            }

            id = R.id.iv_photo_4;
            ImageView ivPhoto4 = ViewBindings.findChildViewById(rootView, id);
            if (ivPhoto4 == null) {
                break missingId;
            }

            id = R.id.iv_photo_5;
            ImageView ivPhoto5 = ViewBindings.findChildViewById(rootView, id);
            if (ivPhoto5 == null) {
                break missingId;
            }

            id = R.id.iv_photo_6;
            ImageView ivPhoto6 = ViewBindings.findChildViewById(rootView, id);
            if (ivPhoto6 == null) {
                break missingId;
            }

            id = R.id.iv_refresh;
            ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
            if (ivRefresh == null) {
                break missingId;
            }

            // Between iv_refresh and tv_day_0 in lookup order. With several ids missing, only the
            // first in this order is reported, so reordering the lookups changes which id an error
            // names.
            id = R.id.ll_days;
            LinearLayout llDays = ViewBindings.findChildViewById(rootView, id);
            if (llDays == null) {
                break missingId;
            }

            id = R.id.tv_day_0;
            TextView tvDay0 = ViewBindings.findChildViewById(rootView, id);
            if (tvDay0 == null) {
                break missingId;
            }

            id = R.id.tv_day_1;
            TextView tvDay1 = ViewBindings.findChildViewById(rootView, id);
            if (tvDay1 == null) {
                break missingId;
            }

            id = R.id.tv_day_2;
            TextView tvDay2 = ViewBindings.findChildViewById(rootView, id);
            if (tvDay2 == null) {
                break missingId;
            }

            id = R.id.tv_day_3;
            TextView tvDay3 = ViewBindings.findChildViewById(rootView, id);
            if (tvDay3 == null) {
                break missingId;
            }

            id = R.id.tv_day_4;
            TextView tvDay4 = ViewBindings.findChildViewById(rootView, id);
            if (tvDay4 == null) {
                break missingId;
            }

            id = R.id.tv_day_5;
            TextView tvDay5 = ViewBindings.findChildViewById(rootView, id);
            if (tvDay5 == null) {
                break missingId;
            }

            id = R.id.tv_day_6;
            TextView tvDay6 = ViewBindings.findChildViewById(rootView, id);
            if (tvDay6 == null) {
                break missingId;
            }

            // A single lookup placed between the tv_day and tv_week groups. Like the others, its
            // absence stops all later lookups.
            id = R.id.tv_habit_name;
            TextView tvHabitName = ViewBindings.findChildViewById(rootView, id);
            if (tvHabitName == null) {
                break missingId;
            }

            id = R.id.tv_week_0;
            TextView tvWeek0 = ViewBindings.findChildViewById(rootView, id);
            if (tvWeek0 == null) {
                break missingId;
            }

            id = R.id.tv_week_1;
            TextView tvWeek1 = ViewBindings.findChildViewById(rootView, id);
            if (tvWeek1 == null) {
                break missingId;
            }

            id = R.id.tv_week_2;
            TextView tvWeek2 = ViewBindings.findChildViewById(rootView, id);
            if (tvWeek2 == null) {
                break missingId;
            }

            id = R.id.tv_week_3;
            TextView tvWeek3 = ViewBindings.findChildViewById(rootView, id);
            if (tvWeek3 == null) {
                break missingId;
            }

            id = R.id.tv_week_4;
            TextView tvWeek4 = ViewBindings.findChildViewById(rootView, id);
            if (tvWeek4 == null) {
                break missingId;
            }

            id = R.id.tv_week_5;
            TextView tvWeek5 = ViewBindings.findChildViewById(rootView, id);
            if (tvWeek5 == null) {
                break missingId;
            }

            id = R.id.tv_week_6;
            TextView tvWeek6 = ViewBindings.findChildViewById(rootView, id);
            if (tvWeek6 == null) {
                break missingId;
            }

            // The last lookup. Once it succeeds, no id remains to report, and the error path below
            // cannot be reached for this call.
            id = R.id.widget_background;
            ImageView widgetBackground = ViewBindings.findChildViewById(rootView, id);
            if (widgetBackground == null) {
                break missingId;
            }

            // The root is cast instead of looked up, since findChildViewById does not match the
            // root view it searches from.
            RelativeLayout widgetRoot = (RelativeLayout) rootView;

            // The root is cast a second time for the rootView argument. It is the same object as
            // widgetRoot, so both fields end up holding one reference.
            return new WidgetWeekPhoto42Binding((RelativeLayout) rootView, col0, col1, col2, col3,
                    col4, col5, col6, ivDayBg0, ivDayBg1, ivDayBg2, ivDayBg3, ivDayBg4, ivDayBg5,
                    ivDayBg6, ivPhoto0, ivPhoto1, ivPhoto2, ivPhoto3, ivPhoto4, ivPhoto5, ivPhoto6,
                    ivRefresh, llDays, tvDay0, tvDay1, tvDay2, tvDay3, tvDay4, tvDay5, tvDay6,
                    tvHabitName, tvWeek0, tvWeek1, tvWeek2, tvWeek3, tvWeek4, tvWeek5, tvWeek6,
                    widgetBackground, widgetRoot);
        }
        // Reached only through a break. getResourceName returns a package:type/entry name, for
        // example ending in id/col_2, so the message names the layout id rather than a bare
        // integer.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is thrown rather than returning null, so callers never receive a
        // partly filled binding. Anything that catches it gets the missing id name from the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
