/*
 * "This is for members" offer shown over a VIP-only resource: open leads to the VIP page with the
 * caller's source feature, close dismisses.
 */
package com.prirovio.fundesktopcomponent.mine

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.prirovio.fundesktopcomponent.base.BaseDialogFragment
import com.prirovio.fundesktopcomponent.databinding.DialogOpenVipBinding
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener

/**
 * The empty primary constructor lets the framework recreate the dialog; the source feature travels
 * in arguments so it survives that recreation.
 */
class OpenVipDialog() : BaseDialogFragment() {

    constructor(sourceFeature: String) : this() {
        arguments = Bundle().apply { putString(ARG_SOURCE_FEATURE, sourceFeature) }
    }

    /**
     * Read from arguments on each use; null when the dialog was built through the empty
     * constructor.
     */
    private val sourceFeature: String? get() = arguments?.getString(ARG_SOURCE_FEATURE)

    /**
     * Set in onCreateView and cleared in onDestroyView, so no view is held once the fragment's
     * view is gone.
     */
    private var _binding: DialogOpenVipBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogOpenVipBinding.inflate(inflater, container, false)
        _binding = binding
        binding.closeIv.setOnClickListener { dismiss() }
        binding.confirmTv.setOnSingleClickListener {
            // Passes the caller's source feature, or null if none was given, to the VIP page, then
            // closes the offer.
            startActivity(Intent(requireContext(), UserVipActivity::class.java).putExtra("sourceFeature", sourceFeature))
            dismiss()
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, once the dialog window exists: full width, wrap-content height and a
        // transparent background, so only the layout is drawn.
        dialog?.window?.let { window ->
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_SOURCE_FEATURE = "sourceFeature"
    }
}
