package com.ht507.rodelagencuestas.classes;

/**
 * The answers of one follow-up question, as read by MainActivity.QuestionsLookUp_try.
 */
public class AreasClass {
}
