/*
 * Subclasses share one loading dialog per view: showLoadingDialog builds it on first use, and
 * after that it only updates the message and reshows the dialog if hidden. onDestroyView dismisses
 * the dialog and drops the reference, so a recreated view builds a new one.
 */
package com.prirovio.fundesktopcomponent.base

import androidx.fragment.app.Fragment
import com.prirovio.fundesktopcomponent.widget.LoadingDialog
import com.prirovio.fundesktopcomponent.widget.MyToast

/** The app's fragments: toasts and the loading dialog. */
abstract class BaseFragment : Fragment() {

    private var loadingDialog: LoadingDialog? = null

    fun toast(message: String) {
        // Skipped while the fragment has no context.
        context?.let { MyToast(it, message).show() }
    }

    fun showLoadingDialog(message: String = "") {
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
