/*
 * Holds typed references to the views of the dialog_quick_add_tag layout, whose root is a
 * LinearLayout. Either inflate overload builds the layout and hands its root to bind, while bind
 * alone can wrap a view tree that already exists. bind looks up the 17 child views by ID and stops
 * at the first absent one with a NullPointerException that names it; otherwise it passes them all
 * to the private constructor. All fields are final and set once there, so a binding refers to one
 * fixed view tree and never to a null view.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.SwitchButton;

public final class DialogQuickAddTagBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to LinearLayout, and reachable from outside only
   * through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field below matches one ID checked in bind and is non-null once construction
   * finishes, because bind never reaches the constructor while a view is missing.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final EditText etTagDefaultValue;

  @NonNull
  public final EditText etTagName;

  @NonNull
  public final EditText etTagUnit;

  @NonNull
  public final LinearLayout groupArchiveOnly;

  @NonNull
  public final LinearLayout groupNumericTagOnly;

  @NonNull
  public final LinearLayout groupSubtagOnly;

  @NonNull
  public final ImageView ivPickColorDialog;

  @NonNull
  public final SwitchButton switchSubtagArchive;

  @NonNull
  public final SwitchButton switchSubtagDefault;

  @NonNull
  public final TextView tvPresetCny;

  @NonNull
  public final TextView tvPresetKg;

  @NonNull
  public final TextView tvPresetKm;

  @NonNull
  public final TextView tvPresetMin;

  @NonNull
  public final TextView tvPresetMl;

  @NonNull
  public final View viewColorPick;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * it only stores references and does no lookup of its own.
   */
  private DialogQuickAddTagBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull EditText etTagDefaultValue,
      @NonNull EditText etTagName, @NonNull EditText etTagUnit,
      @NonNull LinearLayout groupArchiveOnly, @NonNull LinearLayout groupNumericTagOnly,
      @NonNull LinearLayout groupSubtagOnly, @NonNull ImageView ivPickColorDialog,
      @NonNull SwitchButton switchSubtagArchive, @NonNull SwitchButton switchSubtagDefault,
      @NonNull TextView tvPresetCny, @NonNull TextView tvPresetKg, @NonNull TextView tvPresetKm,
      @NonNull TextView tvPresetMin, @NonNull TextView tvPresetMl, @NonNull View viewColorPick) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.etTagDefaultValue = etTagDefaultValue;
    this.etTagName = etTagName;
    this.etTagUnit = etTagUnit;
    this.groupArchiveOnly = groupArchiveOnly;
    this.groupNumericTagOnly = groupNumericTagOnly;
    this.groupSubtagOnly = groupSubtagOnly;
    this.ivPickColorDialog = ivPickColorDialog;
    this.switchSubtagArchive = switchSubtagArchive;
    this.switchSubtagDefault = switchSubtagDefault;
    this.tvPresetCny = tvPresetCny;
    this.tvPresetKg = tvPresetKg;
    this.tvPresetKm = tvPresetKm;
    this.tvPresetMin = tvPresetMin;
    this.tvPresetMl = tvPresetMl;
    this.viewColorPick = viewColorPick;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use the root as a
   * LinearLayout without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and is left detached for
   * the caller to place.
   */
  @NonNull
  public static DialogQuickAddTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, if given, only supplies layout params during inflation; attaching happens
   * afterwards through addView and only when attachToParent is true, so parent must be non-null in
   * that case or addView fails.
   */
  @NonNull
  public static DialogQuickAddTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root rather than the parent, and bind
    // needs that root.
    View root = inflater.inflate(R.layout.dialog_quick_add_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout with all 17 IDs below it; a root of another type passes every
   * lookup and then fails at the cast with ClassCastException.
   */
  @NonNull
  public static DialogQuickAddTagBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    @SuppressWarnings("InlinedApi")
    int id;
    // Each step writes id before its lookup, so a break out of this labelled block leaves id
    // holding the ID that was not found and skips the return to reach the throw below.
    missingId: {
      // Lookups run in field order and the first missing view ends the search, so only one absent
      // ID is reported: if both btn_cancel and et_tag_unit were absent, only btn_cancel is named.
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.et_tag_default_value;
      EditText etTagDefaultValue = ViewBindings.findChildViewById(rootView, id);
      if (etTagDefaultValue == null) {
        break missingId;
      }

      id = R.id.et_tag_name;
      EditText etTagName = ViewBindings.findChildViewById(rootView, id);
      if (etTagName == null) {
        break missingId;
      }

      id = R.id.et_tag_unit;
      EditText etTagUnit = ViewBindings.findChildViewById(rootView, id);
      if (etTagUnit == null) {
        break missingId;
      }

      id = R.id.group_archive_only;
      LinearLayout groupArchiveOnly = ViewBindings.findChildViewById(rootView, id);
      if (groupArchiveOnly == null) {
        break missingId;
      }

      id = R.id.group_numeric_tag_only;
      LinearLayout groupNumericTagOnly = ViewBindings.findChildViewById(rootView, id);
      if (groupNumericTagOnly == null) {
        break missingId;
      }

      id = R.id.group_subtag_only;
      LinearLayout groupSubtagOnly = ViewBindings.findChildViewById(rootView, id);
      if (groupSubtagOnly == null) {
        break missingId;
      }

      id = R.id.iv_pick_color_dialog;
      ImageView ivPickColorDialog = ViewBindings.findChildViewById(rootView, id);
      if (ivPickColorDialog == null) {
        break missingId;
      }

      id = R.id.switch_subtag_archive;
      SwitchButton switchSubtagArchive = ViewBindings.findChildViewById(rootView, id);
      if (switchSubtagArchive == null) {
        break missingId;
      }

      id = R.id.switch_subtag_default;
      SwitchButton switchSubtagDefault = ViewBindings.findChildViewById(rootView, id);
      if (switchSubtagDefault == null) {
        break missingId;
      }

      id = R.id.tv_preset_cny;
      TextView tvPresetCny = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetCny == null) {
        break missingId;
      }

      id = R.id.tv_preset_kg;
      TextView tvPresetKg = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetKg == null) {
        break missingId;
      }

      id = R.id.tv_preset_km;
      TextView tvPresetKm = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetKm == null) {
        break missingId;
      }

      id = R.id.tv_preset_min;
      TextView tvPresetMin = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetMin == null) {
        break missingId;
      }

      id = R.id.tv_preset_ml;
      TextView tvPresetMl = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetMl == null) {
        break missingId;
      }

      id = R.id.view_color_pick;
      View viewColorPick = ViewBindings.findChildViewById(rootView, id);
      if (viewColorPick == null) {
        break missingId;
      }

      return new DialogQuickAddTagBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          etTagDefaultValue, etTagName, etTagUnit, groupArchiveOnly, groupNumericTagOnly,
          groupSubtagOnly, ivPickColorDialog, switchSubtagArchive, switchSubtagDefault,
          tvPresetCny, tvPresetKg, tvPresetKm, tvPresetMin, tvPresetMl, viewColorPick);
    }
    // Example: if tv_preset_km is the only missing view, the first 13 lookups succeed, the 14th
    // breaks with id equal to R.id.tv_preset_km, and the message ends with that ID's full resource
    // name, of the form package:id/tv_preset_km.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
