/*
 * Maps the item_summary_year layout, rooted in a MaterialCardView, to typed fields for its
 * dividers, RecyclerView grid, icon, MonthHeatTitle, progress indicator and text views. The
 * inflate overloads build the view tree and delegate to bind, which finds each child by id in a
 * fixed order and passes the complete set to the private constructor. If any lookup comes back
 * null, bind throws a NullPointerException carrying that id's resource name, so a binding never
 * exists with a view unset.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.IconView;
import com.alravik.flowmark.ui.view.MonthHeatTitle;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Unlike the month binding, gridMonth here is a RecyclerView and the root is a card, although
 * several ids such as grid_month and tv_name are the same.
 */
public final class ItemSummaryYearBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as MaterialCardView; it is the same object handed to bind.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialDivider dividerDays;

  @NonNull
  public final MaterialDivider dividerGuide;

  @NonNull
  public final MaterialDivider dividerPb;

  @NonNull
  public final MaterialDivider dividerSum;

  @NonNull
  public final RecyclerView gridMonth;

  @NonNull
  public final IconView ivIcon;

  @NonNull
  public final MonthHeatTitle monthTitle;

  @NonNull
  public final CircularProgressIndicator pbCheck;

  /**
   * Its id is written proOverlay in camel case, unlike the snake-case ids of the other views, so
   * the field name matches the id unchanged.
   */
  @NonNull
  public final TextView proOverlay;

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
   * Called only from bind once all lookups have succeeded; it stores each reference unchanged.
   */
  private ItemSummaryYearBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialDivider dividerDays, @NonNull MaterialDivider dividerGuide,
      @NonNull MaterialDivider dividerPb, @NonNull MaterialDivider dividerSum,
      @NonNull RecyclerView gridMonth, @NonNull IconView ivIcon, @NonNull MonthHeatTitle monthTitle,
      @NonNull CircularProgressIndicator pbCheck, @NonNull TextView proOverlay,
      @NonNull TextView tvDays, @NonNull TextView tvDaysUnit, @NonNull TextView tvName,
      @NonNull TextView tvPbProgress, @NonNull TextView tvSumValue, @NonNull TextView tvTimes,
      @NonNull TextView tvTimesUnit) {
    this.rootView = rootView;
    this.dividerDays = dividerDays;
    this.dividerGuide = dividerGuide;
    this.dividerPb = dividerPb;
    this.dividerSum = dividerSum;
    this.gridMonth = gridMonth;
    this.ivIcon = ivIcon;
    this.monthTitle = monthTitle;
    this.pbCheck = pbCheck;
    this.proOverlay = proOverlay;
    this.tvDays = tvDays;
    this.tvDaysUnit = tvDaysUnit;
    this.tvName = tvName;
    this.tvPbProgress = tvPbProgress;
    this.tvSumValue = tvSumValue;
    this.tvTimes = tvTimes;
    this.tvTimesUnit = tvTimesUnit;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root gets no parent layout params and stays detached.
   */
  @NonNull
  public static ItemSummaryYearBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSummaryYearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only to build layout params. Because attachToRoot is false, the
    // returned view is the card root itself, and it is added to the parent only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_summary_year, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSummaryYearBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first null; for example, if month_title and
      // tv_days are both absent, the message names month_title.
      id = R.id.divider_days;
      MaterialDivider dividerDays = ViewBindings.findChildViewById(rootView, id);
      if (dividerDays == null) {
        break missingId;
      }

      id = R.id.divider_guide;
      MaterialDivider dividerGuide = ViewBindings.findChildViewById(rootView, id);
      if (dividerGuide == null) {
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
      // The RecyclerView is only located here; nothing in this class sets an adapter or a layout
      // manager on it.
      RecyclerView gridMonth = ViewBindings.findChildViewById(rootView, id);
      if (gridMonth == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      IconView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.month_title;
      MonthHeatTitle monthTitle = ViewBindings.findChildViewById(rootView, id);
      if (monthTitle == null) {
        break missingId;
      }

      id = R.id.pb_check;
      CircularProgressIndicator pbCheck = ViewBindings.findChildViewById(rootView, id);
      if (pbCheck == null) {
        break missingId;
      }

      id = R.id.proOverlay;
      TextView proOverlay = ViewBindings.findChildViewById(rootView, id);
      if (proOverlay == null) {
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

      // Throws ClassCastException if the root passed to bind is not a MaterialCardView.
      return new ItemSummaryYearBinding((MaterialCardView) rootView, dividerDays, dividerGuide,
          dividerPb, dividerSum, gridMonth, ivIcon, monthTitle, pbCheck, proOverlay, tvDays,
          tvDaysUnit, tvName, tvPbProgress, tvSumValue, tvTimes, tvTimesUnit);
    }
    // id still holds the value from the step that broke out, so the message names exactly the view
    // that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
