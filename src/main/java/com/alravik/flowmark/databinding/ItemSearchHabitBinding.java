/*
 * Binds the item_search_habit layout, a MaterialCardView, to eleven typed child references: two
 * FrameLayouts, two ImageViews, an IconView, two LinearLayouts, a CircularProgressIndicator and
 * three TextViews. inflate creates the card and hands it to bind. bind resolves each id in a fixed
 * order, and it builds the instance only once all eleven lookups succeed. Every field is final and
 * set once in the private constructor, so an instance stays tied to the one view it was bound to.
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
import com.alravik.flowmark.ui.component.IconView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ItemSearchHabitBinding implements ViewBinding {
  /**
   * This is the card itself. It is kept private and exposed through getRoot, which returns the
   * MaterialCardView type rather than a plain View.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FrameLayout flCheck;

  @NonNull
  public final FrameLayout flIconContainer;

  @NonNull
  public final ImageView ivAddOne;

  @NonNull
  public final ImageView ivCheckMode;

  @NonNull
  public final IconView ivHabitIcon;

  @NonNull
  public final LinearLayout lineLastTime;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final CircularProgressIndicator pbCheck;

  @NonNull
  public final TextView tvCheckLastTime;

  @NonNull
  public final TextView tvCheckName;

  @NonNull
  public final TextView tvHabitDesc;

  /**
   * The constructor is private so that instances come only from bind, which makes sure every
   * argument was found.
   */
  private ItemSearchHabitBinding(@NonNull MaterialCardView rootView, @NonNull FrameLayout flCheck,
      @NonNull FrameLayout flIconContainer, @NonNull ImageView ivAddOne,
      @NonNull ImageView ivCheckMode, @NonNull IconView ivHabitIcon,
      @NonNull LinearLayout lineLastTime, @NonNull LinearLayout llInfo,
      @NonNull CircularProgressIndicator pbCheck, @NonNull TextView tvCheckLastTime,
      @NonNull TextView tvCheckName, @NonNull TextView tvHabitDesc) {
    this.rootView = rootView;
    this.flCheck = flCheck;
    this.flIconContainer = flIconContainer;
    this.ivAddOne = ivAddOne;
    this.ivCheckMode = ivCheckMode;
    this.ivHabitIcon = ivHabitIcon;
    this.lineLastTime = lineLastTime;
    this.llInfo = llInfo;
    this.pbCheck = pbCheck;
    this.tvCheckLastTime = tvCheckLastTime;
    this.tvCheckName = tvCheckName;
    this.tvHabitDesc = tvHabitDesc;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchHabitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchHabitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters to the inflater; the view is attached by hand
    // afterwards, so attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_search_habit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchHabitBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    // Lookups run in the order the fields are declared, and if several ids are missing only the
    // first is reported. For example, with fl_check present but both iv_add_one and pb_check
    // missing, the block exits at iv_add_one and pb_check is never searched.
    missingId: {
      id = R.id.fl_check;
      FrameLayout flCheck = ViewBindings.findChildViewById(rootView, id);
      if (flCheck == null) {
        break missingId;
      }

      id = R.id.fl_icon_container;
      FrameLayout flIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (flIconContainer == null) {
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
      // The lookup's result is cast to the variable's type. A view with this id that is not an
      // IconView therefore fails with ClassCastException rather than with the missing-view
      // exception.
      IconView ivHabitIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHabitIcon == null) {
        break missingId;
      }

      id = R.id.line_last_time;
      LinearLayout lineLastTime = ViewBindings.findChildViewById(rootView, id);
      if (lineLastTime == null) {
        break missingId;
      }

      id = R.id.ll_info;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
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

      // The root cast assumes the layout's top element is a MaterialCardView; any other type
      // throws ClassCastException here.
      return new ItemSearchHabitBinding((MaterialCardView) rootView, flCheck, flIconContainer,
          ivAddOne, ivCheckMode, ivHabitIcon, lineLastTime, llInfo, pbCheck, tvCheckLastTime,
          tvCheckName, tvHabitDesc);
    }
    // id still holds the id of the lookup that failed, because each step assigns it before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
