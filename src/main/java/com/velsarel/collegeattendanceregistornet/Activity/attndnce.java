/*
 * Records attendance for one class hour of a chosen course year in the local SQLite database, and
 * can then post it to a server. Choosing a course year loads its students into a list of Item
 * rows, all marked "P". Tapping a row's checkbox picks a leave code for that student. Saving needs
 * a student list and an hour. It writes one attendancemaster row for date, hour and course year,
 * plus one attendancedetail row per student whose code is not "P". Upload runs UploadMaster first,
 * and only its success reply starts UploadDetails with the id the server returned.
 */
package com.velsarel.collegeattendanceregistornet.Activity;

import android.app.Activity;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class attndnce extends AppCompatActivity implements
        DatePickerDialog.OnDateSetListener {
    /**
     * Parent view for every snackbar shown by mSnackbar.
     */
    CoordinatorLayout coordinatorLayout;
    FloatingActionButton save;
    /**
     * Shared handle that is reassigned to a readable or writable database before each query,
     * including from the upload tasks' background threads.
     */
    SQLiteDatabase sq;
    DatabaseHelper data;
    SharedPreferences path;
    /**
     * Base server address read from preferences in onCreate; both upload tasks append a script
     * path and query string to it.
     */
    String urlpath;
    /**
     * Master id of an existing record, filled when the user confirms overwriting it; it keeps the
     * id of the last matching row.
     */
    String ids="";
    /**
     * Attendance date in "yyyy-M-d " form with a trailing space, matched exactly against att_date
     * when looking for an existing record.
     */
    String mdate="";
    /**
     * Chosen hour; it stays empty until a real hour is picked, and the save button refuses to run
     * while it is empty.
     */
    String mhours="";
    /**
     * Course-year id of the selected semester; it keys the student query, the master row and the
     * duplicate check.
     */
    String crsyear="";
    MaterialSpinner mcource,mhour;
    /**
     * Leave labels shown in the leave dialog; entry i pairs with the one-letter code at entry i of
     * mLeaveshrt.
     */
    List<String> mLeaves = new ArrayList<String>();
    List<String> mLeaveshrt = new ArrayList<String>();
    /**
     * courcelist, courceid and courceyear are parallel and start with a placeholder, so spinner
     * position p reads entry p of each.
     */
    ArrayList<String> courcelist = new ArrayList<String>();
    ArrayList<String> courceid = new ArrayList<String>();
    ArrayList<String> courceyear = new ArrayList<String>();
    ArrayList<String> hourlist = new ArrayList<String>();
    ArrayList<String> teachername = new ArrayList<String>();
    ArrayList<String> teacherid = new ArrayList<String>();
    ArrayList<String> teachercource = new ArrayList<String>();
    /**
     * The student lists are parallel, rebuilt by displaydata, and the size of studentname is the
     * row count both adapters report.
     */
    ArrayList<String> studentname = new ArrayList<String>();
    ArrayList<String> studentadmisn = new ArrayList<String>();
    ArrayList<String> studentyearid = new ArrayList<String>();
    ArrayList<String> studentcourceidid = new ArrayList<String>();
    ArrayList<String> studentstatus = new ArrayList<String>();
    ArrayList<Boolean> atds=new ArrayList<Boolean>();
    ListView lStudents;
    /**
     * Spinner position chosen per list row, used only by DisplayAdapter.
     */
    Map<Integer, java.lang.Integer> myMap;
    Item io;
    private Menu menu;
    /**
     * Rows backing DisplayAdapter2; the save handler reads each row's leave code and admission
     * number from here.
     */
    private ArrayList<Item> itemObj = new ArrayList<Item>();

    /**
     * Wires the toolbar, leave codes, spinners, save button and default date, then fills both
     * spinners from the database.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attndnce);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // add back arrow to toolbar
        toolbar.setNavigationIcon(R.drawable.arrow_left);
        // The back arrow asks before leaving and, on Yes, opens Home and finishes this screen, the
        // same as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(attndnce.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Alert")
                        .setContentText("are you sure want to cancel taking attendance?")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                Intent myIntent = new Intent(attndnce.this, Home.class);
                                attndnce.this.finish();
                                startActivity(myIntent);
                            }
                        })
                        .show();
            }
        });
        // Each label is added together with its code, keeping both lists the same length; the
        // leave dialog maps a picked label to the code at the same index.
        mLeaves.add("Present");mLeaveshrt.add("P");
        mLeaves.add("Absent");mLeaveshrt.add("A");
        mLeaves.add("On Duty");mLeaveshrt.add("D");
        mLeaves.add("Medical leave");mLeaveshrt.add("M");
        mLeaves.add("Sports");mLeaveshrt.add("S");
        mLeaves.add("NSS");mLeaveshrt.add("N");
        mLeaves.add("NCC");mLeaveshrt.add("C");
        save=(FloatingActionButton)findViewById(R.id.fab);
        mcource=(MaterialSpinner)findViewById(R.id.divspinner);
        mhour=(MaterialSpinner)findViewById(R.id.hour);
        // A missing "path" entry leaves urlpath empty, so uploads would call a relative script
        // path.
        path = getSharedPreferences("urlpath", MODE_PRIVATE);
        urlpath = path.getString("path", "");
        lStudents = (ListView) findViewById(R.id.studlist);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coord);
        data=new DatabaseHelper(this);
        // Defaults to today; onDateSet builds the same shape, so a record taken on the default
        // date and one picked in the calendar for that day compare equal.
        mdate=String.valueOf(DateFormat.format("yyyy-M-d ", new java.util.Date().getTime()));
        mSnackbar(mdate.toString(), 3600);
        loadCource();
        loadhour();
        // Save checks for students, then an hour, then looks for a record with the same date, hour
        // and course year, and either inserts a new one or offers to replace it.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (studentname.size()==0){
                    new SweetAlertDialog(attndnce.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Student Missing")
                            .setConfirmText("Ok,Dismiss!")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .show();
                }else if(mhours.length()==0){
                    new SweetAlertDialog(attndnce.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Hour Number  Missing")
                            .setConfirmText("Ok,Dismiss!")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .show();

                }else{
                    // Parameters bind in order: date, hour, then course year.
                    sq=data.getReadableDatabase();
                    final Cursor  rCur = sq.rawQuery("SELECT * FROM attendancemaster WHERE att_date=?" + " AND att_hour = ?" + " AND att_crsyear = ?", new String[]{mdate, mhours, crsyear});             // performing a query
                    // No match means a new record, so the cursor is not needed any longer and is
                    // closed here.
                    if(rCur.getCount()==0){
                        rCur.close();
                        ContentValues cv = new ContentValues();
                        cv.put(DatabaseHelper.Master_Date, mdate);
                        cv.put(DatabaseHelper.Master_Hour, mhours);
                        cv.put(DatabaseHelper.Master_crsyear, crsyear);
                        // Update status "1" marks the record as not yet uploaded; UploadMaster's
                        // success path changes it to "0".
                        cv.put(DatabaseHelper.Master_Update_Status, "1");
                        // The staff attendance id column gets the text "NULL", not an SQL null.
                        cv.put(DatabaseHelper.Master_staffattid, "NULL");
                        sq=data.getWritableDatabase();
                        // SQLiteDatabase.insert returns -1 on failure; otherwise the new row id
                        // links the detail rows and is what UploadMaster looks up.
                        final Long id=sq.insert("attendancemaster", null, cv);
                        cv.clear();
                        if(id!=-1){
                            // Only students whose code is not "P" get a detail row, so a student
                            // with no detail row counts as present; for example, 30 students with
                            // 2 marked "A" give 2 detail rows.
                            for (int i = 0; i < itemObj.size(); i++) {
                                io = itemObj.get(i);
                                // String.matches needs the whole string to match, so only a code
                                // of exactly "P" is skipped.
                                if(!io.getType().toString().matches("P")){
                                    cv.put(DatabaseHelper.Detail_ID, id);
                                    cv.put(DatabaseHelper.Detail_admino, io.getAdno().toString());
                                    cv.put(DatabaseHelper.Detail_leave, io.getType().toString());
                                    sq.insert("attendancedetail", null, cv);
                                    cv.clear();
                                }
                            }
                           new SweetAlertDialog(attndnce.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Attendance Recorded")
                                    .setContentText("Do You Want to Upload the Details to Server..?")
                                    .setConfirmText("Yes,Upload it")
                                    .setCancelText("No,Upload later")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // Upload runs in the background, and displaydata
                                            // reloads the same course year with every row reset to
                                            // "P", ready for the next hour.
                                            new UploadMaster(id).execute();
                                            displaydata(crsyear);
                                            sDialog.dismiss();
                                        }
                                    })

                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            displaydata(crsyear);
                                            sDialog.dismiss();
                                        }
                                    })
                                    .show();

                        }else{
                            new SweetAlertDialog(attndnce.this, SweetAlertDialog.ERROR_TYPE)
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
                            // After the error dialog the screen switches to setConnectivity and
                            // this activity finishes.
                            Intent intent = new Intent(attndnce.this.getApplication(),setConnectivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }else{
                        // A record already exists for this date, hour and course year, so the
                        // cursor is left open for the dialog's buttons to read or close.
                        new SweetAlertDialog(attndnce.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Already Recorded")
                                .setContentText("Attendance Details Are Already Recorded.\n Do you really want to update?")
                                .setConfirmText("Yes")
                                .setCancelText("No")
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        rCur.close();
                                        sDialog.dismiss();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        // The loop keeps the id of the last matching row, so if
                                        // there are duplicates, only that one is deleted and
                                        // replaced.
                                        if (rCur.moveToFirst()) {
                                            do {
                                                ids=rCur.getString(rCur.getColumnIndex(DatabaseHelper.Master_ID));
                                            } while (rCur.moveToNext());
                                        }
                                        rCur.close();
                                        // Replacement deletes the old master row and its detail
                                        // rows by the same id, then inserts them again exactly as
                                        // a new save does, which gives the record a new id.
                                        if(ids.length()!=0){
                                        sq = data.getWritableDatabase();
                                        sq.execSQL("DELETE FROM attendancemaster WHERE "+DatabaseHelper.Master_ID+" = ?", new Object[]{Long.valueOf(ids.trim())});
                                        sq.execSQL("DELETE FROM attendancedetail WHERE "+DatabaseHelper.Detail_ID+" = ?", new Object[]{Long.valueOf(ids.trim())});
                                        ContentValues cv = new ContentValues();
                                        cv.put(DatabaseHelper.Master_Date, mdate);
                                        cv.put(DatabaseHelper.Master_Hour, mhours);
                                        cv.put(DatabaseHelper.Master_crsyear, crsyear);
                                        cv.put(DatabaseHelper.Master_Update_Status, "1");
                                        cv.put(DatabaseHelper.Master_staffattid, "NULL");
                                        sq=data.getWritableDatabase();
                                        // The upload must be given this new id, because the
                                        // deleted id no longer matches any row.
                                        final Long id=sq.insert("attendancemaster", null, cv);
                                            cv.clear();
                                            if (id != -1) {
                                        for (int i = 0; i < itemObj.size(); i++) {
                                            io = itemObj.get(i);
                                            if (!io.getType().toString().matches("P")) {
                                                cv.put(DatabaseHelper.Detail_ID, id);
                                                cv.put(DatabaseHelper.Detail_admino, io.getAdno().toString());
                                                cv.put(DatabaseHelper.Detail_leave, io.getType().toString());
                                                sq.insert("attendancedetail", null, cv);
                                                cv.clear();
                                            }
                                        }
                                                new SweetAlertDialog(attndnce.this, SweetAlertDialog.SUCCESS_TYPE)
                                                        .setTitleText("Attendance Recorded")
                                                        .setContentText("Do You Want to Upload the Details to Server..?")
                                                        .setConfirmText("Yes,Upload it")
                                                        .setCancelText("No,Upload later")
                                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sDialog) {
                                                                displaydata(crsyear);
                                                                new UploadMaster(id).execute();
                                                                sDialog.dismiss();
                                                            }
                                                        })

                                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sDialog) {
                                                                sDialog.dismiss();
                                                                displaydata(crsyear);
                                                            }
                                                        })
                                                        .show();
                                            }else {
                                                new SweetAlertDialog(attndnce.this, SweetAlertDialog.ERROR_TYPE)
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
                                                Intent intent = new Intent(attndnce.this.getApplication(), setConnectivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                            // Only this replace path closes the database handle
                                            // after writing.
                                            sq.close();
                                        }
                                    }
                                })
                                .show();
                    }
                }

            }
        });
        // Position 0 is the placeholder and hides the list. Any other position p loads students
        // for courceyear[p] and stores it in crsyear for saving.
        mcource.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                if (courcelist.get(position).matches("Select Semester ")) {
                    lStudents.setVisibility(View.INVISIBLE);

                }else{
                    lStudents.setVisibility(View.VISIBLE);
                    String courceyrid=courceyear.get(position);
                    displaydata(courceyrid);
                    crsyear=courceyear.get(position);
                }
            }
        });
        // Picking the placeholder leaves mhours at its previous value, so an hour picked earlier
        // is still used.
        mhour.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                if (!hourlist.get(position).matches("Select Hour ")) {
                    mhours=hourlist.get(position);
                }
            }
        });

    }

    /**
     * Rebuilds the student lists and itemObj from the student table for one course-year id, then
     * attaches a new DisplayAdapter2. Every row starts as "P" with its checkbox ticked, so any
     * earlier leave choices are lost.
     */
    private void displaydata(String mcrsyeari) {
        itemObj.clear();
        studentname.clear();
        studentadmisn.clear();
        studentcourceidid.clear();
        studentstatus.clear();
        studentyearid.clear();
        sq=data.getReadableDatabase();
        String joinquery="SELECT * FROM student WHERE "+DatabaseHelper.COURSEYEARID_field +"=?";
        Cursor rCur = sq.rawQuery(joinquery, new String[]{mcrsyeari});
        if (rCur.moveToFirst()) {
            do {
                String studName = rCur.getString(rCur.getColumnIndex(DatabaseHelper.NAME_field));
                String studAdno = rCur.getString(rCur.getColumnIndex(DatabaseHelper.ADDMID_field));
                String studcourceid = rCur.getString(rCur.getColumnIndex(DatabaseHelper.COURSEID_field));
                String studyearid = rCur.getString(rCur.getColumnIndex(DatabaseHelper.COURSEYEARID_field));
                studentname.add(studName);
                studentadmisn.add(studAdno);
                studentcourceidid.add(studcourceid);
                studentyearid.add(studyearid);
                studentstatus.add("P");
                // The admission id column is passed twice, followed by code "P", name, class
                // number and a ticked checkbox.
                itemObj.add(new Item(rCur.getString(rCur.getColumnIndex(DatabaseHelper.ADDMID_field)), "P", rCur.getString(rCur.getColumnIndex(DatabaseHelper.ADDMID_field)), rCur
                        .getString(rCur.getColumnIndex(DatabaseHelper.NAME_field)), rCur.getString(rCur
                        .getColumnIndex(DatabaseHelper.CLASSNO_field)),true));
            } while (rCur.moveToNext());
        }
        rCur.close();

        // An empty result hides the list and shows a toast instead of binding an empty adapter.
        if (studentname.size()!=0){
            lStudents.setVisibility(View.VISIBLE);
            DisplayAdapter2 adapter = new DisplayAdapter2(this, itemObj);
            lStudents.setAdapter(adapter);
        }else{
            lStudents.setVisibility(View.INVISIBLE);
            Toast.makeText(this, "No Student Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows text on a colored snackbar; time is passed straight to Snackbar.make as its duration,
     * and the OK action has no handler of its own, so tapping it only dismisses the bar.
     */
    void mSnackbar(String text,int time){
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, text, time)
                .setAction(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
        snackbar.setActionTextColor(getResources().getColor(R.color.accent));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(getResources().getColor(R.color.primary));
        snackbar.show();
    }

    /**
     * Spinner-based adapter over the parallel student lists; each row's chosen spinner position
     * goes into myMap and its label into studentstatus.
     */
    private class DisplayAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        Holder mHolder;

        /**
         * Sets the remembered spinner position of every row to 0, so every row starts on the
         * spinner's first entry.
         */
        public DisplayAdapter(Activity a) {
            inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            myMap = new HashMap<Integer, java.lang.Integer>();
            for (int i = 0; i < studentname.size(); i++) {
                myMap.put(i, 0);
            }
        }

        @Override
        public int getCount() {
            return studentname.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            Holder mHolder;
            if (view == null) {
                view = inflater.inflate(R.layout.list_items, null);

                mHolder = new Holder();
                mHolder.id = (TextView) view.findViewById(R.id.id);
                mHolder.adno = (TextView) view.findViewById(R.id.txtjbt);
                mHolder.name = (TextView) view.findViewById(R.id.txtnama);
                mHolder.am=(Spinner)view.findViewById(R.id.am);
                // The remembered choice is applied only when a row view is first inflated; a
                // recycled view keeps the spinner state it already has.
                if (myMap.containsKey(position)) {
                    mHolder.am.setSelection(myMap.get(position));
                }
                final Holder finalMHolder = mHolder;
                mHolder.am.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, final int position2, long id) {
                        Log.e("here",position+" "+position2);
                        studentstatus.set(position,finalMHolder.am.getSelectedItem().toString());
                        myMap.put(position, position2);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                view.setTag(mHolder);
            } else {
                mHolder = (Holder) view.getTag();
            }

            // Shows "no_Data" when there are no students; otherwise it shows status, admission
            // number and name for the row.
            if (studentname.size() <= 0)
            {
                mHolder.name.setText("no_Data");
            } else {
                mHolder.id.setText(studentstatus.get(position));
                mHolder.adno.setText(studentadmisn.get(position));
                mHolder.name.setText(studentname.get(position));
            }
            return view;
        }
        /**
         * Returns the first position whose text equals myString, ignoring case, or 0 if none does.
         */
        private int getIndex(Spinner spinner, String myString){
            int index = 0;
            for (int i=0;i<spinner.getCount();i++){
                if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                    index = i;
                    break;
                }
            }
            return index;
        }
        public class Holder {
            TextView name;
            TextView div;
            TextView adno;
            TextView id;
            Spinner am,pm;
        }

    }
    /**
     * Checkbox adapter over itemObj: a ticked box means "P", and tapping it opens a dialog to
     * choose any leave code for that row.
     */
    public class DisplayAdapter2 extends BaseAdapter {
        ArrayList<Item> itemobj = new ArrayList<Item>();
        Item itemobjtemp = null;
        private LayoutInflater inflater = null;
        DisplayAdapter.Holder mHolder;
        /**
         * The adapter keeps the list passed in, so changes made through its rows show up in
         * itemObj, which the save handler reads.
         */
        public DisplayAdapter2(Activity a, ArrayList<Item> obj) {
            this.itemobj = obj;
            inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // atds.add(i, true) inserts rather than replaces, so each new adapter adds one more
            // true per student to the shared list.
            for (int i = 0; i < studentname.size(); i++) {
                atds.add(i, true);
            }
        }

        @Override
        public int getCount() {
            return studentname.size();
        }

        @Override
        public Item getItem(int position) {
            return itemobj.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            Holder mHolder;

            if (view == null) {
                view = inflater.inflate(R.layout.list_itemss, null);

                mHolder = new Holder();
                mHolder.id = (TextView) view.findViewById(R.id.id);
                mHolder.adno = (TextView) view.findViewById(R.id.txtjbt);
                mHolder.no = (TextView) view.findViewById(R.id.adno);
                mHolder.name = (TextView) view.findViewById(R.id.txtnama);
                mHolder.cbAM = (CheckBox) view.findViewById(R.id.am);
                // Runs only when a view is first inflated; the binding code further down sets the
                // checkbox from the item every time the view is used.
                if (itemobj.get(position).isCheckboxam() == false) {
                    mHolder.cbAM.setChecked(false);
                    notifyDataSetChanged();
                }
                mHolder.cbAM.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row position is read from the checkbox tag, which is updated on
                        // every bind, so a recycled view acts on the row it shows now and not the
                        // row it was first made for.
                        final int position = (Integer) view.getTag();
                        final Item io = itemobj.get(position);
                        final CharSequence[] Leaves = mLeaves.toArray(new String[mLeaves.size()]);
                        AlertDialog.Builder builder = new AlertDialog.Builder(attndnce.this);
                        builder.setTitle("Type of Leave");
                        // The dialog cannot be dismissed without a choice, so each tap ends in a
                        // leave code being set.
                        builder.setCancelable(false);
                        builder.setItems(Leaves, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                String leave = Leaves[item].toString();
                                // The chosen label is matched back to its index to get the code.
                                // For example, "Medical leave" at index 3 gives "M" and unticks
                                // the box, while "Present" gives "P" and ticks it.
                                for (int i = 0; i < mLeaves.size(); i++) {
                                    if (leave.equals(mLeaves.get(i).toString())) {
                                        if (mLeaveshrt.get(i).equals("P")) {
                                            io.setType(mLeaveshrt.get(i));
                                            io.setCheckboxam(true);
                                            // notifyDataSetChanged rebinds the rows, which sets
                                            // the checkbox and code text from the item again,
                                            // overriding the toggle the tap itself caused.
                                            notifyDataSetChanged();
                                        } else {
                                            io.setType(mLeaveshrt.get(i));
                                            io.setCheckboxam(false);
                                            notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });

                view.setTag(mHolder);
            } else {
                mHolder = (Holder) view.getTag();
            }

            if (studentname.size() <= 0) {
                mHolder.name.setText("no_Data");
            } else {
                // The adno view shows the leave code and the no view shows the admission number,
                // both taken from the item.
                itemobjtemp = itemobj.get(position);
                mHolder.adno.setText(itemobjtemp.getType());
                mHolder.no.setText(itemobjtemp.getAdno());
                mHolder.name.setText(itemobjtemp.getName());
                mHolder.cbAM.setTag(position);
                mHolder.cbAM.setChecked(itemobj.get(position).isCheckboxam());
            }
            return view;
        }


        public class Holder {
            TextView name;
            TextView div;
            TextView no;
            TextView adno;
            TextView id;
            CheckBox cbAM;
        }
    }

    /**
     * Called by the calendar dialog opened from the menu; the new date is used by the next save.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year,
                          int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so one is added. Month and day are written without
        // leading zeros and with the trailing space of the default in onCreate, so the same day
        // gives the same text either way.
        mdate=year+"-"+(monthOfYear+1)+"-"+dayOfMonth+" ";
        mSnackbar(mdate.toString(), 3600);
    }

    /**
     * Pads single-digit day and month with a zero and puts "dd-MM-yyyy" text on the date menu
     * item. For example, day 7 and month 3 become "07" and "03". The menu field is only set once
     * onCreateOptionsMenu has run.
     */
    private void showDate(int year, int month, int day) {
        String mDay=String.valueOf(day);
        String mMonth=String.valueOf(month);
        if(month<10) mMonth="0"+month;
        if(day<10) mDay="0"+day;
        menu.findItem(R.id.datePicker).setTitle(new StringBuilder().append(mDay)
                .append("-").append(mMonth).append("-").append(year));
        mSnackbar((mDay+"-"+mMonth+"-"+year).toString(), 3600);
    }

    /**
     * Keeps the menu so showDate can retitle the date item later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Only the date item does anything; it opens a picker set to today with the year list first,
     * and true is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.datePicker) {
            final Calendar now = Calendar.getInstance();
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    attndnce.this,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );

            dpd.showYearPickerFirst(true);
            dpd.setAccentColor(Color.parseColor("#9C27B0"));
            dpd.show(getFragmentManager(), "Datepickerdialog");
        }
        return true;
    }

    /**
     * Fills the hour spinner with a placeholder at position 0, followed by each Period_field value
     * from the Hour table in query order.
     */
    private void loadhour(){
        hourlist.clear();
        hourlist.add("Select Hour ");
        sq=data.getReadableDatabase();
        Cursor crr=sq.rawQuery("select * from Hour",null);
        if (crr.moveToFirst()) {
            do {
                String hourno = crr.getString(crr.getColumnIndex(DatabaseHelper.Period_field));
                hourlist.add(hourno);
            } while (crr.moveToNext());
        }
        crr.close();
        // The placeholder is always added, so the list is never empty at this point.
        if (hourlist.size() != 0) {
            mhour.setItems(hourlist);

        }
    }
    /**
     * Fills the semester spinner. Position 0 is the placeholder, with blank id entries, and row k
     * of courselist lands at position k+1 in all three parallel lists.
     */
    private void loadCource(){
        courceid.clear();
        courcelist.clear();
        courceyear.clear();
        courceid.add(" ");
        courceyear.add(" ");
        courcelist.add("Select Semester ");
        sq=data.getReadableDatabase();
        Cursor crr=sq.rawQuery("select * from courselist",null);
        if (crr.moveToFirst()) {
            do {
                String cource = crr.getString(crr.getColumnIndex(DatabaseHelper.COURSENAME_field));
                String courceid1 = crr.getString(crr.getColumnIndex(DatabaseHelper.COURSEID_field));
                String courceyearid1 = crr.getString(crr.getColumnIndex(DatabaseHelper.COURSEYEARID_field));
                courcelist.add(cource);
                courceid.add(courceid1);
                courceyear.add(courceyearid1);
            } while (crr.moveToNext());
        }
        crr.close();
        if (courcelist.size() != 0) {
            mcource.setItems(courcelist);

        }
    }

    //Upload data to server
    public class UploadDetails extends AsyncTask<String,String,String> {
        /**
         * Local attendancemaster id, used to find this record's detail rows.
         */
        Long detids;
        ArrayList<String> admno=new ArrayList<String>();
        ArrayList<String> attndnce=new ArrayList<String>();
        /**
         * upid is the attendance id from the server's reply; it is sent with every row instead of
         * the local id.
         */
        String Json,upid;

        public UploadDetails(Long detids,String id){
            this.detids=detids;
            this.upid=id;
        }
        @Override
        protected String doInBackground(String... param) {

            sq = data.getReadableDatabase();
            final Cursor rCur = sq.rawQuery("SELECT * FROM attendancedetail WHERE "+DatabaseHelper.Detail_ID+"=?", new String[]{String.valueOf(detids)});             // performing a query
            if (rCur.moveToFirst()) {
                do {
                    admno.add(rCur.getString(rCur.getColumnIndex(DatabaseHelper.Detail_admino)));
                    attndnce.add(rCur.getString(rCur.getColumnIndex(DatabaseHelper.Detail_leave)));
                } while (rCur.moveToNext());
            }
            rCur.close();
            readfromserver reader=new readfromserver();
            for(int i=0;i<attndnce.size();i++){
                if(!attndnce.get(i).matches("P")){

                    // Values are put into the query string as they are, trimmed but not
                    // encoded.
                    Json = reader.makeServiceCall(urlpath + "/TakeAettendance.php?AttendanceID="+upid.trim()+"&AdmissionId=" + admno.get(i).trim()+"&LeaveType="+attndnce.get(i).trim(),readfromserver.POST);

                    // A null reply or the exact text "Failed" counts as a failed row, and each
                    // such row shows its own snackbar.
                    if(Json == null || Json.matches("Failed")){
                        // The snackbar is shown from the UI thread, not from this background one.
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Posts one master record using its local id, then, on a success reply, marks the row as
     * uploaded and starts the detail upload.
     */
    public class UploadMaster extends AsyncTask<String,String,String> {
        Long detids;
        String iddb;
        String date,crsyear,staffattid,Json,hour;
        public UploadMaster(Long detids){
            this.detids=detids;
        }
        @Override
        protected String doInBackground(String... param) {

           sq = data.getReadableDatabase();
            final Cursor rCur = sq.rawQuery("SELECT * FROM attendancemaster WHERE "+DatabaseHelper.Master_ID+"=?", new String[]{String.valueOf(detids)});             // performing a query
            if (rCur.moveToFirst()) {
                do {
                    hour=rCur.getString(rCur.getColumnIndex(DatabaseHelper.Master_Hour));
                    iddb=rCur.getString(rCur.getColumnIndex(DatabaseHelper.Master_ID));
                    date=rCur.getString(rCur.getColumnIndex(DatabaseHelper.Master_Date));
                    crsyear=rCur.getString(rCur.getColumnIndex(DatabaseHelper.Master_crsyear));
                    staffattid=rCur.getString(rCur.getColumnIndex(DatabaseHelper.Master_staffattid));
                } while (rCur.moveToNext());
            }
            rCur.close();
            try {
                readfromserver reader=new readfromserver();
                // The local id goes out as AttendanceID; date and hour are trimmed, which removes
                // the trailing space from the stored date.
                Json = reader.makeServiceCall(urlpath + "/TakeAettendanceMaster.php?AttendanceID="+detids+"&AttDate=" + date.trim()+"&Hour="+hour.trim()+"&CourseYearId="+crsyear+"&staffattid=-1",readfromserver.POST);
                Log.e("json admin", Json);
            } catch (Exception e) {
                // The empty runnable does nothing on the UI thread. The failure is printed here,
                // and onPostExecute shows it as a failed upload.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                e.printStackTrace();

            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * Runs on the UI thread. A reply containing "Sucess" is split on commas and the second
         * field is the server id. For example, "Sucess,42" gives "42", and UploadDetails then
         * sends 42 with each row.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                if (Json != null && Json.contains("Sucess")) {
                    String[] parts = Json.split(",");
                    // A success reply with no comma makes this index throw; the catch then prints
                    // the error, no snackbar appears and the status stays "1".
                    String id = parts[1];
                    Log.e("idid", id );
                    ContentValues cv = new ContentValues();
                    cv.put(DatabaseHelper.Master_Update_Status, "0");
                    sq = data.getWritableDatabase();
                    // Status "0" marks the row as uploaded; the row is matched by the id read back
                    // in doInBackground.
                    sq.update("attendancemaster", cv, "att_id=" + iddb, null);
                    // Details upload only after the master succeeds, because each detail request
                    // needs the id the server returned.
                    new  UploadDetails(detids,id).execute();
                    mSnackbar("Upload Successfull",6000);
                }else{
                    mSnackbar("Upload fail",6000);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            super.onPostExecute(result);

        }

    }
    /**
     * The system back button asks for the same confirmation as the toolbar arrow before returning
     * to Home.
     */
    @Override
    public void onBackPressed() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Alert")
                .setContentText("are you sure want to cancel taking attendance?")
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        Intent myIntent = new Intent(attndnce.this, Home.class);
                        attndnce.this.finish();
                        startActivity(myIntent);
                    }
                })
                .show();
    }
}
