/*
 * Lists bank names: GridItem5List fetches banklist.aspx, each Recharge element gives an id and a
 * name, and GridViewAdapterBankList shows them.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.melsalio.app.R;

import org.w3c.dom.Element;

import java.util.ArrayList;

/** The bank names, to edit or delete. */
public class BankList extends GridItem5List {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Bank List");
        getsearch("null");
    }

    /** Reloads the list; the adapter passes "null" for no search text, and banklist.aspx takes none. */
    public void getsearch(String searchtext) {
        load("banklist.aspx");
    }

    @Override
    protected GridItem5 row(XMLParser parser, Element element) {
        GridItem5 item = new GridItem5();
        // Only id and name are set; every other GridItem5 field stays null for these rows.
        item.setId(parser.getValue(element, "Id"));
        item.setName(parser.getValue(element, "Bank"));
        return item;
    }

    @Override
    protected ArrayAdapter<GridItem5> adapter(ArrayList<GridItem5> rows) {
        // The activity goes in as a callback target as well as the context.
        return new GridViewAdapterBankList(this, R.layout.grid_item_layout_bank_list, rows, this);
    }
}
