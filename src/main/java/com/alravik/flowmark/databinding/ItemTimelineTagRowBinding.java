/*
 * Gives typed access to the views of the item_timeline_tag_row layout. Both inflate methods create
 * that layout and pass its root to bind, which looks up five children by id, among them a
 * FlexboxLayout, and only then calls the private constructor. A missing child makes bind throw
 * instead, so a returned binding never holds a null field.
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
import com.google.android.flexbox.FlexboxLayout;

/**
 * 表示标签条目行视图的视图绑定类。
 * 
 */
public final class ItemTimelineTagRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerTagCustom;

  @NonNull
  public final FlexboxLayout flexboxSubtags;

  @NonNull
  public final TextView tvTagLabel;

  @NonNull
  public final TextView tvTagTextVal;

  /**
   * Typed as plain View, so any view class carrying view_tag_indicator is accepted, unlike the
   * TextView and layout fields whose types are checked when bind assigns them.
   */
  @NonNull
  public final View viewTagIndicator;

  private ItemTimelineTagRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerTagCustom, @NonNull FlexboxLayout flexboxSubtags,
      @NonNull TextView tvTagLabel, @NonNull TextView tvTagTextVal,
      @NonNull View viewTagIndicator) {
    this.rootView = rootView;
    this.containerTagCustom = containerTagCustom;
    this.flexboxSubtags = flexboxSubtags;
    this.tvTagLabel = tvTagLabel;
    this.tvTagTextVal = tvTagTextVal;
    this.viewTagIndicator = viewTagIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimelineTagRowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached and without LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimelineTagRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root even when parent is given; addView
    // then attaches it only if asked.
    View root = inflater.inflate(R.layout.item_timeline_tag_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimelineTagRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup writes id before searching, so a break leaves the id of the first absent child,
    // for example container_tag_custom when that one is missing, even if later ones are missing
    // too.
    missingId: {
      id = R.id.container_tag_custom;
      LinearLayout containerTagCustom = ViewBindings.findChildViewById(rootView, id);
      if (containerTagCustom == null) {
        break missingId;
      }

      id = R.id.flexbox_subtags;
      FlexboxLayout flexboxSubtags = ViewBindings.findChildViewById(rootView, id);
      if (flexboxSubtags == null) {
        break missingId;
      }

      id = R.id.tv_tag_label;
      TextView tvTagLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTagLabel == null) {
        break missingId;
      }

      id = R.id.tv_tag_text_val;
      TextView tvTagTextVal = ViewBindings.findChildViewById(rootView, id);
      if (tvTagTextVal == null) {
        break missingId;
      }

      id = R.id.view_tag_indicator;
      View viewTagIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewTagIndicator == null) {
        break missingId;
      }

      return new ItemTimelineTagRowBinding((LinearLayout) rootView, containerTagCustom,
          flexboxSubtags, tvTagLabel, tvTagTextVal, viewTagIndicator);
    }
    // getResourceName turns that integer into a readable resource name so the exception identifies
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
