/*
 * Callback that redraws the dialog's device list. It passes along the card, the count view, the
 * colors and the sheet it captured at construction, together with the freshest user it has.
 */
package com.alravik.flowmark.ui.component

import android.widget.LinearLayout
import android.widget.TextView
import com.alravik.flowmark.data.user.UserInfo
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class DeviceListRefresher(
    private val user: UserInfo,
    private val deviceCard: LinearLayout,
    private val tvDeviceCount: TextView,
    private val dialog: ProIntroSheetDialog,
    private val dividerColor: Int,
    private val textPrimary: Int,
    private val themeColor: Int,
    private val textSecondary: Int,
    private val sheet: BottomSheetDialog
) : (UserInfo?) -> Unit {

    override fun invoke(res: UserInfo?) {
        // A null result falls back to the user captured at construction, so the list is still
        // drawn with the last known data.
        val currentUser = res ?: user
        dialog.renderDeviceList(
            deviceCard,
            tvDeviceCount,
            dividerColor,
            textPrimary,
            themeColor,
            textSecondary,
            sheet,
            currentUser
        )
    }
}
