/*
 * Shows a bottom-anchored, full-width dialog with two status icons: one for whether battery
 * optimisation is ignored and one for whether POST_NOTIFICATIONS is granted. Both states are read
 * once in the constructor and captured by the click listeners. The icons and the tap checks
 * therefore show the state at the moment the dialog was built, and they do not change until a new
 * dialog is created. Tapping a row hands off to WidgetStableUtil for auto-start or battery
 * settings. For notifications, a PermissionTipsDialog explains the request first.
 */
package com.prirovio.fundesktopcomponent.widget

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.Window
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.databinding.DialogWidgetStabilityBinding
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.prirovio.fundesktopcomponent.util.WidgetStableUtil

class WidgetStabilityDialog(context: Context) : Dialog(context) {
    val binding: DialogWidgetStabilityBinding

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogWidgetStabilityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val window = window!!
        val params = window.attributes
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT
        params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM

        window.attributes = params
        window.setBackgroundDrawableResource(android.R.color.transparent)

        binding.ivClose.setOnClickListener {
            dismiss()
        }

        // If a check throws, that check and any after it keep false, so those rows show as not
        // opened and stay tappable.
        var isIgnoringBattery = false
        var isNotificationGranted = false
        try {
            isIgnoringBattery = WidgetStableUtil.isIgnoringBatteryOptimizations(context)
            Log.e("TAG", "onCreate: isIgnoringBattery = $isIgnoringBattery " )


            isNotificationGranted = XXPermissions.isGranted(context, arrayOf("android.permission.POST_NOTIFICATIONS"))



        } catch (t: Throwable) {
            // A failure is only logged, and the dialog still builds with whatever values were set
            // before it.
            Log.e("TAG", "t:$t ")
        }
        if (isIgnoringBattery) {
            binding.ivPowerSaving.setImageResource(R.mipmap.btn_opened)
        } else {
            binding.ivPowerSaving.setImageResource(R.mipmap.btn_no_open)
        }

        if (isNotificationGranted) {
            binding.ivNotice.setImageResource(R.mipmap.btn_opened)
        } else {
            binding.ivNotice.setImageResource(R.mipmap.btn_no_open)
        }

        // Auto-start has no status check, so this tap always opens its settings.
        binding.ivSelfStarting.setOnClickListener{
            WidgetStableUtil.openAutoStartSettings(context)
        }

        binding.ivPowerSaving.setOnClickListener{
            // When optimisation is already ignored, the tap does nothing.
            if (!isIgnoringBattery) {
                WidgetStableUtil.requestIgnoreBatteryOptimizations(context)
            }
        }

        binding.ivNotice.setOnClickListener{
            if (!isNotificationGranted) {
                showPermissionTipsDialog(context, arrayOf("android.permission.POST_NOTIFICATIONS"))
            }
        }

    }

    /**
     * The system request runs only after the user confirms the explanation; if the explanation is
     * dismissed any other way, no request is made.
     */
    private fun showPermissionTipsDialog(context: Context, permissions: Array<String>) {
        val dialog = PermissionTipsDialog(context, "权限设置", "为了保证桌面组件的正常运行，趣图壁纸需要您开启app通知权限")
        dialog.show()
        val confirmTv = dialog.binding.confirmTv
        confirmTv.setOnSingleClickListener {
            // The explanation is closed first so it does not stay open behind the system
            // permission prompt.
            dialog.dismiss()
            //设置动态权限回调
            XXPermissions.with(context)
                .permission(permissions)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    }

                    // A denial that can still be asked again does nothing here, and neither
                    // outcome updates the notice icon, because it was set during construction.
                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                        // Permanently denied: send the user to the system settings page
                        if (doNotAskAgain) {
                            XXPermissions.startPermissionActivity(context, permissions)
                        }
                    }
                })
        }
    }

}
