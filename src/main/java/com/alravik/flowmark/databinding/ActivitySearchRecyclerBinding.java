/*
 * Inflates and binds the search screen layout, whose CoordinatorLayout root holds an app bar and a
 * container for a contextual toolbar. It also holds a Material SearchBar with its SearchView, two
 * RecyclerViews, a progress spinner, a toolbar and a date title. Each inflate overload ends in
 * bind, which resolves the nine children in a fixed order and returns a binding only if all of
 * them are present.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;

public final class ActivitySearchRecyclerBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it typed as CoordinatorLayout, so callers need no cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout contextualToolbarContainer;

  @NonNull
  public final SearchBar openSearchBar;

  @NonNull
  public final SearchView openSearchView;

  @NonNull
  public final RecyclerView rvDay;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final ProgressBar spinner;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvTitleDate;

  /**
   * With a null parent, the root's layout_ attributes have no container to build params from, so
   * whatever container the caller later uses decides the root's size.
   */
  @NonNull
  public static ActivitySearchRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView keeps the returned view the layout root in both
    // cases, so bind always receives the root rather than the parent.
    View root = inflater.inflate(R.layout.activity_search_recycler, parent, false);
    // A true attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private ActivitySearchRecyclerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout contextualToolbarContainer,
      @NonNull SearchBar openSearchBar, @NonNull SearchView openSearchView,
      @NonNull RecyclerView rvDay, @NonNull RecyclerView rvHistory, @NonNull ProgressBar spinner,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvTitleDate) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.contextualToolbarContainer = contextualToolbarContainer;
    this.openSearchBar = openSearchBar;
    this.openSearchView = openSearchView;
    this.rvDay = rvDay;
    this.rvHistory = rvHistory;
    this.spinner = spinner;
    this.toolbar = toolbar;
    this.tvTitleDate = tvTitleDate;
  }

  @NonNull
  public static ActivitySearchRecyclerBinding bind(@NonNull View rootView) {
    int id;
    // On success the block returns directly. Leaving it happens only through a break, so the code
    // after the block is purely the failure path.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.contextual_toolbar_container;
      FrameLayout contextualToolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (contextualToolbarContainer == null) {
        break missingId;
      }

      id = R.id.open_search_bar;
      // SearchBar and SearchView are the Material library classes. These IDs must name those types
      // or subclasses of them, or the assignment throws ClassCastException.
      SearchBar openSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (openSearchBar == null) {
        break missingId;
      }

      id = R.id.open_search_view;
      SearchView openSearchView = ViewBindings.findChildViewById(rootView, id);
      if (openSearchView == null) {
        break missingId;
      }

      id = R.id.rv_day;
      RecyclerView rvDay = ViewBindings.findChildViewById(rootView, id);
      if (rvDay == null) {
        break missingId;
      }

      id = R.id.rv_history;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.spinner;
      ProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // Here the toolbar ID is resolved as MaterialToolbar, while the today-history binding
      // resolves an ID of the same name as the androidx Toolbar. Both work because each binding
      // searches only its own inflated tree.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_title_date;
      TextView tvTitleDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleDate == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only after all nine lookups succeed.
      return new ActivitySearchRecyclerBinding((CoordinatorLayout) rootView, appBarLayout,
          contextualToolbarContainer, openSearchBar, openSearchView, rvDay, rvHistory, spinner,
          toolbar, tvTitleDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
