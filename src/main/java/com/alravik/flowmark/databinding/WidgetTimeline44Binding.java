/*
 * Wraps the widget_timeline44 layout in typed references to its FrameLayout root and five required
 * child views. The inflate methods build the view tree and pass its root to bind; callers that
 * already hold an inflated root call bind directly. bind resolves every child by id in a fixed
 * order and throws a NullPointerException naming the first id it cannot find, so any instance it
 * returns has all fields set.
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

public final class WidgetTimeline44Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final ImageView ivTimelineCanvas;

  @NonNull
  public final TextView tvDateWeek;

  @NonNull
  public final ImageView widgetBackground;

  @NonNull
  public final LinearLayout widgetHeader;

  @NonNull
  public final FrameLayout widgetRoot;

  private WidgetTimeline44Binding(@NonNull FrameLayout rootView, @NonNull ImageView ivRefresh,
      @NonNull ImageView ivTimelineCanvas, @NonNull TextView tvDateWeek,
      @NonNull ImageView widgetBackground, @NonNull LinearLayout widgetHeader,
      @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.ivRefresh = ivRefresh;
    this.ivTimelineCanvas = ivTimelineCanvas;
    this.tvDateWeek = tvDateWeek;
    this.widgetBackground = widgetBackground;
    this.widgetHeader = widgetHeader;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTimeline44Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the inflated root gets no parent layout params and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTimeline44Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attachment is
    // kept false here and done by addView below, so bind always receives the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.widget_timeline44, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTimeline44Binding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the id just tried,
    // and the code after the block reports that id. Example: if iv_timeline_canvas and
    // tv_date_week are both absent, the message names iv_timeline_canvas and the later ids are
    // never checked.
    missingId: {
      id = R.id.iv_refresh;
      ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.iv_timeline_canvas;
      ImageView ivTimelineCanvas = ViewBindings.findChildViewById(rootView, id);
      if (ivTimelineCanvas == null) {
        break missingId;
      }

      id = R.id.tv_date_week;
      TextView tvDateWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvDateWeek == null) {
        break missingId;
      }

      id = R.id.widget_background;
      ImageView widgetBackground = ViewBindings.findChildViewById(rootView, id);
      if (widgetBackground == null) {
        break missingId;
      }

      id = R.id.widget_header;
      LinearLayout widgetHeader = ViewBindings.findChildViewById(rootView, id);
      if (widgetHeader == null) {
        break missingId;
      }

      // The root itself serves as widget_root, so widgetRoot and rootView are the same object. A
      // root that is not a FrameLayout fails here with ClassCastException.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      return new WidgetTimeline44Binding((FrameLayout) rootView, ivRefresh, ivTimelineCanvas,
          tvDateWeek, widgetBackground, widgetHeader, widgetRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
