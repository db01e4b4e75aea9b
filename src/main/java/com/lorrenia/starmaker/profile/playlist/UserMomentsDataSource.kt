/*
 * Supplies the profile moments list to the shared playlist presenter. Feeds come from getUserFeeds
 * for the given user, and page and source are both "profile".
 */
package com.lorrenia.starmaker.profile.playlist

import com.lorrenia.starmaker.api.ApiManager
import com.lorrenia.starmaker.ui.playlist.model.PlaylistResponse
import io.reactivex.Observable

class UserMomentsDataSource(private val userId: String?) : BasePlaylistPresenter() {
    override fun getPage(): String =
        "profile"
    override fun getSource(): String =
        "profile"
    /**
     * The cache key is kept separate per user id. A null userId renders as "null" in the template,
     * so every null-id instance shares one cache key.
     */
    override fun getCacheKey(): String =
        "profile_moment_user_$userId"
    override fun getDataObservable(): Observable<PlaylistResponse> =
        ApiManager.api.getUserFeeds(userId)
}
