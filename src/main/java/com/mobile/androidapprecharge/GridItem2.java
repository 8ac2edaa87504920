/*
 * Mutable holder for one transaction record together with its dispute and complaint details, all
 * kept as String properties. Each getter returns what its setter last stored and no method derives
 * or validates anything, so properties may be set in any order, and any never set reads null.
 * Amount, balance, commission and cost are text, so arithmetic on them needs parsing first.
 */
package com.mobile.androidapprecharge;

public class GridItem2 {

    /**
     * These seven fields back the accessors grouped near the end of the class; the other fields
     * are declared next to their own accessors.
     */
    private String status;
    private String number;
    private String rechargeid;
    private String transid;
    private String rechargedate;
    private String operatorid;
    private String servicetype;


    /**
     * DisputeType, DisputeDate and SolvedDate are independent; nothing here requires SolvedDate to
     * come after DisputeDate or to be set only once a dispute exists.
     */
    public String getDisputeType() {
        return DisputeType;
    }

    public void setDisputeType(String disputeType) {
        DisputeType = disputeType;
    }

    private String DisputeType;


    public String getSolvedDate() {
        return SolvedDate;
    }

    public void setSolvedDate(String solvedDate) {
        SolvedDate = solvedDate;
    }

    private String SolvedDate;

    public String getDisputeDate() {
        return DisputeDate;
    }

    public void setDisputeDate(String disputeDate) {
        DisputeDate = disputeDate;
    }

    private String DisputeDate;

    public String getAPI() {
        return API;
    }

    public void setAPI(String API) {
        this.API = API;
    }

    private String API;


    /**
     * ComplainStatus, ComplainMsg and ComplainReply are stored separately, so a reply can be set
     * without any status or message.
     */
    private String ComplainStatus;
    private String ComplainMsg;
    private String ComplainReply;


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








    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    private String link;




    /**
     * dispute is its own field; setting it leaves DisputeType, DisputeDate and SolvedDate
     * unchanged.
     */
    private String dispute;

    public String getDispute() {
        return dispute;
    }

    public void setDispute(String dispute) {
        this.dispute = dispute;
    }



    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }


    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    private String user;



    public String getOpname() {
        return opname;
    }

    public void setOpname(String opname) {
        this.opname = opname;
    }

    private String opname;



    /**
     * Text, not a number: "100.0" and "100" are unequal Strings though numerically the same, so
     * compare parsed values.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    private  String amount;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    private String balance;


    /**
     * commamt and cost sit beside amount and balance with no link between them; no total or
     * remainder is kept in sync.
     */
    public String getCommamt() {
        return commamt;
    }

    public void setCommamt(String commamt) {
        this.commamt = commamt;
    }

    private String commamt;




    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    private String cost;
















    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * rechargeid and transid are kept exactly as given; nothing here checks that either is unique
     * or non-empty.
     */
    public String getRechargeid() {
        return rechargeid;
    }

    public void setRechargeid(String rechargeid) {
        this.rechargeid = rechargeid;
    }

    public String getTransid() {
        return transid;
    }

    public void setTransid(String transid) {
        this.transid = transid;
    }




    public String getRechargedate() {
        return rechargedate;
    }

    public void setRechargedate(String rechargedate) {
        this.rechargedate = rechargedate;
    }


    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

}
