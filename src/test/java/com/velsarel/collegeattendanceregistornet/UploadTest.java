package com.velsarel.collegeattendanceregistornet;

import static com.velsarel.collegeattendanceregistornet.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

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

/** Jobs 10 and 11: uploading saved attendance, one row or all. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    @Rule
    public final Server server = new Server();

    /** Two saved hours of course-year 11, each with one absence; staff rows too when staff is given. */
    private void saved(String staff) {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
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
        download(null);
        saved(null);
        Upload screen = start(Upload.class);
        ListView list = screen.findViewById(R.id.uploadlist);
        row(list, 0).findViewById(R.id.upload).performClick();
        idle();
        assertEquals(Arrays.asList("1"), new ArrayList<>(server.college().masters.keySet()));
        assertEquals("{1001=A}", server.college().marks.get("1").toString());
        assertEquals(1, list.getAdapter().getCount());

        screen.findViewById(R.id.send_all).performClick();
        idle();
        assertEquals("{1002=A}", server.college().marks.get("2").toString());
        assertEquals(Arrays.asList("0", "0"), rows("SELECT att_status FROM attendancemaster"));
        assertEquals("No data to upload", sweetDialog().getTitleText());
    }

    @Test
    public void teacherRowsUploadOneThenAllThenHome() {
        download("7");
        saved("7");
        UploadTeacher screen = start(UploadTeacher.class);
        row((ListView) screen.findViewById(R.id.listview), 0).findViewById(R.id.btn_spotify).performClick();
        idle();
        assertEquals("501", server.college().staffAttendance.get("1").get("CourseSubjectId"));
        assertEquals("1", server.college().masters.get("1").get("staffattid"));
        assertEquals("{1001=A}", server.college().marks.get("1").toString());

        screen.findViewById(R.id.uploadit).performClick();
        idle();
        assertEquals(Arrays.asList("1", "2"), new ArrayList<>(server.college().staffAttendance.keySet()));
        assertEquals("{1002=A}", server.college().marks.get("2").toString());
        assertEquals(Arrays.asList("1|0", "2|0"), rows("SELECT server_id, att_status FROM attendancemaster"));
        next(screen, Home.class);
    }
}
