/*
 * Lets the user review each goods item of an order and attach up to six pictures to each review
 * before submitting. open() packs the order id, goods list and group flag into the intent.
 * initData turns each goods item into a goods node with one comment child, so the adapter shows
 * goods rows and comment rows alternately. Picking pictures goes through a permission request, the
 * Matisse picker and onActivityResult, with the requestCode field mapping the result back to its
 * row, and formatPictureData rebuilds that row's images. The view model submits the reviews, and a
 * successful result closes the screen.
 */
package com.selvelio.txg.module.order.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.RxBus
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.find.entity.FindPictureEntity
import com.selvelio.txg.module.order.adapter.OrderEvaluateAdapter
import com.selvelio.txg.module.order.entity.OrderListGoodsEntity
import com.selvelio.txg.module.order.vm.EvaluateUICommentEntity
import com.selvelio.txg.module.order.vm.EvaluateUIGoodsEntity
import com.selvelio.txg.module.order.vm.EvaluateViewModel
import com.selvelio.txg.utils.MatisseUtils
import com.zhihu.matisse.Matisse
import java.io.Serializable

/**
 * @package   com.selvelio.txg.module.order.ui
 * @description OrderEvaluatePublishActivity
 */
class OrderEvaluatePublishActivity:ViewModelActivity<EvaluateViewModel>() {
    companion object{
        /**
         * Intent extra keys, written by open() and read back in initData, initViewModel and the
         * confirm click.
         */
        private var ORDER_ID="orderId"
        private var GOODS="goods"
        private var ORDER_GROUP="ORDER_GROUP"

        fun open(activity:Activity,orderId:Long,list: List<OrderListGoodsEntity>,isGroup:Boolean = false){
            val intent = Intent(activity,OrderEvaluatePublishActivity::class.java)
                .putExtra(ORDER_ID,orderId)
                .putExtra(GOODS,list as Serializable)

            // The flag is only written when true; initViewModel reads it with a false default, so
            // a missing extra means not a group order.
            if (isGroup){
                intent.putExtra(ORDER_GROUP, isGroup)
            }

            activity.startActivity(intent)
        }
    }

    override fun getLayoutResId() = R.layout.activity_order_evaluate

    override fun statusTitleBar(): View {
        return findViewById<TitleBar>(R.id.titleOrderEvaluate)
    }

    /**
     * Read from the intent in initViewModel and passed along with the submit call.
     */
    var isGroup = false

    /**
     * The first callback handles a tap on a comment row's add-picture cell, the second removes one
     * picture from a row. Example: realCount 2 at position 3 stores request code 1003 and lets the
     * picker return at most 4 pictures, so the row stays within six.
     */
    private val evaluateAdapter =
        OrderEvaluateAdapter({ position: Int, realCount: Int ->
            requestPermission(
                permission = Manifest.permission.READ_EXTERNAL_STORAGE,
                success = {
                    requestCode = 1000 + position
                    selectPicture((6 - realCount),requestCode)
                },
                deny = {
                    toast(getString(R.string.read_permission_deny))
                })
        }) { position: Int, index: Int ->
            viewModel.uiEntity.products[(position - 1) / 2].comment.imageList.removeAt(index)
            // Rows alternate goods and comment, so comment row 3 maps to product (3-1)/2 = 1;
            // formatting with an empty list puts the add-picture cell back after the removal.
            formatPictureData(position, ArrayList())
        }

    override fun initUI() {
        findViewById<RecyclerView>(R.id.rvOrderEvaluate).apply {
            (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
            layoutManager = LinearLayoutManager(this@OrderEvaluatePublishActivity)
            adapter = evaluateAdapter
        }

        findViewById<TextView>(R.id.tvOrderEvaluateConfirm).setOnClickListener {
            // A missing order id is sent as 0.
            viewModel.uploadPicture(AccountManager.token,intent.getLongExtra(ORDER_ID,0L),isGroup)
        }
    }

    override fun initData() {
        val list = intent.getSerializableExtra(GOODS) as MutableList<OrderListGoodsEntity>
        // Clearing first stops the product list from growing if initData runs again on the same
        // view model.
        viewModel.uiEntity.products.clear()
       list.forEach {
           viewModel.uiEntity.products.add(
               EvaluateUIGoodsEntity(
                   image = it.image,
                   name = it.goodsName,
                   type = it.specValue,
                   comment = EvaluateUICommentEntity(
                       goodsId = it.goodsId
                   ).apply {
                       // Every comment starts with one empty FindPictureEntity that serves as the
                       // add-picture cell; formatPictureData treats any entry that is not TYPE_PIC
                       // as this cell.
                       imageList.add(FindPictureEntity())
                   }
               ).apply {
                   // With the comment as the only child, each comment row sits right after its
                   // goods row, so product k's comment is at adapter position 2k+1.
                   childNode = mutableListOf(comment)
               }
           )
       }
       evaluateAdapter.setNewData(viewModel.uiEntity.products as MutableList<BaseNode>)
    }

    /**
     * Code of the latest picker request; onActivityResult ignores results with any other code, so
     * only the most recently opened picker is applied.
     */
    var requestCode = 1000
    override fun initViewModel() {
        isGroup = intent.getBooleanExtra(ORDER_GROUP, false)
        viewModel.submitEvaluateLiveData.observe(this){
            handlerResponseStatus(it.status, it.statusTip, true)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // On success with a null response the screen shows no toast and stays open.
                it.response?.run {
                    toast(msg ?: getString(R.string.evaluate_success))
                    // Asks the order lists to refresh their all and complete tabs.
                    RxBus.post(OrderListRefreshEvent(listOf(Type.ALL, Type.COMPLETE)))
                    finish()
                }
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == this.requestCode){
            // Removes the 1000 offset added in the add-picture callback, e.g. 1003 gives adapter
            // position 3.
            val position = requestCode - 1000
            val paths = Matisse.obtainPathResult(data)
            // A null or empty selection leaves the row unchanged.
            if (paths.isNullOrEmpty().not()){
                val pictures = paths.map {  path->
                    FindPictureEntity(path).apply {
                        itemType = FindPictureEntity.TYPE_PIC
                    }
                }
                formatPictureData(position ,pictures)
            }
        }
    }

    private fun selectPicture(selectNum:Int, mRequestCode: Int){
        MatisseUtils.selectPicture(
            activity = this,
            count = selectNum,
            requestCode = mRequestCode
        )
    }

    /**
     * Drops the placeholder cell, appends the new pictures, then adds a placeholder back only
     * while the row holds fewer than six entries. Example: 4 pictures plus 2 picked gives 6 and no
     * placeholder; removing one gives 5 plus a placeholder.
     */
    private fun formatPictureData(position:Int, list: List<FindPictureEntity>){
        val commentImages = viewModel.uiEntity.products[(position-1) / 2].comment.imageList
        commentImages.run {
            removeAll{ it.itemType != FindPictureEntity.TYPE_PIC
            }
            addAll(list)
            if (commentImages.size < 6){
                add(FindPictureEntity())
            }
        }
        // Only this one comment row is redrawn.
        evaluateAdapter.notifyItemChanged(position)
    }

    override fun setViewModel() = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(EvaluateViewModel::class.java)
}
