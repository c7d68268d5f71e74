/*
 * Stand-in for the Google Wallet full wallet (billing), which is not served: a minimal Parcelable
 * with no content, since the app only reads one from a result Intent. Nothing in the app makes one;
 * a test can, with the public constructor.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

public class FullWallet implements Parcelable {

    public FullWallet() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, while the real FullWallet parcels its transaction ids and payment card
     * details.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<FullWallet> CREATOR = new Parcelable.Creator<FullWallet>() {
        @Override
        public FullWallet createFromParcel(Parcel in) {
            return new FullWallet();
        }

        @Override
        public FullWallet[] newArray(int size) {
            return new FullWallet[size];
        }
    };
}
