/*
 * Gives typed, final references to the seven looked-up views of R.layout.widget_check_countdown22
 * plus its FrameLayout root. inflate inflates the layout and hands it to bind; bind finds each
 * child ID in a fixed order and either builds the binding or throws NullPointerException naming
 * the first ID not found. widgetRoot is not looked up but is the root itself, so it and getRoot()
 * return the same object.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class WidgetCheckCountdown22Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flHeader;

  @NonNull
  public final TextView habitName;

  @NonNull
  public final ImageView ivHeaderBg;

  @NonNull
  public final LinearLayout llBody;

  @NonNull
  public final TextView tvCheckTime;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final ImageView widgetBackground;

  @NonNull
  public final FrameLayout widgetRoot;

  /**
   * Private, so only bind creates instances, and only once every lookup has succeeded.
   */
  private WidgetCheckCountdown22Binding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flHeader, @NonNull TextView habitName, @NonNull ImageView ivHeaderBg,
      @NonNull LinearLayout llBody, @NonNull TextView tvCheckTime, @NonNull TextView tvCountdown,
      @NonNull ImageView widgetBackground, @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.flHeader = flHeader;
    this.habitName = habitName;
    this.ivHeaderBg = ivHeaderBg;
    this.llBody = llBody;
    this.tvCheckTime = tvCheckTime;
    this.tvCountdown = tvCountdown;
    this.widgetBackground = widgetBackground;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetCheckCountdown22Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no LayoutParams from its layout_ attributes and
    // is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetCheckCountdown22Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater derive LayoutParams while
    // leaving the addView call below to decide attachment.
    View root = inflater.inflate(R.layout.widget_check_countdown22, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetCheckCountdown22Binding bind(@NonNull View rootView) {
    // Tracks the ID being resolved so the error after a break names the missing view.
    int id;
    missingId: {
      id = R.id.fl_header;
      FrameLayout flHeader = ViewBindings.findChildViewById(rootView, id);
      if (flHeader == null) {
        break missingId;
      }

      id = R.id.habit_name;
      TextView habitName = ViewBindings.findChildViewById(rootView, id);
      if (habitName == null) {
        break missingId;
      }

      id = R.id.iv_header_bg;
      ImageView ivHeaderBg = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderBg == null) {
        break missingId;
      }

      id = R.id.ll_body;
      LinearLayout llBody = ViewBindings.findChildViewById(rootView, id);
      if (llBody == null) {
        break missingId;
      }

      id = R.id.tv_check_time;
      TextView tvCheckTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckTime == null) {
        break missingId;
      }

      id = R.id.tv_countdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.widget_background;
      ImageView widgetBackground = ViewBindings.findChildViewById(rootView, id);
      if (widgetBackground == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by lookup, so it needs no ID check; a root that is
      // not a FrameLayout throws ClassCastException here.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      return new WidgetCheckCountdown22Binding((FrameLayout) rootView, flHeader, habitName,
          ivHeaderBg, llBody, tvCheckTime, tvCountdown, widgetBackground, widgetRoot);
    }
    // Converts the last attempted ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
