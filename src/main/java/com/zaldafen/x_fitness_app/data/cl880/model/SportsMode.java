/*
 * Carries one sports-mode record between Android components through Parcelable. The nine int
 * fields are public and mutable. writeToParcel writes them in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. Duration is held as
 * separate hour, minute and seconds fields, and average pace as minutes plus seconds. Nothing here
 * checks or normalizes these values.
 */
package com.zaldafen.x_fitness_app.data.cl880.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SportsMode implements Parcelable {
    /**
     * 运动模式。
     */
    public int mode;

    public int distance;

    public int calorie;

    public int avgHr;

    /**
     * 单位：小时。
     */
    public int hour;

    /**
     * 单位：分钟。
     */
    public int minute;

    /**
     * 单位：秒。
     */
    public int seconds;

    /**
     * 单位：分钟。
     */
    public int avgPaceMinute;

    /**
     * 单位：秒。
     */
    public int avgPaceSeconds;

    /**
     * Arguments go straight into fields with no range checks, so a value such as 75 seconds is
     * stored as given.
     */
    public SportsMode(int mode, int distance, int calorie, int avgHr, int hour, int minute, int seconds, int avgPaceMinute, int avgPaceSeconds) {
        this.mode = mode;
        this.distance = distance;
        this.calorie = calorie;
        this.avgHr = avgHr;
        this.hour = hour;
        this.minute = minute;
        this.seconds = seconds;
        this.avgPaceMinute = avgPaceMinute;
        this.avgPaceSeconds = avgPaceSeconds;
    }

    /**
     * Leaves every field at 0 for callers that fill the public fields one by one.
     */
    public SportsMode() {

    }

    /**
     * The reads must follow writeToParcel's order exactly. Because every field is an int, swapping
     * two reads would give wrong values silently rather than fail.
     */
    protected SportsMode(Parcel in) {
        mode = in.readInt();
        distance = in.readInt();
        calorie = in.readInt();
        avgHr = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        seconds = in.readInt();
        avgPaceMinute = in.readInt();
        avgPaceSeconds = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild SportsMode objects from a
     * Parcel, so it must stay public, static and final.
     */
    public static final Creator<SportsMode> CREATOR = new Creator<SportsMode>() {
        @Override
        public SportsMode createFromParcel(Parcel in) {
            return new SportsMode(in);
        }

        @Override
        public SportsMode[] newArray(int size) {
            return new SportsMode[size];
        }
    };

    /**
     * Returns 0 because the parcel holds only ints and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored, and adding a field needs a matching read at the same position in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(distance);
        dest.writeInt(calorie);
        dest.writeInt(avgHr);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(seconds);
        dest.writeInt(avgPaceMinute);
        dest.writeInt(avgPaceSeconds);
    }
}
