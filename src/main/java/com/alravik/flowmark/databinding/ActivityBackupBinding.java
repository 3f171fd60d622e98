/*
 * Gives typed access to the views of the activity_backup layout, where the WebDAV address, account
 * and password fields, the auto-backup switch and the habit list sit together. Both inflate
 * overloads build the layout and pass its root to bind. bind searches for twenty-six views by id
 * under that root, reuses the root itself as container, and passes all twenty-seven values to the
 * private constructor in field order. The first lookup that comes back empty stops the search and
 * raises an exception naming that view's resource.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.SwitchButton;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Instances exist only through bind, since the constructor is private, and every field is final
 * and set once.
 */
public final class ActivityBackupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnSave;

  /**
   * A ConstraintLayout Group; changing its visibility changes that of the views it references in
   * the layout.
   */
  @NonNull
  public final Group cloudHistory;

  /**
   * Same object as rootView; bind takes it from the root cast rather than from a search.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MaterialDivider dividerLogin;

  @NonNull
  public final MaterialDivider dividerSort;

  @NonNull
  public final TextInputEditText etWebdavAccount;

  @NonNull
  public final TextInputEditText etWebdavPassword;

  @NonNull
  public final TextInputEditText etWebdavUrl;

  @NonNull
  public final LinearLayout groupWidget;

  @NonNull
  public final LinearLayout itemCloudType;

  @NonNull
  public final LinearLayout itemLogin;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final ImageView ivTheme;

  @NonNull
  public final LinearLayout layoutWebdav;

  @NonNull
  public final RecyclerView rvAllHabits;

  /**
   * Typed as the app's own SwitchButton class, so the view with id sw_auto_backup must be that
   * class or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final SwitchButton swAutoBackup;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCloudType;

  @NonNull
  public final TextView tvSyncTime;

  @NonNull
  public final TextView tvThemeTitle;

  @NonNull
  public final TextView tvTitleSort;

  @NonNull
  public final TextView tvTitleSub;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvWebdavTest;

  /**
   * Declared as plain View, so bind accepts any view type for view_rv_bg.
   */
  @NonNull
  public final View viewRvBg;

  /**
   * Only bind calls this, passing the root and then every found view in the same order as the
   * fields; the root is passed twice, as rootView and as container.
   */
  private ActivityBackupBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull Button btnSave, @NonNull Group cloudHistory, @NonNull ConstraintLayout container,
      @NonNull MaterialDivider dividerLogin, @NonNull MaterialDivider dividerSort,
      @NonNull TextInputEditText etWebdavAccount, @NonNull TextInputEditText etWebdavPassword,
      @NonNull TextInputEditText etWebdavUrl, @NonNull LinearLayout groupWidget,
      @NonNull LinearLayout itemCloudType, @NonNull LinearLayout itemLogin,
      @NonNull ShapeableImageView ivAvatar, @NonNull ImageView ivExit, @NonNull ImageView ivTheme,
      @NonNull LinearLayout layoutWebdav, @NonNull RecyclerView rvAllHabits,
      @NonNull SwitchButton swAutoBackup, @NonNull Toolbar toolbar, @NonNull TextView tvCloudType,
      @NonNull TextView tvSyncTime, @NonNull TextView tvThemeTitle, @NonNull TextView tvTitleSort,
      @NonNull TextView tvTitleSub, @NonNull TextView tvUserName, @NonNull TextView tvWebdavTest,
      @NonNull View viewRvBg) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnSave = btnSave;
    this.cloudHistory = cloudHistory;
    this.container = container;
    this.dividerLogin = dividerLogin;
    this.dividerSort = dividerSort;
    this.etWebdavAccount = etWebdavAccount;
    this.etWebdavPassword = etWebdavPassword;
    this.etWebdavUrl = etWebdavUrl;
    this.groupWidget = groupWidget;
    this.itemCloudType = itemCloudType;
    this.itemLogin = itemLogin;
    this.ivAvatar = ivAvatar;
    this.ivExit = ivExit;
    this.ivTheme = ivTheme;
    this.layoutWebdav = layoutWebdav;
    this.rvAllHabits = rvAllHabits;
    this.swAutoBackup = swAutoBackup;
    this.toolbar = toolbar;
    this.tvCloudType = tvCloudType;
    this.tvSyncTime = tvSyncTime;
    this.tvThemeTitle = tvThemeTitle;
    this.tvTitleSort = tvTitleSort;
    this.tvTitleSub = tvTitleSub;
    this.tvUserName = tvUserName;
    this.tvWebdavTest = tvWebdavTest;
    this.viewRvBg = viewRvBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBackupBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach off lets parent supply the root's layout params, while
    // addView below does the attaching; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_backup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a failed lookup throws with the root already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityBackupBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order and stop at the first gap, so only one missing view is ever
    // reported; if both et_webdav_account and tv_sync_time are absent, the message names
    // et_webdav_account because it is checked first.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.btn_save;
      // The result is cast to the local's type at assignment, so a view with id btn_save that is
      // not a Button throws ClassCastException rather than breaking out.
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cloud_history;
      // A Group is found under the root like any other view, so it too must carry its id to pass
      // this check.
      Group cloudHistory = ViewBindings.findChildViewById(rootView, id);
      if (cloudHistory == null) {
        break missingId;
      }

      // Root cast to ConstraintLayout; a root of another type throws ClassCastException here,
      // after three lookups have already succeeded.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.divider_login;
      MaterialDivider dividerLogin = ViewBindings.findChildViewById(rootView, id);
      if (dividerLogin == null) {
        break missingId;
      }

      id = R.id.divider_sort;
      MaterialDivider dividerSort = ViewBindings.findChildViewById(rootView, id);
      if (dividerSort == null) {
        break missingId;
      }

      id = R.id.et_webdav_account;
      TextInputEditText etWebdavAccount = ViewBindings.findChildViewById(rootView, id);
      if (etWebdavAccount == null) {
        break missingId;
      }

      // Null only when no view under the root has this id; an empty password field still passes.
      id = R.id.et_webdav_password;
      TextInputEditText etWebdavPassword = ViewBindings.findChildViewById(rootView, id);
      if (etWebdavPassword == null) {
        break missingId;
      }

      id = R.id.et_webdav_url;
      TextInputEditText etWebdavUrl = ViewBindings.findChildViewById(rootView, id);
      if (etWebdavUrl == null) {
        break missingId;
      }

      id = R.id.group_widget;
      LinearLayout groupWidget = ViewBindings.findChildViewById(rootView, id);
      if (groupWidget == null) {
        break missingId;
      }

      id = R.id.item_cloud_type;
      LinearLayout itemCloudType = ViewBindings.findChildViewById(rootView, id);
      if (itemCloudType == null) {
        break missingId;
      }

      id = R.id.item_login;
      LinearLayout itemLogin = ViewBindings.findChildViewById(rootView, id);
      if (itemLogin == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_exit;
      ImageView ivExit = ViewBindings.findChildViewById(rootView, id);
      if (ivExit == null) {
        break missingId;
      }

      id = R.id.iv_theme;
      ImageView ivTheme = ViewBindings.findChildViewById(rootView, id);
      if (ivTheme == null) {
        break missingId;
      }

      id = R.id.layout_webdav;
      LinearLayout layoutWebdav = ViewBindings.findChildViewById(rootView, id);
      if (layoutWebdav == null) {
        break missingId;
      }

      id = R.id.rv_all_habits;
      RecyclerView rvAllHabits = ViewBindings.findChildViewById(rootView, id);
      if (rvAllHabits == null) {
        break missingId;
      }

      id = R.id.sw_auto_backup;
      SwitchButton swAutoBackup = ViewBindings.findChildViewById(rootView, id);
      if (swAutoBackup == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_cloud_type;
      TextView tvCloudType = ViewBindings.findChildViewById(rootView, id);
      if (tvCloudType == null) {
        break missingId;
      }

      id = R.id.tv_sync_time;
      TextView tvSyncTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncTime == null) {
        break missingId;
      }

      id = R.id.tv_theme_title;
      TextView tvThemeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_sort;
      TextView tvTitleSort = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleSort == null) {
        break missingId;
      }

      id = R.id.tv_title_sub;
      TextView tvTitleSub = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleSub == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_webdav_test;
      TextView tvWebdavTest = ViewBindings.findChildViewById(rootView, id);
      if (tvWebdavTest == null) {
        break missingId;
      }

      id = R.id.view_rv_bg;
      // The last check: once view_rv_bg is found, every required view is present and construction
      // below cannot break out.
      View viewRvBg = ViewBindings.findChildViewById(rootView, id);
      if (viewRvBg == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order; several neighbours share a
      // type, such as the three TextInputEditText fields, so a swap would still compile but bind
      // the wrong views.
      return new ActivityBackupBinding((ConstraintLayout) rootView, appbar, btnSave, cloudHistory,
          container, dividerLogin, dividerSort, etWebdavAccount, etWebdavPassword, etWebdavUrl,
          groupWidget, itemCloudType, itemLogin, ivAvatar, ivExit, ivTheme, layoutWebdav,
          rvAllHabits, swAutoBackup, toolbar, tvCloudType, tvSyncTime, tvThemeTitle, tvTitleSort,
          tvTitleSub, tvUserName, tvWebdavTest, viewRvBg);
    }
    // Reached only through a break; id holds the last id assigned, the one whose lookup returned
    // null, and getResourceName turns it into a full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
