/*
 * Binds the widget_check_in42_info layout, a FrameLayout root holding a GridView and a background
 * ImageView. Inflation goes through bind, which resolves the grid first and the background second
 * and throws a NullPointerException naming the first one it cannot find.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class WidgetCheckIn42InfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GridView grid;

  @NonNull
  public final ImageView widgetBackground;

  @NonNull
  public final FrameLayout widgetRoot;

  /**
   * Only bind calls this, so grid and widgetBackground are known to be non-null and widgetRoot is
   * the same object as rootView.
   */
  private WidgetCheckIn42InfoBinding(@NonNull FrameLayout rootView, @NonNull GridView grid,
      @NonNull ImageView widgetBackground, @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.grid = grid;
    this.widgetBackground = widgetBackground;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetCheckIn42InfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetCheckIn42InfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root, not the parent; a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.widget_check_in42_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetCheckIn42InfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // If both views are missing, id stays R.id.grid and only grid is reported.
    missingId: {
      id = R.id.grid;
      GridView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.widget_background;
      ImageView widgetBackground = ViewBindings.findChildViewById(rootView, id);
      if (widgetBackground == null) {
        break missingId;
      }

      // Cast without a check, so a root that is not a FrameLayout throws ClassCastException.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      return new WidgetCheckIn42InfoBinding((FrameLayout) rootView, grid, widgetBackground,
          widgetRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
