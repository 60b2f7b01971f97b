/*
 * Holds one entry's values as a plain mutable bean: every field is written by its setter and read
 * back by its getter with no checks, conversion or copying, so what one caller stores is exactly
 * what a later caller reads. Most values are kept as text, even amounts and prices, while Opimage
 * and lines are ints and isCollapsed a boolean. An entry can also carry a list of GridItemInner
 * children.
 */
package com.mobile.androidapprecharge;

import java.util.List;

/**
 * No constructor is declared, so a new instance starts with every String and the child list null,
 * both ints 0 and isCollapsed false until the setters run.
 */
public class GridItem {

    private String Id;
    private String ChargeType;
    private String Name;
    private String Desc;
    private String Value;
    private String Charge;
    /**
     * Charge and Charge2, like amount and amount2 below, are separate fields with no link between
     * them; setting one never changes the other.
     */
    private String Charge2;
    /**
     * Opimage is an int, unlike the String image field further down; the two are stored
     * independently and either may be set without the other.
     */
    private int Opimage;
    private String Service;
    private String OperatorId;
    private String OperatorCode;
    private String OperatorName;
    private String TranType;
    private String PlanType;
    /**
     * MRP, Price and Profit are kept as raw strings and nothing here checks that they are numeric,
     * so any caller doing arithmetic must parse them first and handle bad or null text itself.
     */
    private String MRP;
    private String Price;
    private String Profit;
    private String Data;
    private String UserType;
    private String amount,amount2;

    private int lines;

    /**
     * The setter keeps the very list reference it is given and the getter returns that same
     * reference, so changes made through either end are seen by every holder of the list; it stays
     * null until set.
     */
    private List<GridItemInner> gridItemInners;

    /**
     * Starts false; setCollapsed stores its argument unchanged and isCollapsed() returns that
     * stored value.
     */
    private boolean isCollapsed;

    public String getOpcode() {
        return opcode;
    }

    public void setOpcode(String opcode) {
        this.opcode = opcode;
    }

    /**
     * opcode is a separate field from OperatorCode; each has its own accessors and the two are not
     * kept in step.
     */
    private String opcode;
    private String title,users;

    private String image;
    /**
     * API1 to API5 each pair with an API1Id to API5Id field; all ten have their own getter and
     * setter and none depends on another.
     */
    private String API1;
    private String API1Id;
    private String API2;
    private String API2Id;
    private String API3;
    private String API3Id;
    private String API4;
    private String API4Id;
    private String API5;
    private String API5Id;

    public String getPackageId() {
        return PackageId;
    }

    public void setPackageId(String packageId) {
        PackageId = packageId;
    }

    private String PackageId;


    public String getOperatorId() {
        return OperatorId;
    }

    public void setOperatorId(String operatorId) {
        OperatorId = operatorId;
    }

    public String getOperatorCode() {
        return OperatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        OperatorCode = operatorCode;
    }

    public String getOperatorName() {
        return OperatorName;
    }

    public void setOperatorName(String operatorName) {
        OperatorName = operatorName;
    }

    public String getPlanType() {
        return PlanType;
    }

    public void setPlanType(String planType) {
        PlanType = planType;
    }

    public String getTranType() {
        return TranType;
    }

    public void setTranType(String tranType) {
        TranType = tranType;
    }

    public String getMRP() {
        return MRP;
    }

    public void setMRP(String MRP) {
        this.MRP = MRP;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getProfit() {
        return Profit;
    }

    public void setProfit(String profit) {
        Profit = profit;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }





    public int getOpimage() {
        return Opimage;
    }

    public void setOpimage(int opimage) {
        Opimage = opimage;
    }

    public String getService() {
        return Service;
    }

    public void setService(String service) {
        Service = service;
    }
    public List<GridItemInner> getGridItemInners() {
        return gridItemInners;
    }

    public int getLines() {
        return lines;
    }

    /**
     * lines is a plain int with no range check, so a zero or negative count is stored as given.
     */
    public void setLines(int lines) {
        this.lines = lines;
    }

    public void setGridItemInners(List<GridItemInner> gridItemInners) {
        this.gridItemInners = gridItemInners;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isCollapsed() {
        return isCollapsed;
    }

    public void setCollapsed(boolean expanded) {
        isCollapsed = expanded;
    }





    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getChargeType() {
        return ChargeType;
    }

    public void setChargeType(String chargeType) {
        ChargeType = chargeType;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getCharge() {
        return Charge;
    }

    public void setCharge(String charge) {
        Charge = charge;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
    public String getAPI1() {
        return API1;
    }

    public void setAPI1(String API1) {
        this.API1 = API1;
    }

    public String getAPI1Id() {
        return API1Id;
    }

    public void setAPI1Id(String API1Id) {
        this.API1Id = API1Id;
    }

    public String getAPI2() {
        return API2;
    }

    public void setAPI2(String API2) {
        this.API2 = API2;
    }

    public String getAPI2Id() {
        return API2Id;
    }

    public void setAPI2Id(String API2Id) {
        this.API2Id = API2Id;
    }

    public String getAPI3() {
        return API3;
    }

    public void setAPI3(String API3) {
        this.API3 = API3;
    }

    public String getAPI3Id() {
        return API3Id;
    }

    public void setAPI3Id(String API3Id) {
        this.API3Id = API3Id;
    }

    public String getAPI4() {
        return API4;
    }

    public void setAPI4(String API4) {
        this.API4 = API4;
    }

    public String getAPI4Id() {
        return API4Id;
    }

    public void setAPI4Id(String API4Id) {
        this.API4Id = API4Id;
    }

    public String getAPI5() {
        return API5;
    }

    public void setAPI5(String API5) {
        this.API5 = API5;
    }

    public String getAPI5Id() {
        return API5Id;
    }

    public void setAPI5Id(String API5Id) {
        this.API5Id = API5Id;
    }

    public String getAmount2() {
        return amount2;
    }

    public void setAmount2(String amount2) {
        this.amount2 = amount2;
    }

    public String getCharge2() {
        return Charge2;
    }

    public void setCharge2(String charge2) {
        Charge2 = charge2;
    }
    public String getUserType() {
        return UserType;
    }

    public void setUserType(String usertype) {
        UserType = usertype;
    }
}
