/*
 * Binds the dialog_timer_stats_sheet layout, a LinearLayout root with 12 required children: two
 * MaterialButtons, four Buttons, a MaterialButtonToggleGroup, a GapDonutChartView, a RecyclerView
 * and three TextViews. inflate builds the tree and passes its root to bind; bind alone can wrap a
 * tree that already exists. bind resolves the IDs in field order and throws a NullPointerException
 * naming the first one it cannot find, otherwise it hands all views to the private constructor.
 * The fields are final, so a binding always points at the one view tree it was built from.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.view.GapDonutChartView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

public final class DialogTimerStatsSheetBinding implements ViewBinding {
  /**
   * The object passed to bind, kept with its LinearLayout type so getRoot can return it without a
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public fields are filled only by the constructor after bind confirmed each one, so code that
   * holds a binding can use them without null checks.
   */
  @NonNull
  public final MaterialButton btnDateNext;

  @NonNull
  public final MaterialButton btnDatePrev;

  @NonNull
  public final Button btnTabDay;

  @NonNull
  public final Button btnTabMonth;

  @NonNull
  public final Button btnTabWeek;

  @NonNull
  public final Button btnTabYear;

  @NonNull
  public final GapDonutChartView chartDonut;

  @NonNull
  public final MaterialButtonToggleGroup groupTabs;

  @NonNull
  public final RecyclerView rvHabits;

  @NonNull
  public final TextView tvDateRange;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvTotalTime;

  /**
   * Private, so the only way in is bind, which has already checked all 12 child views; it stores
   * references and looks nothing up.
   */
  private DialogTimerStatsSheetBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnDateNext, @NonNull MaterialButton btnDatePrev,
      @NonNull Button btnTabDay, @NonNull Button btnTabMonth, @NonNull Button btnTabWeek,
      @NonNull Button btnTabYear, @NonNull GapDonutChartView chartDonut,
      @NonNull MaterialButtonToggleGroup groupTabs, @NonNull RecyclerView rvHabits,
      @NonNull TextView tvDateRange, @NonNull TextView tvNoData, @NonNull TextView tvTotalTime) {
    this.rootView = rootView;
    this.btnDateNext = btnDateNext;
    this.btnDatePrev = btnDatePrev;
    this.btnTabDay = btnTabDay;
    this.btnTabMonth = btnTabMonth;
    this.btnTabWeek = btnTabWeek;
    this.btnTabYear = btnTabYear;
    this.chartDonut = chartDonut;
    this.groupTabs = groupTabs;
    this.rvHabits = rvHabits;
    this.tvDateRange = tvDateRange;
    this.tvNoData = tvNoData;
    this.tvTotalTime = tvTotalTime;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no container layout params and stays detached until the
   * caller adds it somewhere.
   */
  @NonNull
  public static DialogTimerStatsSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used for layout params during inflation; attaching is done afterwards by addView
   * and only when attachToParent is true, which therefore needs a non-null parent.
   */
  @NonNull
  public static DialogTimerStatsSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root rather than the parent, because bind searches
    // below the root it receives.
    View root = inflater.inflate(R.layout.dialog_timer_stats_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout with all 12 IDs below it; a missing ID gives
   * NullPointerException, and a root of another type gives ClassCastException at the return.
   */
  @NonNull
  public static DialogTimerStatsSheetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    @SuppressWarnings("InlinedApi")
    int id;
    // Writing id before every lookup means a break from this labelled block leaves id naming the
    // view that was not found, and control skips the return to reach the throw below.
    missingId: {
      id = R.id.btn_date_next;
      MaterialButton btnDateNext = ViewBindings.findChildViewById(rootView, id);
      if (btnDateNext == null) {
        break missingId;
      }

      id = R.id.btn_date_prev;
      MaterialButton btnDatePrev = ViewBindings.findChildViewById(rootView, id);
      if (btnDatePrev == null) {
        break missingId;
      }

      // The four tab buttons are looked up by their own IDs, separately from group_tabs, so each
      // must exist under its own ID no matter which view holds it.
      id = R.id.btn_tab_day;
      Button btnTabDay = ViewBindings.findChildViewById(rootView, id);
      if (btnTabDay == null) {
        break missingId;
      }

      id = R.id.btn_tab_month;
      Button btnTabMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnTabMonth == null) {
        break missingId;
      }

      id = R.id.btn_tab_week;
      Button btnTabWeek = ViewBindings.findChildViewById(rootView, id);
      if (btnTabWeek == null) {
        break missingId;
      }

      id = R.id.btn_tab_year;
      Button btnTabYear = ViewBindings.findChildViewById(rootView, id);
      if (btnTabYear == null) {
        break missingId;
      }

      id = R.id.chart_donut;
      GapDonutChartView chartDonut = ViewBindings.findChildViewById(rootView, id);
      if (chartDonut == null) {
        break missingId;
      }

      id = R.id.group_tabs;
      MaterialButtonToggleGroup groupTabs = ViewBindings.findChildViewById(rootView, id);
      if (groupTabs == null) {
        break missingId;
      }

      id = R.id.rv_habits;
      RecyclerView rvHabits = ViewBindings.findChildViewById(rootView, id);
      if (rvHabits == null) {
        break missingId;
      }

      id = R.id.tv_date_range;
      TextView tvDateRange = ViewBindings.findChildViewById(rootView, id);
      if (tvDateRange == null) {
        break missingId;
      }

      id = R.id.tv_no_data;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      return new DialogTimerStatsSheetBinding((LinearLayout) rootView, btnDateNext, btnDatePrev,
          btnTabDay, btnTabMonth, btnTabWeek, btnTabYear, chartDonut, groupTabs, rvHabits,
          tvDateRange, tvNoData, tvTotalTime);
    }
    // Example: if rv_habits is the only absent view, the first eight lookups succeed, the ninth
    // breaks with id equal to R.id.rv_habits, and the message ends with its full resource name, of
    // the form package:id/rv_habits.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
