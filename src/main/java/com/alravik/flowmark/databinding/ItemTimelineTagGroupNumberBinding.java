/*
 * Gives typed access to the views of the item_timeline_tag_group_number layout. bind finds a
 * FlexboxLayout, an ImageView and a TextView below the root by id, and exposes the root itself a
 * second time as rootTagItem. The inflate methods just create the layout and delegate to bind. Any
 * missing child makes bind throw.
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

/**
 * 表示数字子标签分组视图项目视图的视图绑定类。
 * 
 */
public final class ItemTimelineTagGroupNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FlexboxLayout flexboxSubtags;

  @NonNull
  public final ImageView ivChoice;

  /**
   * Same object as the one getRoot returns; both come from casting the view passed to bind.
   */
  @NonNull
  public final LinearLayout rootTagItem;

  @NonNull
  public final TextView tvTagName;

  private ItemTimelineTagGroupNumberBinding(@NonNull LinearLayout rootView,
      @NonNull FlexboxLayout flexboxSubtags, @NonNull ImageView ivChoice,
      @NonNull LinearLayout rootTagItem, @NonNull TextView tvTagName) {
    this.rootView = rootView;
    this.flexboxSubtags = flexboxSubtags;
    this.ivChoice = ivChoice;
    this.rootTagItem = rootTagItem;
    this.tvTagName = tvTagName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimelineTagGroupNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimelineTagGroupNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends LayoutParams only; attachment, if requested, happens through addView so the
    // returned binding always wraps the inflated root.
    View root = inflater.inflate(R.layout.item_timeline_tag_group_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimelineTagGroupNumberBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.flexbox_subtags;
      FlexboxLayout flexboxSubtags = ViewBindings.findChildViewById(rootView, id);
      if (flexboxSubtags == null) {
        break missingId;
      }

      id = R.id.iv_choice;
      ImageView ivChoice = ViewBindings.findChildViewById(rootView, id);
      if (ivChoice == null) {
        break missingId;
      }

      // Taken from the root by cast, not by lookup, because findChildViewById searches only below
      // rootView and would not find the root itself; no null check is needed here.
      LinearLayout rootTagItem = (LinearLayout) rootView;

      id = R.id.tv_tag_name;
      TextView tvTagName = ViewBindings.findChildViewById(rootView, id);
      if (tvTagName == null) {
        break missingId;
      }

      return new ItemTimelineTagGroupNumberBinding((LinearLayout) rootView, flexboxSubtags,
          ivChoice, rootTagItem, tvTagName);
    }
    // id still holds whichever lookup failed, so the message names that view, for example one
    // ending in id/iv_choice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
