/*
 * Inflates and binds the today-history layout, a CoordinatorLayout root containing an
 * AppBarLayout, a RecyclerView and an androidx Toolbar. The inflate overloads end in bind, which
 * checks the three children in that order. It then either returns a fully populated binding or
 * throws an exception naming the first missing ID.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityTodayHistoryRecyclerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RecyclerView rv;

  /**
   * Typed as the androidx Toolbar, so a MaterialToolbar in the layout also binds here, since it is
   * a subclass.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public static ActivityTodayHistoryRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTodayHistoryRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it is used only for layout params during inflation. Attaching
    // happens separately below, so bind receives the inflated root, not the parent.
    View root = inflater.inflate(R.layout.activity_today_history_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private ActivityTodayHistoryRecyclerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull RecyclerView rv, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.rv = rv;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityTodayHistoryRecyclerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityTodayHistoryRecyclerBinding((CoordinatorLayout) rootView, appBarLayout, rv,
          toolbar);
    }
    // For example, if the layout lacks rv, the break fires at that check with id still holding
    // R.id.rv, and the message ends with the resource name id/rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
