/*
 * Calls DatabaseHelper's list getters and DBManager's inserts directly on the Robolectric
 * application's database, then reads the results back through the getters or through raw SQL via
 * rows. The list test shows when a prompt item is added, and the insert test shows which argument
 * fills which column. The last two tests show the connection table's single row and what
 * resetDatabase leaves behind.
 */
package com.velsarel.collegeattendanceregistornet;

import static com.velsarel.collegeattendanceregistornet.AppTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.velsarel.collegeattendanceregistornet.DataBase.DBManager;
import com.velsarel.collegeattendanceregistornet.DataBase.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** DatabaseHelper's and DBManager's calls, as the screens open them. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    DatabaseHelper helper;
    DBManager manager;

    @Before
    public void open() {
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        manager = new DBManager(RuntimeEnvironment.getApplication()).open();
    }

    @Test
    public void listsHaveTheirPromptOnlyWithRows() {
        assertEquals(Collections.emptyList(), helper.getHours());
        assertEquals(Collections.emptyList(), helper.getAllCourse());
        assertEquals(Collections.emptyList(), helper.getAllTeacher("501"));
        assertEquals(Arrays.asList("Select Monthyear"), helper.getMonthDesc());
        // The month lists always open with a prompt and an id of "0 ", so index i of the
        // descriptions pairs with index i of the ids. SplashActivity's spinner relies on that
        // pairing: after the inserts, picking index 1 gives id 5.
        assertEquals(Arrays.asList("0 "), helper.getMonthidDesc());

        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO Hour (PeriodID,Period) VALUES ('21','1st'),('22','2nd')");
        db.execSQL("INSERT INTO Monthyear (MonthYearId,desc) VALUES ('5','June 2026'),('6','July 2026')");
        manager.insertCourse("11", "5", "1", "BSc Physics Sem 1");
        manager.insertCourseSubjectTeacher("mary joseph", "7", "501");
        // The second teacher has a different coursesubjectid, so getAllTeacher("501") lists only
        // the first.
        manager.insertCourseSubjectTeacher("john peter", "8", "502");

        assertEquals(Arrays.asList("Select Hour", "1st", "2nd"), helper.getHours());
        assertEquals(Arrays.asList("Select Your Subject", "BSc Physics Sem 1"), helper.getAllCourse());
        assertEquals(Arrays.asList("Select Your Teacher", "mary joseph"), helper.getAllTeacher("501"));
        assertEquals(Arrays.asList("Select Monthyear", "June 2026", "July 2026"), helper.getMonthDesc());
        assertEquals(Arrays.asList("0 ", "5", "6"), helper.getMonthidDesc());
    }

    @Test
    public void eachInsertLandsInItsTable() {
        manager.insertStudentDetails("1001", "Anu Mathew");
        manager.insertCourse("11", "5", "1", "BSc Physics Sem 1");
        manager.insertCourseSubjectTeacher("mary joseph", "7", "501");
        // The expected Attendance row shows where each argument goes: the second fills time, the
        // fourth hour, the fifth CourseyearId, the seventh AdmNO and the last StaffId. CourseId
        // and ClassNo both get "1", so this row does not tell those two apart.
        manager.Attendance("2026-12-13", "21", "Anu Mathew", "A", "501", "1", "1001", "1", "7");

        // insertStudentDetails leaves ClassNo unset; the SQL null comes back from getString as
        // null, and rows prints it as null.
        assertEquals(Arrays.asList("1001|Anu Mathew|null"), rows("SELECT AdmNO, Name, ClassNo FROM student"));
        assertEquals(Arrays.asList("11|5|1|BSc Physics Sem 1"),
                rows("SELECT CourseyearId, MonthYearId, CourseId, CourseName FROM courselist"));
        assertEquals(Arrays.asList("mary joseph|7|501"), rows("SELECT name, StaffId, coursesubjectid FROM CourseSubjectTeacher"));
        assertEquals(Arrays.asList("1001|1|Anu Mathew|1|A|2026-12-13|7|501|21"), rows("SELECT AdmNO, ClassNo, Name, "
                + "CourseId, hour, date, StaffId, CourseyearId, time FROM Attendance"));
    }

    @Test
    public void connectionKeepsOneRowWithTheLastValues() {
        manager.insertifexistelseupdate("http://one", "0");
        manager.insertifexistelseupdate("http://two", "1");
        // The second call updates the one row with _id 1 instead of adding a row.
        assertEquals(Arrays.asList("1|http://two|1"), rows("SELECT _id, path, status FROM connection"));
        assertEquals("_id", DatabaseHelper._ID);
    }

    @Test
    public void resetEmptiesAttendanceAndKeepsServerIdColumns() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO attendancemaster (att_date,server_id) VALUES ('2026-12-13','4')");
        db.execSQL("INSERT INTO attendancedetail (att_det_id,adm_no,lve_type) VALUES (1,'1001','A')");
        // resetDatabase empties both attendance tables, and the inserts after it expect the
        // server_id and staff_server_id columns to still exist.
        helper.resetDatabase();
        assertTrue(rows("SELECT * FROM attendancemaster").isEmpty());
        assertTrue(rows("SELECT * FROM attendancedetail").isEmpty());

        db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO attendancemaster (att_date,server_id) VALUES ('2026-12-14','9')");
        db.execSQL("INSERT INTO attendancestaffmaster (staffattdate,staff_server_id) VALUES ('2026-12-14','3')");
        assertEquals(Arrays.asList("9"), rows("SELECT server_id FROM attendancemaster"));
        assertEquals(Arrays.asList("3"), rows("SELECT staff_server_id FROM attendancestaffmaster"));
    }
}
