/*
 * Binds the inflated check_item_week_line layout to final typed fields, so callers reach its
 * chart, icons, progress indicator and text views without repeated lookups. inflate builds the
 * view tree and passes it to bind, while bind on its own can also wrap a tree inflated elsewhere.
 * bind resolves all twelve children once, in a fixed order, and either returns a complete binding
 * or throws for the first child not found.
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
import com.alravik.flowmark.ui.component.IconView;
import com.alravik.flowmark.ui.view.WeekLineChartView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class CheckItemWeekLineBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to MaterialCardView, so the layout's top
   * element has to be one or a ClassCastException follows.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final WeekLineChartView chartWeekLine;

  @NonNull
  public final ImageView ivAddOne;

  @NonNull
  public final ImageView ivCheckMode;

  @NonNull
  public final IconView ivHabitIcon;

  @NonNull
  public final ImageView ivNofity;

  @NonNull
  public final LinearLayout lineLastTime;

  @NonNull
  public final CircularProgressIndicator pbCheck;

  @NonNull
  public final TextView tvCheckLastTime;

  @NonNull
  public final TextView tvCheckName;

  @NonNull
  public final TextView tvHabitDesc;

  @NonNull
  public final TextView tvTimes;

  @NonNull
  public final TextView tvTimesUnit;

  /**
   * Private, so every instance comes from bind after all twelve lookups have returned non-null
   * views.
   */
  private CheckItemWeekLineBinding(@NonNull MaterialCardView rootView,
      @NonNull WeekLineChartView chartWeekLine, @NonNull ImageView ivAddOne,
      @NonNull ImageView ivCheckMode, @NonNull IconView ivHabitIcon, @NonNull ImageView ivNofity,
      @NonNull LinearLayout lineLastTime, @NonNull CircularProgressIndicator pbCheck,
      @NonNull TextView tvCheckLastTime, @NonNull TextView tvCheckName,
      @NonNull TextView tvHabitDesc, @NonNull TextView tvTimes, @NonNull TextView tvTimesUnit) {
    this.rootView = rootView;
    this.chartWeekLine = chartWeekLine;
    this.ivAddOne = ivAddOne;
    this.ivCheckMode = ivCheckMode;
    this.ivHabitIcon = ivHabitIcon;
    this.ivNofity = ivNofity;
    this.lineLastTime = lineLastTime;
    this.pbCheck = pbCheck;
    this.tvCheckLastTime = tvCheckLastTime;
    this.tvCheckName = tvCheckName;
    this.tvHabitDesc = tvHabitDesc;
    this.tvTimes = tvTimes;
    this.tvTimesUnit = tvTimesUnit;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckItemWeekLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckItemWeekLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the root's layout params be built for
    // parent's type without adding it yet; when attachToParent is true, parent must not be null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.check_item_week_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckItemWeekLineBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that came back null.
    int id;
    // Any null result breaks out of this labelled block; the return inside is reached only when
    // all twelve views were found, so the code after the block runs only for a missing view.
    missingId: {
      id = R.id.chart_week_line;
      // findChildViewById searches the root's descendants, not the root itself; a match of another
      // class fails the implicit cast to the declared type with ClassCastException instead of
      // breaking out.
      WeekLineChartView chartWeekLine = ViewBindings.findChildViewById(rootView, id);
      if (chartWeekLine == null) {
        break missingId;
      }

      id = R.id.iv_add_one;
      ImageView ivAddOne = ViewBindings.findChildViewById(rootView, id);
      if (ivAddOne == null) {
        break missingId;
      }

      id = R.id.iv_check_mode;
      ImageView ivCheckMode = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckMode == null) {
        break missingId;
      }

      id = R.id.iv_habit_icon;
      IconView ivHabitIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHabitIcon == null) {
        break missingId;
      }

      id = R.id.iv_nofity;
      ImageView ivNofity = ViewBindings.findChildViewById(rootView, id);
      if (ivNofity == null) {
        break missingId;
      }

      id = R.id.line_last_time;
      LinearLayout lineLastTime = ViewBindings.findChildViewById(rootView, id);
      if (lineLastTime == null) {
        break missingId;
      }

      id = R.id.pb_check;
      CircularProgressIndicator pbCheck = ViewBindings.findChildViewById(rootView, id);
      if (pbCheck == null) {
        break missingId;
      }

      id = R.id.tv_check_last_time;
      TextView tvCheckLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckLastTime == null) {
        break missingId;
      }

      id = R.id.tv_check_name;
      TextView tvCheckName = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckName == null) {
        break missingId;
      }

      id = R.id.tv_habit_desc;
      TextView tvHabitDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvHabitDesc == null) {
        break missingId;
      }

      id = R.id.tv_times;
      TextView tvTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvTimes == null) {
        break missingId;
      }

      id = R.id.tv_times_unit;
      TextView tvTimesUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTimesUnit == null) {
        break missingId;
      }

      return new CheckItemWeekLineBinding((MaterialCardView) rootView, chartWeekLine, ivAddOne,
          ivCheckMode, ivHabitIcon, ivNofity, lineLastTime, pbCheck, tvCheckLastTime, tvCheckName,
          tvHabitDesc, tvTimes, tvTimesUnit);
    }
    // getResourceName gives the id in package:type/entry form, so if tv_times were absent the
    // message would end in id/tv_times.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
