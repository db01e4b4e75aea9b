/*
 * Runs the onboarding profile screen where the signed-in user sets a stage name, a gender and an
 * avatar before continuing, and closes at once if there is no current user. On start, register
 * info is fetched to prefill the form; when it fails or has no usable name, prefillStageName uses
 * the cached user or the account picker. Typing is debounced into a server availability check
 * whose result can show tappable suggestions. Tapping the avatar leads through the photo chooser
 * and onActivityResult into a square crop and an upload. Save needs a gender, asks once about a
 * missing avatar, submits through the presenter, refreshes the cached profile in the background
 * and finishes.
 */
package com.lorrenia.starmaker.user.guide

import android.accounts.AccountManager
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.AccountPicker
import com.jakewharton.rxbinding2.widget.RxTextView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.common.view.LoadingDialogHelper
import com.lorrenia.common.view.StarMakerButton
import com.lorrenia.common.view.dialog.ChoosePhotoDialog
import com.lorrenia.common.view.dialog.TextButtonDialogFragment
import com.lorrenia.config.AppFlavorConfig
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.network.converter.ApiResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.CollectionHelper
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.utils.activity.showAllowingStateLoss
import com.lorrenia.framework.utils.rx.EmptyObserver
import com.lorrenia.framework.utils.screen.KeyboardUtils
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.starmaker.user.R
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.adapter.SuggestNameAdapter.Model as SuggestNameModel
import com.lorrenia.starmaker.user.model.EditProfileModel
import com.lorrenia.starmaker.user.model.SuggestStageNameModel
import com.lorrenia.starmaker.user.model.UserModel
import com.lorrenia.starmaker.user.model.UserModelWrapper
import com.lorrenia.starmaker.user.model.UserProfileInfo
import com.lorrenia.starmaker.user.model.UserProfileWrapper
import com.lorrenia.starmaker.user.network.ApiClient
import com.lorrenia.starmaker.user.view.InputEditText
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * NUX流程中编辑个人资料Activity
 * <p>
 * 填写艺名、性别和头像，艺名输入后会检查是否可用并展示推荐名称
 */
class NuxInfoActivity : MvpActivity<NuxProfileContract.ProfileView, NuxProfileContract.ProfilePresenter>(), NuxProfileContract.ProfileView {

    /**
     * The same key is used as the category of every Analytics event this screen sends.
     */
    override fun getPage(): String {
        return "nux_edit_profile"
    }

    /**
     * The presenter backs every network call here: register info, name suggestions, avatar upload,
     * cropped-bitmap extraction and profile update.
     */
    override fun createPresenter(): NuxProfileContract.ProfilePresenter {
        return NuxProfilePresenterImpl()
    }

    /**
     * Assigned only inside onCreate when a current user exists; without one the activity finishes
     * before any callback that reads it is registered.
     */
    private lateinit var userModel: UserModel
    private val progressDialog by lazy {
        LoadingDialogHelper(this)
    }
    private val mToolbar: Toolbar by bindView(R.id.toolbar)
    private val mBtnLater: TextView by bindView(R.id.btn_later)
    private val mImgAvatar: CircleImageView by bindView(R.id.iv_avatar)
    private val mEdtStageName: InputEditText by bindView(R.id.et_stage_name)
    private val mContainer: LinearLayout by bindView(R.id.ll_nux_edit_profile)
    private val mBtnSave: StarMakerButton by bindView(R.id.tv_save)
    private val mLytSuggest: View by bindView(R.id.lyt_suggest)
    private val mRvSuggest: RecyclerView by bindView(R.id.rv_suggest)
    private val mLayoutAvatar: LinearLayout by bindView(R.id.ll_avatar)
    private val mRadioGender: RadioGroup by bindView(R.id.gender_radios_set)
    private val mRadioMale: RadioButton by bindView(R.id.gender_male)
    private val mRadioSecret: RadioButton by bindView(R.id.gender_secret)
    private val mRadioFeMale: RadioButton by bindView(R.id.gender_female)
    /**
     * Lazy, so the icon view is looked up from the name field on first use; onDestroy touches it
     * too, to clear its animation.
     */
    private val mCheckView: ImageView by lazy { mEdtStageName.getCheckView() }
    private val suggestNameAdapter by lazy { NuxLanguageAdapter() }
    /**
     * Holds the SuggestNameModel items of the last unavailable-name reply; the adapter is handed a
     * separate copy.
     */
    private val suggestList = ArrayList<Any>()
    /**
     * Filled only by the account picker result and sent with the profile; it stays empty when the
     * picker was not used or returned nothing.
     */
    private var email: String = ""
    /**
     * Written when the user chooses to take a photo and read back when the camera result arrives,
     * to build the URI that is cropped.
     */
    private var takePhotoPath: String = ""
    /**
     * -1 means no radio has been checked yet, which blocks saving; the radio listener replaces it
     * with 1, 2, 3 or 0.
     */
    private var gender: Int = -1
    private var avatarBitmap: Bitmap? = null
    /**
     * Set when a suggestion is tapped so that the debounced text event caused by filling that name
     * is swallowed instead of re-checking it; that event clears it again.
     */
    private var nameCheckSkipped = false
    /** True once the user has an avatar, either an existing one or a newly cropped one. */
    private var avatarChanged = false

    /**
     * Every listener and view setup sits inside the currentUser let block, so without a user
     * nothing is wired and the activity finishes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_nux_info)
        UserHelper.currentUser
            ?.let {
                userModel = it
                setSupportActionBar(mToolbar)
                mToolbar.navigationIcon = null
                // Walks the whole container tree so a touch on any non-input view hides the
                // keyboard.
                bindTouchToHideKeyboard(mContainer)
                mBtnSave.style = StarMakerButton.ButtonStyle.styleSolidAlt
                mEdtStageName.setWarningSticky(true)
                mEdtStageName.getWarningView().minLines = 2
                mEdtStageName.setInputMode(InputEditText.InputMode.getNameMode())
                // An existing avatar counts as one, so Save goes straight to the request instead
                // of opening the no-avatar dialog.
                if (userModel.avatar.isNullOrEmpty().not()) {
                    avatarChanged = true
                    GlideSdk.withFragment(this)
                        .load(userModel.avatar)
                        .dontAnimate()
                        .placeholder(R.drawable.icon_avatar)
                        .into(mImgAvatar)
                }
                if (AppFlavorConfig.isInitialized) {
                    mBtnLater.visibility = View.VISIBLE
                } else {
                    mBtnLater.visibility = View.GONE
                }
                mRvSuggest.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                mRvSuggest.adapter = suggestNameAdapter
                KeyboardUtils.hideKeyboard(this)
                // Runs on every edit, unlike the debounced server check, so an empty field
                // disables Save immediately with the empty-name warning.
                mEdtStageName.textChangeListener = object : InputEditText.TextChangeListener {
                    override fun onTextChange(text: String?) {
                        if (text.isNullOrEmpty().not()) {
                            mEdtStageName.warning = ""
                            mBtnSave.clickAble = true
                        } else {
                            mEdtStageName.warning = getString(R.string.user_warning_stage_name_empty)
                            mBtnSave.clickAble = false
                        }
                    }
                }
                mImgAvatar.setOnClickListener {
                    // The legacy storage permission is always denied from Android 13, and the
                    // chooser needs none there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        showPhotoDialog()
                        return@setOnClickListener
                    }
                    // requestEach emits one result per permission: granted opens the chooser, and
                    // a denial with no rationale to show opens system settings. A denial that
                    // still allows a rationale does nothing, so the user can tap again.
                    RxPermissions(this@NuxInfoActivity)
                        .requestEach("android.permission.READ_EXTERNAL_STORAGE")
                        .subscribe { permission ->
                            if (permission.granted) {
                                showPhotoDialog()
                            } else if (!permission.shouldShowRequestPermissionRationale) {
                                PermissionUtils.openSetting(this)
                            }
                        }
                }
                // Gender is checked before anything else; the avatar question comes only after a
                // gender is chosen.
                mBtnSave.listener = object : StarMakerButton.ClickListener {
                    override fun onClick(view: View) {
                        if (gender == -1) {
                            playGenderListAnimation()
                            ToastUtils.showShortToast(AndroidUtils.getString2(R.string.user_info_fill_tip))
                        } else {
                            val editProfileModel = EditProfileModel()
                            editProfileModel.stageName = mEdtStageName.text
                            editProfileModel.email = email
                            editProfileModel.gender = gender
                            //先把键盘隐藏
                            KeyboardUtils.hideKeyboard(this@NuxInfoActivity)
                            // With an avatar the profile is saved at once behind the progress
                            // dialog; otherwise showAvatarDialog decides whether to save without
                            // one.
                            if (avatarChanged) {
                                progressDialog.showDialog()
                                saveProfile(editProfileModel)
                            } else {
                                showAvatarDialog(editProfileModel)
                            }
                        }
                    }
                }
                suggestNameAdapter.listener = object : NuxLanguageAdapter.OnLanguageSelectListener {
                    override fun onItemSelected(stageName: String) {
                        // The flag must be set before the text changes, because that change
                        // produces the debounced event it is meant to swallow.
                        nameCheckSkipped = true
                        mEdtStageName.text = stageName
                        mCheckView.setImageDrawable(AndroidUtils.getDrawable2(R.drawable.icon_accpet))
                        mEdtStageName.tip = AndroidUtils.getString2(R.string.user_tip_stage_name_valid)
                        mBtnSave.clickAble = true
                        showSuggestPanel(false)
                        Analytics.sendEvent("nux_edit_profile", "click", "suggest_stage_name", source, null)
                    }
                }
                // With a 1000 ms debounce, typing several characters quickly yields a single check
                // one second after the last keystroke. debounce emits on a background scheduler,
                // which is why the result is moved back to the main thread before it touches
                // views.
                addDisposable(
                    RxTextView.textChangeEvents(mEdtStageName.inputEditText)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .debounce(1000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if (nameCheckSkipped) {
                                nameCheckSkipped = false
                                return@subscribe
                            }
                            // Empty text sends no request; the text listener above already shows
                            // the empty-name warning for it.
                            if (it.text().toString().isNotEmpty()) {
                                mEdtStageName.tip = getString(R.string.user_text_checking)
                                mRadioGender.visibility
                                mCheckView.visibility = View.GONE
                                mEdtStageName.showProgress = true
                                // The reply goes to stageNameCallback, whose onFinish hides the
                                // progress and shows the check icon again.
                                presenter.getNameSuggestions(it.text().toString())
                                    .subscribe(stageNameCallback)
                            }
                        })
                // The returned listener is kept in globalLayoutListener so onDestroy can detach
                // it.
                globalLayoutListener = KeyboardUtils.addKeyboardListener(this, object : KeyboardUtils.OnKeyboardStateListener {
                    override fun onKeyboardShown() {
                        // Moving the container up by the avatar block's height keeps the name
                        // field and the buttons visible above the keyboard; hiding it reverses the
                        // move.
                        slideContainer(0.0f, -mLayoutAvatar.height.toFloat())
                    }

                    override fun onKeyboardHidden() {
                        slideContainer(-mLayoutAvatar.height.toFloat(), 0.0f)
                    }
                })
                mRadioGender.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                        // The values sent to the server are male 1, female 2, secret 3, and 0 for
                        // any other id.
                        gender = when (checkedId) {
                            R.id.gender_male -> {
                                1
                            }
                            R.id.gender_female -> {
                                2
                            }
                            R.id.gender_secret -> {
                                3
                            }
                            else -> {
                                0
                            }
                        }
                        updateGenderViews(checkedId)
                    }
                })
                //拉取已注册的资料信息，用于预填表单
                presenter.getRegisterInfo().subscribe(suggestListCallback)
                addDisposable(suggestListCallback.disposable)
            }
            ?: finish()
    }

    /**
     * Picks the first usable source: an existing stage name that is not blank and does not start
     * with "RisingStar" in any case (so "risingstar42" is skipped), then the account picker if
     * Play Services are present, else an empty field. The empty check at the end runs right after
     * the picker is launched, before its result, so Save stays disabled until a name arrives.
     */
    private fun prefillStageName() {
        var stageName = ""
        if ((userModel.stageName.isNullOrBlank().not() && userModel.stageName?.startsWith("RisingStar", true) != true)) {
            stageName = userModel.stageName ?: ""
            mEdtStageName.text = stageName
        } else if (DeviceUtils3.isGooglePlayServicesAvailable()) {
            //如果是Google play，弹出界面显示用户google帐号，选择当前用户的邮箱帐号
            ToastUtils.showShortToast(getString(R.string.tip_account_pick))
            try {
                // Request code 107 is the one the 107 branch of onActivityResult handles to fill
                // email and the stage name.
                startActivityForResult(AccountPicker.newChooseAccountIntent(null, null, arrayOf("com.google"), false, null, null, null, null), 107)
            } catch (activityNotFoundException: ActivityNotFoundException) {

            }
        } else {
            mEdtStageName.text = stageName
        }
        if (mEdtStageName.text.isEmpty()) {
            mCheckView.setImageDrawable(AndroidUtils.getDrawable2(R.drawable.icon_warning))
            mBtnSave.clickAble = false
        }
    }

    /**
     * 绑定this里的touch键盘隐藏事件，EditText 自带touch键盘的弹出收起
     * StarMakerButton 自带touch事件监听
     * @param view
     */
    private fun bindTouchToHideKeyboard(view: View) {
        //EditText和StarMakerButton不添加touch监听
        if (view !is EditText && view !is StarMakerButton) {
            // Returning false leaves the touch unconsumed, so the view still gets its normal
            // handling after the keyboard is hidden.
            view.setOnTouchListener { _, _ ->
                KeyboardUtils.hideKeyboard(this)
                false
            }
        }
        //如果是ViewGroup，则遍历
        if (view is ViewGroup) {
            // Children are collected first and then recursed into, so nested groups are bound at
            // every depth.
            val childViews = (0 until view.childCount).map { view.getChildAt(it) }
            for (innerView in childViews) {
                bindTouchToHideKeyboard(innerView)
            }
        }
    }

    /**
     * Only RESULT_OK results are handled; a cancelled picker, camera or crop leaves the screen
     * unchanged. The gallery and camera branches both hand their image to the cropper, whose
     * result comes back through the 203 branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 裁剪结果
                203 -> {
                    //防止NPE
                    if (data == null) return
                    //截取
                    avatarBitmap = presenter.extractCroppedBitmap(data)
                    //显示头像
                    avatarBitmap?.let {
                        // The preview shows the cropped bitmap right away, without waiting for the
                        // upload reply.
                        mImgAvatar.setImageBitmap(it)
                        //保存头像
                        presenter.uploadAvatar(it).subscribe(saveAvatarCallback)
                        // Set as soon as the upload is subscribed, whatever saveAvatarCallback
                        // later reports.
                        avatarChanged = true
                    }
                }
                // 从相册选图
                1 -> {
                    //防止NPE
                    if (data == null) return
                    //弹出裁剪图片界面
                    if (data.data == null) {
                        return
                    }
                    // A fixed 1:1 ratio gives square crops to fit the circular avatar view;
                    // start(this) returns the crop to this activity.
                    CropImage.activity(data.data!!)
                            .setAspectRatio(1, 1)
                            .setFixAspectRatio(true)
                            .start(this)
                }
                // 拍照
                2 -> {
                    //防止NPE
                    val uri = FileUtils.getUriForPath(takePhotoPath) ?: return
                    //弹出裁剪图片界面
                    CropImage.activity(uri)
                            .setAspectRatio(1, 1)
                            .setFixAspectRatio(true)
                            .start(this)
                }
                107 -> {
                    // A missing intent or extra gives an empty name, which also clears email.
                    val name = data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                            ?: ""
                    email = name
                    // For an account name holding an '@', only the text before the first '@'
                    // becomes the stage name; setting it also starts the debounced availability
                    // check.
                    if (name.contains("@")) {
                        mEdtStageName.text = name.split("@")[0]
                    } else {
                        mEdtStageName.text = name
                    }
                }
            }
        }
    }

    /**
     * Non-null only between onCreate and onDestroy; it is nulled after removal.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    override fun onDestroy() {
        globalLayoutListener?.let {
            KeyboardUtils.removeKeyboardListener(this, it)
            globalLayoutListener = null
        }
        mCheckView.clearAnimation()
        super.onDestroy()
    }

    /**
     * Backgrounds follow each button's isChecked state, while text colour and icons follow
     * checkedId; an unknown id changes backgrounds only.
     */
    private fun updateGenderViews(checkedId: Int) {
        mRadioFeMale.background = if (mRadioFeMale.isChecked) AndroidUtils.getDrawable2(R.drawable.bg_gender_femal) else null
        mRadioMale.background = if (mRadioMale.isChecked) AndroidUtils.getDrawable2(R.drawable.bg_gender_male) else null
        mRadioSecret.background = if (mRadioSecret.isChecked) AndroidUtils.getDrawable2(R.drawable.bg_gender_secret) else null
        when {
            checkedId == R.id.gender_female -> {
                applyMaleStyle(false)
                applyFemaleStyle(true)
                applySecretStyle(false)
            }
            checkedId == R.id.gender_male -> {
                applyMaleStyle(true)
                applyFemaleStyle(false)
                applySecretStyle(false)
            }
            checkedId == R.id.gender_secret -> {
                applyMaleStyle(false)
                applyFemaleStyle(false)
                applySecretStyle(true)
            }
            else -> {
            }
        }
    }

    /**
     * Selected means white text and the highlighted icon; the end drawable is a divider in both
     * states.
     */
    private fun applyMaleStyle(selected: Boolean) {
        mRadioMale.setTextColor(AndroidUtils.getColor2(if (selected) R.color.white else R.color.black))
        mRadioMale.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (selected) AndroidUtils.getDrawable2(R.drawable.icon_cell_gender_male_hl) else AndroidUtils.getDrawable2(R.drawable.icon_cell_gender_male),
                null,
                AndroidUtils.getDrawable2(R.drawable.bg_gender_divider_),
                null
        )
    }

    /**
     * Unlike the other two buttons, no end divider is set here.
     */
    private fun applyFemaleStyle(selected: Boolean) {
        mRadioFeMale.setTextColor(AndroidUtils.getColor2(if (selected) R.color.white else R.color.black))
        mRadioFeMale.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (selected) AndroidUtils.getDrawable2(R.drawable.icon_cell_gender_female_hl) else AndroidUtils.getDrawable2(R.drawable.icon_cell_gender_female),
                null,
                null,
                null
        )
    }

    private fun applySecretStyle(selected: Boolean) {
        mRadioSecret.setTextColor(AndroidUtils.getColor2(if (selected) R.color.white else R.color.black))
        mRadioSecret.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (selected) AndroidUtils.getDrawable2(R.drawable.icon_cell_gender_secret_hl) else AndroidUtils.getDrawable2(R.drawable.icon_cell_gender_secret),
                null,
                AndroidUtils.getDrawable2(R.drawable.bg_gender_divider_),
                null
        )
    }

    /**
     * Used by the hint animation to flash all three buttons on and then off together.
     */
    private fun setAllGenderStyles(selected: Boolean) {
        applyMaleStyle(selected)
        applyFemaleStyle(selected)
        applySecretStyle(selected)
    }

    /**
     * takePhoto keeps the path ImageUtils returns, which the camera branch of onActivityResult
     * needs to find the picture.
     */
    private fun showPhotoDialog() {
        ChoosePhotoDialog(this,
                getString(R.string.change_my_profile_photo),
                object : ChoosePhotoDialog.PickListener {
                    override fun takePhoto() {
                        takePhotoPath = ImageUtils.takePhoto(this@NuxInfoActivity)
                    }

                    override fun chooseFromLibrary() {
                        ImageUtils.pickImage(this@NuxInfoActivity)
                    }
                })
    }


    /**
     * Called only while gender is -1, so turning every button back to unselected at 500 ms, after
     * lighting them all at 100 ms, restores the real state. The background must be an
     * AnimationDrawable, or the cast fails.
     */
    private fun playGenderListAnimation() {
        mRadioGender.background = AndroidUtils.getDrawable2(R.drawable.background_gender_list)
        val animationDrawable: AnimationDrawable = mRadioGender.background as AnimationDrawable
        mRadioGender.postDelayed({
            setAllGenderStyles(true)
        }, 100)
        mRadioGender.postDelayed({
            setAllGenderStyles(false)
        }, 500)
        animationDrawable.start()
    }

    /**
     * Every outcome except onFinish dismisses the progress dialog that both callers of saveProfile
     * show first.
     */
    private val saveProfileCallback: ApiObserver<Any> = object : ApiObserver<Any>() {

        override fun onNetworkError() {
            ToastUtils.showShortToast(getString(R.string.network_error))
            progressDialog.dismissDialog()
        }

        override fun onError(code: Int, error: String?) {
            when (code) {
                // The listed codes put the server message under the name field and disable Save
                // until the name is edited; any other code only shows a toast.
                102005, 102006, 102035 -> {
                    mEdtStageName.warning = error ?: getString(R.string.tip_unknown_error)
                    mBtnSave.clickAble = false
                }
                102030, 102032 -> {
                    mEdtStageName.warning = error ?: getString(R.string.tip_unknown_error)
                    mBtnSave.clickAble = false
                }
                else -> {
                    ToastUtils.showShortToast(error ?: getString(R.string.tip_unknown_error))
                }
            }
            progressDialog.dismissDialog()
            Analytics.sendEvent(
                "nux_edit_profile",
                "request",
                "save_profile",
                source,
                CollectionHelper.buildMap("result", String.format("failed: %s", code.toString())))
        }

        // The refresh runs on the io scheduler and is not awaited: ProfileUserConsumer receives
        // each fetched wrapper while the screen finishes at once. With an empty user id an error
        // Observable goes to the same EmptyObserver, so no request is made.
        override fun onSuccess(s: Any?) {
            // refresh the cached profile in the background
            val uid = userModel.userID
            val result: Observable<UserModelWrapper> =
                if (uid.isNullOrEmpty()) {
                    Observable.error(NullPointerException())
                } else {
                    ApiClient.API.getUserProfile(uid)
                        .doOnNext(UserHelper.ProfileUserConsumer)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                }
            result.subscribe(EmptyObserver())
            progressDialog.dismissDialog()
            finish()
            Analytics.sendEvent(
                "nux_edit_profile",
                "request",
                "save_profile",
                source,
                CollectionHelper.buildMap("result", "success"))
        }

        override fun onFinish() {
        }
    }

    /**
     * Only reports the upload result through toasts and analytics; it changes no form state.
     */
    private val saveAvatarCallback: ApiObserver<ApiResponse> = object : ApiObserver<ApiResponse>() {
        override fun onSuccess(model: ApiResponse) {
            Analytics.sendEvent(
                "nux_edit_profile",
                "request",
                "save_avatar",
                source,
                CollectionHelper.buildMap("result", "success"))
        }

        override fun onError(index: Int, error: String?) {
            ToastUtils.showShortToast(error ?: getString(R.string.failed_to_upload))
            Analytics.sendEvent(
                "nux_edit_profile",
                "request",
                "save_avatar",
                source,
                CollectionHelper.buildMap("result", String.format("failed: %s", index.toString())))
        }

        override fun onNetworkError() {
            ToastUtils.showShortToast(getString(R.string.network_error))
        }

        override fun onFinish() {}
    }

    /**
     * The disposable is registered so the request ends with the activity's disposables.
     */
    private fun saveProfile(model: EditProfileModel) {
        presenter.updateProfile(model).subscribe(saveProfileCallback)
        addDisposable(saveProfileCallback.disposable)
    }

    /**
     * Confirm only opens the photo chooser, so after picking an avatar the user has to press Save
     * again; close saves without an avatar. The dialog appears only while the activity and
     * fragment manager are alive, and showing it stops needShowNoAvatarDialog, adds one to
     * noAvatarDotShowCounts and records the time; otherwise a toast appears and nothing is saved.
     */
    private fun showAvatarDialog(model: EditProfileModel) {
        val dialog = TextButtonDialogFragment()
        dialog.title = getString(R.string.user_tip_avatar)
        dialog.buttonText = getString(R.string.user_text_add_avatar)
        dialog.iconRes = R.drawable.icon_camera_colorful
        dialog.listener = object : TextButtonDialogFragment.ButtonClickListener {
            override fun onConfirm() {
                dialog.dismiss()
                showPhotoDialog()
            }

            override fun onClose() {
                dialog.dismiss()
                progressDialog.showDialog()
                saveProfile(model)
            }
        }
        if (!ActivityUtils.isActivityUnavailable(this@NuxInfoActivity) && !supportFragmentManager.isDestroyed) {
            dialog.showAllowingStateLoss(supportFragmentManager, null)
            AppPreferences.needShowNoAvatarDialog = false
            AppPreferences.noAvatarDotShowCounts = AppPreferences.noAvatarDotShowCounts + 1
            AppPreferences.noAvatarDotShowTime = System.currentTimeMillis()
        } else {
            ToastUtils.showShortToast(getString(R.string.tip_unknown_error))
        }
    }

    /**
     * Shared by every name check, it drives the check icon, the tip or warning, the Save state and
     * the suggestion panel.
     */
    private val stageNameCallback = object : ApiObserver<SuggestStageNameModel>() {
        override fun onFinish() {
            mEdtStageName.showProgress = false
            mCheckView.visibility = View.VISIBLE
        }

        override fun onNetworkError() {
            ToastUtils.showShortToast(getString(R.string.network_error))
        }

        override fun onError(code: Int, error: String?) {
            // This code puts the server message under the field and disables Save; any other error
            // is only a toast.
            if (code == 102036) {
                mEdtStageName.warning = error ?: getString(R.string.user_warning_stage_name_empty)
                mBtnSave.clickAble = false
            } else {
                ToastUtils.showShortToast(error ?: getString(R.string.tip_unknown_error))
            }
        }

        override fun onSuccess(model: SuggestStageNameModel?) {
            mCheckView.clearAnimation()
            mCheckView.visibility = View.VISIBLE
            model ?: return
            // An available name enables Save and clears both the stored suggestions and the
            // adapter. An unavailable name with no suggestions changes nothing but the icon's
            // visibility.
            if (model.available == true) {
                mCheckView.setImageDrawable(AndroidUtils.getDrawable2(R.drawable.icon_accpet))
                mEdtStageName.tip = AndroidUtils.getString2(R.string.user_tip_stage_name_valid)
                mBtnSave.clickAble = true
                suggestList.clear()
                showSuggestPanel(false)
                suggestNameAdapter.updateData(ArrayList<Any>())
            } else {
                if (!model.suggestStageNames.isNullOrEmpty()) {
                    mCheckView.setImageDrawable(AndroidUtils.getDrawable2(R.drawable.icon_warning))
                    mEdtStageName.warning = model.suggestMessage ?: ""
                    mBtnSave.clickAble = false
                    //展示推荐名称
                    val temp = ArrayList<Any>()
                    suggestList.clear()
                    temp.clear()
                    model.suggestStageNames?.forEach {
                        suggestList.add(SuggestNameModel(it))
                    }
                    temp.addAll(suggestList)
                    showSuggestPanel(true)
                    suggestNameAdapter.updateData(temp)
                    Analytics.sendEvent("nux_edit_profile", "show", "suggest_stage_name", source, null)
                }
            }
        }

    }

    /**
     * Supplies the prefill data; only failures fall back to prefillStageName here, while
     * applyUserInfo makes its own fallbacks.
     */
    private val suggestListCallback = object : ApiObserver<UserProfileWrapper>() {
        override fun onError(code: Int, error: String?) {
            // fallback to existing stage-name prefill on failure
            prefillStageName()
        }

        override fun onNetworkError() {
            // fallback to existing stage-name prefill on network error
            prefillStageName()
        }

        override fun onFinish() {
        }

        // A null wrapper or a null user prefills nothing. Only the error paths fall back to
        // prefillStageName.
        override fun onSuccess(model: UserProfileWrapper?) {
            model?.user?.let {
                applyUserInfo(it)
            }
        }
    }

    /**
     * A non-empty portrait counts as an avatar for Save. A null or blank stage name falls back to
     * prefillStageName. Checking a radio fires the gender listener, which sets gender and styles;
     * a stored 3 or any other value is not restored, so the user has to pick again.
     */
    private fun applyUserInfo(user: UserProfileInfo) {
        user.portrait?.let {
            if (it.isNotEmpty()) {
                avatarChanged = true
                GlideSdk.withFragment(this)
                    .load(it)
                    .dontAnimate()
                    .placeholder(R.drawable.icon_avatar)
                    .into(mImgAvatar)
            }
        }
        user.stageName?.let {
            if (it.isNotBlank()) {
                mEdtStageName.text = it
            } else {
                prefillStageName()
            }
        } ?: prefillStageName()
        when (user.gender) {
            1 -> mRadioMale.isChecked = true
            2 -> mRadioFeMale.isChecked = true
            else -> {}
        }
    }

    /**
     * The entry animation plays only when the panel is shown; hiding it is immediate.
     */
    private fun showSuggestPanel(show: Boolean) {
        mLytSuggest.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            val top: Animation = AnimationUtils.loadAnimation(
                this@NuxInfoActivity,
                R.anim.suggest_tips_show_animation)
            mLytSuggest.startAnimation(top)
        }
    }

    /**
     * Animates translationY linearly over 200 ms without repeating; with a 300 px avatar block,
     * showing the keyboard moves the container from 0 to -300.
     */
    private fun slideContainer(start: Float, end: Float) {
        val objectAnimator = ObjectAnimator.ofFloat(mContainer, "translationY", start, end)
        objectAnimator.interpolator = LinearInterpolator()
        objectAnimator.duration = 200
        objectAnimator.repeatCount = 0
        objectAnimator.start()
    }
}
