/*
 * Gives typed access to the month habits widget layout: a container layout, a week grid, a heatmap
 * grid, a habit name label, an icon container, add and update images and a background image. Both
 * inflate overloads inflate that layout and hand the result to bind, which resolves each child by
 * id in a fixed order. bind either builds an instance with every field set or throws an exception
 * naming the first id it could not find. The root view is kept twice, privately as rootView for
 * getRoot and publicly as widgetRoot.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class WidgetCheckIn43MonthHabitsBinding implements ViewBinding {
  /**
   * Refers to the same object as widgetRoot once bind has run.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout containerGrid;

  /**
   * gridWeek and heatmapGrid are two distinct GridViews under separate ids, and bind refuses a
   * layout missing either one.
   */
  @NonNull
  public final GridView gridWeek;

  @NonNull
  public final LinearLayout habitIconContainer;

  @NonNull
  public final TextView habitName;

  @NonNull
  public final GridView heatmapGrid;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivUpdate;

  @NonNull
  public final ImageView widgetBackground;

  /**
   * Set to the root view itself rather than found by id.
   */
  @NonNull
  public final FrameLayout widgetRoot;

  private WidgetCheckIn43MonthHabitsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout containerGrid, @NonNull GridView gridWeek,
      @NonNull LinearLayout habitIconContainer, @NonNull TextView habitName,
      @NonNull GridView heatmapGrid, @NonNull ImageView ivAdd, @NonNull ImageView ivUpdate,
      @NonNull ImageView widgetBackground, @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.containerGrid = containerGrid;
    this.gridWeek = gridWeek;
    this.habitIconContainer = habitIconContainer;
    this.habitName = habitName;
    this.heatmapGrid = heatmapGrid;
    this.ivAdd = ivAdd;
    this.ivUpdate = ivUpdate;
    this.widgetBackground = widgetBackground;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetCheckIn43MonthHabitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetCheckIn43MonthHabitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build suitable layout params
    // without attaching, and keeps the returned view as the layout root that bind searches.
    View root = inflater.inflate(R.layout.widget_check_in43_month_habits, parent, false);
    // attachToParent true with a null parent fails at the addView call below.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetCheckIn43MonthHabitsBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup jumps past the return to the throw at the end. For example, a layout
    // lacking iv_update but holding every earlier view reports iv_update, because id was set to it
    // just before the search.
    missingId: {
      id = R.id.container_grid;
      LinearLayout containerGrid = ViewBindings.findChildViewById(rootView, id);
      if (containerGrid == null) {
        break missingId;
      }

      id = R.id.grid_week;
      GridView gridWeek = ViewBindings.findChildViewById(rootView, id);
      if (gridWeek == null) {
        break missingId;
      }

      id = R.id.habit_icon_container;
      LinearLayout habitIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (habitIconContainer == null) {
        break missingId;
      }

      id = R.id.habit_name;
      TextView habitName = ViewBindings.findChildViewById(rootView, id);
      if (habitName == null) {
        break missingId;
      }

      id = R.id.heatmap_grid;
      GridView heatmapGrid = ViewBindings.findChildViewById(rootView, id);
      if (heatmapGrid == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_update;
      ImageView ivUpdate = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdate == null) {
        break missingId;
      }

      id = R.id.widget_background;
      ImageView widgetBackground = ViewBindings.findChildViewById(rootView, id);
      if (widgetBackground == null) {
        break missingId;
      }

      // bind accepts only a FrameLayout root; widgetRoot and rootView end up as the same object.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      return new WidgetCheckIn43MonthHabitsBinding((FrameLayout) rootView, containerGrid, gridWeek,
          habitIconContainer, habitName, heatmapGrid, ivAdd, ivUpdate, widgetBackground,
          widgetRoot);
    }
    // Resolves the numeric id of the missing view to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
