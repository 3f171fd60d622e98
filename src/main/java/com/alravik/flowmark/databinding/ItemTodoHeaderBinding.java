/*
 * Holds typed references to the views of the item_todo_header layout, with the root card itself
 * exposed as cardView. Both inflate overloads create the layout and delegate to bind. bind casts
 * the root, then looks up six children by id in a fixed order. The holder is built only when all
 * six are present; otherwise bind throws with the name of the first one missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;

public final class ItemTodoHeaderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Set from the root cast in bind, so it is the same card that getRoot returns.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final FrameLayout flIconBg;

  @NonNull
  public final MaterialDivider headerDivider;

  @NonNull
  public final ImageView icExpand;

  @NonNull
  public final ImageView ivHeader;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvTitle;

  private ItemTodoHeaderBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardView, @NonNull FrameLayout flIconBg,
      @NonNull MaterialDivider headerDivider, @NonNull ImageView icExpand,
      @NonNull ImageView ivHeader, @NonNull TextView tvCount, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.flIconBg = flIconBg;
    this.headerDivider = headerDivider;
    this.icExpand = icExpand;
    this.ivHeader = ivHeader;
    this.tvCount = tvCount;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTodoHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTodoHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the inflated root only when attach is false, and bind must receive that
    // root. A true attachToParent therefore relies on a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.item_todo_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTodoHeaderBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
    // before any missing child could be reported.
    MaterialCardView cardView = (MaterialCardView) rootView;

    int id;
    // Each id is saved before its lookup so that the throw below can name exactly the view that
    // returned null. Lookups after a failure are skipped.
    missingId: {
      id = R.id.fl_icon_bg;
      FrameLayout flIconBg = ViewBindings.findChildViewById(rootView, id);
      if (flIconBg == null) {
        break missingId;
      }

      id = R.id.header_divider;
      MaterialDivider headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.icExpand;
      ImageView icExpand = ViewBindings.findChildViewById(rootView, id);
      if (icExpand == null) {
        break missingId;
      }

      id = R.id.iv_header;
      ImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView and cardView receive the same object here.
      return new ItemTodoHeaderBinding((MaterialCardView) rootView, cardView, flIconBg, headerDivider,
          icExpand, ivHeader, tvCount, tvTitle);
    }
    // The message carries the resource name of the id saved last, which is the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
