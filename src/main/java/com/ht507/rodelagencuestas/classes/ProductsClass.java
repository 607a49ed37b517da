/*
 * An immutable record of a yes-or-no answer from one tablet at one store. It holds the question
 * text, the answer and the registration date, whole and split into year, month and day. Unlike
 * AnswersClass, it has no numeric value and no question id. Every field is set by the constructor.
 */
package com.ht507.rodelagencuestas.classes;

/**
 * One answer ("Si" or "No") to whether the customer found the products, as written to the
 * database.
 */
public class ProductsClass {

    private String storeId;
    private String storeName;
    private String tabletId;
    private String question;
    /**
     * Kept as text. ProductsTest expects Si for the yes button and No for the no button.
     */
    private String answer;
    private String regDate;
    private String year;
    private String month;
    private String day;

    public ProductsClass(String storeId, String storeName, String tabletId, String question, String answer, String regDate, String year, String month, String day) {
        this.storeId = storeId;
        this.storeName = storeName;
        this.tabletId = tabletId;
        this.question = question;
        this.answer = answer;
        this.regDate = regDate;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTabletId() {
        return tabletId;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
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
