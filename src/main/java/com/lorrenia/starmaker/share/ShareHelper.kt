/*
 * Shows a share sheet for a title, text, link and image, sends the picked channel's share through
 * an intent, the Facebook share dialog or the clipboard, and can report the share to the server.
 * showShareDialog reads the per-channel records saved in AppPreferences, fills a fixed list of
 * twelve channel types, saves that list back, reverses it and narrows it through
 * buildShareChannels to the items the dialog shows. A ShareDialogListener keeps the ShareParams
 * and the optional task model. When the user picks an item, it calls shareToTarget and then one of
 * the two report methods. Each report method posts a TextHolder with its id on RxBus once the
 * server answers, and drops errors.
 */
package com.lorrenia.starmaker.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog as FacebookShareDialog
import com.horadrim.android.ftl.R
import com.lorrenia.framework.App
import com.lorrenia.framework.network.converter.ApiResponse
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.activity.CollectionUtils
import com.lorrenia.framework.utils.rx.BaseObserver
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.starmaker.api.ApiManager
import com.lorrenia.starmaker.common.AppPreferences
import com.lorrenia.starmaker.misc.TextHolder
import com.lorrenia.starmaker.share.a.ApkInstaller.ApkFileHelper
import com.lorrenia.starmaker.share.b.ShareConstants
import com.lorrenia.starmaker.share.b.ShareCountModel
import com.lorrenia.starmaker.share.b.ShareItemModel
import com.lorrenia.starmaker.share.b.ShareParams
import com.lorrenia.starmaker.share.b.SharePlatform
import com.lorrenia.starmaker.share.b.ShareRecordingResultModel as ShareRecordEntity
import com.lorrenia.starmaker.share.b.ShareSubscriberTaskModel
import com.lorrenia.starmaker.share.ui.ShareDialog
import com.lorrenia.starmaker.ui.playlist.model.CommentRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object ShareHelper {

    /**
     * Collects the records, builds the dialog and shows it. The listener is set on the dialog
     * before show() so that a pick made right away still reaches shareToTarget. By default withApk
     * is false and no report is sent.
     */
    fun showShareDialog(title: String?, content: String?, imageUrl: String?, link: String?, withApk: Boolean = false, shareTaskModel: ShareSubscriberTaskModel? = null) {
        val records = AppPreferences.getInstance().shareRecords
        // A missing record list becomes an empty list and null entries are dropped, so the lookups
        // below never see null.
        val records2 = records?.filterNotNull() ?: ArrayList()
        val allSharedParams = ArrayList<ShareCountModel>()

        // 按固定顺序收集各渠道的分享记录，没有记录的渠道用默认值补上
        (records2.firstOrNull { it.shareType == SharePlatform.TYPE_WHATSAPP.typeName } ?: ShareCountModel(SharePlatform.TYPE_WHATSAPP.typeName, 0)).let {
            // Only the first stored record of each type is kept. When saved at the end, duplicates
            // of a type are dropped, and so are stored types outside these twelve.
            allSharedParams.add(it)
        }
        (records2.firstOrNull { it.shareType == SharePlatform.TYPE_FACEBOOK.typeName } ?: ShareCountModel(SharePlatform.TYPE_FACEBOOK.typeName, 0)).let {
            allSharedParams.add(it)
        }
        (records2.firstOrNull { it.shareType == SharePlatform.TYPE_INSTAGRAM.typeName } ?: ShareCountModel(SharePlatform.TYPE_INSTAGRAM.typeName, 0)).let {
            allSharedParams.add(it)
        }
        (records2.firstOrNull { it.shareType == SharePlatform.TYPE_FACEBOOK_VIDEO.typeName } ?: ShareCountModel(SharePlatform.TYPE_FACEBOOK_VIDEO.typeName, 0)).let {
            allSharedParams.add(it)
        }
        (records2.firstOrNull { it.shareType == SharePlatform.TYPE_MESSENGER.typeName } ?: ShareCountModel(SharePlatform.TYPE_MESSENGER.typeName, 0)).let {
            allSharedParams.add(it)
        }
        (records2.firstOrNull { it.shareType == SharePlatform.TYPE_MESSAGE.typeName } ?: ShareCountModel(SharePlatform.TYPE_MESSAGE.typeName, 0)).let {
            allSharedParams.add(it)
        }
        (records2.firstOrNull { it.shareType == SharePlatform.TYPE_YOUTUBE.typeName } ?: ShareCountModel(SharePlatform.TYPE_YOUTUBE.typeName, 0)).let {
            allSharedParams.add(it)
        }
        (records2.firstOrNull { it.shareType == SharePlatform.TYPE_EMAIL.typeName } ?: ShareCountModel(SharePlatform.TYPE_EMAIL.typeName, 0)).let {
            allSharedParams.add(it)
        }
        (records2.firstOrNull { it.shareType == SharePlatform.TYPE_IN_APP.typeName } ?: ShareCountModel(SharePlatform.TYPE_IN_APP.typeName, -1)).let {
            allSharedParams.add(it)
        }
        (records2.firstOrNull { it.shareType == SharePlatform.TYPE_FRIEND.typeName } ?: ShareCountModel(SharePlatform.TYPE_FRIEND.typeName, -2)).let {
            allSharedParams.add(it)
        }
        (records2.firstOrNull { it.shareType == SharePlatform.TYPE_COPY_LINK.typeName } ?: ShareCountModel(SharePlatform.TYPE_COPY_LINK.typeName, -3)).let {
            allSharedParams.add(it)
        }
        (records2.firstOrNull { it.shareType == SharePlatform.TYPE_MORE.typeName } ?: ShareCountModel(SharePlatform.TYPE_MORE.typeName, -4)).let {
            allSharedParams.add(it)
        }

        // Saves the normalized list, so every later call finds an entry for each of the twelve
        // types.
        AppPreferences.getInstance().saveShareRecords(allSharedParams)

        // Reversing makes MORE the first entry and WHATSAPP the last. buildShareChannels keeps
        // this order, so the dialog lists more, copy link, Facebook, and then WhatsApp if it is
        // installed.
        allSharedParams.reverse()
        val shareChannels = buildShareChannels(allSharedParams)

        val shareParams = ShareParams(title = title, content = content, link = link, imageUrl = imageUrl, withApk = withApk)
        val listener = ShareDialogListener(shareParams, shareTaskModel)
        // Uses the application context when no activity is on top.
        val context: Context = StateManager.getInstance().topActivity ?: App.INSTANCE
        val dialog = ShareDialog(context, shareChannels, shareParams)
        dialog.shareDialog.setCanceledOnTouchOutside(true)
        dialog.shareListener = listener
        dialog.shareDialog.show()
        // Logs that the dialog was shown, after show() has been called.
        ShareLogger.logShareShow()
    }

    /**
     * 构建可用的分享渠道列表
     *
     */
    private fun buildShareChannels(sharedParams: MutableList<ShareCountModel>): MutableList<ShareItemModel> {
        // Only four of the twelve types make an item: WhatsApp, Facebook, copy link and more. The
        // other types match no branch and are skipped. Items keep the order of the input list.
        val allShareChannels = ArrayList<ShareItemModel>()
        sharedParams.forEach {
            when (it.shareType) {
                SharePlatform.TYPE_WHATSAPP.typeName -> {
                    // WhatsApp is offered only when the package named by R.string.lm is installed.
                    // The plain-text WhatsApp intent below targets the same package.
                    if (DeviceUtils3.isAppInstalled(AndroidUtils.getString2(R.string.lm))) {
                        allShareChannels.add(ShareItemModel(SharePlatform.TYPE_WHATSAPP.typeName,
                                R.drawable.gh,
                                R.drawable.jr,
                                SharePlatform.TYPE_WHATSAPP.channel))
                    }
                }
                SharePlatform.TYPE_FACEBOOK.typeName -> {
                    allShareChannels.add(ShareItemModel(SharePlatform.TYPE_FACEBOOK.typeName,
                            R.drawable.gf,
                            R.drawable.jp,
                            SharePlatform.TYPE_FACEBOOK.channel))
                }
                SharePlatform.TYPE_COPY_LINK.typeName -> {
                    // The copy-link item passes 0 where the other items pass a second drawable.
                    allShareChannels.add(ShareItemModel(SharePlatform.TYPE_COPY_LINK.typeName,
                            R.drawable.ge,
                            0,
                            SharePlatform.TYPE_COPY_LINK.channel))
                }
                SharePlatform.TYPE_MORE.typeName -> {
                    allShareChannels.add(ShareItemModel(SharePlatform.TYPE_MORE.typeName,
                            R.drawable.gg,
                            R.drawable.jq,
                            SharePlatform.TYPE_MORE.channel))
                }
            }
        }
        return allShareChannels
    }

    /**
     * Ties one dialog to its ShareParams and optional task model. A pick always shares first and
     * then may report.
     */
    class ShareDialogListener(private val shareParams: ShareParams, private val shareTaskModel: ShareSubscriberTaskModel?) : ShareDialog.ShareCallback {

        override fun onShareItemSelected(item: ShareItemModel) {
            // The share runs first, and the report below is sent even if shareToTarget returned
            // early because no usable activity was on top.
            shareToTarget(item.typeId, shareParams)
            shareTaskModel?.let {
                // Task type 3 reports a tweet share and type 1 reports a recording share. Any
                // other type, or a null model, sends no report. Null ids are sent as empty
                // strings.
                when (it.taskType) {
                    3 -> reportTweetShare(it.tweetId.orEmpty(), item.typeId, it.smType.orEmpty())
                    1 -> reportShareRecord(it.tweetId.orEmpty(), it.recordingId.orEmpty(), item.typeId)
                }
            }
        }
    }

    /**
     * 分享至目标渠道
     */
    fun shareToTarget(type: Int, shareParams: ShareParams) {
        val title = shareParams.title
        val content = shareParams.content
        val shareLink = shareParams.link

        // Returns without doing anything when no activity is on top. The next line also returns
        // when ActivityUtils reports that activity as unavailable.
        val topActivity = StateManager.getInstance().topActivity ?: return

        if (ActivityUtils.isActivityUnavailable(topActivity)) return
        // Only the WhatsApp, Facebook, copy-link and more channels act here. Any other type does
        // nothing.
        when (type) {
            SharePlatform.TYPE_WHATSAPP.channel -> {
                // Title and content are each followed by a newline, and the link comes last with
                // no newline. For example, title "A", content null and link "L" give "A\nL".
                val shareText = StringBuilder()
                title?.let { shareText.append(it).append("\n") }
                content?.let { shareText.append(it).append("\n") }
                shareLink?.let { shareText.append(it) }

                val filePath: List<String>? = shareParams.extra?.getStringArrayList("extra_key_files_path")
                // 多文件分享
                val multipleFiles = CollectionUtils.isEmpty(filePath)
                if (!multipleFiles) {
                    // 分享
                    val finalText = shareText.toString()
                    val files = filePath?.toMutableList()
                    if (!CollectionUtils.isEmpty(files)) {
                        // Turns the paths into files and then into URIs for the top activity on a
                        // computation thread. The consumer then sends the intent on the main
                        // thread. Errors go to IgnoreErrorConsumer, so a failure shows nothing.
                        Observable.fromCallable(ShareImageUtils.Companion.StringsToFilesCallable(files!!))
                                .map(ShareImageUtils.Companion.FilesToUrisMapper(topActivity))
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(ShareImageUtils.Companion.SendMultipleIntentConsumer(finalText, topActivity), ShareImageUtils.Companion.IgnoreErrorConsumer)
                    }
                } else if (shareParams.withApk && ApkFileHelper.hasApkFile()) {
                    // 携带apk分享
                    val finalText = shareText.toString()
                    val imageUrl = shareParams.imageUrl
                    if (!TextUtils.isEmpty(imageUrl)) {
                        // Resolves the share file from imageUrl off the main thread. The consumer
                        // then sends it together with the text, and errors are dropped.
                        Observable.fromCallable(ShareImageUtils.Companion.ResolveShareFileCallable(imageUrl!!))
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(ShareImageUtils.Companion.SendMultipleWithLogoConsumer(finalText, topActivity), ShareImageUtils.Companion.IgnoreErrorConsumer)
                    }
                } else if (!TextUtils.isEmpty(shareParams.imageUrl)) {
                    //带图分享
                    val finalText = shareText.toString()
                    val imageUrl1 = shareParams.imageUrl
                    if (!TextUtils.isEmpty(imageUrl1)) {
                        // Resolves the image from its URL on a computation thread. The consumer
                        // then sends an image intent with the text on the main thread.
                        Observable.fromCallable(ShareImageUtils.Companion.ResolveShareImageCallable(imageUrl1!!))
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(ShareImageUtils.Companion.SendImageIntentConsumer(finalText, topActivity), ShareImageUtils.Companion.IgnoreErrorConsumer)
                    }
                } else {
                    val finalText = shareText.toString()
                    // Sends plain text straight to the WhatsApp package. If startActivity throws,
                    // a formatted toast is shown instead of a crash.
                    val whatsappIntent = Intent()
                    whatsappIntent.action = Intent.ACTION_SEND
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, finalText)
                    whatsappIntent.type = "text/plain"
                    whatsappIntent.`package` = AndroidUtils.getString2(R.string.lm)
                    try {
                        topActivity.startActivity(whatsappIntent)
                    } catch (e: Exception) {
                        ToastUtils.showShortToast(AndroidUtils.getFormattedString(R.string.ld, AndroidUtils.getString2(R.string.s8)))
                    }
                }
            }
            SharePlatform.TYPE_FACEBOOK.channel -> {
                val hashTag = ""
                // This branch needs a non-null link, because the !! throws NullPointerException on
                // null. An empty link skips the dialog.
                if (!TextUtils.isEmpty(shareLink!!)) {
                    StringBuilder("shareLink: ").append(shareLink).append(" hashTag: ").append(hashTag)
                    val facebookShareDialog = FacebookShareDialog(topActivity)
                    // The share result callback is registered only when the top activity
                    // implements FacebookShareProvider. Otherwise the dialog opens with no
                    // callback.
                    if (topActivity is FacebookShareProvider) {
                        // 注册facebook分享回调
                        facebookShareDialog.registerCallback(topActivity.getCallbackManager(), topActivity.getShareCallback())
                    }
                    facebookShareDialog.show(ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(shareLink))
                            .setShareHashtag(ShareHashtag.Builder().setHashtag(hashTag).build())
                            .build())
                }
                return
            }
            // 复制链接
            SharePlatform.TYPE_COPY_LINK.channel -> {
                // Uses the title unless it is null or empty, and the content otherwise. For
                // example, title "", content "C" and link "L" copy "C\nL", while an empty title
                // and empty content copy just "L".
                if (title.isNullOrEmpty()) {
                    content
                } else {
                    title
                }.let {
                    // With an empty link, nothing is copied and no toast is shown. The clipboard
                    // label comes from ShareConstants.getShareDirName().
                    if (!TextUtils.isEmpty(shareLink)) {
                        if (it.isNullOrEmpty()) {
                            AndroidUtils.copyToClipboard(ShareConstants.getShareDirName(), String.format("%s", shareLink))
                        } else {
                            AndroidUtils.copyToClipboard(ShareConstants.getShareDirName(), String.format("%s\n%s", it, shareLink))
                        }
                        ToastUtils.showShortToast(AndroidUtils.getString2(R.string.mz))
                    }
                }
            }
            // Opens the system chooser with the same text as WhatsApp. EXTRA_TITLE carries the raw
            // title, which may be null.
            SharePlatform.TYPE_MORE.channel -> {
                val moreIntent = Intent(Intent.ACTION_SEND)
                moreIntent.type = "text/plain"
                val shareText = StringBuilder()
                title?.let { shareText.append(it).append("\n") }
                content?.let { shareText.append(it).append("\n") }
                shareLink?.let { shareText.append(it) }
                moreIntent.putExtra(Intent.EXTRA_TITLE, title)
                moreIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString())
                val shareIntent = Intent.createChooser(moreIntent, AndroidUtils.getString2(R.string.lh))
                // Adds FLAG_ACTIVITY_NEW_TASK to the chooser intent before it is started from the
                // top activity.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                topActivity.startActivity(shareIntent)
            }
        }
    }

    /*
     * 分享录音
     * */
    fun reportShareRecord(recordId: String, recordingId: String, shareType: Int) {
        // Sends only recordingId and the share type to the server. recordId is used only in the
        // RxBus event posted on success. No subscribeOn or observeOn is set, so the callbacks run
        // on whichever thread the API observable uses.
        ApiManager.api.shareToChannel(recordingId, shareType).subscribe(object : BaseObserver<ShareRecordEntity>() {
            override fun onComplete() {}

            override fun onNext(response: ShareRecordEntity) {
                // Subscribers watching for this id can react once the server confirms the share.
                RxBus.getInstance().post(TextHolder(recordId))
            }

            // Errors are dropped, so a failed report changes nothing on screen and the share
            // itself is not affected.
            override fun onError(t: Throwable) {}
        })
    }

    /**
     * 分享瞬间
     */
    fun reportTweetShare(tweetId: String, shareType: Int, tweetType: String) {
        // Puts the tweet id, its type and the share channel into a CommentRequest. The call runs
        // on the io scheduler and its result comes back on the main thread.
        val request = CommentRequest()
        request.tweetId = tweetId
        request.tweetType = tweetType
        request.channel = shareType
        ApiManager
                .api
                .shareSm(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ApiResponse>() {

                    override fun onComplete() {}

                    override fun onNext(response: ApiResponse) {
                        // The tweet id is posted on RxBus only after a successful response. Errors
                        // and completion are ignored.
                        RxBus.getInstance().post(TextHolder(tweetId))
                    }

                    override fun onError(t: Throwable) {}
                })
    }
}
