/*
 * Shows a guide of up to four banner images fetched from the server, then opens login. initData
 * requests the banners. The observer set up in initViewModel either builds the pager from the
 * result or, on failure or null data, goes straight to login. The previous and next buttons move
 * the ViewPager2 one page at a time, and the page callback shows the skip-to-login label only on
 * the fourth page. Each exit calls LoginActivity.open2Login and then finish, so the guide does not
 * stay behind login.
 */
package com.selvelio.txg.module.login.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.txg.R
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.module.login.vm.GuideViewModel

class GuideActivity : ViewModelActivity<GuideViewModel>() {

    override fun getLayoutResId(): Int = R.layout.activity_guide

    override fun initUI() {
        // The index is clamped at 0, so tapping previous on the first page leaves the pager where
        // it is.
        findViewById<ImageView>(R.id.tvGuidePrevious).setOnClickListener {
            findViewById<ViewPager2>(R.id.vpGuide).setCurrentItem(
                Math.max(
                    findViewById<ViewPager2>(
                        R.id.vpGuide
                    ).currentItem - 1, 0
                )
            )
        }
        findViewById<TextView>(R.id.tvGuideNext).setOnClickListener {
            // Pages 0 and 1 advance. Tapping next on page 2 or later, or on the last page when
            // there are fewer, opens login instead, so the tap never moves onto page 3.
            if (findViewById<ViewPager2>(R.id.vpGuide).currentItem < minOf(2, (findViewById<ViewPager2>(R.id.vpGuide).adapter?.itemCount ?: 3) - 1)) {
                // The index is capped at 3, the highest page the adapter can have; from page 1
                // this moves to page 2.
                findViewById<ViewPager2>(R.id.vpGuide).setCurrentItem(
                    Math.min(
                        findViewById<ViewPager2>(
                            R.id.vpGuide
                        ).currentItem + 1, 3
                    )
                )
            } else {
                LoginActivity.open2Login(this)
                finish()
            }
        }
        findViewById<ViewPager2>(R.id.vpGuide).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Index 3 is the fourth page, which exists only when at least four banners came
                // back.
                if (position == 3) {
                    findViewById<TextView>(R.id.tvGuideImmediately).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvGuideImmediately).visibility = View.GONE
                }
            }
        })
        findViewById<TextView>(R.id.tvGuideImmediately).setOnClickListener {
            LoginActivity.open2Login(this)
            finish()
        }
    }

    override fun setViewModel(): GuideViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(GuideViewModel::class.java)
    }

    override fun initViewModel() {
        viewModel.bannerLiveData.observe(this, {
            // Every emission goes to the base status handling before branching; statuses other
            // than SUCCESS or FAILURE stop here.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                val data = it.response?.data
                if (data == null) {
                    LoginActivity.open2Login(this)
                    finish()
                } else {
                    // The list is reversed in place before paging, so with banners a, b, c the
                    // pages show c, b, a.
                    data.reverse()
                    findViewById<ViewPager2>(R.id.vpGuide).adapter = object :
                        FragmentStateAdapter(this) {

                        override fun getItemCount(): Int {
                            // The page count is at most four and never more than the banners
                            // returned, so createFragment reads only entries that exist.
                            return minOf(4, data.size)
                        }

                        override fun createFragment(position: Int): Fragment {
                            // Each page gets only the image string of its banner, taken from the
                            // reversed list.
                            return (GuideFragment.newInstance(data[position].image))
                        }
                    }
                    // Child 0 is the pager's inner RecyclerView; the safe call skips the
                    // overscroll change if it is absent.
                    findViewById<ViewPager2>(R.id.vpGuide).getChildAt(0)
                        ?.overScrollMode =
                        View.OVER_SCROLL_NEVER
                }
            } else if (it.status == HttpResponseStatus.Status.FAILURE) {
                LoginActivity.open2Login(this)
                finish()
            }
        })
    }

    override fun initData() {
        // The result arrives asynchronously through bannerLiveData.
        viewModel.getBanner(CustomApplication.shopId.toString(), "3")
    }
}
