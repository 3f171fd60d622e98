/*
 * Wraps item_recent_color, a LinearLayout root with a delete ImageView and a plain View with ID
 * view_color. The inflate overloads inflate the layout and delegate to bind. bind reuses the root
 * as containerTag, then finds iv_delete and view_color in that order, and throws on the first one
 * absent.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class ItemRecentColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same LinearLayout as rootView, since bind assigns the root here instead of searching for
   * it.
   */
  @NonNull
  public final LinearLayout containerTag;

  @NonNull
  public final ImageView ivDelete;

  /**
   * Typed only as View, so bind accepts any view class that carries the view_color ID.
   */
  @NonNull
  public final View viewColor;

  private ItemRecentColorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerTag, @NonNull ImageView ivDelete, @NonNull View viewColor) {
    this.rootView = rootView;
    this.containerTag = containerTag;
    this.ivDelete = ivDelete;
    this.viewColor = viewColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentColorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_recent_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentColorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      LinearLayout containerTag = (LinearLayout) rootView;

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.view_color;
      View viewColor = ViewBindings.findChildViewById(rootView, id);
      if (viewColor == null) {
        break missingId;
      }

      return new ItemRecentColorBinding((LinearLayout) rootView, containerTag, ivDelete, viewColor);
    }
    // Reached only from a failed lookup. For a missing view_color, iv_delete was already found and
    // the message names view_color.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
