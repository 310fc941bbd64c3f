/*
 * Drives TakeAttendance as teacher 7. Each test picks a course and the first hour, then saves
 * through the fab button. It then checks the local Attendance rows and what the CollegeServer
 * received.
 */
package com.velsarel.collegeattendanceregistornet;

import static com.velsarel.collegeattendanceregistornet.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.velsarel.collegeattendanceregistornet.Activity.TakeAttendance;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

/** Quick attendance, a leave spinner for each student. */
@RunWith(RobolectricTestRunner.class)
public class QuickAttendanceTest {
    @Rule
    public final Server server = new Server();

    /** The office's course list, then teacher 7 logged in; the chosen course and the first hour. */
    private TakeAttendance open(String course) {
        download(null);
        // The second download rewrites the login preferences, so the screen runs as teacher 7,
        // whose id the stored rows carry.
        download("7");
        TakeAttendance screen = start(TakeAttendance.class);
        choose((MaterialSpinner) screen.findViewById(R.id.divspinner), course);
        choose((MaterialSpinner) screen.findViewById(R.id.hour), "1st");
        return screen;
    }

    @Test
    public void rowsOfTheChosenCourseAreStoredWithTheirLeaveAndAbsencesUploaded() {
        TakeAttendance screen = open("BCom Sem 3");
        ((Spinner) row((ListView) screen.findViewById(R.id.studlist), 2).findViewById(R.id.am)).setSelection(1);
        idle();
        screen.findViewById(R.id.fab).performClick();
        idle();

        // The hour is stored and uploaded as 1 here, though the spinner item chosen reads 1st.
        assertEquals(Arrays.asList("2001|Deepa Raj|7|2|12|1|P", "2002|Elan Kumar|7|2|12|1|P", "2003|Farah Khan|7|2|12|1|A",
                "2004|Gopal Das|7|2|12|1|P"), rows("SELECT AdmNO, Name, StaffId, coursesubjectid, CourseyearId, hour, type "
                + "FROM Attendance ORDER BY AdmNO"));
        Map<String, String> master = server.college().masters.get("4");
        assertEquals("1", master.get("Hour"));
        assertEquals("{2003=A}", server.college().marks.get("4").toString());
    }

    @Test
    public void pickedDateIsSavedAndSavingAgainReplacesTheRows() {
        TakeAttendance screen = open("BSc Physics Sem 1");
        shadowOf(screen).clickMenuItem(R.id.datePicker);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The framework DatePickerDialog is set directly and confirmed with its positive button.
        picker.updateDate(2026, Calendar.DECEMBER, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        screen.findViewById(R.id.fab).performClick();
        idle();
        // Saving twice must replace the rows, so three students give three rows, not six.
        screen.findViewById(R.id.fab).performClick();
        idle();
        // The stored date is the written-out form of the picked day with a trailing space, and the
        // uploaded AttDate matches it.
        assertEquals(Arrays.asList("1001|December 1, 2026 ", "1002|December 1, 2026 ", "1003|December 1, 2026 "),
                rows("SELECT AdmNO, date FROM Attendance ORDER BY AdmNO"));
        assertEquals("December 1, 2026 ", server.college().masters.get("3").get("AttDate"));
    }
}
