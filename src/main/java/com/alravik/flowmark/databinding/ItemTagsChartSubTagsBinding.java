/*
 * Wraps one inflated item_tags_chart_sub_tags card in typed final fields: a MaterialCardView root,
 * a DonutChartView, two dividers, a LinearLayout and several TextViews. Callers either use an
 * inflate overload, which builds the view tree and hands it to bind, or call bind directly on a
 * tree they already hold. bind resolves every required ID before construction, so a returned
 * instance has every field set. A missing view ends the call with an exception instead of
 * producing a partial binding.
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

import com.db.williamchart.view.DonutChartView;
import com.alravik.flowmark.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;

/**
 * View binding for the "item_tags_chart_sub_tags" layout. Provides access to
 * each view with an ID in that layout, as well as methods to inflate new
 * instances of the binding class or bind it to an existing root view.
 */
public final class ItemTagsChartSubTagsBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts the view it receives to this type, so the layout's root
   * element must be a MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final DonutChartView chartDonut;

  @NonNull
  public final MaterialDivider dividerChart;

  @NonNull
  public final MaterialDivider dividerDays;

  @NonNull
  public final LinearLayout flexSubTags;

  @NonNull
  public final TextView proOverlay;

  @NonNull
  public final TextView tvDays;

  @NonNull
  public final TextView tvDaysUnit;

  @NonNull
  public final TextView tvDotTimes;

  @NonNull
  public final TextView tvDotUnit;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTimes;

  @NonNull
  public final TextView tvTimesUnit;

  /**
   * Private so that bind is the only caller, and bind passes arguments only after each one has
   * been found non-null.
   */
  private ItemTagsChartSubTagsBinding(@NonNull MaterialCardView rootView,
      @NonNull DonutChartView chartDonut, @NonNull MaterialDivider dividerChart,
      @NonNull MaterialDivider dividerDays, @NonNull LinearLayout flexSubTags,
      @NonNull TextView proOverlay, @NonNull TextView tvDays, @NonNull TextView tvDaysUnit,
      @NonNull TextView tvDotTimes, @NonNull TextView tvDotUnit, @NonNull TextView tvName,
      @NonNull TextView tvTimes, @NonNull TextView tvTimesUnit) {
    this.rootView = rootView;
    this.chartDonut = chartDonut;
    this.dividerChart = dividerChart;
    this.dividerDays = dividerDays;
    this.flexSubTags = flexSubTags;
    this.proOverlay = proOverlay;
    this.tvDays = tvDays;
    this.tvDaysUnit = tvDaysUnit;
    this.tvDotTimes = tvDotTimes;
    this.tvDotUnit = tvDotUnit;
    this.tvName = tvName;
    this.tvTimes = tvTimes;
    this.tvTimesUnit = tvTimesUnit;
  }

  /**
   * The MaterialCardView return type narrows the View declared by ViewBinding, so callers can use
   * card methods without casting.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and attachToParent false, so the root's layout attributes get no
   * parent to resolve against and the card is left detached for the caller to place.
   */
  @NonNull
  public static ItemTagsChartSubTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTagsChartSubTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params for the
    // root from the parent's type, while attaching is done explicitly below; with attachToParent
    // true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.item_tags_chart_sub_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTagsChartSubTagsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // The labeled block gives every failed lookup one exit: each break skips the constructor and
    // falls through to the error path with id still holding the ID that failed. Lookups run in
    // this fixed order, so when several views are absent only the first checked is reported; with
    // tv_days and tv_name both missing, the block stops at tv_days after chart_donut through
    // proOverlay succeed.
    missingId: {
      id = R.id.chart_donut;
      DonutChartView chartDonut = ViewBindings.findChildViewById(rootView, id);
      if (chartDonut == null) {
        break missingId;
      }

      id = R.id.divider_chart;
      MaterialDivider dividerChart = ViewBindings.findChildViewById(rootView, id);
      if (dividerChart == null) {
        break missingId;
      }

      id = R.id.divider_days;
      MaterialDivider dividerDays = ViewBindings.findChildViewById(rootView, id);
      if (dividerDays == null) {
        break missingId;
      }

      id = R.id.flex_sub_tags;
      LinearLayout flexSubTags = ViewBindings.findChildViewById(rootView, id);
      if (flexSubTags == null) {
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

      id = R.id.tv_dot_times;
      TextView tvDotTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvDotTimes == null) {
        break missingId;
      }

      id = R.id.tv_dot_unit;
      TextView tvDotUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvDotUnit == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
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

      // The cast throws ClassCastException if the view given to bind is not a MaterialCardView,
      // even when every child was found.
      return new ItemTagsChartSubTagsBinding((MaterialCardView) rootView, chartDonut, dividerChart,
          dividerDays, flexSubTags, proOverlay, tvDays, tvDaysUnit, tvDotTimes, tvDotUnit, tvName,
          tvTimes, tvTimesUnit);
    }
    // Converts the numeric ID left in id to its resource name, so the exception message names the
    // view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
