/*
 * Binds the item_month_day layout: a FrameLayout root with one TextView, tv_month_day. inflate
 * builds the tree and forwards it to bind, the only place instances are built, so the field is
 * non-null once an instance exists.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class ItemMonthDayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvMonthDay;

  private ItemMonthDayBinding(@NonNull FrameLayout rootView, @NonNull TextView tvMonthDay) {
    this.rootView = rootView;
    this.tvMonthDay = tvMonthDay;
  }

  @NonNull
  public static ItemMonthDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMonthDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred so both inflate overloads converge on bind with either an unattached
    // or a freshly attached root.
    View root = inflater.inflate(R.layout.item_month_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMonthDayBinding bind(@NonNull View rootView) {
    int id;
    // One lookup; a null result breaks out with id set to R.id.tv_month_day for the message.
    missingId: {
      id = R.id.tv_month_day;
      TextView tvMonthDay = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthDay == null) {
        break missingId;
      }

      return new ItemMonthDayBinding((FrameLayout) rootView, tvMonthDay);
    }
    // Translates the int id into its full resource name before throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
