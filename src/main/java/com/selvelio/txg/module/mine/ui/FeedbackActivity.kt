/*
 * Lets the user send written feedback and phone customer service. The title bar's right action
 * asks for the call permission at runtime, shows the service number in a dialog and then places
 * the call. The submit button sends the text through FeedbackViewModel.setFeedback, and
 * initViewModel handles the reply on feedbackLiveData. A text watcher keeps the submit button
 * enabled only while the field holds text.
 */
package com.selvelio.txg.module.mine.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.tbruyelle.rxpermissions2.RxPermissions
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.vm.FeedbackViewModel
import com.selvelio.txg.utils.ConfigManager

class FeedbackActivity : ViewModelActivity<FeedbackViewModel>() {

    override fun getLayoutResId(): Int = R.layout.activity_feedback

    override fun statusTitleBar(): View? = findViewById(R.id.titleFeedback)

    override fun initUI() {
        findViewById<TitleBar>(R.id.titleFeedback)
            .setRightClickListener(View.OnClickListener {
            // ACTION_CALL dials without further user input and needs CALL_PHONE, so the permission
            // is requested first; the callback gets true only when it is granted.
            RxPermissions(this).request(Manifest.permission.CALL_PHONE).subscribe {
                if (it) {
                    AlertDialog.Builder(this)
                        .setTitle("联系客服")
                        .setMessage(ConfigManager.getCustomerMobile())
                        .setPositiveButton("确定") { dialog, which ->
                            dialog.cancel()
                            // The number is read from ConfigManager again here, so the dialog text
                            // and the dialed number come from two separate calls.
                            val intent = Intent(Intent.ACTION_CALL)
                            val uri = Uri.parse("tel:${ConfigManager.getCustomerMobile()}")
                            intent.setData(uri)
                            startActivity(intent)
                        }
                        .setNegativeButton("取消") { dialog, which ->
                            dialog.cancel()
                        }
                        .show()
                } else {
                    // On refusal nothing is dialed, and the toast sends the user to system
                    // settings.
                    toast("请到设置中开启权限")
                }
            }
        })

        findViewById<TextView>(R.id.tvFeedBackSubmit).setOnClickListener {
            val etFeedBackContent = findViewById<EditText>(R.id.etFeedBackContent)
            val content = etFeedBackContent.text
            // The watcher below changes the button state only after an edit, so the click checks
            // the field itself. An empty field shows a toast and sends nothing.
            if (content.isNullOrEmpty()) {
                toast("请输入问题反馈内容")
                return@setOnClickListener
            }

            // The Editable is turned into a plain String, and the second argument is passed as
            // null.
            viewModel.setFeedback(content.toString(), null)
        }

        val etFeedBackContent = findViewById<EditText>(R.id.etFeedBackContent)
        etFeedBackContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // This runs after every edit. Deleting all the text disables submit, and typing one
            // character (length 1) enables it again.
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.tvFeedBackSubmit).apply {
                    isEnabled = s.isNotEmpty()
                }
            }
        })
    }

    override fun initViewModel() {
        viewModel.feedbackLiveData.observe(this, Observer {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    // A null response body on success does nothing.
                    it.response?.run {
                        val str = StringBuilder().append(msg ?: "")
                        // The message is toasted for any code. It is shown again in a dialog only
                        // when code equals 1.
                        toast(msg ?: "")
                        if (code == 1) {
                            AlertDialog.Builder(this@FeedbackActivity)
                                .setMessage(str.toString())
                                .setPositiveButton("确定") { dialog, which ->
                                    dialog.cancel()
                                    // Confirming the dialog clears the field, and the text watcher
                                    // then disables the submit button.
                                    findViewById<EditText>(R.id.etFeedBackContent).setText(Editable.Factory.getInstance().newEditable(""))
                                }
                                .show()
                        }
                    }
                }
                else -> toast(it.exception.toString())
            }
        })
    }

    override fun setViewModel(): FeedbackViewModel {
        // AndroidViewModelFactory with this activity as owner gives one FeedbackViewModel per
        // activity, which survives configuration changes.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
            FeedbackViewModel::class.java)
    }

    companion object {
        /**
         * Launches this screen from any activity without extras.
         */
        fun open(activity: Activity) {
            activity.startActivity(
                Intent(activity, FeedbackActivity::class.java)
            )
        }
    }
}
