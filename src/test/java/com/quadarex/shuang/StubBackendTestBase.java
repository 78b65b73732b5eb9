/*
 * Gives Robolectric tests a shared harness in which every HTTP request the app makes during a test
 * reaches a StubServer on loopback. Per test, startBackend starts the server and clears the static
 * logged-in user, and stopBackend drains the main looper before stopping the server. The helpers
 * run on the test thread and move the app forward by idling the main looper. waitFor polls a
 * condition, and assertToast reads the latest toast. holdRequests must be called before the action
 * whose AsyncTask work it should catch, and answer after it. pickPicture answers an album pick
 * through the nested PictureProvider, and login fills LoginActivity's form.
 */
package com.quadarex.shuang;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stub backend, reached through the proxy setting as the app's own
 * URLs are.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubBackendTestBase {

    /**
     * login() types this phone number and the password below into LoginActivity's fields.
     */
    protected static final String DEMO_PHONE = "13800000000";
    protected static final String DEMO_PSW = "123456";

    /**
     * A new instance is made in every startBackend. StubServer.start reads seed.json afresh each
     * time, so no test sees data written by another.
     */
    protected StubServer server;

    @Before
    public void startBackend() {
        // Port 0 lets the OS choose a free port, and port() reads the chosen one back for the
        // proxy setting.
        server = StubServer.start(0);
        // These JVM-wide proxy properties send HTTP clients that honour them to the loopback
        // server, whatever host the app's URL names. The server routes by path alone.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Constant.user is static and outlives a test, so it is cleared here to make every test
        // start logged out.
        Constant.user = null;
    }

    @After
    public void stopBackend() {
        // lets ShuangToast's pending cancel run, so the next test builds its own toast
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        server.stop();
    }

    /** Idles the main looper until the condition holds, for at most 20 seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is taken from the wall clock. Each round idles the main looper before
        // checking, so results posted to it are delivered before the condition is read.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The test fails only when a check has come out false after the deadline, so a
            // condition that holds on the last round still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep lets background executor threads and the server progress between
                // idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the latest toast, a plain one or a ShuangToast. */
    protected static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A ShuangToast has a custom view whose R.id.message TextView holds the text. A plain
        // Toast has no such view, so message stays null and the text comes from ShadowToast
        // instead.
        TextView message = toast.getView() == null ? null : toast.getView().findViewById(R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Checks the latest toast, then lets ShuangToast's shared toast expire for the next one. */
    protected static void assertToast(String message) {
        assertEquals(message, latestToastText());
        // Two seconds of idling let ShuangToast's delayed cancel run, so the next check sees a
        // newly built toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Answers the album pick that a tap on the view starts: storage is granted, and the picked
     * content Uri has a MediaStore DATA row naming a picture file the test wrote.
     */
    protected static File pickPicture(Activity activity, int viewId) throws IOException {
        // The permissions are granted before the click, and the next lines assert that the tap
        // starts an ACTION_PICK for a result.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(viewId).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = File.createTempFile("picked", ".png");
        // Only the first four bytes of a PNG header are written. The file's absolute path is what
        // the provider's DATA column reports.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // This is static because Robolectric creates the provider instance itself. It must be set
        // before the result below is delivered and the activity queries the Uri.
        PictureProvider.path = picture.getAbsolutePath();
        // Registers PictureProvider under the authority test.pictures, which matches the content
        // Uri handed back as the pick result.
        Robolectric.setupContentProvider(PictureProvider.class, "test.pictures");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.pictures/1")));
        // The provider keeps the last cursor it returned, so this checks that the activity closed
        // the cursor after reading the path.
        assertTrue("the album row's cursor is closed", PictureProvider.cursor.isClosed());
        return picture;
    }

    /** The album's MediaStore row for the picked picture. */
    public static class PictureProvider extends ContentProvider {
        /**
         * Static and shared across tests. pickPicture sets path, and query stores in cursor the
         * cursor it returned.
         */
        static String path;
        static Cursor cursor;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            row.addRow(new Object[]{path});
            cursor = row;
            return row;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Holds the background work of every AsyncTask, so a test can act before an answer comes. */
    protected static List<Runnable> holdRequests() {
        List<Runnable> held = new ArrayList<>();
        // From here on, every AsyncTask's background Runnable is added to the list instead of
        // being run, including tasks started by the app, until answer restores an executor.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Runs the held work on this thread, then delivers the answers; later work runs as usual. */
    protected static void answer(List<Runnable> held) {
        // A real executor is restored first, so tasks started while the held work runs or while
        // results are delivered go ahead normally.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        for (Runnable work : held) {
            // Held work runs in the order it was submitted, on the test thread. The idle below
            // then delivers the results posted to the main looper.
            work.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the demo user in through LoginActivity, as the app does. */
    protected static void login() {
        // setup() takes the activity to resumed and visible, so its views exist before the fields
        // are filled.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(DEMO_PHONE);
        ((EditText) login.findViewById(R.id.psw)).setText(DEMO_PSW);
        login.findViewById(R.id.login).performClick();
        // The helper returns once LoginActivity finishes itself and fails after 20 seconds if it
        // never does.
        waitFor(login::isFinishing);
    }
}
