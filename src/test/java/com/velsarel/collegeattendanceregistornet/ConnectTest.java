/*
 * Checks what setConnectivity does on save. The helper types a folder and presses save, and each
 * test then reads the stored month-years, the urlpath preferences and which screen, if any, was
 * started.
 */
package com.velsarel.collegeattendanceregistornet;

import static com.velsarel.collegeattendanceregistornet.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.velsarel.collegeattendanceregistornet.Activity.SplashActivity;
import com.velsarel.collegeattendanceregistornet.Activity.setConnectivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Connecting the app to its college's folder. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    @Rule
    public final Server server = new Server();

    private setConnectivity save(String folder) {
        setConnectivity screen = start(setConnectivity.class);
        ((EditText) screen.findViewById(R.id.URL)).setText(folder);
        screen.findViewById(R.id.btnSave).performClick();
        // Runs pending main-looper work so the results of the save's request and its dialog are in
        // place before the checks.
        idle();
        return screen;
    }

    @Test
    public void knownFolderIsSavedAndItsMonthYearsStored() {
        setConnectivity screen = save("vels");
        assertEquals(Arrays.asList("5|June 2026", "6|July 2026"), rows("SELECT MonthYearId, desc FROM Monthyear"));
        // PATH ends in the typed folder, so the saved path is the server prefix with the folder
        // appended.
        assertEquals(PATH, prefs().getString("path", ""));
        assertEquals("1", prefs().getString("activate", ""));
        assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyFieldWarns() {
        setConnectivity screen = save("");
        assertEquals("No Data found", sweetDialog().getTitleText());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void unknownFolderIsInvalid() {
        setConnectivity screen = save("nowhere");
        // The title has a trailing space and is matched as it stands.
        assertEquals("Path Is Seem to be Invalid ", sweetDialog().getTitleText());
        // activate stays unwritten, so SplashActivity would still send the user back to this
        // screen.
        assertEquals("", prefs().getString("activate", ""));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
