package com.lorrenia.starmaker.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * 描述：跳google play中间跳转页面
 */
class JackJumpActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any failure, such as ActivityNotFoundException when no store app is installed, is
        // swallowed. The activity always finishes.
        try {
            val fullUrl = intent.getStringExtra("key_full_url")
            val realUrl = fullUrl.replace("sm://market/", "market://")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(realUrl)
            intent.`package` = "com.android.vending"
            startActivity(intent)
        } catch (e: Exception) {
        }
        finish()
    }

}
