/*
 * Wraps one inflated check_item_day card so callers reach its sixteen child views through typed
 * final fields instead of repeated id lookups. Either inflate method builds the tree from
 * R.layout.check_item_day and hands the root to bind, which finds every child by id, casts the
 * root to MaterialCardView and calls the private constructor. Because bind throws at the first
 * absent id, an instance exists only when all sixteen views were found, so no field is ever null.
 * No field changes after construction.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class CheckItemDayBinding implements ViewBinding {
  /**
   * The card at the top of the layout; bind gets it by casting the view it was given, and getRoot
   * returns it unchanged.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final View bgCheckTime;

  @NonNull
  public final MaterialDivider dividerData;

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
  public final TextView tvDays;

  @NonNull
  public final TextView tvDaysUnit;

  @NonNull
  public final TextView tvTimes;

  @NonNull
  public final TextView tvTimesUnit;

  /**
   * Private so that bind is the only way to build an instance; it stores the views exactly as bind
   * found them and does no checks of its own.
   */
  private CheckItemDayBinding(@NonNull MaterialCardView rootView, @NonNull View bgCheckTime,
      @NonNull MaterialDivider dividerData, @NonNull ImageView ivAddOne,
      @NonNull ImageView ivCheckMode, @NonNull ImageView ivDaysIcon,
      @NonNull IconView ivHabitIcon, @NonNull ImageView ivNofity,
      @NonNull ImageView ivTimesIcon, @NonNull LinearLayout lineLastTime,
      @NonNull CircularProgressIndicator pbCheck, @NonNull TextView tvCheckLastTime,
      @NonNull TextView tvCheckName, @NonNull TextView tvDays, @NonNull TextView tvDaysUnit,
      @NonNull TextView tvTimes, @NonNull TextView tvTimesUnit) {
    this.rootView = rootView;
    this.bgCheckTime = bgCheckTime;
    this.dividerData = dividerData;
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
    this.tvDays = tvDays;
    this.tvDaysUnit = tvDaysUnit;
    this.tvTimes = tvTimes;
    this.tvTimesUnit = tvTimesUnit;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout params are not resolved against any container, and the
   * caller must add the card to a parent itself.
   */
  @NonNull
  public static CheckItemDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only to resolve layout params, and attaching happens as a separate step, so
   * the same bind path runs whether or not the card is attached.
   */
  @NonNull
  public static CheckItemDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the card itself; with true, LayoutInflater would
    // return the parent instead, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.check_item_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the sixteen children in a fixed order, and each one must be present; on success the
   * root must also be a MaterialCardView, or the cast throws ClassCastException.
   */
  @NonNull
  public static CheckItemDayBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error path,
    // with id still set to the resource that failed.
    missingId: {
      // Lookups stop at the first null: if divider_data is absent, id holds R.id.divider_data at
      // the break, the exception names it, and the fourteen lookups after it never run.
      id = R.id.bg_check_time;
      View bgCheckTime = ViewBindings.findChildViewById(rootView, id);
      if (bgCheckTime == null) {
        break missingId;
      }

      id = R.id.divider_data;
      MaterialDivider dividerData =

          ViewBindings.findChildViewById(rootView, id);
      if (dividerData == null) {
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

      // Reached only when all sixteen lookups returned views.
      return new CheckItemDayBinding((MaterialCardView) rootView, bgCheckTime, dividerData,
          ivAddOne, ivCheckMode, ivDaysIcon, ivHabitIcon, ivNofity, ivTimesIcon, lineLastTime,
          pbCheck, tvCheckLastTime, tvCheckName, tvDays, tvDaysUnit, tvTimes, tvTimesUnit);
    }
    // Reachable only by a break, so id is the first missing view's id; getResourceName turns it
    // into a readable package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the non-null promise made by every field
    // annotation.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
