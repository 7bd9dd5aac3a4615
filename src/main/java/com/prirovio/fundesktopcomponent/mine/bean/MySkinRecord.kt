/*
 * Records are built from a keyboard skin config plus a cover url; savedAt defaults to the moment
 * the record is created. MySkinStore treats records with equal type and remoteUrl as the same
 * skin.
 */
package com.prirovio.fundesktopcomponent.mine.bean

import com.prirovio.fundesktopcomponent.keyboardskin.bean.KeyboardSkinConfig

/** A skin the user applied, as the "my skins" list keeps it. */
data class MySkinRecord(
    val type: String,
    val name: String,
    val localPath: String,
    val remoteUrl: String,
    val coverUrl: String?,
    val resType: Int,
    val savedAt: Long = System.currentTimeMillis()
) {
    companion object {
        const val TYPE_KEYBOARD = "keyboard"

        /**
         * type is always TYPE_KEYBOARD here.
         */
        fun fromKeyboardConfig(config: KeyboardSkinConfig, coverUrl: String?): MySkinRecord =
            MySkinRecord(
                type = TYPE_KEYBOARD,
                name = config.name,
                localPath = config.localPath,
                remoteUrl = config.remoteUrl,
                coverUrl = coverUrl,
                resType = config.resType
            )
    }
}
