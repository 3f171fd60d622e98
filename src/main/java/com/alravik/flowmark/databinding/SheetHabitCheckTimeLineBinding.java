/*
 * Binds the habit check timeline sheet: a LinearLayout root with share and swap MaterialButtons, a
 * RecyclerView and a date title TextView. inflate creates R.layout.sheet_habit_check_time_line and
 * always finishes in bind. bind resolves the four children in the order btn_share, btn_swap,
 * rv_day, tv_title_date and throws naming the first that is absent.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.button.MaterialButton;

public final class SheetHabitCheckTimeLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnShare;

  @NonNull
  public final MaterialButton btnSwap;

  /**
   * Only the widget is exposed; neither an adapter nor a layout manager is set in this class.
   */
  @NonNull
  public final RecyclerView rvDay;

  @NonNull
  public final TextView tvTitleDate;

  private SheetHabitCheckTimeLineBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnShare, @NonNull MaterialButton btnSwap,
      @NonNull RecyclerView rvDay, @NonNull TextView tvTitleDate) {
    this.rootView = rootView;
    this.btnShare = btnShare;
    this.btnSwap = btnSwap;
    this.rvDay = rvDay;
    this.tvTitleDate = tvTitleDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetHabitCheckTimeLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetHabitCheckTimeLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflation from attaching, so the addView below is the only attach and
    // bind receives the inflated layout root rather than the parent.
    View root = inflater.inflate(R.layout.sheet_habit_check_time_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetHabitCheckTimeLineBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.btn_share;
      MaterialButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_swap;
      MaterialButton btnSwap = ViewBindings.findChildViewById(rootView, id);
      if (btnSwap == null) {
        break missingId;
      }

      id = R.id.rv_day;
      // Lookups search below rootView, so a view carrying one of these ids at the root itself is
      // not matched.
      RecyclerView rvDay = ViewBindings.findChildViewById(rootView, id);
      if (rvDay == null) {
        break missingId;
      }

      id = R.id.tv_title_date;
      TextView tvTitleDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleDate == null) {
        break missingId;
      }

      return new SheetHabitCheckTimeLineBinding((LinearLayout) rootView, btnShare, btnSwap, rvDay,
          tvTitleDate);
    }
    // With id left at the failed lookup, e.g. R.id.rv_day when only the two buttons were found,
    // the message is the prefix followed by that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
