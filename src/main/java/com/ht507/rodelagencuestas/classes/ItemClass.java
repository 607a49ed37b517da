/*
 * An immutable record of a free-text comment from one tablet at one store, with its registration
 * date kept whole and split into year, month and day strings. It is filled once through the
 * constructor and after that is only read.
 */
package com.ht507.rodelagencuestas.classes;

/**
 * A comment on a product the customer did not find, as written to the database. The store name
 * comes before the store id.
 */
public class ItemClass {

    private String storeName;
    private String storeId;
    private String tabletId;
    /**
     * This is the text the customer typed. ProductsTest expects it under the key comment, for
     * example Leche deslactosada.
     */
    private String comment;
    private String regDate;
    private String year;
    private String month;
    private String day;

    public ItemClass(String storeName, String storeId, String tabletId, String comment, String regDate, String year, String month, String day) {
        this.storeName = storeName;
        this.storeId = storeId;
        this.tabletId = tabletId;
        this.comment = comment;
        this.regDate = regDate;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getTabletId() {
        return tabletId;
    }

    public String getComment() {
        return comment;
    }

    public String getRegDate() {
        return regDate;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }
}
