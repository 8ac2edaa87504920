/*
 * Holds one row of data as a mutable bean made of many independent String properties, a nested
 * list of GridItemInner, two int fields and one boolean flag. Each getter returns exactly what its
 * matching setter last stored, and no method reads or derives one field from another, so setters
 * can be called in any order or not at all. With only the default constructor, an unset String or
 * list reads null, an unset int reads 0 and the boolean reads false. Setters do no checking and
 * accept null, empty or any text.
 */
package com.mobile.androidapprecharge;

import java.util.List;

public class GridItem {
    private String TranType;

    public String getTranType() {
        return TranType;
    }

    public void setTranType(String tranType) {
        // Java names are case-sensitive, so the field TranType and the parameter tranType are
        // different identifiers and the plain assignment reaches the field without this.
        TranType = tranType;
    }

    public String getDate2() {
        return date2;
    }

    public void setDate2(String date2) {
        // this. is required because the parameter has the same name as the field; a bare date2 =
        // date2 would assign the parameter to itself and leave the field null.
        this.date2 = date2;
    }

    private String date2;

    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    private String type2;

    public String getCharge2() {
        return Charge2;
    }

    public void setCharge2(String charge2) {
        Charge2 = charge2;
    }

    public String getCharge() {
        return Charge;
    }

    public void setCharge(String charge) {
        Charge = charge;
    }

    public String getAmount2() {
        return amount2;
    }

    public void setAmount2(String amount2) {
        this.amount2 = amount2;
    }

    /**
     * Charge2 and Charge are separate values; nothing here keeps them in step or derives one from
     * the other.
     */
    private String Charge2;
    private String Charge;
    private String amount2;
    /**
     * Backing field for getActive and setActive, which sit further down next to deactive and
     * users.
     */
    private  String active;

    /**
     * Unlike most properties this is an int, so it can never be null; an item whose setter was
     * never called reports 0.
     */
    private int Opimage;
    public int getOpimage() {
        return Opimage;
    }
    public void setOpimage(int opimage) {
        Opimage = opimage;
    }



    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public String getChargeType() {
        return ChargeType;
    }

    public void setChargeType(String chargeType) {
        ChargeType = chargeType;
    }

    private String ChargeType;
    private String PlanType;

    public String getOperatorName() {
        return OperatorName;
    }

    public void setOperatorName(String operatorName) {
        OperatorName = operatorName;
    }

    private String OperatorName;

    public String getService() {
        return Service;
    }

    public void setService(String service) {
        Service = service;
    }

    private String Service;

    public String getPackageId() {
        return PackageId;
    }

    public void setPackageId(String packageId) {
        PackageId = packageId;
    }

    private String PackageId;

    private String Profit;

    public String getProfit() {
        return Profit;
    }

    public void setProfit(String profit) {
        Profit = profit;
    }

    private String UserType;

    /**
     * API1 to API5 and API1Id to API5Id are ten separate fields, not an array, so they cannot be
     * reached by index; nothing here pairs an APIn value with its APInId.
     */
    public String getAPI1() {
        return API1;
    }

    public void setAPI1(String API1) {
        this.API1 = API1;
    }

    private String API1;

    public String getAPI2() {
        return API2;
    }

    public void setAPI2(String API2) {
        this.API2 = API2;
    }

    private String API2;

    public String getAPI3() {
        return API3;
    }

    public void setAPI3(String API3) {
        this.API3 = API3;
    }

    private String API3;

    public String getAPI4() {
        return API4;
    }

    public void setAPI4(String API4) {
        this.API4 = API4;
    }

    private String API4;

    public String getAPI5() {
        return API5;
    }

    public void setAPI5(String API5) {
        this.API5 = API5;
    }

    private String API5;

    public String getAPI1Id() {
        return API1Id;
    }

    public void setAPI1Id(String API1Id) {
        this.API1Id = API1Id;
    }

    private String API1Id;

    public String getAPI2Id() {
        return API2Id;
    }

    public void setAPI2Id(String API2Id) {
        this.API2Id = API2Id;
    }

    private String API2Id;

    public String getAPI3Id() {
        return API3Id;
    }

    public void setAPI3Id(String API3Id) {
        this.API3Id = API3Id;
    }

    private String API3Id ;

    public String getAPI4Id() {
        return API4Id;
    }

    public void setAPI4Id(String API4Id) {
        this.API4Id = API4Id;
    }

    private String API4Id ;

    public String getAPI5Id() {
        return API5Id;
    }

    public void setAPI5Id(String API5Id) {
        this.API5Id = API5Id;
    }

    private String API5Id;

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    private String Value;

    /**
     * Returns the same list object passed to setGridItemInners, not a copy, so changes through it
     * are seen by everyone holding this item; it is null until the setter is called.
     */
    public List<GridItemInner> getGridItemInners() {
        return gridItemInners;
    }

    /**
     * Keeps the caller's reference as is, so later edits the caller makes to that list show up in
     * this item.
     */
    public void setGridItemInners(List<GridItemInner> gridItemInners) {
        this.gridItemInners = gridItemInners;
    }

    private  List<GridItemInner> gridItemInners;

    /**
     * Amount, like the other money-looking fields, is text; comparing two values as Strings orders
     * by character, so "9" sorts after "10", and sums need parsing first.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    private String amount ;




    /**
     * MRP and Price are stored independently; no margin or discount is computed from them here.
     */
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
    public String getData() {
        return Data;
    }
    public void setData(String data) {
        Data = data;
    }
    public String getPlanType() {
        return PlanType;
    }
    public void setPlanType(String planType) {
        PlanType = planType;
    }
    public String getDesc() {
        return Desc;
    }
    public void setDesc(String desc) {
        Desc = desc;
    }

    private String MRP;
    private String Price;
    private String Data;
    private String Desc;
    private String Name;
    private String Id;
    private String OperatorCode;
    private String OperatorId;

    public String getName() {
        return Name;
    }
    public void setName(String name) {
        Name = name;
    }
    public String getId() {
        return Id;
    }
    public void setId(String id) {
        Id = id;
    }
    public String getOperatorCode() {
        return OperatorCode;
    }
    public void setOperatorCode(String operatorCode) {
        OperatorCode = operatorCode;
    }
    public String getOperatorId() {
        return OperatorId;
    }
    public void setOperatorId(String operatorId) {
        OperatorId = operatorId;
    }
    
    /**
     * Defaults to false, so a new item reads as not collapsed until setCollapsed(true) is called.
     */
    private boolean isCollapsed;
    
    /**
     * The getter uses the is prefix and the setter drops it, following the JavaBeans pattern for a
     * boolean property named collapsed.
     */
    public boolean isCollapsed() {
        return isCollapsed;
    }
    public void setCollapsed(boolean collapsed) {
        isCollapsed = collapsed;
    }

    /**
     * Plain int with no bounds check; it starts at 0 and accepts any value, negatives included.
     */
    private int lines;

    public int getLines() {
        return lines;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }








    /**
     * active, deactive and users are three unrelated strings; this class does not check that they
     * agree or add up.
     */
    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getDeactive() {
        return deactive;
    }

    public void setDeactive(String deactive) {
        this.deactive = deactive;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    private  String deactive;
    private  String users;






    /**
     * image holds text while Opimage holds an int; they are separate fields, and setting one does
     * not change the other.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    private  String image;


    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }







    /**
     * opcode and OperatorCode are distinct fields with their own accessors; a value set through
     * one is not visible through the other.
     */
    private  String opcode;

    public String getOpcode() {
        return opcode;
    }

    public void setOpcode(String opcode) {
        this.opcode = opcode;
    }
}
