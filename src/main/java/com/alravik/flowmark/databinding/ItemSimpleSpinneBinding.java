/*
 * Binds item_simple_spinne, whose root is a lone TextView exposed both through getRoot and as
 * text1.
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

public final class ItemSimpleSpinneBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private ItemSimpleSpinneBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimpleSpinneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimpleSpinneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for layout parameters. The view is attached by hand, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_simple_spinne, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimpleSpinneBinding bind(@NonNull View rootView) {
    // The annotation is not checked at run time, so a null argument is rejected here with a named
    // exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no lookup: text1 is the root cast to TextView, so a root of any other type throws
    // ClassCastException.
    TextView text1 = (TextView) rootView;

    return new ItemSimpleSpinneBinding((TextView) rootView, text1);
  }
}
