/*
 * Binds the cat_search_suggestion_item layout, a LinearLayout root holding one icon and two text
 * views, to typed fields. inflate creates the tree and calls bind, which requires each of the
 * three views, throws on the first one missing, and otherwise builds the binding.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class CatSearchSuggestionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView catSearchbarSuggestionIcon;

  @NonNull
  public final TextView catSearchbarSuggestionSubtitle;

  @NonNull
  public final TextView catSearchbarSuggestionTitle;

  /**
   * Reached only from bind with all three views present. Subtitle and title are both TextView, so
   * swapping them would compile silently.
   */
  private CatSearchSuggestionItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView catSearchbarSuggestionIcon,
      @NonNull TextView catSearchbarSuggestionSubtitle,
      @NonNull TextView catSearchbarSuggestionTitle) {
    this.rootView = rootView;
    this.catSearchbarSuggestionIcon = catSearchbarSuggestionIcon;
    this.catSearchbarSuggestionSubtitle = catSearchbarSuggestionSubtitle;
    this.catSearchbarSuggestionTitle = catSearchbarSuggestionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatSearchSuggestionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated unattached and added to parent only when asked, so parent must be
   * non-null if attachToParent is true.
   */
  @NonNull
  public static CatSearchSuggestionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cat_search_suggestion_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up icon, then subtitle, then title. The first one not found is reported, so a row
   * missing both text views names the subtitle.
   */
  @NonNull
  public static CatSearchSuggestionItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cat_searchbar_suggestion_icon;
      ImageView catSearchbarSuggestionIcon = ViewBindings.findChildViewById(rootView, id);
      if (catSearchbarSuggestionIcon == null) {
        break missingId;
      }

      id = R.id.cat_searchbar_suggestion_subtitle;
      TextView catSearchbarSuggestionSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (catSearchbarSuggestionSubtitle == null) {
        break missingId;
      }

      id = R.id.cat_searchbar_suggestion_title;
      TextView catSearchbarSuggestionTitle = ViewBindings.findChildViewById(rootView, id);
      if (catSearchbarSuggestionTitle == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; otherwise this cast throws ClassCastException after all
      // the lookups have succeeded.
      return new CatSearchSuggestionItemBinding((LinearLayout) rootView, catSearchbarSuggestionIcon,
          catSearchbarSuggestionSubtitle, catSearchbarSuggestionTitle);
    }
    // The message uses the resource name of the failed id, not its number, so the missing view can
    // be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
