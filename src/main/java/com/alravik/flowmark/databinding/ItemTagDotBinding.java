/*
 * Binds item_tag_dot: a LinearLayout root with a DayPieChartView icon and count, name and percent
 * TextViews. inflate creates the tree and passes it to bind. bind finds the four views in order
 * and builds the binding only when all are present. getRoot returns the bound root.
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
import com.alravik.flowmark.ui.view.DayPieChartView;

/**
 * Holds the views of R.layout.item_tag_dot; bind throws if one of them is missing.
 */
public final class ItemTagDotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DayPieChartView ivIcon;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPercent;

  private ItemTagDotBinding(@NonNull LinearLayout rootView, @NonNull DayPieChartView ivIcon,
      @NonNull TextView tvCount, @NonNull TextView tvName, @NonNull TextView tvPercent) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvCount = tvCount;
    this.tvName = tvName;
    this.tvPercent = tvPercent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTagDotBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, returning a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTagDotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always unattached so the returned view is the item root rather than parent.
    // With attachToParent true it is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_tag_dot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTagDotBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is iv_icon, tv_count, tv_name, tv_percent, and the first miss stops the block.
    // For example, with tv_count and tv_percent both absent, id was last set to tv_count, so the
    // exception names tv_count.
    missingId: {
      id = R.id.iv_icon;
      DayPieChartView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_percent;
      TextView tvPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvPercent == null) {
        break missingId;
      }

      // rootView must be a LinearLayout here, or the cast throws ClassCastException.
      return new ItemTagDotBinding((LinearLayout) rootView, ivIcon, tvCount, tvName, tvPercent);
    }
    // The ID left in id after the break is turned into its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
