/*
 * Gives typed access to the views of the item_summary_week layout: a MonthHeatView, an IconView
 * and three TextViews under a ConstraintLayout root. Both inflate overloads end in bind, which
 * resolves each child by id in a fixed order. It either builds the binding with all of them or
 * throws a NullPointerException naming the first absent id. Callers that already hold an inflated
 * root can call bind on it directly.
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
import com.alravik.flowmark.ui.component.IconView;
import com.alravik.flowmark.ui.view.MonthHeatView;

/**
 * gridMonth here is a MonthHeatView, while the month item binding uses a MonthHeatViewLine under
 * the same grid_month id, so code shared between the two cannot assume one type.
 */
public final class ItemSummaryWeekBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MonthHeatView gridMonth;

  @NonNull
  public final IconView ivIcon;

  @NonNull
  public final TextView tvDays;

  @NonNull
  public final TextView tvDaysUnit;

  @NonNull
  public final TextView tvName;

  private ItemSummaryWeekBinding(@NonNull ConstraintLayout rootView,
      @NonNull MonthHeatView gridMonth, @NonNull IconView ivIcon, @NonNull TextView tvDays,
      @NonNull TextView tvDaysUnit, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.gridMonth = gridMonth;
    this.ivIcon = ivIcon;
    this.tvDays = tvDays;
    this.tvDaysUnit = tvDaysUnit;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSummaryWeekBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSummaryWeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false makes the inflater return the layout's own root,
    // sized by the parent's layout params. It is added to the parent only when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_summary_week, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSummaryWeekBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Any child missing here stops the chain at once, and the later ids are not checked.
      id = R.id.grid_month;
      MonthHeatView gridMonth = ViewBindings.findChildViewById(rootView, id);
      if (gridMonth == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      IconView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_days;
      TextView tvDays = ViewBindings.findChildViewById(rootView, id);
      if (tvDays == null) {
        break missingId;
      }

      id = R.id.tv_days_unit;
      TextView tvDaysUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvDaysUnit == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemSummaryWeekBinding((ConstraintLayout) rootView, gridMonth, ivIcon, tvDays,
          tvDaysUnit, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
