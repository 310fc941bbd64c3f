/*
 * Drives the attndnce screen as the office. Each test downloads, opens the screen on one course
 * and saves through the fab button. It then checks the local tables through SQL and the masters
 * and marks the CollegeServer received.
 */
package com.velsarel.collegeattendanceregistornet;

import static com.velsarel.collegeattendanceregistornet.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.velsarel.collegeattendanceregistornet.Activity.attndnce;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Class attendance with leave types, as the office takes it. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    @Rule
    public final Server server = new Server();
    attndnce screen;

    @Before
    public void openScreen() {
        download(null);
        screen = start(attndnce.class);
        choose((MaterialSpinner) screen.findViewById(R.id.divspinner), "BSc Physics Sem 1");
    }

    @Test
    public void absentIsSavedUploadedAndReplacedOnSavingAgain() {
        choose((MaterialSpinner) screen.findViewById(R.id.hour), "1st");
        // The second row's am view opens the leave-type list, and pick(1) takes its second entry,
        // which the detail check expects stored as A for admission 1002.
        row((ListView) screen.findViewById(R.id.studlist), 1).findViewById(R.id.am).performClick();
        pick(1);
        screen.findViewById(R.id.fab).performClick();
        assertEquals("Attendance Recorded", sweetDialog().getTitleText());
        // Before upload the master row has status 1; confirming the dialog uploads it, after which
        // its status is expected to be 0.
        assertEquals(Arrays.asList("1|1st|11|1"), rows("SELECT att_id, att_hour, att_crsyear, att_status FROM attendancemaster"));
        assertEquals(Arrays.asList("1|1002|A"), rows("SELECT * FROM attendancedetail"));

        confirm(sweetDialog());
        assertEquals(Arrays.asList("0"), rows("SELECT att_status FROM attendancemaster"));
        assertEquals("1st", server.college().masters.get("1").get("Hour"));
        assertEquals(Collections.singletonMap("1002", "A"), server.college().marks.get("1"));

        screen.findViewById(R.id.fab).performClick();
        assertEquals("Already Recorded", sweetDialog().getTitleText());
        confirm(sweetDialog());
        // Saving the same slot again keeps master id 1, puts its status back to 1 and leaves no
        // detail rows from the earlier save.
        assertEquals(Arrays.asList("1|1"), rows("SELECT att_id, att_status FROM attendancemaster"));
        assertEquals(Collections.emptyList(), rows("SELECT * FROM attendancedetail"));
    }

    @Test
    public void todayPickedFromTheMenuIsTheSlotAlreadyRecorded() {
        choose((MaterialSpinner) screen.findViewById(R.id.hour), "1st");
        screen.findViewById(R.id.fab).performClick();
        sweetDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        openDatePicker(screen);
        // Today picked from the menu must store the same date value as the screen's default, or
        // this save would not find the recorded slot.
        pickToday(screen);
        screen.findViewById(R.id.fab).performClick();
        assertEquals("Already Recorded", sweetDialog().getTitleText());
    }

    @Test
    public void savingWithoutAnHourWarns() {
        screen.findViewById(R.id.fab).performClick();
        // The expected text has two spaces and is matched as it stands.
        assertEquals("Hour Number  Missing", sweetDialog().getContentText());
        assertEquals(Collections.emptyList(), rows("SELECT * FROM attendancemaster"));
    }
}
