/*
 * Wraps one inflated check_item_goal card so callers reach its twenty child views, including a
 * circular and a linear progress indicator, through typed final fields. Both inflate methods build
 * the tree from R.layout.check_item_goal and pass the root to bind. bind resolves each child by id
 * in a fixed order, casts the root to MaterialCardView and hands everything to the private
 * constructor. Any missing id stops the lookups and throws, so a returned binding always holds
 * twenty non-null views. The fields are final and no method reassigns them.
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
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class CheckItemGoalBinding implements ViewBinding {
  /**
   * The layout's root card; bind obtains it by cast, and getRoot hands back this same object on
   * every call.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivAddOne;

  @NonNull
  public final ImageView ivCheckMode;

  @NonNull
  public final ImageView ivGoalCycle;

  @NonNull
  public final IconView ivHabitIcon;

  @NonNull
  public final ImageView ivNofity;

  @NonNull
  public final LinearLayout lineLastTime;

  @NonNull
  public final CircularProgressIndicator pbCheck;

  @NonNull
  public final LinearProgressIndicator pbGoal;

  @NonNull
  public final TextView tvCheckLastTime;

  @NonNull
  public final TextView tvCheckName;

  @NonNull
  public final TextView tvGoalEndTime;

  @NonNull
  public final TextView tvGoalLeft;

  @NonNull
  public final TextView tvGoalPercent;

  @NonNull
  public final TextView tvGoalProgress;

  @NonNull
  public final TextView tvGoalStartTime;

  @NonNull
  public final TextView tvGoalUnit;

  @NonNull
  public final TextView tvHabitDesc;

  @NonNull
  public final TextView tvTimes;

  @NonNull
  public final TextView tvTimesUnit;

  @NonNull
  public final View viewClickCheckIn;

  /**
   * Only bind calls this, after every lookup has succeeded, so the parameters arrive already
   * checked and are stored as given.
   */
  private CheckItemGoalBinding(@NonNull MaterialCardView rootView, @NonNull ImageView ivAddOne,
      @NonNull ImageView ivCheckMode, @NonNull ImageView ivGoalCycle,
      @NonNull IconView ivHabitIcon, @NonNull ImageView ivNofity,
      @NonNull LinearLayout lineLastTime, @NonNull CircularProgressIndicator pbCheck,
      @NonNull LinearProgressIndicator pbGoal, @NonNull TextView tvCheckLastTime,
      @NonNull TextView tvCheckName, @NonNull TextView tvGoalEndTime,
      @NonNull TextView tvGoalLeft, @NonNull TextView tvGoalPercent,
      @NonNull TextView tvGoalProgress, @NonNull TextView tvGoalStartTime,
      @NonNull TextView tvGoalUnit, @NonNull TextView tvHabitDesc, @NonNull TextView tvTimes,
      @NonNull TextView tvTimesUnit, @NonNull View viewClickCheckIn) {
    this.rootView = rootView;
    this.ivAddOne = ivAddOne;
    this.ivCheckMode = ivCheckMode;
    this.ivGoalCycle = ivGoalCycle;
    this.ivHabitIcon = ivHabitIcon;
    this.ivNofity = ivNofity;
    this.lineLastTime = lineLastTime;
    this.pbCheck = pbCheck;
    this.pbGoal = pbGoal;
    this.tvCheckLastTime = tvCheckLastTime;
    this.tvCheckName = tvCheckName;
    this.tvGoalEndTime = tvGoalEndTime;
    this.tvGoalLeft = tvGoalLeft;
    this.tvGoalPercent = tvGoalPercent;
    this.tvGoalProgress = tvGoalProgress;
    this.tvGoalStartTime = tvGoalStartTime;
    this.tvGoalUnit = tvGoalUnit;
    this.tvHabitDesc = tvHabitDesc;
    this.tvTimes = tvTimes;
    this.tvTimesUnit = tvTimesUnit;
    this.viewClickCheckIn = viewClickCheckIn;
  }

  /**
   * All twenty child fields are descendants of this card, so the whole item can be placed by
   * moving this one view.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent, which leaves attaching and layout params entirely to the caller.
   */
  @NonNull
  public static CheckItemGoalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation and attaching are split so that bind always receives the card root, never the
   * parent.
   */
  @NonNull
  public static CheckItemGoalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because a true value would make LayoutInflater return the parent, and
    // bind would then look for the children and cast the wrong view.
    View root = inflater.inflate(R.layout.check_item_goal, parent, false);
    // The card is added to the parent only on request; the binding returned is the same either
    // way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the twenty children in order and fails at the first absent one; the final cast also
   * requires the root view to be a MaterialCardView.
   */
  @NonNull
  public static CheckItemGoalBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the constructor and falls through to the exception, with id
    // naming the lookup that failed.
    missingId: {
      // Order matters only for which id gets reported: if tv_goal_left, the twelfth lookup, is
      // missing, the error names it even if later views are also missing, since the remaining
      // eight are never searched.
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

      id = R.id.iv_goal_cycle;
      ImageView ivGoalCycle = ViewBindings.findChildViewById(rootView, id);
      if (ivGoalCycle == null) {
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

      id = R.id.pb_goal;
      // This field is a LinearProgressIndicator, unlike pbCheck above, so the view at pb_goal must
      // be of that type to match the declared field.
      LinearProgressIndicator pbGoal = ViewBindings.findChildViewById(rootView, id);
      if (pbGoal == null) {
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

      id = R.id.tv_goal_end_time;
      TextView tvGoalEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalEndTime == null) {
        break missingId;
      }

      id = R.id.tv_goal_left;
      TextView tvGoalLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalLeft == null) {
        break missingId;
      }

      id = R.id.tv_goal_percent;
      TextView tvGoalPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalPercent == null) {
        break missingId;
      }

      id = R.id.tv_goal_progress;
      TextView tvGoalProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalProgress == null) {
        break missingId;
      }

      id = R.id.tv_goal_start_time;
      TextView tvGoalStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalStartTime == null) {
        break missingId;
      }

      id = R.id.tv_goal_unit;
      TextView tvGoalUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalUnit == null) {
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

      // The resource name is view_click_checkIn with its mixed case; it must match the layout's id
      // exactly for this lookup to succeed.
      id = R.id.view_click_checkIn;
      View viewClickCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (viewClickCheckIn == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeed; this is the single place an instance is
      // created.
      return new CheckItemGoalBinding((MaterialCardView) rootView, ivAddOne, ivCheckMode,
          ivGoalCycle, ivHabitIcon, ivNofity, lineLastTime, pbCheck, pbGoal, tvCheckLastTime,
          tvCheckName, tvGoalEndTime, tvGoalLeft, tvGoalPercent, tvGoalProgress, tvGoalStartTime,
          tvGoalUnit, tvHabitDesc, tvTimes, tvTimesUnit, viewClickCheckIn);
    }
    // id still holds the failing resource here, and getResourceName renders it as
    // package:type/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Surfacing a missing view as an exception at bind time keeps later code from meeting a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
