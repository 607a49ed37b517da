/*
 * Runs a tablet survey: after Firebase sign-in it loads titles, face values, timers and a password
 * from the Realtime Database, then shows five faces that lead into chained dialogs for extended
 * questions, a 1–10 recommendation, a reason and product availability. Each answer is pushed to a
 * global list, then copied under the same push key into by-date, by-year, by-month and by-store
 * nodes. Three handler runnables form an idle cycle of thanks screen, advert and faces that
 * CallBackReset restarts. Login and store are kept in SharedPreferences. A background check may
 * download an update APK and open its installer after a signature match.
 */
package com.ht507.rodelagencuestas;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.ht507.rodelagencuestas.adapters.QuestAdapter;
import com.ht507.rodelagencuestas.adapters.StoreAdapter;
import com.ht507.rodelagencuestas.classes.AnswersClass;
import com.ht507.rodelagencuestas.classes.AreasClass;
import com.ht507.rodelagencuestas.classes.ItemClass;
import com.ht507.rodelagencuestas.classes.ProductsClass;
import com.ht507.rodelagencuestas.classes.QuestClass;
import com.ht507.rodelagencuestas.classes.ReasonClass;
import com.ht507.rodelagencuestas.classes.RecommendClass;
import com.ht507.rodelagencuestas.classes.StoreClass;
import com.ht507.rodelagencuestas.classes.TabletClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class MainActivity extends AppCompatActivity {

    /**
     * Runtime permissions that the legacy request path asks for together; it is filled in the
     * static block so the static verifyPermissions_old can use it as well.
     */
    private static String[] PERMISSIONS;
    /**
     * Request code passed along with PERMISSIONS to ActivityCompat.requestPermissions.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * All handlers are created with new Handler() on the main thread in onCreate, so every
     * runnable posted to them runs on the UI thread and can touch views and dialogs directly.
     */
    Handler handlerAnsw, handlerThanks, hdlConfig, hdlTimer, hdlFaces, handlerAds;
    /**
     * runnableThanks, runnableAds and runnableAnsw form the idle cycle, each one posting the next;
     * runnTimer and runnTimerMain count a config button down once per second; runnFaces only shows
     * the faces again.
     */
    Runnable runnableAnsw, runnableThanks, runnTimer, runnFaces, runnTimerMain, runnableAds;
    /**
     * The dialogs are created once and reused: mainDialog swaps between the question list, the
     * availability question and the login form; passDialog serves both the password prompt and the
     * advert; recommendDialog also hosts the store picker.
     */
    Dialog mainDialog, recommendDialog, reasonDialog, passDialog, productNotFoundDialog;
    Bitmap myImage, faceBitmap1, faceBitmap2, faceBitmap3, faceBitmap4, faceBitmap5;
    FirebaseAuth.AuthStateListener mAuthListener;
    ChildEventListener storesListener, questListener;
    ValueEventListener configListener;
    ActivityResultLauncher<Intent> activityResultLauncher;
    FirebaseAuth mAuth;

    /**
     * iValue1 to iValue5 hold the face scores read from config; the three delays are in
     * milliseconds; iDownloads counts finished image downloads; configCountdown runs from 6 down
     * to 0 to hide the config button.
     */
    Integer iValue1, iValue2, iValue3, iValue4, iValue5, adsDelay, answerDelay, thanksDelay, iDownloads, configCountdown, configState;
    SharedPreferences sharedPreferences;
    TextView mTvThanks, mTvTitle2, mTvIDT, mTvWait, mTvStore, mTvTitle1, mTvFace1, mTvFace2, mTvFace3, mTvFace4, mTvFace5, mTvVer;
    FirebaseDatabase dbRef, QuestRef;
    /**
     * sQuestion0 to sQuestion5 are the configured titles; sbt1 to sbt12 are scratch slots for one
     * question's answers; sMainKey is the push key of the latest face answer and groups later
     * reasons; sRating holds a chosen score until it is recorded.
     */
    String sQuestion4, sQuestion5, sbt1, sbt2, sbt3, sbt4, sbt5, sbt6, sbt7, sbt8, sbt9, sbt10, sbt11, sbt12,
            sPath, sEnvironment, sPromo, sCompany, sMainKey, sChildKey, imgID, strID, strStore, sStoreID, sStore, sFace1, sFace2, sFace3, sFace4, sFace5, sDeviceID, sQuestID, sThanks, sQuestion0, sQuestion1, sQuestion2, sQuestion3, sConPass, sEmail, sPass, sRating;

    EditText mEtPass, mEtEmail;
    Button mBtConfig, mBtConfig1;
    AreasClass areasClass, aspectosClass;
    StorageReference storageRef;
    QuestAdapter questAdapter;
    StoreAdapter storeAdapter;
    ArrayList<StoreClass> aStores;
    ArrayList<QuestClass> aQuest1, aQuest2;
    ListView mLvQuest, mLvStores;
    ProgressDialog pDiag;
    ImageView mIv01, mIv02, mIv03, mIv04, mIv05, mPromo;

    static {
        // Turns on vector drawables from resources for AppCompat and fixes the permission list
        // before any instance of the activity exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        PERMISSIONS = new String[]{
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_PHONE_STATE
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the screen from turning off while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registered before verifyPermissions runs, because that method launches the
        // all-files-access settings screen through this launcher, and registerForActivityResult
        // has to be called before the activity is started.
        activityResultLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                        new ActivityResultCallback<ActivityResult>() {
                            @Override
                            public void onActivityResult(ActivityResult result) {
                                // Only a confirmation toast is shown; a denied or cancelled result
                                // does nothing here, and no other code waits on it.
                                if (result.getResultCode() == RESULT_OK) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        if (Environment.isExternalStorageManager()) {
                                            Toast.makeText(getApplicationContext(), "Permissions Granted", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        });
        verifyPermissions(this);
        // The version check blocks while it reads from the network, so it runs on its own thread
        // rather than the UI thread.
        new Thread(this::checkNewVer).start();
        mAuth = FirebaseAuth.getInstance();
        dbRef = FirebaseDatabase.getInstance();
        // On Android 10 and later the ID comes from ANDROID_ID, which needs no permission; below
        // that the phone-state permission must already be granted, otherwise sDeviceID stays null
        // and the auth listener does not set the tablet ID label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            sDeviceID = getDeviceId(getApplicationContext());
        }
        // Holds the user, pass, store, storeid and id keys written by LogIn and RegisterTablet and
        // read back by ValidateConfig and the auth listener.
        sharedPreferences = this.getSharedPreferences("com.ht507.rodelagencuestas", Context.MODE_PRIVATE);
        mIv01 = findViewById(R.id.iv01);
        mIv02 = findViewById(R.id.iv02);
        mIv03 = findViewById(R.id.iv03);
        mIv04 = findViewById(R.id.iv04);
        mIv05 = findViewById(R.id.iv05);

        mTvTitle1 = findViewById(R.id.tvTitle1);
        mTvTitle2 = findViewById(R.id.tvTitle2);
        mTvThanks = findViewById(R.id.tvThanks);
        mTvVer = findViewById(R.id.tvVer);
        mTvIDT = findViewById(R.id.tvIDT);
        mTvWait = findViewById(R.id.tvWait);
        mTvStore = findViewById(R.id.tvStore);
        mTvFace1 = findViewById(R.id.tvCara1);
        mTvFace2 = findViewById(R.id.tvCara2);
        mTvFace3 = findViewById(R.id.tvCara3);
        mTvFace4 = findViewById(R.id.tvCara4);
        mTvFace5 = findViewById(R.id.tvCara5);

        // Each screen method calls setContentView on these dialogs, which inflates fresh views
        // every time, so listeners attached to an earlier screen never pile up on the new one.
        mainDialog = new Dialog(this, R.style.DialogTheme);
        recommendDialog = new Dialog(this, R.style.DialogTheme);
        reasonDialog = new Dialog(this, R.style.DialogTheme);
        passDialog = new Dialog(this, R.style.DialogTheme);
        productNotFoundDialog = new Dialog(this, R.style.DialogTheme);
        pDiag = new ProgressDialog(this);
        aStores = new ArrayList<>();
        aQuest1 = new ArrayList<>();
        aQuest2 = new ArrayList<>();
        mBtConfig = findViewById(R.id.btConfig);
        mBtConfig1 = findViewById(R.id.btConfig1);
        handlerAnsw = new Handler();
        handlerThanks = new Handler();
        hdlConfig = new Handler();
        hdlTimer = new Handler();
        hdlFaces = new Handler();
        handlerAds = new Handler();
        // Defaults in milliseconds, used until the config listener replaces them with timers t1,
        // t2 and t3.
        adsDelay = 3000;
        answerDelay = 10000;
        thanksDelay = 15000;
        // sEnvironment and sPath form the first two levels of every database and storage path;
        // sCompany and sPath also name the local folder where downloaded images are kept.
        sEnvironment = "prod";
        sPath = "surveys";
        sPromo = "promo";
        sCompany = "acme";
        sRating = "";
        Log.e("Version:", String.valueOf(android.os.Build.VERSION.SDK_INT));
        // The faces stay hidden and mTvWait stays visible until the config listener has filled in
        // names and values and calls ShowFaces.
        HideFaces();
        mBtConfig1.setVisibility(View.INVISIBLE);
        // Last step of the idle cycle: closes the advert and any open question dialog, shows the
        // faces and reloads the question lists. Both lists are cleared first because re-attaching
        // the questions listener replays every existing question through onChildAdded, which would
        // otherwise add each question a second time.
        runnableAnsw = new Runnable() {
            public void run() {
                if(mainDialog != null && mainDialog.isShowing()) {
                    mainDialog.dismiss();
                }
                if(passDialog != null && passDialog.isShowing()) {
                    passDialog.dismiss();
                }
                ShowFaces();
                aQuest1.clear();
                aQuest2.clear();
                QuestionsLookUp();
                iDownloads = 0;
            }
        };

        // Runs thanksDelay after the last CallBackReset, or at once after the final answer. A
        // score picked but never submitted is recorded here against question 4, and sRating is
        // cleared so it cannot be recorded twice; then the thanks text is shown and the advert is
        // armed after adsDelay.
        runnableThanks = new Runnable() {
            public void run() {
                if (mainDialog.isShowing()) {
                    mainDialog.dismiss();
                }
                if (recommendDialog.isShowing()) {
                    recommendDialog.dismiss();
                }
                if (reasonDialog.isShowing()) {
                    reasonDialog.dismiss();
                }
                if (!TextUtils.isEmpty(sRating)) {
                    RegisterRecommendation(sStore, sStoreID, sDeviceID, sQuestion4, "4", Integer.valueOf(sRating));
                    sRating = "";
                }
                HideFaces();
                sMainKey = "";
                mTvThanks.setVisibility(View.VISIBLE);
                handlerAds.removeCallbacks(runnableAds);
                handlerAds.postDelayed(runnableAds, adsDelay);
            }
        };

        // Shows the advert and arms the return to the faces after answerDelay. With the default
        // delays an idle respondent sees the thanks text after 15000 ms, the advert 3000 ms later
        // and the faces 10000 ms after that, 28000 ms in all.
        runnableAds = new Runnable() {
            @Override
            public void run() {
                // Clearing the key ends the link between the finished face answer and any reason
                // that might still arrive.
                sMainKey = "";
                ShowAdvertising();
                handlerAnsw.removeCallbacks(runnableAnsw);
                handlerAnsw.postDelayed(runnableAnsw, answerDelay);
            }
        };

        // ProductsAvailability shows its own config button only while configCountdown is still 6
        // and configState still 0, that is before any countdown tick has run.
        configCountdown = 6;
        configState = 0;

        // Counts mBtConfig down once per second and hides it at zero; it shares configCountdown
        // with runnTimerMain, so both draw on the same six ticks.
        runnTimer = new Runnable() {
            public void run() {
                configCountdown--;
                mBtConfig.setText("CONFIG " + configCountdown);
                if (configCountdown > 0) {
                    hdlTimer.postDelayed(this, 1000);
                } else if (configCountdown == 0) {
                    mBtConfig.setVisibility(View.INVISIBLE);
                }
            }
        };

        // Posted by the config listener on its first update. Each tick lowers configCountdown and
        // relabels mBtConfig1, so from 6 the button reads CONFIG 5 down to CONFIG 0 and then
        // disappears, about six seconds after config first arrives.
        runnTimerMain = new Runnable() {
            public void run() {
                configCountdown--;
                mBtConfig1.setText("CONFIG " + configCountdown);
                if (configCountdown > 0) {
                    hdlTimer.postDelayed(this, 1000);
                } else if (configCountdown == 0) {
                    mBtConfig1.setVisibility(View.INVISIBLE);
                }
            }
        };

        runnFaces = new Runnable() {
            public void run() {
                ShowFaces();
            }
        };
        try {
            // The label is a literal and is separate from the numeric code that checkNewVer
            // compares with the remote version.
            mTvVer.setText("v2.0.38");
        } catch (Exception ex) {
        }
        // mTvWait remains until the first complete config read reaches ShowFaces; the thanks text
        // starts hidden.
        mTvWait.setVisibility(View.VISIBLE);
        mTvThanks.setVisibility(View.INVISIBLE);

        // Firebase calls this when it is registered in onStart, with the current user, and again
        // on each sign-in change. With a user it restores or asks for the store, shows the tablet
        // ID, attaches the config listener, creates the image folder and starts the downloads;
        // nothing happens here when no user is signed in.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    Toast.makeText(MainActivity.this, "Ingreso Exitoso", Toast.LENGTH_LONG).show();

                    try {
                        sStore = sharedPreferences.getString("store", "");

                        if (TextUtils.isEmpty(sStore)) {
                            Log.e("SelectStore", "Or Here");
                            // No store saved yet: the picker opens in recommendDialog, and
                            // mainDialog, which may still hold the login form, is closed so the
                            // picker is the only dialog showing.
                            SelectStore();
                            if (mainDialog.isShowing()) {
                                mainDialog.dismiss();
                            }
                        } else {
                            mTvStore.setText(sStore);
                        }

                        if (!TextUtils.isEmpty(sDeviceID)) {
                            mTvIDT.setText("Tablet ID:" + sDeviceID);
                        }
                        TitlesLookUp();

                        // The folder must exist before DownloadFacesImage starts, since each
                        // ImageDownloader creates its file directly inside it with createNewFile.
                        File f = new File(Environment.getExternalStorageDirectory(), sCompany + "/" + sPath + "/");

                        if (!f.exists()) {
                            f.mkdirs();
                        }

                        DownloadFacesImage();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        };

        // Darkens the face only while the finger is down and clears the tint on release or cancel.
        mIv01.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        //overlay is black with transparency of 0x77 (119)
                        view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) v;
                        //clear the overlay
                        view.getDrawable().clearColorFilter();
                        view.invalidate();
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener still
                // receives the tap and calls FaceSelection.
                return false;
            }
        });

        // Same pressed-state tint as the first face, applied to the second view.
        mIv02.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        //overlay is black with transparency of 0x77 (119)
                        view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) v;
                        //clear the overlay
                        view.getDrawable().clearColorFilter();
                        view.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        mIv03.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        //overlay is black with transparency of 0x77 (119)
                        view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) v;
                        //clear the overlay
                        view.getDrawable().clearColorFilter();
                        view.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        mIv04.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        //overlay is black with transparency of 0x77 (119)
                        view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) v;
                        //clear the overlay
                        view.getDrawable().clearColorFilter();
                        view.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        mIv05.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        //overlay is black with transparency of 0x77 (119)
                        view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) v;
                        //clear the overlay
                        view.getDrawable().clearColorFilter();
                        view.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        // The score and name are read from the fields at tap time, so the latest values from the
        // config listener are used; this first view carries config face node "5".
        mIv01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceSelection(iValue1, sFace1);
            }
        });

        mIv02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceSelection(iValue2, sFace2);
            }
        });

        mIv03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceSelection(iValue3, sFace3);
            }
        });

        mIv04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceSelection(iValue4, sFace4);
            }
        });

        mIv05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceSelection(iValue5, sFace5);
            }
        });

        // The main-screen config button asks for the config password before the store picker can
        // open.
        mBtConfig1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidatePassword();
            }
        });
        // Register to receive messages.
        // We are registering an observer (mMessageReceiver) to receive Intents
        // with actions named "custom-message".
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-message"));
    }


    /**
     * Returns ANDROID_ID on Android 10 and later; below that it prefers the telephony device ID
     * and falls back to ANDROID_ID when that is null. The call in onCreate only reaches the
     * telephony branch once READ_PHONE_STATE is granted.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {

        String deviceId;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            final TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephony.getDeviceId() != null) {
                deviceId = mTelephony.getDeviceId();
            } else {
                deviceId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }

        return deviceId;
    }

    /**
     * Final survey question, using title 0. Both buttons record the pressed value with a
     * timestamp; Yes ends the survey at once by running the thanks step with zero delay, while No
     * opens the product-not-found comment dialog and restarts the idle timer so the respondent has
     * the full thanksDelay to type.
     */
    private void ProductsAvailability(String sQuestion) {
        mainDialog.setContentView(R.layout.products_availability);
        Button mBtNo = mainDialog.findViewById(R.id.btNo);
        Button mBtYes = mainDialog.findViewById(R.id.btYes);
        // The mBtConfig field is rebound to this dialog's button each time the layout is set, so
        // it always points at the view currently on screen.
        mBtConfig = mainDialog.findViewById(R.id.btConfig);
        TextView mTvQInicial = mainDialog.findViewById(R.id.tvQInicial);
        if (!TextUtils.isEmpty(sQuestion)) {
            mTvQInicial.setText(sQuestion);
        }
        // Once runnTimerMain has ticked, configCountdown is below 6 and is not reset in this
        // class, so from then on this button stays hidden.
        if (configState.equals(0) && configCountdown.equals(6)) {
            mBtConfig.setVisibility(View.VISIBLE);
        } else {
            mBtConfig.setVisibility(View.INVISIBLE);
        }
        mBtConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidatePassword();
            }
        });
        mBtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                RegisterIfProductNotFound(sStoreID, sStore, sDeviceID, sQuestion0, "No", date);
                // ProductNotFound dismisses mainDialog itself before showing its own dialog.
                ProductNotFound(sQuestion3);
                CallBackReset();
            }
        });
        mBtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                RegisterIfProductNotFound(sStoreID, sStore, sDeviceID, sQuestion0, "Si", date);
                // Cancelling both pending runnables before posting with a zero delay leaves
                // exactly one thanks step in the queue.
                handlerAnsw.removeCallbacks(runnableAnsw);
                handlerThanks.removeCallbacks(runnableThanks);
                handlerThanks.postDelayed(runnableThanks, 0);
                mainDialog.dismiss();
            }
        });
        mainDialog.show();
    }

    /**
     * Prompts for the password read from config pass/1. An empty entry only marks the field; a
     * wrong one shows a toast and selects the text for retyping; a match closes mainDialog and
     * opens the store picker, which re-registers the tablet under the store that is tapped.
     */
    private void ValidatePassword() {
        passDialog.setContentView(R.layout.config_pass);
        passDialog.setCancelable(false);
        // This local EditText shadows the mEtPass field, which belongs to the login form built in
        // ShowConfig.
        EditText mEtPass = passDialog.findViewById(R.id.etPass);
        Button mBtOk = passDialog.findViewById(R.id.btOk);
        Button mBtCancel = passDialog.findViewById(R.id.btCancel);
        mBtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sEtPass;
                sEtPass = mEtPass.getText().toString();
                if (TextUtils.isEmpty(sEtPass)) {
                    mEtPass.setError("Obligatorio");
                } else {
                    // Before config has loaded, sConPass is null, and String.equals returns false
                    // for null, so every entry is rejected until then.
                    if (!sEtPass.equals(sConPass)) {
                        Toast.makeText(MainActivity.this, "Contrase\u00f1a incorrecta", Toast.LENGTH_SHORT).show();
                        mEtPass.selectAll();
                        mEtPass.requestFocus();
                    } else {
                        if (mainDialog.isShowing()) {
                            mainDialog.dismiss();
                        }
                        Log.e("SelectStore", "Here");
                        SelectStore();
                        passDialog.dismiss();
                    }
                }
            }
        });
        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passDialog.dismiss();
            }
        });
        passDialog.show();
    }

    /**
     * Starts six downloads, five faces and the promo image. The counter is reset first because
     * ImageDownloader calls SetImageFaces only when it reaches exactly 6.
     */
    private void DownloadFacesImage() {
        iDownloads = 0;
        DownloadImages("faces", "face1");
        DownloadImages("faces", "face2");
        DownloadImages("faces", "face3");
        DownloadImages("faces", "face4");
        DownloadImages("faces", "face5");
        DownloadImages("promo", "promo1");
    }

    /**
     * Shows the faces with their title and labels and hides the thanks text; HideFaces leaves
     * mTvThanks untouched, so runnableThanks makes it visible itself.
     */
    private void ShowFaces() {
        mIv01.setVisibility(View.VISIBLE);
        mIv02.setVisibility(View.VISIBLE);
        mIv03.setVisibility(View.VISIBLE);
        mIv04.setVisibility(View.VISIBLE);
        mIv05.setVisibility(View.VISIBLE);
        mTvTitle1.setVisibility(View.VISIBLE);
        mTvFace1.setVisibility(View.VISIBLE);
        mTvFace2.setVisibility(View.VISIBLE);
        mTvFace3.setVisibility(View.VISIBLE);
        mTvFace4.setVisibility(View.VISIBLE);
        mTvFace5.setVisibility(View.VISIBLE);
        mTvThanks.setVisibility(View.INVISIBLE);
    }

    private void HideFaces() {
        mTvTitle1.setVisibility(View.INVISIBLE);
        mIv01.setVisibility(View.INVISIBLE);
        mIv02.setVisibility(View.INVISIBLE);
        mIv03.setVisibility(View.INVISIBLE);
        mIv04.setVisibility(View.INVISIBLE);
        mIv05.setVisibility(View.INVISIBLE);
        mTvFace1.setVisibility(View.INVISIBLE);
        mTvFace2.setVisibility(View.INVISIBLE);
        mTvFace3.setVisibility(View.INVISIBLE);
        mTvFace4.setVisibility(View.INVISIBLE);
        mTvFace5.setVisibility(View.INVISIBLE);
    }

    /**
     * Records the tapped face with a timestamp, restarts the idle timer and branches on the score:
     * a value above 1 goes straight to the recommendation question, while 1 or less opens the
     * two-page extended questions first. For example, value 3 leads to Recommendation and value 1
     * to ExtendedOpinion.
     */
    private void FaceSelection(Integer iValue, String sFace) {
        HideFaces();
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        String sYear = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
        String sMonth = new SimpleDateFormat("MM", Locale.getDefault()).format(new Date());
        String sDay = new SimpleDateFormat("dd", Locale.getDefault()).format(new Date());
        // Question ID "1" marks the face question in the stored record; the year, month and day
        // strings are stored alongside the full timestamp.
        AnswersClass answersClass = new AnswersClass(sStoreID, sStore, sDeviceID, sQuestion1, "1", sFace, iValue, date, sYear, sMonth, sDay);
        FacesAnswer(answersClass);
        CallBackReset();
        if (iValue > 1) {
            Recommendation(sQuestion4);
        } else {
            ExtendedOpinion();
        }
    }

    /**
     * Shows the page-one questions first. The button's first press swaps in page two and sets the
     * sQuestID field to "2"; the second press closes the dialog and opens the recommendation.
     * Because the field keeps the page, every call resets it to "1".
     */
    private void ExtendedOpinion() {
        mainDialog.setContentView(R.layout.respuestas);
        mainDialog.setCancelable(false);
        sQuestID = "1";
        mLvQuest = mainDialog.findViewById(R.id.lvQuest);
        // mTvTitle2 is rebound to this dialog's title and keeps title 2 on both pages.
        mTvTitle2 = mainDialog.findViewById(R.id.tvTitle2);
        Button mBtFin = mainDialog.findViewById(R.id.btFin);
        mTvTitle2.setText(sQuestion2);
        LoadExtendedQuestions(sQuestID);
        mBtFin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sQuestID.equals("1")) {
                    LoadExtendedQuestions("2");
                    sQuestID = "2";
                } else {
                    mainDialog.dismiss();
                    Recommendation(sQuestion4);
                }
                CallBackReset();
            }
        });
        mainDialog.show();
    }

    /**
     * "1" selects aQuest1 and any other ID selects aQuest2. An empty list leaves the current
     * adapter in place, so if page two has no questions the page-one items stay visible after the
     * switch.
     */
    private void LoadExtendedQuestions(String sQuestID) {
        if (sQuestID.equals("1")) {
            if (aQuest1.size() > 0) {
                questAdapter = new QuestAdapter(this, R.layout.questions, aQuest1);
                mLvQuest.setAdapter(questAdapter);
            }
        } else {
            if (aQuest2.size() > 0) {
                questAdapter = new QuestAdapter(this, R.layout.questions, aQuest2);
                mLvQuest.setAdapter(questAdapter);
            }
        }
    }

    /**
     * Keeps one value listener on the config node: an earlier one is removed first, because the
     * auth listener can call this again and each extra listener would redraw the whole screen on
     * every change. The question lists are reloaded at the end.
     */
    private void TitlesLookUp() {
        if (dbRef == null) {
            dbRef = FirebaseDatabase.getInstance();
        }

        if (configListener != null) {
            dbRef.getReference().child(sEnvironment).child(sPath).child("config").removeEventListener(configListener);
        }
        configListener = dbRef.getReference()
                .child(sEnvironment)
                .child(sPath)
                .child("config")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Reads that end in toString throw on a missing node; the catch only logs
                        // it, so later fields keep their previous values and mTvWait stays visible
                        // because ShowFaces is not reached.
                        try {
                            if (mainDialog.isShowing()) {
                                mainDialog.dismiss();
                            }
                            // The config button is shown only on an update that arrives while
                            // configCountdown is still 6, which also starts the countdown; later
                            // updates leave it hidden.
                            mBtConfig1.setVisibility(View.INVISIBLE);
                            if (configCountdown.equals(6)) {
                                mBtConfig1.setVisibility(View.VISIBLE);
                                hdlTimer.postDelayed(runnTimerMain, 1000);
                            } else {
                                mBtConfig1.setVisibility(View.INVISIBLE);
                            }
                            sQuestion0 = dataSnapshot
                                    .child("titles")
                                    .child("0")
                                    .getValue()
                                    .toString();
                            sQuestion1 = dataSnapshot
                                    .child("titles")
                                    .child("1")
                                    .getValue()
                                    .toString();
                            sQuestion2 = dataSnapshot
                                    .child("titles")
                                    .child("2")
                                    .getValue()
                                    .toString();
                            sQuestion3 = dataSnapshot
                                    .child("titles")
                                    .child("3")
                                    .getValue()
                                    .toString();
                            sQuestion4 = dataSnapshot
                                    .child("titles")
                                    .child("4")
                                    .getValue()
                                    .toString();
                            sQuestion5 = dataSnapshot
                                    .child("titles")
                                    .child("5")
                                    .getValue()
                                    .toString();
                            mTvTitle1.setText(sQuestion1);
                            // The face nodes are read in reverse: the first view takes node "5"
                            // and the fifth takes node "1", while the downloaded images face1 to
                            // face5 go to views one to five in order.
                            sFace1 = dataSnapshot
                                    .child("faces")
                                    .child("5")
                                    .child("name")
                                    .getValue()
                                    .toString();
                            // getValue(Integer.class) returns null for a missing node instead of
                            // throwing, so the score field can end up null.
                            iValue1 = dataSnapshot
                                    .child("faces")
                                    .child("5")
                                    .child("value")
                                    .getValue(Integer.class);
                            sFace2 = dataSnapshot
                                    .child("faces")
                                    .child("4")
                                    .child("name")
                                    .getValue()
                                    .toString();
                            iValue2 = dataSnapshot
                                    .child("faces")
                                    .child("4")
                                    .child("value")
                                    .getValue(Integer.class);
                            sFace3 = dataSnapshot
                                    .child("faces")
                                    .child("3")
                                    .child("name")
                                    .getValue()
                                    .toString();
                            iValue3 = dataSnapshot
                                    .child("faces")
                                    .child("3")
                                    .child("value")
                                    .getValue(Integer.class);
                            sFace4 = dataSnapshot
                                    .child("faces")
                                    .child("2")
                                    .child("name")
                                    .getValue()
                                    .toString();
                            iValue4 = dataSnapshot
                                    .child("faces")
                                    .child("2")
                                    .child("value")
                                    .getValue(Integer.class);
                            sFace5 = dataSnapshot
                                    .child("faces")
                                    .child("1")
                                    .child("name")
                                    .getValue()
                                    .toString();
                            iValue5 = dataSnapshot
                                    .child("faces")
                                    .child("1")
                                    .child("value")
                                    .getValue(Integer.class);
                            mTvFace1.setText(sFace1);
                            mTvFace2.setText(sFace2);
                            mTvFace3.setText(sFace3);
                            mTvFace4.setText(sFace4);
                            mTvFace5.setText(sFace5);
                            sThanks = dataSnapshot
                                    .child("thanks")
                                    .child("1")
                                    .getValue()
                                    .toString();
                            mTvThanks.setText(sThanks);
                            // Timers t1, t2 and t3 replace adsDelay, answerDelay and thanksDelay
                            // and are used as milliseconds by postDelayed.
                            adsDelay = dataSnapshot
                                    .child("timers")
                                    .child("t1")
                                    .getValue(Integer.class);
                            answerDelay = dataSnapshot
                                    .child("timers")
                                    .child("t2")
                                    .getValue(Integer.class);
                            thanksDelay = dataSnapshot
                                    .child("timers")
                                    .child("t3")
                                    .getValue(Integer.class);
                            // The config password that ValidatePassword compares against.
                            sConPass = dataSnapshot
                                    .child("pass")
                                    .child("1")
                                    .getValue()
                                    .toString();
                            mTvWait.setVisibility(View.INVISIBLE);

                            ShowFaces();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
        // Runs right after the listener is attached, without waiting for the first config
        // snapshot.
        QuestionsLookUp();
    }

    /**
     * Login form in mainDialog, prefilled from the saved credentials. The button copies both
     * fields into sEmail and sPass, stops if either is empty and otherwise signs in; the result is
     * handled by LogIn and the auth listener.
     */
    private void ShowConfig() {
        mainDialog.setContentView(R.layout.config);
        mainDialog.setCancelable(false);
        mEtEmail = mainDialog.findViewById(R.id.etUser);
        mEtPass = mainDialog.findViewById(R.id.etPass);
        Button mBtInit = mainDialog.findViewById(R.id.btInit);
        if (TextUtils.isEmpty(sEmail)) {
            mEtEmail.setText("");
        } else {
            mEtEmail.setText(sEmail);
        }
        if (TextUtils.isEmpty(sPass)) {
            mEtPass.setText("");
        } else {
            mEtPass.setText(sPass);
        }
        mBtInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sEmail = mEtEmail.getText().toString();
                sPass = mEtPass.getText().toString();
                if (!validateForm()) {
                    return;
                }
                LogIn(sEmail, sPass);
            }
        });
        mainDialog.show();
    }

    /**
     * Called on every resume: loads the saved user, password, store and store ID into the fields
     * and opens the login form if the store, user or password is empty. The store ID is loaded but
     * takes no part in the check.
     */
    private void ValidateConfig() {
        try {
            sEmail = sharedPreferences.getString("user", "");
            sPass = sharedPreferences.getString("pass", "");
            sStore = sharedPreferences.getString("store", "");
            sStoreID = sharedPreferences.getString("storeid", "");
            if (TextUtils.isEmpty(sStore) || TextUtils.isEmpty(sEmail) || TextUtils.isEmpty(sPass)) {
                Log.e("Triggered", "Here");
                ShowConfig();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shows ten score buttons; each writes its number into the label and sRating and restarts the
     * idle timer. Submit records the label's value, clears sRating, moves on to the reason
     * question and closes this dialog. If the respondent leaves before submitting, runnableThanks
     * still records the picked score.
     */
    private void Recommendation(String sQuestion) {
        recommendDialog.setContentView(R.layout.recommendation);
        recommendDialog.setCancelable(false);
        TextView mTvRecommend = recommendDialog.findViewById(R.id.tvRecommend);
        TextView mTvRating = recommendDialog.findViewById(R.id.tvRaiting);
        Button mBtSubmit = recommendDialog.findViewById(R.id.btSubmit);
        Button mBt1 = recommendDialog.findViewById(R.id.bt1);
        Button mBt2 = recommendDialog.findViewById(R.id.bt2);
        Button mBt3 = recommendDialog.findViewById(R.id.bt3);
        Button mBt4 = recommendDialog.findViewById(R.id.bt4);
        Button mBt5 = recommendDialog.findViewById(R.id.bt5);
        Button mBt6 = recommendDialog.findViewById(R.id.bt6);
        Button mBt7 = recommendDialog.findViewById(R.id.bt7);
        Button mBt8 = recommendDialog.findViewById(R.id.bt8);
        Button mBt9 = recommendDialog.findViewById(R.id.bt9);
        Button mBt10 = recommendDialog.findViewById(R.id.bt10);
        mTvRecommend.setText(sQuestion);
        sRating = "";
        mTvRating.setText("");
        mBt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvRating.setText("1");
                sRating = "1";
                CallBackReset();
            }
        });
        mBt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvRating.setText("2");
                sRating = "2";
                CallBackReset();
            }
        });
        mBt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvRating.setText("3");
                sRating = "3";
                CallBackReset();
            }
        });
        mBt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvRating.setText("4");
                sRating = "4";
                CallBackReset();
            }
        });
        mBt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvRating.setText("5");
                sRating = "5";
                CallBackReset();
            }
        });
        mBt6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvRating.setText("6");
                sRating = "6";
                CallBackReset();
            }
        });
        mBt7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvRating.setText("7");
                sRating = "7";
                CallBackReset();
            }
        });
        mBt8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvRating.setText("8");
                sRating = "8";
                CallBackReset();
            }
        });
        mBt9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvRating.setText("9");
                sRating = "9";
                CallBackReset();
            }
        });
        mBt10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvRating.setText("10");
                sRating = "10";
                CallBackReset();
            }
        });
        mBtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is what gets submitted; if it is empty no button was pressed and
                // nothing is recorded.
                sRating = mTvRating.getText().toString();
                if (!TextUtils.isEmpty(sRating)) {
                    // Integer.valueOf turns the label into the score, for example "7" into 7; the
                    // label only ever holds "1" to "10" or nothing.
                    RegisterRecommendation(sStore, sStoreID, sDeviceID, sQuestion, "4", Integer.valueOf(sRating));
                    sRating = "";
                }
                CallBackReset();
                RecommendReason(sQuestion5);
                recommendDialog.dismiss();
            }
        });
        recommendDialog.show();
    }

    /**
     * Pushes the score to recommends/global; when the push completes, the same record is written
     * under its push key into bydate/yyyy/MM/dd, byyear/yyyy, bymonth/yyyy/MM and bystore/<store
     * id>, so each grouping holds the same record under one key.
     */
    private void RegisterRecommendation(String sStore, String sStoreID, String sDeviceID, String sQuestion, String sQuestID, Integer iRating) {
        try {
            if (dbRef == null) {
                dbRef = FirebaseDatabase.getInstance();
            }

            // All four values use the device clock and default locale; year, month and day also
            // become path segments.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            String sYear = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
            String sMonth = new SimpleDateFormat("MM", Locale.getDefault()).format(new Date());
            String sDay = new SimpleDateFormat("dd", Locale.getDefault()).format(new Date());
            RecommendClass data = new RecommendClass(sStoreID, sStore, sDeviceID, sQuestion, sQuestID, iRating, date, sYear, sMonth, sDay);
            dbRef.getReference().child(sEnvironment).child(sPath).child("data/recommends/global/").push()
                    .setValue(data, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError error, DatabaseReference ref) {
                            String sRecomKey = ref.getKey();
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/recommends/").child("bydate/" + sYear + "/" + sMonth + "/" + sDay + "/").child(sRecomKey).setValue(data);
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/recommends/").child("byyear/" + sYear + "/").child(sRecomKey).setValue(data);
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/recommends/").child("bymonth/" + sYear + "/" + sMonth + "/").child(sRecomKey).setValue(data);
                            // The bystore path uses the activity's sStoreID field rather than the
                            // parameter of the same name; callers pass the field, so both hold the
                            // same value.
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/recommends/").child("bystore/" + MainActivity.this.sStoreID + "/").child(sRecomKey).setValue(data);
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Free-text reason for the score, shown under title 5. Submit records the text as question "5"
     * only when it is not empty, and always moves on to the product availability question.
     */
    private void RecommendReason(String sQuestion) {
        reasonDialog.setContentView(R.layout.recommend_reason);
        TextView mTvRecommendReason = reasonDialog.findViewById(R.id.tvRecommendReason);
        EditText mEtRecomReason = reasonDialog.findViewById(R.id.editRecomReason);
        Button mBtSubmit = reasonDialog.findViewById(R.id.btSubmit);
        mEtRecomReason.setText("");
        mTvRecommendReason.setText(sQuestion);
        // Restart the inactivity timer while the user types.
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CallBackReset();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        mEtRecomReason.addTextChangedListener(textWatcher);

        mBtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sReason = mEtRecomReason.getText().toString();
                if (!TextUtils.isEmpty(sReason)) {
                    RegisterRecommendReason(sStore, sStoreID, sDeviceID, "5", sQuestion, sReason);
                }
                ProductsAvailability(sQuestion0);
                reasonDialog.dismiss();
            }
        });
        reasonDialog.show();
    }

    /**
     * Same write pattern as RegisterRecommendation, under the recomreason node, with the question
     * ID and text stored in the record.
     */
    private void RegisterRecommendReason(String sStore, String sStoreID, String sDeviceID, String sQuestID, String sQuestion, String sReason) {
        try {
            if (dbRef == null) {
                dbRef = FirebaseDatabase.getInstance();
            }

            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            String sYear = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
            String sMonth = new SimpleDateFormat("MM", Locale.getDefault()).format(new Date());
            String sDay = new SimpleDateFormat("dd", Locale.getDefault()).format(new Date());
            ReasonClass data = new ReasonClass(sStoreID, sStore, sDeviceID, sQuestID, sQuestion, sReason, date, sYear, sMonth, sDay);
            dbRef.getReference().child(sEnvironment).child(sPath).child("data/recomreason/global/").push()
                    .setValue(data, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError error, DatabaseReference ref) {
                            String sRecomReasKey = ref.getKey();
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/recomreason/").child("bydate/" + sYear + "/" + sMonth + "/" + sDay + "/").child(sRecomReasKey).setValue(data);
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/recomreason/").child("byyear/" + sYear + "/").child(sRecomReasKey).setValue(data);
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/recomreason/").child("bymonth/" + sYear + "/" + sMonth + "/").child(sRecomReasKey).setValue(data);
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/recomreason/").child("bystore/" + MainActivity.this.sStoreID + "/").child(sRecomReasKey).setValue(data);
                        }
                    });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cancels a pending return to the faces and a pending thanks step, then schedules thanks
     * thanksDelay from now. With the default 15000 ms, each score tap or keystroke pushes the
     * thanks screen another 15000 ms into the future.
     */
    private void CallBackReset() {
        handlerAnsw.removeCallbacks(runnableAnsw);
        handlerThanks.removeCallbacks(runnableThanks);
        handlerThanks.postDelayed(runnableThanks, thanksDelay);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStart has already run by now, so the auth listener is registered before this check
        // decides whether to show the login form.
        ValidateConfig();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Added here and removed in onStop, so the listener only acts while the activity is
        // visible; Firebase reports the current user as soon as it is added.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration of mMessageReceiver at the end of onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    /**
     * On success only the credentials are saved to preferences; the screen changes are left to the
     * auth listener, which Firebase notifies on sign-in.
     */
    private void LogIn(String sEmail, String sPass) {
        mAuth.signInWithEmailAndPassword(sEmail, sPass)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // If sign in fails, display a message to the user. If sign in succeeds
                        // the auth state listener will be notified and logic to handle the
                        // signed in user can be handled in the listener.
                        if (!task.isSuccessful()) {
                            Toast.makeText(MainActivity.this, "Authentication failed.", Toast.LENGTH_LONG).show();
                        } else {
                            sharedPreferences.edit().putString("user", sEmail).apply();
                            sharedPreferences.edit().putString("pass", sPass).apply();
                        }
                    }
                });
    }

    /**
     * Checks both fields instead of stopping at the first, so both errors show at once, and clears
     * the error on any field that is filled.
     */
    private boolean validateForm() {
        boolean valid = true;
        String email = mEtEmail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            mEtEmail.setError("Obligatorio");
            valid = false;
        } else {
            mEtEmail.setError(null);
        }
        String password = mEtPass.getText().toString();
        if (TextUtils.isEmpty(password)) {
            mEtPass.setError("Obligatorio");
            valid = false;
        } else {
            mEtPass.setError(null);
        }
        return valid;
    }

    /**
     * Clears the store list and replaces any earlier child listener on config/stores, because the
     * new listener replays every existing store through onChildAdded and would otherwise add each
     * one twice.
     */
    private void FindStores() {
        dbRef = FirebaseDatabase.getInstance();
        aStores.clear();
        if (storesListener != null) {
            dbRef.getReference().child(sEnvironment).child(sPath).child("config/stores").removeEventListener(storesListener);
        }
        // Add, change and remove events reach setUpdates as "A", "S" and "R"; moves and
        // cancellations are ignored.
        storesListener = dbRef.getReference().child(sEnvironment).child(sPath).child("config/stores").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                setUpdates(dataSnapshot, "A");
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                setUpdates(dataSnapshot, "S");
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                setUpdates(dataSnapshot, "R");
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Reads the store's id and store values from the event's snapshot, then applies the event: "A"
     * appends a store, "R" removes the first one with the same id, "S" leaves the list as it is.
     * The adapter is rebuilt after every event, and an empty list shows a notice instead.
     */
    private void setUpdates(DataSnapshot ds, String sTyp) {
        Log.e("ds", String.valueOf(ds));
        for (DataSnapshot lista : ds.getChildren()) {
            strID = ds.child("id").getValue().toString();
            strStore = ds.child("store").getValue().toString();
        }
        if (!sTyp.equals("S")) {
            if (sTyp.equals("A")) {
                aStores.add(new StoreClass(strID, strStore));
            } else if (sTyp.equals("R")) {
                for (StoreClass store : aStores) {
                    if (store.getId().equals(strID)) {
                        // The break right after the removal means the for-each iterator is never
                        // advanced on the changed list, so no ConcurrentModificationException is
                        // thrown.
                        aStores.remove(store);
                        break;
                    }
                }
            }
        }
        if (aStores.size() > 0) {
            storeAdapter = new StoreAdapter(this, R.layout.stores, aStores);
            mLvStores.setAdapter(storeAdapter);
        } else {
            Toast.makeText(this, "No hay datos", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Store picker in recommendDialog. A tap reads the id and name back from the row's own text
     * views, registers the tablet under that store and closes the picker.
     */
    private void SelectStore() {
        recommendDialog.setContentView(R.layout.select_store);
        recommendDialog.setCancelable(false);
        mLvStores = recommendDialog.findViewById(R.id.lvStores);
        FindStores();
        mLvStores.setOnItemClickListener((adapterView, view, i, l) -> {
            TextView mTvId = view.findViewById(R.id.tvID);
            TextView mTvStore = view.findViewById(R.id.tvStore);
            String sStoreId = mTvId.getText().toString();
            String sStoreName = mTvStore.getText().toString();
            RegisterTablet(sStoreId, sStoreName, sDeviceID);
            if (recommendDialog.isShowing()) {
                recommendDialog.dismiss();
            }
        });
        recommendDialog.show();
    }

    /**
     * Writes the tablet record to config/tablets/<store id>/<device id>, saves id, store and
     * storeid in preferences and updates the fields and label, so every later answer carries the
     * chosen store.
     */
    private void RegisterTablet(String storeID, String store, String deviceID) {
        try {
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            TabletClass tabletClass = new TabletClass(storeID, store, deviceID, date);
            dbRef.getReference().child(sEnvironment).child(sPath).child("config/tablets/").child(storeID).child(deviceID).setValue(tabletClass);
            // The toast appears as soon as setValue is called, before the write is confirmed.
            Toast.makeText(this, "Se guardaron los datos correctamente", Toast.LENGTH_SHORT).show();
            sharedPreferences.edit().putString("id", deviceID).apply();
            sharedPreferences.edit().putString("store", store).apply();
            sharedPreferences.edit().putString("storeid", storeID).apply();
            sStore = store;
            sStoreID = storeID;
            mTvStore.setText(store);
            if (reasonDialog.isShowing()) {
                reasonDialog.dismiss();
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Error al guardar el activo, Intentelo de nuevo", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * Pushes the face answer to faces/global and, on completion, keeps the push key in sMainKey
     * and copies the record into the date, year, month and store groupings; reasons received later
     * by mMessageReceiver are nested under that key.
     */
    private void FacesAnswer(AnswersClass answersClass) {
        try {
            dbRef.getReference().child(sEnvironment).child(sPath).child("data/faces/global").push()
                    .setValue(answersClass, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError error, DatabaseReference ref) {
                            sMainKey = ref.getKey();
                            // These date parts are taken when the write completes, not when the
                            // face was tapped.
                            String sYear = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
                            String sMonth = new SimpleDateFormat("MM", Locale.getDefault()).format(new Date());
                            String sDay = new SimpleDateFormat("dd", Locale.getDefault()).format(new Date());
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/faces/bydate/" + sYear + "/" + sMonth + "/" + sDay + "/").child(sMainKey).setValue(answersClass);
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/faces/byyear/" + sYear + "/").child(sMainKey).setValue(answersClass);
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/faces/bymonth/" + sYear + "/" + sMonth + "/").child(sMainKey).setValue(answersClass);
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/faces/bystore/" + sStoreID + "/").child(sMainKey).setValue(answersClass);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For each configured question it reads the matching answers node once and maps it into an
     * AreasClass: question "1" goes to areasClass and any other key to aspectosClass.
     */
    private void QuestionsLookUp_try() {
        try {
            if (dbRef == null) {
                dbRef = FirebaseDatabase.getInstance();
            }
            dbRef.getReference()
                    .child(sEnvironment)
                    .child(sPath)
                    .child("config")
                    .child("questions").addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                    String sKey;
                    sKey = snapshot.getKey();
                    String sAnswerQuantity = snapshot.child("answerQuantity").getValue().toString();
                    String sQuestion = snapshot.child("question").getValue().toString();
                    dbRef.getReference()
                            .child(sEnvironment)
                            .child(sPath)
                            .child("config")
                            .child("answers")
                            .child(sKey)
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (sKey.equals("1")) {
                                        areasClass = snapshot.getValue(AreasClass.class);
                                    } else {
                                        aspectosClass = snapshot.getValue(AreasClass.class);
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot snapshot) {

                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps one child listener on config/questions. For every question it reads
     * config/answers/<key> once, copies the answer texts into sbt1 to sbt12 and adds a QuestClass
     * to aQuest1 for key "1" or aQuest2 for key "2"; other keys are left out.
     */
    private void QuestionsLookUp() {
        if (dbRef == null) {
            dbRef = FirebaseDatabase.getInstance();
        }

        if (QuestRef == null) {
            // QuestRef and dbRef both come from FirebaseDatabase.getInstance().
            QuestRef = FirebaseDatabase.getInstance();
        }

        if (questListener != null) {
            dbRef.getReference().child(sEnvironment).child(sPath).child("config").child("questions").removeEventListener(questListener);
        }
        questListener = dbRef.getReference().child(sEnvironment).child(sPath).child("config").child("questions").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                String sKey = dataSnapshot.getKey();
                String sAnswerQuantity = dataSnapshot.child("answerQuantity").getValue().toString();
                String sQuestion = dataSnapshot.child("question").getValue().toString();
                QuestRef.getReference().child(sEnvironment).child(sPath).child("config").child("answers").child(sKey).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot ds) {
                        // Loops from 1 to answerQuantity; a value of 4, for example, fills sbt1 to
                        // sbt4 from answers 1 to 4. Rounds above 12 match no slot, and an answer
                        // without text is caught on its own, leaving that slot as it was.
                        for (int i = 1; i <= Integer.valueOf(sAnswerQuantity); i++) {
                            try {
                                if (i == 1) {
                                    sbt1 = ds.child(String.valueOf(i)).child("answer").getValue().toString();
                                } else if (i == 2) {
                                    sbt2 = ds.child(String.valueOf(i)).child("answer").getValue().toString();
                                } else if (i == 3) {
                                    sbt3 = ds.child(String.valueOf(i)).child("answer").getValue().toString();
                                } else if (i == 4) {
                                    sbt4 = ds.child(String.valueOf(i)).child("answer").getValue().toString();
                                } else if (i == 5) {
                                    sbt5 = ds.child(String.valueOf(i)).child("answer").getValue().toString();
                                } else if (i == 6) {
                                    sbt6 = ds.child(String.valueOf(i)).child("answer").getValue().toString();
                                } else if (i == 7) {
                                    sbt7 = ds.child(String.valueOf(i)).child("answer").getValue().toString();
                                } else if (i == 8) {
                                    sbt8 = ds.child(String.valueOf(i)).child("answer").getValue().toString();
                                } else if (i == 9) {
                                    sbt9 = ds.child(String.valueOf(i)).child("answer").getValue().toString();
                                } else if (i == 10) {
                                    sbt10 = ds.child(String.valueOf(i)).child("answer").getValue().toString();
                                } else if (i == 11) {
                                    sbt11 = ds.child(String.valueOf(i)).child("answer").getValue().toString();
                                } else if (i == 12) {
                                    sbt12 = ds.child(String.valueOf(i)).child("answer").getValue().toString();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // All twelve slots are passed on, while only the first answerQuantity were
                        // refreshed for this question.
                        if (sKey.equals("1")) {
                            aQuest1.add(new QuestClass(sKey, sQuestion, sAnswerQuantity, sbt1, sbt2, sbt3, sbt4, sbt5, sbt6, sbt7, sbt8, sbt9, sbt10, sbt11, sbt12));
                        } else if (sKey.equals("2")) {
                            aQuest2.add(new QuestClass(sKey, sQuestion, sAnswerQuantity, sbt1, sbt2, sbt3, sbt4, sbt5, sbt6, sbt7, sbt8, sbt9, sbt10, sbt11, sbt12));
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError ds) {

                    }
                });
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

        });
    }

    // Our handler for received Intents. This will be called whenever an Intent
    // with an action named "custom-message" is broadcasted.
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String questId = intent.getStringExtra("questid");
            // getStringExtra returns null for any extra the sender left out, and that null goes
            // into the ReasonClass record.
            String quest = intent.getStringExtra("quest");
            String reason = intent.getStringExtra("reason");
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            try {
                if (dbRef == null) {
                    dbRef = FirebaseDatabase.getInstance();
                }
                String sYear = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
                String sMonth = new SimpleDateFormat("MM", Locale.getDefault()).format(new Date());
                String sDay = new SimpleDateFormat("dd", Locale.getDefault()).format(new Date());
                ReasonClass data = new ReasonClass(sStoreID, sStore, sDeviceID, questId, quest, reason, date, sYear, sMonth, sDay);
                // The reason is pushed under reasons/global/<sMainKey>, grouping it with the face
                // answer of the current survey, then copied flat into the date, year, month and
                // store groupings.
                dbRef.getReference().child(sEnvironment).child(sPath).child("data").child("reasons").child("global").child(sMainKey).push()
                        .setValue(data, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError error, DatabaseReference ref) {
                                String sSubKey = ref.getKey();
                                // A saved reason counts as activity, so the thanks step moves
                                // thanksDelay further out.
                                CallBackReset();
                                dbRef.getReference().child(sEnvironment).child(sPath).child("data").child("reasons").child("bydate/" + sYear + "/" + sMonth + "/" + sDay + "/").child(sSubKey).setValue(data);
                                dbRef.getReference().child(sEnvironment).child(sPath).child("data").child("reasons").child("byyear/" + sYear + "/").child(sSubKey).setValue(data);
                                dbRef.getReference().child(sEnvironment).child(sPath).child("data").child("reasons").child("bymonth/" + sYear + "/" + sMonth + "/").child(sSubKey).setValue(data);
                                dbRef.getReference().child(sEnvironment).child(sPath).child("data").child("reasons").child("bystore/" + sStoreID + "/").child(sSubKey).setValue(data);
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Expects the version file to hold a number and a file name separated by a space. With a first
     * token of 39, 38 is lower, so updateApp gets the second token; with 38 or less nothing is
     * downloaded.
     */
    private void checkNewVer() {
        DownloadTask task = new DownloadTask();
        String result = null;

        try {
            // get() blocks this worker thread until the task ends; on a network error the task
            // returns "Failed", whose number parse then throws and is caught below.
            result = task.execute("https://updates.example/app/version.txt").get();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } catch (ExecutionException ex) {
            ex.printStackTrace();
        }

        try {
            // The installed code is a literal here, not read from the package info.
            Integer currentCode = 38;
            Log.e("BuildConfig", String.valueOf(currentCode));
            Log.e("Contents Of URL", result);
            String[] datos = result.split(" ");
            Integer updateCode = Integer.valueOf(datos[0]);
            String updateName = datos[1];
            if (currentCode < updateCode) {
                updateApp(updateName);
                Log.e("Update", "Ejecutandose");
            }

            Log.e("CodeVer", datos[0]);
            Log.e("AppName", datos[1]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Downloads the named APK through DownloadManager into the public Downloads folder under a
     * fixed file name, deleting an earlier file of that name first, and registers a receiver that
     * reacts only to this download.
     */
    private void updateApp(String updateName) {
        String destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        String fileName = "AcmeEncuesta.apk";
        destination += fileName;
        final Uri uri = Uri.parse("file://" + destination);
        //Delete update file if exists
        File file = new File(destination);
        if (file.exists())
            file.delete();
        //get url of app on server
        String url = "https://updates.example/app/" + updateName;
        //set downloadmanager
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription("Descargando Acme Encuesta...");
        request.setTitle(getString(R.string.app_name));
        //set destination
        request.setDestinationUri(uri);
        // get download service and enqueue file
        final DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId = manager.enqueue(request);
        //set BroadcastReceiver to install app when .apk is downloaded
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // ACTION_DOWNLOAD_COMPLETE is broadcast for every finished download, so other IDs
                // are ignored and the receiver stays registered.
                if (completedId != downloadId) {
                    return;
                }
                // The installer opens only when the downloaded package carries this app's package
                // name and the same signatures; otherwise the file is deleted and the receiver
                // removed.
                if (!hasSameSigner(file.getAbsolutePath())) {
                    Log.e("Update", "Firma del paquete no coincide");
                    file.delete();
                    unregisterReceiver(this);
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                install.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? manager.getUriForDownloadedFile(downloadId) : uri,
                        manager.getMimeTypeForDownloadedFile(downloadId));
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(install);
                unregisterReceiver(this);
                // The receiver is removed and the activity finished once the installer has been
                // started.
                finish();
            }
        };
        //register receiver for when .apk download is complete
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Reads the archive's package name and signatures and compares them with the installed
     * package. An unreadable archive, no signatures or another package name returns false;
     * Arrays.equals also requires the same number and order of signatures.
     */
    @SuppressWarnings("deprecation")
    private boolean hasSameSigner(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads the whole response of the first URL one character at a time into a string, and returns
     * "Failed" instead on any exception.
     */
    public class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            String result = "";
            URL url;
            HttpURLConnection urlConnection = null;
            try {
                url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();
                InputStreamReader reader = new InputStreamReader(in);
                int data = reader.read();
                while (data != -1) {
                    char current = (char) data;
                    result += current;
                    data = reader.read();
                }
                reader.close();
                urlConnection.disconnect();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return "Failed";
            }
        }
    }

    /**
     * Asks for every entry of PERMISSIONS, but only when both write storage and camera are still
     * denied.
     */
    public static void verifyPermissions_old(Activity activity) {
        // Check if we have write permission
        int permissionS = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionP = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

        if (permissionS != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            if (permissionP != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS,
                        REQUEST_PERMISSIONS
                );
            }
        }
    }

    /**
     * From Android 11 it opens the all-files-access settings for this package through
     * activityResultLauncher, falling back to the general screen if that intent cannot be
     * launched; below that it follows the same rule as verifyPermissions_old. Camera is also asked
     * for on its own, with code 100, from Android 6.
     */
    public void verifyPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse(String.format("package:%s", activity.getApplicationContext().getPackageName())));
                    activityResultLauncher.launch(intent);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    activityResultLauncher.launch(intent);
                }
            }
        } else {
            // Check if we have write permission
            int permissionS = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionP = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

            if (permissionS != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                if (permissionP != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(
                            activity,
                            PERMISSIONS,
                            REQUEST_PERMISSIONS
                    );
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
            }
        }
    }

    /**
     * Resolves <env>/<path>/<folder>/<id>.png in Firebase Storage to a download URL and passes it
     * to ImageDownloader to be saved as <id>.png. If the lookup fails, a fixed fallback image is
     * fetched under the same name, so this round still counts toward six.
     */
    private void DownloadImages(String sFolder, String siD) {
        storageRef = FirebaseStorage.getInstance().getReference()
                .child(sEnvironment)
                .child(sPath)
                .child(sFolder + "/" + siD + ".png");
        storageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                String sImag = uri.toString();
                String sImagID = siD + ".png";
                downloadImage(sImag, sImagID);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                String sImag = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/extra%2Flogo1.png?alt=media&token=YOUR_TOKEN";
                String sImagID = siD + ".png";
                downloadImage(sImag, sImagID);
            }
        });
    }

    /**
     * Downloads an image, decodes it and writes it as PNG into the local image folder under the
     * given name. It always returns null; the views are filled later from the saved files by
     * SetImageFaces.
     */
    private class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {
            URL url;
            try {

                url = new URL(urls[0]);
                imgID = urls[1];
                File f = new File(Environment.getExternalStorageDirectory(), "/" + sCompany + "/" + sPath + "/" + imgID);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                connection.disconnect();
                f.createNewFile();
                try (FileOutputStream out = new FileOutputStream(f)) {
                    // PNG is lossless, so the quality value 100 has no effect.
                    myBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // onPostExecute runs on the UI thread after each task, including those whose download
            // threw an IOException, so the count reaches exactly 6 once every download of a
            // DownloadFacesImage round has ended, and SetImageFaces runs once.
            iDownloads++;
            if (iDownloads.equals(6)) {
                SetImageFaces();
            }
        }
    }

    /**
     * Starts one ImageDownloader with the URL as first and the target file name as second
     * argument.
     */
    private void downloadImage(String sImg, String sImgID) {
        ImageDownloader task = new ImageDownloader();
        task.execute(sImg, sImgID);

    }

    /**
     * Loads face1.png to face5.png from the local folder into the five face views;
     * BitmapFactory.decodeFile returns null for a file it cannot read, which leaves that view
     * without an image.
     */
    private void SetImageFaces() {
        String photoPath1;
        photoPath1 = Environment.getExternalStorageDirectory() + "/" + sCompany + "/" + sPath + "/face1.png";
        faceBitmap1 = BitmapFactory.decodeFile(photoPath1);
        mIv01.setImageBitmap(faceBitmap1);
        String photoPath2;
        photoPath2 = Environment.getExternalStorageDirectory() + "/" + sCompany + "/" + sPath + "/face2.png";
        faceBitmap2 = BitmapFactory.decodeFile(photoPath2);
        mIv02.setImageBitmap(faceBitmap2);
        String photoPath3;
        photoPath3 = Environment.getExternalStorageDirectory() + "/" + sCompany + "/" + sPath + "/face3.png";
        faceBitmap3 = BitmapFactory.decodeFile(photoPath3);
        mIv03.setImageBitmap(faceBitmap3);
        String photoPath4;
        photoPath4 = Environment.getExternalStorageDirectory() + "/" + sCompany + "/" + sPath + "/face4.png";
        faceBitmap4 = BitmapFactory.decodeFile(photoPath4);
        mIv04.setImageBitmap(faceBitmap4);
        String photoPath5;
        photoPath5 = Environment.getExternalStorageDirectory() + "/" + sCompany + "/" + sPath + "/face5.png";
        faceBitmap5 = BitmapFactory.decodeFile(photoPath5);
        mIv05.setImageBitmap(faceBitmap5);
    }

    /**
     * Records the Si or No answer to question 0 under productsnotfound with the same
     * global-then-groupings pattern; the full timestamp comes from the caller.
     */
    private void RegisterIfProductNotFound(String sStoreID, String sStore, String sDeviceID, String sQuestion0, String sval, String date) {
        try {
            if (dbRef == null) {
                dbRef = FirebaseDatabase.getInstance();
            }

            String sYear = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
            String sMonth = new SimpleDateFormat("MM", Locale.getDefault()).format(new Date());
            String sDay = new SimpleDateFormat("dd", Locale.getDefault()).format(new Date());
            ProductsClass data = new ProductsClass(sStoreID, sStore, sDeviceID, sQuestion0, sval, date, sYear, sMonth, sDay);
            dbRef.getReference().child(sEnvironment).child(sPath).child("data/productsnotfound/global/").push()
                    .setValue(data, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError error, DatabaseReference ref) {
                            String sProdKey = ref.getKey();
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/productsnotfound/").child("bydate/" + sYear + "/" + sMonth + "/" + sDay + "/").child(sProdKey).setValue(data);
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/productsnotfound/").child("byyear/" + sYear + "/").child(sProdKey).setValue(data);
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/productsnotfound/").child("bymonth/" + sYear + "/" + sMonth + "/").child(sProdKey).setValue(data);
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/productsnotfound/").child("bystore/" + MainActivity.this.sStoreID + "/").child(sProdKey).setValue(data);
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Comment dialog after a No on availability. Send records the text only when it is not empty
     * and then ends the survey at once, with the thanks step posted at zero delay.
     */
    private void ProductNotFound(String sQuestion) {
        productNotFoundDialog.setContentView(R.layout.product_notfound);
        productNotFoundDialog.setCancelable(false);
        TextView mTvTitle = productNotFoundDialog.findViewById(R.id.tvTitle);
        EditText mEtComment = productNotFoundDialog.findViewById(R.id.editComment);
        Button mBtSend = productNotFoundDialog.findViewById(R.id.btSend);
        // The text is cleared before the watcher is attached, so this reset neither relabels the
        // button nor restarts the timer.
        mEtComment.setText("");
        if (!TextUtils.isEmpty(sQuestion)) {
            mTvTitle.setText(sQuestion);
        }
        if(mainDialog.isShowing()) {
            mainDialog.dismiss();
        }
        // Switch the button label while typing and restart the inactivity timer.
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removing text from position 0 without replacement reports start 0 and count 0:
                // clearing "ab" to "" gives "Finalizar", while typing "a" into the empty field
                // reports count 1 and gives "Enviar".
                if (count == 0 && start == 0) {
                    mBtSend.setText("Finalizar");
                } else {
                    mBtSend.setText("Enviar");
                }
                CallBackReset();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        mEtComment.addTextChangedListener(textWatcher);

        mBtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sComment = mEtComment.getText().toString();
                if (!TextUtils.isEmpty(sComment)) {
                    RegisterItemNotFound(sStore, sStoreID, sDeviceID, sComment);
                }
                handlerAnsw.removeCallbacks(runnableAnsw);
                handlerThanks.removeCallbacks(runnableThanks);
                handlerThanks.postDelayed(runnableThanks, 0);
                productNotFoundDialog.dismiss();
            }
        });
        productNotFoundDialog.show();
    }

    /**
     * Pushes the free comment under the item node with the same global-then-groupings pattern.
     */
    private void RegisterItemNotFound(String sStore, String sStoreID, String sDeviceID, String sComment) {
        try {
            if (dbRef == null) {
                dbRef = FirebaseDatabase.getInstance();
            }

            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            String sYear = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
            String sMonth = new SimpleDateFormat("MM", Locale.getDefault()).format(new Date());
            String sDay = new SimpleDateFormat("dd", Locale.getDefault()).format(new Date());
            // ItemClass takes the store name before the store ID, the reverse of the order used by
            // the other record classes here.
            ItemClass data = new ItemClass(sStore, sStoreID, sDeviceID, sComment, date, sYear, sMonth, sDay);
            dbRef.getReference().child(sEnvironment).child(sPath).child("data/item/global/").push()
                    .setValue(data, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError error, DatabaseReference ref) {
                            String sItemKey = ref.getKey();
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/item/").child("bydate/" + sYear + "/" + sMonth + "/" + sDay + "/").child(sItemKey).setValue(data);
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/item/").child("byyear/" + sYear + "/").child(sItemKey).setValue(data);
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/item/").child("bymonth/" + sYear + "/" + sMonth + "/").child(sItemKey).setValue(data);
                            dbRef.getReference().child(sEnvironment).child(sPath).child("data/item/").child("bystore/" + MainActivity.this.sStoreID + "/").child(sItemKey).setValue(data);
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows promo1.png from the local folder in passDialog, which runnableAnsw dismisses when the
     * faces return; a file that cannot be decoded gives a null bitmap and an empty view.
     */
    private void ShowAdvertising() {
        passDialog.setContentView(R.layout.advertising);
        passDialog.setCancelable(false);
        mPromo = passDialog.findViewById(R.id.promo);
        String photoPathPromo;
        photoPathPromo = Environment.getExternalStorageDirectory() + "/" + sCompany + "/" + sPath + "/promo1.png";
        Bitmap bPromo = BitmapFactory.decodeFile(photoPathPromo);
        mPromo.setImageBitmap(bPromo);

        passDialog.show();
    }
}
