package com.velsarel.collegeattendanceregistornet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.velsarel.collegeattendanceregistornet.Activity.Downloading;
import com.velsarel.collegeattendanceregistornet.DataBase.DatabaseHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import collegeserver.CollegeServer;

/** Starts the college server replacement and drives the app's screens as a user would. */
public class AppTestSupport {

    /**
     * The path ConnectTest expects after saving folder "vels". The host is never resolved, because
     * the proxy settings below send every http request to the replacement.
     */
    public static final String PATH = "http://server.example/collegeatt/vels";

    /** Starts the replacement on a free port, points the app's requests at it, and has AsyncTasks run in place. */
    public static CollegeServer startServer() throws IOException {
        // A relative path, resolved against the working directory the tests run in.
        CollegeServer server = new CollegeServer(Paths.get("stubs/server/college-data.txt"));
        // Port 0 lets the system pick a free port, and the port actually bound is returned.
        int port = server.start(0);
        // HttpURLConnection reads these properties for every plain-http request, so readfromserver
        // reaches the replacement unchanged. They are JVM-wide and stay set between tests.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // AsyncTasks now run on the calling thread, so a download's background work is done before
        // setup() returns. Only its posted results still wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return server;
    }

    /** Runs the college server replacement around each test. */
    public static class Server extends ExternalResource {
        CollegeServer server;

        @Override
        protected void before() throws IOException {
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }

        public CollegeServer.College college() {
            // "vels" is the folder named in PATH.
            return server.college("vels");
        }
    }

    /** The server can no longer be reached: requests go to a port where nothing listens. */
    public static void networkDown() {
        // Stays in force until startServer sets the port again, such as in the next test's Server
        // rule.
        System.setProperty("http.proxyPort", "1");
    }

    public static void openDatePicker(Activity screen) {
        // executePendingTransactions lets pickToday find the picker fragment by its tag right
        // away.
        shadowOf(screen).clickMenuItem(R.id.datePicker);
        screen.getFragmentManager().executePendingTransactions();
    }

    /** Takes the day the open date picker shows first, today. */
    public static void pickToday(Activity screen) {
        // The tag must match the one the screen shows the picker under.
        DialogFragment picker = (DialogFragment) screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
    }

    public static SharedPreferences prefs() {
        // Same file and mode as SplashActivity, so the tests see and set what the app reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences("urlpath", Context.MODE_PRIVATE);
    }

    public static void idle() {
        // Runs everything queued on the main looper, including onPostExecute of tasks that ran in
        // place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The screen that from started, checked to be of the class expected, and started in its turn. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // from must have started a screen; otherwise intent is null here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built from the intent itself so its extras reach the new screen.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** A saved path, then the download for month-year 5 as the office (null) or as that teacher. */
    public static Downloading download(String staffid) {
        // commit, not apply, so the values are on disk before Downloading reads them. The office
        // gets an empty staffid.
        prefs().edit().putString("path", PATH).putString("activate", "1")
                .putString("Teacher", staffid == null ? "0" : "1").putString("staffid", staffid == null ? "" : staffid).commit();
        Downloading downloading = Robolectric.buildActivity(Downloading.class,
                new Intent(RuntimeEnvironment.getApplication(), Downloading.class).putExtra("mnthyear", "5")).setup().get();
        // Runs the results the download posted, such as the start of Home.
        idle();
        return downloading;
    }

    /** Picks the item at that index from the spinner's drop-down, which leaves out the item selected. */
    public static void choose(MaterialSpinner spinner, int index) {
        int selected = spinner.getSelectedIndex();
        // For example, with item 2 selected, index 4 sits at drop-down position 3 and index 1
        // stays at 1. The item must be among the spinner's items.
        spinner.getListView().performItemClick(null, index > selected ? index - 1 : index, 0);
    }

    public static void choose(MaterialSpinner spinner, String item) {
        choose(spinner, spinner.getItems().indexOf(item));
    }

    /** The list's row at that position, once the list has laid its rows out. */
    public static View row(ListView list, int position) {
        // 100 ms lets the list lay its rows out. The row must be on screen, or getChildAt returns
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Picks the item at that index from the list of the latest dialog, such as a leave type. */
    public static void pick(int index) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, 0);
        idle();
    }

    /** Presses the positive button of the latest framework AlertDialog. */
    public static void positive() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Presses the negative button of the latest framework AlertDialog. */
    public static void negative() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    public static SweetAlertDialog sweetDialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void confirm(SweetAlertDialog dialog) {
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
    }

    /** Each row of the query, its columns joined by '|'. */
    public static List<String> rows(String query) {
        List<String> rows = new ArrayList<>();
        // A new helper on the same database file. Closing runs in reverse order: the cursor first,
        // then the helper.
        try (DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
             Cursor cursor = helper.getReadableDatabase().rawQuery(query, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // getString gives null for a NULL column, and it is joined as "null".
                    row.append(i > 0 ? "|" : "").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
