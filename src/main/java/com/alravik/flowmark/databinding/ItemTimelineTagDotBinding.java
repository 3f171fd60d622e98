/*
 * Gives typed access to the views of the item_timeline_tag_dot layout: two TextViews and one plain
 * View under a LinearLayout root. inflate creates the layout, and bind looks up the three children
 * and constructs the binding only when all of them exist.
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

/**
 * 表示子标签点详情视图项目视图的视图绑定类。
 * 
 */
public final class ItemTimelineTagDotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSubtagName;

  @NonNull
  public final TextView tvSubtagVal;

  /**
   * Typed as plain View, so bind accepts any view class with the id view_tag_dot; the two TextView
   * fields instead fail with ClassCastException if their ids sit on views that are not TextViews.
   */
  @NonNull
  public final View viewTagDot;

  private ItemTimelineTagDotBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvSubtagName, @NonNull TextView tvSubtagVal, @NonNull View viewTagDot) {
    this.rootView = rootView;
    this.tvSubtagName = tvSubtagName;
    this.tvSubtagVal = tvSubtagVal;
    this.viewTagDot = viewTagDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimelineTagDotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimelineTagDotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for LayoutParams; the view is added to parent separately and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_timeline_tag_dot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimelineTagDotBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order shown and stop at the first miss, leaving id at that child for the
    // error message below.
    missingId: {
      id = R.id.tv_subtag_name;
      TextView tvSubtagName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtagName == null) {
        break missingId;
      }

      id = R.id.tv_subtag_val;
      TextView tvSubtagVal = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtagVal == null) {
        break missingId;
      }

      id = R.id.view_tag_dot;
      View viewTagDot = ViewBindings.findChildViewById(rootView, id);
      if (viewTagDot == null) {
        break missingId;
      }

      return new ItemTimelineTagDotBinding((LinearLayout) rootView, tvSubtagName, tvSubtagVal,
          viewTagDot);
    }
    // getResourceName converts the failing id into its resource name so the NullPointerException
    // names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
