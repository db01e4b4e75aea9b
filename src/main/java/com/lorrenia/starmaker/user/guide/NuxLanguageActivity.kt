/*
 * Shows the onboarding language picker, tracks the chosen codes and moves on once the presenter
 * reports a save. The presenter loads languages when it is attached and calls onLanguagesLoaded.
 * The LanguageAdapter reports taps through onLanguageClicked, which saves at once, or through
 * onLanguageSelectChanged, which toggles the set and shows or hides the button container. The save
 * button hands the set to the presenter, and onSaveSuccess then stores the codes and routes to the
 * next screen.
 */
package com.lorrenia.starmaker.user.guide

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoAdapter
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.bridge.AppRouter
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.activity.CollectionUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.user.R
import com.lorrenia.starmaker.user.adapter.LanguageAdapter
import com.lorrenia.starmaker.user.animation.ListJoinUtils
import com.lorrenia.starmaker.user.animation.SlideAnimator
import com.lorrenia.starmaker.user.model.ProfileStepModel

class NuxLanguageActivity : MvpActivity<NuxLanguageContract.LanguageView, NuxLanguageContract.LanguagePresenter>(),
        LanguageAdapter.LanguageSelectListener,
        NuxLanguageContract.LanguageView {

    private val rccRecyclerRef: RecyclerView by bindView(R.id.rcc_recycler)
    private val titleRef: TextView by bindView(R.id.title)
    private val buttonContainerRef: FrameLayout by bindView(R.id.button_container)
    private var languageAdapter: LanguageAdapter? = null
    private val legoAdapter = LegoAdapter()
    /**
     * Chosen codes in order. The same list is handed to the adapter through setSelectedCodeList
     * and joined for analytics and preferences.
     */
    private val selectedLanguages = ArrayList<String>()
    /**
     * Read from the next_step extra; it decides which screen opens after a save.
     */
    private var nextStep: String? = null

    private lateinit var saveButton: View

    override fun createPresenter(): NuxLanguageContract.LanguagePresenter {
        return NuxLanguagePresenterImpl()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.user_activity_nux_language)
        saveButton = findViewById<View>(R.id.save_button)
        // Below Lollipop, the default button is hidden and a separate low-API button is shown; the
        // click listener below attaches to whichever view saveButton now holds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            saveButton.visibility = View.GONE
            saveButton = findViewById<View>(R.id.save_button_low)
            saveButton.visibility = View.VISIBLE
        }
        titleRef.text = AndroidUtils.getFormattedString(R.string.user_activity_language_title, AndroidUtils.getString2(R.string.app_name))
        languageAdapter = LanguageAdapter(this)
        legoAdapter.register(languageAdapter)
        intent?.apply {
            nextStep = getStringExtra("next_step")
        }
        saveButton.setOnClickListener {
            // A click with nothing selected is ignored.
            if (selectedLanguages.isNotEmpty()) {
                // 保存用户语言
                Analytics.trackEvent("nux_language_activity", "nux_language_apply", null,
                        mutableMapOf<String, Any>(
                                "type" to if (AppPreferences.isSupportMultiple) "multiple" else "single",
                                "language" to ListJoinUtils.joinCodes(selectedLanguages)
                        ))
                // saveLanguages calls onSaveSuccess synchronously, so routing and finish() have
                // already run when the next line writes the display names.
                presenter.saveLanguages(selectedLanguages)
                // 同步语言
                AppPreferences.settingContentLanguageShowName = ListJoinUtils.joinNames(presenter.filterLanguages(selectedLanguages))
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = AndroidUtils.getColor2(R.color.common_page_bg_f7)
        }
    }

    override fun onPostCreate(bundle: Bundle?) {
        super.onPostCreate(bundle)
    }

    /**
     * Runs during setContentView in onCreate, so the list has its adapter before any data arrives.
     */
    override fun onContentChanged() {
        rccRecyclerRef.adapter = legoAdapter
    }

    /**
     * Left empty, so the back button does nothing on this screen.
     */
    override fun onBackPressed() {
    }

    override fun onLanguagesLoaded(data: List<Any>, defaultSelectedList: ArrayList<String>) {
        // Defaults only arrive in multiple mode; they are preselected and the button container
        // slides in.
        if (!CollectionUtils.isEmpty(defaultSelectedList)) {
            selectedLanguages.addAll(defaultSelectedList)
            languageAdapter?.setSelectedCodeList(selectedLanguages)
            SlideAnimator.slideIn(buttonContainerRef)
        }
        legoAdapter.updateData(data)
    }

    override fun onSaveSuccess() {
        // Stores the chosen codes as one joined string before leaving the screen.
        AppPreferences.contentLanguageCode = ListJoinUtils.joinCodes(selectedLanguages)
        // Opens the friends step only when next_step matches the people-you-may-know step;
        // otherwise it goes to the main screen.
        if (nextStep == ProfileStepModel.StepInfo.getPeopleYouMayKnow()) {
            startActivity(Intent(this, NuxGuideFriendsActivity::class.java))
        } else {
            AppRouter.jumpToMain(this)
        }
        finish()
    }

    /**
     * Single-choice path: the tapped code is appended and saved at once, which routes away through
     * onSaveSuccess.
     */
    override fun onLanguageClicked(code: String?) {
        if (!code.isNullOrEmpty()) {
            Analytics.trackEvent("nux_language_activity", "nux_language_apply", null,
                    mutableMapOf<String, Any>(
                            "type" to if (AppPreferences.isSupportMultiple) "multiple" else "single",
                            "language" to code))
            selectedLanguages.add(code!!)
            presenter.saveLanguages(selectedLanguages)
        }
    }

    override fun onLanguageSelectChanged(isSelected: Boolean, code: String?) {
        if (!code.isNullOrEmpty()) {
            // A code is added only if absent and removed only if present, so repeated callbacks
            // never create duplicates.
            if (isSelected && !selectedLanguages.contains(code!!)) {
                selectedLanguages.add(code)
            }
            if (!isSelected && selectedLanguages.contains(code!!)) {
                selectedLanguages.remove(code)
            }
        }

        languageAdapter?.setSelectedCodeList(selectedLanguages)
        if (selectedLanguages.isEmpty()) {
            SlideAnimator.slideOut(buttonContainerRef)
        } else {
            // Slides in only on the change to exactly one selection while the container is hidden;
            // going from one code to two does not animate again.
            if (selectedLanguages.isNotEmpty() && selectedLanguages.size == 1 && buttonContainerRef.visibility != View.VISIBLE) {
                SlideAnimator.slideIn(buttonContainerRef)
            }
        }
    }

    override fun getPage(): String {
        return "nux_language"
    }

    companion object
}
