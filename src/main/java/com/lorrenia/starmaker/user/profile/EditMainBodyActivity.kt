/*
 * Screen with an editable text field pre-filled with the signature passed in the intent extra
 * profile_signature, and a toolbar whose back navigation closes the screen. Its presenter comes
 * from createPresenter, and the screen makes no calls on it.
 */
package com.lorrenia.starmaker.user.profile

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.user.AppResources

class EditMainBodyActivity : MvpActivity<EditMainBodyContract.View2, EditMainBodyContract.Presenter>(), EditMainBodyContract.View2 {

    override fun createPresenter(): EditMainBodyContract.Presenter = EditMainBodyPresenter()
    private val mToolbar: Toolbar by bindView(AppResources.Id.toolbar)
    private val mInput: EditText by bindView(AppResources.Id.edt_content)
    /**
     * Lazy, so the intent is read on first use inside onCreate; a missing extra gives null and the
     * field starts empty.
     */
    private val mStrSignature: String? by lazy { intent.getStringExtra("profile_signature") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.Layout2.user_activity_edit_main_body)
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener { finish() }
        mInput.setText(mStrSignature)
    }

}
