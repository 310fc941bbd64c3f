package com.velsarel.collegeattendanceregistornet.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.velsarel.collegeattendanceregistornet.DataBase.DatabaseHelper;
import com.velsarel.collegeattendanceregistornet.R;

import java.util.List;

/**
 * Launcher screen. Until a server path is saved it sends the user to setConnectivity; after that
 * it asks for the month-year and the staff id, then starts the download.
 */
public class SplashActivity extends AppCompatActivity {
    DatabaseHelper data;
    SharedPreferences path;
    MaterialSpinner monthyear;
    EditText staffid;
    Button login;
    List<String> monthids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getSharedPreferences("urlpath", Context.MODE_PRIVATE);
        // activate is "1" only once a path has been saved. A missing key reads as "", so a fresh
        // install always goes to setConnectivity first.
        if (!path.getString("activate", "").equals("1")) {
            startActivity(new Intent(SplashActivity.this, setConnectivity.class));
            // Finishing and returning keeps this screen off the back stack and skips setting a
            // layout on a screen that is closing.
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        monthyear = (MaterialSpinner) findViewById(R.id.monthyear);
        staffid = (EditText) findViewById(R.id.staffid);
        login = (Button) findViewById(R.id.login);
        data = new DatabaseHelper(this);
        // getMonthidDesc gives the id of each month-year at the same index as its description.
        monthyear.setItems(data.getMonthDesc());
        // Index 0 of both lists is the prompt, paired with the id "0 " (trailing space). Leaving
        // the prompt selected sends that id as the month-year.
        monthids = data.getMonthidDesc();

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A typed staff id logs a teacher in; a blank one logs the office in.
                SharedPreferences.Editor editor = path.edit();
                if (staffid.getText().length() == 0) {
                    editor.putString("Teacher", "0");
                } else {
                    editor.putString("Teacher", "1");
                    // staffid is written only for a teacher. On an office login an earlier staffid
                    // stays saved, and only Teacher "0" marks the office.
                    editor.putString("staffid", staffid.getText().toString());
                }
                // apply changes the in-memory values at once, so Downloading reads them even
                // before they reach disk.
                editor.apply();
                Intent intent = new Intent(SplashActivity.this, Downloading.class);
                // The extra is the month-year id, not its text: "5" for June 2026 in the test
                // data.
                intent.putExtra("mnthyear", monthids.get(monthyear.getSelectedIndex()));
                startActivity(intent);
                // Finished so that Back from the download does not return to this screen.
                finish();
            }
        });
    }
}
