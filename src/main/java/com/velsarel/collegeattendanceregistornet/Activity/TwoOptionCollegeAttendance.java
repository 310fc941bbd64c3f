/*
 * Lets a teacher mark each student of a chosen semester, hour and subject as present or absent for
 * a date, save the marks in the local SQLite database, and optionally send them to a server. The
 * spinners are filled from local tables. Choosing a semester loads its subjects and its students,
 * and every student starts as "P". The floating button first runs GetId to fetch server ids. It
 * then inserts, or after confirmation updates, three linked local records: a staff attendance row,
 * a master row that points to it, and one detail row per student not marked "P". An upload runs
 * UploadStaff, UploadMaster and UploadDetails in a chain, each started from the previous task's
 * onPostExecute, so the server ids pass forward in order.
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

/**
 * Implements the date picker callback, so a date picked from the menu arrives in onDateSet and
 * replaces mdate.
 */
public class TwoOptionCollegeAttendance extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * The selection listeners on these spinners set crsyerid, hourid, hourname and subid, which
     * the save and the uploads read.
     */
    MaterialSpinner sem,hour,sub;
    DatabaseHelper data;
    ListView lv;
    /**
     * An empty crsyerid, hourname or subid means "not chosen yet", and the save button and row
     * checkboxes test their lengths. ids and tis hold the local staff and master row ids found in
     * the "already recorded" update path. c1 and hh keep the course-year id and hour name that
     * UploadDetails sends.
     */
    String hh,crsyerid="",hourid="",subid="",hourname="",c1,mdate=" ",staffid="",ids="",tis="";
    SharedPreferences path;
    /**
     * mast and st receive the lowercased AttendanceID and StaffAttendanceId from the GetId reply,
     * and the insert path stores them as server ids. idst receives the staff server id after a
     * first upload.
     */
    String urlpath,st,mast,idst,leave,shortleave,hour1,d1;
    SQLiteDatabase sq;
    String date="",crsyear="";
    ProgressDialog pg;
    CoordinatorLayout coordinatorLayout;
    /**
     * Holds the row id returned by inserting into attendancestaffmaster. SQLiteDatabase.insert
     * returns -1 when the insert fails, which the save path tests.
     */
    Long id;
    /**
     * The two lists are parallel: index 0 is "Present"/"P" and index 1 is "Absent"/"A". The
     * checkbox toggle uses only these two codes, and the codes are what ends up in the leave
     * column of attendancedetail.
     */
    List<String> mLeaves = new ArrayList<>();
    List<String> mLeaveshrt = new ArrayList<>();

    /**
     * Parallel lists indexed by spinner position. Index 0 is the "Select Semester" placeholder
     * with " " ids, so position n of the spinner reads entry n here without any offset.
     */
    ArrayList<String> courcelist = new ArrayList<>();
    ArrayList<String> courceid = new ArrayList<>();
    ArrayList<String> courceyear = new ArrayList<>();

    /**
     * hourlist/hourids and subjectlist/sunjectid are parallel pairs, each with its placeholder at
     * index 0.
     */
    ArrayList<String> hourlist = new ArrayList<>();
    ArrayList<String> hourids = new ArrayList<>();
    ArrayList<String> subjectlist = new ArrayList<>();
    ArrayList<String> sunjectid = new ArrayList<>();
    /**
     * Filled by displaydata with one entry per student row, in class-number order. The size of
     * studentname gives the adapter its row count.
     */
    ArrayList<String> studentname = new ArrayList<>();
    ArrayList<String> studentadmisn = new ArrayList<>();
    ArrayList<String> studentyearid = new ArrayList<>();
    ArrayList<String> studentclass = new ArrayList<>();

    ArrayList<String> studentcourceidid = new ArrayList<>();
    ArrayList<String> studentstatus = new ArrayList<>();
    /**
     * The adapter constructor inserts one true per listed student each time an adapter is built.
     */
    ArrayList<Boolean> atds = new ArrayList<>();

    Item io;
    /**
     * One Item per listed student. The adapter receives this same list object, so checkbox toggles
     * change the entries that onPostExecute later saves.
     */
    private ArrayList<Item> itemObj = new ArrayList<Item>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher__attedance);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_left);
        // The back arrow asks for confirmation. Yes finishes this screen and opens Home, and No
        // only closes the dialog.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SweetAlertDialog(TwoOptionCollegeAttendance.this, SweetAlertDialog.WARNING_TYPE)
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
                                Intent in = new Intent(TwoOptionCollegeAttendance.this, Home.class);
                                TwoOptionCollegeAttendance.this.finish();
                                startActivity(in);
                            }
                        })
                        .show();
            }
        });

        // Added as pairs so that a label and its one-letter code share an index.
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
        hour = (MaterialSpinner) findViewById(R.id.hour);
        sub = (MaterialSpinner) findViewById(R.id.subject);
        lv = (ListView) findViewById(R.id.students);
        // Hidden until a semester is picked. The semester listener shows it again and hides it on
        // the placeholder.
        sub.setVisibility(View.INVISIBLE);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordination);
        data = new DatabaseHelper(this);
        // The "urlpath" preferences supply the staff id and the server base address. Both default
        // to "", in which case request addresses start with the bare path, such as
        // "/getnewid.php".
        path = getSharedPreferences("urlpath", Context.MODE_PRIVATE);
        staffid = path.getString("staffid", "");
        urlpath = path.getString("path", "");
        // The date has no zero padding and ends with a trailing space, for example "2024-3-5 ".
        // onDateSet later replaces it with the same year-month-day shape and the same space.
        mdate=String.valueOf(DateFormat.format("yyyy-M-d ", new Date().getTime()));
        // Shows the date that will be recorded for 3600 ms.
        mSnackbar(mdate.toString(),3600);
        // Semesters and hours load at once. Subjects load only after a semester is chosen, because
        // they are filtered by its course-year id.
        loadCource();
        loadhour();


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the selection in the order semester, hour, subject and shows the first
                // missing one. Only a complete selection shows the progress dialog and starts
                // GetId.
                if(crsyerid.length()==0)
                {
                    new SweetAlertDialog(TwoOptionCollegeAttendance.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Semester name Missing")
                            .setConfirmText("Ok,Dismiss!")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .show();
                }else if(hourname.length()==0)
                {
                    new SweetAlertDialog(TwoOptionCollegeAttendance.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Hour number Missing")
                            .setConfirmText("Ok,Dismiss!")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .show();
                }else if(subid.length()==0)
                {

                    new SweetAlertDialog(TwoOptionCollegeAttendance.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Subject name Missing")
                            .setConfirmText("Ok,Dismiss!")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .show();
                }
                else
                {
                    // This dialog cannot be cancelled by the user. It stays up through GetId and
                    // the save, and it is dismissed by a "No" button, by a failed upload, or by a
                    // successful master upload.
                    pg = new ProgressDialog(TwoOptionCollegeAttendance.this);
                    pg.setTitle("Checking..");
                    pg.setMessage("Please wait");
                    pg.setIndeterminate(false);
                    pg.setCancelable(false);
                    pg.show();
                   new GetId().execute();
                }
            }
        });


        sub.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Object>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // matches() takes a regular expression, but the placeholder contains no special
                // characters, so it acts as an equality test. Picking the placeholder clears
                // subid, which blocks saving. A real subject reloads the student list, which
                // resets every mark to "P".
                if (subjectlist.get(position).matches("Select Subject")) {
                    subid = "";
                } else {
                    subid = sunjectid.get(position);
                    if (crsyerid.length() != 0) displaydata(crsyerid);
                }
            }
        });
        hour.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Object>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {

                // The placeholder clears only hourname and leaves hourid as it was. The save check
                // tests hourname, so a stale hourid is never saved. hh keeps the hour name that
                // UploadDetails sends.
                if (hourlist.get(position).matches("Select Hour")) {
                    hourname = "";
                } else {
                    hourid = hourids.get(position);
                    hourname = hourlist.get(position);
                    hh = hourlist.get(position);
                    if (crsyerid.length() != 0) displaydata(crsyerid);
                }

            }
        });

        sem.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Object>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Every change first clears the subject lists. The placeholder also hides the
                // subject spinner and clears crsyerid. A real semester clears subid, so a subject
                // from the previous semester cannot stay selected, and then it loads that course
                // year's subjects and students.
                subjectlist.clear();
                sunjectid.clear();
                if (courcelist.get(position).matches("Select Semester")) {
                    sub.setVisibility(View.INVISIBLE);
                    subjectlist.clear();
                    sunjectid.clear();
                    crsyerid = "";
                } else {
                    subid = "";
                    sunjectid.clear();
                    subjectlist.clear();
                    sub.setVisibility(View.VISIBLE);
                    crsyerid = courceyear.get(position);
                    Loadsubject(courceyear.get(position));
                    displaydata(courceyear.get(position));
                }
            }
        });
    }

    /**
     * Reads every teachercourselist row with this course-year id and adds its subject name and id
     * after the placeholder. Because the placeholder is always added, the list is never empty and
     * the spinner is refreshed on every call.
     */
    private void Loadsubject(String id) {
        subjectlist.clear();
        sunjectid.clear();
        subjectlist.add("Select Subject");
        sunjectid.add(" ");
        sq = data.getReadableDatabase();
        // The course-year id is compared as quoted text against the course-year column.
        Cursor cur = sq.rawQuery("select   " + " *  " + "from teachercourselist where " + DatabaseHelper.TEACHERCOURSEYEARID_field + "=" + "'" + id + "'", null);
        if (cur.moveToFirst()) {
            do {
                subjectlist.add(cur.getString(cur.getColumnIndex(DatabaseHelper.TEACHERSUBJECTNAME_field)));
                sunjectid.add(cur.getString(cur.getColumnIndex(DatabaseHelper.TEACHERSUBJECTID_field)));

            } while (cur.moveToNext());
        }
        cur.close();
        if (subjectlist.size() != 0) {
            sub.setItems(new String[]{"Select Subject"});
            sub.setItems(subjectlist);
        }
    }

    /**
     * The group by collapses duplicate teachercourselist rows, so each distinct name, course id
     * and course-year id triple appears once. The getColumnIndex lookups below work only while the
     * DatabaseHelper constants name these same three columns.
     */
    private void loadCource() {
        courceid.clear();
        courcelist.clear();
        courceyear.clear();
        courceid.add(" ");
        courceyear.add(" ");
        courcelist.add("Select Semester");
        sq = data.getReadableDatabase();
        Cursor cur = sq.rawQuery("select   " + "teacherCourseName,teacherCourseId,teacherCourseyearId " + "from teachercourselist group by teacherCourseName,teacherCourseId,teacherCourseyearId ", null);
        if (cur.moveToFirst()) {
            do {
                courcelist.add(cur.getString(cur.getColumnIndex(DatabaseHelper.TEACHERCOURSENAME_field)));
                courceid.add(cur.getString(cur.getColumnIndex(DatabaseHelper.TEACHERCOURSEID_field)));
                courceyear.add(cur.getString(cur.getColumnIndex(DatabaseHelper.TEACHERCOURSEYEARID_field)));
            } while (cur.moveToNext());
        }
        cur.close();
        if (courcelist.size() != 0) {
            sem.setItems(courcelist);

        }
    }

    /**
     * Only hourlist is cleared here. hourids stays aligned with it because onCreate calls this
     * once, on lists that start empty.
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
        if (hourlist.size() != 0) {
            hour.setItems(hourlist);
        }
    }

    /**
     * Rebuilds the student list for one course-year id. The id is also kept in c1 for
     * UploadDetails. Students come from the student table ordered by class number. Each one gets
     * status "P" and an Item built from its admission id (passed twice), "P", its name, its class
     * number and true. Each call replaces the adapter, so any marks made earlier are lost.
     */
    private void displaydata(String cbkr) {
        c1 = cbkr;
        Log.e("s",cbkr);
        itemObj.clear();
        studentname.clear();
        studentadmisn.clear();
        studentcourceidid.clear();
        studentstatus.clear();
        studentyearid.clear();
        studentclass.clear();
        sq = data.getReadableDatabase();
        Log.e("s1",cbkr);
        // The course-year value is compared as quoted text, and the result is sorted by the class
        // number column.
        Cursor cursor = sq.rawQuery("SELECT * FROM student WHERE " + DatabaseHelper.COURSEYEARID_field + "=" + "'" + cbkr + "'" + " Order by " + DatabaseHelper.CLASSNO_field, null);
        if (cursor.moveToFirst()) {
            do {
                studentname.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.NAME_field)));
                studentadmisn.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.ADDMID_field)));
                studentcourceidid.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COURSEID_field)));
                studentyearid.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COURSEYEARID_field)));
                studentclass.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.CLASSNO_field)));
                studentstatus.add("P");
                itemObj.add(new Item(cursor.getString(cursor.getColumnIndex(DatabaseHelper.ADDMID_field)), "P", cursor.getString(cursor.getColumnIndex(DatabaseHelper.ADDMID_field)), cursor.getString(cursor.getColumnIndex(DatabaseHelper.NAME_field)), cursor.getString(cursor.getColumnIndex(DatabaseHelper.CLASSNO_field)), true));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // When no student matches, the list is hidden and a toast is shown. itemObj is then empty,
        // so a save writes the staff and master rows with no detail rows.
        if (studentname.size() != 0) {
            lv.setVisibility(View.VISIBLE);
            DisplayAdapter2 daa = new DisplayAdapter2(TwoOptionCollegeAttendance.this, itemObj);
            lv.setAdapter(daa);
        } else {
            lv.setVisibility(View.INVISIBLE);
            Toast.makeText(TwoOptionCollegeAttendance.this,"No Student Found",Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Adapter over itemObj. The row count comes from studentname.size(), which displaydata fills
     * in step with itemObj, so both sizes match.
     */
    public class DisplayAdapter2 extends BaseAdapter {
        Holder mHolder;
        ArrayList<Item> itemobj = new ArrayList<Item>();
        Item itemobjtemp = null;
        private LayoutInflater inflater = null;

        public class Holder {
            TextView id;
            TextView div;
            TextView adno;
            TextView cno;
            TextView no;
            TextView name;
            CheckBox cbAM;
        }

        /**
         * ls is itemObj itself, so a toggle on a row updates the list that the save loop reads.
         */
        public DisplayAdapter2(Activity a, ArrayList<Item> ls) {
            itemobj = ls;
            inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // add(j, true) inserts at index j and shifts any existing entries, so atds grows by
            // one per student on every new adapter.
            for (int j = 0; j < studentname.size(); j++) {
                atds.add(j, true);
            }
        }

        public int getCount() {
            return studentname.size();

        }

        public Item getItem(int i) {
            return itemobj.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * A new row view gets its holder and checkbox listener once. A recycled view takes its
         * holder from the view tag. The checkbox finds its Item through the position stored in its
         * own tag, which is set again on every bind, so a recycled checkbox always toggles the
         * student it currently shows.
         */
        public View getView(final int position, View b, ViewGroup parent) {
            View vi = b;
            if (b == null) {
                vi = inflater.inflate(R.layout.list_itemss, null);
                mHolder = new Holder();
                mHolder.id = (TextView) vi.findViewById(R.id.id);
                mHolder.adno = (TextView) vi.findViewById(R.id.txtjbt);
                mHolder.no = (TextView) vi.findViewById(R.id.adno);
                mHolder.name = (TextView) vi.findViewById(R.id.txtnama);
                mHolder.cbAM = (CheckBox) vi.findViewById(R.id.am);
                mHolder.cno = (TextView) vi.findViewById(R.id.cno);
                // isCheckboxam() is the checked state, and displaydata creates every Item as true.
                if (!itemobj.get(position).isCheckboxam()) {
                    mHolder.cbAM.setChecked(false);
                    notifyDataSetChanged();
                }
                mHolder.cbAM.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Repeats the save checks, in the order semester, subject, hour. A missing
                        // choice only shows an error and leaves the Item unchanged.
                        if (crsyerid.length() == 0) {
                            new SweetAlertDialog(TwoOptionCollegeAttendance.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Semester name Missing")
                                    .setConfirmText("Ok,Dismiss!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    })
                                    .show();
                        } else if (subid.length() == 0) {
                            new SweetAlertDialog(TwoOptionCollegeAttendance.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Subject name Missing")
                                    .setConfirmText("Ok,Dismiss!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }  else if (hourname.length() == 0) {
                            new SweetAlertDialog(TwoOptionCollegeAttendance.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Hour number Missing")
                                    .setConfirmText("Ok,Dismiss!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    })
                                    .show();
                        } else {
                            // For example, tapping the checkbox bound to position 3 while that
                            // Item is checked sets its type to "A" and clears the flag. A second
                            // tap sets "P" and checks it again. notifyDataSetChanged redraws the
                            // rows so the type label shows the new code.
                            int getPosition = (Integer) view.getTag();
                            Item element = itemobj.get(getPosition);
                            if (element.isCheckboxam()) {
                                element.setType(mLeaveshrt.get(1));
                                element.setCheckboxam(false);
                                notifyDataSetChanged();
                            } else {
                                element.setType(mLeaveshrt.get(0));
                                element.setCheckboxam(true);
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
                vi.setTag(mHolder);

            } else mHolder = (Holder) vi.getTag();
            // Shows a placeholder name when no students are listed. Otherwise it binds the Item's
            // type, class number, admission number and name.
            if (studentname.size() <= 0) {
                mHolder.name.setText("no_Data");
            } else {
                itemobjtemp = itemobj.get(position);
                mHolder.adno.setText(itemobjtemp.getType());
                mHolder.cno.setText(itemobjtemp.getcno());
                mHolder.no.setText(itemobjtemp.getAdno());
                mHolder.name.setText(itemobjtemp.getName());
                // Re-tagged on every bind so the click listener reads the position the view
                // currently shows.
                mHolder.cbAM.setTag(position);
                mHolder.cbAM.setChecked(itemobj.get(position).isCheckboxam());

            }
            return vi;
        }
    }

    @Override
    public void onBackPressed() {
        new SweetAlertDialog(TwoOptionCollegeAttendance.this, SweetAlertDialog.WARNING_TYPE)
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
                        Intent in = new Intent(getApplicationContext(), Home.class);
                        TwoOptionCollegeAttendance.this.finish();
                        startActivity(in);
                    }
                })
                .show();

    }

    /**
     * i is the display time in milliseconds. The OK action has an empty listener, so tapping it
     * only dismisses the snackbar.
     */
    void mSnackbar(String message, int i) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, i);
        snackbar.setAction(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.accent));
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(getResources().getColor(R.color.primary));
        snackbar.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Only the date picker item does something here. The picker opens on today with the year
        // view first, and the chosen date comes back through onDateSet. The method returns true
        // for any item.
        if (item.getItemId() == R.id.datePicker) {
            Calendar now = Calendar.getInstance();
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    TwoOptionCollegeAttendance.this,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH) // Inital day selection
            );
            dpd.showYearPickerFirst(true);
            dpd.setAccentColor(Color.parseColor("#9C27B0"));
            dpd.show(getFragmentManager(), "Datepickerdialog");

            // Local string for the log only. Calendar.MONTH starts at zero, so for the fifth of
            // March it logs month 2, and mdate is not changed.
            String date = now.get(Calendar.YEAR) + "-" + now.get(Calendar.MONTH) + "-" + now.get(Calendar.DAY_OF_MONTH);
            Log.e("dsdsdsds", date);
        }
        return true;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear from the picker starts at zero, so 1 is added. Picking March 5 2024 gives
        // "2024-3-5 ", with the trailing space of the default date.
        mdate = year + "-" + (monthOfYear+1) + "-" + dayOfMonth + " ";
        mSnackbar(mdate.toString(),3600);
        // The list reloads once a date is chosen, which resets all marks.
        if (crsyerid.length( )!= 0) displaydata(crsyerid);
    }


    /**
     * Asks getnewid.php for new server ids with no POST parameters. The JSON array is parsed on
     * the UI thread, and the last element's AttendanceID and StaffAttendanceId are kept. If the
     * reply is null or does not parse, mast and st keep their earlier values. doInBackground
     * always returns null, so onPostExecute runs its save either way.
     */
    private class GetId extends AsyncTask<String, String, String> {
        String json;
        @Override
        protected String doInBackground(String... strings) {
            readfromserver se = new readfromserver();
            ArrayList nameValuePairs = new ArrayList<>();
            try {
                json = se.makeServiceCall(urlpath + "/getnewid.php", readfromserver.POST, nameValuePairs);
                if (json != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray array = new JSONArray(json);
                                array.length();
                                // Each pass overwrites mast and st, so only the last object in the
                                // array counts.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    mast = obj.getString("AttendanceID").toLowerCase();
                                    st = obj.getString("StaffAttendanceId").toLowerCase();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * Looks for a staff attendance row with the same date text (trailing space included), hour
         * id and course-year id. If there is none, a new record is inserted right away. If there
         * is one, the user is asked before the stored record is overwritten.
         */
        @Override
        protected void onPostExecute(String s) {
            //HOUR ATTENDANCE RECORD
            sq = data.getReadableDatabase();
            // The cursor is final and stays open when rows are found, because the Yes and No
            // listeners below read and close it later.
            final  Cursor rCur = sq.rawQuery("SELECT * FROM attendancestaffmaster WHERE staffattdate='" + mdate + "' AND staffatthourid = '"
                    + hourid + "' AND staffatt_crsyear = '" + crsyerid + "'", null);
            // Insert path: the staff row gets the date, hour id, course year, staff id, server id
            // st and subject id.
            if (rCur.getCount() == 0) {
                rCur.close();
                ContentValues contentValues = new ContentValues();
                contentValues.put(DatabaseHelper.STAFFATTENDANCE_Date, mdate);
                contentValues.put(DatabaseHelper.STAFFATTENDANCE_HourId, hourid);
                contentValues.put(DatabaseHelper.STAFFATTENDANCE_crsyear, crsyerid);
                contentValues.put(DatabaseHelper.STAFFATTENDANCE_staffattid, staffid);
                contentValues.put(DatabaseHelper.STAFF_Server_ID,st);
                contentValues.put(DatabaseHelper.STAFFATTENDANCESUBJECTID, subid);
                sq = data.getWritableDatabase();
                id = sq.insert("attendancestaffmaster", null, contentValues);
                contentValues.clear();

                //MASTER ATTENDANCCE
                if(id!=-1)
                {
                    ContentValues contentValues1 = new ContentValues();
                    contentValues1.put(DatabaseHelper.Master_Date, mdate);
                    contentValues1.put(DatabaseHelper.Master_Hour, hourname);
                    contentValues1.put(DatabaseHelper.Master_crsyear, crsyerid);
                    contentValues1.put(DatabaseHelper.Master_Update_Status, "1");
                    contentValues1.put(DatabaseHelper.Master_Server_ID,mast);
                    // The master row points to the new staff row through its local id. Its update
                    // status is "1" and its server id is mast.
                    contentValues1.put(DatabaseHelper.Master_staffattid,id);
                    sq = data.getWritableDatabase();
                    final Long ids=sq.insert("attendancemaster",null,contentValues1);
                    contentValues1.clear();
                    if(ids!=-1) {
                        // Only students whose type is not "P" get a detail row, so a present
                        // student is recorded by having no row. For example, 40 students with 3
                        // marked "A" produce 3 detail rows under master id ids.
                        for (int i = 0; i < itemObj.size(); i++) {
                            io = itemObj.get(i);
                            if (!io.getType().toString().matches("P")) {
                                contentValues1.put(DatabaseHelper.Detail_ID, ids);
                                contentValues1.put(DatabaseHelper.Detail_admino, io.getAdno().toString());
                                contentValues1.put(DatabaseHelper.Detail_leave, io.getType().toString());
                                sq.insert("attendancedetail", null, contentValues1);
                                contentValues1.clear();
                            }
                        }
                        // This dialog cannot be cancelled. Yes starts the upload chain as a new
                        // record (update false) and leaves the progress dialog up until the chain
                        // ends. No dismisses it and leaves the record stored locally.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(TwoOptionCollegeAttendance.this);

                        builder.setTitle("Attendance Recorded");
                        builder.setMessage("Do You Want to Upload the Details to Server..?");
                        builder.setCancelable(false);

                        builder.setPositiveButton("Yes,Upload it", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // The outer field is named explicitly because the listener's int
                                // parameter is also called id and hides the staff row id.
                                new UploadStaff(TwoOptionCollegeAttendance.this.id,ids,false).execute();
                            }
                        });
                        builder.setNegativeButton("No,Upload later", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                pg.dismiss();
                            }
                        });
                        builder.show();
                    }else {
                        // A failed master insert shows the error and then leaves for
                        // setConnectivity, finishing this screen.
                        new SweetAlertDialog(TwoOptionCollegeAttendance.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something Happen with Database")
                                .setConfirmText("Ok,Dismiss!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                        Intent in1 = new Intent(getApplication(), setConnectivity.class);
                        startActivity(in1);
                        finish();

                    }
                }else {
                    // A failed staff insert goes the same way, and no master row is written.
                    new SweetAlertDialog(TwoOptionCollegeAttendance.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something Happen with Database")
                            .setConfirmText("Ok,Dismiss!")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .show();
                    Intent in1 = new Intent(getApplication(), setConnectivity.class);
                    startActivity(in1);
                    finish();
                }

            } else {
                // Update path: nothing changes unless the user confirms.
                AlertDialog.Builder builder = new AlertDialog.Builder(TwoOptionCollegeAttendance.this);
                builder.setTitle("Already Recorded");
                builder.setCancelable(false);
                builder.setMessage("Attendance Details Are Already Recorded.\n Do you really want to update?");
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        rCur.close();
                        dialog.cancel();
                        pg.dismiss();
                    }
                });
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id1) {
                        dialog.cancel();
                        // Takes the STAFFATTENDANCE_ID of the last matching row.
                        if (rCur.moveToFirst()) {
                            do {
                                ids = rCur.getString(rCur.getColumnIndex(DatabaseHelper.STAFFATTENDANCE_ID));
                            } while (rCur.moveToNext());
                        }
                        rCur.close();


                        // Finds the master row that points to this staff row through att_stffids
                        // and keeps its Master_ID in tis. The query uses sq, the readable handle
                        // opened at the start of onPostExecute.
                        if (ids.length() != 0) {
                            Cursor c = sq.rawQuery("SELECT * FROM attendancemaster WHERE " + "att_stffids=" + ids.trim(), null);
                            if (c.moveToFirst()) {
                                do {
                                    tis = c.getString(c.getColumnIndex(DatabaseHelper.Master_ID));
                                } while (c.moveToNext());
                            }
                            c.close();
                        }
                        // With both rows found, the staff and master rows are rewritten from the
                        // current selection. The staff row's server id is not in this update, so
                        // the stored one is kept. The detail rows are then deleted and inserted
                        // again, so students switched back to "P" lose their old rows.
                        if(tis.length()!=0)
                        {
                            sq = data.getWritableDatabase();
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(DatabaseHelper.STAFFATTENDANCE_Date, mdate);
                            contentValues.put(DatabaseHelper.STAFFATTENDANCE_HourId, hourid);
                            contentValues.put(DatabaseHelper.STAFFATTENDANCE_crsyear, crsyerid);
                            contentValues.put(DatabaseHelper.STAFFATTENDANCE_staffattid, staffid);
                            contentValues.put(DatabaseHelper.STAFFATTENDANCESUBJECTID, subid);
                            sq = data.getWritableDatabase();
                            sq.update("attendancestaffmaster", contentValues, DatabaseHelper.STAFFATTENDANCE_ID + "=" + ids, null);
                            contentValues.clear();
                            if (ids.length() != 0) {
                                ContentValues contentValues1 = new ContentValues();
                                contentValues1.put(DatabaseHelper.Master_Date, mdate);
                                contentValues1.put(DatabaseHelper.Master_Hour, hourname);
                                contentValues1.put(DatabaseHelper.Master_crsyear, crsyerid);
                                contentValues1.put(DatabaseHelper.Master_Update_Status, "1");
                                contentValues1.put(DatabaseHelper.Master_staffattid, ids);
                                sq = data.getWritableDatabase();
                                sq.update("attendancemaster",contentValues1,DatabaseHelper.Master_ID+"="+tis,null);
                                contentValues1.clear();
                                sq = data.getWritableDatabase();
                                // The master id is passed as a bound argument, not joined into the
                                // where text.
                                sq.delete("attendancedetail", DatabaseHelper.Detail_ID + " = ?",
                                        new String[]{tis});
                                for (int i = 0; i < itemObj.size(); i++) {
                                    io = itemObj.get(i);
                                    if (!io.getType().toString().matches("P")) {
                                        contentValues1.put(DatabaseHelper.Detail_ID,tis);
                                        contentValues1.put(DatabaseHelper.Detail_admino, io.getAdno().toString());
                                        contentValues1.put(DatabaseHelper.Detail_leave, io.getType().toString());
                                        sq.insert("attendancedetail", null, contentValues1);
                                        contentValues1.clear();
                                    }
                                }
                            }
                            AlertDialog.Builder builder6 = new AlertDialog.Builder(TwoOptionCollegeAttendance.this);
                            builder6.setTitle("Attendance Recorded");
                            builder6.setMessage("Do You Want to Upload the Details to Server..?");
                            builder6.setCancelable(false);
                            builder6.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    pg.dismiss();
                                }
                            });
                            builder6.setPositiveButton("Yes,Upload it", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                   // ids and tis must parse as numbers here. update true makes the
                                   // tasks reuse the server ids already stored, and request no new
                                   // ones.
                                   new UploadStaff(Long.parseLong(ids),Long.parseLong(tis),true).execute();
                                   dialog.dismiss();
                                }
                            });
                            builder6.show();
                        }
                        else {
                            // A staff row with no master row pointing to it ends here, with an
                            // error and a move to setConnectivity.
                            new SweetAlertDialog(TwoOptionCollegeAttendance.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Something Happen with Database")
                                    .setConfirmText("Ok,Dismiss!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    })
                                    .show();
                            Intent in1 = new Intent(getApplication(), setConnectivity.class);
                            startActivity(in1);
                            finish();
                        }

                        // Closes the shared handle. Later tasks first get it again from the
                        // helper, which reopens the database.
                        sq.close();
                    }
                });
                builder.show();
            }
            super.onPostExecute(s);
        }
    }


    /**
     * Reads the staff row (hour id, date, course year, subject, staff id, server id) and the
     * master row's server id, then calls StaffAttendanceMaster.php with them in the query string.
     * Both branches send the same request, and update decides only what onPostExecute does with
     * the reply.
     */
    public class UploadStaff extends AsyncTask<String,String,String>
    {
        Long staffattid;
        /**
         * These fields hide the activity's fields with the same names, so inside this task
         * staffid, date, hour and crsyear mean the values read from the database.
         */
        String hour="",date="",crsyear="",staffid="",courcesub="",Json="",iddb="";
        Long masterid;int S_id,M_id;
        String staffserver="",masterserver="";
        Boolean update;

        public UploadStaff(Long staffattid, Long masterid,Boolean update) {
            this.staffattid = staffattid;
            this.masterid = masterid;
            this.update=update;
        }

        @Override
        protected String doInBackground(String... strings) {
            sq = data.getReadableDatabase();
            // The local staff row id is compared as quoted text.
            Cursor c = sq.rawQuery("SELECT * FROM attendancestaffmaster WHERE " + DatabaseHelper.STAFFATTENDANCE_ID + "=" + "'" + staffattid + "'", null);
            if (c.moveToFirst()) {
                do {
                    hour = c.getString(c.getColumnIndex(DatabaseHelper.STAFFATTENDANCE_HourId));
                    date = c.getString(c.getColumnIndex(DatabaseHelper.STAFFATTENDANCE_Date));
                    crsyear = c.getString(c.getColumnIndex(DatabaseHelper.STAFFATTENDANCE_crsyear));
                    courcesub = c.getString(c.getColumnIndex(DatabaseHelper.STAFFATTENDANCESUBJECTID));
                    staffid = c.getString(c.getColumnIndex(DatabaseHelper.STAFFATTENDANCE_staffattid));
                    staffserver = c.getString(c.getColumnIndex(DatabaseHelper.STAFF_Server_ID));
                } while (c.moveToNext());
            }
            c.close();

            Cursor c1 = sq.rawQuery("SELECT * FROM attendancemaster WHERE " + DatabaseHelper.Master_ID + "=" + "'" + masterid + "'", null);
            if (c1.moveToFirst()) {
                do {
                    masterserver=c1.getString(c1.getColumnIndex(DatabaseHelper.Master_Server_ID));
                } while (c1.moveToNext());
            }
            c1.close();

            readfromserver sh = new readfromserver();
             if(update)
             {

                 Log.e("wwwwwwwwww","www");
                 // date.trim() drops the trailing space kept in the stored date.
                 Json = sh.makeServiceCall(urlpath+"/StaffAttendanceMaster.php?StaffAttendanceId=" +staffserver + "&AttendanceID=" +masterserver + "&StaffId="
                         + staffid + "&CourseSubjectId=" + courcesub + "&AttendanceDate=" + date.trim() + "&HourId="+hour+"&CourseYearId=" + crsyear,readfromserver.POST);
             }else {
                 Json = sh.makeServiceCall(urlpath+"/StaffAttendanceMaster.php?StaffAttendanceId=" +staffserver + "&AttendanceID=" +masterserver + "&StaffId="
                         + staffid + "&CourseSubjectId=" + courcesub + "&AttendanceDate=" + date.trim() + "&HourId="+hour+"&CourseYearId=" + crsyear,readfromserver.POST);
                 Log.e("wwwwwwwwww","111111");
             }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // The reply must contain lowercase "success". A new record takes the text after the
            // first comma as its staff server id. For example, a reply "success,57" stores 57 in
            // attendancestaffmaster and passes 57 to UploadMaster. An update passes the staff
            // server id already stored.
            if (Json != null && Json.contains("success")) {
                if(update)
                {

                    new UploadMaster(masterid,true,staffserver).execute();
                }else {
                    String tis = Json.split(",")[1].trim();
                    ContentValues contentValues = new ContentValues();
                    idst=tis;
                    contentValues.put(DatabaseHelper.STAFF_Server_ID, tis);
                    sq = TwoOptionCollegeAttendance.this.data.getWritableDatabase();
                    // The where clause names the staffattid column directly and matches the local
                    // row id.
                    sq.update("attendancestaffmaster", contentValues, "staffattid=" + staffattid, null);
                    contentValues.clear();
                    new UploadMaster(masterid,false,tis).execute();
                }
            } else {
                // A null or unsuccessful reply dismisses the progress dialog and ends the chain,
                // and the local rows stay unchanged.
                pg.dismiss();
                mSnackbar("Upload fail",6000);
            }
            super.onPostExecute(s);
        }
    }


    /**
     * Reads the master row (hour name, date, course year, server id) and calls
     * TakeAettendanceMaster.php, passing the staff server id received from UploadStaff. Both
     * branches send the same request, and update decides only how the reply is stored.
     */
    public class UploadMaster extends AsyncTask<String,String,String>
    {
        Long masterid;
        String hour,date,crsyear,staffattid,Json,iddb,masterserver="",staffidser;
        Boolean update;

        public UploadMaster(Long id,Boolean update,String staffidser) {
            this.masterid = id;
            this.update=update;
            this.staffidser=staffidser;
        }
        @Override
        protected String doInBackground(String... strings) {
            sq = data.getReadableDatabase();
            // Uses the activity's sq, the handle opened on the line before.
            Cursor c = TwoOptionCollegeAttendance.this.sq.rawQuery("SELECT * FROM attendancemaster WHERE " + DatabaseHelper.Master_ID + "=" + "'" + masterid + "'", null);
            if (c.moveToFirst()) {
                do {
                    hour = c.getString(c.getColumnIndex(DatabaseHelper.Master_Hour));
                    date = c.getString(c.getColumnIndex(DatabaseHelper.Master_Date));
                    crsyear = c.getString(c.getColumnIndex(DatabaseHelper.Master_crsyear));
                    staffattid = c.getString(c.getColumnIndex(DatabaseHelper.Master_Server_ID));
                    masterserver=c.getString(c.getColumnIndex(DatabaseHelper.Master_Server_ID));
                } while (c.moveToNext());
            }
            c.close();

            readfromserver se = new readfromserver();
            if(update)
            {
                // The whole address is trimmed, and the date and hour are trimmed first.
                Json = se.makeServiceCall((urlpath+"/TakeAettendanceMaster.php?AttendanceID="+masterserver+"&AttDate="+date.trim()+"&Hour="
                        +hour.trim()+"&CourseYearId="+crsyear+"&staffattid="+staffidser).trim(),readfromserver.POST);
            }
            else {
                Json = se.makeServiceCall((urlpath+"/TakeAettendanceMaster.php?AttendanceID="+masterserver+"&AttDate="+date.trim()+"&Hour="
                        +hour.trim()+"&CourseYearId="+crsyear+"&staffattid="+staffidser).trim(),readfromserver.POST);
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String s) {
            // The reply must contain "Sucess", compared case-sensitively. A new record takes the
            // server id after the first comma, stores it, sets the update status from "1" to "0",
            // and sends the details under that id. The update path leaves the status as written
            // and sends the details under the server id already stored.
            if (Json != null && Json.contains("Sucess")) {
                if(update) {

                    new UploadDetails(masterid, masterserver).execute();
                }else {
                    String id1 = Json.split(",")[1].trim();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DatabaseHelper.Master_Update_Status, "0");
                    contentValues.put(DatabaseHelper.Master_Server_ID, id1);
                    sq = data.getWritableDatabase();
                    // The where clause names the att_id column directly and matches the local
                    // master id.
                    sq.update("attendancemaster", contentValues, "att_id=" + masterid, null);
                    new UploadDetails(masterid, id1).execute();
                }
                // The progress dialog closes and success is reported once the master upload
                // succeeds. UploadDetails is still running then and reports its own failures.
                pg.dismiss();
                mSnackbar("Upload Successfull",6000);
            }
            else {
                pg.dismiss();
                mSnackbar("Upload fail",6000);
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Reads the detail rows of one local master row and sends each one to TakeAettendance.php as
     * its own request, using the server master id. The date, hour and course year come from the
     * activity's mdate, hh and c1, so they reflect the selection on screen when the upload runs,
     * not the stored row.
     */
    public class UploadDetails extends AsyncTask<String,String,String>
    {
        Long masterid;
        String masterser;
        String upid;
        ArrayList<String> admno = new ArrayList<>();
        ArrayList<String> attndnce = new ArrayList<>();
        String Json;
        public UploadDetails(Long masterid, String masterser) {
            this.masterid = masterid;
            this.masterser = masterser;
        }

        @Override
        protected String doInBackground(String... strings) {
            sq=data.getReadableDatabase();
            // The local master id is compared as quoted text against the detail id column.
            Cursor c = sq.rawQuery("SELECT * FROM attendancedetail WHERE " + DatabaseHelper.Detail_ID + "=" + "'" + masterid + "'", null);
            if (c.moveToFirst()) {
                do {
                    admno.add(c.getString(c.getColumnIndex(DatabaseHelper.Detail_admino)));
                    attndnce.add(c.getString(c.getColumnIndex(DatabaseHelper.Detail_leave)));
                } while (c.moveToNext());
            }
            c.close();
            readfromserver se = new readfromserver();
            for (int i=0;i<attndnce.size();i++) {
                // Detail rows are written only for codes other than "P", so this test repeats the
                // filter applied when saving.
                if (!attndnce.get(i).matches("P")) {
                    Log.e("dada b",mdate);
                    Log.e("hour11 b",hh.trim());
                    Log.e("cc1 b",c1);
                        Log.e("take attendance",urlpath + "/TakeAettendance.php?AttendanceID=" + masterser + "&AdmissionId=" + admno.get(i).trim() + "&LeaveType=" + attndnce.get(i).trim() + "&AttDate=" + mdate.trim() + "&Hour=" + hh.trim() + "&CourseYearId=" + c1);
                        Json = se.makeServiceCall(urlpath + "/TakeAettendance.php?AttendanceID=" + masterser + "&AdmissionId=" + admno.get(i).trim() + "&LeaveType=" + attndnce.get(i).trim() + "&AttDate=" + mdate.trim() + "&Hour=" + hh.trim() + "&CourseYearId=" + c1, readfromserver.POST);
                        Log.e("hour11 a",hh.trim());
                        Log.e("cc1 a",c1);
                        Log.e("dada a",mdate);
                        // matches("Failed") is true only when the whole reply is "Failed". The
                        // loop carries on with the next students, so several failed requests show
                        // several snackbars.
                        if(Json == null || Json.matches("Failed")){
                            // The snackbar is shown from the UI thread, not from this background
                            // one.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    mSnackbar("Upload fail",6000);
                                }
                            });
                        }
                    }
                }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // The chain ends here. Success was already reported by UploadMaster.
            super.onPostExecute(s);

        }

    }
}
