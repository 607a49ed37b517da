/*
 * An immutable record of one reason, tied to its question by questId and by the question text. It
 * also holds the store, the tablet and the registration date, with the date also split into year,
 * month and day strings. Each field is set once by the constructor and exposed by a getter.
 */
package com.ht507.rodelagencuestas.classes;

/**
 * One reason given for an answer (a chosen answer button or the recommendation's reason), as
 * written to the database.
 */
public class ReasonClass {

    private String storeId;
    private String storeName;
    private String tabletId;
    /**
     * The tests expect 1 for a reason given under the area question and 5 for the typed reason
     * behind a recommendation.
     */
    private String questId;
    private String question;
    /**
     * This is either the chosen button's text, such as Pasillos, or the text the customer typed.
     */
    private String reason;
    private String regDate;
    private String year;
    private String month;
    private String day;

    public ReasonClass(String storeId, String storeName, String tabletId, String questId, String question, String reason, String regDate, String year, String month, String day) {
        this.storeId = storeId;
        this.storeName = storeName;
        this.tabletId = tabletId;
        this.questId = questId;
        this.question = question;
        this.reason = reason;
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

    public String getQuestId() {
        return questId;
    }

    public String getQuestion() {
        return question;
    }

    public String getReason() {
        return reason;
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
