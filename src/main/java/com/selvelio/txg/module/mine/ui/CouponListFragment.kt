/*
 * Shows a paged list of coupons and, on tap, a dialog with the coupon number and a QR code.
 * newInstance stores three ints in the arguments, and initViewModel copies them into the view
 * model before the first load. Pull-to-refresh calls couponList(true), load-more calls
 * couponList(), and initData makes the first request. One LiveData observer handles every result:
 * the response's loadMore flag decides whether rows are added or replaced, and which loading
 * indicator is stopped.
 */
package com.selvelio.txg.module.mine.ui

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.adapter.CouponAdapter
import com.selvelio.txg.module.mine.vm.CouponViewModel
import com.selvelio.txg.utils.QRCodeUtils
import kotlinx.android.synthetic.main.fragment_collection.*

class CouponListFragment : ViewModelFragment<CouponViewModel>() {

    companion object {
        /**
         * These are the bundle keys shared by newInstance and initViewModel, so a changed key must
         * match in both places.
         */
        private var USE_TYPE = "useType"
        private var API_TYPE = "apiType"
        private var STATUS = "status"
        fun newInstance(userType: Int, apiType: Int, status: Int) =
            CouponListFragment().apply {
                arguments = bundleOf(USE_TYPE to userType, API_TYPE to apiType,
                    STATUS to status)
            }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_collection

    override fun setViewModel(): CouponViewModel =
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        ).get(CouponViewModel::class.java)

    // The adapter is built when the fragment is created, so its listeners reach viewModel only
    // when load-more or a click fires.
    private val couponAdapter: CouponAdapter = CouponAdapter().apply {
        loadMoreModule?.setOnLoadMoreListener {
            viewModel.couponList()
        }
        setOnItemClickListener { _, _, i ->
            layDialog("优惠券号:${data[i].giftcertNo}",QRCodeUtils.createQRCodeBitmap(data[i].giftcertNo, 700, 700))
        }
    }

    override fun initData() {
        viewModel.couponList()
    }

    override fun initUI() {
        rvCollection.run {
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            layoutManager = LinearLayoutManager(requireContext())
            adapter = couponAdapter
            setPadding(0, ScreenUtil.dip(context, 20), 0, 0)
            // With 20dp of top padding and clipToPadding off, rows can scroll up through the
            // padded area.
            clipToPadding = false
        }
        couponAdapter.run {
            // Shows the button only when status is 0, the value initViewModel copied from the
            // arguments.
            showButton = viewModel.status == 0
            setEmptyView(R.layout.layout_empty_data)
        }
        refreshCollection.setOnRefreshListener {
            viewModel.couponList(true)
        }
    }

    override fun initViewModel() {
        viewModel.run {
            // getInt gives 0 for a missing key, and the elvis operator covers a null arguments
            // bundle.
            useType = arguments?.getInt(USE_TYPE) ?: 0
            apiType = arguments?.getInt(API_TYPE) ?: 0
            status = arguments?.getInt(STATUS) ?: 0
        }
        viewModel.couponListLiveData.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    val response = it.response
                    // A success with a null response changes no rows and stops no indicator.
                    response?.let { data ->
                        if (data.loadMore) {
                            if (data.hasMore) {
                                couponAdapter.loadMoreModule?.loadMoreComplete()
                            } else {
                                // Passing true to loadMoreEnd marks the last page, so load-more
                                // stops firing.
                                couponAdapter.loadMoreModule?.loadMoreEnd(true)
                            }
                        } else {
                            refreshCollection.finishRefresh()
                        }
                        if (data.loadMore) {
                            couponAdapter.addData(data.data)
                        } else {
                            couponAdapter.setNewData(data.data)
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // A failure with page above 1 counts as a failed load-more, with a retry
                    // state. Otherwise it counts as a failed refresh.
                    if (viewModel.page > 1) {
                        couponAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        refreshCollection.finishRefresh(false)
                    }
                }
                else -> {}
            }
        })

    }


    /**
     * 优惠券展示
     */
    fun layDialog(title:String?,content: Bitmap?){
        val inflate = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_coupon_qr, null, false)

        val dialog = android.app.Dialog(requireContext())
        dialog.setContentView(inflate)
        val window = dialog.window
        // The double-bang throws if the dialog has no window. The transparent background lets the
        // layout's own shape show.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val couponCode: TextView = inflate.findViewById<TextView>(R.id.tvCouponCode)
        val qrImage: ImageView = inflate.findViewById<ImageView>(R.id.ivCouponQR)

        couponCode.text = title
        // A null bitmap means QR generation failed, so the image is hidden and the number is still
        // shown.
        if (content == null) {
            qrImage.visibility = View.GONE
            toast("二维码生成错误")
        } else {
            qrImage.visibility = View.VISIBLE
            qrImage.setImageBitmap(content)
        }

        dialog.show()
    }

}
