/*
 * Holds typed references to the views of the summary header layout, so callers reach its buttons,
 * cards, charts, list, tab strip and text fields without repeated lookups. Callers get an instance
 * from inflate, which inflates R.layout.view_summary_header and passes the result to bind, or by
 * calling bind on a hierarchy that already contains that layout. bind resolves sixteen child IDs
 * in a fixed order and builds the binding only when every one is found. The first absent ID ends
 * the lookup with a NullPointerException naming that resource.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.view.GapDonutChartView;
import com.alravik.flowmark.ui.view.StackedBarChartView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.zhengsr.tablib.view.flow.TabFlowLayout;

public final class ViewSummaryHeaderBinding implements ViewBinding {
  /**
   * Root of the hierarchy; bind casts the passed view to LinearLayout only after all lookups
   * succeed, so a root of another type throws ClassCastException at that point.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAnnualReport;

  @NonNull
  public final MaterialButton btnOrientation;

  @NonNull
  public final MaterialButton btnTimerStats;

  @NonNull
  public final MaterialCardView cardGoal;

  @NonNull
  public final MaterialCardView cardStackChart;

  /**
   * Typed as a project view class; if the layout declares a different, unrelated class under
   * chart_donut, the assignment in bind throws ClassCastException instead of returning a binding.
   */
  @NonNull
  public final GapDonutChartView chartDonut;

  @NonNull
  public final StackedBarChartView chartStack;

  @NonNull
  public final FrameLayout frameChart;

  @NonNull
  public final FrameLayout groupTime;

  @NonNull
  public final MaterialButton ivNext;

  /**
   * Typed as plain Button, so any Button subclass in the layout satisfies the lookup, but
   * subclass-specific methods need a further cast.
   */
  @NonNull
  public final Button ivTimerHelp;

  @NonNull
  public final MaterialButton ivUp;

  @NonNull
  public final RecyclerView rvChart;

  @NonNull
  public final TabFlowLayout tabTimesDays;

  @NonNull
  public final TextView tvDays;

  @NonNull
  public final TextView tvTimeRange;

  /**
   * Private, so instances come only from bind, which calls this after every lookup has returned
   * non-null; no field can be null.
   */
  private ViewSummaryHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAnnualReport, @NonNull MaterialButton btnOrientation,
      @NonNull MaterialButton btnTimerStats, @NonNull MaterialCardView cardGoal,
      @NonNull MaterialCardView cardStackChart, @NonNull GapDonutChartView chartDonut,
      @NonNull StackedBarChartView chartStack, @NonNull FrameLayout frameChart,
      @NonNull FrameLayout groupTime, @NonNull MaterialButton ivNext, @NonNull Button ivTimerHelp,
      @NonNull MaterialButton ivUp, @NonNull RecyclerView rvChart, @NonNull TabFlowLayout tabTimesDays,
      @NonNull TextView tvDays, @NonNull TextView tvTimeRange) {
    this.rootView = rootView;
    this.btnAnnualReport = btnAnnualReport;
    this.btnOrientation = btnOrientation;
    this.btnTimerStats = btnTimerStats;
    this.cardGoal = cardGoal;
    this.cardStackChart = cardStackChart;
    this.chartDonut = chartDonut;
    this.chartStack = chartStack;
    this.frameChart = frameChart;
    this.groupTime = groupTime;
    this.ivNext = ivNext;
    this.ivTimerHelp = ivTimerHelp;
    this.ivUp = ivUp;
    this.rvChart = rvChart;
    this.tabTimesDays = tabTimesDays;
    this.tvDays = tvDays;
    this.tvTimeRange = tvTimeRange;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSummaryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no LayoutParams and the view stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSummaryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams from the root's layout_
    // attributes; attaching is done separately below, so both cases share one path.
    View root = inflater.inflate(R.layout.view_summary_header, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSummaryHeaderBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID that was not found.
    int id;
    // Every failed lookup breaks out of this block to the throw below; the only normal exit is the
    // return at its end.
    missingId: {
      id = R.id.btn_annual_report;
      MaterialButton btnAnnualReport = ViewBindings.findChildViewById(rootView, id);
      if (btnAnnualReport == null) {
        break missingId;
      }

      id = R.id.btn_orientation;
      MaterialButton btnOrientation = ViewBindings.findChildViewById(rootView, id);
      if (btnOrientation == null) {
        break missingId;
      }

      id = R.id.btn_timer_stats;
      MaterialButton btnTimerStats = ViewBindings.findChildViewById(rootView, id);
      if (btnTimerStats == null) {
        break missingId;
      }

      id = R.id.card_goal;
      MaterialCardView cardGoal = ViewBindings.findChildViewById(rootView, id);
      if (cardGoal == null) {
        break missingId;
      }

      id = R.id.card_stack_chart;
      MaterialCardView cardStackChart = ViewBindings.findChildViewById(rootView, id);
      if (cardStackChart == null) {
        break missingId;
      }

      id = R.id.chart_donut;
      GapDonutChartView chartDonut = ViewBindings.findChildViewById(rootView, id);
      if (chartDonut == null) {
        break missingId;
      }

      id = R.id.chart_stack;
      StackedBarChartView chartStack = ViewBindings.findChildViewById(rootView, id);
      if (chartStack == null) {
        break missingId;
      }

      id = R.id.frame_chart;
      FrameLayout frameChart = ViewBindings.findChildViewById(rootView, id);
      if (frameChart == null) {
        break missingId;
      }

      id = R.id.group_time;
      FrameLayout groupTime = ViewBindings.findChildViewById(rootView, id);
      if (groupTime == null) {
        break missingId;
      }

      id = R.id.iv_next;
      MaterialButton ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_timer_help;
      Button ivTimerHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivTimerHelp == null) {
        break missingId;
      }

      id = R.id.iv_up;
      MaterialButton ivUp = ViewBindings.findChildViewById(rootView, id);
      if (ivUp == null) {
        break missingId;
      }

      id = R.id.rv_chart;
      RecyclerView rvChart = ViewBindings.findChildViewById(rootView, id);
      if (rvChart == null) {
        break missingId;
      }

      id = R.id.tab_times_days;
      TabFlowLayout tabTimesDays = ViewBindings.findChildViewById(rootView, id);
      if (tabTimesDays == null) {
        break missingId;
      }

      id = R.id.tv_days;
      TextView tvDays = ViewBindings.findChildViewById(rootView, id);
      if (tvDays == null) {
        break missingId;
      }

      id = R.id.tv_time_range;
      TextView tvTimeRange = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeRange == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. Example: if card_goal and chart_donut are
      // both absent, the three button lookups succeed, the break happens with id set to card_goal,
      // and chart_donut is never checked.
      return new ViewSummaryHeaderBinding((LinearLayout) rootView, btnAnnualReport, btnOrientation,
          btnTimerStats, cardGoal, cardStackChart, chartDonut, chartStack, frameChart, groupTime,
          ivNext, ivTimerHelp, ivUp, rvChart, tabTimesDays, tvDays, tvTimeRange);
    }
    // getResourceName turns the numeric ID into its full package:id/entry name for the message; it
    // throws Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
