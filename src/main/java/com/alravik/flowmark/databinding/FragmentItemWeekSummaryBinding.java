/*
 * Inflates the fragment_item_week_summary layout, or wraps one that already exists, and exposes
 * its recycler view and swipe-refresh container alongside the FrameLayout root. Inflation always
 * goes through bind, which checks both children in order and throws if either is absent, so every
 * field of a returned holder is set.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class FragmentItemWeekSummaryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvCheck;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public static FragmentItemWeekSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemWeekSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root so that bind receives it; attachment, which
    // needs a non-null parent, is done afterwards by hand.
    View root = inflater.inflate(R.layout.fragment_item_week_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private FragmentItemWeekSummaryBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvCheck, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.rvCheck = rvCheck;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public static FragmentItemWeekSummaryBinding bind(@NonNull View rootView) {
    // The id of the current lookup survives the labelled block, so the exception names rv_check if
    // that is missing, or swipeRefreshLayout if only the second lookup fails.
    int id;
    missingId: {
      id = R.id.rv_check;
      RecyclerView rvCheck = ViewBindings.findChildViewById(rootView, id);
      if (rvCheck == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Throws ClassCastException when bind is handed a root that is not a FrameLayout.
      return new FragmentItemWeekSummaryBinding((FrameLayout) rootView, rvCheck, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
