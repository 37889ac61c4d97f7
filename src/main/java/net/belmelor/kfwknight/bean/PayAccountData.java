/*
 * Bundles three AccountBean accounts, zfb, wx and bank, and passes them between Android components
 * as a Parcelable. writeToParcel and the protected Parcel constructor must handle the fields in
 * the same order. CREATOR is the static field Android uses to rebuild instances from a parcel.
 */
package net.belmelor.kfwknight.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayAccountData implements Parcelable {

    private AccountBean zfb;
    private AccountBean wx;
    private AccountBean bank;

    public PayAccountData() {
    }


    public AccountBean getBank() {
        return bank;
    }

    public AccountBean getWx() {
        return wx;
    }

    public AccountBean getZfb() {
        return zfb;
    }

    public void setBank(AccountBean bank) {
        this.bank = bank;
    }

    public void setWx(AccountBean wx) {
        this.wx = wx;
    }

    public void setZfb(AccountBean zfb) {
        this.zfb = zfb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order zfb, wx, bank must match the reads in PayAccountData(Parcel); changing
        // only one side would load each account into the wrong field. writeParcelable also records
        // each object's class name and writes a null marker for a null field, which reads back as
        // null.
        dest.writeParcelable(this.zfb, flags);
        dest.writeParcelable(this.wx, flags);
        dest.writeParcelable(this.bank, flags);
    }

    protected PayAccountData(Parcel in) {
        // AccountBean's class loader lets readParcelable resolve the class name recorded in the
        // parcel; all three reads use it.
        this.zfb = in.readParcelable(AccountBean.class.getClassLoader());
        this.wx = in.readParcelable(AccountBean.class.getClassLoader());
        this.bank = in.readParcelable(AccountBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<PayAccountData> CREATOR = new Parcelable.Creator<PayAccountData>() {
        @Override
        public PayAccountData createFromParcel(Parcel source) {
            return new PayAccountData(source);
        }

        @Override
        public PayAccountData[] newArray(int size) {
            return new PayAccountData[size];
        }
    };
}
