/*
 * Turns one saved quick-pay option into a list holding a SavedCardOption. The title supplies the
 * bank name and card number, and the card number supplies the bin. Charges and tax come from the
 * shared PayuResponseHolder.payuResponse: its credit-card or debit-card list is chosen by
 * category, and its tax specification gives the GST value. The response must be stored there
 * before this runs, or both values stay unset.
 */
package com.payu.checkoutpro.reConverter;

import com.payu.base.models.CardBinInfo;
import com.payu.base.models.CardType;
import com.payu.base.models.PaymentType;
import com.payu.base.models.SavedCardOption;
import com.payu.checkoutpro.utils.PayuResponseHolder;
import com.payu.checkoutpro.utils.PaymentUtils;
import com.payu.india.Model.PaymentDetails;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.QuickPay.QuickPaySavedOption;
import com.payu.india.Model.TaxSpecification;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.text.StringsKt;

public abstract class SavedCardConverter {

    /**
     * Returns an empty list unless the option is a token transaction, so callers get zero or one
     * card.
     */
    public static ArrayList convertToSavedCards(QuickPaySavedOption quickPaySavedOption) {
        SavedCardOption savedCardOption = new SavedCardOption();
        ArrayList savedCardList = new ArrayList();
        // A title such as "BANK-512345XXXXXX1234" splits on the dash into "BANK" and
        // "512345XXXXXX1234". A null title gives a null array.
        String[] bankNameAndCardNumberArr = quickPaySavedOption.getPgTitle() != null ? StringsKt.split(quickPaySavedOption.getPgTitle(), new String[]{"-"}, false, 0).toArray(new String[0]) : null;
        // A title with no dash, or with more than one, gives some other count, and the bank name
        // and card number stay unset.
        if (bankNameAndCardNumberArr != null && bankNameAndCardNumberArr.length == 2) {
            savedCardOption.setCardNumber(bankNameAndCardNumberArr[1]);
            savedCardOption.setBankName(bankNameAndCardNumberArr[0]);
        }

        // The card counts as down exactly when the option reports its gateway as not up.
        savedCardOption.setBankDown(!quickPaySavedOption.isPgUP());
        // Every constructor parameter takes its default value (mask 16383)
        CardBinInfo cardBinInfo = new CardBinInfo(null, null, false, null, false, null, null, null, null, false, null, null, null, null, 16383, null);
        // CardType.valueOf throws IllegalArgumentException if the upper-cased payment type is not
        // a CardType constant name.
        String cardTypeName = quickPaySavedOption.getPaymentType().toUpperCase(Locale.ROOT);
        cardBinInfo.setCardType(CardType.valueOf(cardTypeName));
        cardBinInfo.setCardScheme(PaymentUtils.getCardScheme(quickPaySavedOption.getIbiboCode()));
        String cardNumber = savedCardOption.getCardNumber();
        // The bin is the first six characters of the card number, "512345" above. Without the
        // two-part title there is no number, and no bin is set.
        if (cardNumber != null) {
            // A card number shorter than six characters makes substring throw
            // StringIndexOutOfBoundsException.
            cardBinInfo.setBinNumber(cardNumber.substring(0, 6));
        }
        savedCardOption.setCardBinInfo(cardBinInfo);
        savedCardOption.setCardToken(quickPaySavedOption.getPgDetails());
        savedCardOption.setTokenTxn(quickPaySavedOption.isTokenTxn());
        savedCardOption.setPaymentType(PaymentType.CARD);
        savedCardOption.setPhoneNumber(quickPaySavedOption.getPhoneNumber());
        savedCardOption.setPaymentMode(quickPaySavedOption.getPaymentType());
        // The other params are built from the fixed mode "cc" and the bank name, which may be
        // null.
        savedCardOption.setOtherParams(PaymentUtils.buildOtherParams("cc", savedCardOption.getBankName()));
        savedCardOption.setUserCredential(quickPaySavedOption.getUserCredential());
        String category = quickPaySavedOption.getCategory();
        if (category == null) {
            category = "";
        }

        // Only a category equal to "CC", ignoring case, counts as credit. A null, empty or other
        // category is treated as debit.
        CardType cardType = category.equalsIgnoreCase("CC") ? CardType.CC : CardType.DC;
        switch (cardType) {
            case CC: {
                PayuResponse payuResponse = PayuResponseHolder.payuResponse;
                ArrayList<PaymentDetails> creditCards = payuResponse != null ? payuResponse.getCreditCard() : null;
                if (creditCards == null) {
                    creditCards = new ArrayList<>();
                }

                for (PaymentDetails paymentDetails : creditCards) {
                    // The bank codes are compared ignoring case. If several entries match, each
                    // one overwrites the charge and GST, so the last match wins.
                    if (StringsKt.equals(paymentDetails.getBankCode(), savedCardOption.getBankCode(), true)) {
                        String additionalCharge = paymentDetails.getAdditionalCharge();
                        Double charge = additionalCharge != null ? StringsKt.toDoubleOrNull(additionalCharge) : null;
                        // A missing or unparsable charge becomes 0.0. For example, "1.5" gives 1.5
                        // and "abc" gives 0.0.
                        savedCardOption.setAdditionalCharge(charge != null ? charge : 0.0);

                        PayuResponse taxResponse = PayuResponseHolder.payuResponse;
                        TaxSpecification taxSpecification = taxResponse != null ? taxResponse.getTaxSpecification() : null;
                        String ccTaxValue = taxSpecification != null ? taxSpecification.getCcTaxValue() : null;
                        Double gst = ccTaxValue != null ? StringsKt.toDoubleOrNull(ccTaxValue) : null;
                        // The GST percentage comes from the credit-card tax value and falls back
                        // to 0.0 when it is absent or not a number.
                        savedCardOption.setGstPercentageValue(gst != null ? gst : 0.0);
                    }
                }
                break;
            }
            case DC: {
                PayuResponse payuResponse = PayuResponseHolder.payuResponse;
                ArrayList<PaymentDetails> debitCards = payuResponse != null ? payuResponse.getDebitCard() : null;
                if (debitCards == null) {
                    debitCards = new ArrayList<>();
                }

                for (PaymentDetails paymentDetails : debitCards) {
                    if (StringsKt.equals(paymentDetails.getBankCode(), savedCardOption.getBankCode(), true)) {
                        String additionalCharge = paymentDetails.getAdditionalCharge();
                        Double charge = additionalCharge != null ? StringsKt.toDoubleOrNull(additionalCharge) : null;
                        savedCardOption.setAdditionalCharge(charge != null ? charge : 0.0);

                        PayuResponse taxResponse = PayuResponseHolder.payuResponse;
                        TaxSpecification taxSpecification = taxResponse != null ? taxResponse.getTaxSpecification() : null;
                        String dcTaxValue = taxSpecification != null ? taxSpecification.getDcTaxValue() : null;
                        Double gst = dcTaxValue != null ? StringsKt.toDoubleOrNull(dcTaxValue) : null;
                        // The same as the credit branch, except the GST comes from the debit-card
                        // tax value.
                        savedCardOption.setGstPercentageValue(gst != null ? gst : 0.0);
                    }
                }
                break;
            }
            default:
                break;
        }

        // Everything above is built first, but only a token transaction is put in the list.
        if (quickPaySavedOption.isTokenTxn()) {
            savedCardList.add(savedCardOption);
        }

        return savedCardList;
    }
}
