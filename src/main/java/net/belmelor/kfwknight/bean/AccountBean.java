/*
 * Account data that can be written to an Android Parcel and rebuilt from one. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package net.belmelor.kfwknight.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payout account (Alipay, WeChat or bank card): id is the account or card number, khh the bank.
 */
public class AccountBean implements Parcelable {
    private String id;
    private String name;
    private String khh;
    private String address;
    private boolean account_default;

    public AccountBean() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getKhh() {
        return khh;
    }

    public String getAddress() {
        return address;
    }

    public boolean isAccount_default() {
        return account_default;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the wire order. The Parcel constructor reads id, name, khh, address, then the
        // flag, so a new field has to go in at the same position in both methods.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(khh);
        dest.writeString(address);
        // The flag is written as one byte: 1 for true, 0 for false.
        dest.writeByte(account_default ? (byte) 1 : (byte) 0);
    }

    protected AccountBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        khh = in.readString();
        address = in.readString();
        // Any nonzero byte reads back as true, which matches the 1/0 written above.
        account_default = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild an AccountBean from a Parcel.
     * newArray backs typed array creation.
     */
    public static final Creator<AccountBean> CREATOR = new Creator<AccountBean>() {
        @Override
        public AccountBean createFromParcel(Parcel source) {
            return new AccountBean(source);
        }

        @Override
        public AccountBean[] newArray(int size) {
            return new AccountBean[size];
        }
    };
}
