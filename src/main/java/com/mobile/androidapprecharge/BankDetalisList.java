/*
 * Shows the user's bank accounts: GridItem5List fetches getbanks.aspx with the stored credentials,
 * this class turns each Recharge element into a GridItem5, and GridViewAdapterBankDetailList shows
 * the rows with this screen passed along to it.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.melsalio.app.R;

import org.w3c.dom.Element;

import java.util.ArrayList;

/** The bank accounts, to edit or delete. */
public class BankDetalisList extends GridItem5List {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Bank Details");
        // Loading starts only after super.onCreate has set up the grid, progress bar and
        // preferences that load needs.
        getsearch("null");
    }

    /** Reloads the list; the adapter passes "null" for no search text, and getbanks.aspx takes none. */
    public void getsearch(String searchtext) {
        load("getbanks.aspx");
    }

    @Override
    protected GridItem5 row(XMLParser parser, Element element) {
        GridItem5 item = new GridItem5();
        item.setId(parser.getValue(element, "Id"));
        item.setName(parser.getValue(element, "Bank"));
        // GridItem5 has no bank fields, so account type goes in dmr, account name in username,
        // account number in number, IFSC in creditid and branch in balance; the adapter must read
        // them from those same getters.
        item.setDmr(parser.getValue(element, "AccountType"));
        item.setUsername(parser.getValue(element, "AccountName"));
        item.setNumber(parser.getValue(element, "AccountNo"));
        item.setCreditid(parser.getValue(element, "IFSCode"));
        item.setBalance(parser.getValue(element, "Branch"));
        return item;
    }

    @Override
    protected ArrayAdapter<GridItem5> adapter(ArrayList<GridItem5> rows) {
        // This screen is passed so the adapter can call back into it.
        return new GridViewAdapterBankDetailList(this, R.layout.grid_item_bank_details_list, rows, this);
    }
}
