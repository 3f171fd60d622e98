/*
 * Binds the item_checkin_tag_rating_enable layout, a LinearLayout root holding an AndRatingBar and
 * a TextView. bind looks up the rating bar, then the text view, and throws on the first one
 * absent. inflate builds the tree and delegates to bind, so both paths apply the same checks.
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
import com.alravik.flowmark.ui.view.rating.AndRatingBar;

public final class ItemCheckinTagRatingEnableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AndRatingBar ratingBar;

  /**
   * The same LinearLayout instance as rootView, cast in bind rather than found by id.
   */
  @NonNull
  public final LinearLayout rootCard;

  @NonNull
  public final TextView tvTagName;

  private ItemCheckinTagRatingEnableBinding(@NonNull LinearLayout rootView,
      @NonNull AndRatingBar ratingBar, @NonNull LinearLayout rootCard,
      @NonNull TextView tvTagName) {
    this.rootView = rootView;
    this.ratingBar = ratingBar;
    this.rootCard = rootCard;
    this.tvTagName = tvTagName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckinTagRatingEnableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckinTagRatingEnableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below, so the parent only supplies layout params, and
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_checkin_tag_rating_enable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckinTagRatingEnableBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.rating_bar;
      AndRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      // Assigned between the two lookups. It needs no id check because it is the root, and a root
      // that is not a LinearLayout throws ClassCastException here.
      LinearLayout rootCard = (LinearLayout) rootView;

      id = R.id.tv_tag_name;
      TextView tvTagName = ViewBindings.findChildViewById(rootView, id);
      if (tvTagName == null) {
        break missingId;
      }

      return new ItemCheckinTagRatingEnableBinding((LinearLayout) rootView, ratingBar, rootCard,
          tvTagName);
    }
    // If both views are missing, the reported name is rating_bar, the first id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
