/*
 * Reads the saved keyboard skin config once to set up the switch. The switch is checked only when
 * a config exists and is enabled, and it is disabled when no config exists. Each toggle writes a
 * copy of the stored config with the new flag, then asks KeyboardSkinServiceHelper to sync.
 */
package com.prirovio.fundesktopcomponent.mine.view.functionsetting

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.keyboardskin.store.KeyboardSkinConfigStore
import com.prirovio.fundesktopcomponent.keyboardskin.util.KeyboardSkinServiceHelper

/**
 * 功能/稳定性设置（我的页「稳定性设置」进入）。皮肤设置: the keyboard skin switch turns the saved
 * skin's display on or off and tells the skin service; with no saved skin it cannot be turned on.
 */
class FunctionSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customColorMode(this, "#F3F5F7", true)
        setContentView(R.layout.activity_function_setting)
        findViewById<ImageView>(R.id.backIv).setOnClickListener { finish() }

        val skinSwitch = findViewById<SwitchCompat>(R.id.keyboardSkinSwitch)
        val config = KeyboardSkinConfigStore.load(this)
        skinSwitch.isChecked = config?.isEnabled == true
        skinSwitch.isEnabled = config != null
        skinSwitch.setOnCheckedChangeListener { _, checked ->
            val saved = KeyboardSkinConfigStore.load(this) ?: return@setOnCheckedChangeListener
            KeyboardSkinConfigStore.save(this, saved.copy(isEnabled = checked))
            // Runs only after the save, so anything reading the store from here on sees the new
            // flag.
            KeyboardSkinServiceHelper.syncAfterConfigChange(this)
        }
    }
}
