// Stand-in for the maker's download SDK's app download record.
package com.renvozo.mtcpdownload.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class AppInfo implements Parcelable {
    private String url;
    private String packageName;
    private String name;
    private String title;
    private int versionCode;
    private int status;
    private int progress;
    private int extrStatus;

    public AppInfo() {
    }

    protected AppInfo(Parcel in) {
        url = in.readString();
        packageName = in.readString();
        name = in.readString();
        title = in.readString();
        versionCode = in.readInt();
        status = in.readInt();
        progress = in.readInt();
        extrStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeInt(versionCode);
        dest.writeInt(status);
        dest.writeInt(progress);
        dest.writeInt(extrStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getExtrStatus() {
        return extrStatus;
    }

    public void setExtrStatus(int extrStatus) {
        this.extrStatus = extrStatus;
    }

    public void setExtraMap(Map<String, String> extraMap) {
    }
}
