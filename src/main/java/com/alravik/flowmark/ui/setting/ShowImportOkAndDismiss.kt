/*
 * Shows the import-success toast and then dismisses the activity's dialog.
 */
package com.alravik.flowmark.ui.setting

import com.alravik.flowmark.R
import com.alravik.flowmark.util.showAppToast

internal fun showImportOkAndDismiss(activity: BackupActivity) {
  showAppToast(R.string.setting_data_import_ok)
  activity.dialog.dismiss()
}
