package com.prirovio.fundesktopcomponent.theme.apply.shortcut

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** The launcher's confirmation that a requested theme icon was pinned; the queue moves on. */
class ThemeIconShortcutPinReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        ThemeIconShortcutInstaller.onPinSuccess()
    }
}
