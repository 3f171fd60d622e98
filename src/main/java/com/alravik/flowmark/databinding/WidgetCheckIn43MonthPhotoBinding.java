/*
 * Gives typed access to the month photo widget layout through final fields for a container layout,
 * a week grid, a heatmap grid, a habit name label, an icon container, add and update images and a
 * background image. The field set and lookup order match WidgetCheckIn43MonthHabitsBinding, and
 * only the inflated layout resource differs. Both inflate overloads inflate the layout and pass
 * its root to bind, which resolves each child by id and returns a complete instance or throws on
 * the first missing one.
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

public final class WidgetCheckIn43MonthPhotoBinding implements ViewBinding {
  /**
   * Same object as widgetRoot, exposed only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout containerGrid;

  /**
   * The week grid and the heatmap grid below are separate required GridViews, each matched by its
   * own id.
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
   * Not looked up: bind assigns the root view itself to this field.
   */
  @NonNull
  public final FrameLayout widgetRoot;

  private WidgetCheckIn43MonthPhotoBinding(@NonNull FrameLayout rootView,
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
  public static WidgetCheckIn43MonthPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetCheckIn43MonthPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root, not the parent, while
    // still taking layout params from a given parent.
    View root = inflater.inflate(R.layout.widget_check_in43_month_photo, parent, false);
    // Attaching is done here instead, which requires parent to be non-null whenever attachToParent
    // is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetCheckIn43MonthPhotoBinding bind(@NonNull View rootView) {
    int id;
    // Because id is overwritten right before each search, breaking out of this block leaves id
    // holding the first view that could not be found, in the order listed below.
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

      // The root must be a FrameLayout; a different root type throws ClassCastException after all
      // child lookups have passed.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      return new WidgetCheckIn43MonthPhotoBinding((FrameLayout) rootView, containerGrid, gridWeek,
          habitIconContainer, habitName, heatmapGrid, ivAdd, ivUpdate, widgetBackground,
          widgetRoot);
    }
    // Turns the integer id into its package:type/entry resource name so the exception message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
