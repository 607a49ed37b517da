/*
 * Carries one question record: an id, the question text, an answers string and twelve further
 * string slots named sbt1 through sbt12. Every field is a plain String with a getter and a setter,
 * and nothing is validated or parsed, so any value, null included, is stored as given. The fields
 * are either filled at once by the fifteen-argument constructor or changed one by one through the
 * setters afterwards.
 */
package com.ht507.rodelagencuestas.classes;

public class QuestClass {
    /**
     * Kept as a String, so the id is stored and compared as text, never as a number.
     */
    private String questId;
    private String quest;
    /**
     * All answers sit in one String, and this class does not split or interpret it.
     */
    private String answers;
    /**
     * sbt1 to sbt12 are independent, unchecked slots; a null or empty value in one does not affect
     * the others.
     */
    private String sbt1;
    private String sbt2;
    private String sbt3;
    private String sbt4;
    private String sbt5;
    private String sbt6;
    private String sbt7;
    private String sbt8;
    private String sbt9;
    private String sbt10;
    private String sbt11;
    private String sbt12;

    /**
     * The arguments are positional and all are Strings, so passing two of them in the wrong order
     * still compiles and silently stores values in the wrong fields. The order is questId, quest,
     * answers, then sbt1 through sbt12.
     */
    public QuestClass(String questId, String quest, String answers, String sbt1, String sbt2, String sbt3, String sbt4, String sbt5, String sbt6, String sbt7, String sbt8, String sbt9, String sbt10, String sbt11, String sbt12) {
        this.questId = questId;
        this.quest = quest;
        this.answers = answers;
        this.sbt1 = sbt1;
        this.sbt2 = sbt2;
        this.sbt3 = sbt3;
        this.sbt4 = sbt4;
        this.sbt5 = sbt5;
        this.sbt6 = sbt6;
        this.sbt7 = sbt7;
        this.sbt8 = sbt8;
        this.sbt9 = sbt9;
        this.sbt10 = sbt10;
        this.sbt11 = sbt11;
        this.sbt12 = sbt12;
    }

    public String getQuestId() {
        return questId;
    }

    public void setQuestId(String questId) {
        this.questId = questId;
    }

    public String getQuest() {
        return quest;
    }

    public void setQuest(String quest) {
        this.quest = quest;
    }

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public String getSbt1() {
        return sbt1;
    }

    public void setSbt1(String sbt1) {
        this.sbt1 = sbt1;
    }

    public String getSbt2() {
        return sbt2;
    }

    public void setSbt2(String sbt2) {
        this.sbt2 = sbt2;
    }

    public String getSbt3() {
        return sbt3;
    }

    public void setSbt3(String sbt3) {
        this.sbt3 = sbt3;
    }

    public String getSbt4() {
        return sbt4;
    }

    public void setSbt4(String sbt4) {
        this.sbt4 = sbt4;
    }

    public String getSbt5() {
        return sbt5;
    }

    public void setSbt5(String sbt5) {
        this.sbt5 = sbt5;
    }

    public String getSbt6() {
        return sbt6;
    }

    public void setSbt6(String sbt6) {
        this.sbt6 = sbt6;
    }

    public String getSbt7() {
        return sbt7;
    }

    public void setSbt7(String sbt7) {
        this.sbt7 = sbt7;
    }

    public String getSbt8() {
        return sbt8;
    }

    public void setSbt8(String sbt8) {
        this.sbt8 = sbt8;
    }

    public String getSbt9() {
        return sbt9;
    }

    public void setSbt9(String sbt9) {
        this.sbt9 = sbt9;
    }

    public String getSbt10() {
        return sbt10;
    }

    public void setSbt10(String sbt10) {
        this.sbt10 = sbt10;
    }

    public String getSbt11() {
        return sbt11;
    }

    public void setSbt11(String sbt11) {
        this.sbt11 = sbt11;
    }

    public String getSbt12() {
        return sbt12;
    }

    public void setSbt12(String sbt12) {
        this.sbt12 = sbt12;
    }
}
