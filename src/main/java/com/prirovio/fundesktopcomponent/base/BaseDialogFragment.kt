/*
 * Keeps one lazily made LoadingDialog per fragment, reused across show calls with a new message.
 * It is dismissed and dropped in onDestroyView so it does not outlive the fragment's view.
 */
package com.prirovio.fundesktopcomponent.base

import androidx.fragment.app.DialogFragment
import com.prirovio.fundesktopcomponent.widget.LoadingDialog

/** The app's dialog fragments: the loading dialog. */
abstract class BaseDialogFragment : DialogFragment() {

    private var loadingDialog: LoadingDialog? = null

    fun showLoadingDialog(message: String = "") {
        // Before attach or after detach there is no context, so the call does nothing.
        val context = context ?: return
        val dialog = loadingDialog ?: LoadingDialog(context, message).also { loadingDialog = it }
        dialog.setMessage(message)
        if (!dialog.isShowing) dialog.show()
    }

    fun dismissLoadingDialog() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onDestroyView() {
        dismissLoadingDialog()
        loadingDialog = null
        super.onDestroyView()
    }
}
