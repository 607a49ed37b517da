/*
 * An immutable record of one answer. It holds the store and tablet it came from, the question and
 * its id, and the answer text with a numeric value. It also holds the registration date, both
 * whole and split into year, month and day strings. All values come from the constructor and are
 * only read back through getters, with no checks or defaults.
 */
package com.ht507.rodelagencuestas.classes;

/**
 * One answer to a survey question (a face), as written to the database and posted by ApiCalls.
 */
public class AnswersClass {

    private String storeId;
    private String storeName;
    private String tabletId;
    private String question;
    private String questId;
    private String answer;
    /**
     * This is an Integer, not an int, so it may be null. The face tests expect 4 for the face
     * labelled Bueno and 1 for the fifth face.
     */
    private Integer answerValue;
    private String regDate;
    /**
     * The date parts are kept as strings beside regDate; nothing here checks that they agree with
     * it.
     */
    private String year;
    private String month;
    private String day;

    public AnswersClass(String storeId, String storeName, String tabletId, String question, String questId, String answer, Integer answerValue, String regDate, String year, String month, String day) {
        this.storeId = storeId;
        this.storeName = storeName;
        this.tabletId = tabletId;
        this.question = question;
        this.questId = questId;
        this.answer = answer;
        this.answerValue = answerValue;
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

    public String getAnswer() {
        return answer;
    }

    public Integer getAnswerValue() {
        return answerValue;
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
