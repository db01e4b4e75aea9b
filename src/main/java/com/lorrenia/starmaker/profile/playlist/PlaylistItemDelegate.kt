/*
 * Renders each VideoModel as a cover tile and, on tap, opens PlayListActivity with a feed request
 * built for that video. The first a method inflates the tile into a PlaylistViewHolder, and the
 * second binds a model into it. PlaylistViewHolder resolves the cover image and the clickable
 * container.
 */
package com.lorrenia.starmaker.profile.playlist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.horadrim.android.ftl.R
import com.quavarex.lego.d
import com.lorrenia.framework.network.ApiClientFactory
import com.lorrenia.framework.network.interceptor.UrlPlaceholderInterceptor
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.starmaker.ui.playlist.PlayListActivity
import com.lorrenia.starmaker.ui.playlist.data.VideoModel
import com.lorrenia.starmaker.ui.trendtabs.TabItemBean

internal class PlaylistItemDelegate(private val context: Context, private val listener: PlaylistItemDelegate.ItemListener? = null) : d<RecyclerView.ViewHolder, VideoModel>() {

    override fun a(parent: ViewGroup): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(this.context).inflate(R.layout.ch, parent, false)
        return PlaylistViewHolder(v)
    }

    override fun a(holder: RecyclerView.ViewHolder, model: VideoModel) {
        val vh = holder as PlaylistViewHolder
        val r = model as VideoModel
        // The same ratio is set on every bind, so each tile keeps one shape whatever item its view
        // was recycled from.
        vh.lytInner.aspectRatio = 1.375f
        GlideSdk.withView(vh.cover).load(r.cover).placeholder(R.drawable.p3).into(vh.cover)
        vh.lytInner.setOnClickListener {
            val context = it.context
            // The URL keeps its {flavor}, {language} and {density} placeholders until
            // replacePlaceholders fills them; a null tweetBean value is written into the query as
            // the text null by Kotlin string templates.
            val tabItemBean = TabItemBean("detail", UrlPlaceholderInterceptor.replacePlaceholders("${ApiClientFactory.getBaseUrl()}/api/v17/android/{flavor}/{language}/phone/{density}/sm/user/feeds?user_id=${r.tweetBean?.userId}&sm_id=${r.tweetBean?.tweetId}&created_on=${r.tweetBean?.createTime}"))
            val intent = Intent(context, PlayListActivity::class.java)
            // Starting from a non-activity context needs a new task
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The cast makes the call use the Parcelable overload of putExtra.
            intent.putExtra("trend_tabs", tabItemBean as Parcelable)
            context.startActivity(intent)
        }
    }


    interface ItemListener

    class PlaylistViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover by bindView<ImageView>(R.id.je)
        val lytInner by bindView<AspectFrameLayout>(R.id.kv)
    }
}
