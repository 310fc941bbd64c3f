/*
 * Lets a teacher record class attendance for one date, hour, course year and subject, store it in
 * local SQLite tables, and then optionally send it to a server. onCreate fills the semester and
 * hour spinners from local tables. Choosing a semester loads its subjects and builds the student
 * list through displaydata, which presets every student to "P". The list adapter lets each row's
 * type be changed through a leave dialog. The floating button checks the selections and runs
 * GetId, whose onPostExecute inserts or rewrites the attendancestaffmaster, attendancemaster and
 * attendancedetail rows. An upload then chains UploadStaff, UploadMaster and UploadDetails, each
 * started from the previous task's onPostExecute, all sharing the activity's fields, the database
 * handle sq and the progress dialog pg.
 */
package com.velsarel.collegeattendanceregistornet.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.collegeattendanceregistornet.ClassModel.Item;
import com.velsarel.collegeattendanceregistornet.DataBase.DatabaseHelper;
import com.velsarel.collegeattendanceregistornet.R;
import com.velsarel.collegeattendanceregistornet.Utils.readfromserver;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Teacher_Attedance extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Semester, subject and hour pickers. Each spinner position indexes the matching parallel
     * lists below, and position 0 is always a "Select ..." placeholder.
     */
    MaterialSpinner sem,sub,hour;
    ListView lv;
    /**
     * Server base URL and staff id, read in onCreate from the "urlpath" shared preferences file;
     * both default to empty text when the keys are absent.
     */
    String urlpath,staffid="";
    /**
     * Row id returned by the last insert into attendancestaffmaster, or -1 if that insert failed;
     * GetId passes it to UploadStaff as the local staff attendance id.
     */
    Long id;
    /**
     * In the update path, ids ends up holding the local attendancestaffmaster id of the existing
     * record and tis the local attendancemaster id linked to it; both keep their text between
     * runs.
     */
    String ids="",tis="";
    /**
     * Course year id of the chosen semester. Empty text means no semester is chosen, which blocks
     * both saving and rebuilding the student list.
     */
    String crsyerid="";
    /**
     * Id of the chosen hour; together with mdate and crsyerid it is the key used to find an
     * existing record for the same class period.
     */
    String hourid="";
    String subid="";
    /**
     * Hour name, sent by UploadDetails in each student request; it is trimmed before use.
     */
    String hh;
    /**
     * Hour name stored in attendancemaster; empty text is how the validations detect that no hour
     * is chosen.
     */
    String hourname = "";
    /**
     * Attendance date as text, used unchanged both as the lookup key and as the stored date, so
     * the same day must always produce the same string.
     */
    String mdate = " ";
    CoordinatorLayout coordinatorLayout;
    DatabaseHelper data;
    SharedPreferences path;
    ProgressDialog pg;
    SQLiteDatabase sq;
    String date="";
    String crsyear="";
    /**
     * Server ids from getnewid.php, lower-cased: st becomes the staff row's server id and mast the
     * master row's server id on a fresh insert.
     */
    String st,mast;
    /**
     * Full leave names shown in the dialog; mLeaveshrt holds the one-letter code at the same
     * index, and only the code is stored and uploaded.
     */
    List<String> mLeaves=new ArrayList<String>();
    List<String> mLeaveshrt=new ArrayList<String>();
    /**
     * Parallel semester lists: display name, course id and course year id at the same index, so a
     * spinner position selects from all three.
     */
    ArrayList<String> courcelist=new ArrayList<>();
    ArrayList<String> courceid=new ArrayList<>();
    ArrayList<String> courceyear=new ArrayList<>();
    /**
     * Parallel hour lists holding the period name and period id at the same index.
     */
    ArrayList<String> hourlist=new ArrayList<>();
    ArrayList<String> hourids=new ArrayList<>();
    /**
     * Parallel subject lists for the chosen semester, holding the subject name and subject id at
     * the same index.
     */
    ArrayList<String> subjectlist=new ArrayList<>();
    ArrayList<String> sunjectid=new ArrayList<>();
    /**
     * Parallel per-student lists filled by displaydata in class-number order; the size of
     * studentname is what the adapter reports as its row count.
     */
    ArrayList<String> studentname=new ArrayList<>();
    ArrayList<String> studentadmisn=new ArrayList<>();
     ArrayList<String> studentyearid=new ArrayList<>();
     ArrayList<String> studentclass=new ArrayList<>();
    ArrayList<String> studentcourceidid=new ArrayList<>();
    ArrayList<String> studentstatus=new ArrayList<>();
    /**
     * Filled with one true per student each time a DisplayAdapter2 is built.
     */
    ArrayList<Boolean> atds=new ArrayList<>();
    /**
     * Server staff attendance id parsed from the last successful new upload in UploadStaff.
     */
    String idst;
    /**
     * One Item per listed student, in the same order as studentname. Its type letter is what GetId
     * saves, and its checkbox flag drives the row's check mark.
     */
    private ArrayList<Item> itemObj=new ArrayList<>();
    /**
     * Course year last passed to displaydata; UploadDetails sends it as CourseYearId in each
     * student request.
     */
    String c1;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Sets up the toolbar, the leave codes and the pickers, reads the server path and staff
        // id, sets today's date, and wires the selection listeners and the save button.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher__attedance);
        final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_left);
        // The toolbar back arrow asks for confirmation before going home, the same way
        // onBackPressed does.
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SweetAlertDialog(Teacher_Attedance.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Alert")
                                .setContentText("Go back to Home page?")
                                .setCancelText("No")
                                .setConfirmText("Yes")
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.cancel();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // The activity finishes before Home is started, so this
                                        // screen is not kept in the back stack.
                                        Intent p=new Intent(Teacher_Attedance.this,Home.class);
                                        finish();
                                        startActivity(p);
                                    }
                                })
                                .show();

                    }
                });
        // Names and codes are added in pairs so that index i of mLeaves matches index i of
        // mLeaveshrt, for example index 3 gives "Medical leave" and "M". "P" is the code the save
        // and upload loops skip.
        mLeaves.add("Present");
        mLeaveshrt.add("P");
        mLeaves.add("Absent");
        mLeaveshrt.add("A");
        mLeaves.add("On Duty");
        mLeaveshrt.add("D");
        mLeaves.add("Medical leave");
        mLeaveshrt.add("M");
        mLeaves.add("Sports");
        mLeaveshrt.add("S");
        mLeaves.add("NSS");
        mLeaveshrt.add("N");
        mLeaves.add("NCC");
        mLeaveshrt.add("C");
        sem = (MaterialSpinner) findViewById(R.id.semester);
        hour=(MaterialSpinner)findViewById(R.id.hour);
        sub=(MaterialSpinner) findViewById(R.id.subject);
        lv = (ListView) findViewById(R.id.students);
        // The subject picker stays hidden until a semester is chosen, because its items depend on
        // the course year.
        sub.setVisibility(View.INVISIBLE);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordination);
        data = new DatabaseHelper(this);
        path = getSharedPreferences("urlpath", Context.MODE_PRIVATE);
        staffid=path.getString("staffid", "");
        urlpath=path.getString("path", "");
        // The pattern has a trailing space, so the default date is stored as, for example,
        // "2024-3-5 " with a space. A date picked later keeps that form.
        mdate=String.valueOf(DateFormat.format("yyyy-M-d ", new Date().getTime()));
       // Shows the current attendance date so the teacher can see which day will be recorded.
       mSnackbar(mdate.toString(),3600);
        // Both pickers are filled from local tables only; no network call is made here.
        loadCource();
        loadhour();
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order semester, hour, subject, and only the first missing one
                // is reported. The save runs only when all three are set.
                if(crsyerid.length()==0)
                {
                    new SweetAlertDialog(Teacher_Attedance.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Semester name Missing")
                            .setConfirmText("Ok,Dismiss!")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            }).show();
                }
                else if (hourname.length()==0)
                {
                    new SweetAlertDialog(Teacher_Attedance.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Hour number Missing")
                            .setConfirmText("Ok,Dismiss!")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            }).show();
                }
                else if (subid.length()==0)
                {

                    new SweetAlertDialog(Teacher_Attedance.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Subject name Missing")
                            .setConfirmText("Ok,Dismiss!")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            }).show();
                }
                else
                {
                    // The progress dialog cannot be cancelled. It is dismissed later by whichever
                    // path GetId or the upload tasks end on, and the field pg is shared with them.
                    pg=new ProgressDialog(Teacher_Attedance.this);
                    pg.setTitle("Checking..");
                    pg.setMessage("Please wait");
                    pg.setIndeterminate(false);
                    pg.setCancelable(false);
                    pg.show();
                    new Teacher_Attedance.GetId().execute();
                }
            }
        });
        // Position 0 is the "Select Subject" placeholder and clears subid. Any real subject
        // rebuilds the student list, which resets every mark back to "P".
        sub.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                if(subjectlist.get(position).matches("Select Subject"))
                {
                    subid = "";
                }
                else
                {
                    subid = sunjectid.get(position);
                    if(crsyerid.length()!=0)
                        displaydata(crsyerid);
                }
            }
        });

        // Choosing "Select Hour" clears only hourname; hourid and hh keep the last real hour, but
        // the empty hourname still blocks saving.
        hour.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                if(hourlist.get(position).matches("Select Hour"))
                {
                    hourname = "";
                }
                else
                {
                    hourid=hourids.get(position);
                    hourname=hourlist.get(position);
                    hh=hourlist.get(position);
                    if(crsyerid.length()!=0)
                        displaydata(crsyerid);
                }
            }
        });
        // A new semester clears the subject choice and subject lists before reloading them, so a
        // subject id from the old course year cannot stay selected.
        sem.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                subjectlist.clear();
                sunjectid.clear();
                if(courcelist.get(position).matches("Select Semester"))
                {
                    sub.setVisibility(View.INVISIBLE);
                    subjectlist.clear();
                    sunjectid.clear();
                    crsyerid = "";
                }
                else {
                    subid = "";
                    sunjectid.clear();
                    subjectlist.clear();
                    sub.setVisibility(View.VISIBLE);
                    // The course year id, not the course id, is what keys subjects, students and
                    // saved attendance.
                    crsyerid=courceyear.get(position);
                    Loadsubject(courceyear.get(position));
                    // Rebuilds the student list right away, so any marks made for the previous
                    // semester are dropped.
                    displaydata(courceyear.get(position));
                }

            }
        });
    }

    /**
     * Fills the subject lists from teachercourselist rows whose course year id equals s, after a
     * placeholder entry at index 0 whose id is a single space.
     */
    private void Loadsubject(String s) {
        subjectlist.clear();
        sunjectid.clear();
        subjectlist.add("Select Subject");
        sunjectid.add(" ");
        sq = data.getReadableDatabase();
        // The course year id is passed as a bound argument, so it is not spliced into the SQL
        // text.
        Cursor cursor = sq.rawQuery("select   *  from teachercourselist where "+DatabaseHelper.TEACHERCOURSEYEARID_field+"=?", new String[]{s});
        if (cursor.moveToFirst()) {
            do {
                subjectlist.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.TEACHERSUBJECTNAME_field)));
                sunjectid.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.TEACHERSUBJECTID_field)));

            } while (cursor.moveToNext());
        }
        cursor.close();
        if (subjectlist.size() != 0)
        {
            sub.setItems("Select Subject");
            sub.setItems(subjectlist);
        }
    }

    /**
     * Fills the semester lists with one entry per distinct course name, course id and course year
     * id combination in teachercourselist, after the "Select Semester" placeholder.
     */
    private void loadCource() {
        courceid.clear();
        courcelist.clear();
        courceyear.clear();
        courceid.add(" ");
        courceyear.add(" ");
        courcelist.add("Select Semester");
        sq = data.getReadableDatabase();
        // Grouping by all three columns removes the duplicate rows that teachercourselist holds
        // when a course year has several subjects.
        Cursor cursor = sq.rawQuery("select   teacherCourseName,teacherCourseId,teacherCourseyearId  from teachercourselist group by teacherCourseName,teacherCourseId,teacherCourseyearId", null);
        if (cursor.moveToFirst()) {
            do {
                courcelist.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.TEACHERCOURSENAME_field)));
                courceid.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.TEACHERCOURSEID_field)));
                courceyear.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.TEACHERCOURSEYEARID_field)));

            } while (cursor.moveToNext());
        }
        cursor.close();
        if (courcelist.size() != 0) {
            sem.setItems(courcelist);

        }

    }

    /**
     * Fills the hour lists from every row of the Hour table, after the "Select Hour" placeholder
     * at index 0.
     */
    private void loadhour() {
        hourlist.clear();
        hourlist.add("Select Hour");
        hourids.add("");
        sq = data.getReadableDatabase();
        Cursor cursor = sq.rawQuery("select * from Hour", null);
        if (cursor.moveToFirst()) {
            do {
                hourlist.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.Period_field)));
                hourids.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.PeriodID_field)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (hourlist.size() != 0)
        {
            hour.setItems(hourlist);
        }
    }

    /**
     * Reloads the students of course year s in class-number order and shows them with every
     * student marked present. For example, a course year with 40 students gives 40 Items of type
     * "P", all checked.
     */
    private void displaydata(String s)
    {
        // Stores the course year for UploadDetails, which sends c1 rather than a value read back
        // from the database.
        c1=s;
        Log.e("s",s);
        itemObj.clear();
        studentname.clear();
        studentadmisn.clear();
        studentcourceidid.clear();
        studentstatus.clear();
        studentyearid.clear();
        studentclass.clear();
        sq = data.getReadableDatabase();
        Log.e("s1",s);
        // Class number ordering fixes the row order, and the adapter relies on list position to
        // find each row's Item.
        Cursor cursor = sq.rawQuery("SELECT * FROM student WHERE " + DatabaseHelper.COURSEYEARID_field+ "=? Order by "+DatabaseHelper.CLASSNO_field , new String[]{s});
        if (cursor.moveToFirst()) {
            do {
                studentname.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.NAME_field)));
                studentadmisn.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.ADDMID_field)));
                studentcourceidid.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COURSEID_field)));
                studentyearid.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COURSEYEARID_field)));
                studentclass.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.CLASSNO_field)));
                // Every student starts as present; GetId saves only the students whose type was
                // changed from "P".
                studentstatus.add("P");
                // Each Item is built from the admission number, the type "P", the name, the class
                // number and a true checkbox flag.
                itemObj.add(new Item(cursor.getString(cursor.getColumnIndex(DatabaseHelper.ADDMID_field)),"P",cursor.getString(cursor.getColumnIndex(DatabaseHelper.ADDMID_field)),cursor.getString(cursor.getColumnIndex(DatabaseHelper.NAME_field)),cursor.getString(cursor.getColumnIndex(DatabaseHelper.CLASSNO_field)),true));
           } while (cursor.moveToNext());
        }
        cursor.close();
        if(studentname.size()!=0)
        {
            lv.setVisibility(View.VISIBLE);
            // A new adapter is built on each reload over the same itemObj list that GetId later
            // reads.
            DisplayAdapter2 adapter=new DisplayAdapter2(Teacher_Attedance.this,itemObj);
            lv.setAdapter(adapter);
        }
        else {
            // When no students are found, the list is hidden and a short toast is shown, so an old
            // list from another course year is not left visible.
            lv.setVisibility(View.INVISIBLE);
            Toast.makeText(Teacher_Attedance.this,"No Student Found",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The hardware back button asks for confirmation and then opens Home and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        new SweetAlertDialog(Teacher_Attedance.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Alert")
                .setContentText("Go back to Home page?")
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        Intent p=new Intent(Teacher_Attedance.this,Home.class);
                        finish();
                        startActivity(p);
                    }
                })
                .show();

    }

    /**
     * Shows text in a themed snackbar for the given duration. The "ok" action has an empty
     * handler, so tapping it only dismisses the bar.
     */
    void mSnackbar(String text, int time) {

        Snackbar snackbar = Snackbar.make(coordinatorLayout, text, time);
        snackbar.setAction(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.accent));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(getResources().getColor(R.color.primary));
        snackbar.show();
    }

    /**
     * Inflates the main menu, whose datePicker item lets the teacher change the attendance date.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The datePicker item opens a picker that starts on today and shows the year list first; the
     * chosen date arrives in onDateSet. Every item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.datePicker) {
            Calendar now = Calendar.getInstance();
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    this,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );
            dpd.showYearPickerFirst(true);
            dpd.setAccentColor(Color.parseColor("#9C27B0"));
            dpd.show(getFragmentManager(), "Datepickerdialog");

            // Calendar.MONTH starts at zero, so this logged text shows the month one lower than
            // the calendar month.
            String f= now.get(Calendar.YEAR) + "-" + now.get(Calendar.MONTH) + "-" + now.get(Calendar.DAY_OF_MONTH);
            Log.e("dsdsdsds",f);
        }
        return true;
    }

    /**
     * Called by the date picker once the teacher confirms a date; it replaces mdate, shows it, and
     * reloads the list if a semester is chosen.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // `monthOfYear` starts at zero, so one is added. The month and day have no zero padding,
        // for example month index 2 and day 5 give "-3-5", and the trailing space of the default
        // date is kept, so the same day always gives the same text.
        mdate=year+"-"+(monthOfYear+1)+"-"+dayOfMonth+" ";
        mSnackbar(mdate.toString(),3600);
        // A date once chosen starts a fresh list, with every student preset to "P".
        if(crsyerid.length()!=0)
            displaydata(crsyerid);
    }
    /**
     * Fetches fresh server ids before saving, then does the local save in onPostExecute on the UI
     * thread.
     */
    private class GetId extends AsyncTask<String, String, String> {
        String json;

        @Override
        protected String doInBackground(String... params) {
            // The request to getnewid.php carries an empty parameter list.
            readfromserver sh = new readfromserver();
            ArrayList nameValuePairs = new ArrayList<>();
            try
            {
                json = sh.makeServiceCall(urlpath+"/getnewid.php",readfromserver.POST,nameValuePairs);
                if (json != null)
                {
                    // The reply is parsed inside a Runnable posted to the UI thread, so st and
                    // mast are set there and not in this background method.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                JSONArray jsonWeatherArray = new JSONArray(json);
                                // Each array element overwrites mast and st, so the values from
                                // the last element are the ones kept.
                                for (int i = 0; i <jsonWeatherArray.length(); i++)
                                {
                                    JSONObject jsonobject = jsonWeatherArray.getJSONObject(i);
                                    mast = jsonobject.getString("AttendanceID").toLowerCase();
                                    st = jsonobject.getString("StaffAttendanceId").toLowerCase();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }
        /**
         * Checks whether attendance already exists for the same date, hour id and course year. If
         * none exists, it inserts new rows. If one exists, it asks before rewriting the rows.
         * Either way it then offers an upload.
         */
        @Override
        protected void onPostExecute(String result) {

            sq = data.getReadableDatabase();
            // The subject is not part of this key, so two subjects in the same hour, date and
            // course year are treated as one record.
            final Cursor rCur = sq.rawQuery("SELECT * FROM attendancestaffmaster WHERE staffattdate=? AND staffatthourid = ? AND staffatt_crsyear = ?", new String[]{mdate, hourid, crsyerid});
            // No record yet, so the staff row is inserted first; its row id is needed as the link
            // stored in the master row.
            if (rCur.getCount()== 0)
            {
                rCur.close();
                ContentValues values=new ContentValues();
                values.put(data.STAFFATTENDANCE_Date,mdate);
                values.put(data.STAFFATTENDANCE_HourId,hourid);
                values.put(data.STAFFATTENDANCE_crsyear,crsyerid);
                values.put(data.STAFFATTENDANCE_staffattid,staffid);
                // The staff row takes st, the server staff attendance id that GetId parsed.
                values.put(data.STAFF_Server_ID,st);
                values.put(data.STAFFATTENDANCESUBJECTID,subid);
                sq=data.getWritableDatabase();
                id = sq.insert("attendancestaffmaster", null, values);
                values.clear();
                // SQLiteDatabase.insert returns -1 on failure, so the master row is written only
                // when the staff row exists.
                if(id!=-1)
                {
                    values.put(data.Master_Date,mdate);
                    values.put(data.Master_Hour,hourname);
                    values.put(data.Master_crsyear,crsyerid);
                    // Update status "1" marks the master row as not yet uploaded; UploadMaster
                    // sets it to "0" after a successful new upload.
                    values.put(data.Master_Update_Status,"1");
                    values.put(data.Master_Server_ID,mast);
                    // Links the master row to the staff row through the local row id just
                    // returned.
                    values.put(data.Master_staffattid,id);
                    sq = data.getWritableDatabase();
                    final Long ids = sq.insert("attendancemaster", null, values);
                    values.clear();
                    if (ids!=-1)
                    {
                        // store every non-present student under the new master id
                        for(int i=0;i<itemObj.size();i++)
                        {
                            // Reuses the activity field io as the current Item. Present students
                            // get no detail row, so 40 students with 3 absentees give 3 rows.
                            io = itemObj.get(i);
                            if (!io.getType().toString().matches("P")){
                            values.put(data.Detail_ID, ids);
                            values.put(data.Detail_admino, io.getAdno().toString());
                            values.put(data.Detail_leave,  io.getType().toString());
                            sq.insert("attendancedetail", null,  values);
                            values.clear();}
                        }
// confirmation for uploading the data to the server
                        AlertDialog.Builder dialog = new AlertDialog.Builder(Teacher_Attedance.this);
                        dialog.setTitle("Attendance Recorded");
                        dialog.setMessage("Do You Want to Upload the Details to Server..?");
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("Yes,Upload it",
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Teacher_Attedance.this.id is written out because the
                                        // click parameter named id hides the field. The false flag
                                        // makes the chain store the new server ids it receives.
                                        new UploadStaff(Teacher_Attedance.this.id,ids,false).execute();
                                        dialog.cancel();
                                    }
                                });
                        dialog.setNegativeButton("No,Upload later",
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        dialog.cancel();
                                        // Declining the upload ends the save, so the progress
                                        // dialog from the floating button is closed here.
                                        pg.dismiss();
                                    }
                                });
                        dialog.show();
                    } else {
                        // Inserting the master row failed; an error dialog is shown and the app
                        // opens setConnectivity, finishing this screen.
                        new SweetAlertDialog(Teacher_Attedance.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something Happen with Database")
                                .setConfirmText("Ok,Dismiss!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();

                                    }
                                }).show();
                        Intent mIntent = new Intent(getApplication(), setConnectivity.class);
                        startActivity(mIntent);
                        finish();
                    }
                } else
                {
                    // Inserting the staff row failed; the same error and jump to setConnectivity
                    // follow.
                    new SweetAlertDialog(Teacher_Attedance.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something Happen with Database")
                            .setConfirmText("Ok,Dismiss!")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();

                                }
                            }).show();
                    Intent mIntent = new Intent(getApplication(), setConnectivity.class);
                    startActivity(mIntent);
                    finish();

                }
            }
            else
            {
                // A record already exists for this date, hour and course year, so the teacher must
                // confirm before it is overwritten.
                AlertDialog.Builder dialog = new AlertDialog.Builder(Teacher_Attedance.this);
                dialog.setTitle("Already Recorded");
                dialog.setMessage("Attendance Details Are Already Recorded.\n Do you really want to update?");
                dialog.setCancelable(false);
                dialog.setNegativeButton("No",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Each answer closes the cursor itself, because it stays open
                                // while the dialog waits.
                                rCur.close();
                                dialog.cancel();
                                pg.dismiss();

                            }
                        });
                dialog.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();

                                // Walks the matching staff rows; if several match, ids keeps the
                                // id of the last one.
                                if (rCur.moveToFirst())
                                {

                                    do {
                                        ids = rCur.getString(rCur.getColumnIndex(data.STAFFATTENDANCE_ID));
                                    } while (rCur.moveToNext());
                                }
                                rCur.close();
                                if (ids.length()!=0)
                                {
                                    // Finds the master row linked to that staff row; tis keeps the
                                    // last matching master id.
                                    final Cursor rCur = sq.rawQuery("SELECT * FROM attendancemaster WHERE att_stffids=" + ids.trim(), null);
                                    if (rCur.moveToFirst())
                                    {
                                        do {

                                            tis = rCur.getString(rCur.getColumnIndex(data.Master_ID));
                                        } while (rCur.moveToNext());
                                    }
                                    rCur.close();
                                }
                                // Rewriting goes ahead only when a linked master row was found.
                                // The server id columns are not touched, so the ids stored by the
                                // first upload are kept.
                                if(tis.length()!=0)
                                {
                                    final ContentValues values = new ContentValues();
                                    values.put(data.STAFFATTENDANCE_Date,mdate);
                                    values.put(data.STAFFATTENDANCE_HourId,hourid);
                                    values.put(data.STAFFATTENDANCE_crsyear,crsyerid);
                                    values.put(data.STAFFATTENDANCE_staffattid,staffid);
                                    values.put(data.STAFFATTENDANCESUBJECTID,subid);
                                    sq=data.getWritableDatabase();
                                    sq.update("attendancestaffmaster", values,  data.STAFFATTENDANCE_ID + "=" + ids, null);
                                    values.clear();
                                    if(ids.length()!=0)
                                    {
                                        values.put(data.Master_Date,mdate);
                                        values.put(data.Master_Hour,hourname);
                                        values.put(data.Master_crsyear,crsyerid);
                                        values.put(data.Master_Update_Status,"1");
                                        values.put(data.Master_staffattid,ids);
                                        sq = data.getWritableDatabase();
                                        sq.update("attendancemaster", values,  data.Master_ID + "=" + tis, null);
                                        values.clear();
                                        sq=data.getWritableDatabase();
                                        // Old detail rows of this master are deleted before the
                                        // current marks are inserted, so students changed back to
                                        // "P" lose their earlier leave row.
                                        sq.delete("attendancedetail", data.Detail_ID + " = ?",new String[]{tis}); // delete the previous details of this master id
                                        for(int i=0;i<itemObj.size();i++) {
                                            io = itemObj.get(i);
                                            if (!io.getType().toString().matches("P")) {
                                                values.put(data.Detail_ID, tis);
                                                values.put(data.Detail_admino, io.getAdno().toString());
                                                values.put(data.Detail_leave, io.getType().toString());
                                                sq.insert("attendancedetail", null, values); //add new data in place of the old data
                                                values.clear();
                                            }
                                        }
                                    }
                                    AlertDialog.Builder uploadDialog = new AlertDialog.Builder(Teacher_Attedance.this);
                                    uploadDialog.setTitle("Attendance Recorded");
                                    uploadDialog.setMessage("Do You Want to Upload the Details to Server..?");
                                    uploadDialog.setCancelable(false);
                                    uploadDialog.setNegativeButton("No",
                                            new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int id)
                                                {
                                                    dialog.dismiss();
                                                    pg.dismiss();
                                                }
                                            });
                                    uploadDialog.setPositiveButton("Yes,Upload it",
                                            new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int id)
                                                {
                                                    // The stored local ids are parsed back to longs, and
                                                    // the true flag makes the upload reuse the server
                                                    // ids already stored instead of storing new ones.
                                                    new UploadStaff(Long.parseLong(ids),Long.parseLong(tis),true).execute();
                                                    dialog.dismiss();
                                                }
                                            });
                                    uploadDialog.show();
                                }
                                else
                                {
                                    // A staff row exists but no master row is linked to it, so the
                                    // same database error and jump to setConnectivity are used.
                                    new SweetAlertDialog(Teacher_Attedance.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Oops...")
                                            .setContentText("Something Happen with Database")
                                            .setConfirmText("Ok,Dismiss!")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismiss();
                                                }
                                            }).show();
                                    Intent mIntent = new Intent(getApplication(), setConnectivity.class);
                                    startActivity(mIntent);
                                    finish();

                                }
                                // Closes the handle held in sq after the rewrite path.
                                sq.close();
                            }
                        });
                dialog.show();

            }
            // The dialogs shown above return at once, so this runs before the teacher answers
            // them.
            super.onPostExecute(result);
        }
    }
    /**
     * First upload step: sends the stored staff attendance row to StaffAttendanceMaster.php and
     * then starts UploadMaster for the same master id.
     */
    public class UploadStaff extends AsyncTask<String,String,String> {
        /**
         * These fields shadow the activity's fields of the same names, so the request uses the
         * values read back from the database.
         */
        String hour="",date="",crsyear="",staffid="";
        String courcesub="";
        Long staffattid;
        String Json="";
        String iddb="";
        Long masterid;
        int S_id,M_id;
        Boolean update;
        String staffserver="",masterserver="";
        /**
         * id is the local attendancestaffmaster row id, masterid the local attendancemaster row
         * id, and update says whether the record existed before.
         */
        public UploadStaff(Long id, Long masterid, Boolean update) {
            this.staffattid=id;
            this.masterid=masterid;
            this.update=update;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(String... param) {
            // Reads the staff row by local id; if more than one row matches, the values of the
            // last one are kept.
            sq = data.getReadableDatabase();
            Cursor rcur = sq.rawQuery("SELECT * FROM attendancestaffmaster WHERE " + data.STAFFATTENDANCE_ID + "='" + staffattid + "'", null);
            if (rcur.moveToFirst()) {
                do {
                    hour = rcur.getString(rcur.getColumnIndex(data.STAFFATTENDANCE_HourId));
                    date = rcur.getString(rcur.getColumnIndex(data.STAFFATTENDANCE_Date));
                    crsyear = rcur.getString(rcur.getColumnIndex(data.STAFFATTENDANCE_crsyear));
                    courcesub = rcur.getString(rcur.getColumnIndex(data.STAFFATTENDANCESUBJECTID));
                    staffid = rcur.getString(rcur.getColumnIndex(data.STAFFATTENDANCE_staffattid));
                    staffserver = rcur.getString(rcur.getColumnIndex(data.STAFF_Server_ID));
                }while (rcur.moveToNext());
            }
            rcur.close();
            // Reads the master row's stored server id, which is sent as AttendanceID.
            Cursor rCur = sq.rawQuery("SELECT * FROM attendancemaster WHERE " + data.Master_ID + "='" + masterid + "'", null);
            if (rCur.moveToFirst())
            {

                do {
                    masterserver=rCur.getString(rCur.getColumnIndex(data.Master_Server_ID));
                }while (rCur.moveToNext());
            }
            rCur.close();
            readfromserver sh = new readfromserver();
            // The update and new branches build the same request; only the log tag differs.
            if (update)
            {
                Log.e("wwwwwwwwww","www");
                Json = sh.makeServiceCall(urlpath + "/StaffAttendanceMaster.php?StaffAttendanceId="+staffserver+"&AttendanceID="+masterserver+"&StaffId=" + staffid+"&CourseSubjectId="+courcesub+"&AttendanceDate="+date.trim()+"&HourId="+hour+"&CourseYearId="+crsyear, readfromserver.POST);
            }
            else
            {
                Json = sh.makeServiceCall(urlpath + "/StaffAttendanceMaster.php?StaffAttendanceId="+staffserver+"&AttendanceID="+masterserver+"&StaffId=" + staffid+"&CourseSubjectId="+courcesub+"&AttendanceDate="+date.trim()+"&HourId="+hour+"&CourseYearId="+crsyear, readfromserver.POST);
                Log.e("wwwwwwwwww","111111");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A reply containing "success" counts as success. For a new record the text after the
            // first comma is taken as the server id, so "success, 57" gives "57", stored and
            // passed on.
            if (Json != null && Json.contains("success")) {
                if (!update)
                {
                    String s[] = Json.split(",");
                    String serverId = s[1].trim();
                    ContentValues values = new ContentValues();
                    idst=serverId;
                    values.put(data.STAFF_Server_ID,serverId);
                    sq=data.getWritableDatabase();
                    // Matches the staff row by its local id in the staffattid column.
                    sq.update("attendancestaffmaster", values, "staffattid" + "=" + staffattid, null);
                    values.clear();
                    new UploadMaster(masterid,update,serverId).execute();
                }
                else {
                    // For an update the staff server id read from the row is passed on unchanged.
                    new UploadMaster(masterid,update,staffserver).execute();
                }
            }
            else
                {
                // On failure the chain stops here, the progress dialog closes and the rows stay
                // local.
                pg.dismiss();
                mSnackbar("Upload fail", 6000);
            }
            super.onPostExecute(result);
        }
    }
    /**
     * Second upload step: sends the master row to TakeAettendanceMaster.php together with the
     * staff server id, then starts UploadDetails.
     */
    public class UploadMaster extends AsyncTask<String, String, String>
    {
        String staffidser;
        String Json;
        String hour,date,crsyear,staffattid;
        Long masterid;
        Boolean update;
        String iddb,masterserver="";
        /**
         * id is the local attendancemaster row id, update is the flag from UploadStaff, and s is
         * the staff server id.
         */
        public UploadMaster(Long id, Boolean update, String s)
        {
            this.masterid=id;
            this.update=update;
            this.staffidser=s;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... param) {
            sq = data.getReadableDatabase();
            // Reads hour name, date, course year and server id from the master row; staffattid
            // here holds the master server id as well.
            final Cursor rCur = sq.rawQuery("SELECT * FROM attendancemaster WHERE " + data.Master_ID + "='" + masterid + "'", null);
            if (rCur.moveToFirst())
            {
                do {
                    hour =rCur.getString(rCur.getColumnIndex(data.Master_Hour));
                    date=rCur.getString(rCur.getColumnIndex(data.Master_Date));
                    crsyear=rCur.getString(rCur.getColumnIndex(data.Master_crsyear));
                    staffattid=rCur.getString(rCur.getColumnIndex(data.Master_Server_ID));
                    masterserver=rCur.getString(rCur.getColumnIndex(data.Master_Server_ID));
                } while (rCur.moveToNext());
            }
            rCur.close();
            readfromserver n = new readfromserver();
            // Both branches send the same request; the staff server id goes in the staffattid
            // parameter.
            if(update)
            {
                Json = n.makeServiceCall((urlpath+"/TakeAettendanceMaster.php?AttendanceID="+masterserver+"&AttDate="+date.trim()+"&Hour="+hour.trim()+"&CourseYearId="+crsyear+"&staffattid="+staffidser).trim(),readfromserver.POST);
            }
            else
            {
                Json = n.makeServiceCall((urlpath+"/TakeAettendanceMaster.php?AttendanceID="+masterserver+"&AttDate="+date.trim()+"&Hour="+hour.trim()+"&CourseYearId="+crsyear+"&staffattid="+staffidser).trim(),readfromserver.POST);
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            // This step looks for the text "Sucess", not the "success" that UploadStaff looks for,
            // so each reply must carry its own marker to count.
            if (Json != null && Json.contains("Sucess")) {
                String serverId;
                if(update)
                {
                    // For an update the server id already stored is reused and the update status
                    // is left unchanged.
                    new UploadDetails(masterid,masterserver).execute();
                }
                else
                {
                // The text after the first comma of the reply is the new master server id; the
                // status is set to "0", marking the row as uploaded.
                String s[] = Json.split(",");
                serverId = s[1].trim();
                ContentValues values = new ContentValues();
                values.put(data.Master_Update_Status,"0");
                values.put(data.Master_Server_ID, serverId);
                sq = data.getWritableDatabase();
                sq.update("attendancemaster", values, "att_id" + "=" + masterid, null);
                new UploadDetails(masterid,serverId).execute();
                }
                // The progress dialog closes and success is shown as soon as UploadDetails is
                // started, before any student detail is sent.
                pg.dismiss();
                mSnackbar("Upload Successfull", 6000);

            }
            else {
                pg.dismiss();
                // On failure no detail upload is started and the rows stay local.
                mSnackbar("Upload fail", 6000);
            }
            super.onPostExecute(result);
        }
    }
    /**
     * Last upload step: sends one request per stored leave row of a master to TakeAettendance.php,
     * using the master's server id.
     */
    public class UploadDetails extends AsyncTask<String, String, String> {
        Long masterid;
        String masterser;
        String Json;
        String upid;
        ArrayList<String> admno=new ArrayList<>();
        ArrayList<String> attndnce=new ArrayList<>();
        /**
         * id is the local attendancemaster id used to read detail rows; s is the server master id
         * sent as AttendanceID.
         */
        public UploadDetails(Long id, String s) {
            this.masterid=id;
            this.masterser=s;
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... param) {
            sq = data.getReadableDatabase();
            // Reads every detail row of this master; only non-present students have rows, so for 3
            // absentees this gives 3 requests.
            final Cursor rCur = sq.rawQuery("SELECT * FROM attendancedetail WHERE " + data.Detail_ID + "='" + masterid + "'", null);
            if (rCur.moveToFirst()) {
                do {
                    admno.add(rCur.getString(rCur.getColumnIndex(data.Detail_admino)));
                    attndnce.add(rCur.getString(rCur.getColumnIndex(data.Detail_leave)));
                } while (rCur.moveToNext());

            }
            rCur.close();
            readfromserver n = new readfromserver();
            for (int i=0;i<attndnce.size();i++) {
                // Rows of type "P" are skipped here as well.
                if (!attndnce.get(i).matches("P")) {
                    Log.e("dada b", mdate);
                    Log.e("hour11 b", hh.trim());
                    Log.e("cc1 b", c1);
                    // The date, hour and course year come from the activity's current mdate, hh
                    // and c1 rather than from the stored rows, so they reflect the screen at the
                    // time this runs.
                    Log.e("take attendance",urlpath + "/TakeAettendance.php?AttendanceID=" + masterser + "&AdmissionId=" + admno.get(i).trim() + "&LeaveType=" + attndnce.get(i).trim() + "&AttDate=" + mdate.trim() + "&Hour=" + hh.trim() + "&CourseYearId=" + c1 + "");
                    Json = n.makeServiceCall(urlpath + "/TakeAettendance.php?AttendanceID=" + masterser + "&AdmissionId=" + admno.get(i).trim() + "&LeaveType=" + attndnce.get(i).trim() + "&AttDate=" + mdate.trim() + "&Hour=" + hh.trim() + "&CourseYearId=" + c1 + "", readfromserver.POST);
                    Log.e("hour11 a", hh.trim());
                    Log.e("cc1 a", c1);
                    Log.e("dada a", mdate);
                    // A null reply or exactly "Failed" shows a failure snackbar, but the loop goes
                    // on to the remaining students and no retry is made.
                    if (Json == null || Json.matches("Failed")) {
                        // The snackbar is shown from the UI thread, not from this background one.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mSnackbar("Upload fail", 6000);
                            }
                        });
                    }
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Shows one row per student from the shared Item list and lets each row's type be changed
     * through a leave dialog.
     */
    public class DisplayAdapter2 extends BaseAdapter {
        ArrayList<Item>itemobj=new ArrayList<>();
        Item itemobjtemp=null;
        private LayoutInflater inflater=null;
        /**
         * Caches a row's views so a recycled row skips the lookups.
         */
        public class Holder  {
            TextView name;
            TextView adno;
            TextView div;
            CheckBox cbAM;
            TextView id,no,cno;
        }
        Holder mHolder;
        /**
         * Inserts one true per student at the start of atds on every construction.
         */
        public DisplayAdapter2(Activity paramActivity, ArrayList<Item>curObj) {
            itemobj = curObj;
            inflater = (LayoutInflater) paramActivity.getSystemService("layout_inflater");
            for (int i = 0; i < studentname.size(); i++)
            {
                atds.add(i, true);
            }
        }

        /**
         * The count comes from studentname, which displaydata keeps the same size as itemObj.
         */
        public int getCount() {
            return studentname.size();
        }

        public Item getItem(int paramInt) {
            return itemobj.get(paramInt);
        }

        public long getItemId(int paramInt) {
            return paramInt;
        }

        /**
         * Inflates a row only when no recycled view is given, and attaches the click handler at
         * that time; the data is bound on every call.
         */
        public View getView(final int position, View paramView, ViewGroup paramViewGroup)
        {
            View vi=paramView;
            if(paramView==null)
            {
                vi=inflater.inflate(R.layout.list_itemss, null);
                mHolder = new Holder();
                mHolder.id = (TextView) vi.findViewById(R.id.id);
                mHolder.adno =(TextView) vi.findViewById(R.id.txtjbt);
                mHolder.no =(TextView) vi.findViewById(R.id.adno);
                mHolder.name = (TextView) vi.findViewById(R.id.txtnama);
                mHolder.cbAM= (CheckBox) vi.findViewById(R.id.am);
                mHolder.cno= (TextView) vi.findViewById(R.id.cno);

                // A new row for an Item already marked as not present starts unchecked.
                if(!itemobj.get(position).isCheckboxam())
                {
                    mHolder.cbAM.setChecked(false);
                    DisplayAdapter2.this.notifyDataSetChanged();
                }

                // The handler reads the row's position from the checkbox tag at click time, so a
                // recycled row acts on the Item it now shows.
                mHolder.cbAM.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in the order semester, subject, hour, and the first missing
                        // one is reported before any change is allowed.
                        if(crsyerid.length()==0)
                        {
                            new SweetAlertDialog(Teacher_Attedance.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Semester name Missing")
                                    .setConfirmText("Ok,Dismiss!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    }).show();
                        }
                        else if (subid.length()==0)
                        {

                            new SweetAlertDialog(Teacher_Attedance.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Subject name Missing")
                                    .setConfirmText("Ok,Dismiss!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    }).show();
                        }
                        else if (hourname.length()==0)
                        {
                            new SweetAlertDialog(Teacher_Attedance.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Hour number Missing")
                                    .setConfirmText("Ok,Dismiss!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    }).show();
                        }
                        else
                        {
                            int selectedposition = (Integer) v.getTag();
                            final Item io = itemobj.get(selectedposition);
                            // The leave names are shown in mLeaves order, so the tapped index also
                            // points at the right code.
                            final CharSequence[] Leaves = mLeaves.toArray(new String[mLeaves.size()]);
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Teacher_Attedance.this);
                            builder.setTitle("Type of Leave");
                            builder.setCancelable(false);
                            builder.setItems(Leaves, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                    String selectedItem = Leaves[item].toString();
                                    for (int i = 0; i < mLeaves.size(); i++)
                                    {
                                        // Finds the picked name and stores its code. "P" checks
                                        // the box and any other code unchecks it; for example
                                        // "Medical leave" stores "M" and clears the check mark.
                                        if (selectedItem.equals(mLeaves.get(i).toString()))
                                        {
                                            if (mLeaveshrt.get(i).equals("P"))
                                            {
                                                io.setType(mLeaveshrt.get(i));
                                                io.setCheckboxam(true);
                                                // Redrawing the list shows the new code and check
                                                // state in the row.
                                                DisplayAdapter2.this.notifyDataSetChanged();
                                            } else
                                                {
                                                io.setType(mLeaveshrt.get(i));
                                                io.setCheckboxam(false);
                                                DisplayAdapter2.this.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            });
                            android.support.v7.app.AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                });
                // The holder is stored as the row's tag so a recycled view can find it again.
                vi.setTag(mHolder);
            }
            else
            {
                mHolder = (Holder)vi.getTag();
            }
            // The type code is shown in the txtjbt view and the admission number in the adno view.
            // The checkbox tag is reset to the current position on every bind.
            if (studentname.size() > 0) {
                itemobjtemp = itemobj.get(position);
                mHolder.adno.setText(itemobjtemp.getType());
                mHolder.cno.setText(itemobjtemp.getcno());
                mHolder.no.setText(itemobjtemp.getAdno());
                mHolder.name.setText(itemobjtemp.getName());
                mHolder.cbAM.setTag(position);
                // The check state always follows the Item, so a recycled view does not keep the
                // previous row's state.
                mHolder.cbAM.setChecked(itemobj.get(position).isCheckboxam());
            }
            else
            {
                mHolder.name.setText("no_Data");
            }
            return vi;
        }
    }
    /**
     * Current Item for the save loops in GetId; it is shared across those loops and reassigned
     * each time they run.
     */
    Item io;
}
