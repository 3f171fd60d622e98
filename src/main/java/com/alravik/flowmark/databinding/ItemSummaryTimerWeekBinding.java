/*
 * Binds the item_summary_timer_week layout, whose root is a LinearLayout, to typed fields for its
 * DayTimelineView and its name TextView. Inflating builds the tree and passes its root to bind,
 * which looks up both children by id and throws a NullPointerException naming the first one it
 * cannot find.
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
import com.alravik.flowmark.ui.view.DayTimelineView;

public final class ItemSummaryTimerWeekBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DayTimelineView dayTimeLine;

  @NonNull
  public final TextView tvName;

  private ItemSummaryTimerWeekBinding(@NonNull LinearLayout rootView,
      @NonNull DayTimelineView dayTimeLine, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.dayTimeLine = dayTimeLine;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSummaryTimerWeekBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSummaryTimerWeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the layout's own root comes back; the parent only supplies layout
    // params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_summary_timer_week, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSummaryTimerWeekBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // day_time_line is checked before tv_name, so if both are missing only day_time_line is
      // reported.
      id = R.id.day_time_line;
      DayTimelineView dayTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (dayTimeLine == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given to bind is not a LinearLayout.
      return new ItemSummaryTimerWeekBinding((LinearLayout) rootView, dayTimeLine, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
