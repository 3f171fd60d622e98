/*
 * Binds the dialog_unified_habit_filter layout, a LinearLayout root with nine required child
 * views, including a RecyclerView and a BottomSheetDragHandleView. The IDs in this layout are
 * spelled exactly like the fields, such as R.id.btnCancel for btnCancel. inflate builds the tree
 * and passes the root to bind, which resolves each ID in order and throws a NullPointerException
 * naming the first absent one. Otherwise the private constructor stores all views in final fields
 * for the binding's lifetime.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;

public final class DialogUnifiedHabitFilterBinding implements ViewBinding {
  /**
   * The object passed to bind, cast to LinearLayout and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public view fields are set once by the constructor after bind confirmed each, so none of them
   * is null on a built binding.
   */
  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final MaterialButton btnConfirm;

  @NonNull
  public final TextView btnGlobalSelectAll;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final LinearLayout llBottomActions;

  @NonNull
  public final RelativeLayout rlHeader;

  @NonNull
  public final RecyclerView rvGroupCards;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind after its nine lookups all succeeded.
   */
  private DialogUnifiedHabitFilterBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull ImageView btnClose,
      @NonNull MaterialButton btnConfirm, @NonNull TextView btnGlobalSelectAll,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull LinearLayout llBottomActions,
      @NonNull RelativeLayout rlHeader, @NonNull RecyclerView rvGroupCards,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.btnGlobalSelectAll = btnGlobalSelectAll;
    this.dragHandle = dragHandle;
    this.llBottomActions = llBottomActions;
    this.rlHeader = rlHeader;
    this.rvGroupCards = rvGroupCards;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUnifiedHabitFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true calls addView on parent after inflation, so the parent must be non-null
   * then; otherwise it only lends layout params.
   */
  @NonNull
  public static DialogUnifiedHabitFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root, which bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.dialog_unified_habit_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout with all nine IDs below it; a missing ID throws
   * NullPointerException and a root of another type fails at the cast.
   */
  @NonNull
  public static DialogUnifiedHabitFilterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    @SuppressWarnings("InlinedApi")
    int id;
    // id is assigned before each lookup, so a break from this labelled block leaves it naming the
    // missing view and skips the return; only the first absent ID in field order is reported.
    missingId: {
      id = R.id.btnCancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnGlobalSelectAll;
      TextView btnGlobalSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnGlobalSelectAll == null) {
        break missingId;
      }

      id = R.id.dragHandle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.llBottomActions;
      LinearLayout llBottomActions = ViewBindings.findChildViewById(rootView, id);
      if (llBottomActions == null) {
        break missingId;
      }

      id = R.id.rlHeader;
      RelativeLayout rlHeader = ViewBindings.findChildViewById(rootView, id);
      if (rlHeader == null) {
        break missingId;
      }

      id = R.id.rvGroupCards;
      RecyclerView rvGroupCards = ViewBindings.findChildViewById(rootView, id);
      if (rvGroupCards == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogUnifiedHabitFilterBinding((LinearLayout) rootView, btnCancel, btnClose,
          btnConfirm, btnGlobalSelectAll, dragHandle, llBottomActions, rlHeader, rvGroupCards,
          tvTitle);
    }
    // Example: if rvGroupCards is the only absent view, seven lookups succeed, the eighth breaks
    // with id equal to R.id.rvGroupCards, and the message ends with its full resource name, of the
    // form package:id/rvGroupCards.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
