/*
 * Wraps the widget_todo_in22_info layout in final, non-null references to its FrameLayout root and
 * five children: a list, two image buttons, a date text and a background image. Both inflate
 * variants create the tree and pass the root to bind. bind looks up the children by id and throws
 * as soon as one is missing, so it never returns a partly filled instance.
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

public final class WidgetTodoIn22InfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView grid;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivUpdate;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final ImageView widgetBackground;

  @NonNull
  public final FrameLayout widgetRoot;

  private WidgetTodoIn22InfoBinding(@NonNull FrameLayout rootView, @NonNull ListView grid,
      @NonNull ImageView ivAdd, @NonNull ImageView ivUpdate, @NonNull TextView tvDate,
      @NonNull ImageView widgetBackground, @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.grid = grid;
    this.ivAdd = ivAdd;
    this.ivUpdate = ivUpdate;
    this.tvDate = tvDate;
    this.widgetBackground = widgetBackground;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTodoIn22InfoBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form creates a detached view with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTodoIn22InfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the return value as the inflated root instead of the parent.
    // Attachment, when requested, happens in the next step.
    View root = inflater.inflate(R.layout.widget_todo_in22_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTodoIn22InfoBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // Lookups run in the order grid, iv_add, iv_update, tv_date, widget_background. A null result
    // jumps past the constructor call, and id keeps the failing id for the message below. For
    // example, a layout lacking only tv_date passes the first three checks and then reports
    // tv_date.
    missingId: {
      id = R.id.grid;
      ListView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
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

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.widget_background;
      ImageView widgetBackground = ViewBindings.findChildViewById(rootView, id);
      if (widgetBackground == null) {
        break missingId;
      }

      // widgetRoot is the root cast to FrameLayout rather than a searched child. A root of another
      // type throws ClassCastException here.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      return new WidgetTodoIn22InfoBinding((FrameLayout) rootView, grid, ivAdd, ivUpdate, tvDate,
          widgetBackground, widgetRoot);
    }
    // getResourceName yields the package-qualified name for the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
