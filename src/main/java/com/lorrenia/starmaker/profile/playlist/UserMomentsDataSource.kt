package com.lorrenia.starmaker.profile.playlist

import com.lorrenia.starmaker.api.HttpClient
import com.lorrenia.starmaker.ui.playlist.model.PlaylistResponse
import io.reactivex.Observable

class UserMomentsDataSource(private val userId: String?) : BasePlaylistPresenter() {
    override val page: String
        get() = "profile"
    override val source: String
        get() = "profile"
    override val cacheKey: String
        get() = "profile_moment_user_$userId"
    override val dataObservable: Observable<PlaylistResponse>
        get() = HttpClient.api.profileMoment(userId)
}
