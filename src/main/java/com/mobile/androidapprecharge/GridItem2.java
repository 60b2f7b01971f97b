/*
 * Holds the text fields of one transaction record as a plain mutable bean, covering the recharge
 * itself (number, operator, status, cost, amount, commission, balance, date), the agent and
 * company tied to it, and any dispute or complaint raised on it. Every field is a String set and
 * read back unchanged through its accessor pair, with no validation or conversion. There is no
 * declared constructor, so each field is null until its setter is called.
 */
package com.mobile.androidapprecharge;

public class GridItem2 {

    private String image;

    private String transid;
    private String number;
    private String operatorid;
    private String opname;
    private String status;
    /**
     * cost, amount, commamt and balance are stored as text; nothing here parses or checks them, so
     * formatting and numeric handling fall to whoever reads them.
     */
    private String cost;
    private String amount;
    private String commamt;
    private String balance;
    private String user;
    private String rechargeid;
    /**
     * rechargedate is kept as the text supplied, not a date object, so comparing or sorting by it
     * is plain string work unless a caller parses it.
     */
    private String rechargedate;
    private String AgentAddress;

    public String getAPI() {
        return API;
    }

    public void setAPI(String API) {
        this.API = API;
    }

    private String API;
    /**
     * ComapnyName is spelled this way in the field and in both accessors, so code calling
     * getComapnyName or setComapnyName must use the same spelling.
     */
    private String ComapnyName;

    public String getAgentName() {
        return AgentName;
    }

    public void setAgentName(String agentName) {
        AgentName = agentName;
    }

    private String AgentName;

    public String getComapnyName() {
        return ComapnyName;
    }

    public void setComapnyName(String comapnyName) {
        ComapnyName = comapnyName;
    }

    public String getAgentAddress() {
        return AgentAddress;
    }

    public void setAgentAddress(String agentAddress) {
        AgentAddress = agentAddress;
    }

    private String servicetype;
    /**
     * The dispute-related fields here and the lowercase dispute field below are independent
     * strings; setting one, such as ComplainStatus, leaves the others untouched, so a record may
     * carry only part of a complaint.
     */
    private String DisputeDate;
    private String ComplainStatus;
    private String ComplainMsg;
    private String ComplainReply;
    private String SolvedDate;
    private String Reason;
    private String DisputeType;

    public String getDispute() {
        return dispute;
    }

    public void setDispute(String dispute) {
        this.dispute = dispute;
    }

    /**
     * dispute and DisputeType are distinct fields read through separate getters, getDispute and
     * getDisputeType.
     */
    private String dispute;

    public String getDisputeDate() {
        return DisputeDate;
    }

    public void setDisputeDate(String disputeDate) {
        DisputeDate = disputeDate;
    }

    public String getComplainStatus() {
        return ComplainStatus;
    }

    public void setComplainStatus(String complainStatus) {
        ComplainStatus = complainStatus;
    }

    public String getComplainMsg() {
        return ComplainMsg;
    }

    public void setComplainMsg(String complainMsg) {
        ComplainMsg = complainMsg;
    }

    public String getComplainReply() {
        return ComplainReply;
    }

    public void setComplainReply(String complainReply) {
        ComplainReply = complainReply;
    }

    public String getSolvedDate() {
        return SolvedDate;
    }

    public void setSolvedDate(String solvedDate) {
        SolvedDate = solvedDate;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getDisputeType() {
        return DisputeType;
    }

    public void setDisputeType(String disputeType) {
        DisputeType = disputeType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTransid() {
        return transid;
    }

    public void setTransid(String transid) {
        this.transid = transid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public String getOpname() {
        return opname;
    }

    public void setOpname(String opname) {
        this.opname = opname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCommamt() {
        return commamt;
    }

    public void setCommamt(String commamt) {
        this.commamt = commamt;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getRechargeid() {
        return rechargeid;
    }

    public void setRechargeid(String rechargeid) {
        this.rechargeid = rechargeid;
    }

    public String getRechargedate() {
        return rechargedate;
    }

    public void setRechargedate(String rechargedate) {
        this.rechargedate = rechargedate;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }
}
