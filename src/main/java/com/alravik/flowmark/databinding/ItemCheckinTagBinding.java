/*
 * Binds the check-in tag item layout, a LinearLayout root with a value input, a unit box, two text
 * views and an arrow image, to typed fields. The inflate overloads create the layout and pass its
 * root to bind. bind takes the root itself for containerTag and then requires five children by id.
 * The first absent child is named in a thrown NullPointerException.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.textfield.TextInputEditText;

public final class ItemCheckinTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root view, filled by casting the root rather than by an id lookup.
   */
  @NonNull
  public final LinearLayout containerTag;

  @NonNull
  public final TextInputEditText etTagValue;

  @NonNull
  public final FrameLayout groupUnit;

  @NonNull
  public final TextView itemText;

  @NonNull
  public final TextView itemUnit;

  @NonNull
  public final ImageView ivArrow;

  private ItemCheckinTagBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerTag, @NonNull TextInputEditText etTagValue,
      @NonNull FrameLayout groupUnit, @NonNull TextView itemText, @NonNull TextView itemUnit,
      @NonNull ImageView ivArrow) {
    this.rootView = rootView;
    this.containerTag = containerTag;
    this.etTagValue = etTagValue;
    this.groupUnit = groupUnit;
    this.itemText = itemText;
    this.itemUnit = itemUnit;
    this.ivArrow = ivArrow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckinTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckinTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout params; with attachToParent set
    // to true, parent must not be null.
    View root = inflater.inflate(R.layout.item_checkin_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckinTagBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any id is checked. id can stay unassigned here because only the
      // later breaks, each after an assignment, reach the code after the block.
      LinearLayout containerTag = (LinearLayout) rootView;

      id = R.id.et_tag_value;
      TextInputEditText etTagValue = ViewBindings.findChildViewById(rootView, id);
      if (etTagValue == null) {
        break missingId;
      }

      id = R.id.group_unit;
      FrameLayout groupUnit = ViewBindings.findChildViewById(rootView, id);
      if (groupUnit == null) {
        break missingId;
      }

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

      // Example: if item_text and iv_arrow are both absent, the item_text lookup breaks first and
      // only item_text is reported.
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      return new ItemCheckinTagBinding((LinearLayout) rootView, containerTag, etTagValue, groupUnit,
          itemText, itemUnit, ivArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
