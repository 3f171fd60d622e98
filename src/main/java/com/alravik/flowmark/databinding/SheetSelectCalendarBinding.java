/*
 * Binds the sheet_select_calendar layout to its RecyclerView and title TextView. inflate creates
 * the tree, optionally adds it to a parent, and passes the root to bind, which looks up both ids
 * and throws a NullPointerException naming the first one missing.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class SheetSelectCalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvCalendars;

  @NonNull
  public final TextView tvTitle;

  private SheetSelectCalendarBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvCalendars, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rvCalendars = rvCalendars;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetSelectCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetSelectCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false plus the manual addView attaches root once; attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.sheet_select_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetSelectCalendarBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // rv_calendars is checked first, so if both ids are missing the message names rv_calendars.
      id = R.id.rv_calendars;
      RecyclerView rvCalendars = ViewBindings.findChildViewById(rootView, id);
      if (rvCalendars == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed; another root class
      // throws ClassCastException here.
      return new SheetSelectCalendarBinding((LinearLayout) rootView, rvCalendars, tvTitle);
    }
    // getResourceName maps the id held at the break to its package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
