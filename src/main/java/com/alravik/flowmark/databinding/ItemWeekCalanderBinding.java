/*
 * Holds typed references to the item_week_calander layout: a LinearLayout root holding a
 * HabitsListView, two TextViews and a plain background View. The inflate overloads create the
 * layout and pass the root to bind. bind locates each child by id and returns a holder only if all
 * four exist, otherwise it throws.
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
import com.alravik.flowmark.ui.view.HabitsListView;

public final class ItemWeekCalanderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HabitsListView listHabits;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final View tvTodayBg;

  @NonNull
  public final TextView tvWeek;

  private ItemWeekCalanderBinding(@NonNull LinearLayout rootView,
      @NonNull HabitsListView listHabits, @NonNull TextView tvDay, @NonNull View tvTodayBg,
      @NonNull TextView tvWeek) {
    this.rootView = rootView;
    this.listHabits = listHabits;
    this.tvDay = tvDay;
    this.tvTodayBg = tvTodayBg;
    this.tvWeek = tvWeek;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeekCalanderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeekCalanderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the layout root because attach is false. The optional addView
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.item_week_calander, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeekCalanderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and id tracks the one in progress. If tv_day is missing, the
    // block breaks with id equal to tv_day, and tv_today_bg and tv_week are never searched.
    missingId: {
      id = R.id.list_habits;
      HabitsListView listHabits = ViewBindings.findChildViewById(rootView, id);
      if (listHabits == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tv_today_bg;
      View tvTodayBg = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayBg == null) {
        break missingId;
      }

      id = R.id.tv_week;
      TextView tvWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvWeek == null) {
        break missingId;
      }

      // The cast to LinearLayout comes last, so a root of another type throws ClassCastException
      // only after every child was found.
      return new ItemWeekCalanderBinding((LinearLayout) rootView, listHabits, tvDay, tvTodayBg,
          tvWeek);
    }
    // Names the view whose lookup failed, taken from the id current at the break.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
