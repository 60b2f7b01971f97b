/*
 * Three public fields, set once by the constructor and read directly by callers since there are no
 * getters.
 */
package com.mobile.androidapprecharge;

/** One row of a picker list: its id, the name shown, and the code a tap hands on. */
public class Product {
    public String Id;
    public String Bank;
    public String IFSCode;

    public Product(String id, String bank, String ifsc) {
        Id = id;
        Bank = bank;
        IFSCode = ifsc;
    }
}
