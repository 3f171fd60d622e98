/*
 * Holds typed references to the views of the item_timer_stats_habit layout, whose root card is
 * also exposed as cardGoal. Callers either inflate the layout through an inflate overload or pass
 * an already inflated root to bind. Both paths end in bind, which looks up every required child by
 * id and either builds the holder or throws. The fields are final, so an instance stays tied to
 * one view tree.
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
import com.alravik.flowmark.ui.component.IconView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class ItemTimerStatsHabitBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Refers to the same card as rootView, since bind casts the root itself instead of searching for
   * a child.
   */
  @NonNull
  public final MaterialCardView cardGoal;

  @NonNull
  public final IconView ivIcon;

  @NonNull
  public final LinearLayout llSubTags;

  @NonNull
  public final LinearProgressIndicator pbGoal;

  @NonNull
  public final TextView tvDays;

  @NonNull
  public final TextView tvDaysUnit;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPercent;

  private ItemTimerStatsHabitBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardGoal, @NonNull IconView ivIcon,
      @NonNull LinearLayout llSubTags, @NonNull LinearProgressIndicator pbGoal,
      @NonNull TextView tvDays, @NonNull TextView tvDaysUnit, @NonNull TextView tvName,
      @NonNull TextView tvPercent) {
    this.rootView = rootView;
    this.cardGoal = cardGoal;
    this.ivIcon = ivIcon;
    this.llSubTags = llSubTags;
    this.pbGoal = pbGoal;
    this.tvDays = tvDays;
    this.tvDaysUnit = tvDaysUnit;
    this.tvName = tvName;
    this.tvPercent = tvPercent;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimerStatsHabitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimerStatsHabitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params that suit
    // parent while still returning the inflated root, not parent, which bind needs. The view is
    // then added by hand, so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.item_timer_stats_habit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimerStatsHabitBinding bind(@NonNull View rootView) {
    // rootView must be the layout's root. Any other view type fails here with ClassCastException
    // before any child is checked.
    MaterialCardView cardGoal = (MaterialCardView) rootView;

    int id;
    // Each step stores its id before the lookup, so when a lookup returns null and the block
    // breaks, id still names that view. The checks stop at the first gap: with tv_days and tv_name
    // both absent, only tv_days is reported.
    missingId: {
      id = R.id.iv_icon;
      IconView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_sub_tags;
      LinearLayout llSubTags = ViewBindings.findChildViewById(rootView, id);
      if (llSubTags == null) {
        break missingId;
      }

      id = R.id.pb_goal;
      LinearProgressIndicator pbGoal = ViewBindings.findChildViewById(rootView, id);
      if (pbGoal == null) {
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

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_percent;
      TextView tvPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvPercent == null) {
        break missingId;
      }

      return new ItemTimerStatsHabitBinding((MaterialCardView) rootView, cardGoal, ivIcon, llSubTags,
          pbGoal, tvDays, tvDaysUnit, tvName, tvPercent);
    }
    // This line is reached only through a break, and it turns the recorded id into its resource
    // name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
