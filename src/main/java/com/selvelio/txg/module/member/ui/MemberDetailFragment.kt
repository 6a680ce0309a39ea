/*
 * Shows a member card screen: the user's avatar and name, level, invite code, earnings, an
 * interest list, a progress bar and an HTML description in a web view. Entry points open related
 * activities, the level explanation popup and URL sharing. The ViewModel is taken from the
 * activity, so the card data in memberCardLiveData is shared with that activity's other users.
 * initData and onResume render that data only if it is already loaded when they run. The
 * interestExpand flag drives the interest list's layout, and scrolling fades in the title
 * background and shows a back-to-top button.
 */
package com.selvelio.txg.module.member.ui

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.member.adapter.InterestHorizontalAdapter
import com.selvelio.txg.module.member.entity.InterestEntity
import com.selvelio.txg.module.member.popup.LevelPopupWindow
import com.selvelio.txg.module.member.vm.MemberCardViewModel
import com.selvelio.txg.module.mine.ui.EditUserInfoActivity
import com.selvelio.txg.utils.ConfigManager
import com.selvelio.txg.utils.ImageUtils
import com.selvelio.txg.utils.ShareUtils
import com.selvelio.txg.utils.WebViewUtils
import com.selvelio.txg.utils.animate
import kotlinx.android.synthetic.main.fragment_member_detail.*

/**
 *@Desc 会员中心卡片
 */
class MemberDetailFragment : ViewModelFragment<MemberCardViewModel>() {

    override fun getLayoutResId(): Int = R.layout.fragment_member_detail

    // Scroll distance over which the title background goes from transparent to opaque. It stays 0
    // until the title's first layout pass.
    private var maxScrollHeight = 0

    private val horizontalAdapter = InterestHorizontalAdapter()

    // Built on first access, which is the WebViewUtils setup in initUI, using the fragment's
    // context at that time.
    private val webView by lazy { WebView(context) }

    override fun initUI() {
        tvMemberInvite.setOnClickListener {
            startActivity(Intent(requireContext(), MemberInviteActivity::class.java))
        }

        tvMemberOrderDetail.setOnClickListener {
            startActivity(Intent(requireContext(), MemberRebateActivity::class.java))
        }

        tvMemberEarnings.setOnClickListener {
            startActivity(Intent(requireContext(), MemberIncomeActivity::class.java))
        }

        tvMemberBalance.setOnClickListener {
            startActivity(Intent(requireContext(), TotalIncomeActivity::class.java))
        }

        tvMemberAward.setOnClickListener {
            startActivity(Intent(requireContext(), MemberCenterActivity::class.java))
        }

        btnWithDraw.setOnClickListener {
            // With CLEAR_TOP and SINGLE_TOP, an existing withdraw activity in the task is brought
            // forward with the activities above it cleared, rather than a second one being
            // stacked.
            startActivity(Intent(context, MemberWithdrawActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }

        tvLevelDesc.setOnClickListener {
            //点击显示等级说明弹窗
            viewModel.memberCardLiveData.value?.response?.data?.levelDesc.takeIf { !it.isNullOrEmpty() }?.run {
                val levelDesc = buildString {
                    this@run.forEach {
                        append("${it.name}:${it.explain}\n\n")
                    }
                    // The text ends in two newlines, and this removes only the first of them. For
                    // example, "A:x\n\n" has lastIndex 4, so delete(3, 4) leaves "A:x\n".
                    delete(lastIndex - 1, lastIndex)
                }
                LevelPopupWindow(requireContext())
                    .setLevelText(levelDesc).showPopupWindow()
            }
        }

        tvMemberInviteFriend.setOnClickListener {
            viewModel.memberCardLiveData.value?.response?.data?.apply {
                // Nothing is shared when shareUrl is null; a missing title or content is passed as
                // an empty string.
                shareUrl?.run {
                    ShareUtils.shareUrl2Friends(
                        requireContext(),
                        ConfigManager.getShareTitle() ?: "",
                        ConfigManager.getShareContent() ?: "",
                        null,
                        this,
                        true
                    )
                }
            }

        }

        titleMember.apply {
            setFragmentStatusBar()
            setRightClickListener {
                startActivity(Intent(requireContext(), MemberOrderListActivity::class.java))
            }
        }

        ivMemberAvatar.setOnClickListener {
            EditUserInfoActivity.start(requireActivity())
        }

        rvMemberInterest.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = horizontalAdapter
        }

        horizontalAdapter.setOnItemChildClickListener { _, view, _ ->
            when (view.id) {
                R.id.tvInterestFooter -> {
                    // Toggles the expanded state; a null value becomes false, which means
                    // collapsed.
                    viewModel.interestExpand.value = viewModel.interestExpand.value?.not() ?: false
                }
            }
        }

        WebViewUtils.initWebView(webView)
        WebViewUtils.addWebView2Container(webView, memberContainer)

        webView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorLight))

        titleMember.apply {
            viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Runs once, after the title is first measured, and then removes itself.
                    // Example: a screen width of 1080 and a title height of 200 give 880.
                    maxScrollHeight = ScreenUtil.getScreenWidth(requireContext()) - measuredHeight
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }

            })

        }

        scrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY <= maxScrollHeight) {
                // The alpha scales linearly with the scroll. With maxScrollHeight 880, scrollY 440
                // gives (440 / 880 * 255).toInt() = 127.
                val currentAlpha = (scrollY.toFloat() / maxScrollHeight.toFloat() * 255).toInt()

                titleMember.apply {
                    setBackgroundColor(Color.argb(currentAlpha, 0xef, 0xd6, 0xb8))
                }

            } else {
                // Past the fade range the background stays fully opaque in the same colour.
                titleMember.setBackgroundColor(Color.argb(255, 0xef, 0xd6, 0xb8))
            }

            // The back-to-top button appears only once the scroll offset passes 2000.
            ivMemberTop.visibility = when {
                scrollY > 2000 -> View.VISIBLE
                else -> View.GONE
            }

        }

        ivMemberTop.setOnClickListener {
            scrollView.smoothScrollTo(0,0)
        }

    }

    override fun initViewModel() {
        // Reloads the avatar and name from AccountManager whenever the subscription emits,
        // whatever value it carries.
        viewModel.userInfoChangeSubscribe().observe(viewLifecycleOwner, Observer {
            ImageUtils.loadCircleImage(this, ivMemberAvatar, AccountManager.avatar)
            tvMemberName.text = AccountManager.nickname
        })

        viewModel.userInfoLiveData.observe(viewLifecycleOwner, Observer {
            handlerResponseStatus(it.status, it.statusTip)

            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    // Only a successful response with user info updates the header; other statuses
                    // are only passed to handlerResponseStatus.
                    it.response?.data?.userInfo?.run {
                        ImageUtils.loadCircleImage(
                            this@MemberDetailFragment,
                            ivMemberAvatar, avatar
                        )
                        tvMemberName.text = nickname
                    }
                }
                else -> {}
            }
        })

        // Observed with the fragment itself as lifecycle owner, not viewLifecycleOwner as the
        // other observers use. It renders nothing while the card data has not loaded.
        viewModel.interestExpand.observe(this, Observer {
            viewModel.memberCardLiveData.value?.response?.data?.cardInfo?.apply {
                if (it) {
                    // Expanded: the card's interest groups are shown as they come.
                    horizontalAdapter.setNewData(this.interest)
                } else {
                    // Collapsed: every group's content is merged into a single item of type 0,
                    // followed by a footer item of type 1. The footer's tvInterestFooter click
                    // flips the flag back.
                    val interestList = mutableListOf<InterestEntity>()
                    val interestEntity = InterestEntity()
                    interestEntity.itemType = 0
                    this.interest.forEach { interests ->
                        interestEntity.content.addAll(interests.content)
                    }
                    interestList.add(interestEntity)

                    val footerEntity = InterestEntity()
                    footerEntity.itemType = 1
                    footerEntity.expand = false
                    interestList.add(footerEntity)

                    horizontalAdapter.setNewData(interestList)
                }
            }
        })
    }

    override fun initData() {
        // Setting the flag here triggers the observer above, so the collapsed list is drawn if
        // card data is already present.
        viewModel.interestExpand.value = false
        viewModel.userCenter()

        // Reads the card data only once, at this moment. If it has not loaded yet, these views are
        // left unfilled.
        viewModel.memberCardLiveData.value?.response?.data?.apply {
            tvMemberInviteCode.text = "邀请码:$inviteCode"

            tvMemberBalance.text = SpanUtil.setMoneySymbol(earnings.toString())

            ImageUtils.loadImage(this@MemberDetailFragment, ivMemberVip, levelImage ?: "")

            tvCurrentLevel.text = levelName

            tvNextLevel.text = nextLevelName

            // The web view is hidden when playDesc is null or empty, and HTML is loaded only when
            // playDesc is non-null.
            webView.visibility = if (cardInfo?.playDesc.isNullOrEmpty()) View.GONE else View.VISIBLE

            cardInfo?.playDesc?.run {
                WebViewUtils.loadFullScreenHtml(webView, this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.memberCardLiveData.value?.response?.data?.apply {
            // The progress view is animated only for a positive value, with 2000 passed as the
            // animation argument, and this repeats on each resume.
            progress?.let { value ->
                if (value.toInt() > 0) {
                    this@MemberDetailFragment.progress.animate(value.toInt(), 2000)
                }
            }
        }
    }

    override fun setViewModel(): MemberCardViewModel {

        // Scoped to the activity, so the same MemberCardViewModel instance outlives this
        // fragment's view and is shared with the activity's other fragments.
        return ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        ).get(
            MemberCardViewModel::class.java
        )

    }

    override fun onDestroy() {
        // The view is gone by now, so the web view is taken out of the container it was added to.
        (webView.parent as? ViewGroup)?.let {
            // Runs only if the web view still has a parent.
            WebViewUtils.removeWebView(webView, it)
        }
        super.onDestroy()
    }

}
