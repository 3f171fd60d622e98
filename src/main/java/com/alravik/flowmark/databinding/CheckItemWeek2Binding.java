/*
 * Binds the check_item_week2 layout: a MaterialCardView root plus twelve required children,
 * including a MonthGridLayout under the id grid_week. inflate creates the tree detached, adds it
 * to a parent on request and passes it to bind. bind resolves each id in turn and constructs the
 * binding only if all twelve exist; otherwise it throws with the resource name of the first
 * missing one. The fields are public and final, so callers read the views directly and the binding
 * stays fixed to one inflated tree.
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
import com.alravik.flowmark.ui.component.MonthGridLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class CheckItemWeek2Binding implements ViewBinding {
  /**
   * Private root exposed through getRoot; bind casts to this type, so the layout's top element
   * must be a MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Typed as MonthGridLayout, while CheckItemWeekBinding types its grid_week as a plain
   * GridLayout. bind fails with a ClassCastException if this layout's element is not a
   * MonthGridLayout.
   */
  @NonNull
  public final MonthGridLayout gridWeek;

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
   * Private so that only bind creates instances, and only once every child has been found.
   */
  private CheckItemWeek2Binding(@NonNull MaterialCardView rootView,
      @NonNull MonthGridLayout gridWeek, @NonNull ImageView ivAddOne,
      @NonNull ImageView ivCheckMode, @NonNull IconView ivHabitIcon, @NonNull ImageView ivNofity,
      @NonNull LinearLayout lineLastTime, @NonNull CircularProgressIndicator pbCheck,
      @NonNull TextView tvCheckLastTime, @NonNull TextView tvCheckName,
      @NonNull TextView tvHabitDesc, @NonNull TextView tvTimes, @NonNull TextView tvTimesUnit) {
    this.rootView = rootView;
    this.gridWeek = gridWeek;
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

  /**
   * Returns the card that bind received, unchanged on every call.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckItemWeek2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout parameters declared on the root are not applied until a
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckItemWeek2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned root is the card rather than the parent; parent
    // still shapes its layout parameters.
    View root = inflater.inflate(R.layout.check_item_week2, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true; with a null parent it throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the twelve ids in field order and reports only the first failure. For example, with
   * iv_nofity and tv_times both absent, the exception names iv_nofity and tv_times is never looked
   * up.
   */
  @NonNull
  public static CheckItemWeek2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this labeled block skips construction; id keeps the value of the lookup that
    // came back null.
    missingId: {
      id = R.id.grid_week;
      MonthGridLayout gridWeek = ViewBindings.findChildViewById(rootView, id);
      if (gridWeek == null) {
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

      // Reached only when every lookup succeeded; the cast throws a ClassCastException if the root
      // is not a MaterialCardView.
      return new CheckItemWeek2Binding((MaterialCardView) rootView, gridWeek, ivAddOne, ivCheckMode,
          ivHabitIcon, ivNofity, lineLastTime, pbCheck, tvCheckLastTime, tvCheckName, tvHabitDesc,
          tvTimes, tvTimesUnit);
    }
    // Maps the numeric id to its package:id/entry name so the message shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked and not caught here, so it reaches whoever called bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
