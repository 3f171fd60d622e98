/*
 * Wraps the item_week_tv layout, a FrameLayout root with one required TextView. Both inflate
 * overloads and direct binding go through bind, which throws if that TextView cannot be found.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class ItemWeekTvBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvWeek;

  private ItemWeekTvBinding(@NonNull FrameLayout rootView, @NonNull TextView tvWeek) {
    this.rootView = rootView;
    this.tvWeek = tvWeek;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeekTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeekTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that bind gets the inflated root. The view is added to parent only on
    // request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_week_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeekTvBinding bind(@NonNull View rootView) {
    // A single lookup needs no labeled block: a null result throws at once with the view's
    // resource name.
    int id = R.id.tv_week;
    TextView tvWeek = ViewBindings.findChildViewById(rootView, id);
    if (tvWeek == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // This cast requires the root to be a FrameLayout.
    return new ItemWeekTvBinding((FrameLayout) rootView, tvWeek);
  }
}
