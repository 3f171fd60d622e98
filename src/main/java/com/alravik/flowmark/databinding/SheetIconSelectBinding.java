/*
 * Binds the sheet_icon_select layout to four typed child views: a LabelFlowLayout, an ImageView,
 * an IconView and a RecyclerView. inflate builds the tree and passes its root to bind, which
 * resolves each id in order and wraps the results in an immutable holder. A missing id ends bind
 * with a NullPointerException naming that id, so any returned instance has all four fields set.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.IconView;
import com.zhengsr.tablib.view.flow.LabelFlowLayout;

public final class SheetIconSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabelFlowLayout flowTags;

  @NonNull
  public final ImageView ivAddEmoji;

  @NonNull
  public final IconView ivSelect;

  @NonNull
  public final RecyclerView rvIcons;

  private SheetIconSelectBinding(@NonNull LinearLayout rootView,
      @NonNull LabelFlowLayout flowTags, @NonNull ImageView ivAddEmoji,
      @NonNull IconView ivSelect, @NonNull RecyclerView rvIcons) {
    this.rootView = rootView;
    this.flowTags = flowTags;
    this.ivAddEmoji = ivAddEmoji;
    this.ivSelect = ivSelect;
    this.rvIcons = rvIcons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetIconSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetIconSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView afterwards attaches root once; a non-null parent still
    // supplies layout params for root.
    View root = inflater.inflate(R.layout.sheet_icon_select, parent, false);
    // Needs a non-null parent when true, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetIconSelectBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Checked in the order flow_tags, iv_add_emoji, iv_select, rv_icons; if only iv_select is
      // missing, the first two succeed and id holds R.id.iv_select when the break reaches the
      // throw.
      id = R.id.flow_tags;
      LabelFlowLayout flowTags = ViewBindings.findChildViewById(rootView, id);
      if (flowTags == null) {
        break missingId;
      }

      id = R.id.iv_add_emoji;
      ImageView ivAddEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivAddEmoji == null) {
        break missingId;
      }

      id = R.id.iv_select;
      IconView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.rv_icons;
      RecyclerView rvIcons = ViewBindings.findChildViewById(rootView, id);
      if (rvIcons == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a non-LinearLayout root throws
      // ClassCastException here.
      return new SheetIconSelectBinding((LinearLayout) rootView, flowTags, ivAddEmoji, ivSelect,
          rvIcons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
