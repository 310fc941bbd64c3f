/*
 * Lets a staff member mark attendance for one course-year and hour on a chosen date, store it in
 * the local SQLite Attendance table and send it to a server. Picking a course runs displayData,
 * which looks up the course ids and fills itemObj with that course-year's students, each starting
 * as "P". DisplayAdapter shows them and writes each row's spinner choice back into the same
 * models. The floating button replaces that date, hour and course-year's rows with one row per
 * student and starts Upload, which posts a master request and, when the reply contains "Sucess",
 * starts Uploaddetails to post one request per student not marked "P". The steps share the
 * activity fields mdate, cid, cyid and itemObj and the hour spinner's selected index.
 */
package com.velsarel.collegeattendanceregistornet.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.collegeattendanceregistornet.ClassModel.StudentModel;
import com.velsarel.collegeattendanceregistornet.DataBase.DBManager;
import com.velsarel.collegeattendanceregistornet.DataBase.DatabaseHelper;
import com.velsarel.collegeattendanceregistornet.R;
import com.velsarel.collegeattendanceregistornet.Utils.readfromserver;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class TakeAttendance extends AppCompatActivity {
    DatabaseHelper DBHelper;
    private SQLiteDatabase dataBase;
    /**
     * Date key for saved rows, in the "MMMM d, yyyy " form with a trailing space. It starts as
     * today and is replaced in onDateSet. Upload and Uploaddetails match it as text, so every
     * writer must keep this same format.
     */
    CharSequence mdate;


    ListView studnts;
    MaterialSpinner coursespr,hourspr;
    private Menu menu;
    private Calendar calendar;
    /**
     * Start values for the date picker dialog, read once from the calendar in onCreate; month is
     * zero-based as Calendar returns it.
     */
    private int year, month, day;
    CoordinatorLayout coordinatorLayout;
    /**
     * Reused by both spinner loaders; each spinner is given the list at the time it is loaded.
     */
    List<String> lables;
    /**
     * Set by displayData from the matching courselist row; if no row matches they keep their
     * previous values, or stay null before the first match.
     */
    String cid,cyid;




    String urlpath;
    /**
     * Private preferences holding "path", the server base URL prepended to each request, and
     * "staffid", stored with every attendance row.
     */
    SharedPreferences path;
    /**
     * Filled by Uploaddetails with one entry per saved row, in step with admission.
     */
    ArrayList<String> leavetypes =new ArrayList<>();
    ArrayList<String> admission =new ArrayList<>();



    /**
     * Sets up views, opens the database, reads the base URL, shows today's date and fills both
     * spinners. Only the course spinner has a listener; the hour is read from its selected index
     * when saving and uploading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_attendance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        studnts=(ListView)findViewById(R.id.studlist);
        DBHelper=new DatabaseHelper(this);
        dataBase=DBHelper.getWritableDatabase();
        coordinatorLayout=(CoordinatorLayout)findViewById( R.id.cordinatr);
        coursespr=(MaterialSpinner) findViewById(R.id.divspinner);
        hourspr=(MaterialSpinner) findViewById(R.id.hour);
        path=getSharedPreferences("urlpath", Context.MODE_PRIVATE);
        urlpath=path.getString("path","");
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        mdate=  DateFormat.format("MMMM d, yyyy ", new Date().getTime());
        // The date picker opens on today.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        mSnackbar(mdate.toString(), 3600);
        loadCourseSpinnerData();
        loadHourSpinnerData();

        // displayData reads the selection back from the spinner itself, so the item passed here is
        // not used.
        coursespr.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                displayData();
            }
        });
    fab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

                  //insert data into database
        Toast.makeText(TakeAttendance.this,itemObj.size()+" ",Toast.LENGTH_SHORT).show();
            // One row is inserted per listed student, using each model's current mark. Pressing
            // again replaces the rows of the same date, hour and course-year.
            dataBase=DBHelper.getWritableDatabase();
            // The hour is stored as the spinner's index in text form, e.g. the third hour in the
            // list is saved as "2"; the insert below uses the same value, so this delete removes
            // exactly the rows it would write.
            dataBase.execSQL("DELETE FROM Attendance WHERE date=? AND hour=? AND CourseyearId=?",
                    new Object[]{String.valueOf(mdate), String.valueOf(hourspr.getSelectedIndex()), String.valueOf(cyid)});
            for(int i=0;i<itemObj.size();i++)
            {
                String admno,name,ses;

                StudentModel studentModel=itemObj.get(i);


                admno=studentModel.getAdmno().toString();
                name=studentModel.getNAME().toString();
                ses=String.valueOf(hourspr.getSelectedIndex());
                dataBase=DBHelper.getWritableDatabase();
                // Values are bound in the listed column order; the type column gets the model's
                // leave type, which is "P" unless changed in the list.
                dataBase.execSQL("INSERT INTO Attendance (" +
                                DBHelper.ADDMID_field+ "," +
                                DBHelper.NAME_field + "," +
                                DBHelper.STAFFID_field + "," +
                                DBHelper.COURSESUBJECTID_field + "," +
                                DBHelper.COURSEYEARID_field + "," +
                                DBHelper.DATE_field + "," +
                                DBHelper.SESSION_field + "," +
                                DBHelper.TYPE_field +

                                ") VALUES(?,?,?,?,?,?,?,?)",
                        new Object[]{admno,
                        name,
                        path.getString("staffid",""),
                        String.valueOf(cid),
                        String.valueOf(cyid),
                        String.valueOf(mdate),
                        ses,
                        studentModel.getLeaveType()});


        }
    // Starts after all inserts have run on the UI thread, so the upload reads back the rows just
    // written, using the same date, hour and course-year.
    new Upload().execute();

        }
    });
    }
    /**
     * Shows text in a snackbar with the app colours. The OK action has an empty listener, so
     * tapping it only dismisses the bar.
     */
    void mSnackbar(String text, int length){
        Snackbar snackbar = Snackbar.make(coordinatorLayout, text, length)
                .setAction(R.string.ok, new View.OnClickListener() {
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
     * Expects a one-based month. Day and month below 10 get a leading zero, e.g. day 5 of month 3
     * gives "05-03-" followed by the year. menu must already be set by onCreateOptionsMenu.
     */
    private void showDate(int year, int month, int day){
        String sday,smonth;
        smonth=String.valueOf(month);
        sday=String.valueOf(day);
        if(month<10)
            smonth="0"+month;
        if(day<10)
            sday="0"+day;
        // Only the menu title and snackbar use this form; the stored date comes from mdate.
        menu.findItem(R.id.datePicker).setTitle(sday  + "-" + smonth  + "-" + year);
        mSnackbar((sday+ "-" +smonth +"-"+ year ).toString(), 3600);

    }
    /**
     * The id 999 routes to onCreateDialog below, which builds the date picker.
     */
    public void setDate() {
        showDialog(999);
    }
    @Override
    protected android.app.Dialog onCreateDialog(final int id) {
        // Any id other than 999 gets no dialog.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(final DatePicker picker, final int pickedYear, final int pickedMonth, final int pickedDay) {
            // The picker gives a zero-based month, so one is added for display; GregorianCalendar
            // below takes the zero-based value unchanged.
            showDate(pickedYear, pickedMonth+1, pickedDay);
            // Attendance is saved and uploaded under the picked date, in the same form as today's.
            mdate = DateFormat.format("MMMM d, yyyy ", new GregorianCalendar(pickedYear, pickedMonth, pickedDay));
        }
    };
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Kept so showDate can later change the date item's title.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the date item does anything, but true is returned for every item.
        if (item.getItemId() == R.id.datePicker) {
            setDate();
        }
        return true;
    }
    /**
     * Function to load the spinner data from SQLite database
     * */
    private void loadCourseSpinnerData() {

        // Course names from the helper become the spinner items; displayData later looks a course
        // up by this name.
        lables = DBHelper.getAllCourse();
        coursespr.setItems(lables);
    }


    private void loadHourSpinnerData() {

        // Hour labels from the helper; the hour's position in this list is what gets stored, not
        // its label.
        lables = DBHelper.getHours();
        hourspr.setItems(lables);
    }
    /**
     * The same list instance is passed to DisplayAdapter, so spinner changes made in the list
     * update the models that the floating button saves.
     */
    private ArrayList<StudentModel> itemObj = new ArrayList<StudentModel>();


    /**
     * Resolves the selected course name to cid and cyid, then loads that course-year's students
     * into itemObj and binds a new adapter.
     */
    private void displayData() {
        dataBase=DBHelper.getReadableDatabase();
        // The chosen course name gives the course and course-year ids that the rows are saved
        // under, and the course-year gives the students.
        Cursor course=dataBase.rawQuery("SELECT CourseId, CourseyearId FROM courselist WHERE CourseName=?",
                new String[]{String.valueOf(coursespr.getItems().get(coursespr.getSelectedIndex()))});
        if(course.moveToFirst())
        {
            cid=course.getString(0);
            cyid=course.getString(1);
        }
        course.close();
        // Students are sorted by name ignoring case; this order sets the list positions the
        // adapter and the save loop use.
        String queryAllData = "SELECT * FROM student WHERE CourseyearId=?" + " ORDER BY " +
                DBHelper.NAME_field + " COLLATE NOCASE;";
        Cursor cursor=dataBase.rawQuery(queryAllData,new String[]{String.valueOf(cyid)});
        // Cleared and refilled in place so the shared list keeps its identity.
        itemObj.clear();
        if(cursor.moveToFirst())
        {
            do {
                String CLASNO = cursor.getString(cursor.getColumnIndex(DBHelper.CLASSNO_field));
                String ADMNO = cursor.getString(cursor.getColumnIndex(DBHelper.ADDMID_field));
                String NAME = cursor.getString(cursor.getColumnIndex(DBHelper.NAME_field));
                // Every student starts as "P", which Uploaddetails treats as present and does not
                // send.
                String leaveType="P";
                itemObj.add(new StudentModel(ADMNO.toString(), CLASNO.toString(), NAME.toString(), leaveType));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        DisplayAdapter adapter = new DisplayAdapter(TakeAttendance.this, itemObj);
        studnts.setAdapter(adapter);
    }
    /**
     * Adapter over the list passed in; it keeps that reference, so changes it makes are seen by
     * the activity.
     */
    private class DisplayAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        ArrayList<StudentModel> itemobj = new ArrayList<StudentModel>();
        StudentModel itemobjtemp = null;
        Holder mHolder;

        public DisplayAdapter(final Activity a, final ArrayList<StudentModel> itemobj) {
            super();
            this.itemobj = itemobj;
            inflater = (LayoutInflater) a
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        public int getCount() {
            return itemobj.size();
        }

        public StudentModel getItem(final int position) {
            return itemobj.get(position);
        }

        public long getItemId(final int position) {
            return position;

        }

        public class Holder {
            TextView id;
            TextView adno;
            TextView name;
            TextView div;
            Spinner am,pm;

        }

        /**
         * Inflates a row and caches its views in a Holder kept as the view's tag when there is no
         * view to reuse; otherwise the tag gives the Holder back.
         */
        public View getView(final int position, final View view,
                            final ViewGroup parent) {
            Holder holder;
            View vi = view;
            if (view == null) {
                vi = inflater
                        .inflate(R.layout.list_items, null);
                holder = new Holder();

                holder.id = (TextView) vi.findViewById(R.id.id);
                holder.adno = (TextView) vi.findViewById(R.id.txtjbt);
                holder.name = (TextView) vi.findViewById(R.id.txtnama);


                holder.am = (Spinner) vi.findViewById(R.id.am);
                if(itemobj.get(position).getLeaveType().equals("P"))
                    holder.am.setSelection(getIndex(holder.am,"P"));
                final Holder mHolder = holder;
                // Writes the spinner's chosen item into the model at this position, so the save
                // loop reads the changed type.
                holder.am.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                               long id) {
                        StudentModel mstudentModel=itemobj.get(position);
                        mstudentModel.setLeaveType(mHolder.am.getSelectedItem().toString());
                        itemobj.set(position,mstudentModel);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                vi.setTag(holder);

            } else {
                holder = (Holder) vi.getTag();

            }

            // With an empty list there is nothing to bind, so only the name field gets a
            // placeholder.
            if (itemobj.size() <= 0) {
                holder.name.setText("no_Data");

            } else {
                itemobjtemp = itemobj.get(position);

                holder.id.setText(itemobjtemp.getCLASNO());
                holder.adno.setText(itemobjtemp.getAdmno());
                holder.name.setText(itemobjtemp.getNAME());
                // The spinner is set from the model on every bind, so a reused row shows the
                // current student's type.
                holder.am.setSelection(getIndex(holder.am,itemobjtemp.getLeaveType()));

            }
            return vi;
        }
    }
    /**
     * Returns the position of the first item equal to myString ignoring case, e.g. "p" matches
     * "P"; with no match it returns 0, the first item.
     */
    private int getIndex(Spinner spinner, String myString)
    {
        int index = 0;

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index = i;
                break;
            }
        }
        return index;
    }
    /**
     * Reads back the saved rows on a background thread and posts one master request; the reply is
     * kept in Json and checked in onPostExecute on the UI thread.
     */
    public class Upload extends AsyncTask<String, String, String> {
        String Json;
        DBManager db = new DBManager(TakeAttendance.this);

        String AddNO = "0";
        String ClassNO = "0";
        String Studentname = "0";
        String CrsID = "0";
        String attid, attdate, atthr, attcrsid,adminssionid="",leavetype="";

        @Override
        protected String doInBackground(final String... strings) {
            // Same keys as the delete and insert: mdate, the hour spinner's index and cyid.
            String query = "SELECT * FROM 'Attendance' WHERE date='" +mdate+"'"+" AND hour='" +String.valueOf(hourspr.getSelectedIndex())+"'"+" AND CourseyearId='" +
                    cyid +"'";

            SQLiteDatabase sqLiteDatabase = DBHelper.getWritableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            // Each row overwrites the four fields, so the last row's id, date, hour and course id
            // are sent. With no rows they stay null and appear as "null" in the URL.
            if (cursor.moveToFirst()) {
                do {

                    attid = cursor.getString(cursor.getColumnIndex(DBHelper._ID));
                    attdate = cursor.getString(cursor.getColumnIndex(DBHelper.DATE_field));
                    atthr = cursor.getString(cursor.getColumnIndex(DBHelper.SESSION_field));
                    attcrsid = cursor.getString(cursor.getColumnIndex(DBHelper.COURSEID_field));


                } while (cursor.moveToNext());

            }
            cursor.close();
        readfromserver acb= new readfromserver();

        // Runs exactly once; adminssionid and leavetype are still empty here, so the master
        // request carries empty values for them.
        for(int i=0;i<1;i++) {
            String postData= urlpath + "/TakeAettendanceMaster.php?AttendanceID=" +attid+ "&AdmissionId=" + adminssionid + "&LeaveType=" +leavetype + "&AttDate=" + attdate + "&Hour=" + atthr + "&CourseYearId=" + attcrsid;
            Json = acb.makeServiceCall(postData, readfromserver.POST);
        }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(final String s) {
            // A null reply shows the network error dialog; any other reply without "Sucess" does
            // nothing further.
            if (Json != null) {
                try {
                    // The reply is "Sucess,<id>" when the master is stored. The detail upload
                    // starts only after this master request succeeds.
                    if(Json.contains("Sucess")) {
                        new Uploaddetails().execute();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {

                Log.e("JSON Data", "Didn't receive any data from server!");
                SweetAlertDialog pDialog = new SweetAlertDialog(TakeAttendance.this, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText("Oops...")
                        .setContentText(TakeAttendance.this.getResources().getString(R.string.network_error))
                        .setConfirmText("Ok,Dismiss!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                sDialog.dismiss();
                            }
                        })
                        .show();

            }
            super.onPostExecute(s);
        }

    }

/**
 * Detail rows are sent one request per student whose type is not "P". The response of each request
 * is not checked.
 */
public class Uploaddetails extends AsyncTask<String, String, String> {
    String Json;
    DBManager db = new DBManager(TakeAttendance.this);

    String AddNO = "0";
    String ClassNO = "0";
    String Studentname = "0";
    String CrsID = "0";
    String attid, attdate, atthr, attcrsid;

    @Override
    protected String doInBackground(final String... strings) {
        // Same keys as the master upload, so it reads the rows saved by the latest button press.
        String query = "SELECT * FROM 'Attendance' WHERE date='" +mdate+"'"+" AND hour='" +String.valueOf(hourspr.getSelectedIndex())+"'"+" AND CourseyearId='" +
                cyid +"'";

        SQLiteDatabase sqLiteDatabase = DBHelper.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        leavetypes.clear();
        admission.clear();
        if (cursor.moveToFirst()) {
            do {
                 // These are overwritten on each row, so every detail request carries the last
                 // row's id, date, hour and course id.
                 attid = cursor.getString(cursor.getColumnIndex(DBHelper._ID));
                 attdate = cursor.getString(cursor.getColumnIndex(DBHelper.DATE_field));
                 atthr = cursor.getString(cursor.getColumnIndex(DBHelper.SESSION_field));
                 attcrsid = cursor.getString(cursor.getColumnIndex(DBHelper.COURSEID_field));

                // leavetypes and admission are activity fields filled in parallel, so index i of
                // one belongs to index i of the other. They are cleared before each run.
                leavetypes.add(cursor.getString(cursor.getColumnIndex(DBHelper.TYPE_field)));
                admission.add(cursor.getString(cursor.getColumnIndex(DBHelper.ADDMID_field)));

            } while (cursor.moveToNext());

        }
        cursor.close();
        readfromserver acb= new readfromserver();

        // Walks the paired lists by index; if only the second of three rows has a type other than
        // "P", only index 1 is sent.
        for(int i=0;i<admission.size();i++) {
            String leavetype=leavetypes.get(i);
            String postData;
            // matches() compares the whole string and is case-sensitive. A type of exactly "P",
            // the default set in displayData, is present and not sent.
            if(!leavetype.matches("P"))
            {
                 postData= urlpath + "/TakeAettendance.php?AttendanceID=" +attid + "&AdmissionId=" + admission.get(i)  + "&LeaveType=" +leavetypes.get(i) + "&AttDate=" + attdate + "&Hour=" + atthr + "&CourseYearId=" + attcrsid;
                // Each reply overwrites Json, so only the last request's reply is kept.
                Json = acb.makeServiceCall(postData, readfromserver.POST);
            }

        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(final String s) {

        super.onPostExecute(s);
    }

}
}
