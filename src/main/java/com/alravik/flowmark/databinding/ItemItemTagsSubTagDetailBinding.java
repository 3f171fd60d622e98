/*
 * Binds the item_item_tags_sub_tag_detail layout under a ConstraintLayout root: an icon view, a
 * LinearProgressIndicator, and four TextViews for days, days unit, name and percent. inflate
 * builds the tree and forwards it to bind, which searches the six ids in a fixed order and builds
 * the binding only if all are present. The first absent id ends the search and becomes the subject
 * of a NullPointerException.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ItemItemTagsSubTagDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class carrying the iv_icon id in this layout binds here.
   */
  @NonNull
  public final View ivIcon;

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

  /**
   * Private; bind is the only caller and passes every view already checked non-null.
   */
  private ItemItemTagsSubTagDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull View ivIcon, @NonNull LinearProgressIndicator pbGoal, @NonNull TextView tvDays,
      @NonNull TextView tvDaysUnit, @NonNull TextView tvName, @NonNull TextView tvPercent) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.pbGoal = pbGoal;
    this.tvDays = tvDays;
    this.tvDaysUnit = tvDaysUnit;
    this.tvName = tvName;
    this.tvPercent = tvPercent;
  }

  @NonNull
  public static ItemItemTagsSubTagDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemItemTagsSubTagDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Root gets the parent's layout params but is not attached yet; the branch below attaches it
    // only on request.
    View root = inflater.inflate(R.layout.item_item_tags_sub_tag_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemItemTagsSubTagDetailBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and each one overwrites id first, so if tv_days is absent, id is
    // R.id.tv_days and tv_days_unit, tv_name and tv_percent are never searched.
    missingId: {
      id = R.id.iv_icon;
      View ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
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

      return new ItemItemTagsSubTagDetailBinding((ConstraintLayout) rootView, ivIcon, pbGoal,
          tvDays, tvDaysUnit, tvName, tvPercent);
    }
    // The resource name of the missing id makes the message readable rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
