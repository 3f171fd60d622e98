/*
 * Inflates the item_back_history layout, or wraps one that already exists, and exposes two image
 * views and a text view under a ConstraintLayout root. bind looks up iv_action, iv_icon and
 * tv_name in that order and throws on the first it cannot find, so callers never receive a holder
 * with a null field.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class ItemBackHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAction;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  @NonNull
  public static ItemBackHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBackHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout params at this point; attaching happens below,
    // so the method still returns a binding over the item root.
    View root = inflater.inflate(R.layout.item_back_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private ItemBackHistoryBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAction,
      @NonNull ImageView ivIcon, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivAction = ivAction;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
  }

  @NonNull
  public static ItemBackHistoryBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress; if iv_action is missing, the exception names it and
    // the other two are never searched.
    int id;
    missingId: {
      id = R.id.iv_action;
      ImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root has to be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemBackHistoryBinding((ConstraintLayout) rootView, ivAction, ivIcon, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
