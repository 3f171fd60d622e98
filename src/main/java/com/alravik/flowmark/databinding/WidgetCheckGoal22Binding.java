/*
 * Binds R.layout.widget_check_goal22, exposing its GridView, background image and FrameLayout
 * root. bind checks stack_goal before widget_background and throws NullPointerException naming the
 * first one missing, and widgetRoot is the root itself, the same object getRoot() returns.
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

public final class WidgetCheckGoal22Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A GridView; its cells come from whatever adapter the caller sets, since bind only finds the
   * view.
   */
  @NonNull
  public final GridView stackGoal;

  @NonNull
  public final ImageView widgetBackground;

  @NonNull
  public final FrameLayout widgetRoot;

  private WidgetCheckGoal22Binding(@NonNull FrameLayout rootView, @NonNull GridView stackGoal,
      @NonNull ImageView widgetBackground, @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.stackGoal = stackGoal;
    this.widgetBackground = widgetBackground;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetCheckGoal22Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so no LayoutParams are derived for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetCheckGoal22Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; attaching happens in the branch below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_check_goal22, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetCheckGoal22Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so if both views are absent the error names stack_goal.
      id = R.id.stack_goal;
      GridView stackGoal = ViewBindings.findChildViewById(rootView, id);
      if (stackGoal == null) {
        break missingId;
      }

      id = R.id.widget_background;
      ImageView widgetBackground = ViewBindings.findChildViewById(rootView, id);
      if (widgetBackground == null) {
        break missingId;
      }

      // The root cast to FrameLayout, not a lookup; another root type throws ClassCastException.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      return new WidgetCheckGoal22Binding((FrameLayout) rootView, stackGoal, widgetBackground,
          widgetRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
