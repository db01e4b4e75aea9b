/*
 * Builds a developer settings screen that shows the current user ID, device ID, locale tag, API
 * base URL and GCM token, and offers switches that write debug flags straight into AppPreferences.
 * onCreate lays out the whole view tree in code with Anko. Each switch is wired to a stateless
 * singleton listener, so a change is stored the moment it is toggled, with no save step. The
 * stats-server row has two actions: its checkbox flips eventTrackDebug, and a tap on its title
 * opens a dialog whose confirm button stores the server address. The companion also holds
 * restartApp, which schedules SplashActivity through AlarmManager and then ends the process.
 */
package com.lorrenia.starmaker.setting

import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout

import com.horadrim.android.ftl.R
import com.lorrenia.common.view.TranslucentTopBar
import com.lorrenia.framework.base.BasePageActivity
import com.lorrenia.framework.network.ApiClientFactory
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.activity.setBackgroundColorID
import com.lorrenia.starmaker.activity.SplashActivity
import com.lorrenia.starmaker.user.UserHelper

import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class DevelopActivity : BasePageActivity() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        verticalLayout {

            lparams(matchParent, matchParent)
            orientation = LinearLayout.VERTICAL
            // Forces left-to-right layout, so the rows keep the same order whatever the locale's
            // text direction is.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            ankoView({ TranslucentTopBar(it) }, 0) {
                layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                toolbar {
                    title = "Develop"
                    setNavigationOnClickListener {
                        // The toolbar's navigation icon only closes this screen; no result is set.
                        finish()
                    }
                }.applyRecursively { }
            }
            scrollView {

                lparams(matchParent, matchParent)
                verticalLayout {
                    orientation = LinearLayout.VERTICAL
                    lparams(matchParent, wrapContent)
                    setBackgroundColorID(R.color.r7)
                    textView {
                        textSize = 12f
                        text = "测试信息"
                    }.lparams {
                        margin = dip(12)
                    }
                    ankoView({ SettingItemView(it) }, 0) {
                        title.text = "UserID"
                        // The value is made selectable so it can be copied by long-press.
                        content.text = "${UserHelper.userId}"
                        content.setTextIsSelectable(true)
                        "uid  =  ${UserHelper.userId}"
                    }
                    ankoView({ SettingItemView(it) }, 0) {
                        title.text = "DeviceId"
                        content.text = "${DeviceUtils3.getDeviceId()}"
                        content.setTextIsSelectable(true)
                        "deviceId  =  ${DeviceUtils3.getDeviceId()}"
                    }
                    ankoView({ SettingItemView(it) }, 0) {
                        title.text = "app_language"
                        content.text = "${DeviceUtils3.getLocaleTag()}"
                    }
                    textView {
                        textSize = 12f
                        text = "API服务器"
                    }.lparams {
                        margin = dip(12)
                    }
                    ankoView({ SettingItemView(it) }, 0) {
                        title.text = "API服务器"
                        content.text = ApiClientFactory.getBaseUrl()
                        // Tapping the row opens TestActivity1. The base URL shown here is read
                        // once in onCreate, so it does not refresh until the screen is rebuilt.
                        setOnClickListener {
                            startActivity<TestActivity1>()
                        }
                    }
                    ankoView({ SettingItemView(it) }, 0) {
                        title.text = "Bugly Debug"
                        checkbox.visibility = View.VISIBLE
                        // The checkbox is seeded from the stored flag before the listener is
                        // attached, so setting its initial state does not write the preference
                        // back.
                        checkbox.isChecked = AppPreferences.buglyDebug
                        checkbox.setOnCheckedChangeListener(BuglyDebugListener)
                    }
                    textView {
                        textSize = 12f
                        text = "测试入口"
                    }.lparams {
                        margin = dip(12)
                    }
                    ankoView({ SettingItemView(it) }, 0) {
                        title.text = "web js enable"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences.webJsEnable
                        checkbox.setOnCheckedChangeListener(WebJsSwitchListener)
                    }
                    ankoView({ SettingItemView(it) }, 0) {
                        title.text = "测试打点服务器"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences.eventTrackDebug
                        checkbox.setOnCheckedChangeListener(StatsServerSwitchListener)
                        // The title and the checkbox of this row act separately. Ticking the box
                        // changes only eventTrackDebug, and the address is edited only through
                        // this dialog.
                        title.setOnClickListener {
                            showServerAddressDialog(this@DevelopActivity)
                        }
                    }
                    textView {
                        textSize = 12f
                        text = "GCM Token"
                    }.lparams {
                        margin = dip(12)
                    }
                    ankoView({ SettingItemView(it) }, 0) {
                        // The token itself is shown in the title slot, and the content slot is
                        // left untouched.
                        title.text = AppPreferences.gcmToken
                        title.setTextIsSelectable(true)
                    }.lparams {
                        margin = dip(10)
                    }
                }
            }
            setBackgroundColorID(R.color.r7)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // data may be null, for example when the started activity returns without an intent; then
        // chooseTopic is null too.
        var chooseTopic = data?.getStringExtra("choose_topic")
        "返回来了：${data?.extras.toString()}<------->" + " $requestCode <----> $chooseTopic"
        if (resultCode == 10001) {
            when (resultCode) {
                Activity.RESULT_OK -> "我选择了一个牛逼的Topic：" + (data?.getStringExtra("choose_topic")
                    ?: null)
            }
        }
    }

    /**
     * Stateless objects, so one instance can serve every checkbox. Each writes the new checked
     * state to its preference on every toggle.
     */
    private object BuglyDebugListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppPreferences.buglyDebug = isChecked
        }
    }

    private object WebJsSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppPreferences.webJsEnable = isChecked
        }
    }

    private object StatsServerSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppPreferences.eventTrackDebug = isChecked
        }
    }

    companion object {
        /**
         * Prefills the field with the stored address only when one exists; otherwise the hint
         * shows the expected host:port form.
         */
        private fun showServerAddressDialog(activity: DevelopActivity) {
            val editText = EditText(activity)
            editText.hint = "如:192.168.0.83:8080"
            if (!TextUtils.isEmpty(AppPreferences.eventTestTrackUrl)) {
                editText.setText(AppPreferences.eventTestTrackUrl)
            }
            // The negative button has a null listener, so it only dismisses the dialog and leaves
            // the stored address unchanged.
            AlertDialog.Builder(activity).setTitle("输入打点服务器地址").setView(editText)
                .setPositiveButton("确定", ServerAddressListener(editText))
                .setNegativeButton("取消", null).show()
        }

        /**
         * Relaunches the app by scheduling SplashActivity about 1000 ms from now and then killing
         * the current process.
         */
        fun restartApp(act: Activity) {
            val intent = Intent(act, SplashActivity::class.java)
            val pendingIntent =
                PendingIntent.getActivity(act, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
            // The cast result is dereferenced with !!, so a null system service would throw here,
            // before the activity is finished.
            val alarmManager = act.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            alarmManager!!.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent)
            act.finish()
            // killProcess ends this process. System.exit is called afterwards as a second way to
            // stop the JVM if execution continues.
            Process.killProcess(Process.myPid())
            System.exit(0)
        }
    }

    /**
     * Alert dialog listeners
     */
    private class ServerAddressListener(private val editText: EditText) :
        DialogInterface.OnClickListener {
        /**
         * Empty input is ignored rather than saved, so this dialog cannot clear a previously
         * stored address. The text is stored exactly as typed, without trimming or format checks.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {
            if (!TextUtils.isEmpty(editText.text)) {
                //host
                AppPreferences.eventTestTrackUrl = editText.text.toString()
            }
        }
    }
}
