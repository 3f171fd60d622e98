/*
 * Binds fragment_item_month_summary: a FrameLayout root with a RecyclerView and a
 * SwipeRefreshLayout. inflate creates the tree and calls bind, which finds both views by ID and
 * builds the binding only if both exist. Callers then use rvCheck, swipeRefreshLayout and getRoot.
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

/**
 * Holds the views of R.layout.fragment_item_month_summary; bind throws if one of them is missing.
 */
public final class FragmentItemMonthSummaryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvCheck;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentItemMonthSummaryBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvCheck, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.rvCheck = rvCheck;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemMonthSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root comes back detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemMonthSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the inflated root itself. The optional attach below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_item_month_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemMonthSummaryBinding bind(@NonNull View rootView) {
    int id;
    // Checks run rv_check first, then swipeRefreshLayout. If rv_check is missing the block exits
    // at once and the message names rv_check even if the second view is also absent.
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

      // Built only when both lookups succeed; rootView must be a FrameLayout for this cast.
      return new FragmentItemMonthSummaryBinding((FrameLayout) rootView, rvCheck,
          swipeRefreshLayout);
    }
    // id still holds the ID whose lookup failed, so its resource name goes into the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
