/*
 * Describes one payment channel by title, icon, a channel string and two int settings. It can
 * travel either as a Parcelable between Android components or through Java serialization. The
 * Parcel path writes and reads the five fields in a fixed order, title, with_pay, max_limit,
 * channel, icon, and both sides must keep that order identical.
 */
package net.belmelor.kfwknight.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PayChannelEntity implements Parcelable, Serializable {

    private String title;
    private int with_pay;
    private int max_limit;
    private String channel;
    private String icon;

    /**
     * No-arg constructor for building instances directly; the protected Parcel constructor is the
     * one CREATOR uses.
     */
    public PayChannelEntity() {
    }


    public String getChannel() {
        return channel;
    }

    public String getIcon() {
        return icon;
    }

    public int getMax_limit() {
        return max_limit;
    }

    public String getTitle() {
        return title;
    }

    public int getWith_pay() {
        return with_pay;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMax_limit(int max_limit) {
        this.max_limit = max_limit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWith_pay(int with_pay) {
        this.with_pay = with_pay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are written without names or tags, so the reader depends on position alone.
        // Swapping the two ints on one side would silently exchange with_pay and max_limit, and
        // moving a string would shift title, channel and icon into the wrong fields.
        dest.writeString(this.title);
        dest.writeInt(this.with_pay);
        dest.writeInt(this.max_limit);
        dest.writeString(this.channel);
        dest.writeString(this.icon);
    }

    protected PayChannelEntity(Parcel in) {
        // Reads follow the write order above; writeString and readString carry null, so a null
        // title, channel or icon comes back as null.
        this.title = in.readString();
        this.with_pay = in.readInt();
        this.max_limit = in.readInt();
        this.channel = in.readString();
        this.icon = in.readString();
    }

    public static final Parcelable.Creator<PayChannelEntity> CREATOR = new Parcelable.Creator<PayChannelEntity>() {
        @Override
        public PayChannelEntity createFromParcel(Parcel source) {
            return new PayChannelEntity(source);
        }

        @Override
        public PayChannelEntity[] newArray(int size) {
            return new PayChannelEntity[size];
        }
    };
}
