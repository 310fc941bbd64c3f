package com.velsarel.collegeattendanceregistornet.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Manger Class For handling the database operation easily in single line
 *
 * @see DatabaseHelper
 */
public class DBManager {

    /**
     * DatabaseHelper object for open the database
     *
     * @see DatabaseHelper
     */
    private DatabaseHelper dbHelper;
    private Context context;
    private SQLiteDatabase database;

    /**
     * Constructor to Initialize the DBManager.class object
     *
     * @param c Application Context Object
     */
    public DBManager(Context c) {
        context = c;
    }

    /**
     * open method to open the database for fire the query
     */
    public DBManager open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * The connection table keeps one row: it is updated when it is there, else inserted.
     */
    public void insertifexistelseupdate(String path, String status) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.Path_field, path);
        contentValues.put(DatabaseHelper.Status_field, status);
        int rows = database.update(DatabaseHelper.CONNECTIONPATH_Table, contentValues, null, null);
        // Zero rows updated means there is no connection row yet, so the path and status are
        // stored as a new row.
        if (rows == 0) {
            database.insertOrThrow(DatabaseHelper.CONNECTIONPATH_Table, null, contentValues);
        }
    }

    /**
     * Adds one student row with only admission number and name. The class number, course year and
     * course columns stay null.
     */
    public void insertStudentDetails(String Admno, String name) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.ADDMID_field, Admno);
        contentValues.put(DatabaseHelper.NAME_field, name);
        // insertOrThrow raises SQLException on failure rather than returning -1, so callers see
        // constraint or missing-table errors directly.
        database.insertOrThrow(DatabaseHelper.STUDENT_Table, null, contentValues);
    }

    /**
     * The single insert runs inside a transaction. If insertOrThrow throws, the transaction is
     * still ended, without being marked successful, before the exception reaches the caller.
     */
    public void insertCourse(String yearid, String monthid, String courseid, String coursename) {
        database.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DatabaseHelper.COURSEYEARID_field, yearid);
            contentValues.put(DatabaseHelper.MONTHYEARID_field, monthid);
            contentValues.put(DatabaseHelper.COURSEID_field, courseid);
            contentValues.put(DatabaseHelper.COURSENAME_field, coursename);
            database.insertOrThrow(DatabaseHelper.COURSELIST_Table, null, contentValues);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
    public void insertCourseSubjectTeacher(String name, String staffId, String courseSubjectId) {

        ContentValues contentValues = new ContentValues();

        contentValues.put(DatabaseHelper.TNAME_field, name);
        contentValues.put(DatabaseHelper.STAFFID_field, staffId);
        contentValues.put(DatabaseHelper.COURSESUBJECTID_field, courseSubjectId);
        database.insertOrThrow(DatabaseHelper.COURSESUBJECTTEACHER_Table, null, contentValues);

    }

    /**
     * Attendance values are written into the Attendance table, and several keys are reused. For
     * example, coursesubjectteacherId goes to CourseId, coursesubjectid to CourseyearId and period
     * to time.
     */
    public void Attendance(String date, String period, String name, String type, String coursesubjectid, String coursesubjectteacherId,
                           String Reg_no, String stdid, String staffId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.ADDMID_field, Reg_no);
        contentValues.put(DatabaseHelper.CLASSNO_field, stdid);

        contentValues.put(DatabaseHelper.NAME_field, name);
        contentValues.put(DatabaseHelper.COURSEID_field, coursesubjectteacherId);
        contentValues.put(DatabaseHelper.SESSION_field, type);
        contentValues.put(DatabaseHelper.DATE_field, date);
        contentValues.put(DatabaseHelper.STAFFID_field, staffId);
        contentValues.put(DatabaseHelper.COURSEYEARID_field, coursesubjectid);
        contentValues.put(DatabaseHelper.TIME_field, period);
        database.insertOrThrow(DatabaseHelper.ATTENDANCE_Table, null, contentValues);

    }


}
