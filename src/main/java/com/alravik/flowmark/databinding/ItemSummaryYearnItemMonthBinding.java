/*
 * Wraps the item_summary_yearn_item_month layout, a ConstraintLayout holding a MonthHeatViewLine
 * and a name TextView, in typed fields. inflate builds the tree and hands its root to bind, which
 * resolves both children by id. It throws a NullPointerException naming the first child that is
 * absent.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.view.MonthHeatViewLine;

public final class ItemSummaryYearnItemMonthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MonthHeatViewLine gridMonth;

  @NonNull
  public final TextView tvName;

  private ItemSummaryYearnItemMonthBinding(@NonNull ConstraintLayout rootView,
      @NonNull MonthHeatViewLine gridMonth, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.gridMonth = gridMonth;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSummaryYearnItemMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSummaryYearnItemMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the layout's own root comes back, and the parent only shapes its
    // layout params. When attachToParent is true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_summary_yearn_item_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSummaryYearnItemMonthBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // grid_month is checked first, so if both views are missing the message names grid_month.
      id = R.id.grid_month;
      MonthHeatViewLine gridMonth = ViewBindings.findChildViewById(rootView, id);
      if (gridMonth == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // A root other than a ConstraintLayout makes this cast throw ClassCastException.
      return new ItemSummaryYearnItemMonthBinding((ConstraintLayout) rootView, gridMonth, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
