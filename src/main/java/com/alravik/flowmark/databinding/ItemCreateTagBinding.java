/*
 * Binds the item_create_tag layout, whose LinearLayout root holds a label, a unit text inside its
 * own container, a type icon and a FlexboxLayout for sub-tags. bind checks these children in a
 * fixed order and throws on the first one absent, naming its resource. inflate only builds the
 * tree and delegates to bind. The root is exposed both through getRoot and as containerTag.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.flexbox.FlexboxLayout;

public final class ItemCreateTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a child: bind assigns the root view itself, so this field and getRoot return the same
   * object.
   */
  @NonNull
  public final LinearLayout containerTag;

  @NonNull
  public final TextView itemText;

  @NonNull
  public final TextView itemUnit;

  @NonNull
  public final LinearLayout itemUnitContainer;

  @NonNull
  public final ImageView ivType;

  /**
   * Flexbox container for sub-tag views; bind only finds it and adds nothing to it.
   */
  @NonNull
  public final FlexboxLayout linearSubTags;

  private ItemCreateTagBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout containerTag,
      @NonNull TextView itemText, @NonNull TextView itemUnit,
      @NonNull LinearLayout itemUnitContainer, @NonNull ImageView ivType,
      @NonNull FlexboxLayout linearSubTags) {
    this.rootView = rootView;
    this.containerTag = containerTag;
    this.itemText = itemText;
    this.itemUnit = itemUnit;
    this.itemUnitContainer = itemUnitContainer;
    this.ivType = ivType;
    this.linearSubTags = linearSubTags;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreateTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreateTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, and the add happens below only when asked for, in which case
    // parent must be non-null.
    View root = inflater.inflate(R.layout.item_create_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreateTagBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      // Set before id is first assigned, so a wrong root type fails with ClassCastException rather
      // than the missing-view error.
      LinearLayout containerTag = (LinearLayout) rootView;

      id = R.id.item_text;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      id = R.id.item_unit;
      TextView itemUnit = ViewBindings.findChildViewById(rootView, id);
      if (itemUnit == null) {
        break missingId;
      }

      id = R.id.item_unit_container;
      LinearLayout itemUnitContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemUnitContainer == null) {
        break missingId;
      }

      id = R.id.iv_type;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.linear_sub_tags;
      FlexboxLayout linearSubTags = ViewBindings.findChildViewById(rootView, id);
      if (linearSubTags == null) {
        break missingId;
      }

      return new ItemCreateTagBinding((LinearLayout) rootView, containerTag, itemText, itemUnit,
          itemUnitContainer, ivType, linearSubTags);
    }
    // Lookup order is item_text, item_unit, item_unit_container, iv_type, linear_sub_tags; when
    // several are absent, the earliest one is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
