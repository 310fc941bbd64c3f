/*
 * Checks how SplashActivity routes its user. With fresh preferences it starts setConnectivity and
 * finishes. Once the app is activated, with a path and month-year rows in the local database, the
 * login button starts Downloading with the chosen month-year id. It also writes to preferences
 * whether a teacher or the office logged in.
 */
package com.velsarel.collegeattendanceregistornet;

import static com.velsarel.collegeattendanceregistornet.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.velsarel.collegeattendanceregistornet.Activity.Downloading;
import com.velsarel.collegeattendanceregistornet.Activity.SplashActivity;
import com.velsarel.collegeattendanceregistornet.Activity.setConnectivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import com.velsarel.collegeattendanceregistornet.DataBase.DatabaseHelper;

/** The launcher, and the month-year and login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunOpensConnectivity() {
        SplashActivity splash = start(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(setConnectivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private SplashActivity activated() {
        // Using commit rather than apply writes the preferences synchronously, so SplashActivity
        // sees "activate" and "path" when it starts on the next line.
        prefs().edit().putString("path", PATH).putString("activate", "1").commit();
        // The rows go into Monthyear before the screen starts, because the spinner is filled from
        // this table in insertion order.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("INSERT INTO Monthyear (MonthYearId,desc) VALUES ('5','June 2026'),('6','July 2026')");
        return start(SplashActivity.class);
    }

    @Test
    public void teacherLoginSendsChosenMonthYear() {
        SplashActivity splash = activated();
        MaterialSpinner monthyear = splash.findViewById(R.id.monthyear);
        // Item 0 is a prompt, so item 2 is "July 2026", whose MonthYearId is "6".
        assertEquals(Arrays.asList("Select Monthyear", "June 2026", "July 2026"), monthyear.getItems());
        choose(monthyear, 2);
        ((EditText) splash.findViewById(R.id.staffid)).setText("7");
        splash.findViewById(R.id.login).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Downloading.class.getName(), next.getComponent().getClassName());
        // The extra carries the MonthYearId, not the description shown in the spinner.
        assertEquals("6", next.getStringExtra("mnthyear"));
        assertEquals("1", prefs().getString("Teacher", ""));
        assertEquals("7", prefs().getString("staffid", ""));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void blankStaffIdLogsTheOfficeIn() {
        SplashActivity splash = activated();
        // Item 1 is "June 2026", id "5". The staff id is left empty, which must record Teacher as
        // "0" rather than "1".
        choose((MaterialSpinner) splash.findViewById(R.id.monthyear), 1);
        splash.findViewById(R.id.login).performClick();
        assertEquals("5", shadowOf(splash).getNextStartedActivity().getStringExtra("mnthyear"));
        assertEquals("0", prefs().getString("Teacher", ""));
    }
}
