package com.lorrenia.framework.log.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.framework.log.source.LogSource;

/**
 * 点击打点
 */

public class LogRecordBean implements Parcelable {

    private String page;
    private String source;
    private int position;

    public LogRecordBean(String page, String source, int position) {
        this.page = page;
        this.source = source;
        this.position = position;
    }

    public String getPage() {
        return page;
    }

    public String getSource() {
        return source;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Defaults position to 0. logSource must not be null, and its page and source are read once,
     * at call time.
     */
    public static LogRecordBean obtain(LogSource logSource) {

        return obtain(logSource, 0);
    }

    public static LogRecordBean obtain(LogSource logSource, int positon) {

        return obtain(logSource.getPage(), logSource.getSource(), positon);
    }

    public static LogRecordBean obtain(String pageName, String location) {

        return obtain(pageName, location, 0);
    }

    public static LogRecordBean obtain(String pageName, String location, int position) {

        return new LogRecordBean(pageName, location, position);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (page, source, position) must match the read order in the Parcel
        // constructor.
        dest.writeString(this.page);
        dest.writeString(this.source);
        dest.writeInt(this.position);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side corrupts
     * the values.
     */
    protected LogRecordBean(Parcel in) {
        this.page = in.readString();
        this.source = in.readString();
        this.position = in.readInt();
    }

    public static final Creator<LogRecordBean> CREATOR = new Creator<LogRecordBean>() {
        @Override
        public LogRecordBean createFromParcel(Parcel source) {
            return new LogRecordBean(source);
        }

        @Override
        public LogRecordBean[] newArray(int size) {
            return new LogRecordBean[size];
        }
    };
}
