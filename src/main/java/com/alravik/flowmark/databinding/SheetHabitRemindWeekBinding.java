/*
 * Binds the sheet_habit_remind_week layout and exposes its views as final public fields. These are
 * a LinearLayout root, week, month and time grids, a cycle-mode toggle group with week and month
 * buttons, a month section, an add-time button and two text views. inflate(inflater) inflates with
 * no parent, and the three-argument inflate can attach the root to one; both hand the root to
 * bind. bind is also the entry point for a view inflated elsewhere. It either resolves all ten
 * children or throws, so a returned binding never holds a null field.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.FixedHeightGridView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

public final class SheetHabitRemindWeekBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddTime;

  @NonNull
  public final MaterialButton btnModeMonth;

  @NonNull
  public final MaterialButton btnModeWeek;

  @NonNull
  public final FixedHeightGridView gridMonth;

  @NonNull
  public final FixedHeightGridView gridTime;

  @NonNull
  public final GridView gridWeek;

  @NonNull
  public final LinearLayout layoutMonth;

  @NonNull
  public final MaterialButtonToggleGroup toggleCycleMode;

  @NonNull
  public final TextView tvLastDayOfMonth;

  @NonNull
  public final TextView tvTimeSetTitle;

  @NonNull
  public static SheetHabitRemindWeekBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so the root's
    // layout_ attributes are dropped. Use the three-argument form with a parent to keep them.
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetHabitRemindWeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when attaching, because the root is added to parent by hand below. If
    // attachToParent is true and parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.sheet_habit_remind_week, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetHabitRemindWeekBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the fixed order below, one per field, and each sets id before searching. The
    // first null breaks out with id still holding that view's ID, so only one missing view is
    // reported even if several are absent.
    missingId: {
      id = R.id.btn_add_time;
      Button btnAddTime = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTime == null) {
        break missingId;
      }

      id = R.id.btn_mode_month;
      MaterialButton btnModeMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnModeMonth == null) {
        break missingId;
      }

      id = R.id.btn_mode_week;
      MaterialButton btnModeWeek = ViewBindings.findChildViewById(rootView, id);
      if (btnModeWeek == null) {
        break missingId;
      }

      id = R.id.grid_month;
      FixedHeightGridView gridMonth = ViewBindings.findChildViewById(rootView, id);
      if (gridMonth == null) {
        break missingId;
      }

      id = R.id.grid_time;
      FixedHeightGridView gridTime = ViewBindings.findChildViewById(rootView, id);
      if (gridTime == null) {
        break missingId;
      }

      id = R.id.grid_week;
      GridView gridWeek = ViewBindings.findChildViewById(rootView, id);
      if (gridWeek == null) {
        break missingId;
      }

      id = R.id.layout_month;
      LinearLayout layoutMonth = ViewBindings.findChildViewById(rootView, id);
      if (layoutMonth == null) {
        break missingId;
      }

      id = R.id.toggle_cycle_mode;
      MaterialButtonToggleGroup toggleCycleMode = ViewBindings.findChildViewById(rootView, id);
      if (toggleCycleMode == null) {
        break missingId;
      }

      id = R.id.tv_last_day_of_month;
      TextView tvLastDayOfMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvLastDayOfMonth == null) {
        break missingId;
      }

      id = R.id.tv_time_set_title;
      TextView tvTimeSetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeSetTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout. Any other root type throws
      // ClassCastException here, after all ten children were found.
      return new SheetHabitRemindWeekBinding((LinearLayout) rootView, btnAddTime, btnModeMonth,
          btnModeWeek, gridMonth, gridTime, gridWeek, layoutMonth, toggleCycleMode,
          tvLastDayOfMonth, tvTimeSetTitle);
    }
    // getResourceName turns the numeric ID into its package:type/entry form so the message names
    // the view. For example, it ends in id/grid_week when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private SheetHabitRemindWeekBinding(@NonNull LinearLayout rootView, @NonNull Button btnAddTime,
      @NonNull MaterialButton btnModeMonth, @NonNull MaterialButton btnModeWeek,
      @NonNull FixedHeightGridView gridMonth, @NonNull FixedHeightGridView gridTime,
      @NonNull GridView gridWeek, @NonNull LinearLayout layoutMonth,
      @NonNull MaterialButtonToggleGroup toggleCycleMode, @NonNull TextView tvLastDayOfMonth,
      @NonNull TextView tvTimeSetTitle) {
    this.rootView = rootView;
    this.btnAddTime = btnAddTime;
    this.btnModeMonth = btnModeMonth;
    this.btnModeWeek = btnModeWeek;
    this.gridMonth = gridMonth;
    this.gridTime = gridTime;
    this.gridWeek = gridWeek;
    this.layoutMonth = layoutMonth;
    this.toggleCycleMode = toggleCycleMode;
    this.tvLastDayOfMonth = tvLastDayOfMonth;
    this.tvTimeSetTitle = tvTimeSetTitle;
  }
}
