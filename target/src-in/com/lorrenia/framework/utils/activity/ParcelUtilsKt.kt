package com.lorrenia.framework.utils.activity

import android.os.Parcel

fun Parcel.writeBoolean(flag: Boolean) {
    // Stored as one byte, 1 or 0, and it must be read back at the same position.
    writeByte((if (flag) 1 else 0).toByte())
}

fun Parcel.readBoolean(): Boolean {
    // Only the byte 1 reads as true; any other value reads as false.
    return this.readByte() == (1).toByte()
}
