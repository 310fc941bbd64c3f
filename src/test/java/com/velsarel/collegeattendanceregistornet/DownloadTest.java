/*
 * Checks what the Downloading screen stores for month-year 5 and where it leads. An office login
 * fills the student, course, hour and teacher tables, and a teacher login fills only that
 * teacher's course list. An unreachable folder still ends on Home after an error dialog, and each
 * Home button starts its own screen.
 */
package com.velsarel.collegeattendanceregistornet;

import static com.velsarel.collegeattendanceregistornet.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.velsarel.collegeattendanceregistornet.Activity.Downloading;
import com.velsarel.collegeattendanceregistornet.Activity.Home;
import com.velsarel.collegeattendanceregistornet.Activity.TakeAttendance;
import com.velsarel.collegeattendanceregistornet.Activity.Teacher_Attedance;
import com.velsarel.collegeattendanceregistornet.Activity.TwoOptionCollegeAttendance;
import com.velsarel.collegeattendanceregistornet.Activity.Upload;
import com.velsarel.collegeattendanceregistornet.Activity.UploadTeacher;
import com.velsarel.collegeattendanceregistornet.Activity.attndnce;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

/** The download, and the Home screen it ends on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public final Server server = new Server();

    @Test
    public void officeLoginFillsTheTablesAndOpensHome() {
        Downloading downloading = download(null);
        // Seven students: the three of BSc Physics Sem 1 and the four of BCom Sem 3 that the
        // attendance tests list.
        assertEquals(7, rows("SELECT * FROM student").size());
        assertEquals(Arrays.asList("11|1|BSc Physics Sem 1", "12|2|BCom Sem 3"),
                rows("SELECT CourseyearId, CourseId, CourseName FROM courselist"));
        assertEquals(Arrays.asList("21|1st", "22|2nd", "23|3rd"), rows("SELECT PeriodID, Period FROM Hour"));
        assertEquals(3, rows("SELECT * FROM CourseSubjectTeacher").size());
        // Downloading finishes itself, and next checks that Home is the screen it started.
        assertTrue(downloading.isFinishing());
        next(downloading, Home.class);
    }

    @Test
    public void teacherLoginGetsOnlyThatTeachersSubjects() {
        download("8");
        assertEquals(Arrays.asList("11|1|BSc Physics Sem 1|Optics|502"), rows("SELECT teacherCourseyearId, "
                + "teacherCourseId, teacherCourseName, teachersubjectName, teachersubjectid FROM teachercourselist"));
    }

    @Test
    public void unreachableServerIsReportedAndHomeStillOpens() throws InterruptedException {
        // the tasks run on their own threads, as on a phone
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Uses a folder the CollegeServer does not know, so the download's requests fail as they
        // would against an unreachable server.
        prefs().edit().putString("path", PATH.replace("vels", "gone")).putString("Teacher", "0").commit();
        Downloading downloading = Robolectric.buildActivity(Downloading.class,
                new Intent(RuntimeEnvironment.getApplication(), Downloading.class).putExtra("mnthyear", "5")).setup().get();
        // The tasks now run on other threads, so the test polls until Downloading finishes: up to
        // 500 rounds of running main-looper work and sleeping 10 ms, about 5 seconds in all.
        for (int i = 0; i < 500 && !downloading.isFinishing(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(downloading.getString(R.string.network_error), sweetDialog().getContentText());
        next(downloading, Home.class);
    }

    @Test
    public void homeOpensEachScreen() {
        Home home = start(Home.class);
        // buttons and screens are parallel arrays in the order Home.onCreate opens them, so button
        // i must start screen i.
        int[] buttons = {R.id.attendance, R.id.teacher, R.id.two_option, R.id.take_attendance,
                R.id.attendance_date, R.id.upload, R.id.upload_teacher};
        Class<?>[] screens = {attndnce.class, Teacher_Attedance.class, TwoOptionCollegeAttendance.class,
                TakeAttendance.class, AttendanceActivity.class, Upload.class, UploadTeacher.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // next consumes each started intent, so every click is checked against its own screen.
            next(home, (Class<? extends Activity>) screens[i]);
        }
    }
}
