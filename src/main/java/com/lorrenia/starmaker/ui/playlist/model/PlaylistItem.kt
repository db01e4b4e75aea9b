/*
 * Groups an optional song, recording and user into one playlist entry that can be sent through a
 * Parcel. Any of the three fields may be null, and writeParcelable and readParcelable carry that
 * null across. The reader must follow the writer's song, recording, user order, and it loads each
 * nested object with that object's own class loader.
 */
package com.lorrenia.starmaker.ui.playlist.model

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.starmaker.user.model.UserModel

class PlaylistItem() : Parcelable {
    var song: SongBean? = null
    var recording: RecordingBean? = null
    var user: UserModel? = null

    constructor(parcel: Parcel) : this() {
        song = parcel.readParcelable(SongBean::class.java.classLoader)
        recording = parcel.readParcelable(RecordingBean::class.java.classLoader)
        user = parcel.readParcelable(UserModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(song, flags)
        parcel.writeParcelable(recording, flags)
        parcel.writeParcelable(user, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlaylistItem> {
        override fun createFromParcel(parcel: Parcel): PlaylistItem {
            return PlaylistItem(parcel)
        }

        override fun newArray(size: Int): Array<PlaylistItem?> {
            return arrayOfNulls(size)
        }
    }
}
