/*
 * Keeps a downloaded APK in the app cache's "share" folder in step with what the server reports.
 * Three consumer classes react to session-store, session-helper and foreground-change events, and
 * each calls startDownload only while the shared companion flag is still unset. The request result
 * goes to ApkDownloadSubscriber, which deletes the stored file when the mission is closed, returns
 * early when the version and file already match, or else starts a FileDownloader task under a
 * temporary name. ApkDownloadListener then moves the finished file to getApkPath and records its
 * path and version in AppPreferences, which the next check reads.
 */
package com.lorrenia.starmaker.share.a

import android.content.Context
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.lorrenia.common.event.AppForegroundChangeEvent
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.activity.MainActivity
import com.lorrenia.starmaker.api.ApiManager
import com.lorrenia.starmaker.user.event.SessionHelper
import com.lorrenia.starmaker.user.event.SessionStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.io.File

class ApkInstaller {
    companion object ApkFileHelper {
        // set once the check has been started, so later events do not start it again.
        private var checked = false

        fun isChecked(): Boolean {
            return checked
        }

        fun markChecked() {
            checked = true
        }

        fun hasApkFile() =
                File(AppPreferences.shareApkFilePath).exists()

        fun startDownload(activity: MainActivity) {
            // The flag is set before the request goes out, so an event arriving while it is in
            // flight starts no second request; the flag is private and only ever set to true, so a
            // failed request is not retried in this process.
            markChecked()
            val subscriber = ApkDownloadSubscriber(activity)
            ApiManager.api.getMissionDownload()
                    .compose(RxUtils.getRetryTransformer())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber)
            activity.addDisposable(subscriber.disposable)
        }

        /**
         * Builds <cacheDir>/share/<name>.apk, where name is the last path segment of the saved
         * file name; for example, a saved "a/Install" gives .../share/Install.apk.
         */
        fun getApkPath(context: Context): String {
            return context.cacheDir.absolutePath + File.separator + "share" + File.separator + apkFileName() + ".apk"
        }

        private fun apkFileName(): String = File("${AppPreferences.shareApkFileName}").name

        /**
         * 订阅这个函数,只订阅请求一次,直到用户强制关闭 app.
         */
        class ProfileUpdateConsumer(private val activity: MainActivity) : Consumer<SessionStore> {
            override fun accept(o: SessionStore) {
                if(!ApkInstaller.isChecked()){
                    ApkInstaller.startDownload(activity)
                }
            }
        }

        class LoginConsumer(private val activity: MainActivity) : Consumer<SessionHelper> {

            override fun accept(o: SessionHelper) {
                if(!ApkInstaller.isChecked()){
                    ApkInstaller.startDownload(activity)
                }
            }
        }

        /**
         * 应用不在前台时检查活动下载.
         */
        class ConfigConsumer(private val activity: MainActivity) : Consumer<AppForegroundChangeEvent> {

            override fun accept(o: AppForegroundChangeEvent) {
                if(!ApkInstaller.isChecked() && !o.targetAppIsForeground){
                    ApkInstaller.startDownload(activity)
                }
            }
        }

        class ApkDownloadSubscriber(private val activity: MainActivity) : ApiObserver<MissionDownload>() {
            override fun onNetworkError() {

            }

            override fun onError(code: Int, msg: String?) {

            }

            override fun onFinish() {

            }

            /**
             * A null body returns here without touching stored state.
             */
            override fun onSuccess(missionDownload: MissionDownload?) {
                if (missionDownload == null) return
                // Only an explicit true counts as closed; null is treated as open.
                if (missionDownload.isClosed == true) {
                    if (ApkInstaller.hasApkFile()) {
                        File(AppPreferences.shareApkFilePath).delete()
                    }
                    return
                }
                // The download is skipped only when the saved version equals the server's and the
                // file at getApkPath exists, so a new version or a lost file both lead to a fresh
                // download.
                if (AppPreferences.shareApkVersion == missionDownload.version
                        && File(ApkInstaller.getApkPath(activity)).exists()) {
                    return
                }
                // The name is saved before the URL check below, so a response without a URL still
                // changes the name that getApkPath uses.
                AppPreferences.shareApkFileName = missionDownload.fileName ?: "Install_to_Earn_real_money"

                val context: Context = activity
                val url = missionDownload.downloadUrl ?: return
                // The trailing separator lets the temporary name be appended directly.
                val path = context.cacheDir.absolutePath + File.separator + "share" + File.separator
                // temporary file name made from the hash codes of both halves of the url
                val md5 = "${url.substring(0, url.length / 2).hashCode()}${url.substring(url.length / 2).hashCode()}"
                // The version is captured now and written to preferences only after the download
                // completes.
                val downloadListener = ApkDownloadListener(context, missionDownload.version)

                // Progress callbacks are switched off; the listener acts only on completion.
                FileDownloader.getImpl()
                        .create(url)
                        .setPath(path + md5)
                        .setCallbackProgressIgnored()
                        .setListener(downloadListener)
                        .start()
            }
        }

        class ApkDownloadListener(private val context: Context,
                                  private val version: String?) : FileDownloadSampleListener() {

            override fun completed(task: BaseDownloadTask?) {
                // A null task or a missing target file leaves the preferences unchanged.
                if (task == null) return
                if (!File(task.targetFilePath).exists()) return
                val file = AppPreferences.shareApkFilePath
                if (File(file).exists()) {
                    File(AppPreferences.shareApkFilePath).delete()
                }
                // The temporary file is moved to its final .apk name in the same folder; the path
                // and version are then saved so a later onSuccess can skip an identical download.
                File(task.targetFilePath).renameTo(File(ApkInstaller.getApkPath(context)))

                AppPreferences.shareApkFilePath = ApkInstaller.getApkPath(context)
                // A null version is stored as "0".
                AppPreferences.shareApkVersion = version ?: "0"
            }
        }
    }
}
