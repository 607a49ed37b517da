/*
 * Records which store a device belongs to and when it was registered, as four mutable String
 * fields set by the constructor.
 */
package com.ht507.rodelagencuestas.classes;

public class TabletClass {

    private String storeID;
    private String store;
    private String deviceID;
    /**
     * Kept as raw text: no date parsing or format check happens here, so any string, null
     * included, is accepted.
     */
    private String regDate;

    /**
     * The four String arguments are positional, so swapping storeID and deviceID would go
     * unnoticed by the compiler.
     */
    public TabletClass(String storeID, String store, String deviceID, String regDate) {
        this.storeID = storeID;
        this.store = store;
        this.deviceID = deviceID;
        this.regDate = regDate;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }


}
