/*
 * Holds direct references to the nineteen child views of one inflated check_item_month layout,
 * whose root is a MaterialCardView, so callers can reach them without repeated lookups. Instances
 * come from inflate, which builds the view tree, adds it to a parent if asked and passes the root
 * to bind. bind finds every required child by id and either constructs the binding or throws,
 * naming the first id it could not find. All fields are final and set once in the private
 * constructor, so a binding stays tied to the one view tree it was built from.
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
import com.alravik.flowmark.ui.view.MonthHeatView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class CheckItemMonthBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; bind casts the root to this type, so a root of any
   * other class fails there.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final View bgCheckTime;

  @NonNull
  public final MaterialDivider dividerData;

  /**
   * bind assigns the found view straight to this type, so a grid_month element of another class
   * fails with a ClassCastException during binding.
   */
  @NonNull
  public final MonthHeatView gridMonth;

  @NonNull
  public final ImageView ivAddOne;

  @NonNull
  public final ImageView ivCheckMode;

  @NonNull
  public final ImageView ivDaysIcon;

  @NonNull
  public final IconView ivHabitIcon;

  @NonNull
  public final ImageView ivNofity;

  @NonNull
  public final ImageView ivTimesIcon;

  @NonNull
  public final LinearLayout lineLastTime;

  @NonNull
  public final CircularProgressIndicator pbCheck;

  @NonNull
  public final TextView tvCheckLastTime;

  @NonNull
  public final TextView tvCheckName;

  @NonNull
  public final TextView tvCheckValues;

  @NonNull
  public final TextView tvDays;

  @NonNull
  public final TextView tvDaysUnit;

  @NonNull
  public final TextView tvHabitDesc;

  @NonNull
  public final TextView tvTimes;

  @NonNull
  public final TextView tvTimesUnit;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private CheckItemMonthBinding(@NonNull MaterialCardView rootView, @NonNull View bgCheckTime,
      @NonNull MaterialDivider dividerData, @NonNull MonthHeatView gridMonth,
      @NonNull ImageView ivAddOne, @NonNull ImageView ivCheckMode, @NonNull ImageView ivDaysIcon,
      @NonNull IconView ivHabitIcon, @NonNull ImageView ivNofity, @NonNull ImageView ivTimesIcon,
      @NonNull LinearLayout lineLastTime, @NonNull CircularProgressIndicator pbCheck,
      @NonNull TextView tvCheckLastTime, @NonNull TextView tvCheckName,
      @NonNull TextView tvCheckValues, @NonNull TextView tvDays, @NonNull TextView tvDaysUnit,
      @NonNull TextView tvHabitDesc, @NonNull TextView tvTimes, @NonNull TextView tvTimesUnit) {
    this.rootView = rootView;
    this.bgCheckTime = bgCheckTime;
    this.dividerData = dividerData;
    this.gridMonth = gridMonth;
    this.ivAddOne = ivAddOne;
    this.ivCheckMode = ivCheckMode;
    this.ivDaysIcon = ivDaysIcon;
    this.ivHabitIcon = ivHabitIcon;
    this.ivNofity = ivNofity;
    this.ivTimesIcon = ivTimesIcon;
    this.lineLastTime = lineLastTime;
    this.pbCheck = pbCheck;
    this.tvCheckLastTime = tvCheckLastTime;
    this.tvCheckName = tvCheckName;
    this.tvCheckValues = tvCheckValues;
    this.tvDays = tvDays;
    this.tvDaysUnit = tvDaysUnit;
    this.tvHabitDesc = tvHabitDesc;
    this.tvTimes = tvTimes;
    this.tvTimesUnit = tvTimesUnit;
  }

  /**
   * Returns the same card on every call; this is the view a caller places into a hierarchy.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the layout parameters declared on the card are not resolved against any
   * container; use the three-argument form when the parent is known.
   */
  @NonNull
  public static CheckItemMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckItemMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, passing parent only so the root gets layout parameters for that
    // container. Attaching is done separately because inflating with attach true would return the
    // parent rather than the card.
    View root = inflater.inflate(R.layout.check_item_month, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; with a null parent this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in field order and stops at the first one that is absent, so that is the
   * id reported: if both grid_month and tv_days are missing, the message names grid_month. The
   * search covers the views below rootView, not rootView itself.
   */
  @NonNull
  public static CheckItemMonthBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break out of this block skips the constructor and falls through to the error path, with id
    // still holding the lookup that failed.
    missingId: {
      id = R.id.bg_check_time;
      View bgCheckTime = ViewBindings.findChildViewById(rootView, id);
      if (bgCheckTime == null) {
        break missingId;
      }

      id = R.id.divider_data;
      MaterialDivider dividerData = ViewBindings.findChildViewById(rootView, id);
      if (dividerData == null) {
        break missingId;
      }

      id = R.id.grid_month;
      MonthHeatView gridMonth = ViewBindings.findChildViewById(rootView, id);
      if (gridMonth == null) {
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

      id = R.id.iv_days_icon;
      ImageView ivDaysIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDaysIcon == null) {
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

      id = R.id.iv_times_icon;
      ImageView ivTimesIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTimesIcon == null) {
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

      id = R.id.tv_check_values;
      TextView tvCheckValues = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckValues == null) {
        break missingId;
      }

      id = R.id.tv_days;
      TextView tvDays = ViewBindings.findChildViewById(rootView, id);
      if (tvDays == null) {
        break missingId;
      }

      id = R.id.tv_days_unit;
      TextView tvDaysUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvDaysUnit == null) {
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

      // Reached only when all nineteen lookups found a view; the cast requires the root to be a
      // MaterialCardView and throws a ClassCastException otherwise.
      return new CheckItemMonthBinding((MaterialCardView) rootView, bgCheckTime, dividerData,
          gridMonth, ivAddOne, ivCheckMode, ivDaysIcon, ivHabitIcon, ivNofity, ivTimesIcon,
          lineLastTime, pbCheck, tvCheckLastTime, tvCheckName, tvCheckValues, tvDays, tvDaysUnit,
          tvHabitDesc, tvTimes, tvTimesUnit);
    }
    // Turns the numeric id into its full resource name, in the form package:id/entry, so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so inflate passes it up to its caller unchanged; it means the layout lacks a view
    // that this class requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
