/*
 * Holds typed references to the four required children of the item_timer_stats_sub_tag layout,
 * whose root is a LinearLayout. The inflate overloads create the layout and hand its root to bind.
 * bind finds each child by id, then either returns a holder or throws, naming the first child it
 * could not find.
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
import com.alravik.flowmark.ui.view.DayPieChartView;

public final class ItemTimerStatsSubTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSubName;

  @NonNull
  public final TextView tvSubPct;

  @NonNull
  public final TextView tvSubVal;

  @NonNull
  public final DayPieChartView viewSubPie;

  private ItemTimerStatsSubTagBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvSubName, @NonNull TextView tvSubPct, @NonNull TextView tvSubVal,
      @NonNull DayPieChartView viewSubPie) {
    this.rootView = rootView;
    this.tvSubName = tvSubName;
    this.tvSubPct = tvSubPct;
    this.tvSubVal = tvSubVal;
    this.viewSubPie = viewSubPie;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimerStatsSubTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimerStatsSubTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that the inflater returns the new root rather than parent. Adding the
    // view afterwards needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_timer_stats_sub_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimerStatsSubTagBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it holding the id of the view that was
    // not found. For example, if tv_sub_pct is absent the checks stop there, and tv_sub_val is
    // never looked up.
    missingId: {
      id = R.id.tv_sub_name;
      TextView tvSubName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubName == null) {
        break missingId;
      }

      id = R.id.tv_sub_pct;
      TextView tvSubPct = ViewBindings.findChildViewById(rootView, id);
      if (tvSubPct == null) {
        break missingId;
      }

      id = R.id.tv_sub_val;
      TextView tvSubVal = ViewBindings.findChildViewById(rootView, id);
      if (tvSubVal == null) {
        break missingId;
      }

      id = R.id.view_sub_pie;
      DayPieChartView viewSubPie = ViewBindings.findChildViewById(rootView, id);
      if (viewSubPie == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a root that is not a LinearLayout
      // fails here with ClassCastException.
      return new ItemTimerStatsSubTagBinding((LinearLayout) rootView, tvSubName, tvSubPct, tvSubVal,
          viewSubPie);
    }
    // Builds the message from the resource name of whichever id was current when the block broke.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
