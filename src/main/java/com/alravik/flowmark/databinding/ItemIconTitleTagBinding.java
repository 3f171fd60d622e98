/*
 * Binds the item_icon_title_tag layout: bind takes the root FrameLayout, exposes it both as the
 * root and as containerTag, and looks up the item_text TextView by id. inflate creates the tree
 * and forwards it to bind, so item_text is the only view that can be reported missing.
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

public final class ItemIconTitleTagBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, not a separate child, so changes made through it affect the whole
   * item.
   */
  @NonNull
  public final FrameLayout containerTag;

  @NonNull
  public final TextView itemText;

  private ItemIconTitleTagBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerTag, @NonNull TextView itemText) {
    this.rootView = rootView;
    this.containerTag = containerTag;
    this.itemText = itemText;
  }

  @NonNull
  public static ItemIconTitleTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIconTitleTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params without attaching; attachToParent decides afterwards whether
    // to add the root.
    View root = inflater.inflate(R.layout.item_icon_title_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIconTitleTagBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root layout itself serves as the tag container.
      FrameLayout containerTag = (FrameLayout) rootView;

      id = R.id.item_text;
      // findChildViewById searches below the root, which is why the root-level container is taken
      // by a cast above and only item_text is searched.
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      return new ItemIconTitleTagBinding((FrameLayout) rootView, containerTag, itemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
