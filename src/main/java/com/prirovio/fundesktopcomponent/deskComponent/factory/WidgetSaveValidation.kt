/*
 * Results that validateBeforeSave returns; Failed may carry a callback for the caller to run.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

/**
 * 保存前校验的结果：通过，或不通过（提示语，以及可选的补救动作）。
 */
sealed class WidgetSaveValidation {
    object Success : WidgetSaveValidation()

    data class Failed(val message: String, val recover: (() -> Unit)? = null) : WidgetSaveValidation()
}
