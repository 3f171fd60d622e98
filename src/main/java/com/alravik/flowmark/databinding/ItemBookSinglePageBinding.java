/*
 * Binds the views of the single-page book item layout to typed fields, so callers reach the header
 * texts, the scroll container and the full timeline view without their own lookups. Either inflate
 * overload creates the layout and hands the new root to bind. bind finds each required child by id
 * and builds the binding only when all of them are present. A missing child ends in a
 * NullPointerException that names its id, and callers reach the top view through getRoot.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.view.TimelineViewFull;

public final class ItemBookSinglePageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutPageHeader;

  /**
   * Holds the same object as the root view, since bind fills it by casting the root rather than by
   * looking up an id.
   */
  @NonNull
  public final LinearLayout layoutSinglePageRoot;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final TimelineViewFull timelineView;

  @NonNull
  public final TextView tvDateNum;

  @NonNull
  public final TextView tvMonthYear;

  @NonNull
  public final TextView tvWeekday;

  private ItemBookSinglePageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutPageHeader, @NonNull LinearLayout layoutSinglePageRoot,
      @NonNull NestedScrollView scrollContainer, @NonNull TimelineViewFull timelineView,
      @NonNull TextView tvDateNum, @NonNull TextView tvMonthYear, @NonNull TextView tvWeekday) {
    this.rootView = rootView;
    this.layoutPageHeader = layoutPageHeader;
    this.layoutSinglePageRoot = layoutSinglePageRoot;
    this.scrollContainer = scrollContainer;
    this.timelineView = timelineView;
    this.tvDateNum = tvDateNum;
    this.tvMonthYear = tvMonthYear;
    this.tvWeekday = tvWeekday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookSinglePageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so no parent layout params are generated for
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookSinglePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so it can supply layout params, but attaching is always false here and
    // is done below only on request; when attachToParent is true, parent must not be null or
    // addView fails.
    View root = inflater.inflate(R.layout.item_book_single_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookSinglePageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.layout_page_header;
      LinearLayout layoutPageHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutPageHeader == null) {
        break missingId;
      }

      // This cast runs after the header lookup, so a root that is not a LinearLayout throws
      // ClassCastException here, and only once layout_page_header was found.
      LinearLayout layoutSinglePageRoot = (LinearLayout) rootView;

      id = R.id.scroll_container;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.timeline_view;
      TimelineViewFull timelineView = ViewBindings.findChildViewById(rootView, id);
      if (timelineView == null) {
        break missingId;
      }

      id = R.id.tv_date_num;
      TextView tvDateNum = ViewBindings.findChildViewById(rootView, id);
      if (tvDateNum == null) {
        break missingId;
      }

      id = R.id.tv_month_year;
      TextView tvMonthYear = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthYear == null) {
        break missingId;
      }

      id = R.id.tv_weekday;
      TextView tvWeekday = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekday == null) {
        break missingId;
      }

      return new ItemBookSinglePageBinding((LinearLayout) rootView, layoutPageHeader,
          layoutSinglePageRoot, scrollContainer, timelineView, tvDateNum, tvMonthYear, tvWeekday);
    }
    // Example: if tv_month_year is absent, id still holds that id, and the message ends with its
    // name in package:id/tv_month_year form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
