/*
 * Shows one licence image whose URL arrives through the intent. open stores the URL under the
 * LICENCE key and starts the screen. initData reads the URL back and loads it into the image view.
 */
package com.selvelio.txg.module.product.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.selvelio.lib.base.BaseActivity
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.utils.ImageUtils

class ProductLicenceActivity : BaseActivity() {
    override fun getLayoutResId(): Int = R.layout.activity_product_licence


    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleQualification)

    override fun initData() {
        // If the extra is absent, an empty URL is passed to the loader.
        ImageUtils.loadImageOrigin(this, findViewById<ImageView>(R.id.ivLicence), intent.getStringExtra(LICENCE) ?: "")
    }

    companion object {
        private const val LICENCE = "licence"
        fun open(activity: Activity, licence: String) {
            val intent = Intent(activity, ProductLicenceActivity::class.java).putExtra(LICENCE, licence)
            activity.startActivity(intent)
        }
    }

}
