/*
 * Holds typed references to the root ConstraintLayout and to each child view of the
 * item_summary_month layout, so callers reach a view through a field instead of looking it up by
 * id. Both inflate overloads build the view tree and hand its root to bind, and callers holding a
 * root inflated elsewhere can call bind directly. bind finds every child by id and passes them all
 * to the private constructor. It fails fast: the first child not found ends the lookups with a
 * NullPointerException naming that id, so a returned binding always has every field set.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.IconView;
import com.alravik.flowmark.ui.view.MonthHeatViewLine;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Instances are made only through bind, so every field is final and non-null once a binding
 * exists.
 */
public final class ItemSummaryMonthBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same view object that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialDivider dividerDays;

  @NonNull
  public final MaterialDivider dividerPb;

  @NonNull
  public final MaterialDivider dividerSum;

  @NonNull
  public final MonthHeatViewLine gridMonth;

  @NonNull
  public final ImageView ivAction;

  @NonNull
  public final IconView ivIcon;

  @NonNull
  public final CircularProgressIndicator pbCheck;

  @NonNull
  public final TextView tvDays;

  @NonNull
  public final TextView tvDaysUnit;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPbProgress;

  @NonNull
  public final TextView tvSumValue;

  @NonNull
  public final TextView tvTimes;

  @NonNull
  public final TextView tvTimesUnit;

  /**
   * Only bind calls this, after every lookup has succeeded; it stores each argument unchanged.
   */
  private ItemSummaryMonthBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialDivider dividerDays, @NonNull MaterialDivider dividerPb,
      @NonNull MaterialDivider dividerSum, @NonNull MonthHeatViewLine gridMonth,
      @NonNull ImageView ivAction, @NonNull IconView ivIcon,
      @NonNull CircularProgressIndicator pbCheck, @NonNull TextView tvDays,
      @NonNull TextView tvDaysUnit, @NonNull TextView tvName, @NonNull TextView tvPbProgress,
      @NonNull TextView tvSumValue, @NonNull TextView tvTimes, @NonNull TextView tvTimesUnit) {
    this.rootView = rootView;
    this.dividerDays = dividerDays;
    this.dividerPb = dividerPb;
    this.dividerSum = dividerSum;
    this.gridMonth = gridMonth;
    this.ivAction = ivAction;
    this.ivIcon = ivIcon;
    this.pbCheck = pbCheck;
    this.tvDays = tvDays;
    this.tvDaysUnit = tvDaysUnit;
    this.tvName = tvName;
    this.tvPbProgress = tvPbProgress;
    this.tvSumValue = tvSumValue;
    this.tvTimes = tvTimes;
    this.tvTimesUnit = tvTimesUnit;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, the type bind cast the root to, so
   * callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static ItemSummaryMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSummaryMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; because
    // attachToRoot is false, the returned view is the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.item_summary_month, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSummaryMonthBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first missing view; for example, if both
      // divider_pb and tv_name are absent, the error names divider_pb only.
      id = R.id.divider_days;
      // findChildViewById searches the root's descendants and skips the root itself, so an id on
      // the root view would not be matched here.
      MaterialDivider dividerDays = ViewBindings.findChildViewById(rootView, id);
      if (dividerDays == null) {
        break missingId;
      }

      id = R.id.divider_pb;
      MaterialDivider dividerPb = ViewBindings.findChildViewById(rootView, id);
      if (dividerPb == null) {
        break missingId;
      }

      id = R.id.divider_sum;
      MaterialDivider dividerSum = ViewBindings.findChildViewById(rootView, id);
      if (dividerSum == null) {
        break missingId;
      }

      id = R.id.grid_month;
      MonthHeatViewLine gridMonth = ViewBindings.findChildViewById(rootView, id);
      if (gridMonth == null) {
        break missingId;
      }

      id = R.id.iv_action;
      ImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      IconView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.pb_check;
      CircularProgressIndicator pbCheck = ViewBindings.findChildViewById(rootView, id);
      if (pbCheck == null) {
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

      id = R.id.tv_pb_progress;
      TextView tvPbProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvPbProgress == null) {
        break missingId;
      }

      id = R.id.tv_sum_value;
      TextView tvSumValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSumValue == null) {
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

      // The cast throws ClassCastException if bind was given a root that is not a
      // ConstraintLayout.
      return new ItemSummaryMonthBinding((ConstraintLayout) rootView, dividerDays, dividerPb,
          dividerSum, gridMonth, ivAction, ivIcon, pbCheck, tvDays, tvDaysUnit, tvName, tvPbProgress,
          tvSumValue, tvTimes, tvTimesUnit);
    }
    // id still holds the value from the step that broke out; getResourceName turns it into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
