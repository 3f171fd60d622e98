/*
 * Wraps the goal item widget layout, whose root is a RelativeLayout, and exposes final fields for
 * an add image, a progress frame, a habit name label, a background image, a goal image and last
 * time, progress and unit labels. The inflate overloads inflate that layout and delegate to bind,
 * which resolves each child by id in order. bind returns a fully populated binding or throws
 * naming the first missing id. Unlike the check-in bindings, the root cast here happens partway
 * through the lookups.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class WidgetItemGoal22Binding implements ViewBinding {
  /**
   * Same RelativeLayout object as itemRoot; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView addOne;

  @NonNull
  public final FrameLayout frameProgress;

  @NonNull
  public final TextView habitName;

  /**
   * Assigned the root view itself rather than a child found by id.
   */
  @NonNull
  public final RelativeLayout itemRoot;

  @NonNull
  public final ImageView ivBgRoot;

  /**
   * Declared as an ImageView, so code using it gets only ImageView methods, not a progress bar
   * API.
   */
  @NonNull
  public final ImageView pbGoal;

  @NonNull
  public final TextView tvLastTime;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvUnit;

  private WidgetItemGoal22Binding(@NonNull RelativeLayout rootView, @NonNull ImageView addOne,
      @NonNull FrameLayout frameProgress, @NonNull TextView habitName,
      @NonNull RelativeLayout itemRoot, @NonNull ImageView ivBgRoot, @NonNull ImageView pbGoal,
      @NonNull TextView tvLastTime, @NonNull TextView tvProgress, @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.addOne = addOne;
    this.frameProgress = frameProgress;
    this.habitName = habitName;
    this.itemRoot = itemRoot;
    this.ivBgRoot = ivBgRoot;
    this.pbGoal = pbGoal;
    this.tvLastTime = tvLastTime;
    this.tvProgress = tvProgress;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetItemGoal22Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetItemGoal22Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root for bind, while a given parent
    // still supplies its layout params.
    View root = inflater.inflate(R.layout.widget_item_goal22, parent, false);
    // parent must be non-null when attachToParent is true, because it is used here without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetItemGoal22Binding bind(@NonNull View rootView) {
    int id;
    // Setting id before each search means a break from this block leaves id naming the view that
    // was absent, which the code after the block reports.
    missingId: {
      id = R.id.add_one;
      ImageView addOne = ViewBindings.findChildViewById(rootView, id);
      if (addOne == null) {
        break missingId;
      }

      id = R.id.frame_progress;
      FrameLayout frameProgress = ViewBindings.findChildViewById(rootView, id);
      if (frameProgress == null) {
        break missingId;
      }

      id = R.id.habit_name;
      TextView habitName = ViewBindings.findChildViewById(rootView, id);
      if (habitName == null) {
        break missingId;
      }

      // The cast comes before the remaining lookups, so a root that is not a RelativeLayout throws
      // ClassCastException as soon as the first three views are found, before iv_bg_root through
      // tv_unit are checked.
      RelativeLayout itemRoot = (RelativeLayout) rootView;

      // Lookups resume after the cast; id is reassigned here, so a missing background image is
      // reported under iv_bg_root.
      id = R.id.iv_bg_root;
      ImageView ivBgRoot = ViewBindings.findChildViewById(rootView, id);
      if (ivBgRoot == null) {
        break missingId;
      }

      id = R.id.pb_goal;
      ImageView pbGoal = ViewBindings.findChildViewById(rootView, id);
      if (pbGoal == null) {
        break missingId;
      }

      id = R.id.tv_last_time;
      TextView tvLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLastTime == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter; both casts yield the same object, so
      // itemRoot and getRoot agree.
      return new WidgetItemGoal22Binding((RelativeLayout) rootView, addOne, frameProgress,
          habitName, itemRoot, ivBgRoot, pbGoal, tvLastTime, tvProgress, tvUnit);
    }
    // Converts the stored id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
