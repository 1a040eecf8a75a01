/*
 * Carries two strings, creditFlags and xyhx, across Android components as a Parcelable.
 * writeToParcel writes them in a fixed order, and the Parcel constructor reads them back in that
 * same order through CREATOR. The two orders must stay matched.
 */
package cn.peldedor.bianlixing.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditBean implements Parcelable {
    private String creditFlags;
    private String xyhx;

    public CreditBean() {
    }

    /**
     * Reads creditFlags first and then xyhx, mirroring writeToParcel. Swapping either side would
     * put one value into the other field.
     */
    protected CreditBean(Parcel in) {
        creditFlags = in.readString();
        xyhx = in.readString();
    }

    public String getCreditFlags() {
        return creditFlags;
    }

    public String getXyhx() {
        return xyhx;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(creditFlags);
        dest.writeString(xyhx);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<CreditBean> CREATOR = new Creator<CreditBean>() {
        @Override
        public CreditBean createFromParcel(Parcel in) {
            return new CreditBean(in);
        }

        @Override
        public CreditBean[] newArray(int size) {
            return new CreditBean[size];
        }
    };
}
