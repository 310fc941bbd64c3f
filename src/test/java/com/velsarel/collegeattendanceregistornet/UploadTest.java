/*
 * Tests the office Upload screen and the teacher UploadTeacher screen against local rows written
 * straight into the attendance tables. Each test downloads data, seeds two pending hours with
 * saved(), and clicks a row's button or the send-all button. It then compares the server's
 * masters, marks and staffAttendance maps and the local att_status values. The tests also cover
 * recycled rows, course names matched to their rows, failed uploads that leave rows pending, and
 * the single return to Home after a bulk upload.
 */
package com.velsarel.collegeattendanceregistornet;

import static com.velsarel.collegeattendanceregistornet.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velsarel.collegeattendanceregistornet.Activity.Home;
import com.velsarel.collegeattendanceregistornet.Activity.Upload;
import com.velsarel.collegeattendanceregistornet.Activity.UploadTeacher;
import com.velsarel.collegeattendanceregistornet.DataBase.DatabaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Uploading saved attendance, one row or all. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    @Rule
    public final Server server = new Server();

    /** Two saved hours of course-year 11, each with one absence; staff rows too when staff is given. */
    private void saved(String staff) {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Hours 1 and 2 give master ids 1 and 2, each with one detail row of the same id for
        // admission 1001 or 1002. The att_status '1' marks both as not yet uploaded, and the staff
        // rows take hour ids 21 and 22.
        for (int hour = 1; hour <= 2; hour++) {
            if (staff != null) {
                db.execSQL("INSERT INTO attendancestaffmaster (staffattid,staffattdate,staffatthourid,staffatt_crsyear,"
                        + "staffatt_status,staffatt_stffids) VALUES (?,'2026-12-13 ',?,'11','501',?)", new Object[]{hour, "2" + hour, staff});
            }
            db.execSQL("INSERT INTO attendancemaster (att_id,att_date,att_hour,att_crsyear,att_status,att_stffids) "
                    + "VALUES (?,'2026-12-13 ',?,'11','1',?)", new Object[]{hour, hour + "st", staff == null ? "NULL" : String.valueOf(hour)});
            db.execSQL("INSERT INTO attendancedetail (att_det_id,adm_no,lve_type) VALUES (?,?,'A')", new Object[]{hour, "100" + hour});
        }
    }

    @Test
    public void officeRowsUploadOneThenAll() {
        // A null staff id sets the app up for the office, so only attendancemaster rows are
        // seeded.
        download(null);
        saved(null);
        Upload screen = start(Upload.class);
        ListView list = screen.findViewById(R.id.uploadlist);
        // Uploading row 0 sends master 1 alone. The server files it under key "1", and the list
        // drops it, leaving one row.
        row(list, 0).findViewById(R.id.upload).performClick();
        idle();
        assertEquals(Arrays.asList("1"), new ArrayList<>(server.college().masters.keySet()));
        assertEquals("{1001=A}", server.college().marks.get("1").toString());
        assertEquals(1, list.getAdapter().getCount());

        // Send all uploads the remaining master 2. Both local rows then read att_status 0, and the
        // empty list is reported with the "No data to upload" dialog.
        screen.findViewById(R.id.send_all).performClick();
        idle();
        assertEquals("{1002=A}", server.college().marks.get("2").toString());
        assertEquals(Arrays.asList("0", "0"), rows("SELECT att_status FROM attendancemaster"));
        assertEquals("No data to upload", sweetDialog().getTitleText());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void recycledOfficeRowUploadsTheRowItShows() {
        download(null);
        saved(null);
        ListView list = start(Upload.class).findViewById(R.id.uploadlist);
        // The view built for position 0 is passed back in for position 1, as ListView recycles
        // rows. The button must then upload row 1's record, which is master "2", not the row the
        // view was first made for.
        View view = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, view, list).findViewById(R.id.upload).performClick();
        idle();
        assertEquals(Arrays.asList("2"), new ArrayList<>(server.college().masters.keySet()));
    }

    @Test
    public void courseNamesStayInLineWithTheirRows() {
        download(null);
        // Both downloads run so that the office and teacher course lists are both present locally.
        download("7");
        saved("7");
        // Course-year '99' matches no downloaded course, so row 0 shows the raw id. Row 1 must
        // still show its own name, so names are matched per row and not shifted by the unmatched
        // one.
        rows("UPDATE attendancemaster SET att_crsyear='99' WHERE att_id=1");
        ListView office = start(Upload.class).findViewById(R.id.uploadlist);
        assertEquals("99", text(row(office, 0), R.id.courcestring));
        assertEquals("BSc Physics Sem 1", text(row(office, 1), R.id.courcestring));
        ListView teacher = start(UploadTeacher.class).findViewById(R.id.listview);
        assertEquals("99", text(row(teacher, 0), R.id.cource));
        assertEquals("BSc Physics Sem 1", text(row(teacher, 1), R.id.cource));
    }

    @Test
    public void failedUploadsLeaveTheRowsPendingAndTheScreenFree() {
        download("7");
        saved("7");
        // With the network down before either screen starts, each failed click must dismiss its
        // progress dialog, and both rows must keep att_status 1.
        networkDown();
        Upload office = start(Upload.class);
        row((ListView) office.findViewById(R.id.uploadlist), 0).findViewById(R.id.upload).performClick();
        idle();
        assertFalse(sweetDialog().isShowing());
        UploadTeacher teacher = start(UploadTeacher.class);
        row((ListView) teacher.findViewById(R.id.listview), 0).findViewById(R.id.btn_spotify).performClick();
        idle();
        assertFalse(sweetDialog().isShowing());
        assertEquals(Arrays.asList("1", "1"), rows("SELECT att_status FROM attendancemaster"));
    }

    @Test
    public void teacherBulkUploadGoesHomeOnceAfterEveryRow() {
        download("7");
        saved("7");
        UploadTeacher screen = start(UploadTeacher.class);
        // Clears the Home start the download made, so the next check sees only the upload's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the download's Home
        screen.findViewById(R.id.uploadit).performClick();
        idle();
        assertEquals("{1001=A}", server.college().marks.get("1").toString());
        assertEquals("{1002=A}", server.college().marks.get("2").toString());
        // After Home is taken once, no further start is queued, so uploading two rows returns home
        // only once.
        next(screen, Home.class);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void teacherRowsUploadOneThenAllThenHome() {
        download("7");
        saved("7");
        UploadTeacher screen = start(UploadTeacher.class);
        row((ListView) screen.findViewById(R.id.listview), 0).findViewById(R.id.btn_spotify).performClick();
        idle();
        // The single-row upload sends staff record 1 and master 1, with master 1 linked back
        // through staffattid "1".
        assertEquals("501", server.college().staffAttendance.get("1").get("CourseSubjectId"));
        assertEquals("1", server.college().masters.get("1").get("staffattid"));
        assertEquals("{1001=A}", server.college().marks.get("1").toString());

        screen.findViewById(R.id.uploadit).performClick();
        idle();
        assertEquals(Arrays.asList("1", "2"), new ArrayList<>(server.college().staffAttendance.keySet()));
        assertEquals("{1002=A}", server.college().marks.get("2").toString());
        // Each local master now holds its server id (1 and 2) and att_status 0.
        assertEquals(Arrays.asList("1|0", "2|0"), rows("SELECT server_id, att_status FROM attendancemaster"));
        next(screen, Home.class);
    }
}
