/*
 * Holds one playable feed item: its media and cover URLs, its source tweet and a mutable isShow
 * flag.
 */
package com.lorrenia.starmaker.ui.playlist.data

import com.lorrenia.starmaker.ui.playlist.model.TweetBean

data class VideoModel(val id: String?,
                      val media: String?,
                      val cover: String?,
                      val tweetBean: TweetBean?,
                      var isShow: Boolean = false) {

    companion object {

    }
}
