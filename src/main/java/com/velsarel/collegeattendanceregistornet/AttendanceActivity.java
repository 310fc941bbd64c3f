/*
 * Shows today's day, month name and year, and lets the user pick another date by tapping the date
 * card. The picker opens on today's date with the year view first, and onDateSet writes the chosen
 * day, month name and year back into the same three labels. The activity also hosts the card
 * fragments in flContainer, beginning with CardviewFragment1.
 */
package com.velsarel.collegeattendanceregistornet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AttendanceActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Index 0 is blank so the 1-based month from onDateSet indexes directly, e.g. picker month 0
     * becomes 1 and gives "January".
     */
    String[] month_arr = {"","January","February","March","April","May","June","July","August","September","October","November","December"};
    TextView mDay;
    TextView mYear;
    TextView mMonth;
    CardView mCardview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        mDay = (TextView) findViewById(R.id.Day);
        mYear = (TextView)findViewById(R.id.year);
        mMonth = (TextView) findViewById(R.id.Month);
        mCardview = (CardView)findViewById(R.id.date);


        Calendar cal = Calendar.getInstance();
        mDay.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        // "MMMM" gives the full month name in the device's default locale, while picked dates use
        // the English names in month_arr.
        SimpleDateFormat monthDate = new SimpleDateFormat("MMMM");
        mMonth.setText(String.valueOf(monthDate.format(cal.getTime())));
        mYear.setText(String.valueOf(cal.get(Calendar.YEAR)));



        mCardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // The picker starts on today's date; this activity receives the result through
                // onDateSet.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        AttendanceActivity.this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.showYearPickerFirst(true);
                datePickerDialog.setAccentColor(getResources().getColor(R.color.primary));
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });


        // The first card is added on the first creation only; after recreation the fragment
        // manager restores the card that was showing.
        if (savedInstanceState == null) {
            Fragment fm = new CardviewFragment1();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.flContainer, fm);
            transaction.commit();
        }

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is 0-based, so it is shifted to 1..12 before indexing month_arr.
        monthOfYear = monthOfYear+1;
        Log.e("date",dayOfMonth + " / " + monthOfYear + " / " + year);
        mDay.setText(String.valueOf(dayOfMonth));
        mMonth.setText(month_arr[monthOfYear]);
        mYear.setText(String.valueOf(year));

    }
}
