/*
 * Tests the two teacher attendance screens, Teacher_Attedance with leave types and
 * TwoOptionCollegeAttendance with a check box. Each test first downloads data as staff 7 against a
 * server that already holds staff attendance 30 and master 40. It then marks students, saves with
 * the fab, and answers dialogs to upload, to update a record already saved, or to leave it
 * pending. The assertions compare local tables with the server's staffAttendance, masters and
 * marks maps. Together they show that a save takes server ids up front, and that an update or a
 * failed upload reuses them.
 */
package com.velsarel.collegeattendanceregistornet;

import static com.velsarel.collegeattendanceregistornet.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.velsarel.collegeattendanceregistornet.Activity.Teacher_Attedance;
import com.velsarel.collegeattendanceregistornet.Activity.TwoOptionCollegeAttendance;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import collegeserver.CollegeServer;

/** A teacher's attendance, with leave types or with the two-option box. */
@RunWith(RobolectricTestRunner.class)
public class TeacherAttendanceTest {
    @Rule
    public final Server server = new Server();
    CollegeServer.College college;

    @Before
    public void download() {
        // Each test gets a fresh college from the rule, so the records added here and every upload
        // are scoped to one test.
        college = server.college();
        // records the server held already, so its new ids differ from the app's own row ids
        college.staffAttendance.put("30", new HashMap<>());
        college.masters.put("40", new HashMap<>());
        AppTestSupport.download("7");
    }

    /**
     * Fills the spinners in the order semester, subject, hour. A null subject leaves the subject
     * spinner unchosen, which missingSubjectWarns relies on.
     */
    private <T extends Activity> T open(Class<T> type, String subject) {
        T screen = start(type);
        choose((MaterialSpinner) screen.findViewById(R.id.semester), "BSc Physics Sem 1");
        if (subject != null) {
            choose((MaterialSpinner) screen.findViewById(R.id.subject), subject);
        }
        choose((MaterialSpinner) screen.findViewById(R.id.hour), "1st");
        return screen;
    }

    /** Save, then upload: the local rows carry the server's ids, and the server holds them. */
    private void saveAndUploadAbsence(Activity screen, String admission) {
        // The save alone must already give the local rows the server ids 31 and 41, one past the
        // 30 and 40 held. The staff row reads local id 1, server id 31, 501, staff 7 and hour id
        // 21. The master row reads 1, 41, staff 1, hour "1st" and att_status 1 (not yet uploaded).
        screen.findViewById(R.id.fab).performClick();
        idle();
        assertEquals(Arrays.asList("1|31|501|7|21"), rows("SELECT staffattid, staff_server_id, staffatt_status, "
                + "staffatt_stffids, staffatthourid FROM attendancestaffmaster"));
        assertEquals(Arrays.asList("1|41|1|1st|1"), rows("SELECT att_id, server_id, att_stffids, att_hour, att_status FROM attendancemaster"));
        assertEquals(Arrays.asList("1|" + admission + "|A"), rows("SELECT * FROM attendancedetail"));

        positive();
        // The staff record sits under the same id 31 the local row already holds, and its
        // CourseSubjectId 501 matches the value saved in staffatt_status.
        Map<String, String> staff = college.staffAttendance.get("31");
        assertEquals("7", staff.get("StaffId"));
        assertEquals("501", staff.get("CourseSubjectId"));
        // The master links to its staff record through staffattid, and the marks are keyed by the
        // master id 41.
        assertEquals("31", college.masters.get("41").get("staffattid"));
        assertEquals(Collections.singletonMap(admission, "A"), college.marks.get("41"));
        // A successful upload turns att_status from 1 to 0.
        assertEquals(Arrays.asList("0"), rows("SELECT att_status FROM attendancemaster"));
    }

    @Test
    public void leaveTypeIsSavedUploadedAndUpdatedUnderTheSameServerIds() {
        Teacher_Attedance screen = open(Teacher_Attedance.class, "Mechanics");
        // Tapping the row's am control and then pick(1) chooses the leave type stored as "A".
        row((ListView) screen.findViewById(R.id.students), 0).findViewById(R.id.am).performClick();
        pick(1);
        saveAndUploadAbsence(screen, "1001");

        row((ListView) screen.findViewById(R.id.students), 1).findViewById(R.id.am).performClick();
        pick(1);
        // The second save is for the same day and hour, so the screen reports the record as
        // already recorded before offering to update it.
        screen.findViewById(R.id.fab).performClick();
        idle();
        positive(); // Already Recorded: update it
        positive(); // upload it
        // No new ids 32 or 42 appear: the update goes out under 31 and 41, and the marks for
        // master 41 now hold both students.
        assertEquals(Arrays.asList("30", "31"), new ArrayList<>(college.staffAttendance.keySet()));
        assertEquals(Arrays.asList("40", "41"), new ArrayList<>(college.masters.keySet()));
        assertEquals("{1001=A, 1002=A}", college.marks.get("41").toString());
    }

    /**
     * With row 0 marked absent: save for later, open the date picker (the mark stays), take today
     * (the record saved), then update it and fail to upload it with the network down.
     */
    private void todayFindsTheSavedRecordAndAFailedUploadLeavesItPending(Activity screen) {
        screen.findViewById(R.id.fab).performClick();
        idle();
        // Answering negative leaves the record saved locally with att_status 1, ready to be found
        // again.
        negative(); // upload later
        openDatePicker(screen);
        // Opening the date picker must not reset the list, so row 0 still shows "A".
        assertEquals("A", ((TextView) row((ListView) screen.findViewById(R.id.students), 0).findViewById(R.id.txtjbt)).getText().toString());
        pickToday(screen);
        screen.findViewById(R.id.fab).performClick();
        idle();
        positive(); // Already Recorded: update it
        // Updating today's saved record rewrites it, so still only one staff row exists.
        assertEquals(1, rows("SELECT * FROM attendancestaffmaster").size());
        networkDown();
        positive(); // upload it
        // With the network down the upload fails and att_status stays 1, so the record remains
        // pending.
        assertEquals(Arrays.asList("1"), rows("SELECT att_status FROM attendancemaster"));
    }

    @Test
    public void teacherScreenFindsTodaysRecordAndKeepsItWhenTheUploadFails() {
        Teacher_Attedance screen = open(Teacher_Attedance.class, "Mechanics");
        row((ListView) screen.findViewById(R.id.students), 0).findViewById(R.id.am).performClick();
        pick(1);
        todayFindsTheSavedRecordAndAFailedUploadLeavesItPending(screen);
    }

    @Test
    public void twoOptionScreenFindsTodaysRecordAndKeepsItWhenTheUploadFails() {
        TwoOptionCollegeAttendance screen = open(TwoOptionCollegeAttendance.class, "Mechanics");
        // On this screen one tap on the box marks the student absent, with no leave type to pick.
        row((ListView) screen.findViewById(R.id.students), 0).findViewById(R.id.am).performClick();
        todayFindsTheSavedRecordAndAFailedUploadLeavesItPending(screen);
    }

    @Test
    public void missingSubjectWarns() {
        Teacher_Attedance screen = open(Teacher_Attedance.class, null);
        screen.findViewById(R.id.fab).performClick();
        // Saving without a subject is refused with a warning dialog, and nothing reaches the
        // server.
        assertEquals("Subject name Missing", sweetDialog().getContentText());
    }

    @Test
    public void twoOptionBoxTogglesAbsentAndPresent() {
        TwoOptionCollegeAttendance screen = open(TwoOptionCollegeAttendance.class, "Mechanics");
        ListView students = screen.findViewById(R.id.students);
        View box = row(students, 1).findViewById(R.id.am);
        box.performClick();
        // One tap unchecks the box, so rows start checked, meaning present. The row is looked up
        // again each time to read the adapter's current view.
        assertEquals(false, ((CheckBox) row(students, 1).findViewById(R.id.am)).isChecked());
        box.performClick();
        assertEquals(true, ((CheckBox) row(students, 1).findViewById(R.id.am)).isChecked());
        // After three taps the box is unchecked, so student 1002 is saved and uploaded as "A".
        box.performClick();
        saveAndUploadAbsence(screen, "1002");
    }
}
