/*
 * Holds typed references to the views of one item_tags_chart_value card, whose chart is a
 * LineChartView rather than a donut. inflate builds the tree from the layout, optionally adds it
 * to a parent, and then runs bind. bind looks up each required child by ID and either returns a
 * fully populated instance or throws naming the first absent view.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.db.williamchart.view.LineChartView;
import com.alravik.flowmark.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;

/**
 * View binding for the "item_tags_chart_value" layout. Provides access to
 * each view with an ID in that layout, as well as methods to inflate new
 * instances of the binding class or bind it to an existing root view.
 */
public final class ItemTagsChartValueBinding implements ViewBinding {
  /**
   * Must be a MaterialCardView, because bind casts the incoming root to this type.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LineChartView chartLineCheckValues;

  @NonNull
  public final MaterialDivider dividerChart;

  @NonNull
  public final MaterialDivider dividerDays;

  @NonNull
  public final TextView proOverlay;

  @NonNull
  public final TextView tvDays;

  @NonNull
  public final TextView tvDaysUnit;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTimes;

  @NonNull
  public final TextView tvTimesUnit;

  /**
   * Reached only from bind, after all nine child lookups have returned non-null views.
   */
  private ItemTagsChartValueBinding(@NonNull MaterialCardView rootView,
      @NonNull LineChartView chartLineCheckValues, @NonNull MaterialDivider dividerChart,
      @NonNull MaterialDivider dividerDays, @NonNull TextView proOverlay, @NonNull TextView tvDays,
      @NonNull TextView tvDaysUnit, @NonNull TextView tvName, @NonNull TextView tvTimes,
      @NonNull TextView tvTimesUnit) {
    this.rootView = rootView;
    this.chartLineCheckValues = chartLineCheckValues;
    this.dividerChart = dividerChart;
    this.dividerDays = dividerDays;
    this.proOverlay = proOverlay;
    this.tvDays = tvDays;
    this.tvDaysUnit = tvDaysUnit;
    this.tvName = tvName;
    this.tvTimes = tvTimes;
    this.tvTimesUnit = tvTimesUnit;
  }

  /**
   * Returns the same card instance that bind received, typed as MaterialCardView instead of plain
   * View.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with a null parent and no attaching; the caller must add getRoot to a
   * container itself.
   */
  @NonNull
  public static ItemTagsChartValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTagsChartValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout-param resolution; attachToRoot stays false so that
    // attaching is controlled by the flag below, which requires a non-null parent when true.
    View root = inflater.inflate(R.layout.item_tags_chart_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before bind, so the root is already inside the parent when bind runs its
    // lookups.
    return bind(root);
  }

  @NonNull
  public static ItemTagsChartValueBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // Each break jumps past the return to the error path below, carrying the last assigned id.
    // chart_line_check_values is checked first, so if it is absent no other lookup runs and that
    // ID is the one reported.
    missingId: {
      id = R.id.chart_line_check_values;
      LineChartView chartLineCheckValues = ViewBindings.findChildViewById(rootView, id);
      if (chartLineCheckValues == null) {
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

      // If the root is not a MaterialCardView this cast fails with ClassCastException after all
      // child lookups have succeeded.
      return new ItemTagsChartValueBinding((MaterialCardView) rootView, chartLineCheckValues,
          dividerChart, dividerDays, proOverlay, tvDays, tvDaysUnit, tvName, tvTimes, tvTimesUnit);
    }
    // Resolves the failing integer ID to its resource name for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
