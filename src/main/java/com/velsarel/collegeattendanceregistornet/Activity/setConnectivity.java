/*
 * Lets the user enter a server path, checks it by downloading a month-year list from it, and on
 * success stores the path and opens SplashActivity. The save button's listener rejects empty
 * input, keeps the raw text in the "college" preferences, builds the full path and its
 * MonthYear.php address into the urlpath and url fields, then starts GetMonthYear. That task
 * fetches the reply on a background thread. Back on the UI thread, it parses the reply and writes
 * each entry into the Monthyear table through the database opened in onCreate. It then either
 * saves the path to the "urlpath" preferences or shows an invalid-path alert.
 */
package com.velsarel.collegeattendanceregistornet.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.collegeattendanceregistornet.DataBase.DatabaseHelper;
import com.velsarel.collegeattendanceregistornet.R;
import com.velsarel.collegeattendanceregistornet.Utils.readfromserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class setConnectivity extends AppCompatActivity {


    DatabaseHelper DBHelper;
    private SQLiteDatabase dataBase;
    TextView head,smalurl,textViewurl;
    EditText URLn;
    /**
     * urlpath holds the full server path built on save and is what gets persisted on success; url
     * is the MonthYear.php address read by the background fetch.
     */
    String urlpath,url;
    Button savebtn;
    /**
     * Id and description of the most recently parsed month-year entry; after the loop they hold
     * the last array element, and the id decides success.
     */
    String _MonthYearId ,_desc;
    /**
     * Preferences file "urlpath", where a validated path and the activation flag are stored.
     */
    SharedPreferences path;
    static JSONObject object;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_connectivity);
        DBHelper = new DatabaseHelper(this);
        dataBase = DBHelper.getWritableDatabase();

        head    = (TextView) findViewById(R.id.head1);
        textViewurl = (TextView) findViewById(R.id.textView6);
        smalurl     = (TextView) findViewById(R.id.urlsmall);

        URLn        =(EditText) findViewById(R.id.URL);

        savebtn      = (Button) findViewById(R.id.btnSave);
        path = getSharedPreferences("urlpath", Context.MODE_PRIVATE);

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "Sansation-Bold.ttf");
        head.setTypeface(custom_font);
        textViewurl.setTypeface(custom_font);

        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field only shows a warning; nothing is saved or fetched.
                if (URLn.getText().length() == 0) {
                    new SweetAlertDialog(setConnectivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("No Data found")
                            .setContentText("Please provide an valid connectivty address.")
                            .setConfirmText("ok")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();

                                }
                            })
                            .show();
                } else {
                    urlpath = URLn.getText().toString();

                    // The raw text, before the prefix is added, goes to the "college" preferences
                    // under "key", even if the later check fails.
                    SharedPreferences sp = getSharedPreferences("college", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("key", URLn.getText().toString());
                    editor.apply();

                    Log.e("onClick: ", sp.getString("key", "123"));

                    urlpath = urlpath.replace("http://", "");
                    urlpath = "http://server.example/collegeatt/" + urlpath;
                    url = urlpath + "/MonthYear.php";
                    // urlpath and url must be set before execute, since the task reads both fields
                    // rather than taking arguments.
                    new GetMonthYear().execute();

                }
            }
        });


    }
    /**
     * Runs the check: onPreExecute shows a blocking progress dialog, doInBackground posts to url,
     * and onPostExecute ends in either the success path or showInvalidPath, both of which dismiss
     * the dialog.
     */
    public class GetMonthYear extends AsyncTask<String, String, String> {

        String Json;
        SweetAlertDialog pDialog = new SweetAlertDialog(setConnectivity.this, SweetAlertDialog.PROGRESS_TYPE);

        @Override
        protected String doInBackground(String... strings) {
            readfromserver sh = new readfromserver();

            Log.e("url", url );

            // The reply is kept in the Json field, not returned, so onPostExecute reads Json and
            // ignores its parameter.
            Json = sh.makeServiceCall(url, readfromserver.POST);
            return null;
        }

        @Override
        protected void onPreExecute() {

            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Validating");
            // Not cancelable, so the user cannot dismiss it while the request is pending.
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String s) {

            try {

                if (Json != null) {
                    // Throws JSONException if the reply is not a JSON array, and getString below
                    // throws if an element lacks either key; both land in the catch and report an
                    // invalid path.
                    JSONArray jsonArray = new JSONArray(Json);
                    for(int i=0; i < jsonArray.length(); i++) {

                        object = jsonArray.getJSONObject(i);

                        _MonthYearId   = object.getString("_MonthYearId");
                        _desc          = object.getString("_Description");

                        dataBase.execSQL("INSERT INTO Monthyear (MonthYearId,desc) values(?,?)", new Object[]{_MonthYearId, _desc});
                    }
                    // An empty array leaves _MonthYearId as it was, null on a first attempt, so an
                    // empty list counts as an invalid path.
                    if (_MonthYearId == null || _MonthYearId.equals("")) {

                        smalurl.setText("Invalid Path");
                        showInvalidPath();

                    }else{

                        pDialog.dismiss();


                            SharedPreferences.Editor editor = path.edit();
                            editor.putString("path", urlpath);
                            editor.putString("activate", "1");
                            editor.apply();

                        smalurl.setText("Sucessfully Saved");
                        Intent intent = new Intent(setConnectivity.this, SplashActivity.class);
                        startActivity(intent);
                        // finish removes this screen from the back stack, so pressing back on the
                        // splash does not return here.
                        finish();
                    }


                } else {
                    Log.e("JSON Data", "Didn't receive any data from server!");
                    showInvalidPath();
                }
                super.onPostExecute(s);
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not the expected month-year list is an invalid path too.
                showInvalidPath();
            }
        }

        /**
         * Releases the screen and tells the user that the path is invalid.
         */
        void showInvalidPath() {
            pDialog.dismiss();
            new SweetAlertDialog(setConnectivity.this)
                    .setTitleText("Path Is Seem to be Invalid ")

                    .show();
        }

    }

    @Override
    public void onBackPressed() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)

                .setTitleText("Exit")
                .setContentText("Are you sure you want to exit?")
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

                        setConnectivity.this.finish();
                        // System.exit ends the whole process after finishing this activity, not
                        // just this screen.
                        System.exit(0);


                    }
                })
                .show();
    }
}
