/*
 * Shows one guide page: a single image loaded with Glide from the string passed to newInstance.
 * The value is stored in the fragment's arguments Bundle, which is where onViewCreated reads it.
 */
package com.selvelio.txg.module.login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.selvelio.txg.R
import com.selvelio.txg.base.GlideApp

class GuideFragment : Fragment() {

    companion object {
        private var TYPE: String = "type"
        private var IMAGE: String = "image"
        fun newInstance(type: Int): GuideFragment {
            return GuideFragment().apply {
                arguments = bundleOf(TYPE to type)
            }
        }

        /**
         * The image string is stored under the IMAGE key, the one onViewCreated reads.
         */
        fun newInstance(image: String): GuideFragment {
            return GuideFragment().apply {
                arguments = bundleOf(IMAGE to image)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        arguments?.getInt(TYPE, 0)
        return inflater.inflate(R.layout.layout_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument becomes an empty string. Because placeholder and error both use
        // ic_loading, a failed load keeps showing the loading drawable.
        GlideApp.with(this).load(arguments?.getString(IMAGE) ?: "")
            .placeholder(R.drawable.ic_loading).error(R.drawable.ic_loading)
            .into(requireView().findViewById<ImageView>(R.id.ivGuideImageView))
    }

}
