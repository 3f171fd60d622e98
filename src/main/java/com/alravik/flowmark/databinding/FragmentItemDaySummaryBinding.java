/*
 * Binds fragment_item_day_summary: a FrameLayout root holding an AI-insight FloatingActionButton,
 * a time group FrameLayout, next and up ImageViews, a SwipeRefreshLayout, two TextViews and a
 * TimelineViewFull. inflate builds the view tree and passes its root to bind. bind must find all
 * eight views before it constructs the binding, and getRoot returns the root that was bound. A
 * missing view ends binding with a NullPointerException that carries its resource name.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.view.TimelineViewFull;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds the views of R.layout.fragment_item_day_summary; bind throws if one of them is missing.
 */
public final class FragmentItemDaySummaryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton fabAiInsight;

  @NonNull
  public final FrameLayout groupTime;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivUp;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvDaySumary;

  @NonNull
  public final TextView tvTimeRange;

  @NonNull
  public final TimelineViewFull viewTimeLine;

  private FragmentItemDaySummaryBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton fabAiInsight, @NonNull FrameLayout groupTime,
      @NonNull ImageView ivNext, @NonNull ImageView ivUp,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView tvDaySumary,
      @NonNull TextView tvTimeRange, @NonNull TimelineViewFull viewTimeLine) {
    this.rootView = rootView;
    this.fabAiInsight = fabAiInsight;
    this.groupTime = groupTime;
    this.ivNext = ivNext;
    this.ivUp = ivUp;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvDaySumary = tvDaySumary;
    this.tvTimeRange = tvTimeRange;
    this.viewTimeLine = viewTimeLine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemDaySummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that passes no parent and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemDaySummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not parent, is returned and bound. Attaching
    // happens by hand next, so attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.fragment_item_day_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemDaySummaryBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups run from fab_ai_insight to view_time_line, each setting id first, and the
    // first null breaks out of the block. For example, if iv_up and tv_time_range are both
    // missing, the checks for fab_ai_insight, group_time and iv_next pass, id is then set to iv_up
    // and its lookup fails, so the exception names iv_up and tv_time_range is never checked.
    missingId: {
      id = R.id.fab_ai_insight;
      FloatingActionButton fabAiInsight = ViewBindings.findChildViewById(rootView, id);
      if (fabAiInsight == null) {
        break missingId;
      }

      id = R.id.group_time;
      FrameLayout groupTime = ViewBindings.findChildViewById(rootView, id);
      if (groupTime == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_up;
      ImageView ivUp = ViewBindings.findChildViewById(rootView, id);
      if (ivUp == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_day_sumary;
      TextView tvDaySumary = ViewBindings.findChildViewById(rootView, id);
      if (tvDaySumary == null) {
        break missingId;
      }

      id = R.id.tv_time_range;
      TextView tvTimeRange = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeRange == null) {
        break missingId;
      }

      id = R.id.view_time_line;
      TimelineViewFull viewTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeLine == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; rootView must also be a FrameLayout or the cast
      // throws.
      return new FragmentItemDaySummaryBinding((FrameLayout) rootView, fabAiInsight, groupTime,
          ivNext, ivUp, swipeRefreshLayout, tvDaySumary, tvTimeRange, viewTimeLine);
    }
    // getResourceName turns the stored ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
