/*
 * Carries one beneficiary as five strings set one by one through setters, with no checks; a field
 * left unset reads back as null.
 */
package com.mobile.androidapprecharge;

/** One beneficiary of the money-transfer sender. */
public class GridItem8 {
    private String id;
    private String name;
    private String bank;
    /**
     * The account number and IFSC are text, so leading zeros and mixed characters pass through
     * unchanged.
     */
    private String ifsc;
    private String account;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
