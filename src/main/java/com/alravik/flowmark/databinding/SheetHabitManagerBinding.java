/*
 * Binds the sheet_habit_manager layout, a LinearLayout root holding a RecyclerView and a title
 * TextView. Both inflate overloads end in bind, which also accepts a root inflated elsewhere, and
 * the final fields are set once and never change.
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

public final class SheetHabitManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvHabitManager;

  @NonNull
  public static SheetHabitManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetHabitManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that parent only supplies layout params. Attaching is done by hand
    // below, so a true attachToParent with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.sheet_habit_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetHabitManagerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the first
    // missing view, which the exception reports.
    missingId: {
      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tv_habit_manager;
      TextView tvHabitManager = ViewBindings.findChildViewById(rootView, id);
      if (tvHabitManager == null) {
        break missingId;
      }

      return new SheetHabitManagerBinding((LinearLayout) rootView, rvList, tvHabitManager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private SheetHabitManagerBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvList,
      @NonNull TextView tvHabitManager) {
    this.rootView = rootView;
    this.rvList = rvList;
    this.tvHabitManager = tvHabitManager;
  }
}
