package com.lorrenia.starmaker.setting

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.base.BasePageActivity
import com.lorrenia.framework.network.ApiClientFactory
import com.lorrenia.framework.prefs.AppPreferences
import okhttp3.HttpUrl

/**
 * Developer screen for the API server (opened from DevelopActivity's API server row). It edits the
 * TEST_URL override that ApiClientFactory.getBaseUrl prefers; an empty entry clears the override,
 * so the flavor's server applies again. The API client reads it when it is next built.
 */
class TestActivity1 : BasePageActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val title = TextView(this)
        title.text = "API服务器"
        val input = EditText(this)
        input.hint = ApiClientFactory.getBaseUrl()
        input.setText(AppPreferences.testUrl)
        val confirm = Button(this)
        confirm.text = "确定"
        confirm.setOnClickListener {
            val url = input.text.toString().trim()
            // The client takes only a parseable http(s) URL whose path ends in "/" as its base URL.
            val httpUrl = HttpUrl.parse(url)
            if (!TextUtils.isEmpty(url) && (httpUrl == null || httpUrl.pathSegments().last() != "")) {
                input.error = "baseUrl must end in /: $url"
            } else {
                AppPreferences.testUrl = url
                finish()
            }
        }
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(title)
        root.addView(input)
        root.addView(confirm)
        setContentView(root)
    }
}
