/*
 * Binds the clock layout's six TabDigit children, two each under hour, minute and second ids, to
 * final public fields. inflate creates the tree and hands it to bind; bind resolves the digits in
 * a fixed order and returns a binding only when all six exist, otherwise it throws naming the
 * first one missing.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.flipclock.TabDigit;

public final class ClockBinding implements ViewBinding {
  /**
   * bind casts the given view to LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabDigit charHighHour;

  @NonNull
  public final TabDigit charHighMinute;

  @NonNull
  public final TabDigit charHighSecond;

  @NonNull
  public final TabDigit charLowHour;

  @NonNull
  public final TabDigit charLowMinute;

  @NonNull
  public final TabDigit charLowSecond;

  private ClockBinding(@NonNull LinearLayout rootView, @NonNull TabDigit charHighHour,
      @NonNull TabDigit charHighMinute, @NonNull TabDigit charHighSecond,
      @NonNull TabDigit charLowHour, @NonNull TabDigit charLowMinute,
      @NonNull TabDigit charLowSecond) {
    this.rootView = rootView;
    this.charHighHour = charHighHour;
    this.charHighMinute = charHighMinute;
    this.charHighSecond = charHighSecond;
    this.charLowHour = charLowHour;
    this.charLowMinute = charLowMinute;
    this.charLowSecond = charLowSecond;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the root is added only by the next step; with attachToParent true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.clock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClockBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so a null result that breaks out of this labelled block
    // leaves the failing id behind for the message below.
    missingId: {
      id = R.id.charHighHour;
      // Searches only the root's descendants; a non-TabDigit view with this id fails the implicit
      // cast rather than breaking out.
      TabDigit charHighHour = ViewBindings.findChildViewById(rootView, id);
      if (charHighHour == null) {
        break missingId;
      }

      id = R.id.charHighMinute;
      TabDigit charHighMinute = ViewBindings.findChildViewById(rootView, id);
      if (charHighMinute == null) {
        break missingId;
      }

      id = R.id.charHighSecond;
      TabDigit charHighSecond = ViewBindings.findChildViewById(rootView, id);
      if (charHighSecond == null) {
        break missingId;
      }

      id = R.id.charLowHour;
      TabDigit charLowHour = ViewBindings.findChildViewById(rootView, id);
      if (charLowHour == null) {
        break missingId;
      }

      id = R.id.charLowMinute;
      TabDigit charLowMinute = ViewBindings.findChildViewById(rootView, id);
      if (charLowMinute == null) {
        break missingId;
      }

      id = R.id.charLowSecond;
      TabDigit charLowSecond = ViewBindings.findChildViewById(rootView, id);
      if (charLowSecond == null) {
        break missingId;
      }

      return new ClockBinding((LinearLayout) rootView, charHighHour, charHighMinute, charHighSecond,
          charLowHour, charLowMinute, charLowSecond);
    }
    // For example, without charLowMinute the message would end in id/charLowMinute, from
    // getResourceName's package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
