/*
 * An immutable record of one recommendation. It holds the question text and id, the rating, the
 * store and tablet, and the registration date whole and split into year, month and day strings. It
 * is built once through the constructor, and the getters only return what was passed in.
 */
package com.ht507.rodelagencuestas.classes;

/**
 * One recommendation rating (1 to 10), as written to the database.
 */
public class RecommendClass {

    private String storeId;
    private String storeName;
    private String tabletId;
    private String question;
    private String questId;
    /**
     * This is an Integer, so it can be null, and nothing here limits its range. RecommendationTest
     * presses bt7 and expects 7 stored under rating.
     */
    private Integer rating;
    private String regDate;
    private String year;
    private String month;
    private String day;

    public RecommendClass(String storeId, String storeName, String tabletId, String question, String questId, Integer rating, String regDate, String year, String month, String day) {
        this.storeId = storeId;
        this.storeName = storeName;
        this.tabletId = tabletId;
        this.question = question;
        this.questId = questId;
        this.rating = rating;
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

    public String getQuestId() {
        return questId;
    }

    public Integer getRating() {
        return rating;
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
