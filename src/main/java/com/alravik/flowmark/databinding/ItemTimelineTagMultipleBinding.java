/*
 * Gives typed access to the views of the item_timeline_tag_multiple layout. bind looks up a
 * FlexboxLayout, an ImageView and a TextView by id, reuses the root as rootTagItem, and throws if
 * any child is absent. The inflate methods only create the layout and call bind.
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
 * 表示多选标签项目视图的视图绑定类。
 * 
 */
public final class ItemTimelineTagMultipleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FlexboxLayout flexboxSubtags;

  @NonNull
  public final ImageView ivChoice;

  /**
   * Refers to the root view, so it and getRoot return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout rootTagItem;

  @NonNull
  public final TextView tvTagName;

  private ItemTimelineTagMultipleBinding(@NonNull LinearLayout rootView,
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
  public static ItemTimelineTagMultipleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout_ attributes yield no LayoutParams until the caller
    // attaches the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimelineTagMultipleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_timeline_tag_multiple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimelineTagMultipleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets every failed lookup jump to the single throw below, with id recording
    // which child was absent.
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

      // Read from the root by cast rather than by findChildViewById, which only searches below
      // rootView; a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout rootTagItem = (LinearLayout) rootView;

      id = R.id.tv_tag_name;
      TextView tvTagName = ViewBindings.findChildViewById(rootView, id);
      if (tvTagName == null) {
        break missingId;
      }

      return new ItemTimelineTagMultipleBinding((LinearLayout) rootView, flexboxSubtags, ivChoice,
          rootTagItem, tvTagName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
