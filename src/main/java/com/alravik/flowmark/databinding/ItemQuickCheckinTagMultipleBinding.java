/*
 * Binds item_quick_checkin_tag_multiple, a LinearLayout root holding a tag container, a
 * MaterialDivider, a LabelFlowLayout of sub-tags, a MaterialButton and a tag-name TextView. The
 * inflate overloads inflate the layout and pass it to bind. bind looks up five children by ID in a
 * fixed order and stops at the first missing one. rootView, getRoot and rootCard all hold the same
 * LinearLayout, while containerTag is a separate child found by lookup.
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

public final class ItemQuickCheckinTagMultipleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike rootCard, this is a descendant found by ID, not the root.
   */
  @NonNull
  public final LinearLayout containerTag;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final LabelFlowLayout flowTagsSub;

  @NonNull
  public final MaterialButton ivTagsSum;

  /**
   * Alias of rootView; bind assigns the cast root here without a lookup.
   */
  @NonNull
  public final LinearLayout rootCard;

  @NonNull
  public final TextView tvTagName;

  private ItemQuickCheckinTagMultipleBinding(@NonNull LinearLayout rootView,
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
  public static ItemQuickCheckinTagMultipleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuickCheckinTagMultipleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, while attachment waits for the flag; a true flag with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.item_quick_checkin_tag_multiple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuickCheckinTagMultipleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.container_tag;
      LinearLayout containerTag = ViewBindings.findChildViewById(rootView, id);
      if (containerTag == null) {
        break missingId;
      }

      // Each lookup sets id before searching. When a view is missing, the code after the block
      // therefore reports exactly that ID.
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

      // Placed between lookups but performs none. If the root is not a LinearLayout, this cast
      // throws ClassCastException even when all earlier children were found.
      LinearLayout rootCard = (LinearLayout) rootView;

      id = R.id.tv_tag_name;
      TextView tvTagName = ViewBindings.findChildViewById(rootView, id);
      if (tvTagName == null) {
        break missingId;
      }

      return new ItemQuickCheckinTagMultipleBinding((LinearLayout) rootView, containerTag, divider,
          flowTagsSub, ivTagsSum, rootCard, tvTagName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
