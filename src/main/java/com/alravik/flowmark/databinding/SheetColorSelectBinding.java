/*
 * Binds the sheet_color_select layout, whose FrameLayout root holds one RecyclerView. inflate
 * creates the root and optionally attaches it, and bind returns a binding only when rv_color_pick
 * is found below the root.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class SheetColorSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvColorPick;

  private SheetColorSelectBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvColorPick) {
    this.rootView = rootView;
    this.rvColorPick = rvColorPick;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetColorSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root stays detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetColorSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sheet_color_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetColorSelectBinding bind(@NonNull View rootView) {
    // Holds the id being checked so the throw below can name it. With one lookup, it is always
    // R.id.rv_color_pick when the throw is reached.
    int id;
    missingId: {
      id = R.id.rv_color_pick;
      RecyclerView rvColorPick = ViewBindings.findChildViewById(rootView, id);
      if (rvColorPick == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast after the lookup has succeeded.
      return new SheetColorSelectBinding((FrameLayout) rootView, rvColorPick);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
