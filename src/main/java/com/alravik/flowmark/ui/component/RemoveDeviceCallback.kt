/*
 * Handles the result of removing a device. If the current device was removed, it closes the sheet
 * and refreshes the owner's price and account UI. On other successes it re-renders the device list
 * for the current user, and on failure it re-enables the button.
 */
package com.alravik.flowmark.ui.component

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.bmob.v3.BmobUser
import com.alravik.flowmark.data.user.UserInfo
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class RemoveDeviceCallback(
    private val sheet: BottomSheetDialog,
    private val owner: ProIntroSheetDialog,
    private val btn: View,
    private val deviceCard: LinearLayout,
    private val tvDeviceCount: TextView,
    private val dividerColor: Int,
    private val textPrimary: Int,
    private val themeColor: Int,
    private val textSecondary: Int,
) : (Boolean, Boolean) -> Unit {
    override fun invoke(success: Boolean, wasCurrentDevice: Boolean) {
        // wasCurrentDevice is checked before success, so this branch runs even when success is
        // false.
        if (wasCurrentDevice) {
            sheet.dismiss()
            owner.refreshPriceUi()
            owner.refreshAccountUi()
        } else if (success) {
            owner.renderDeviceList(deviceCard, tvDeviceCount, dividerColor, textPrimary, themeColor, textSecondary, sheet,
                BmobUser.getCurrentUser(UserInfo::class.java))
        } else {
            btn.isEnabled = true
        }
    }
}
