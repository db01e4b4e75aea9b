/*
 * Lets the user edit or add one education or career entry of a profile, chosen by the
 * "type_profile" extra, working on the list passed as "detail_info". onCreate picks the entry
 * whose infoId matches "detail_info_id", or a fresh model object when none matches. It fills the
 * two text fields and the from/to labels from that entry, then wires up the date pickers and Save.
 * Save checks that both fields have text; saveProfile then writes the edits into the list, wraps
 * the whole list in an EditProfileModel and passes it to the presenter. Leaving without a
 * successful save goes through the overridden finish, which asks for confirmation first.
 */
package com.lorrenia.starmaker.user.profile

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lorrenia.common.view.LoadingDialogHelper
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.user.R
import com.lorrenia.starmaker.user.model.EditProfileModel
import com.lorrenia.starmaker.user.view.InputEditText

class EditDetailInfoActivity : MvpActivity<EditProfileContract.View2, EditProfileContract.Presenter>(), EditProfileContract.View2 {
    /**
     * The activity is its own MVP view, and each call here builds a new EditProfilePresenter for
     * it.
     */
    override fun createPresenter(): EditProfileContract.Presenter {
        return EditProfilePresenter()
    }

    private val mToolbar: Toolbar by bindView(R.id.toolbar)
    private val mBtnSave: TextView by bindView(R.id.btn_save)
    private val mEdtPrimary: InputEditText by bindView(R.id.edt_primary)
    private val mEdtSecondary: InputEditText by bindView(R.id.edt_secondary)
    private val mTvFrom: TextView by bindView(R.id.tv_from)
    private val mTvTo: TextView by bindView(R.id.tv_to)
    private val mLayoutFrom: LinearLayout by bindView(R.id.layout_from)
    private val mLayoutTo: LinearLayout by bindView(R.id.layout_to)
    /**
     * Built lazily, so no loading dialog is created until the first save.
     */
    private val mSTProgress: LoadingDialogHelper by lazy { LoadingDialogHelper(this) }

    private val mType: String? by lazy { intent.getStringExtra("type_profile") }
    /**
     * -1 is the default when no id is passed, and saveProfile treats -1 as adding a new entry
     * rather than updating one.
     */
    private val mInfoID: Int by lazy { intent.getIntExtra("detail_info_id", -1) }
    /**
     * Both lists read the same "detail_info" extra, but only code in the matching mType branch
     * touches either, so the lazy delegate reads just the list that fits the type.
     */
    private val mEducationList by lazy { intent.getParcelableArrayListExtra<EducationInfoModel>("detail_info") }
    private val mCareerList by lazy { intent.getParcelableArrayListExtra<CareerInfoModel>("detail_info") }
    private var educationInfo: EducationInfoModel? = null
    private var careerInfo: CareerInfoModel? = null
    /**
     * Stays false until the user confirms leaving, and finish checks it; onSaveSuccess skips it by
     * calling super.finish directly.
     */
    private var allowFinish = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_edit_detail_info)
        setSupportActionBar(mToolbar)
        // The back arrow goes through the overridden finish, so it also shows the exit
        // confirmation.
        mToolbar.setNavigationOnClickListener { finish() }

        // If mType is neither value, both models stay null and every null-safe call below does
        // nothing; saveProfile then builds an EditProfileModel with neither list set.
        when (mType) {
            "education" -> {
                mEdtPrimary.hint = getString(R.string.user_info_concentrations)
                mEdtSecondary.hint = getString(R.string.user_info_school)
                // A new entry gets an empty model object here, so picked dates and typed text have
                // somewhere to go before Save.
                educationInfo = mEducationList.firstOrNull { it.infoId == mInfoID } ?: EducationInfoModel()
            }
            "career" -> {
                mEdtPrimary.hint = getString(R.string.user_info_position)
                mEdtSecondary.hint = getString(R.string.user_info_company)
                careerInfo = mCareerList.firstOrNull { it.infoId == mInfoID } ?: CareerInfoModel()
            }
        }

        // Only non-null fields overwrite the views, so a missing value leaves the hint set above
        // and the default label text.
        when (mType) {
            "education" -> {
                educationInfo?.concentrations?.let {
                    mEdtPrimary.text = it
                    mEdtPrimary.hint = getString(R.string.user_info_concentrations)
                }
                educationInfo?.school?.let {
                    mEdtSecondary.text = it
                    mEdtSecondary.hint = getString(R.string.user_info_school)
                }
                educationInfo?.startTime?.let { mTvFrom.text = formatTime(it) }
                educationInfo?.endTime?.let { mTvTo.text = formatTime(it) }
            }
            "career" -> {
                careerInfo?.careerPosition?.let {
                    mEdtPrimary.text = it
                    mEdtPrimary.hint = getString(R.string.user_info_position)
                }
                careerInfo?.careerCompany?.let {
                    mEdtSecondary.text = it
                    mEdtSecondary.hint = getString(R.string.user_info_company)
                }
                careerInfo?.startTime?.let { mTvFrom.text = formatTime(it) }
                careerInfo?.endTime?.let { mTvTo.text = formatTime(it) }
            }
        }

        mLayoutFrom.setOnClickListener {
            // A picked date goes straight into the model object and the label. Nothing is sent
            // until Save; a new entry gets its own model object in onCreate.
            val dialog = YearMonthPickerDialog(this)
            when (mType) {
                "education" -> {
                    educationInfo?.startTime?.let { dialog.setDate(it) }
                    dialog.listener = object : YearMonthPickerDialog.OnDateSelectedListener {
                        override fun onDateSelected(date: Int) {
                            educationInfo?.startTime = date.toString()
                            mTvFrom.text = formatTime(date.toString())
                        }
                    }
                }
                "career" -> {
                    careerInfo?.startTime?.let { dialog.setDate(it) }
                    dialog.listener = object : YearMonthPickerDialog.OnDateSelectedListener {
                        override fun onDateSelected(date: Int) {
                            careerInfo?.startTime = date.toString()
                            mTvFrom.text = formatTime(date.toString())
                        }
                    }
                }
            }
            dialog.show()
        }
        mLayoutTo.setOnClickListener {
            val dialog = YearMonthPickerDialog(this)
            when (mType) {
                "education" -> {
                    educationInfo?.endTime?.let { dialog.setDate(it) }
                    dialog.listener = object : YearMonthPickerDialog.OnDateSelectedListener {
                        override fun onDateSelected(date: Int) {
                            educationInfo?.endTime = date.toString()
                            mTvTo.text = formatTime(date.toString())
                        }
                    }
                }
                "career" -> {
                    careerInfo?.endTime?.let { dialog.setDate(it) }
                    dialog.listener = object : YearMonthPickerDialog.OnDateSelectedListener {
                        override fun onDateSelected(date: Int) {
                            careerInfo?.endTime = date.toString()
                            mTvTo.text = formatTime(date.toString())
                        }
                    }
                }
            }
            dialog.show()
        }

        mBtnSave.setOnClickListener {
            when {
                // Only one warning is set per tap: an empty secondary field is flagged only once
                // the primary field has text.
                mEdtPrimary.text.length == 0 -> mEdtPrimary.warning = getString(R.string.user_warning_empty)
                mEdtSecondary.text.length == 0 -> mEdtSecondary.warning = getString(R.string.user_warning_empty)
                else -> saveProfile()
            }
        }
    }

    /**
     * On the first call, allowFinish is false, so the dialog appears. OK sets the flag and calls
     * finish again, which now reaches super.finish. Cancel only closes the dialog and the activity
     * stays open.
     */
    override fun finish() {
        if (allowFinish) {
            super.finish()
        } else {
            AlertDialog.Builder(this).apply {
                setTitle(R.string.user_tip_exit_dialog_content)
                setPositiveButton(R.string.user_text_ok) { dialog, _ ->
                    dialog.dismiss()
                    allowFinish = true
                    finish()
                }
                setNegativeButton(R.string.user_text_cancel) { dialog, _ -> dialog.dismiss() }
                // When ActivityUtils.isActivityAvailable returns false, no dialog is shown and the
                // activity does not close.
                if (ActivityUtils.isActivityAvailable(this@EditDetailInfoActivity)) show()
            }
        }
    }

    // "0" means unknown, "1" means current, anything else is yyyyMM
    private fun formatTime(time: String): String {
        // For example, "202103" gives year "2021" and month "03", shown as "2021.03", while "0"
        // shows the unknown text.
        return when (time) {
            "0" -> getString(R.string.user_text_unknown)
            "1" -> getString(R.string.user_text_current)
            else -> {
                val year = time.substring(0, 4)
                val month = time.substring(4, 6)
                String.format("%s.%s", year, month)
            }
        }
    }

    /**
     * saveProfile turns the dialog on right before calling the presenter, and onSaveSuccess turns
     * it off.
     */
    override fun setSaving(saving: Boolean) {
        if (saving)
            mSTProgress.showDialog()
        else mSTProgress.dismissDialog()
    }

    /**
     * Calls super.finish directly so the exit confirmation is skipped, and RESULT_OK tells the
     * caller the entry was saved.
     */
    override fun onSaveSuccess() {
        setSaving(false)
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    /**
     * Builds the request from the whole list, so the presenter always gets every entry of the
     * chosen type, not only the edited one.
     */
    private fun saveProfile() {
        val model = EditProfileModel()
        when (mType) {
            "education" -> {
                educationInfo?.apply {
                    concentrations = mEdtPrimary.text
                    school = mEdtSecondary.text
                }
                // When onCreate found the id, educationInfo is that same list element, so these
                // lines write its values back onto itself. The visible effect is that a missing
                // start or end time becomes "0", which formatTime shows as unknown.
                if (-1 != mInfoID) {
                    mEducationList.firstOrNull { it.infoId == mInfoID }?.let {
                        it.concentrations = educationInfo?.concentrations
                        it.school = educationInfo?.school
                        it.startTime = educationInfo?.startTime ?: "0"
                        it.endTime = educationInfo?.endTime ?: "0"
                    }
                } else {
                    // A new entry is appended, so it goes out together with the existing ones.
                    mEducationList.add(educationInfo)
                }
                model.education = mEducationList
            }
            "career" -> {
                careerInfo?.apply {
                    careerPosition = mEdtPrimary.text
                    careerCompany = mEdtSecondary.text
                }
                // Same update-or-append rule as the education branch, applied to careerInfo and
                // mCareerList.
                if (-1 != mInfoID) {
                    mCareerList.firstOrNull { it.infoId == mInfoID }?.let {
                        it.careerPosition = careerInfo?.careerPosition
                        it.careerCompany = careerInfo?.careerCompany
                        it.startTime = careerInfo?.startTime ?: "0"
                        it.endTime = careerInfo?.endTime ?: "0"
                    }
                } else {
                    mCareerList.add(careerInfo)
                }
                model.career = mCareerList
            }
        }

        // The presenter is called and the loading dialog shown only when model.isEmpty() is false;
        // otherwise the tap does nothing visible.
        if (!model.isEmpty()) {
            setSaving(true)
            presenter.saveProfile(model)
        }
    }
}
