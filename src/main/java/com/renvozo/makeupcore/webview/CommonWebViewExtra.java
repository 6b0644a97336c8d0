/*
 * Parcelable holder for the URL and title passed to the web screen.
 */
package com.renvozo.makeupcore.webview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the web screen opens: the page URL and the title of its top bar.
 */
public class CommonWebViewExtra implements Parcelable {
    public String mUrl;
    public String mTitle;

    public CommonWebViewExtra() {
    }

    protected CommonWebViewExtra(Parcel in) {
        // Fields are read in the order writeToParcel writes them, URL then title; changing one
        // order without the other swaps the values.
        mUrl = in.readString();
        mTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the field Android looks up to rebuild instances from a Parcel.
     */
    public static final Creator<CommonWebViewExtra> CREATOR = new Creator<CommonWebViewExtra>() {
        @Override
        public CommonWebViewExtra createFromParcel(Parcel in) {
            return new CommonWebViewExtra(in);
        }

        @Override
        public CommonWebViewExtra[] newArray(int size) {
            return new CommonWebViewExtra[size];
        }
    };
}
