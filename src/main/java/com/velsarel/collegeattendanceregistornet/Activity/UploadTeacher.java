/*
 * Uploads locally stored attendance records to the server whose base URL is kept in the "urlpath"
 * preferences, either one listed row at a time or all rows in one bulk run. Loaddata fills six
 * index-aligned lists from attendancemaster and teachercourselist, and Adapter draws one row per
 * entry. Each upload is a chain of three AsyncTasks: UploadStaff posts the staff attendance record
 * and stores the server id it gets back, then UploadMaster posts the attendance master with that
 * id and stores the master's server id, then UploadDetails posts each absence. A task starts the
 * next only on a success response, and all chains share the progress dialog, the bulk flag, count
 * and the sq handle. After a single-row chain the list reloads, while a bulk run returns to Home
 * once count reaches the number of listed rows.
 */
package com.velsarel.collegeattendanceregistornet.Activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.collegeattendanceregistornet.DataBase.DatabaseHelper;
import com.velsarel.collegeattendanceregistornet.R;
import com.velsarel.collegeattendanceregistornet.Utils.readfromserver;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

public class UploadTeacher extends AppCompatActivity {
    ListView lv;
    CoordinatorLayout coordinatorLayout;
    DatabaseHelper data;
    SQLiteDatabase sq;
    /**
     * Entry i of each of these lists describes the same attendancemaster row, and the adapter and
     * both upload buttons read them by that one position, so they must always keep the same
     * length.
     */
    public ArrayList<String> id = new ArrayList<>();
    public ArrayList<String> staffids = new ArrayList<>();
    public ArrayList<String> date = new ArrayList<>();
    public ArrayList<String> hour = new ArrayList<>();
    /**
     * cource holds each row's course year id as read from the master table, and courcename holds
     * the display name Loaddata finds for it.
     */
    public ArrayList<String> cource = new ArrayList<>();
    public ArrayList<String> courcename = new ArrayList<>();
    /**
     * One dialog shared by every running chain, whether started from a row button or from
     * upload-all.
     */
    SweetAlertDialog pDialog;
    SharedPreferences path;
    String urlpath;
    String staffid;
    FancyButton uploadall;
    int count = 0;
    /**
     * bulk switches UploadDetails from reloading the list to counting ended chains; nothing sets
     * it back to false, so it stays on for the rest of the activity's life.
     */
    Boolean bulk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_teacher);
        Toolbar bar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(bar);
        bar.setNavigationIcon(R.drawable.arrow_left);
        // The back arrow asks for confirmation first, and confirming finishes this activity and
        // opens Home.
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(UploadTeacher.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Alert")
                        .setContentText("Are you sure?")

                        .setCancelText("No,cancel it!")
                        .setConfirmText("Yes!")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();

                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                Intent in=new Intent(UploadTeacher.this,Home.class);
                                finish();
                                startActivity(in);
                            }
                        })
                        .show();
            }
        });
        // Not cancelable, so the user cannot touch the list while an upload chain is running.
        // UploadDetails.onPostExecute dismisses it, or the step where a chain stops.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Uploading");
        pDialog.setCancelable(false);

        data=new DatabaseHelper(this);
        lv=(ListView)findViewById(R.id.listview);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coooor);
        path=getSharedPreferences("urlpath",MODE_PRIVATE);
        // Both values default to empty when the preference is missing, so a missing path gives
        // endpoint URLs that start with the slash, such as "/TakeAettendance.php?...".
        staffid=path.getString("staffid", "");
        urlpath=path.getString("path","");
        uploadall=(FancyButton)findViewById(R.id.uploadit);
        uploadall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing listed, upload-all only offers the same leave-to-Home confirmation
                // as the back arrow.
                if (id.size()==0){
                    new SweetAlertDialog(UploadTeacher.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Alert")
                            .setContentText("Are you sure?")

                            .setCancelText("No,cancel it!")
                            .setConfirmText("Yes!")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();

                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                    Intent in=new Intent(UploadTeacher.this,Home.class);
                                    finish();
                                    startActivity(in);
                                }
                            })
                            .show();
                }
                else {
                    // bulk is set before any task starts so that every chain reaching
                    // UploadDetails is counted instead of triggering a reload.
                    bulk=true;
                    pDialog.show();
                    // count is the number of chains that have ended, from 0 at each bulk run.
                    count=0;

                    // One chain per listed row, all started at once with update false, so each
                    // staff and master record is posted as new and the server ids that come back
                    // are written over the stored ones.
                    for (int i=0;i<id.size();i++){
                        // Long.valueOf throws NumberFormatException on a non-numeric id, which
                        // would end this click handler before the remaining chains start.
                        Long masterid=Long.valueOf(id.get(i));
                        Long statfatid=Long.valueOf(staffids.get(i));
                        new UploadStaff(statfatid,masterid,false).execute();
                    }
                }
            }
        });
        // Fills the lists and sets the adapter, or leaves for Home when no row is waiting.
        Loaddata();


    }
    /**
     * Clears every list before querying, so a reload after a single upload rebuilds the rows
     * instead of appending duplicates.
     */
    private void Loaddata() {
        id.clear();
        staffids.clear();
        date.clear();
        hour.clear();
        cource.clear();
        courcename.clear();
        sq=data.getReadableDatabase();
        // Only rows with status '1' are listed; a comparison with SQL NULL is never true, so rows
        // whose att_stffids is NULL are left out as well as those holding the text 'NULL'.
        Cursor cs=sq.rawQuery("SELECT * FROM attendancemaster WHERE att_status='1' AND att_stffids != 'NULL'",null);
        // With no rows the lists stay empty and the old adapter is not replaced; confirming the
        // dialog leaves for Home.
        if (cs.getCount()==0){
            cs.close();
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No data to upload")
                    .setContentText("Attendance details are successfully updated")

                    .setConfirmText("ok")

                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            Intent in=new Intent(UploadTeacher.this,Home.class);
                            finish();
                            startActivity(in);
                        }
                    })
                    .show();
        }
        else {
            // Reads one row at a time into the aligned lists; courcename is filled in the second
            // loop below so it follows the same order.
            if (cs.moveToFirst()){
                do {
                    id.add(cs.getString(cs.getColumnIndex(DatabaseHelper.Master_ID)));
                    staffids.add(cs.getString(cs.getColumnIndex(DatabaseHelper.Master_staffattid)));
                    date.add(cs.getString(cs.getColumnIndex(DatabaseHelper.Master_Date)));
                    hour.add(cs.getString(cs.getColumnIndex(DatabaseHelper.Master_Hour)));
                    cource.add(cs.getString(cs.getColumnIndex(DatabaseHelper.Master_crsyear)));
                }while (cs.moveToNext());
            }
            cs.close();
            if (date.size() != 0) {
                for (int i=0;i<cource.size();i++){

                    // Each course year adds one name, so courcename lines up one-to-one with the
                    // other lists: the first match, or the course year itself when there is none.
                    Cursor cs1 = sq.rawQuery("SELECT * FROM teachercourselist WHERE teacherCourseyearId=? LIMIT 1", new String[]{cource.get(i)});
                    // A new cursor sits before its first row, so moveToNext reads the first match.
                    if (cs1.moveToNext()) {
                        courcename.add(cs1.getString(cs1.getColumnIndex(DatabaseHelper.TEACHERCOURSENAME_field)));
                    } else {
                        courcename.add(cource.get(i));
                    }
                    cs1.close();
                }

                if (courcename.size() != 0) {
                    // A new adapter is set on every reload, so the list redraws from the rebuilt
                    // lists.
                    UploadTeacher.Adapter adapter = new UploadTeacher.Adapter(UploadTeacher.this);
                    lv.setAdapter(adapter);
                }
            }
        }
    }
    /**
     * Adapter keeps no data of its own: getCount comes from id, and getView also indexes date,
     * hour and courcename, relying on the lists being aligned.
     */
    public class Adapter extends BaseAdapter {
        private Context context;
        public Adapter(Context context) {
            this.context = context;
        }
        @Override
        public int getCount() {
            return id.size();
        }
        public class Holder {
            TextView cource,date,hour;
            FancyButton upload;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public Object getItem(int i) {
            return null;
        }
        public View getView(final int position, View view, ViewGroup viewGroup) {
            UploadTeacher.Adapter.Holder holder;
            // A new row is inflated and its views cached in a Holder only when there is no view to
            // reuse; a reused view brings its Holder back from the tag.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.unitcellteacher, null);
                holder = new UploadTeacher.Adapter.Holder();
                holder.cource = (TextView) view.findViewById(R.id.cource);
                holder.hour = (TextView) view.findViewById(R.id.hour);
                holder.date= (TextView) view.findViewById(R.id.date);
                holder.upload=(FancyButton)view.findViewById(R.id.btn_spotify);

                view.setTag(holder);
            }
            else {
                holder = (UploadTeacher.Adapter.Holder) view.getTag();
            }
            // bound on every call so recycled rows upload their current position
            holder.upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ids are read when the button is pressed, not when the row is drawn, so
                    // they match the lists as they stand at that moment.
                    Long masterid=Long.valueOf(id.get(position));
                    Long statfatid=Long.valueOf(staffids.get(position));
                    // Unless upload-all has already run, bulk is still false, so this chain ends
                    // in Loaddata and the uploaded row can drop out of the list.
                    pDialog.show();
                    new UploadStaff(statfatid,masterid,false).execute();
                }
            });
            holder.date.setText(date.get(position));
            holder.hour.setText("Hour : " + hour.get(position));
            holder.cource.setText(courcename.get(position));

            return view;
        }

    }
    /**
     * Final step of a chain: masterid picks the local detail rows, and masterser is the server's
     * AttendanceID sent with each of them.
     */
    public class UploadDetails extends AsyncTask<String,String,String> {
        Long masterid;
        ArrayList<String> admno = new ArrayList<>();
        ArrayList<String> attndnce = new ArrayList<>();
        String Json;
        String upid;
        String masterser;
        public UploadDetails(Long masterid,String masterser){
            this.masterid=masterid;
            this.masterser=masterser;
        }
        @Override
        protected String doInBackground(String... strings) {
            sq=data.getReadableDatabase();
            // masterid is a Long, so the value quoted into the query holds only digits and an
            // optional minus sign.
            Cursor cs1=sq.rawQuery("SELECT * FROM attendancedetail WHERE "+ DatabaseHelper.Detail_ID+"='"+masterid+"'",null);
            if (cs1.moveToFirst()){
                do {
                    admno.add(cs1.getString(cs1.getColumnIndex(DatabaseHelper.Detail_admino)));
                    attndnce.add(cs1.getString(cs1.getColumnIndex(DatabaseHelper.Detail_leave)));

                }while (cs1.moveToNext());
            }
            cs1.close();
            readfromserver rd=new readfromserver();
            // only absences are sent to the server
            for (int i = 0; i < attndnce.size(); i++) {
                // String.matches compares the whole string, so only exactly "P" is skipped; "p" or
                // "P " would be posted as a leave type.
                if (!attndnce.get(i).matches("P")) {
                    // Admission id and leave type are trimmed before going into the query string;
                    // masterser is sent as stored.
                    Json = rd.makeServiceCall(urlpath+ "/TakeAettendance.php?AttendanceID="+masterser+"&AdmissionId=" + admno.get(i).trim() + "&LeaveType=" + attndnce.get(i).trim(),readfromserver.POST);

                    // A failure is a null reply or a reply of exactly "Failed"; the loop carries
                    // on with the remaining students, so each failed post shows its own snackbar.
                    if (Json == null || Json.matches("Failed")){
                        // The snackbar is shown from the UI thread, not from this background one.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mSnackbar("Upload fail",6000);
                            }
                        });

                    }
                }
            }
            // The result is unused: onPostExecute acts only on bulk and count.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            pDialog.dismiss();
            if (bulk){
                // Ends bulk mode once the number of ended chains equals the number of rows
                // listed.
                count++;
                // Example: with 3 listed rows, the third chain to reach this point raises count to
                // 3 and the activity returns Home.
                if (count == id.size()){
                    pDialog.dismiss();
                    Intent in=new Intent(UploadTeacher.this,Home.class);
                    finish();
                    startActivity(in);
                }
            }
            else {
                Loaddata();
            }
        }
    }
    /**
     * Middle step of a chain: posts the attendance master, passing the staff server id received
     * from UploadStaff as staffattid.
     */
    public class UploadMaster extends AsyncTask<String,String,String>{
        String staffattid;
        String hour;
        String Json;
        String date;
        String crsyear;
        String iddb;
        Long masterid;
        Boolean update;
        String staffser;
        /**
         * Replaced by the row's stored server id in doInBackground and sent as AttendanceID.
         */
        String masterser="";
        public UploadMaster(Long masterid,Boolean flag,String staffser){
            this.masterid=masterid;
            this.update=flag;
            this.staffser=staffser;

        }


        @Override
        protected String doInBackground(String... strings) {
            sq=data.getReadableDatabase();
            // These fields hold the values of the last matching row; hour and date here are
            // Strings that shadow the activity's lists of the same name.
            Cursor cs2=sq.rawQuery("SELECT * FROM attendancemaster WHERE "+ DatabaseHelper.Master_ID+"='"+masterid+"'",null);
            if (cs2.moveToFirst()){
                do {
                    hour = cs2.getString(cs2.getColumnIndex(DatabaseHelper.Master_Hour));
                    date = cs2.getString(cs2.getColumnIndex(DatabaseHelper.Master_Date));
                    crsyear = cs2.getString(cs2.getColumnIndex(DatabaseHelper.Master_crsyear));
                    staffattid = cs2.getString(cs2.getColumnIndex(DatabaseHelper.Master_staffattid));
                    masterser=cs2.getString(cs2.getColumnIndex(DatabaseHelper.Master_Server_ID));
                }while (cs2.moveToNext());
            }
            cs2.close();

            readfromserver rd=new readfromserver();
            // Both branches send the same request; update only decides, in onPostExecute, whether
            // a new server id is taken from the reply.
            if (update){
                Json = rd.makeServiceCall((urlpath + "/TakeAettendanceMaster.php?AttendanceID="+masterser+"&AttDate=" + date.trim() + "&Hour=" + hour.trim() +"&CourseYearId="+ crsyear+"&staffattid="+staffser).trim(),readfromserver.POST);

            }
            else {
                Json = rd.makeServiceCall((urlpath + "/TakeAettendanceMaster.php?AttendanceID="+masterser+"&AttDate=" + date.trim() + "&Hour=" + hour.trim() +"&CourseYearId="+ crsyear+"&staffattid="+staffser).trim(),readfromserver.POST);

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String json) {

            // Reads the Json field because doInBackground returns null, and contains is
            // case-sensitive, so the reply has to carry "Sucess" spelled exactly this way.
            if (Json != null && Json.contains("Sucess")) {
                if (update) {
                    new UploadDetails(masterid, masterser).execute();
                } else {
                    // the server id follows the comma in the response
                    String serverid = Json.split(",")[1].trim();
                    ContentValues cv = new ContentValues();
                    cv.put(DatabaseHelper.Master_Update_Status, "0");
                    cv.put(DatabaseHelper.Master_Server_ID, serverid);
                    sq = data.getWritableDatabase();
                    // The new server id is stored locally before UploadDetails starts, and the
                    // row's update status is set to "0".
                    sq.update("attendancemaster", cv, "att_id=" + masterid, null);
                    // serverid is passed rather than masterser, because masterser still holds the
                    // value read before this upload.
                    new UploadDetails(masterid, serverid).execute();
                }
                // The success snackbar shows only for single uploads, so a bulk run does not stack
                // one snackbar per row.
                if (!bulk) {
                    mSnackbar("Upload Successfull", 6000);


                }
            }
            else {
                // The chain stops here, so the dialog is dismissed here.
                pDialog.dismiss();
                mSnackbar("Upload fail", 6000);
            }
            super.onPostExecute(json);
        }
    }
    /**
     * First step of a chain: posts the staff attendance record, together with the master's stored
     * server id, and on success hands the staff server id to UploadMaster.
     */
    public class UploadStaff extends AsyncTask<String,String,String>{
        String hour="";
        String date="";
        String crsyear="";
        /**
         * staffid, hour and date here shadow the activity's fields of the same names, so the
         * request uses the values from this row; all fields start empty, so with no matching row
         * the request carries empty parameters.
         */
        String staffid="";
        String courcesub="";
        String Json="";
        String iddb="";
        String stafser="";
        String masterserver="";
        int M_id,S_id;
        Long staffattid;
        Long masterid;
        Boolean update;
        public UploadStaff(Long staffattid,Long masterid,Boolean flag){
            this.staffattid=staffattid;
            this.masterid=masterid;
            this.update=flag;
        }

        @Override
        protected String doInBackground(String... strings) {
            sq=data.getReadableDatabase();
            Cursor cs1=sq.rawQuery("SELECT * FROM attendancestaffmaster WHERE "+ DatabaseHelper.STAFFATTENDANCE_ID+"='"+staffattid+"'",null);
            if (cs1.moveToFirst()){
                do {
                    hour=cs1.getString(cs1.getColumnIndex(DatabaseHelper.STAFFATTENDANCE_HourId));
                    date=cs1.getString(cs1.getColumnIndex(DatabaseHelper.STAFFATTENDANCE_Date));
                    crsyear=cs1.getString(cs1.getColumnIndex(DatabaseHelper.STAFFATTENDANCE_crsyear));
                    courcesub=cs1.getString(cs1.getColumnIndex(DatabaseHelper.STAFFATTENDANCESUBJECTID));
                    staffid=cs1.getString(cs1.getColumnIndex(DatabaseHelper.STAFFATTENDANCE_staffattid));
                    stafser=cs1.getString(cs1.getColumnIndex(DatabaseHelper.STAFF_Server_ID));
                }while (cs1.moveToNext());
            }
            cs1.close();
            // Reads the master's server id, which is sent as AttendanceID in the staff request.
            Cursor cs2=sq.rawQuery("SELECT * FROM attendancemaster WHERE "+ DatabaseHelper.Master_ID+"='"+masterid+"'",null);
            if (cs2.moveToFirst()){
                do {

                    masterserver=cs2.getString(cs2.getColumnIndex(DatabaseHelper.Master_Server_ID));
                }while (cs2.moveToNext());
            }
            cs2.close();
            readfromserver rd=new readfromserver();
            if (update){
                Json = rd.makeServiceCall(urlpath + "/StaffAttendanceMaster.php?StaffAttendanceId="+stafser+"&AttendanceID="+masterserver+"&StaffId=" + staffid + "&CourseSubjectId=" + courcesub + "&AttendanceDate=" + date.trim() + "&HourId=" + hour +"&CourseYearId="+ crsyear,readfromserver.POST);

            }
            else {
                Json = rd.makeServiceCall(urlpath + "/StaffAttendanceMaster.php?StaffAttendanceId="+stafser+"&AttendanceID="+masterserver+"&StaffId=" + staffid + "&CourseSubjectId=" + courcesub + "&AttendanceDate=" + date.trim() + "&HourId=" + hour +"&CourseYearId="+ crsyear,readfromserver.POST);

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {

            // Unlike UploadMaster, this step looks for the lower-case word "success".
            if (Json != null && Json.contains("success")){
                if (!update){
                    // the server id follows the comma in the response
                    String serverid=Json.split(",")[1].trim();
                    ContentValues cv =new ContentValues();
                    cv.put(DatabaseHelper.STAFF_Server_ID,serverid);
                    sq=data.getWritableDatabase();
                    // Stored by staffattid so the staff row keeps the server id the reply assigned
                    // to it.
                    sq.update("attendancestaffmaster",cv,"staffattid="+staffattid,null);
                    cv.clear();
                    new UploadMaster(masterid,update,serverid).execute();
                }
                else {
                    // With update set, the chain goes on with the staff server id already stored
                    // in the row.
                    new UploadMaster(masterid,update,stafser).execute();
                }

            }
            else {
                // The chain stops here, so the dialog is dismissed here.
                pDialog.dismiss();
                mSnackbar("Upload fail",6000);
            }
            super.onPostExecute(s);
        }
    }
    /**
     * Called on the main thread, from UploadDetails through runOnUiThread.
     */
    void mSnackbar(String msg, int duration) {
        // The bar is attached to coordinatorLayout; the OK action's empty listener only adds a
        // button, and tapping a Snackbar action dismisses the bar.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, msg, duration);
        snackbar.setAction(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Action text and background take the app's accent and primary colours so the bar matches
        // the theme.
        snackbar.setActionTextColor(getResources().getColor(R.color.accent));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(getResources().getColor(R.color.primary));
        snackbar.show();
    }
}
