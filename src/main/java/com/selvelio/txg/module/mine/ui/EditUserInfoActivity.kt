/*
 * Shows the signed-in user's profile and lets them edit the avatar, nickname, birthday, gender and
 * area, saving each change through the view model. initData stores the fetched record in
 * viewModel.userInfo and fills the views from it. Each popup or picker changes that shared record
 * and then calls editUserInfo with the record's avatar. initViewModel watches the edit result,
 * posts UserInfoChangeEvent and redraws the views from the record. An avatar change goes through
 * the storage permission, the gallery, an upload, and then editUserInfo with the uploaded url.
 */
package com.selvelio.txg.module.mine.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.contrarywind.interfaces.IPickerViewData
import com.zhihu.matisse.Matisse
import com.selvelio.lib.base.UserInfoChangeEvent
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.RxBus
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.home.popup.SelectedGenderDialog
import com.selvelio.txg.module.mine.popup.ChangeUserNamePopupWindow
import com.selvelio.txg.module.mine.vm.MineViewModel
import com.selvelio.txg.utils.ImageUtils
import com.selvelio.txg.utils.MatisseUtils
import kotlinx.android.synthetic.main.activity_edit_user.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class EditUserInfoActivity : ViewModelActivity<MineViewModel>() {

    /**
     * The provider is scoped to this activity, so the same MineViewModel, and with it userInfo, is
     * kept while the activity lives.
     */
    override fun setViewModel(): MineViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(MineViewModel::class.java)
    }

    override fun statusTitleBar(): View? {
        return findViewById<TitleBar>(R.id.titleUserInfo)
    }

    private val layoutResId = R.layout.activity_edit_user

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, EditUserInfoActivity::class.java))
        }
    }

    /** 修改名字 **/
    private val nickNamePopupWindow: ChangeUserNamePopupWindow by lazy {
        // The callback gets the new nickname and writes it into the shared record. It then sends
        // the edit with the current avatar, or an empty string when no record has been loaded yet.
        ChangeUserNamePopupWindow(this) {
            nickNamePopupWindow.dismiss()
            viewModel.userInfo?.nickname = it

            viewModel.editUserInfo(AccountManager.token, viewModel.userInfo?.avatar ?: "")
        }
    }

    /** 日期选择 **/
    private val datePicker: TimePickerView by lazy {
        // The listener refers to datePicker itself; this works because it only fires after build()
        // has returned and the lazy value has been stored.
        TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            datePicker.dismiss()
            // A chosen date is stored as text, for example 5 March 1990 becomes "1990-03-05". This
            // is the same pattern the birthday click handler parses back.
            viewModel.userInfo?.birthday = datePatten.format(date)

            // 开始修改用户信息
            viewModel.editUserInfo(AccountManager.token, viewModel.userInfo?.avatar ?: "")

        }).apply {
            // Only year, month and day columns are shown; the hour, minute and second columns are
            // hidden.
            setType(booleanArrayOf(true, true, true, false, false, false))
            setTitleText(getString(R.string.birthday))
        }.build()
    }

    /** 性别选择 **/
    private val genderPopupWindow: SelectedGenderDialog by lazy {
        SelectedGenderDialog(this) {
            genderPopupWindow.dismiss()
            // True is stored as "男" and false as "女", and that stored string is what tvUserGender
            // later shows.
            viewModel.userInfo?.gender = if (it) "男" else "女"
            viewModel.editUserInfo(AccountManager.token, viewModel.userInfo?.avatar ?: "")
        }
    }

    /**
     * This is declared after the lazy pickers, but it is set during construction, before any lazy
     * body can run on a click.
     */
    private val datePatten = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /** 选择地区 **/
    private val areaOption: OptionsPickerView<IPickerViewData> by lazy {
        // The three indices point into viewModel.provinceList in the same order as the
        // provinceUIData lists given to setPicker. For example, (2, 0, 1) picks
        // provinceList[2].cityList[0].areaList[1]. Nothing is sent when the province list or the
        // user record is null.
        OptionsPickerBuilder(this, OnOptionsSelectListener { option1, option2, option3, _ ->
            viewModel.provinceList?.let { provinceList ->
                viewModel.userInfo?.let { info ->
                    val firstAddress = provinceList[option1]
                    val secondAddress = firstAddress.cityList[option2]
                    val thirdAddress = secondAddress.areaList[option3]

                    info.let {
                        it.province = firstAddress.provinceId
                        it.city = secondAddress.cityId
                        it.district = thirdAddress.id
                        // The display area joins the three names with no separator.
                        it.area = firstAddress.provinceName + secondAddress.cityName + thirdAddress.areaName
                    }

                    viewModel.editUserInfo(AccountManager.token, viewModel.userInfo?.avatar ?: "")
                }

            }
        }).build()
    }

    /** 选择图片请求码 **/
    private val requestCodeGallery = 1020

    override fun initUI() {

        ivUserAvatar.setOnClickListener {
            // The first lambda runs when the permission is granted and opens the gallery. The
            // second runs on denial and only shows a toast.
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, {

                selectPicture()

            }, {

                toast(getString(R.string.read_permission_deny))
            })
        }

        tvUserNickname.setOnClickListener {
            nickNamePopupWindow.showPopupWindow()
            // The popup is shown first and then prefilled with the nickname currently on screen.
            nickNamePopupWindow.setOriginNickname(tvUserNickname.text.toString())
        }

        tvUserBirthday.setOnClickListener {
            val birthdayText = tvUserBirthday.text
            // An empty birthday opens the picker at its default date. Otherwise the text is parsed
            // with datePatten so the picker starts on the saved birthday.
            if (birthdayText.isNotEmpty()) {

                val parse = datePatten.parse(birthdayText.toString())
                parse?.let {
                    val calendar = Calendar.getInstance()
                    calendar.time = it
                    datePicker.setDate(calendar)
                    datePicker.show()
                }

            } else {
                datePicker.show()
            }

        }

        tvUserGender.setOnClickListener { genderPopupWindow.showPopupWindow() }

        tvUserArea.setOnClickListener {
            // The picker data is set again on every click, so province data loaded after startup
            // is picked up. Before that it passes nulls.
            areaOption.setPicker(
                viewModel.provinceUIData?.provinceUIList,
                viewModel.provinceUIData?.cityUIList,
                viewModel.provinceUIData?.areaUIList
            )
            areaOption.show()

        }
    }

    override fun initData() {
        // 加载数据
        viewModel.getProvinceFromAssets()

        // 获取用户信息
        val userCenter = viewModel.userCenter(AccountManager.token)
        // If userCenter hands back a LiveData that already has an observer, no second observer is
        // added, so the views are not filled twice.
        if (!userCenter.hasObservers()) {
            userCenter.observe(this, Observer {
                // Every status is passed to the shared handler, but the record and views change
                // only on SUCCESS with a non-null userInfo.
                handlerResponseStatus(it.status, it.statusTip)
                if (it.status == HttpResponseStatus.Status.SUCCESS) {
                    it.response?.data?.userInfo?.let { userInfo ->
                        viewModel.userInfo = userInfo
                        ImageUtils.loadCircleImage(this, ivUserAvatar, userInfo.avatar)
                        tvUserNickname.text = userInfo.nickname
                        tvUserBirthday.text = userInfo.birthday
                        tvUserGender.text = userInfo.gender
                        tvUserArea.text = userInfo.area
                        tvUserVipLimit.text = userInfo.memberDate
                        tvUserVipGrade.text = userInfo.userCard.name
                    }
                }
            })
        }
    }

    override fun initViewModel() {

        // This one observer handles every edit (nickname, birthday, gender, area and avatar), so
        // each successful save redraws all fields from the changed record.
        viewModel.editUserInfoLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it?.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.let { response ->
                    RxBus.post(UserInfoChangeEvent())

                    viewModel.userInfo?.let { info ->
                        if (!response.userAvatar.isNullOrEmpty()) {
                            info.avatar = response.userAvatar ?: ""
                        }
                        ImageUtils.loadCircleImage(this, ivUserAvatar, info.avatar)
                        tvUserNickname.text = info.nickname
                        tvUserBirthday.text = info.birthday
                        tvUserGender.text = info.gender
                        tvUserArea.text = info.area
                        tvUserVipLimit.text = info.memberDate
                        tvUserVipGrade.text = info.userCard.name
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled gallery or any other request code is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == requestCodeGallery) {
            val paths = Matisse.obtainPathResult(data)
            if (!paths.isNullOrEmpty()) {
                // Only the first selected path is uploaded.
                paths[0]?.let { path ->
                    val uploadFile = viewModel.uploadAvatar(path)
                    // When uploadAvatar returns null nothing happens. When the returned LiveData
                    // already has an observer, no second one is added.
                    if (uploadFile != null && !uploadFile.hasObservers()) {
                        uploadFile.observe(this, Observer {
                            handlerResponseStatus(it.status, it.statusTip)
                            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                                it.response?.data?.let {
                                    // The uploaded file's url goes in as the avatar, so the result
                                    // reaches the observer in initViewModel.
                                    viewModel.editUserInfo(AccountManager.token, it.url, true)
                                }

                            }
                        })
                    }
                }
            }
        }
    }

    private fun selectPicture() {
        // The selection comes back through onActivityResult under requestCodeGallery.
        MatisseUtils.selectPicture(this, requestCodeGallery)
    }
}
