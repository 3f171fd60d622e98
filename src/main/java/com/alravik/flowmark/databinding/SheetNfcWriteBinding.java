/*
 * Binds the sheet_nfc_write layout: inflate builds it, and bind resolves a MaterialButton, an
 * ImageView and four TextViews by id, then builds the immutable holder. layoutRoot is not looked
 * up; it is the root view itself, so it and getRoot() return the same LinearLayout. The first id
 * that cannot be found ends bind with a NullPointerException naming it.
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
import com.google.android.material.button.MaterialButton;

public final class SheetNfcWriteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final ImageView ivNfcIcon;

  /**
   * Same object as rootView; bind assigns it from the cast root, not from an id lookup.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvHabitName;

  @NonNull
  public final TextView tvScreenTip;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  private SheetNfcWriteBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnCancel,
      @NonNull ImageView ivNfcIcon, @NonNull LinearLayout layoutRoot, @NonNull TextView tvDesc,
      @NonNull TextView tvHabitName, @NonNull TextView tvScreenTip, @NonNull TextView tvStatus,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.ivNfcIcon = ivNfcIcon;
    this.layoutRoot = layoutRoot;
    this.tvDesc = tvDesc;
    this.tvHabitName = tvHabitName;
    this.tvScreenTip = tvScreenTip;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetNfcWriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetNfcWriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false plus the manual addView attaches root once; a non-null parent still supplies its
    // layout params, and attachToParent true needs one.
    View root = inflater.inflate(R.layout.sheet_nfc_write, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetNfcWriteBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be named in the exception.
    int id;
    // A break on the first null lookup jumps past the return to the throw below.
    missingId: {
      // Lookups run in order, so if btn_cancel and tv_status are both missing, only btn_cancel is
      // named.
      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.iv_nfc_icon;
      ImageView ivNfcIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivNfcIcon == null) {
        break missingId;
      }

      // This cast runs after two lookups succeed but before the rest, so a non-LinearLayout root
      // that holds btn_cancel and iv_nfc_icon throws ClassCastException here; no id check is
      // needed because the root itself always exists.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_habit_name;
      TextView tvHabitName = ViewBindings.findChildViewById(rootView, id);
      if (tvHabitName == null) {
        break missingId;
      }

      id = R.id.tv_screen_tip;
      TextView tvScreenTip = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenTip == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast again for the private root field; it is the same object already held in
      // layoutRoot.
      return new SheetNfcWriteBinding((LinearLayout) rootView, btnCancel, ivNfcIcon, layoutRoot,
          tvDesc, tvHabitName, tvScreenTip, tvStatus, tvTitle);
    }
    // Converts the id left by the break into its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
