/*
 * Binds the views of the widget_item_week42 layout to typed fields. These are four groups of seven
 * indexed views (day, fl, tv, week) plus a header of habit views and a group list. inflate
 * inflates the layout and hands its root to bind. bind fetches each child by id in a fixed order
 * and stops at the first one it cannot find, throwing with that view's resource name. A binding is
 * built only when every lookup succeeds, so all its public fields are non-null and getRoot is the
 * same LinearLayout as itemRoot.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class WidgetItemWeek42Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * day1 through day7 come from R.id.day_1 through R.id.day_7. The fl, tv and week groups follow
   * the same rule, so index n in any group comes from the id ending in _n.
   */
  @NonNull
  public final ImageView day1;

  @NonNull
  public final ImageView day2;

  @NonNull
  public final ImageView day3;

  @NonNull
  public final ImageView day4;

  @NonNull
  public final ImageView day5;

  @NonNull
  public final ImageView day6;

  @NonNull
  public final ImageView day7;

  @NonNull
  public final FrameLayout fl1;

  @NonNull
  public final FrameLayout fl2;

  @NonNull
  public final FrameLayout fl3;

  @NonNull
  public final FrameLayout fl4;

  @NonNull
  public final FrameLayout fl5;

  @NonNull
  public final FrameLayout fl6;

  @NonNull
  public final FrameLayout fl7;

  @NonNull
  public final LinearLayout groupWeekList;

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
   * Holds the same object as rootView, since both are set from the one cast of the root in bind.
   */
  @NonNull
  public final LinearLayout itemRoot;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv4;

  @NonNull
  public final TextView tv5;

  @NonNull
  public final TextView tv6;

  @NonNull
  public final TextView tv7;

  @NonNull
  public final ImageView week1;

  @NonNull
  public final ImageView week2;

  @NonNull
  public final ImageView week3;

  @NonNull
  public final ImageView week4;

  @NonNull
  public final ImageView week5;

  @NonNull
  public final ImageView week6;

  @NonNull
  public final ImageView week7;

  /**
   * Arguments are positional and many neighbours share a type. Swapping two ImageViews or two
   * TextViews in the call from bind would still compile but bind the wrong view to a field, so the
   * order here and in that call must match.
   */
  private WidgetItemWeek42Binding(@NonNull LinearLayout rootView, @NonNull ImageView day1,
      @NonNull ImageView day2, @NonNull ImageView day3, @NonNull ImageView day4,
      @NonNull ImageView day5, @NonNull ImageView day6, @NonNull ImageView day7,
      @NonNull FrameLayout fl1, @NonNull FrameLayout fl2, @NonNull FrameLayout fl3,
      @NonNull FrameLayout fl4, @NonNull FrameLayout fl5, @NonNull FrameLayout fl6,
      @NonNull FrameLayout fl7, @NonNull LinearLayout groupWeekList, @NonNull ImageView habitBg,
      @NonNull ImageView habitIcon, @NonNull FrameLayout habitIconContainer,
      @NonNull TextView habitName, @NonNull TextView habitText, @NonNull LinearLayout itemRoot,
      @NonNull TextView tv1, @NonNull TextView tv2, @NonNull TextView tv3, @NonNull TextView tv4,
      @NonNull TextView tv5, @NonNull TextView tv6, @NonNull TextView tv7,
      @NonNull ImageView week1, @NonNull ImageView week2, @NonNull ImageView week3,
      @NonNull ImageView week4, @NonNull ImageView week5, @NonNull ImageView week6,
      @NonNull ImageView week7) {
    this.rootView = rootView;
    this.day1 = day1;
    this.day2 = day2;
    this.day3 = day3;
    this.day4 = day4;
    this.day5 = day5;
    this.day6 = day6;
    this.day7 = day7;
    this.fl1 = fl1;
    this.fl2 = fl2;
    this.fl3 = fl3;
    this.fl4 = fl4;
    this.fl5 = fl5;
    this.fl6 = fl6;
    this.fl7 = fl7;
    this.groupWeekList = groupWeekList;
    this.habitBg = habitBg;
    this.habitIcon = habitIcon;
    this.habitIconContainer = habitIconContainer;
    this.habitName = habitName;
    this.habitText = habitText;
    this.itemRoot = itemRoot;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tv4 = tv4;
    this.tv5 = tv5;
    this.tv6 = tv6;
    this.tv7 = tv7;
    this.week1 = week1;
    this.week2 = week2;
    this.week3 = week3;
    this.week4 = week4;
    this.week5 = week5;
    this.week6 = week6;
    this.week7 = week7;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetItemWeek42Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or addView throws NullPointerException.
   */
  @NonNull
  public static WidgetItemWeek42Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent but is told not to attach, so layout params can come from the
    // parent. The root is added afterwards only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.widget_item_week42, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all the required ids. Only the root itself is cast, to
   * LinearLayout.
   */
  @NonNull
  public static WidgetItemWeek42Binding bind(@NonNull View rootView) {
    // The last id looked up is kept so a missing view can be reported by name.
    int id;
    // Lookups run in this order: days, frames, group list, habit views, texts, weeks. The first
    // absent view ends the block with id set to it, so with both fl_3 and tv_5 missing, only fl_3
    // is reported.
    missingId: {
      id = R.id.day_1;
      ImageView day1 = ViewBindings.findChildViewById(rootView, id);
      if (day1 == null) {
        break missingId;
      }

      id = R.id.day_2;
      ImageView day2 = ViewBindings.findChildViewById(rootView, id);
      if (day2 == null) {
        break missingId;
      }

      id = R.id.day_3;
      ImageView day3 = ViewBindings.findChildViewById(rootView, id);
      if (day3 == null) {
        break missingId;
      }

      id = R.id.day_4;
      ImageView day4 = ViewBindings.findChildViewById(rootView, id);
      if (day4 == null) {
        break missingId;
      }

      id = R.id.day_5;
      ImageView day5 = ViewBindings.findChildViewById(rootView, id);
      if (day5 == null) {
        break missingId;
      }

      id = R.id.day_6;
      ImageView day6 = ViewBindings.findChildViewById(rootView, id);
      if (day6 == null) {
        break missingId;
      }

      id = R.id.day_7;
      ImageView day7 = ViewBindings.findChildViewById(rootView, id);
      if (day7 == null) {
        break missingId;
      }

      id = R.id.fl_1;
      FrameLayout fl1 = ViewBindings.findChildViewById(rootView, id);
      if (fl1 == null) {
        break missingId;
      }

      id = R.id.fl_2;
      FrameLayout fl2 = ViewBindings.findChildViewById(rootView, id);
      if (fl2 == null) {
        break missingId;
      }

      id = R.id.fl_3;
      FrameLayout fl3 = ViewBindings.findChildViewById(rootView, id);
      if (fl3 == null) {
        break missingId;
      }

      id = R.id.fl_4;
      FrameLayout fl4 = ViewBindings.findChildViewById(rootView, id);
      if (fl4 == null) {
        break missingId;
      }

      id = R.id.fl_5;
      FrameLayout fl5 = ViewBindings.findChildViewById(rootView, id);
      if (fl5 == null) {
        break missingId;
      }

      id = R.id.fl_6;
      FrameLayout fl6 = ViewBindings.findChildViewById(rootView, id);
      if (fl6 == null) {
        break missingId;
      }

      id = R.id.fl_7;
      FrameLayout fl7 = ViewBindings.findChildViewById(rootView, id);
      if (fl7 == null) {
        break missingId;
      }

      id = R.id.group_week_list;
      LinearLayout groupWeekList = ViewBindings.findChildViewById(rootView, id);
      if (groupWeekList == null) {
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

      // itemRoot is taken by casting the root, not by a lookup. This cast runs only after every
      // lookup above has succeeded, so a root that is not a LinearLayout throws ClassCastException
      // here, but only if none of the earlier views was missing.
      LinearLayout itemRoot = (LinearLayout) rootView;

      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv_3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv_4;
      TextView tv4 = ViewBindings.findChildViewById(rootView, id);
      if (tv4 == null) {
        break missingId;
      }

      id = R.id.tv_5;
      TextView tv5 = ViewBindings.findChildViewById(rootView, id);
      if (tv5 == null) {
        break missingId;
      }

      id = R.id.tv_6;
      TextView tv6 = ViewBindings.findChildViewById(rootView, id);
      if (tv6 == null) {
        break missingId;
      }

      id = R.id.tv_7;
      TextView tv7 = ViewBindings.findChildViewById(rootView, id);
      if (tv7 == null) {
        break missingId;
      }

      id = R.id.week_1;
      ImageView week1 = ViewBindings.findChildViewById(rootView, id);
      if (week1 == null) {
        break missingId;
      }

      id = R.id.week_2;
      ImageView week2 = ViewBindings.findChildViewById(rootView, id);
      if (week2 == null) {
        break missingId;
      }

      id = R.id.week_3;
      ImageView week3 = ViewBindings.findChildViewById(rootView, id);
      if (week3 == null) {
        break missingId;
      }

      id = R.id.week_4;
      ImageView week4 = ViewBindings.findChildViewById(rootView, id);
      if (week4 == null) {
        break missingId;
      }

      id = R.id.week_5;
      ImageView week5 = ViewBindings.findChildViewById(rootView, id);
      if (week5 == null) {
        break missingId;
      }

      id = R.id.week_6;
      ImageView week6 = ViewBindings.findChildViewById(rootView, id);
      if (week6 == null) {
        break missingId;
      }

      id = R.id.week_7;
      ImageView week7 = ViewBindings.findChildViewById(rootView, id);
      if (week7 == null) {
        break missingId;
      }

      // Reached only when no lookup returned null, which is what makes every @NonNull field true
      // in practice.
      return new WidgetItemWeek42Binding((LinearLayout) rootView, day1, day2, day3, day4, day5, day6,
          day7, fl1, fl2, fl3, fl4, fl5, fl6, fl7, groupWeekList, habitBg, habitIcon,
          habitIconContainer, habitName, habitText, itemRoot, tv1, tv2, tv3, tv4, tv5, tv6, tv7,
          week1, week2, week3, week4, week5, week6, week7);
    }
    // getResourceName turns the integer id into its full name in the package:type/entry form, so
    // the message points at the view in the layout, not at a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
