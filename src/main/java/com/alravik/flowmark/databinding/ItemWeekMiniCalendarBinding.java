/*
 * Holds references to the item_week_mini_calendar layout: a LinearLayout root holding a GridLayout
 * of days and a LinearLayout header. The inflate overloads build the layout and pass its root to
 * bind. bind requires both children and throws, naming the first missing one, if either lookup
 * fails.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class ItemWeekMiniCalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridLayout gridDays;

  @NonNull
  public final LinearLayout layoutWeekdayHeader;

  private ItemWeekMiniCalendarBinding(@NonNull LinearLayout rootView,
      @NonNull GridLayout gridDays, @NonNull LinearLayout layoutWeekdayHeader) {
    this.rootView = rootView;
    this.gridDays = gridDays;
    this.layoutWeekdayHeader = layoutWeekdayHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeekMiniCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeekMiniCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root for bind. Attaching afterwards calls
    // addView on parent, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.item_week_mini_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeekMiniCalendarBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that the throw after the block can name the missing child.
    // If grid_days is absent, layout_weekday_header is not looked up.
    missingId: {
      id = R.id.grid_days;
      GridLayout gridDays = ViewBindings.findChildViewById(rootView, id);
      if (gridDays == null) {
        break missingId;
      }

      id = R.id.layout_weekday_header;
      LinearLayout layoutWeekdayHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeekdayHeader == null) {
        break missingId;
      }

      // The root is cast only after both children are found, and a non-LinearLayout root fails
      // here.
      return new ItemWeekMiniCalendarBinding((LinearLayout) rootView, gridDays, layoutWeekdayHeader);
    }
    // The message uses the resource name of the id held when the block broke.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
