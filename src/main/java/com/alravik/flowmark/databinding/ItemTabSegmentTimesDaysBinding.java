/*
 * Gives typed access to the single TextView of the item_tab_segment_times_days layout under its
 * FrameLayout root. With only one child, bind needs no labeled block: it looks up item_text and
 * either builds the binding or throws a NullPointerException with that id's resource name.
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

public final class ItemTabSegmentTimesDaysBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView itemText;

  private ItemTabSegmentTimesDaysBinding(@NonNull FrameLayout rootView,
      @NonNull TextView itemText) {
    this.rootView = rootView;
    this.itemText = itemText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTabSegmentTimesDaysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTabSegmentTimesDaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; attaching happens below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_tab_segment_times_days, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTabSegmentTimesDaysBinding bind(@NonNull View rootView) {
    int id = R.id.item_text;
    TextView itemText = ViewBindings.findChildViewById(rootView, id);
    if (itemText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Throws ClassCastException if the root is not a FrameLayout.
    return new ItemTabSegmentTimesDaysBinding((FrameLayout) rootView, itemText);
  }
}
