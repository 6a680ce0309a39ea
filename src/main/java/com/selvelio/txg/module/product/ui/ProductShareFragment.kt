/*
 * Renders one share card from a ShareProductUIEntity stored in its arguments: the title, the price
 * with a money symbol, a recommendation line naming introduce, and round-cornered product and QR
 * images. The activity captures the card through root(), so the view must already exist when it is
 * called.
 */
package com.selvelio.txg.module.product.ui

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import com.selvelio.lib.base.BaseFragment
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.product.adapter.ShareProductUIEntity
import com.selvelio.txg.utils.ImageUtils

class ProductShareFragment : BaseFragment() {

    companion object {

        private const val DATA = "data"

        /**
         * The entity is stored as a Serializable and read back in initUI with getSerializable.
         * Only this factory sets the argument.
         */
        fun newInstance(data: ShareProductUIEntity) = ProductShareFragment().apply {
            arguments = bundleOf(Pair(DATA, data))
        }
    }

    override fun getLayoutResId(): Int = R.layout.item_product_share

    override fun initUI() {
        val data = arguments?.getSerializable(DATA) as ShareProductUIEntity

        requireView().findViewById<TextView>(R.id.tvProductTitle).text = data.productName
        requireView().findViewById<TextView>(R.id.tvProductPrice).text = SpanUtil.setMoneySymbol(data.productPrice)
        requireView().findViewById<TextView>(R.id.tvProduct).text = "来自${data.introduce}的推荐"
        ImageUtils.loadRoundCornerImage(requireContext(), requireView().findViewById(R.id.ivProductPic), data.productImg, ScreenUtil.dip(requireContext(), 10))
        ImageUtils.loadRoundCornerImage(requireContext(), requireView().findViewById(R.id.ivProductCode), data.qrCode)

    }

    /**
     * requireView() throws if the view has not been created.
     */
    fun root(): View = requireView().findViewById<ConstraintLayout>(R.id.root)

}
