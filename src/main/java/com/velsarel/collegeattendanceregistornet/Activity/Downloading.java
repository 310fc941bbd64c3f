/*
 * Downloads student, course, period and staff lists from the server into local SQLite tables, then
 * opens Home. onCreate reads the server base path, login type and staff id from the "urlpath"
 * preferences and the month-year id from the launching intent, then starts GetStudentdata. Each
 * task's onPostExecute starts the next one, in the order students, courses, hours, staff, and the
 * last task stores "Sem" and moves to Home. All four tasks share the writable database opened in
 * onCreate and append the same random number to their request URLs. A missing reply shows an error
 * dialog, but the chain still goes on to the next step.
 */
package com.velsarel.collegeattendanceregistornet.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.velsarel.collegeattendanceregistornet.DataBase.DBManager;
import com.velsarel.collegeattendanceregistornet.DataBase.DatabaseHelper;
import com.velsarel.collegeattendanceregistornet.R;
import com.velsarel.collegeattendanceregistornet.Utils.readfromserver;
import com.victor.loading.newton.NewtonCradleLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Downloading extends AppCompatActivity {
	TextView seed;
	public DatabaseHelper mydb;
	private SQLiteDatabase dataBase;
	SharedPreferences path;
	String staffid = "",logintype,urlpath,mnthyear;
	ProgressDialog pd;
	/**
	 * Drawn once per activity instance: nextInt(10000 - 500 + 1) gives 0..9500, and adding 500
	 * gives 500..10000 inclusive, e.g. 0 becomes 500.
	 */
	int min = 500; int max = 10000;	int random =  new Random().nextInt((max - min) + 1) + min;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloading);
		Typeface myTypeface = Typeface.createFromAsset(this.getAssets(), "Sansation-Bold.ttf");
		NewtonCradleLoading newtonCradleLoading = (NewtonCradleLoading)findViewById(R.id.newton_cradle_loading);
		// This one writable database is used by every task below from their background threads, so
		// onCreate must run before any of them starts.
		mydb = new DatabaseHelper(this);dataBase = mydb.getWritableDatabase();
		path = this.getSharedPreferences("urlpath", Context.MODE_PRIVATE);
		// The login type is stored under the key "Teacher"; GetCoursedata treats exactly "1" as a
		// teacher login, and a missing value comes back as "".
		urlpath=path.getString("path", "");logintype=path.getString("Teacher", "");staffid=path.getString("staffid", "");
		Log.e("staffid download", staffid);
		Bundle extra = getIntent().getExtras();
		if(extra != null) {
			mnthyear=extra.getString("mnthyear");
		}
		Log.e("mnthyear download", mnthyear);

		newtonCradleLoading.start();
		seed=(TextView)findViewById(R.id.seed);
		seed.setTypeface(myTypeface);
		seed.startAnimation(AnimationUtils.loadAnimation(Downloading.this, R.anim.blink));
		ImageView pro_buy=(ImageView)findViewById(R.id.loadercondariner);
		GlideDrawableImageViewTarget imagePreview1 = new GlideDrawableImageViewTarget(pro_buy);
		Glide.with(Downloading.this).load(R.drawable.loading1).into(imagePreview1);
		// Only the first task is started here; the rest are chained through each onPostExecute, so
		// they run one after another and never overlap.
		new GetStudentdata().execute();
	}
	/**
	 * Replaces the local student table with the list the server returns.
	 */
	public class GetStudentdata extends AsyncTask<String, String, String> {
		DBManager db = new DBManager(Downloading.this);
		String AddNO = "0", ClassNO = "0", Studentname = "0",CrsyrID,CrsID = "0",Json;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... args) {
			readfromserver Serverreader = new readfromserver();
			List<HashMap<String, String>> groups = new ArrayList<HashMap<String, String>>();
			Json = Serverreader.makeServiceCall(urlpath+"/StudentsDetails.php?random="+random, readfromserver.POST);
			// String.valueOf keeps Log.e from throwing on a null message before the null check.
			Log.e("student detailes", String.valueOf(Json));
			if (Json != null) {
				// The table is cleared only once a reply has arrived, so a failed request keeps
				// the old rows, while a reply that fails to parse leaves only the rows inserted
				// before the failure.
				dataBase.execSQL("DELETE FROM student");
				try {
					JSONArray jarray = new JSONArray(Json);

					for (int n = 0 ; n < jarray.length();n++) {
						JSONObject object = jarray.getJSONObject(n);
						// Ids are lower-cased before storing; the student name is kept as sent.
						AddNO = object.getString("_AdmissionId").toLowerCase();
						ClassNO =  object.getString("_classNo").toLowerCase();
						Studentname =  object.getString("_Sname");
						CrsyrID = object.getString("_CYearId").toLowerCase();
						CrsID = object.getString("_courseId").toLowerCase();

						Log.e("ClassNO download", ClassNO);
						// Values are bound as arguments, so quotes in a name do not break the
						// statement.
						dataBase.execSQL("INSERT INTO student (AdmNO,Name,ClassNo,CourseyearId,CourseId) values(?,?,?,?,?)",
								new Object[]{AddNO, Studentname, ClassNO, CrsyrID, CrsID});

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("JSON Data", "Didn't receive any data from server!");
				showNetworkError();

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)  {
			// Runs on the UI thread whether or not the download succeeded, so a failure here does
			// not stop the later steps.
			new GetCoursedata().execute();
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches the course list for the month, either one teacher's courses or every course,
	 * depending on the login type.
	 */
	public class GetCoursedata extends AsyncTask<String, String, String> {
		DBManager db = new DBManager(Downloading.this);
		String AddNO = "0", ClassNO = "0", Studentname = "0",CrsID = "0",Json;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... args) {
			readfromserver Serverreader = new readfromserver();
			List<HashMap<String, String>> groups = new ArrayList<HashMap<String, String>>();
			// matches("1") needs the whole string to be "1", so "" or "10" take the other branch.
			if(logintype.matches("1")){
				Log.e("ran", urlpath+"/DownloadCourseList.php?monthId=" + mnthyear+"&staffid="+staffid+"&ran="+random);
				Json = Serverreader.makeServiceCall(urlpath+"/DownloadCourseList.php?monthId=" + mnthyear+"&staffid="+staffid+"&ran="+random, readfromserver.POST);
				Log.e("JsonJson download1", String.valueOf(Json));
			}else
			{
				Log.e("ran1", urlpath+"/DownloadCourseList.php?monthId=" + mnthyear+"&staffid="+staffid+"&ran="+random);
				// For a non-teacher login the request always sends staffid -1 instead of the
				// stored id.
				Json = Serverreader.makeServiceCall(urlpath+"/DownloadCourseList.php?monthId=" + mnthyear+"&staffid="+"-1"+"&ran="+random, readfromserver.POST);
				Log.e("JsonJson download2", String.valueOf(Json));
			}
			if (Json != null) {
				if(logintype.matches("1")){
					// Teacher logins fill teachercourselist, which also holds subject name and id;
					// other logins fill courselist instead.
					dataBase.execSQL("DELETE FROM teachercourselist");
					try {
						JSONArray jarray = new JSONArray(Json);

						for (int n = 0 ; n < jarray.length();n++) {
							JSONObject object = jarray.getJSONObject(n);
							String tcouryrid = object.getString("_courseYearId").toLowerCase();
							String tcourid =  object.getString("_courseId").toLowerCase();
							String tcourname =  object.getString("_CourseName");
							String tsubject =  object.getString("_tabsubject");
							String tsubjectid =  object.getString("_CourseSubjectId");
							dataBase.execSQL("INSERT INTO teachercourselist (teacherCourseyearId,teacherCourseId,teacherCourseName,teachersubjectName,teachersubjectid) values(?,?,?,?,?)",
									new Object[]{tcouryrid, tcourid, tcourname, tsubject, tsubjectid});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}else
				{
					try {
						dataBase.execSQL("DELETE FROM courselist");
						JSONArray jarray = new JSONArray(Json);

						for (int n = 0; n < jarray.length(); n++) {
							JSONObject object = jarray.getJSONObject(n);
							String tcouryrid = object.getString("_courseYearId").toLowerCase();
							String tcourid =  object.getString("_courseId").toLowerCase();
							String tcourname =  object.getString("_CourseName");
							// Every course row gets MonthYearId '1' as a literal, whatever month
							// was requested.
							dataBase.execSQL("INSERT INTO courselist (CourseyearId,MonthYearId,CourseId,CourseName) values(?,'1',?,?)",
									new Object[]{tcouryrid, tcourid, tcourname});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
			else
			{
				Log.e("JSON Data", "Didn't receive any data from server!");
				showNetworkError();

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)  {
			// The status text is set on the UI thread just before the next task starts.
			if(logintype.matches("1")){
				seed.setText("Getting Teacher wise Course Details");
			}else
			{seed.setText("Getting Course Details");
			}

			new GetHour().execute();
			super.onPostExecute(result);
		}
	}

	/**
	 * Replaces the Hour table with the server's period list.
	 */
	public class GetHour extends AsyncTask<String, String, String> {
		DBManager db = new DBManager(Downloading.this);
		String AddNO = "0", ClassNO = "0", Studentname = "0",CrsID = "0",Json;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... args) {
			readfromserver Serverreader = new readfromserver();
			List<HashMap<String, String>> groups = new ArrayList<HashMap<String, String>>();
			Json = Serverreader.makeServiceCall(urlpath+"/period.php?&ran="+random, readfromserver.POST);
			if (Json != null) {
				dataBase.execSQL("DELETE FROM Hour");
				try {
					JSONArray jarray = new JSONArray(Json);

					for (int n = 0 ; n < jarray.length();n++) {
						JSONObject object = jarray.getJSONObject(n);
						// Both the period id and its label are lower-cased before storing.
						String tperiodid = object.getString("_PeriodID").toLowerCase();
						String tperiod =  object.getString("_Period").toLowerCase();

						dataBase.execSQL("INSERT INTO Hour (PeriodID,Period) values(?,?)",
								new Object[]{tperiodid, tperiod});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("JSON Data", "Didn't receive any data from server!");
				showNetworkError();

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)  {
			seed.setText("Getting Hour Details");
			new GetCourseteacher().execute();
			super.onPostExecute(result);
		}
	}

	/**
	 * Replaces CourseSubjectTeacher with the staff-to-subject list; this is the last step of the
	 * chain.
	 */
	public class GetCourseteacher extends AsyncTask<String, String, String> {
		DBManager db = new DBManager(Downloading.this);
		String AddNO = "0", ClassNO = "0", Studentname = "0",CrsID = "0",Json;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... args) {
			readfromserver Serverreader = new readfromserver();
			List<HashMap<String, String>> groups = new ArrayList<HashMap<String, String>>();
			Json = Serverreader.makeServiceCall(urlpath+"/StaffList.php?&ran="+random, readfromserver.POST);
			Log.e("Json teacher course", String.valueOf(Json));
			if (Json != null) {
				dataBase.execSQL("DELETE FROM CourseSubjectTeacher");
				try {
					JSONArray jarray = new JSONArray(Json);

					for (int n = 0 ; n < jarray.length();n++) {
						JSONObject object = jarray.getJSONObject(n);
						// This local staffid hides the activity field of the same name inside the
						// loop.
						String staffid = object.getString("Staffid").toLowerCase();
						String name =  object.getString("Name").toLowerCase();
						String coursesbjctid =  object.getString("CourseSubjectId").toLowerCase();


						dataBase.execSQL("INSERT INTO CourseSubjectTeacher (StaffId,name,coursesubjectid) values(?,?,?)",
								new Object[]{staffid, name, coursesbjctid});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("JSON Data", "Didn't receive any data from server!");
				showNetworkError();

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)  {
			seed.setText("Getting Teacher Details");
			seed.setText("Almost Done");


			// "Sem" is written into the same "urlpath" preferences that onCreate read from.
			final SharedPreferences.Editor editor = path.edit();
			editor.putString("Sem", "1");
			editor.apply();
			// finish() removes this screen, so Back from Home does not return to the download
			// screen.
			Intent open = new Intent(Downloading.this,Home.class);
			startActivity(open);
			finish();
			super.onPostExecute(result);
		}
	}

	/**
	 * Tells the user that a download got no reply. The tasks call this from doInBackground, off
	 * the UI thread, so the dialog is shown from the UI thread.
	 */
	void showNetworkError() {
		runOnUiThread(new Runnable() {
			public void run() {
				final SweetAlertDialog pDialog = new SweetAlertDialog(Downloading.this,SweetAlertDialog.ERROR_TYPE);
				pDialog.setTitleText("Oops...")
						.setContentText(getResources().getString(R.string.network_error))
						.setConfirmText("Ok,Dismiss!")
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								pDialog.dismiss();
							}})
						.show();
			}});
	}

	/**
	 * Builds a non-cancelable spinner dialog shown at the bottom of the window, with the message
	 * on the left and the spinner on the right; the caller must show it.
	 */
	public static ProgressDialog processSnackbar(Context mContext , String msg) {
		ProgressDialog pd = new ProgressDialog(mContext, R.style.CustomDialog) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);

				// After super.onCreate has built the default layout, the spinner's parent row is
				// found through the progress view.
				ProgressBar progressBar = (ProgressBar) findViewById(android.R.id.progress);
				LinearLayout viewGroup = (LinearLayout) progressBar.getParent();
				// The message view is taken as the row's second child (index 1).
				TextView messageTextView = (TextView) viewGroup.getChildAt(1);

				messageTextView.setPadding(20, 0, 0, 0);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageTextView.getLayoutParams();
				// Width 0 with weight 1 lets the message fill whatever width the spinner leaves.
				layoutParams.width = 0;
				layoutParams.weight = 1;
				// Removing and re-adding both views swaps their order, so the message comes first
				// and the spinner last.
				viewGroup.removeAllViews();

				viewGroup.addView(messageTextView, layoutParams);
				viewGroup.addView(progressBar);
			}
		};

		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(msg);
		pd.getWindow().setGravity(Gravity.BOTTOM);
		// Back and outside taps cannot dismiss it; only code can.
		pd.setCancelable(false);
		return  pd;
	}

}
