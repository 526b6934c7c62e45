/*
 * Parcelable description of one playable track, so it can be passed inside a Bundle or Intent.
 * CREATOR rebuilds it through the protected Parcel constructor. That constructor reads the fields
 * in exactly the order writeToParcel writes them.
 */
package com.valroto.android.mediakit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track an engine offers: its type (the renderer index), its index within that type, and the
 * format's language, id and bitrate.
 */
public class TrackInfo implements Parcelable {

    private String language;
    private String trackId;
    private int bitrate;
    private int trackIndex;
    private int trackType;

    /**
     * Empty constructor for building a track through the setters.
     */
    public TrackInfo() {
    }

    /**
     * Must read in writeToParcel's order (language, trackId, bitrate, trackIndex, trackType); a
     * mismatch would shift every later value into the wrong field.
     */
    protected TrackInfo(Parcel in) {
        language = in.readString();
        trackId = in.readString();
        bitrate = in.readInt();
        trackIndex = in.readInt();
        trackType = in.readInt();
    }

    /**
     * The platform requires this static field to rebuild TrackInfo objects and arrays from a
     * Parcel.
     */
    public static final Creator<TrackInfo> CREATOR = new Creator<TrackInfo>() {
        @Override
        public TrackInfo createFromParcel(Parcel in) {
            return new TrackInfo(in);
        }

        @Override
        public TrackInfo[] newArray(int size) {
            return new TrackInfo[size];
        }
    };

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public int getTrackType() {
        return trackType;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either string may be null; writeString and readString carry null through unchanged.
        dest.writeString(language);
        dest.writeString(trackId);
        dest.writeInt(bitrate);
        dest.writeInt(trackIndex);
        dest.writeInt(trackType);
    }
}
