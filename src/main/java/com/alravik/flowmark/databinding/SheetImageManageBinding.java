/*
 * Binds the sheet_image_manage layout to seven typed fields: a MaterialButton, a plain View, three
 * LinearLayouts, a SwitchButton and a TextView. inflate creates the tree and passes the root to
 * bind, which resolves each id in order and either builds the holder through the private
 * constructor or throws a NullPointerException naming the first id it could not find. The fields
 * are public and final, so callers read them directly and reach the root through getRoot.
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
import com.alravik.flowmark.ui.component.SwitchButton;
import com.google.android.material.button.MaterialButton;

public final class SheetImageManageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnConfirm;

  /**
   * Typed only as View, so the lookup accepts any view class carrying this id, and callers get
   * only View methods such as setVisibility.
   */
  @NonNull
  public final View dividerImageRepair;

  @NonNull
  public final LinearLayout itemImageClean;

  @NonNull
  public final LinearLayout itemImageCompress;

  @NonNull
  public final LinearLayout itemImageRepair;

  @NonNull
  public final SwitchButton switchImageCompress;

  @NonNull
  public final TextView tvTitle;

  /**
   * Called only from bind, once all seven lookups have returned non-null.
   */
  private SheetImageManageBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnConfirm, @NonNull View dividerImageRepair,
      @NonNull LinearLayout itemImageClean, @NonNull LinearLayout itemImageCompress,
      @NonNull LinearLayout itemImageRepair, @NonNull SwitchButton switchImageCompress,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.dividerImageRepair = dividerImageRepair;
    this.itemImageClean = itemImageClean;
    this.itemImageCompress = itemImageCompress;
    this.itemImageRepair = itemImageRepair;
    this.switchImageCompress = switchImageCompress;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetImageManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetImageManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here, with addView below, means root is attached at most once; a non-null parent still
    // provides layout params.
    View root = inflater.inflate(R.layout.sheet_image_manage, parent, false);
    // A true value needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetImageManageBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be named in the exception.
    int id;
    // The first null lookup breaks out of this block to the throw; the success path returns from
    // inside it.
    missingId: {
      // Order decides which id is reported: if item_image_compress is missing, btn_confirm,
      // divider_image_repair and item_image_clean are found first, then the break leaves id at
      // R.id.item_image_compress.
      id = R.id.btn_confirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.divider_image_repair;
      View dividerImageRepair = ViewBindings.findChildViewById(rootView, id);
      if (dividerImageRepair == null) {
        break missingId;
      }

      id = R.id.item_image_clean;
      LinearLayout itemImageClean = ViewBindings.findChildViewById(rootView, id);
      if (itemImageClean == null) {
        break missingId;
      }

      id = R.id.item_image_compress;
      LinearLayout itemImageCompress = ViewBindings.findChildViewById(rootView, id);
      if (itemImageCompress == null) {
        break missingId;
      }

      id = R.id.item_image_repair;
      LinearLayout itemImageRepair = ViewBindings.findChildViewById(rootView, id);
      if (itemImageRepair == null) {
        break missingId;
      }

      id = R.id.switch_image_compress;
      SwitchButton switchImageCompress = ViewBindings.findChildViewById(rootView, id);
      if (switchImageCompress == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after every lookup succeeded, so a root of another class
      // fails here with ClassCastException.
      return new SheetImageManageBinding((LinearLayout) rootView, btnConfirm, dividerImageRepair,
          itemImageClean, itemImageCompress, itemImageRepair, switchImageCompress, tvTitle);
    }
    // The id held at the break is turned into its package:id/entry name so the message says which
    // view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
