/*
 * Binds item_search_section_header, whose root is itself a TextView. No child lookup is needed,
 * and getRoot and tvSectionTitle return the same object.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alravik.flowmark.R;

public final class ItemSearchSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvSectionTitle;

  private ItemSearchSectionHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView tvSectionTitle) {
    this.rootView = rootView;
    this.tvSectionTitle = tvSectionTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Attaching happens by hand, so attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_search_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchSectionHeaderBinding bind(@NonNull View rootView) {
    // @NonNull is only an annotation and is not enforced at run time, so this explicit check gives
    // a named NullPointerException for a null argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tvSectionTitle = (TextView) rootView;

    return new ItemSearchSectionHeaderBinding((TextView) rootView, tvSectionTitle);
  }
}
