/*
 * Inflates the item_ai_report layout, or wraps one that already exists, and exposes four children
 * under a LinearLayout root: a plain divider view, a content container and two text views. bind
 * resolves them in field order and builds the holder only when all four are found. Otherwise it
 * throws, naming the first absent id.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class ItemAiReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so a widget of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout layoutItemContent;

  @NonNull
  public final TextView tvReportTime;

  @NonNull
  public final TextView tvReportTitle;

  @NonNull
  public static ItemAiReportBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item root, while a non-null parent still
    // supplies its layout params.
    View root = inflater.inflate(R.layout.item_ai_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private ItemAiReportBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull LinearLayout layoutItemContent, @NonNull TextView tvReportTime,
      @NonNull TextView tvReportTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.layoutItemContent = layoutItemContent;
    this.tvReportTime = tvReportTime;
    this.tvReportTitle = tvReportTitle;
  }

  @NonNull
  public static ItemAiReportBinding bind(@NonNull View rootView) {
    // Records each id just before its lookup; if divider and layout_item_content resolve but
    // tv_report_time does not, the exception names tv_report_time and tv_report_title is never
    // looked up.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.layout_item_content;
      LinearLayout layoutItemContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemContent == null) {
        break missingId;
      }

      id = R.id.tv_report_time;
      TextView tvReportTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReportTime == null) {
        break missingId;
      }

      id = R.id.tv_report_title;
      TextView tvReportTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReportTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new ItemAiReportBinding((LinearLayout) rootView, divider, layoutItemContent,
          tvReportTime, tvReportTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
