/*
 * Binds the item_checkin_tag_rating layout, whose FrameLayout root holds a single required
 * AndRatingBar. Inflation feeds the root to bind, which finds the rating bar by id or throws
 * naming its resource, then wraps both in the holder.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.view.rating.AndRatingBar;

public final class ItemCheckinTagRatingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AndRatingBar ratingBar;

  /**
   * Refers to the root view itself, not to a separate child.
   */
  @NonNull
  public final FrameLayout rootCard;

  private ItemCheckinTagRatingBinding(@NonNull FrameLayout rootView,
      @NonNull AndRatingBar ratingBar, @NonNull FrameLayout rootCard) {
    this.rootView = rootView;
    this.ratingBar = ratingBar;
    this.rootCard = rootCard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckinTagRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckinTagRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params. Attaching is done below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_checkin_tag_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckinTagRatingBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.rating_bar;
      AndRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the inflated root is not a FrameLayout.
      FrameLayout rootCard = (FrameLayout) rootView;

      return new ItemCheckinTagRatingBinding((FrameLayout) rootView, ratingBar, rootCard);
    }
    // Only rating_bar is looked up here, so this message can name no other id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
