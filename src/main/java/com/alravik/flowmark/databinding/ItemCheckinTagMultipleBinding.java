/*
 * Binds the views of the item_checkin_tag_multiple layout so callers reach them through typed
 * final fields instead of repeated lookups. Either inflate method builds the view tree and hands
 * its root to bind. bind looks up each required child by id, fails fast on the first one absent,
 * and only then constructs the holder. The LinearLayout root is exposed both through getRoot and
 * as rootCard.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.zhengsr.tablib.view.flow.LabelFlowLayout;

public final class ItemCheckinTagMultipleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerTag;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final LabelFlowLayout flowTagsSub;

  @NonNull
  public final MaterialButton ivTagsSum;

  /**
   * Same object as the root view: bind assigns the cast root here rather than looking it up by id.
   */
  @NonNull
  public final LinearLayout rootCard;

  @NonNull
  public final TextView tvTagName;

  private ItemCheckinTagMultipleBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerTag, @NonNull MaterialDivider divider,
      @NonNull LabelFlowLayout flowTagsSub, @NonNull MaterialButton ivTagsSum,
      @NonNull LinearLayout rootCard, @NonNull TextView tvTagName) {
    this.rootView = rootView;
    this.containerTag = containerTag;
    this.divider = divider;
    this.flowTagsSub = flowTagsSub;
    this.ivTagsSum = ivTagsSum;
    this.rootCard = rootCard;
    this.tvTagName = tvTagName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckinTagMultipleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckinTagMultipleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout params from parent
    // without adding the view. Attachment, when asked for, happens on the next line, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_checkin_tag_multiple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckinTagMultipleBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.container_tag;
      LinearLayout containerTag = ViewBindings.findChildViewById(rootView, id);
      if (containerTag == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.flow_tags_sub;
      LabelFlowLayout flowTagsSub = ViewBindings.findChildViewById(rootView, id);
      if (flowTagsSub == null) {
        break missingId;
      }

      id = R.id.iv_tags_sum;
      MaterialButton ivTagsSum = ViewBindings.findChildViewById(rootView, id);
      if (ivTagsSum == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException before the binding
      // exists.
      LinearLayout rootCard = (LinearLayout) rootView;

      id = R.id.tv_tag_name;
      TextView tvTagName = ViewBindings.findChildViewById(rootView, id);
      if (tvTagName == null) {
        break missingId;
      }

      return new ItemCheckinTagMultipleBinding((LinearLayout) rootView, containerTag, divider,
          flowTagsSub, ivTagsSum, rootCard, tvTagName);
    }
    // Resolves the id of the first missing view in lookup order to its full resource name in
    // package:type/entry form, ending in id/divider when divider is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
