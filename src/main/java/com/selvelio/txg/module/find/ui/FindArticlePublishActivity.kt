/*
 * Lets the user write an article, attach up to nine pictures and optionally link a product, then
 * submits it through FindViewModel. The picture grid starts with only an add tile, added in
 * initData; tapping that tile asks for storage permission and opens the picture selector, and the
 * chosen paths come back through onActivityResult into the adapter. The title bar's publish button
 * is re-enabled or disabled after text edits, deletions and returned pictures. The linked product
 * is kept in viewModel.selectProduct, and the publish outcome arrives through
 * publishArticleLiveData. Callers open the screen for a result through the companion
 * publishArticle.
 */
package com.selvelio.txg.module.find.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zhihu.matisse.Matisse
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.find.adapter.FindPictureAdapter
import com.selvelio.txg.module.find.entity.AssociateProductEntity
import com.selvelio.txg.module.find.entity.FindPictureEntity
import com.selvelio.txg.module.find.vm.FindViewModel
import com.selvelio.txg.utils.ImageUtils
import com.selvelio.txg.utils.MatisseUtils
import com.selvelio.txg.utils.TextWatcherWrapper

class FindArticlePublishActivity : ViewModelActivity<FindViewModel>() {

    override fun getLayoutResId(): Int = R.layout.activity_find_article_publish
    /**
     * The two request codes let onActivityResult tell picture results from product results.
     */
    private val requestCodePicture = 10000
    private val requestCodeProduct = 10001
    private val MAX_COUNT = 9 // 最大只能上传9张图片


    private val pictureAdapter = FindPictureAdapter(maxCount = MAX_COUNT).apply {
        setOnItemClickListener { adapter, _, position ->
            when (data[position].itemType) {
                FindPictureEntity.TYPE_ADD ->
                    requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, {
                        // Asks only for the remaining slots, e.g. with 3 pictures already added
                        // the selector allows 9 - 3 = 6 more.
                        selectPicture(selectNum = MAX_COUNT - realPictureCount)
                    }, {
                        toast(getString(R.string.read_permission_deny))
                    })
            }
        }

        // Any child click is treated as a delete of that entry, and the publish button is then
        // re-checked against the shrunken list.
        setOnItemChildClickListener { adapter, view, position ->
            deletePicture(position)
            val statusBar = findViewById<TitleBar>(R.id.titlePublish)
            val etContent = findViewById<EditText>(R.id.etArticlePublish)
            // The add tile from initData is one entry, so size >= 2 means at least one picture is
            // present besides it.
            statusBar.setRightButtonEnable((etContent.text?.length ?: 0) > 0 && data.size >= 2)
        }
    }

    override fun statusTitleBar(): View? {
        return findViewById<TitleBar>(R.id.titlePublish)
    }

    override fun initViewModel() {
        // The observer is tied to this activity's lifecycle, so results arriving after destruction
        // are not delivered here.
        viewModel.publishArticleLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip, true)

            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    val msg = it.response?.msg ?: getString(R.string.publish_success)
                    toast(msg)

                    // Closes only on success, telling the caller to refresh; on any other status
                    // the draft stays on screen.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        })
    }

    override fun initUI() {
        val rvFindPicture = findViewById<RecyclerView>(R.id.rvArticlePublish)
        // Three columns, so the nine pictures plus the add tile fill at most four rows.
        rvFindPicture.layoutManager = GridLayoutManager(this, 3)

        rvFindPicture.adapter = pictureAdapter

        val etContent = findViewById<EditText>(R.id.etArticlePublish)
        etContent.addTextChangedListener(TextWatcherWrapper {
            val textCount = it?.length ?: 0

            val tvArticleCount = findViewById<TextView>(R.id.tvArticleCount)
            // Shows the current length against a fixed 300, e.g. "42/300".
            tvArticleCount.text = textCount.toString() + "/" + 300.toString()

            val statusBar = findViewById<TitleBar>(R.id.titlePublish)
            // Publishing needs both non-empty text and at least one picture.
            statusBar.setRightButtonEnable(textCount > 0 && pictureAdapter.data.size >= 2)
        })

        findViewById<CardView>(R.id.viewPublishProduct).setOnClickListener {
            FindArticleProductActivity.selectProduct(this, requestCode = requestCodeProduct)
        }

        // Sends the token, the text (empty string if the field has none) and the whole adapter
        // list, which includes the add tile if it is present.
        findViewById<TitleBar>(R.id.titlePublish).setRightClickListener {
            viewModel.publishArticle(
                AccountManager.token,
                findViewById<EditText>(R.id.etArticlePublish).text?.toString() ?: "",
                pictureAdapter.data
            )
        }

        // Starts disabled because the text is empty and no picture exists yet.
        findViewById<TitleBar>(R.id.titlePublish).setRightButtonEnable(false)

        // Redraws a product already held by the view model, or shows the add-product prompt when
        // it is null.
        showProduct(viewModel.selectProduct)
    }

    override fun setViewModel(): FindViewModel {
        // The ViewModel is scoped to this activity, so selectProduct survives configuration
        // changes.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this.application))
            .get(FindViewModel::class.java)
    }

    override fun initData() {
        pictureAdapter.addData(FindPictureEntity().apply {
            itemType = FindPictureEntity.TYPE_ADD
        })
    }

    internal fun selectPicture(selectNum: Int) {
        MatisseUtils.selectPicture(this, requestCodePicture, selectNum)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK && requestCode == requestCodePicture) {
            val list = Matisse.obtainPathResult(data)

            if (list.isNotEmpty()) {
                val findPictureList = arrayListOf<FindPictureEntity>().apply {
                    list.forEach { picPath ->
                        add(FindPictureEntity(picPath).apply {
                            itemType = FindPictureEntity.TYPE_PIC
                        })
                    }
                }

                // Only runs for a non-empty selection, so an empty result leaves the grid and the
                // button as they were.
                pictureAdapter.addPicture(findPictureList)

                val statusBar = findViewById<TitleBar>(R.id.titlePublish)
                val etContent = findViewById<EditText>(R.id.etArticlePublish)
                // Pictures were just added, so only the text length decides the button here.
                statusBar.setRightButtonEnable((etContent.text?.length ?: 0) > 0)
            }
        }
        // 选择商品
        else if (resultCode == Activity.RESULT_OK && requestCode == requestCodeProduct) {
            // The safe cast gives null when the extra is missing or of another type, which then
            // hides the product card.
            viewModel.selectProduct = data?.getSerializableExtra("data") as? AssociateProductEntity
            showProduct(viewModel.selectProduct)
        }
    }

    /**
     * Switches between the filled product card and the add-product prompt, so exactly one of the
     * two is visible.
     */
    private fun showProduct(product: AssociateProductEntity?) {
        product?.apply {
            findViewById<TextView>(R.id.tvFindPublishAddProduct).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.viewFindPublishProduct).visibility = View.VISIBLE

            ImageUtils.loadRoundCornerImage(
                this@FindArticlePublishActivity,
                findViewById(R.id.ivFindPublishProduct),
                product.image
            )

            findViewById<TextView>(R.id.tvFindPublishProductTitle).text = product.goodsName
            findViewById<TextView>(R.id.tvFindPublishProductPrice).text =
                SpanUtil.setMoneySymbol(product.goodsPrice)

            findViewById<TextView>(R.id.tvProductMarketPrice).visibility = View.INVISIBLE
        }?: run {
            findViewById<TextView>(R.id.tvFindPublishAddProduct).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.viewFindPublishProduct).visibility = View.GONE
        }
    }

    companion object {
        /**
         * The fragment receives the result; RESULT_OK is set only after a successful publish.
         */
        fun publishArticle(fragment: Fragment,
                           requestCode: Int) {
            fragment.startActivityForResult(Intent(
                fragment.context,
                FindArticlePublishActivity::class.java), requestCode)
        }
    }
}
