package com.velsarel.collegeattendanceregistornet;

import static com.velsarel.collegeattendanceregistornet.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.velsarel.collegeattendanceregistornet.Activity.TakeAttendance;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

/** Job 9: quick attendance, a leave spinner for each student. */
@RunWith(RobolectricTestRunner.class)
public class QuickAttendanceTest {
    @Rule
    public final Server server = new Server();

    @Test
    public void rowsAreStoredWithTheirLeaveAndUploaded() {
        download(null);
        TakeAttendance screen = start(TakeAttendance.class);
        choose((MaterialSpinner) screen.findViewById(R.id.divspinner), "BSc Physics Sem 1");
        choose((MaterialSpinner) screen.findViewById(R.id.hour), "1st");
        ((Spinner) row((ListView) screen.findViewById(R.id.studlist), 2).findViewById(R.id.am)).setSelection(1);
        idle();
        screen.findViewById(R.id.fab).performClick();
        idle();

        assertEquals(Arrays.asList("1001|Anu Mathew|1|P", "1002|Bala Krishnan|1|P", "1003|Chitra Nair|1|A"),
                rows("SELECT AdmNO, Name, hour, type FROM Attendance ORDER BY AdmNO"));
        Map<String, String> master = server.college().masters.get("3");
        assertEquals("1", master.get("Hour"));
        assertEquals("{1001=P, 1002=P, 1003=A}", server.college().marks.get("3").toString());
    }
}
