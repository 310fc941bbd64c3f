/*
 * Lists the attendance records saved on the device that are still pending (att_status '1') and
 * sends them to the server whose base address is stored in the "urlpath" preferences. Loaddata
 * fills five parallel lists, one entry per pending row at the same index, which the Adapter shows
 * and the upload buttons read. An upload runs UploadMaster, which posts the master row and, on a
 * success reply, starts UploadDetails with the id the server returned; UploadDetails then posts
 * each student mark that is not "P". The progress dialog, the database handle sq and the bulk and
 * count fields are shared by the activity and every task, so tasks started together all touch the
 * same state.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.collegeattendanceregistornet.DataBase.DatabaseHelper;
import com.velsarel.collegeattendanceregistornet.R;
import com.velsarel.collegeattendanceregistornet.Utils.readfromserver;

import java.util.ArrayList;

public class Upload extends AppCompatActivity {
    ListView lv;
    Button sendall;
    DatabaseHelper data;
    SQLiteDatabase sq;
    String urlpath;
    SharedPreferences path;
    SweetAlertDialog pDialog;
    /**
     * Parallel lists filled by Loaddata: index i of id, date, hour, cource and courcename all
     * describe the same attendancemaster row, and the adapter and the upload buttons rely on that
     * match.
     */
    public ArrayList<String> id = new ArrayList<>();
    public ArrayList<String> date = new ArrayList<>();
    public ArrayList<String> hour = new ArrayList<>();
    public ArrayList<String> cource = new ArrayList<>();
    public ArrayList<String> courcename = new ArrayList<>();
    /**
     * Number of UploadMaster tasks started by the latest bulk run; it is reset to 0 each time the
     * bulk button sends.
     */
    int count=0;
    /**
     * True while a bulk run is active; it suppresses the snackbar and reload after each master,
     * and UploadDetails sets it back to false.
     */
    Boolean bulk=false;
    CoordinatorLayout coordinatorLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.arrow_left);

        // The back arrow asks first; only the confirm button leaves, by closing this screen and
        // opening Home.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(Upload.this, SweetAlertDialog.WARNING_TYPE)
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
                            public void onClick(SweetAlertDialog sDialog) {

                                Intent i = new Intent(Upload.this, Home.class);
                                // finish() only marks the activity to close, so startActivity on
                                // the next line still runs and Home opens in its place.
                                finish();
                                startActivity(i);
                            }
                        })
                        .show();
            }
        });
        // One progress dialog is shared by all uploads; each UploadMaster shows it again before it
        // runs.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Uploading");
        // Uploads cannot be cancelled by the user; the dialog closes in
        // UploadDetails.onPostExecute, or when the master upload fails.
        pDialog.setCancelable(false);
        path = getSharedPreferences("urlpath", Context.MODE_PRIVATE);
        // Base address prefixed to every server call; it is read once here, so a change to the
        // preference takes effect only when the screen is reopened.
        urlpath = path.getString("path", "");
        lv = (ListView) findViewById(R.id.uploadlist);
        sendall=(Button)findViewById(R.id.send_all);
        data=new DatabaseHelper(this);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coooords);
        // Must run after lv and data are set, since it reads the database and sets the list
        // adapter.
        Loaddata();

        sendall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing pending, the button only offers to leave for Home.
                if(id.size()==0)
                {  new SweetAlertDialog(Upload.this, SweetAlertDialog.WARNING_TYPE)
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
                            public void onClick(SweetAlertDialog sDialog) {

                                Intent i = new Intent(Upload.this, Home.class);
                                finish();
                                startActivity(i);
                            }
                        })
                        .show();
                }
                else {
                    // Starts one UploadMaster per pending row without waiting for any to finish;
                    // for example, three rows start three tasks and leave count at 3, equal to
                    // id.size().
                    count=0;
                    for (int i = 0; i < id.size(); i++) {

                        Long comingid = Long.valueOf(id.get(i));
                        bulk = true;
                        count++;
                        new UploadMaster(comingid).execute();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the parallel lists from every attendancemaster row with att_status '1', then sets a
     * fresh adapter; clearing first keeps a reload from adding duplicates. When no row is pending
     * it shows a dialog whose OK closes this screen and opens Home.
     */
    private void Loaddata()
    {
        id.clear();
        date.clear();
        hour.clear();
        cource.clear();
        courcename.clear();
        sq=data.getReadableDatabase();
        Cursor cursor=sq.rawQuery("SELECT * FROM attendancemaster WHERE att_status='1' ",null);
        if(cursor.getCount()==0)
        { cursor.close();
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("No data to upload")
                .setContentText("Attendance details are successfully updated")
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();

                        Intent i = new Intent(Upload.this, Home.class);
                        finish();
                        startActivity(i);
                    }
                })
                .show();
        }
        else {
            if (cursor.moveToFirst()) {
                do {
                    // Columns are looked up by name through the DatabaseHelper constants, so the
                    // table's column order does not matter.
                    id.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.Master_ID)));
                    date.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.Master_Date)));
                    hour.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.Master_Hour)));
                    cource.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.Master_crsyear)));
                } while (cursor.moveToNext());

            }
            cursor.close();
            if (date.size() != 0) {
                for (int i = 0; i < cource.size(); i++) {
                    // One course name per row keeps courcename in line with id: the first
                    // courselist match, or the course year itself when there is none.
                    Cursor courcelist = sq.rawQuery("SELECT * FROM courselist WHERE CourseyearId='" + cource.get(i) + "' LIMIT 1", null);
                    if (courcelist.moveToNext()) {
                        courcename.add(courcelist.getString(courcelist.getColumnIndex(DatabaseHelper.COURSENAME_field)));
                    } else {
                        courcename.add(cource.get(i));
                    }
                    courcelist.close();
                }
                if (courcename.size() != 0) {
                    Adapter adapter = new Adapter(this);
                    lv.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * Shows one row per entry of the activity's parallel lists, which it reads directly by
     * position instead of holding its own data.
     */
    public class Adapter extends BaseAdapter {
        private Context context;

        public Adapter(Context c) {
            context = c;
        }

        //---returns the number of pending attendance rows---
        public int getCount() {
            return id.size();
        }

        /**
         * getItem and getItemId return placeholders; nothing here uses them, as rows are found by
         * position in the outer lists.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public class Holder {
            TextView cource, hour, date;
            ImageButton upload;

        }


        /**
         * Inflates unit_cell only when no recycled view is given, caching its child views in a
         * Holder stored as the view's tag, then fills the texts for this position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.unit_cell, null);

                // well set up the ViewHolder
                holder = new Holder();
                holder.cource = (TextView) convertView.findViewById(R.id.courcestring);
                holder.hour = (TextView) convertView.findViewById(R.id.hourstring);
                holder.date = (TextView) convertView.findViewById(R.id.datestring);
                holder.upload = (ImageButton) convertView.findViewById(R.id.upload);

                // The click listener is only attached when the view is first inflated. It reads the
                // row from the button's tag, which each bind sets, so a recycled view uploads the
                // row it shows.
                holder.upload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the list position; the id at that position is the local
                        // attendancemaster id that UploadMaster sends as AttendanceID.
                        Long comingid = Long.valueOf(id.get((Integer) v.getTag()));
                        new UploadMaster(comingid).execute();
                    }
                });
                // store the holder with the view.
                convertView.setTag(holder);
            } else {
                // we've just avoided calling findViewById() on resource every time
                // just use the viewHolder
                holder = (Holder) convertView.getTag();
            }


            holder.date.setText(date.get(position));
            holder.hour.setText(hour.get(position));
            holder.cource.setText(courcename.get(position));
            holder.upload.setTag(position);

            return convertView;
        }
    }

    /**
     * Sends one attendancemaster row, found by its local id, to the server; the String parameters
     * are unused, doInBackground returns null, and the reply is kept in Json.
     */
    public class UploadMaster extends AsyncTask<String, String, String> {
        Long detids;
        String date,hour,crsyear,staffattid,iddb;
        String Json;

        public UploadMaster(Long id) {
            detids = id;

        }

        @Override
        protected void onPreExecute() {


            pDialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            sq = data.getReadableDatabase();
            // The id is compared as quoted text; should several rows match, the loop keeps the
            // values of the last one.
            String query = "SELECT * FROM attendancemaster WHERE " + DatabaseHelper.Master_ID + "='" + detids + "'";
            Cursor cursor = sq.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    hour = cursor.getString(cursor.getColumnIndex(DatabaseHelper.Master_Hour));
                   iddb = cursor.getString(cursor.getColumnIndex(DatabaseHelper.Master_ID));
                  date = cursor.getString(cursor.getColumnIndex(DatabaseHelper.Master_Date));
                    crsyear = cursor.getString(cursor.getColumnIndex(DatabaseHelper.Master_crsyear));
                   staffattid = cursor.getString(cursor.getColumnIndex(DatabaseHelper.Master_staffattid));

                } while (cursor.moveToNext());
            }
            cursor.close();
            readfromserver serve = new readfromserver();
            // Date and hour are trimmed and put into the query string with the local id and the
            // course year; the reply is kept in Json for onPostExecute.
            Json = serve.makeServiceCall(urlpath+"/TakeAettendanceMaster.php?AttendanceID="+detids+"&AttDate="+date.trim()+"&Hour="+hour.trim()+"&CourseYearId="+crsyear,readfromserver.POST);

            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {



            // Json is only set by doInBackground, and is null when the server cannot be reached;
            // a success reply is expected to carry the server's attendance id
            // as the second comma-separated field, e.g. "Sucess,42" gives serverattid "42".
            if (Json != null && Json.contains("Sucess")) {

            String serverattid=   Json.split(",")[1];
                ContentValues contentValues = new ContentValues();
                // The local row is marked sent before the details go out; if a detail later fails,
                // UploadDetails sets att_status back to '1'.
                contentValues.put(DatabaseHelper.Master_Update_Status, "0");
                sq = data.getWritableDatabase();
                sq.update("attendancemaster", contentValues, "att_id=" + iddb, null);


               // Details are keyed to the server's id, not the local one, and run as a separate
               // task, so the progress dialog stays up until they finish.
               new UploadDetails(detids,serverattid).execute();

                // For a single-row upload the list is rebuilt right away, before this row's
                // details have finished.
                if(bulk==false) {
                    mSnackbar("Upload Successfull",6000);
                  Loaddata();
                }

            } else {
                // No detail upload follows a failed master, so the dialog is dismissed here.
                pDialog.dismiss();
                if(bulk==false){mSnackbar("Upload fail",6000);}
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Posts each student's mark for one master under the server id upid; admno and attndnce are
     * parallel lists built from the detail rows.
     */
    public class UploadDetails extends AsyncTask<String, String, String> {


        ArrayList<String> admno = new ArrayList<>();
        ArrayList<String> attndnce = new ArrayList<>();
        Long detids;
        String Json;String upid;


        public UploadDetails(Long id,String upid_new ) {
           detids=id;
            upid=upid_new;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }




        @Override
        protected String doInBackground(String... params) {
            sq = data.getReadableDatabase();
            // Detail rows are matched on Detail_ID equal to the local master id, not the server
            // id.
            String query = "SELECT * FROM attendancedetail WHERE " + DatabaseHelper.Detail_ID + "='" + detids + "'" ;
            Cursor cursor = sq.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {

                    admno.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.Detail_admino)));
                    attndnce.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.Detail_leave)));

                } while (cursor.moveToNext());
            }
            cursor.close();
            readfromserver serve = new readfromserver();

                // Each mark is its own POST, and the loop goes on after a failure, so the
                // remaining marks are still sent even once the master is set back to pending.
                for (int i = 0; i < attndnce.size(); i++) {

                    // matches needs the whole value to be "P", so only rows marked exactly P are
                    // skipped; any other value is sent, e.g. "A" goes out as LeaveType=A.
                    if(!attndnce.get(i).matches("P")){
                   Json = serve.makeServiceCall(urlpath + "/TakeAettendance.php?AttendanceID=" + upid.trim() + "&AdmissionId=" + admno.get(i).trim() + "&LeaveType=" + attndnce.get(i).trim(),readfromserver.POST);
                    // A failed mark puts the master back in the pending list, so it can be sent again.
                    if(Json == null || Json.matches("Failed")){
                        sq.execSQL("UPDATE attendancemaster SET att_status='1' WHERE att_id=?", new Object[]{detids});
                    }
                    else{}
                }
                }
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {

            // The first bulk detail task to finish clears bulk, so masters of the same run that
            // finish later take the single-row path, with its snackbar and reload.
            if(bulk){ bulk=false;

                // count grows by one per task started by the bulk button, from 0 at each bulk run.
                if(count == id.size()) {
                    // The send-all loop ends before any task reports back, so count already equals
                    // id.size() here unless the lists were reloaded in the meantime.
                    Loaddata();
                }
            }
            // Closes the shared dialog even if other uploads of a bulk run are still going.
            pDialog.dismiss();
                 super.onPostExecute(aVoid);
        }
    }
    /**
     * Shows a message on the coordinator layout in the primary colour with an OK action; duratiom
     * is passed to Snackbar as its duration. The action listener is empty because pressing the
     * action already dismisses the snackbar.
     */
    void mSnackbar(String in,int duratiom)
    {
        final Snackbar snackbar = Snackbar.make(coordinatorLayout, in,duratiom);
        snackbar.setAction(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.accent));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(getResources().getColor(R.color.primary));
        snackbar.show();

    }

    @Override
    public void onBackPressed() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Alert")
                .setContentText("Are you sure?")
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

                        Intent i = new Intent(Upload.this, Home.class);
                        finish();
                        startActivity(i);
                    }
                })
                .show();


    }

}
