/*
 * Binds fragment_habit_month_single, a FrameLayout root with one RecyclerView. inflate creates the
 * tree and bind checks that the RecyclerView exists before the binding is built. Callers then
 * reach the list through rvMonthCalander and the root through getRoot.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

/**
 * Holds the views of R.layout.fragment_habit_month_single; bind throws if one of them is missing.
 */
public final class FragmentHabitMonthSingleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvMonthCalander;

  private FragmentHabitMonthSingleBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvMonthCalander) {
    this.rootView = rootView;
    this.rvMonthCalander = rvMonthCalander;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHabitMonthSingleBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view unattached, without layout params from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHabitMonthSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the inflated root itself. The manual addView
    // below needs a non-null parent when attachToParent is set.
    View root = inflater.inflate(R.layout.fragment_habit_month_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHabitMonthSingleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The labeled block exits as soon as a lookup returns null, leaving id set to the failed ID
      // so getResourceName can put its name in the exception.
      id = R.id.rv_month_calander;
      RecyclerView rvMonthCalander = ViewBindings.findChildViewById(rootView, id);
      if (rvMonthCalander == null) {
        break missingId;
      }

      // Throws ClassCastException unless rootView is a FrameLayout.
      return new FragmentHabitMonthSingleBinding((FrameLayout) rootView, rvMonthCalander);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
