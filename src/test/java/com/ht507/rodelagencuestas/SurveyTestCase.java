package com.ht507.rodelagencuestas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the launcher does, after the user has granted its permissions, against fresh
 * Firebase stand-ins. https://updates.example/ (the update server) is served by a loopback server
 * in this JVM, whose version.txt holds {@link #version}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SurveyTestCase {

    static final String ACCOUNT = "tablet@acme.example";
    static final String PASSWORD = "encuesta2024";
    /**
     * resetStandIns sets this as ANDROID_ID, so it is the tablet id the tests expect.
     */
    static final String DEVICE = "tablet-0042";

    /**
     * Read by the server thread on each request and reset before each test, so a test that changes
     * it doesn't leak into the next.
     */
    static String version = "38 AcmeEncuesta-38.apk";
    static int updatesPort;

    static {
        try {
            // Port 0 lets the system pick a free port. Binding to loopback keeps the server off
            // the network.
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/app/version.txt", exchange -> {
                // The length sent must be the byte count of the UTF-8 body, not its character
                // count.
                byte[] body = version.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            updatesPort = server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The factory can be set only once per JVM, hence the static block. Returning null keeps
        // the default handler for protocols other than https.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // Any other https host fails, so no test reaches a real server.
                if (!url.getHost().equals("updates.example")) {
                    throw new IOException("No host outside this machine: " + url);
                }
                return new URL("http", "127.0.0.1", updatesPort, url.getFile()).openConnection();
            }
        });
    }

    Application app;

    @Before
    public void resetStandIns() throws ReflectiveOperationException {
        version = "38 AcmeEncuesta-38.apk";
        // Clearing the static instance makes getInstance build a new one, so data and sign-in
        // state from an earlier test are gone. This must run before the activity launches.
        for (Class<?> standIn : new Class<?>[]{FirebaseAuth.class, FirebaseDatabase.class}) {
            Field instance = standIn.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        // The permissions are granted before launch, as the user would grant them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        // A device has an external storage volume; Robolectric's has none until one is added.
        ShadowEnvironment.addExternalDir("sdcard");
    }

    /** Launches the activity that the launcher starts. */
    MainActivity launch() throws ClassNotFoundException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Starts whatever class the manifest names for the launcher. asSubclass throws if it is
        // not a MainActivity.
        Class<? extends MainActivity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class);
        MainActivity main = Robolectric.buildActivity(activity, intent).setup().get();
        // Runs the work posted during create, start and resume.
        idle();
        return main;
    }

    /**
     * Launches the app, signs in and picks the store at the given row: the faces then show, and
     * their images are downloaded.
     */
    MainActivity launchSignedIn(int storeRow) throws Exception {
        MainActivity main = launch();
        signIn(main, ACCOUNT, PASSWORD);
        ListView stores = main.recommendDialog.findViewById(R.id.lvStores);
        // A fresh row view is used because the list is not laid out. Position and id are both the
        // row.
        stores.performItemClick(stores.getAdapter().getView(storeRow, null, stores), storeRow, storeRow);
        idle();
        // The tests go on only after all six images are downloaded.
        waitFor(() -> Integer.valueOf(6).equals(main.iDownloads));
        return main;
    }

    /** Idles the main looper until the condition holds, for 20 s at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The bound is 20 s of real time. Each pass sleeps 10 ms so background threads can
        // progress, then runs what they posted. On timeout it returns quietly and the caller's
        // assertions fail.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * Holds the tasks that AsyncTask runs behind one that waits for the latch, 10 s at most: the
     * result tells whether the latch came first, which it can't while the main thread waits for a
     * held task.
     */
    static FutureTask<Boolean> holdTasks(CountDownLatch release) {
        FutureTask<Boolean> held = new FutureTask<>(() -> release.await(10, TimeUnit.SECONDS));
        // SERIAL_EXECUTOR runs one task at a time, so everything queued after this waits for the
        // latch.
        AsyncTask.SERIAL_EXECUTOR.execute(held);
        return held;
    }

    void signIn(MainActivity main, String email, String password) {
        ((EditText) main.mainDialog.findViewById(R.id.etUser)).setText(email);
        ((EditText) main.mainDialog.findViewById(R.id.etPass)).setText(password);
        click(main.mainDialog, R.id.btInit);
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** The value at a path of the database stand-in. */
    static Object read(String path) {
        // An array because the listener can't assign a local variable. The value stays null if the
        // path is empty.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The single-value listener is delivered on the main looper, so it fires during this idle.
        idle();
        return value[0];
    }

    /** The one key under a path. */
    static String onlyKey(String path) {
        Map<?, ?> children = (Map<?, ?>) read(path);
        // A missing path reads as null and makes this throw. Any count but one fails the test.
        assertEquals(1, children.size());
        return (String) children.keySet().iterator().next();
    }

    /** The by-date, by-year, by-month and by-store paths of a kind of answer. */
    static String[] copies(String kind, String storeId) {
        Date now = new Date();
        // The paths use the date at the moment of the call, so they match only answers saved the
        // same day.
        String year = new SimpleDateFormat("yyyy", Locale.getDefault()).format(now);
        String month = new SimpleDateFormat("MM", Locale.getDefault()).format(now);
        String day = new SimpleDateFormat("dd", Locale.getDefault()).format(now);
        String data = "prod/surveys/data/" + kind + "/";
        // For example, kind "faces" and store "1" give prod/surveys/data/faces/bydate/yyyy/MM/dd/,
        // …/byyear/yyyy/, …/bymonth/yyyy/MM/ and …/bystore/1/.
        return new String[]{data + "bydate/" + year + "/" + month + "/" + day + "/", data + "byyear/" + year + "/",
                data + "bymonth/" + year + "/" + month + "/", data + "bystore/" + storeId + "/"};
    }

    /** The one answer of a kind under data/kind/global, checked against its four copies. */
    static Map<?, ?> onlyAnswer(String kind, String storeId) {
        String key = onlyKey("prod/surveys/data/" + kind + "/global");
        Map<?, ?> answer = (Map<?, ?>) read("prod/surveys/data/" + kind + "/global/" + key);
        for (String copy : copies(kind, storeId)) {
            // Each copy must be stored under the same key as the global entry and be equal to it.
            assertEquals(answer, read(copy + key));
        }
        return answer;
    }
}
