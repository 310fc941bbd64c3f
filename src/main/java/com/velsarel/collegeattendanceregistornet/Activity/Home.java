/*
 * Shows the home layout and ties each of its seven buttons to the screen it starts; open gives a
 * button a click listener that starts that screen's class from Home.
 */
package com.velsarel.collegeattendanceregistornet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velsarel.collegeattendanceregistornet.AttendanceActivity;
import com.velsarel.collegeattendanceregistornet.R;

/**
 * The screen the download ends on: one button for each attendance and upload screen.
 */
public class Home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because open finds each button by id, and before this call
        // it would get null.
        setContentView(R.layout.activity_home);
        open(R.id.attendance, attndnce.class);
        open(R.id.teacher, Teacher_Attedance.class);
        open(R.id.two_option, TwoOptionCollegeAttendance.class);
        open(R.id.take_attendance, TakeAttendance.class);
        open(R.id.attendance_date, AttendanceActivity.class);
        open(R.id.upload, Upload.class);
        open(R.id.upload_teacher, UploadTeacher.class);
    }

    private void open(int button, final Class<?> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home.this is used rather than this, because inside the listener this is the
                // listener and not a Context.
                startActivity(new Intent(Home.this, screen));
            }
        });
    }
}
