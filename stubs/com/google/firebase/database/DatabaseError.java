/*
 * Stand-in for a Firebase Realtime Database error: the in-memory tree of FirebaseDatabase never
 * fails, so none is ever made.
 */
package com.google.firebase.database;

public class DatabaseError {
}
