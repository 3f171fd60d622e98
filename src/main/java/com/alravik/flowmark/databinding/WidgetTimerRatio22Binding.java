/*
 * Wraps the widget_timer_ratio22 layout: a FrameLayout root holding a list, a pie chart image, a
 * total-time text and a background image. inflate creates the tree and hands its root to bind.
 * bind checks the four children in the order grid, pie_chart, tv_total_time, widget_background and
 * stops at the first one that is absent.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class WidgetTimerRatio22Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView grid;

  @NonNull
  public final ImageView pieChart;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final ImageView widgetBackground;

  @NonNull
  public final FrameLayout widgetRoot;

  private WidgetTimerRatio22Binding(@NonNull FrameLayout rootView, @NonNull ListView grid,
      @NonNull ImageView pieChart, @NonNull TextView tvTotalTime,
      @NonNull ImageView widgetBackground, @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.grid = grid;
    this.pieChart = pieChart;
    this.tvTotalTime = tvTotalTime;
    this.widgetBackground = widgetBackground;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTimerRatio22Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTimerRatio22Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching ensures the returned view is the layout root, which is the view
    // bind expects. Any attaching is done afterwards by addView.
    View root = inflater.inflate(R.layout.widget_timer_ratio22, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTimerRatio22Binding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // Example: grid is found, then the pie_chart lookup returns null. The break leaves id equal to
    // R.id.pie_chart, so tv_total_time and widget_background are not examined and the error names
    // pie_chart.
    missingId: {
      id = R.id.grid;
      ListView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.pie_chart;
      ImageView pieChart = ViewBindings.findChildViewById(rootView, id);
      if (pieChart == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.widget_background;
      ImageView widgetBackground = ViewBindings.findChildViewById(rootView, id);
      if (widgetBackground == null) {
        break missingId;
      }

      // No lookup is made for the root, since it is the root view itself cast to FrameLayout.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      return new WidgetTimerRatio22Binding((FrameLayout) rootView, grid, pieChart, tvTotalTime,
          widgetBackground, widgetRoot);
    }
    // The integer id is converted to its full resource name, so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
