/*
 * Runs the screen where a buyer asks for a refund (type 0) or a return (type 1) of one goods line
 * of an order. The two companion launchers put the ids, type and group flag in the intent.
 * initViewModel and initData read them back into RefundViewModel.entity, load the goods summary
 * and set up the screen. The popups, the description box and the picture grid fill in the rest of
 * entity. The submit button checks it, sends it with the picked pictures, and on success refreshes
 * order lists and goes back to OrderDetailActivity.
 */
package com.selvelio.txg.module.order.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.zhihu.matisse.Matisse
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.RxBus
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.find.adapter.FindPictureAdapter
import com.selvelio.txg.module.find.entity.FindPictureEntity
import com.selvelio.txg.module.order.popup.OrderReceiveReasonPopupWindow
import com.selvelio.txg.module.order.popup.OrderReceiveStatusPopupWindow
import com.selvelio.txg.module.order.vm.RefundViewModel
import com.selvelio.txg.utils.ImageUtils
import com.selvelio.txg.utils.MatisseUtils
import kotlinx.android.synthetic.main.activity_order_refund_submit.*

class OrderRefundSubmitActivity : ViewModelActivity<RefundViewModel>() {

    companion object {

        /**
         * Intent extra keys. Both launchers write them, and initData, initViewModel and the submit
         * click read them back.
         */
        private var ORDER_ID = "orderId"

        private var GOODS_ID = "goodsId"

        private var TYPE = "type"

        private var ORDER_GROUP = "ORDER_GROUP"

        /**
         * Starts the refund flow by writing TYPE 0. ORDER_GROUP is written only when true, because
         * readers fall back to false when it is missing.
         */
        fun refund(activity: Activity, orderId: Long, goodsId: Long, isGroup: Boolean = false, ) {
            val intent = Intent(activity, OrderRefundSubmitActivity::class.java).apply {
                putExtra(ORDER_ID, orderId)
                putExtra(GOODS_ID, goodsId)
                putExtra(TYPE, 0)
            }
            if (isGroup) {
                intent.putExtra(ORDER_GROUP, isGroup)
            }
            activity.startActivity(intent)
        }

        /**
         * Same as refund but writes TYPE 1. That changes the title and hides the goods status row.
         */
        fun reBack(activity: Activity, orderId: Long, goodsId: Long, isGroup: Boolean = false, ) {
            val intent = Intent(activity, OrderRefundSubmitActivity::class.java).apply {
                putExtra(ORDER_ID, orderId)
                putExtra(GOODS_ID, goodsId)
                putExtra(TYPE, 1)
            }
            if (isGroup) {
                intent.putExtra(ORDER_GROUP, isGroup)
            }
            activity.startActivity(intent)
        }
    }

    // Comes from ORDER_GROUP and is passed to both refundGoods and refundSubmit, so it has to be
    // read before either runs.
    var isGroup = false
    override fun statusTitleBar() = findViewById<TitleBar>(R.id.titleRefund)

    private val layoutResId = R.layout.activity_order_refund_submit
    override fun getLayoutResId() = layoutResId

    // Created on first tap. The chosen status goes into entity and its text into the label, and
    // the submit check reads that label.
    private val statusPopupWindow by lazy {
        OrderReceiveStatusPopupWindow(this) { status, content ->
            viewModel.entity.goodsStatus = status
            tvRefundGoodsStatus.text = content
        }
    }

    // Keeps the picked reason in entity and in the label. Submit refuses to go on while that label
    // is empty.
    private val reasonPopupWindow by lazy {
        OrderReceiveReasonPopupWindow(this) { reason ->
            viewModel.entity.reason = reason
            tvRefundReason.text = reason
        }
    }

    // Allows up to 6 pictures. Tapping the add tile asks for storage permission and then opens the
    // picker for the slots left, for example 6 - 2 = 4 when two pictures are already picked.
    private val pictureAdapter = FindPictureAdapter(6).apply {
        setOnItemClickListener { _, _, position ->
            val item = data[position]
            if (item.itemType == FindPictureEntity.TYPE_ADD) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, {
                    selectPicture(6 - realPictureCount)
                }, {
                    toast(getString(R.string.read_permission_deny))
                })
            }
        }
        // Any child view click removes the item at that position.
        setOnItemChildClickListener { _, _, position ->
            deletePicture(position)
        }
    }

    override fun initViewModel() {
        isGroup = intent.getBooleanExtra(ORDER_GROUP, false)
        // On success, fills the goods header (image, name, price, quantity and refund amount) from
        // the response data. A null data leaves the header as it is.
        viewModel.refundGoodsLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let { data ->
                    ImageUtils.loadRoundCornerImage(this, ivOrderGoods, data.image)
                    tvOrderGoodsName.text = data.goodsName
                    tvOrderGoodsPrice.text = SpanUtil.setMoneySymbol(data.goodsPrice)
                    tvOrderGoodsNumber.text = "x${data.goodsNumber}"
                    tvRefundPrice.text = SpanUtil.setMoneySymbol(data.totalAmount)
                }
            }
        })
        // On success, shows the server message and tells the ALL and COMPLETE order lists to
        // refresh. CLEAR_TOP|SINGLE_TOP brings an existing OrderDetailActivity back, and the
        // activities above it, this one included, are closed.
        viewModel.refundSubmitLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip, true)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast(it.response?.msg ?: "")
                val refreshData =
                    OrderListRefreshEvent(listOf(Type.ALL, Type.COMPLETE))
                RxBus.post(refreshData)
                val intent = Intent(this, OrderDetailActivity::class.java)
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }
        })
    }

    override fun initData() {
        // Missing extras fall back to 0, so a missing TYPE acts as a refund.
        val orderId = intent.getLongExtra(ORDER_ID, 0)
        val goodsId = intent.getLongExtra(GOODS_ID, 0)
        val type = intent.getIntExtra(TYPE, 0)
        viewModel.entity.orderId = orderId
        viewModel.entity.goodsId = goodsId
        viewModel.entity.type = type
        // The ids and type are set on entity before this request is made.
        viewModel.refundGoods(AccountManager.token, isGroup)
        // Seeds the grid with a single add tile, so the user has something to tap before any
        // picture is picked.
        val entity = FindPictureEntity().apply {
            itemType = FindPictureEntity.TYPE_ADD
        }
        pictureAdapter.addData(entity)
        val title = if (type == 0) getString(R.string.order_refund) else getString(R.string.order_reBack)
        findViewById<TitleBar>(R.id.titleRefund).setTitleTextContent(title)
        // The goods status is only asked for a refund (type 0)
        viewRefundGoodsStatus.visibility = if (type != 0) View.GONE else View.VISIBLE
    }

    override fun initUI() {
        viewRefundGoodsStatus.setOnClickListener {
            statusPopupWindow.showPopupWindow()
        }

        viewRefundReason.setOnClickListener {
            reasonPopupWindow.showPopupWindow()
        }

        tvRefundSubmit.setOnClickListener {
            // Reads the type again from the intent, because it is not kept in a field.
            val typeFlat = intent.getIntExtra(TYPE, 0)
            // The status is required only for type 0. The check uses the label text rather than
            // entity.
            if (typeFlat == 0 && tvRefundGoodsStatus.text.isNullOrEmpty()
            ) {
                toast(getString(R.string.refund_goods_status_hint))
                return@setOnClickListener
            }
            if (tvRefundReason.text.isNullOrEmpty()) {
                toast(getString(R.string.refund_reason_hint))
                return@setOnClickListener
            }

            // A null text becomes an empty description.
            viewModel.entity.desc = etRefundOrder.text?.toString() ?: ""
            // Sends the adapter's whole item list together with entity.
            viewModel.refundSubmit(AccountManager.token, pictureAdapter.data, isGroup)
        }

        rvRefundPicture.run {
            // Three columns, so six pictures fill two rows.
            layoutManager = GridLayoutManager(this@OrderRefundSubmitActivity, 3)
            adapter = pictureAdapter
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns another result code and adds nothing.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                requestCodePicture -> {
                    // Each returned path becomes a TYPE_PIC entity, and the whole batch is added
                    // in one addPicture call.
                    val pictures = Matisse.obtainPathResult(data)
                    if (pictures.isNotEmpty()) {
                        val entityList = mutableListOf<FindPictureEntity>()
                        pictures.forEach {
                            val entity = FindPictureEntity(it).apply {
                                itemType = FindPictureEntity.TYPE_PIC
                            }
                            entityList.add(entity)
                        }
                        pictureAdapter.addPicture(entityList)
                    }
                }
            }
        }
    }

    // The factory ties the ViewModel to this activity, so it survives configuration changes.
    override fun setViewModel(): RefundViewModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(RefundViewModel::class.java)

    // The same code is used to start the picker and to match its result in onActivityResult.
    private val requestCodePicture = 1010
    private fun selectPicture(selectNum: Int) {
        MatisseUtils.selectPicture(this, requestCodePicture, selectNum)
    }
}
