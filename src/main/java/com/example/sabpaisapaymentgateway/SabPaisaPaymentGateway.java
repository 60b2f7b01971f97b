/*
 * Wraps one payment request around a Bundle that holds every value by key, so the object carries
 * only that Bundle and each getter is a single keyed lookup. Parceling writes the whole Bundle and
 * unparceling reads it back, which lets the request pass between screens in an Intent with every
 * key it was built with, including the card, UPI and key values. A getter returns null for any key
 * the Bundle lacks, and no value is checked or defaulted here.
 */
package com.example.sabpaisapaymentgateway;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One payment to make through the gateway: its environment ("prod" or stage), client, amount, payer, card or
 * UPI details, and the auth key and IV that encrypt it. The values are named as their getters, first letter
 * small: new SabPaisaPaymentGateway(bundle with "env", "clientCode", "amount", ...).
 */
public class SabPaisaPaymentGateway implements Parcelable {
    /**
     * The single source of every value; there are no other fields, so adding a value needs only a
     * key and a getter.
     */
    private final Bundle values;

    /**
     * The Bundle is stored as passed, so later changes to it by the caller show through the
     * getters.
     */
    public SabPaisaPaymentGateway(Bundle values) {
        this.values = values;
    }

    protected SabPaisaPaymentGateway(Parcel in) {
        // The class's own loader is passed so the Bundle can rebuild any values whose classes need
        // it.
        values = in.readBundle(getClass().getClassLoader());
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<SabPaisaPaymentGateway> CREATOR = new Creator<SabPaisaPaymentGateway>() {
        @Override
        public SabPaisaPaymentGateway createFromParcel(Parcel in) {
            return new SabPaisaPaymentGateway(in);
        }

        @Override
        public SabPaisaPaymentGateway[] newArray(int size) {
            return new SabPaisaPaymentGateway[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 here means no file descriptors are claimed in the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Bundle is written whole, in the same form the Parcel constructor reads back.
        dest.writeBundle(values);
    }

    /**
     * Returns whatever string was stored under "env"; no value is checked against "prod" or stage
     * here.
     */
    public String getEnv() {
        return values.getString("env");
    }

    public String getClientCode() {
        return values.getString("clientCode");
    }

    /**
     * The amount is a string; no parse or range check happens here.
     */
    public String getAmount() {
        return values.getString("amount");
    }

    public String getClientTxnId() {
        return values.getString("clientTxnId");
    }

    public String getPayerName() {
        return values.getString("payerName");
    }

    public String getPayerEmail() {
        return values.getString("payerEmail");
    }

    public String getPayerMobile() {
        return values.getString("payerMobile");
    }

    public String getAmountType() {
        return values.getString("amountType");
    }

    public String getCallBackUrl() {
        return values.getString("callBackUrl");
    }

    public String getTransUserName() {
        return values.getString("transUserName");
    }

    public String getTransUserPassword() {
        return values.getString("transUserPassword");
    }

    public String getChannelId() {
        return values.getString("channelId");
    }

    /**
     * The udf getters each read the key of the same name.
     */
    public String getUdf1() {
        return values.getString("udf1");
    }

    public String getUdf2() {
        return values.getString("udf2");
    }

    public String getUdf3() {
        return values.getString("udf3");
    }

    public String getUdf4() {
        return values.getString("udf4");
    }

    public String getUdf5() {
        return values.getString("udf5");
    }

    public String getUdf6() {
        return values.getString("udf6");
    }

    public String getUdf7() {
        return values.getString("udf7");
    }

    public String getUdf8() {
        return values.getString("udf8");
    }

    public String getUdf9() {
        return values.getString("udf9");
    }

    public String getUdf10() {
        return values.getString("udf10");
    }

    public String getUdf11() {
        return values.getString("udf11");
    }

    public String getUdf12() {
        return values.getString("udf12");
    }

    public String getUdf13() {
        return values.getString("udf13");
    }

    public String getUdf14() {
        return values.getString("udf14");
    }

    public String getUdf15() {
        return values.getString("udf15");
    }

    public String getUdf16() {
        return values.getString("udf16");
    }

    public String getUdf17() {
        return values.getString("udf17");
    }

    public String getUdf18() {
        return values.getString("udf18");
    }

    public String getUdf19() {
        return values.getString("udf19");
    }

    public String getUdf20() {
        return values.getString("udf20");
    }

    public String getCardHolderName() {
        return values.getString("cardHolderName");
    }

    /**
     * Card values are read like every other key and travel in the same Bundle when the object is
     * parceled.
     */
    public String getPan() {
        return values.getString("pan");
    }

    public String getCardExpMonth() {
        return values.getString("cardExpMonth");
    }

    public String getCardExpYear() {
        return values.getString("cardExpYear");
    }

    public String getCvv() {
        return values.getString("cvv");
    }

    public String getCardType() {
        return values.getString("cardType");
    }

    public String getModeTransfer() {
        return values.getString("modeTransfer");
    }

    public String getByPassFlag() {
        return values.getString("byPassFlag");
    }

    public String getPayerVpa() {
        return values.getString("payerVpa");
    }

    public String getBankId() {
        return values.getString("bankId");
    }

    /**
     * getAuthKey and getAuthIV are the strings that Encryptor takes as its key and IV.
     */
    public String getAuthKey() {
        return values.getString("authKey");
    }

    public String getAuthIV() {
        return values.getString("authIV");
    }
}
