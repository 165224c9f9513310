// Stand-in for the document reader SDK's RfidConfig: the RFID screen settings, passed to it as a Parcelable extra.
package com.ralnevio.documentreader.api.config;

import android.os.Parcel;
import android.os.Parcelable;

public class RfidConfig implements Parcelable {
    private int tagTimeout = -1;

    public RfidConfig() {
    }

    public int getTagTimeout() {
        return tagTimeout;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tagTimeout);
    }

    public static final Creator<RfidConfig> CREATOR = new Creator<RfidConfig>() {
        @Override
        public RfidConfig createFromParcel(Parcel in) {
            RfidConfig config = new RfidConfig();
            config.tagTimeout = in.readInt();
            return config;
        }

        @Override
        public RfidConfig[] newArray(int size) {
            return new RfidConfig[size];
        }
    };
}
