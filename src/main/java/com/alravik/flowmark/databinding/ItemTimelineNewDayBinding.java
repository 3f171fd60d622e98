/*
 * Gives typed access to the views of the item_timeline_new_day layout. Both inflate methods create
 * that layout and pass its root to bind, which finds ten child views by id and hands them to the
 * private constructor. A missing child makes bind throw before any instance exists, so every field
 * of a returned binding refers to a real view. Instances keep no other state.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

/**
 * 表示「新的一天」头部项目视图的视图绑定类。
 * 
 */
public final class ItemTimelineNewDayBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is a LinearLayout only because bind casts the view it is given, so a
   * root of another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and set once by the constructor, so a binding stays tied to one
   * root; binding another root needs a new instance from bind.
   */
  @NonNull
  public final FrameLayout axisHeaderContainer;

  @NonNull
  public final LinearLayout containerCheckins;

  @NonNull
  public final ConstraintLayout layoutDateHeader;

  @NonNull
  public final LinearLayout layoutDateInfo;

  @NonNull
  public final View lineHeaderVertical;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTimeGap;

  @NonNull
  public final TextView tvTotalValue;

  @NonNull
  public final TextView tvWeek;

  @NonNull
  public final View viewDotHeader;

  private ItemTimelineNewDayBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout axisHeaderContainer, @NonNull LinearLayout containerCheckins,
      @NonNull ConstraintLayout layoutDateHeader, @NonNull LinearLayout layoutDateInfo,
      @NonNull View lineHeaderVertical, @NonNull TextView tvDate, @NonNull TextView tvTimeGap,
      @NonNull TextView tvTotalValue, @NonNull TextView tvWeek, @NonNull View viewDotHeader) {
    this.rootView = rootView;
    this.axisHeaderContainer = axisHeaderContainer;
    this.containerCheckins = containerCheckins;
    this.layoutDateHeader = layoutDateHeader;
    this.layoutDateInfo = layoutDateInfo;
    this.lineHeaderVertical = lineHeaderVertical;
    this.tvDate = tvDate;
    this.tvTimeGap = tvTimeGap;
    this.tvTotalValue = tvTotalValue;
    this.tvWeek = tvWeek;
    this.viewDotHeader = viewDotHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimelineNewDayBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the root's
    // layout_ attributes are dropped and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimelineNewDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies LayoutParams; passing false keeps the return value the
    // inflated root rather than the parent, and addView attaches it only on request.
    View root = inflater.inflate(R.layout.item_timeline_new_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimelineNewDayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is declared outside the labeled block so that after any break it still holds the id that
    // was not found; since lookups stop at the first miss, only the earliest missing child in this
    // sequence is reported.
    missingId: {
      id = R.id.axis_header_container;
      // findChildViewById searches the views below rootView and yields null when none has the id.
      FrameLayout axisHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (axisHeaderContainer == null) {
        break missingId;
      }

      id = R.id.container_checkins;
      LinearLayout containerCheckins = ViewBindings.findChildViewById(rootView, id);
      if (containerCheckins == null) {
        break missingId;
      }

      id = R.id.layout_date_header;
      ConstraintLayout layoutDateHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutDateHeader == null) {
        break missingId;
      }

      id = R.id.layout_date_info;
      LinearLayout layoutDateInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutDateInfo == null) {
        break missingId;
      }

      id = R.id.line_header_vertical;
      View lineHeaderVertical = ViewBindings.findChildViewById(rootView, id);
      if (lineHeaderVertical == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_time_gap;
      TextView tvTimeGap = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeGap == null) {
        break missingId;
      }

      id = R.id.tv_total_value;
      TextView tvTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalValue == null) {
        break missingId;
      }

      id = R.id.tv_week;
      TextView tvWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvWeek == null) {
        break missingId;
      }

      id = R.id.view_dot_header;
      View viewDotHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewDotHeader == null) {
        break missingId;
      }

      return new ItemTimelineNewDayBinding((LinearLayout) rootView, axisHeaderContainer,
          containerCheckins, layoutDateHeader, layoutDateInfo, lineHeaderVertical, tvDate,
          tvTimeGap, tvTotalValue, tvWeek, viewDotHeader);
    }
    // getResourceName turns the integer id into a name of the form package:id/entry, so if only
    // tv_week is absent the message ends with id/tv_week.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
