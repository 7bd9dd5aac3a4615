/*
 * Stand-in for Matisse's resource class (see Matisse). The picking screen is a transparent host for
 * Android's own picker, so its theme is the framework's translucent one.
 */
package com.zhihu.matisse;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int Matisse_Dracula = android.R.style.Theme_Translucent_NoTitleBar;

        private style() {
        }
    }
}
