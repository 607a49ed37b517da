/*
 * Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here: it accepts the
 * accounts listed in stubs/firebase/accounts.properties (email=password) and keeps the signed-in
 * user for the life of the process. Only the members that the app calls.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth instance;

    private final Properties accounts = new Properties();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
        try (InputStream in = FirebaseAuth.class.getResourceAsStream("/firebase/accounts.properties")) {
            accounts.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notifyListener(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!password.equals(accounts.getProperty(email))) {
            // A wrong email or password fails with a plain Exception in this stub. The real SDK
            // fails with a FirebaseAuthException subclass and completes its task asynchronously.
            return Tasks.forException(new Exception("The email address or the password is wrong."));
        }
        currentUser = new FirebaseUser();
        for (AuthStateListener listener : listeners) {
            notifyListener(listener);
        }
        return Tasks.forResult(new AuthResult() {
        });
    }

    private void notifyListener(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }
}
