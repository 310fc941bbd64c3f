/*
 * Runs the app from SplashActivity against the CollegeServer and follows the chain of screens.
 * Each pass takes the intent the current screen started, builds that activity from it and prints
 * its name. The run ends when a screen starts nothing. If the folder property is set, the first
 * setConnectivity screen gets it typed in and saved, which can lead on to further screens.
 */
package com.velsarel.collegeattendanceregistornet;

import static com.velsarel.collegeattendanceregistornet.AppTestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velsarel.collegeattendanceregistornet.Activity.SplashActivity;
import com.velsarel.collegeattendanceregistornet.Activity.setConnectivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import collegeserver.CollegeServer;

/**
 * Starts the app from its launcher under Robolectric, against the college server replacement,
 * and prints each screen it reaches (README: Start the app). -Dfolder=NAME types that folder on
 * the connection screen and saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        CollegeServer server = AppTestSupport.startServer();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("started: " + screen.getClass().getSimpleName());
        String folder = System.getProperty("folder");
        // getNextStartedActivity hands out each started intent once, so the loop sees every screen
        // a single time and stops at null.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("reached: " + type.getSimpleName());
            if (screen instanceof setConnectivity && folder != null) {
                ((EditText) screen.findViewById(R.id.URL)).setText(folder);
                screen.findViewById(R.id.btnSave).performClick();
                idle();
                // Cleared so the folder is entered once, even if setConnectivity is reached again.
                folder = null;
            }
        }
        server.stop();
    }
}
