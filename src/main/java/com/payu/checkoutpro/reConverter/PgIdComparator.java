/*
 * Sorts QuickPaySavedOption objects by pgId read as an integer, ascending, so "7" comes before
 * "12", an order that comparing strings would reverse.
 */
package com.payu.checkoutpro.reConverter;

import androidx.annotation.Nullable;

import com.payu.india.Model.QuickPay.QuickPaySavedOption;

import java.util.Comparator;

public final class PgIdComparator implements Comparator {

    @Override
    public final int compare(@Nullable Object obj, @Nullable Object other) {
        QuickPaySavedOption first = (QuickPaySavedOption) obj;
        QuickPaySavedOption second = (QuickPaySavedOption) other;
        // A pgId that is not a valid integer makes parseInt throw NumberFormatException.
        return Integer.compare(Integer.parseInt(first.getPgId()), Integer.parseInt(second.getPgId()));
    }
}
