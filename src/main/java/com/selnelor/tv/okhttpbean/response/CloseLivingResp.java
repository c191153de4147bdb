/*
 * Holds six string values and moves them across Android Parcels: writeToParcel writes the fields
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. Because each read takes the next string in sequence, adding, removing or reordering
 * a field in one method without the other shifts every later value into the wrong field. A null
 * string written here comes back as null on read.
 */
package com.selnelor.tv.okhttpbean.response;

import android.os.Parcel;
import android.os.Parcelable;

public class CloseLivingResp implements Parcelable {
    private String endtime;
    private String income;
    private String live_time;
    private String live_valid_time;
    private String opentime;
    private String watch_number;

    public CloseLivingResp() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: endtime, income, live_time,
     * live_valid_time, opentime, watch_number.
     */
    protected CloseLivingResp(Parcel in) {
        endtime = in.readString();
        income = in.readString();
        live_time = in.readString();
        live_valid_time = in.readString();
        opentime = in.readString();
        watch_number = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and typed arrays from a
     * Parcel; newArray returns an array of the requested size whose slots start null.
     */
    public static final Creator<CloseLivingResp> CREATOR = new Creator<CloseLivingResp>() {
        @Override
        public CloseLivingResp createFromParcel(Parcel in) {
            return new CloseLivingResp(in);
        }

        @Override
        public CloseLivingResp[] newArray(int size) {
            return new CloseLivingResp[size];
        }
    };

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getLive_time() {
        return live_time;
    }

    public void setLive_time(String live_time) {
        this.live_time = live_time;
    }

    public String getLive_valid_time() {
        return live_valid_time;
    }

    public void setLive_valid_time(String live_valid_time) {
        this.live_valid_time = live_valid_time;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getWatch_number() {
        return watch_number;
    }

    public void setWatch_number(String watch_number) {
        this.watch_number = watch_number;
    }

    /**
     * Zero declares that the flattened data holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(endtime);
        dest.writeString(income);
        dest.writeString(live_time);
        dest.writeString(live_valid_time);
        dest.writeString(opentime);
        dest.writeString(watch_number);
    }

}
