/*
 * Pairs a share type with its count.
 */
package com.lorrenia.starmaker.share.b

data class ShareCountModel(var shareType: String, var shareCount: Int) : Comparable<ShareCountModel> {

    /**
     * A larger count returns -1, so a sort puts 5 before 3; equal counts give 0.
     */
    override fun compareTo(other: ShareCountModel): Int {
        if (this.shareCount > other.shareCount)
            return -1
        else if (this.shareCount < other.shareCount)
            return 1
        return 0
    }
}
