/*
 * Holds typed references to the item_week_type layout: a FrameLayout root with a TextView, a
 * DayPieChartView and a plain View. The inflate overloads create the layout and call bind. bind
 * looks up the three children by id in a fixed order, and it either builds the holder or throws
 * with the first missing id.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.view.DayPieChartView;

public final class ItemWeekTypeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvWeek;

  @NonNull
  public final DayPieChartView viewDay;

  @NonNull
  public final View viewToday;

  private ItemWeekTypeBinding(@NonNull FrameLayout rootView, @NonNull TextView tvWeek,
      @NonNull DayPieChartView viewDay, @NonNull View viewToday) {
    this.rootView = rootView;
    this.tvWeek = tvWeek;
    this.viewDay = viewDay;
    this.viewToday = viewToday;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeekTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeekTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root, not parent, is what bind needs, so attach stays false here. The later
    // addView requires parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_week_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeekTypeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its id, so a break leaves the failing id in place. If view_day is
    // missing, for example, view_today is never searched.
    missingId: {
      id = R.id.tv_week;
      TextView tvWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvWeek == null) {
        break missingId;
      }

      id = R.id.view_day;
      DayPieChartView viewDay = ViewBindings.findChildViewById(rootView, id);
      if (viewDay == null) {
        break missingId;
      }

      id = R.id.view_today;
      View viewToday = ViewBindings.findChildViewById(rootView, id);
      if (viewToday == null) {
        break missingId;
      }

      // Casting the root last means a non-FrameLayout root throws only after all three children
      // are found.
      return new ItemWeekTypeBinding((FrameLayout) rootView, tvWeek, viewDay, viewToday);
    }
    // Resolves the recorded id to its resource name for the exception message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
