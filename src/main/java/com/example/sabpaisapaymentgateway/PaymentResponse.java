/*
 * Holds one payment result as plain strings that callers fill through setters and read through
 * getters. The class does no parsing, checking or defaulting, so every field is null until set and
 * keeps whatever value it is given. It is Serializable so it can ride in an Intent or Bundle
 * extra; with no explicit serialVersionUID, adding, removing or retyping a field changes the
 * computed one, and a copy saved by an older build then fails to read back.
 */
package com.example.sabpaisapaymentgateway;

import java.io.Serializable;

/** The gateway's answer to one payment, as the screen hands it back to its caller. */
public class PaymentResponse implements Serializable {
    /**
     * The payer's name, email, mobile and address are kept as given, with no format check on email
     * or mobile.
     */
    private String payerName;
    private String payerEmail;
    private String payerMobile;
    /**
     * The client's own transaction id, kept apart from sabpaisaTxnId and bankTxnId; nothing here
     * ties the three together.
     */
    private String clientTxnId;
    private String payerAddress;
    /**
     * Amounts are strings, so no rounding or number checks happen here, and amount and paidAmount
     * are separate values that nothing keeps equal; compare them as numbers only after parsing
     * them.
     */
    private String amount;
    private String clientCode;
    private String paidAmount;
    private String paymentMode;
    private String bankName;
    private String amountType;
    /**
     * status and statusCode are set independently, so a caller that branches on the outcome must
     * pick one and compare it as a string, since nothing keeps the two in step.
     */
    private String status;
    private String statusCode;
    private String challanNumber;
    private String sabpaisaTxnId;
    private String sabpaisaMessage;
    /**
     * The bank and gateway messages and error codes sit side by side; either pair may be null
     * while the other is set.
     */
    private String bankMessage;
    private String bankErrorCode;
    private String sabpaisaErrorCode;
    private String bankTxnId;
    /**
     * The date stays a string in whatever format it was set, so any parsing or ordering by date
     * happens outside this class.
     */
    private String transDate;
    /**
     * udf1 to udf20 share names with the udf getters of SabPaisaPaymentGateway, but nothing in
     * this class copies values from there.
     */
    private String udf1;
    private String udf2;
    private String udf3;
    private String udf4;
    private String udf5;
    private String udf6;
    private String udf7;
    private String udf8;
    private String udf9;
    private String udf10;
    private String udf11;
    private String udf12;
    private String udf13;
    private String udf14;
    private String udf15;
    private String udf16;
    private String udf17;
    private String udf18;
    private String udf19;
    private String udf20;
    /**
     * Set and read like the rest; the class gives it no format.
     */
    private String rrn;

    /**
     * Each getter returns the field as stored, null if its setter was never called.
     */
    public String getPayerName() {
        return payerName;
    }

    /**
     * Each setter overwrites the field, null included, so a later call replaces an earlier one.
     */
    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getPayerEmail() {
        return payerEmail;
    }

    public void setPayerEmail(String payerEmail) {
        this.payerEmail = payerEmail;
    }

    public String getPayerMobile() {
        return payerMobile;
    }

    public void setPayerMobile(String payerMobile) {
        this.payerMobile = payerMobile;
    }

    public String getClientTxnId() {
        return clientTxnId;
    }

    public void setClientTxnId(String clientTxnId) {
        this.clientTxnId = clientTxnId;
    }

    public String getPayerAddress() {
        return payerAddress;
    }

    public void setPayerAddress(String payerAddress) {
        this.payerAddress = payerAddress;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAmountType() {
        return amountType;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getChallanNumber() {
        return challanNumber;
    }

    public void setChallanNumber(String challanNumber) {
        this.challanNumber = challanNumber;
    }

    public String getSabpaisaTxnId() {
        return sabpaisaTxnId;
    }

    public void setSabpaisaTxnId(String sabpaisaTxnId) {
        this.sabpaisaTxnId = sabpaisaTxnId;
    }

    public String getSabpaisaMessage() {
        return sabpaisaMessage;
    }

    public void setSabpaisaMessage(String sabpaisaMessage) {
        this.sabpaisaMessage = sabpaisaMessage;
    }

    public String getBankMessage() {
        return bankMessage;
    }

    public void setBankMessage(String bankMessage) {
        this.bankMessage = bankMessage;
    }

    public String getBankErrorCode() {
        return bankErrorCode;
    }

    public void setBankErrorCode(String bankErrorCode) {
        this.bankErrorCode = bankErrorCode;
    }

    public String getSabpaisaErrorCode() {
        return sabpaisaErrorCode;
    }

    public void setSabpaisaErrorCode(String sabpaisaErrorCode) {
        this.sabpaisaErrorCode = sabpaisaErrorCode;
    }

    public String getBankTxnId() {
        return bankTxnId;
    }

    public void setBankTxnId(String bankTxnId) {
        this.bankTxnId = bankTxnId;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    /**
     * The twenty udf accessor pairs follow the same plain pattern, one field each.
     */
    public String getUdf1() {
        return udf1;
    }

    public void setUdf1(String udf1) {
        this.udf1 = udf1;
    }

    public String getUdf2() {
        return udf2;
    }

    public void setUdf2(String udf2) {
        this.udf2 = udf2;
    }

    public String getUdf3() {
        return udf3;
    }

    public void setUdf3(String udf3) {
        this.udf3 = udf3;
    }

    public String getUdf4() {
        return udf4;
    }

    public void setUdf4(String udf4) {
        this.udf4 = udf4;
    }

    public String getUdf5() {
        return udf5;
    }

    public void setUdf5(String udf5) {
        this.udf5 = udf5;
    }

    public String getUdf6() {
        return udf6;
    }

    public void setUdf6(String udf6) {
        this.udf6 = udf6;
    }

    public String getUdf7() {
        return udf7;
    }

    public void setUdf7(String udf7) {
        this.udf7 = udf7;
    }

    public String getUdf8() {
        return udf8;
    }

    public void setUdf8(String udf8) {
        this.udf8 = udf8;
    }

    public String getUdf9() {
        return udf9;
    }

    public void setUdf9(String udf9) {
        this.udf9 = udf9;
    }

    public String getUdf10() {
        return udf10;
    }

    public void setUdf10(String udf10) {
        this.udf10 = udf10;
    }

    public String getUdf11() {
        return udf11;
    }

    public void setUdf11(String udf11) {
        this.udf11 = udf11;
    }

    public String getUdf12() {
        return udf12;
    }

    public void setUdf12(String udf12) {
        this.udf12 = udf12;
    }

    public String getUdf13() {
        return udf13;
    }

    public void setUdf13(String udf13) {
        this.udf13 = udf13;
    }

    public String getUdf14() {
        return udf14;
    }

    public void setUdf14(String udf14) {
        this.udf14 = udf14;
    }

    public String getUdf15() {
        return udf15;
    }

    public void setUdf15(String udf15) {
        this.udf15 = udf15;
    }

    public String getUdf16() {
        return udf16;
    }

    public void setUdf16(String udf16) {
        this.udf16 = udf16;
    }

    public String getUdf17() {
        return udf17;
    }

    public void setUdf17(String udf17) {
        this.udf17 = udf17;
    }

    public String getUdf18() {
        return udf18;
    }

    public void setUdf18(String udf18) {
        this.udf18 = udf18;
    }

    public String getUdf19() {
        return udf19;
    }

    public void setUdf19(String udf19) {
        this.udf19 = udf19;
    }

    public String getUdf20() {
        return udf20;
    }

    public void setUdf20(String udf20) {
        this.udf20 = udf20;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }
}
