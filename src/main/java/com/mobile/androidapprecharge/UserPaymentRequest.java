/*
 * Gives GridItem5List the request-list page, a row builder and an adapter. row turns one XML
 * element into a GridItem5, and the rows go to GridViewAdapterUserPayment. onCreate starts the
 * first load right after the base setup.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.melsalio.app.R;

import org.w3c.dom.Element;

import java.util.ArrayList;

/** The users' payment requests, to approve or reject. */
public class UserPaymentRequest extends GridItem5List {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("User Payment Request");
        getsearch();
    }

    /** Reloads the list, as the adapter does after a decision. */
    public void getsearch() {
        load("userpaymentreqlist.aspx");
    }

    @Override
    protected GridItem5 row(XMLParser parser, Element element) {
        GridItem5 item = new GridItem5();
        item.setId(parser.getValue(element, "Id"));
        item.setUsername(parser.getValue(element, "UserName"));
        item.setPaymentMode(parser.getValue(element, "PaymentMode"));
        // GridItem5's fields are reused under other names: balance holds the amount, dmr the
        // balance type, name the bank, number the account, creditid the date and tranNo the
        // reference.
        item.setBalance(parser.getValue(element, "Amount"));
        item.setDmr(parser.getValue(element, "Balancetype"));
        item.setName(parser.getValue(element, "Bank"));
        item.setNumber(parser.getValue(element, "AccountNo"));
        item.setCreditid(parser.getValue(element, "Date"));
        item.setTranNo(parser.getValue(element, "RefNo"));
        return item;
    }

    @Override
    protected ArrayAdapter<GridItem5> adapter(ArrayList<GridItem5> rows) {
        return new GridViewAdapterUserPayment(this, R.layout.grid_item_user_payment_request, rows, this);
    }
}
