/*
 * Android SQLite helper for the attendance app: it holds the table and column names, builds the
 * schema, and answers the lookups that fill choice lists. DBManager uses these constants for its
 * inserts and updates, while the query methods here read the same tables back. onCreate builds
 * every table, and onUpgrade drops some of them before calling onCreate again. The list queries
 * each open their own database handle and close it before returning, and most put a prompt label
 * at index 0. resetDatabase empties only the three attendance master, staff and detail tables.
 */
package com.velsarel.collegeattendanceregistornet.DataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Database Manger Class extends the SQLiteOpenHelper
 *
 * @see SQLiteOpenHelper
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Name of the Database and version
     */
    public static final String DATABASE = "application.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in application.db; raising it
     * makes an existing database go through onUpgrade before its first use.
     */
    private static final int DATABASE_VERSION = 3;


    /**
     * Table Name and field Name and related variable Declaration
     */

    public static String _ID = "_id";

    public static String PeriodID_field = "PeriodID";

    /**
     * getHours hard-codes the column name Period in its SQL, so this value and that query must
     * stay the same.
     */
    public static String Period_field = "Period";
    /**
     * These two are the data columns of the connection table, which
     * DBManager.insertifexistelseupdate keeps at one row by updating every row and inserting only
     * when nothing was updated.
     */
    public static final String Path_field = "path";
    public static final String Status_field = "status";
    /**
     * Both Monthyear and courselist use this column, and getMonthDesc and getMonthidDesc write
     * MonthYearId and desc straight into their SQL.
     */
    public static String MONTHYEARID_field = "MonthYearId";
    public static String Description_field = "desc";
    public static String STAFFID_field = "StaffId";
    public static String STAFFNAME_field = "StaffName";
    public static String COURSESUBJECTID_field = "coursesubjectid";
    public static String TEACHERCOURSEID_field = "teacherCourseId";
    public static String TEACHERCOURSEYEARID_field = "teacherCourseyearId";
    public static String TEACHERCOURSENAME_field = "teacherCourseName";
    public static String TEACHERSUBJECTID_field = "teachersubjectid";
    public static String TEACHERSUBJECTNAME_field = "teachersubjectName";
    public static final String MONTHYEAR_Table = "Monthyear";
    public static final String CONNECTIONPATH_Table = "connection";
    public static final String ATTENDANCE_Table = "Attendance";
    public static final String STUDENT_Table = "student";
    public static final String COURSESUBJECTTEACHER_Table = "CourseSubjectTeacher";
    public static final String COURSELIST_Table = "courselist";
    public static final String TEACHERCOURSELIST_Table = "teachercourselist";
    /**
     * getAllTeacher selects the literal column name, so a change here must also be made in that
     * query.
     */
    public static String TNAME_field = "name";
    public static final String HOUR_Table = "Hour";
    public static String PHONENO_field = "PhoneNo";
    public static String TYPE_field = "type";
    /**
     * Used as a column in both the student and Attendance tables; DBManager.Attendance stores its
     * Reg_no argument here.
     */
    public static String ADDMID_field = "AdmNO";

    public static String CLASSNO_field = "ClassNo";
    public static String COURSENAME_field = "CourseName";
    public static String COURSEID_field = "CourseId";
    public static String COURSEYEARID_field = "CourseyearId";
    public static String NAME_field = "Name";
    public static String Detail_admino = "adm_no";
    public static String Master_ID = "att_id";
    public static String STAFFATTENDANCE_ID = "staffattid";
    public static String STAFFATTENDANCESUBJECTID = "staffatt_status";
    public static String STAFFATTENDANCE_crsyear = "staffatt_crsyear";
    public static String STAFFATTENDANCE_Date = "staffattdate";
    public static String STAFF_Server_ID = "staff_server_id";
    public static String STAFFATTENDANCE_staffattid = "staffatt_stffids";
    public static String Detail_leave = "lve_type";
    public static final String ATTENDANCESTAFF_TABLES = "attendancestaffmaster";
    public static final String ATTENDANCEMASTER_TABLES = "attendancemaster";
    public static String Detail_ID = "att_det_id";
    public static final String ATTENDANCEDETAIL_TABLES = "attendancedetail";
    public static String Master_Hour = "att_hour";
    public static String STAFFATTENDANCE_HourId = "staffatthourid";
    public static String Master_crsyear = "att_crsyear";
    public static String Master_Update_Status = "att_status";
    public static String Master_Server_ID = "server_id";
    public static String Master_staffattid = "att_stffids";
    public static String Master_Date = "att_date";
    /**
     * This names the hour column in the Attendance table, not the Hour table, and
     * DBManager.Attendance writes its type argument into it.
     */
    public static String SESSION_field = "hour";
    public static String DATE_field = "date";
    public static String TIME_field = "time";

    SQLiteDatabase sqLiteDatabase;

    /**
     * Database Helper class Constructor
     *
     * @param context Context Object Application level
     */
    public DatabaseHelper(Context context) {
        // The null cursor factory gives default cursors; the helper opens or creates
        // application.db lazily on the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE, null, DATABASE_VERSION);
    }

    /**
     * This Method Called when database is Created
     * It Creates the tables when the Database is Created
     *
     * @param db is an object of SQLiteDataBase Class
     * @see SQLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so onUpgrade can call this method after dropping
        // only some tables without failing on the ones kept.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MONTHYEAR_Table
                + "("
                + _ID + " INTEGER PRIMARY KEY,"
                + MONTHYEARID_field + " TEXT,"
                + Description_field + " TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + CONNECTIONPATH_Table + "("
                + _ID + " INTEGER PRIMARY KEY," + Path_field
                + " TEXT," + Status_field
                + " TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + STUDENT_Table + "("
                + _ID + " INTEGER PRIMARY KEY," + ADDMID_field
                + " TEXT," + NAME_field
                + "   TEXT," + CLASSNO_field
                + " TEXT," + COURSEYEARID_field
                + " TEXT," + COURSEID_field
                + " TEXT)");
        // att_id is an INTEGER PRIMARY KEY, so SQLite makes it the rowid alias and assigns it when
        // an insert leaves it out.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ATTENDANCEMASTER_TABLES + "("
                + Master_ID + " INTEGER PRIMARY KEY," + Master_Date
                + " TEXT," + Master_Hour
                + "   TEXT," + Master_crsyear
                + " TEXT," + Master_Update_Status
                + " TEXT," + Master_Server_ID
                + " TEXT," + Master_staffattid
                + " TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ATTENDANCESTAFF_TABLES + "("
                + STAFFATTENDANCE_ID + " INTEGER  PRIMARY KEY," + STAFFATTENDANCE_Date
                + " TEXT," + STAFFATTENDANCE_HourId
                + "   TEXT," + STAFFATTENDANCE_crsyear
                + " TEXT," + STAFF_Server_ID
                + " TEXT," + STAFFATTENDANCESUBJECTID
                + " TEXT," + STAFFATTENDANCE_staffattid
                + " TEXT)");
        // This table has no primary key or unique constraint, so the same att_det_id and adm_no
        // pair can be stored more than once.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ATTENDANCEDETAIL_TABLES + "("
                + Detail_ID + " INTEGER ," + Detail_admino
                + " TEXT," + Detail_leave
                + " TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + HOUR_Table + "("
                + _ID + " INTEGER PRIMARY KEY," + PeriodID_field
                + " TEXT," + Period_field
                + " TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + COURSESUBJECTTEACHER_Table + "("
                + _ID + " INTEGER PRIMARY KEY," + TNAME_field
                + " TEXT," + STAFFID_field
                + "   TEXT," + COURSESUBJECTID_field
                + " TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + COURSELIST_Table + "("
                + _ID + " INTEGER PRIMARY KEY," + COURSEYEARID_field
                + " TEXT," + MONTHYEARID_field
                + " TEXT," + COURSEID_field
                + " TEXT," + COURSENAME_field
                + " TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TEACHERCOURSELIST_Table + "("
                + _ID + " INTEGER PRIMARY KEY," + TEACHERCOURSEID_field
                + " TEXT," + TEACHERCOURSEYEARID_field
                + " TEXT," + TEACHERCOURSENAME_field
                + " TEXT," + TEACHERSUBJECTNAME_field
                + " TEXT," + TEACHERSUBJECTID_field
                + " TEXT)");
        // DBManager.Attendance sets neither coursesubjectid nor type, so rows it inserts leave
        // those two columns NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ATTENDANCE_Table + "("
                + _ID + " INTEGER PRIMARY KEY," + ADDMID_field
                + " TEXT," + NAME_field
                + " TEXT," + CLASSNO_field
                + " TEXT," + STAFFID_field
                + " TEXT," + COURSESUBJECTID_field
                + " TEXT," + COURSEYEARID_field
                + " TEXT," + COURSEID_field
                + " TEXT," + DATE_field
                + " TEXT," + SESSION_field
                + " TEXT," + TIME_field
                + " TEXT," + TYPE_field
                + " TEXT)");

    }

    /**
     * This method called when the version of the database is changed
     * <p/>
     * and it will drop the old table and create new one
     *
     * @param db         is an Object of SQLiteDataBase Class
     * @param oldVersion old database version number
     * @param newVersion new database version number
     * @see SQLiteDatabase
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only six tables are dropped; Monthyear, Hour, Attendance, attendancemaster and
        // attendancedetail keep their rows and their old columns, because onCreate skips tables
        // that already exist.
        db.execSQL("DROP TABLE IF EXISTS " + CONNECTIONPATH_Table);
        db.execSQL("DROP TABLE IF EXISTS " + STUDENT_Table);
        db.execSQL("DROP TABLE IF EXISTS " + COURSELIST_Table);
        db.execSQL("DROP TABLE IF EXISTS " + COURSESUBJECTTEACHER_Table);
        db.execSQL("DROP TABLE IF EXISTS " + TEACHERCOURSELIST_Table);
        db.execSQL("DROP TABLE IF EXISTS " + ATTENDANCESTAFF_TABLES);
        onCreate(db);
    }

    /**
     * Returns the distinct Period values with a prompt first, but the prompt is added only when a
     * row exists: periods 1 and 2 give [Select Hour, 1, 2], and an empty Hour table gives an empty
     * list.
     */
    public List<String> getHours() {
        List<String> labels = new ArrayList<String>();
        String selectQuery = "SELECT DISTINCT Period FROM " + HOUR_Table;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Logs the row count at error level under the tag div, which runs on every call.
        Log.e("div", "" + cursor.getCount());

        if (cursor.moveToFirst()) {

            labels.add("Select Hour");
            do {

                labels.add(cursor.getString(0));

            } while (cursor.moveToNext());
        }

        cursor.close();
        // Closes the handle this helper opened, so each later query method calls
        // getReadableDatabase again.
        db.close();
        return labels;
    }

    /**
     * Same pattern as getHours over the courselist rows that DBManager.insertCourse writes, so an
     * empty table returns an empty list with no prompt.
     */
    public List<String> getAllCourse() {
        List<String> labels = new ArrayList<String>();
        String selectQuery = "SELECT DISTINCT CourseName FROM " + COURSELIST_Table;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        Log.e("div", "" + cursor.getCount());

        if (cursor.moveToFirst()) {

            labels.add("Select Your Subject");
            do {

                labels.add(cursor.getString(0));

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // returning lables
        return labels;
    }

    public List<String> getAllTeacher(String name) {
        List<String> labels = new ArrayList<String>();
        // The argument is matched against coursesubjectid, not against a teacher name, and is
        // bound through the ? placeholder rather than joined into the SQL.
        String selectQuery = "SELECT name FROM " + COURSESUBJECTTEACHER_Table + " WHERE " + COURSESUBJECTID_field + "=? ";
        SQLiteDatabase db = getReadableDatabase();
        // String.valueOf turns a null argument into the text null, so a null id matches only rows
        // whose coursesubjectid is that literal text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(name)});

        Log.e("div", "" + cursor.getCount());

        if (cursor.moveToFirst()) {

            // As in getHours, the prompt appears only when at least one teacher row matched.
            labels.add("Select Your Teacher");
            do {

                labels.add(cursor.getString(0));

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // returning lables
        return labels;
    }

    /**
     * Clears all stored attendance by dropping and recreating the master, staff and detail tables;
     * the student, course, teacher, hour, month and connection tables are left as they are.
     */
    public void resetDatabase() {
        SQLiteDatabase db = getWritableDatabase();

        // Each DROP uses IF EXISTS, so a reset works even when a table is already missing.
        db.execSQL("DROP TABLE IF EXISTS " + ATTENDANCEDETAIL_TABLES);
        db.execSQL("DROP TABLE IF EXISTS " + ATTENDANCEMASTER_TABLES);
        db.execSQL("DROP TABLE IF EXISTS " + ATTENDANCESTAFF_TABLES);
        // The same definitions as in onCreate, so the teacher screens can store server ids after a
        // reset.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ATTENDANCEMASTER_TABLES + "("
                + Master_ID + " INTEGER PRIMARY KEY," + Master_Date
                + " TEXT," + Master_Hour
                + "   TEXT," + Master_crsyear
                + " TEXT," + Master_Update_Status
                + " TEXT," + Master_Server_ID
                + " TEXT," + Master_staffattid
                + " TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ATTENDANCESTAFF_TABLES + "("
                + STAFFATTENDANCE_ID + " INTEGER PRIMARY KEY," + STAFFATTENDANCE_Date
                + " TEXT," + STAFFATTENDANCE_HourId
                + "   TEXT," + STAFFATTENDANCE_crsyear
                + " TEXT," + STAFF_Server_ID
                + " TEXT," + STAFFATTENDANCESUBJECTID
                + " TEXT," + STAFFATTENDANCE_staffattid
                + " TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ATTENDANCEDETAIL_TABLES + "("
                + Detail_ID + " INTEGER ," + Detail_admino
                + " TEXT," + Detail_leave
                + " TEXT)");


        // Closes the writable handle, so any caller that writes afterwards has to open the
        // database again.
        db.close();
    }


    public List<String> getMonthDesc() {
        List<String> labels = new ArrayList<String>();
        // DISTINCT works on the id and description pair, so one description stored under two ids
        // appears twice, once for each id.
        String selectQuery = "SELECT desc FROM (SELECT DISTINCT MonthYearId, desc FROM " + MONTHYEAR_Table + ")";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Log.e("div", "" + cursor.getCount());
        // Index 0 is the prompt. Both this and getMonthidDesc read the same distinct id and
        // description pairs, so index i here lines up with index i there.
        labels.add("Select Monthyear");
        // Move to first and loop until end of record
        if (cursor.moveToFirst()) {

            do {

                labels.add(cursor.getString(0));

            } while (cursor.moveToNext());
        }
        // closing connection
        cursor.close();
        db.close();
        return labels;
    }

    public List<String> getMonthidDesc() {
        List<String> labels = new ArrayList<String>();

        String selectQuery = "SELECT MonthYearId FROM (SELECT DISTINCT MonthYearId, desc FROM " + MONTHYEAR_Table + ")";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // This placeholder holds index 0 opposite the prompt in getMonthDesc. For rows (A, Jan)
        // and (B, Feb) the two lists are [Select Monthyear, Jan, Feb] and [0 , A, B], so position
        // 1 picks id A.
        labels.add("0 ");
        Log.e("div", "" + cursor.getCount());

        // Move to first and loop until end of record
        if (cursor.moveToFirst()) {

            do {
                // Ids are read as strings from column 0 of the subquery, which holds MonthYearId.
                labels.add(cursor.getString(0));

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return labels;
    }


}
