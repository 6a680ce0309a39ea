/*
 * Runs the merchant application screen. An ApplyEntity passed in by open decides the mode: if it
 * is already applied, only the review status and reason are shown; otherwise the form is shown.
 * The form keeps gender and three picked image paths (licence, ID front, ID back) in
 * MerchantViewModel, so initData can show them again when the activity is rebuilt. Image picks go
 * out through MatisseUtils with a request code, and onActivityResult routes the result back by
 * that code. Submitting checks the fields in order, then calls merchantRegister, and
 * registerLiveData closes the screen on SUCCESS.
 */
package com.selvelio.txg.module.home.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.zhihu.matisse.Matisse
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.widget.ClearEditText
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.home.entity.ApplyEntity
import com.selvelio.txg.module.home.popup.SelectedGenderDialog
import com.selvelio.txg.module.home.vm.MerchantViewModel
import com.selvelio.txg.utils.ImageUtils
import com.selvelio.txg.utils.MatisseUtils

import razerdp.util.KeyboardUtils

class MerchantRegisterActivity : ViewModelActivity<MerchantViewModel>() {
    private val layoutResId = R.layout.activity_merchant_register
    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleMerchant)
    override fun getLayoutResId(): Int = layoutResId

    /**
     * The three request codes must stay distinct, because onActivityResult uses them alone to
     * choose which entity and ImageView get the picked picture.
     */
    private val requestCodeLicense = 1000
    private val requestCodeIdentifyFront = 1001
    private val requestCodeIdentifyBack = 1002

    /**
     * Built lazily on the first gender tap; the callback stores 1 or 2 in the view model and
     * updates the label at once.
     */
    private val genderDialog: SelectedGenderDialog by lazy {
        SelectedGenderDialog(this) { isMan ->
            // 1 = male, 2 = female
            viewModel.gender = if (isMan) 1 else 2
            findViewById<TextView>(R.id.tvMerchantGender).text =
                getString(if (isMan) R.string.man else R.string.women)
        }
    }

    companion object {
        val TYPE_APPLY = "apply"

        /**
         * The only way shown to start this screen; initData casts the TYPE_APPLY extra to
         * ApplyEntity without a null check, so that extra must be present.
         */
        fun open(activity: Activity, entity: ApplyEntity) {
            activity.startActivity(
                Intent(activity, MerchantRegisterActivity::class.java)
                    .putExtra(TYPE_APPLY, entity)
            )
        }
    }

    override fun initUI() {
        // All three image views run the same flow: ask for storage read permission, then open the
        // picker with their own request code, or toast a denial.
        findViewById<ImageView>(R.id.ivMerchantLicense).setOnClickListener {
            requestPermission(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                {
                    selectPicture(requestCodeLicense)
                },
                {
                    toast(getString(R.string.read_permission_deny))
                }
            )
        }
        findViewById<ImageView>(R.id.ivMerchantIdentifyFront).setOnClickListener {
            requestPermission(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                {
                    selectPicture(requestCodeIdentifyFront)
                },
                {
                    toast(getString(R.string.read_permission_deny))
                }
            )
        }
        findViewById<ImageView>(R.id.ivMerchantIdentifyBack).setOnClickListener {
            requestPermission(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                {
                    selectPicture(requestCodeIdentifyBack)
                },
                {
                    toast(getString(R.string.read_permission_deny))
                }
            )
        }

        findViewById<TextView>(R.id.tvMerchantGender).setOnClickListener {
            // Closes the soft keyboard first if it is open, so the gender popup is not shown while
            // an edit field still holds the keyboard.
            if (KeyboardUtils.isOpen()) {
                KeyboardUtils.close(this)
            }

            genderDialog.showPopupWindow()
        }

        findViewById<TextView>(R.id.tvRule).setOnClickListener {
            WelfareActivity.merchant(this, findViewById<TextView>(R.id.tvRule).text.toString())
        }

        // Checks run top to bottom and stop at the first failure with that field's hint toast; for
        // example, a filled name with an empty age shows only the age hint. The three images count
        // as present once their filePath is non-empty, which onActivityResult sets.
        findViewById<TextView>(R.id.tvMerchantSubmit).setOnClickListener {
            val etMerchantName = findViewById<ClearEditText>(R.id.etMerchantName)
            if (etMerchantName.text.isNullOrEmpty()) {
                return@setOnClickListener toast(getString(R.string.merchant_name_hint))
            }

            val etMerchantAge = findViewById<ClearEditText>(R.id.etMerchantAge)
            if (etMerchantAge.text.isNullOrEmpty()) {
                return@setOnClickListener toast(getString(R.string.merchant_age_hint))
            }

            val etMerchantMobile = findViewById<ClearEditText>(R.id.etMerchantMobile)
            if (etMerchantMobile.text.isNullOrEmpty()) {
                return@setOnClickListener toast(getString(R.string.merchant_mobile_hint))
            }

            val etMerchantReason = findViewById<ClearEditText>(R.id.etMerchantReason)
            if (etMerchantReason.text.isNullOrEmpty()) {
                return@setOnClickListener toast(getString(R.string.merchant_reason_hint))
            }

            if (viewModel.licenseEntity.filePath.isNullOrEmpty()) {
                return@setOnClickListener toast(getString(R.string.upload_license))
            }

            if (viewModel.identifyFrontEntity.filePath.isNullOrEmpty()) {
                return@setOnClickListener toast(getString(R.string.upload_front))
            }

            if (viewModel.identifyBackEntity.filePath.isNullOrEmpty()) {
                return@setOnClickListener toast(getString(R.string.upload_front))
            }

            // Only the four text fields and the token are passed here; gender and the image
            // entities are read from the view model's own state.
            viewModel.merchantRegister(
                AccountManager.token,
                etMerchantName.text.toString(),
                etMerchantAge.text.toString(),
                etMerchantMobile.text.toString(),
                findViewById<ClearEditText>(R.id.etMerchantReason).text.toString()
            )
        }
    }

    override fun initViewModel() {
        // Every status is passed to handlerResponseStatus, and only SUCCESS also toasts and
        // finishes the screen.
        viewModel.registerLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast(getString(R.string.merchant_register_success))
                finish()
            }
        })
        viewModel.uploadLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
        })
    }

    override fun initData() {
        val entity = intent.getSerializableExtra(TYPE_APPLY) as ApplyEntity
        // Applied mode hides the form. A status of 1 maps to success and 2 to failure; any other
        // value, including null, shows the in-progress text and icon.
        if (entity.isApply == true) {//已申请
            findViewById<FrameLayout>(R.id.viewStatus).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.viewMerchant).visibility = View.GONE
            findViewById<TitleBar>(R.id.titleMerchant)
                .showRight(false)
            findViewById<TextView>(R.id.tvStatus).text =
                when (entity.status) {
                    1 -> getString(R.string.status_success)
                    2 -> getString(R.string.status_failure)
                    else -> getString(R.string.status_ing)
                }

            // setCompoundDrawables draws a drawable only inside its set bounds, so setBounds to
            // the intrinsic size is needed or the icon would not appear.
            findViewById<TextView>(R.id.tvStatus).setCompoundDrawables(
                null,
                getDrawable(
                    when (entity.status) {
                        1 -> R.drawable.ic_status_success
                        2 -> R.drawable.ic_status_failure
                        else -> R.drawable.ic_status_ing
                    }
                )?.apply {
                    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                },
                null,
                null
            )
            findViewById<TextView>(R.id.tvReason).text = entity.reason

        } else {
            findViewById<TitleBar>(R.id.titleMerchant)
                .showRight(true)
                .setRightClickListener {
                }
            findViewById<FrameLayout>(R.id.viewStatus).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.viewMerchant).visibility = View.VISIBLE
        }


        // The view model outlives configuration changes, so paths picked before a rotation are
        // loaded into their previews again here.
        viewModel.licenseEntity.filePath?.let {
            //营业执照
            ImageUtils.loadRoundCornerImage(this, findViewById<ImageView>(R.id.ivMerchantLicense), it)
        }

        viewModel.identifyFrontEntity.filePath?.let {
            //身份证正面
            ImageUtils.loadRoundCornerImage(this, findViewById<ImageView>(R.id.ivMerchantIdentifyFront), it)
        }

        viewModel.identifyBackEntity.filePath?.let {
            //身份证反面
            ImageUtils.loadRoundCornerImage(this, findViewById<ImageView>(R.id.ivMerchantIdentifyBack), it)
        }

        // Any gender value other than 1 shows the female label, so 2 and a gender never chosen
        // both read as female.
        findViewById<TextView>(R.id.tvMerchantGender).text =
            getString(if (viewModel.gender == 1) R.string.man else R.string.women)


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns early and leaves the stored path and preview unchanged.
        if (resultCode != Activity.RESULT_OK) return
        // An empty result becomes null, so no entity is updated. When there are paths, only the
        // first one is stored, and apply returns the same view model entity it changed.
        val paths = Matisse.obtainPathResult(data).takeIf { it.isNotEmpty() }
        val entity = paths?.run {
            when (requestCode) {
                requestCodeLicense -> {
                    viewModel.licenseEntity.apply { filePath = get(0) }
                }
                requestCodeIdentifyFront -> {
                    viewModel.identifyFrontEntity.apply { filePath = get(0) }
                }
                requestCodeIdentifyBack -> {
                    viewModel.identifyBackEntity.apply { filePath = get(0) }
                }
                else -> null
            }
        }

        // The target view is chosen by the same request code as the entity above, so each preview
        // matches the path stored for it.
        var ivShow: ImageView? = null
        if (requestCode == requestCodeLicense){
            ivShow = findViewById<ImageView>(R.id.ivMerchantLicense)
        }else if (requestCode == requestCodeIdentifyFront){
            ivShow = findViewById<ImageView>(R.id.ivMerchantIdentifyFront)
        } else if (requestCode == requestCodeIdentifyBack){
            ivShow = findViewById<ImageView>(R.id.ivMerchantIdentifyBack)
        }

        ivShow?.let { ImageUtils.loadRoundCornerImage(this, it, entity?.filePath ?: "") }
    }

    private fun selectPicture(requestCode: Int) {
        MatisseUtils.selectPicture(this, requestCode)
    }

    /**
     * AndroidViewModelFactory with this activity as owner returns the same MerchantViewModel
     * across recreation, which keeps gender and the picked paths.
     */
    override fun setViewModel(): MerchantViewModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(MerchantViewModel::class.java)
}
