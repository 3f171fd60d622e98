/*
 * Binds the expandabletextview layout into a parent the caller supplies. inflate adds the layout's
 * views into parent and then binds against parent itself, so the binding's root is that container
 * rather than a new view. bind finds two TextView children and throws a NullPointerException that
 * names the first absent id.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class ExpandabletextviewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView expandCollapse;

  @NonNull
  public final TextView expandableText;

  private ExpandabletextviewBinding(@NonNull View rootView, @NonNull TextView expandCollapse,
      @NonNull TextView expandableText) {
    this.rootView = rootView;
    this.expandCollapse = expandCollapse;
    this.expandableText = expandableText;
  }

  @Override
  @NonNull
  public View getRoot() {
    // After inflate, this is the parent that was passed in.
    return rootView;
  }

  @NonNull
  public static ExpandabletextviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The NonNull annotation is not enforced at runtime, so a null parent is rejected here
    // explicitly.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the inflated views to parent
    // directly.
    inflater.inflate(R.layout.expandabletextview, parent);
    // The lookups search everything under parent, not only the views just inflated, so an earlier
    // child of parent with the same id could be the one returned.
    return bind(parent);
  }

  @NonNull
  public static ExpandabletextviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.expand_collapse;
      TextView expandCollapse = ViewBindings.findChildViewById(rootView, id);
      if (expandCollapse == null) {
        break missingId;
      }

      id = R.id.expandable_text;
      TextView expandableText = ViewBindings.findChildViewById(rootView, id);
      if (expandableText == null) {
        break missingId;
      }

      // No cast is needed because the root is kept as a plain View.
      return new ExpandabletextviewBinding(rootView, expandCollapse, expandableText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
