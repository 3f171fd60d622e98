/*
 * Binds the habit filter sheet: a LinearLayout root with confirm and select-all Buttons, a
 * RecyclerView of habits and a title TextView. The inflate overloads inflate
 * R.layout.sheet_habit_filter and hand its root to bind. bind checks the four ids in order and
 * builds the binding only when every one resolves; otherwise it throws naming the first missing
 * id.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class SheetHabitFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as android.widget.Button, so a MaterialButton in the layout also fits, since it
   * extends Button.
   */
  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnSelectAll;

  @NonNull
  public final RecyclerView rvHabits;

  @NonNull
  public final TextView tvTitle;

  private SheetHabitFilterBinding(@NonNull LinearLayout rootView, @NonNull Button btnConfirm,
      @NonNull Button btnSelectAll, @NonNull RecyclerView rvHabits, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.btnSelectAll = btnSelectAll;
    this.rvHabits = rvHabits;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetHabitFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetHabitFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sheet_habit_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetHabitFilterBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id so it can be reported.
    int id;
    missingId: {
      // These ids are camelCase while tv_title below is snake_case; field names stay the same
      // either way, so renaming an id in the layout means updating the matching R.id reference
      // here.
      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnSelectAll;
      Button btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.rvHabits;
      RecyclerView rvHabits = ViewBindings.findChildViewById(rootView, id);
      if (rvHabits == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All four lookups succeeded; the root cast throws ClassCastException if the layout's top
      // element is not a LinearLayout.
      return new SheetHabitFilterBinding((LinearLayout) rootView, btnConfirm, btnSelectAll,
          rvHabits, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
