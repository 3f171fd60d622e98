/*
 * Binds the check_item_week layout to eleven required children of a MaterialCardView root: a
 * GridLayout, a progress indicator, two text views and seven TextViews named week1 to week7.
 * inflate creates the tree detached, adds it to a parent if asked and calls bind. bind finds each
 * id in order and either builds the binding or throws, naming the first missing id.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class CheckItemWeekBinding implements ViewBinding {
  /**
   * Private root exposed through getRoot; because of bind's cast it is always a MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * A plain GridLayout here, while CheckItemWeek2Binding types grid_week as MonthGridLayout, so
   * the element in each layout must match its own class's type.
   */
  @NonNull
  public final GridLayout gridWeek;

  @NonNull
  public final CircularProgressIndicator pbCheck;

  @NonNull
  public final TextView tvCheckLastTime;

  @NonNull
  public final TextView tvCheckName;

  /**
   * week1 through week7 are seven separate fields, each bound to its own id, so code that walks
   * them in order has to name each one.
   */
  @NonNull
  public final TextView week1;

  @NonNull
  public final TextView week2;

  @NonNull
  public final TextView week3;

  @NonNull
  public final TextView week4;

  @NonNull
  public final TextView week5;

  @NonNull
  public final TextView week6;

  @NonNull
  public final TextView week7;

  /**
   * Private; bind calls it only after every one of the eleven lookups returned a view.
   */
  private CheckItemWeekBinding(@NonNull MaterialCardView rootView, @NonNull GridLayout gridWeek,
      @NonNull CircularProgressIndicator pbCheck, @NonNull TextView tvCheckLastTime,
      @NonNull TextView tvCheckName, @NonNull TextView week1, @NonNull TextView week2,
      @NonNull TextView week3, @NonNull TextView week4, @NonNull TextView week5,
      @NonNull TextView week6, @NonNull TextView week7) {
    this.rootView = rootView;
    this.gridWeek = gridWeek;
    this.pbCheck = pbCheck;
    this.tvCheckLastTime = tvCheckLastTime;
    this.tvCheckName = tvCheckName;
    this.week1 = week1;
    this.week2 = week2;
    this.week3 = week3;
    this.week4 = week4;
    this.week5 = week5;
    this.week6 = week6;
    this.week7 = week7;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckItemWeekBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the card's declared layout parameters are left unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckItemWeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the card, not the parent, is the root handed to bind; the parent only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.check_item_week, parent, false);
    if (attachToParent) {
      // With attachToParent true and parent null, this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks grid_week, pb_check, the two text views, then week1 to week7, in that order. If week3
   * and week6 are both missing, only week3 is reported.
   */
  @NonNull
  public static CheckItemWeekBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.grid_week;
      GridLayout gridWeek = ViewBindings.findChildViewById(rootView, id);
      if (gridWeek == null) {
        break missingId;
      }

      id = R.id.pb_check;
      CircularProgressIndicator pbCheck = ViewBindings.findChildViewById(rootView, id);
      if (pbCheck == null) {
        break missingId;
      }

      id = R.id.tv_check_last_time;
      TextView tvCheckLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckLastTime == null) {
        break missingId;
      }

      id = R.id.tv_check_name;
      TextView tvCheckName = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckName == null) {
        break missingId;
      }

      id = R.id.week1;
      TextView week1 = ViewBindings.findChildViewById(rootView, id);
      if (week1 == null) {
        break missingId;
      }

      id = R.id.week2;
      TextView week2 = ViewBindings.findChildViewById(rootView, id);
      if (week2 == null) {
        break missingId;
      }

      id = R.id.week3;
      TextView week3 = ViewBindings.findChildViewById(rootView, id);
      if (week3 == null) {
        break missingId;
      }

      id = R.id.week4;
      TextView week4 = ViewBindings.findChildViewById(rootView, id);
      if (week4 == null) {
        break missingId;
      }

      id = R.id.week5;
      TextView week5 = ViewBindings.findChildViewById(rootView, id);
      if (week5 == null) {
        break missingId;
      }

      id = R.id.week6;
      TextView week6 = ViewBindings.findChildViewById(rootView, id);
      if (week6 == null) {
        break missingId;
      }

      id = R.id.week7;
      TextView week7 = ViewBindings.findChildViewById(rootView, id);
      if (week7 == null) {
        break missingId;
      }

      // Runs only when all eleven lookups succeeded; the cast throws a ClassCastException unless
      // the root is a MaterialCardView.
      return new CheckItemWeekBinding((MaterialCardView) rootView, gridWeek, pbCheck,
          tvCheckLastTime, tvCheckName, week1, week2, week3, week4, week5, week6, week7);
    }
    // Resolves the failing id to its full resource name, so the message names the missing view
    // rather than printing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
