/*
 * Exercises three UI pieces under Robolectric by simulating clicks and reading the views they
 * leave behind. The first is the attendance date screen: its day, month and year labels, its date
 * picker, and its swap between the two card fragments. The second is CustomAdapter's recycler
 * cards bound to DataModel check states. The third is the progress dialog built by
 * Downloading.processSnackbar. Each test builds its own activity, so the tests depend on no order
 * among themselves.
 */
package com.velsarel.collegeattendanceregistornet;

import static com.velsarel.collegeattendanceregistornet.AppTestSupport.idle;
import static com.velsarel.collegeattendanceregistornet.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsarel.collegeattendanceregistornet.Activity.Downloading;
import com.velsarel.collegeattendanceregistornet.Activity.Home;
import com.velsarel.collegeattendanceregistornet.AdapterClass.CustomAdapter;
import com.velsarel.collegeattendanceregistornet.ClassModel.DataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/** The attendance date screen, CustomAdapter's cards, the bottom progress dialog. */
@RunWith(RobolectricTestRunner.class)
public class ScreenPartsTest {

    /**
     * Casts whatever view has the id to TextView. An id missing from the layout fails with a
     * NullPointerException and a non-text view with a ClassCastException, either of which fails
     * the test.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void dateScreenShowsTodayThePickedDateAndSwapsCards() {
        ActivityController<AttendanceActivity> controller = Robolectric.buildActivity(AttendanceActivity.class).setup();
        AttendanceActivity screen = controller.get();
        Calendar today = Calendar.getInstance();
        // The expected values come from the same default Calendar and locale the screen reads, so
        // the day has no leading zero and "MMMM" gives the full month name.
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), text(screen, R.id.Day));
        assertEquals(new SimpleDateFormat("MMMM").format(today.getTime()), text(screen, R.id.Month));
        assertEquals(String.valueOf(today.get(Calendar.YEAR)), text(screen, R.id.year));

        screen.findViewById(R.id.date).performClick();
        // DialogFragment.show only queues a transaction, so without running pending transactions
        // the tag lookup below would return null even though the dialog was requested.
        screen.getFragmentManager().executePendingTransactions();
        assertNotNull(screen.getFragmentManager().findFragmentByTag("Datepickerdialog"));
        // The picker's month is zero-based, so (2026, 2, 5) must show as "5 March 2026". The view
        // argument is null, so onDateSet may use only the numbers it is given.
        screen.onDateSet(null, 2026, 2, 5);
        assertEquals("5 March 2026", text(screen, R.id.Day) + " " + text(screen, R.id.Month) + " " + text(screen, R.id.year));

        screen.findViewById(R.id.nxt).performClick();
        // The fragment is looked up only after idle(), because the card swap the click starts is
        // not yet in place when performClick returns.
        idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof CardviewFragment2);
        screen.findViewById(R.id.bck).performClick();
        idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof CardviewFragment1);

        // After recreate exactly one fragment must remain, so restoring the activity must not add
        // a second card fragment beside the one the fragment manager brings back.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void cardsMirrorTheirModelsAndATapChecks() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<DataModel> rows = new ArrayList<>();
        rows.add(new DataModel("1", "Anu Mathew"));
        rows.add(new DataModel("2", "Bala Krishnan"));
        // Only the first model starts checked, so each card must copy its own model's state rather
        // than a shared or default one.
        rows.get(0).setChecked(true);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new CustomAdapter(rows));
        host.setContentView(list);
        // RecyclerView creates its child views only during layout, so without this getChildAt(0)
        // would be null.
        layOut(list);

        CheckBox first = list.getChildAt(0).findViewById(R.id.checkbox);
        CheckBox second = list.getChildAt(1).findViewById(R.id.checkbox);
        assertEquals("Anu Mathew", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertTrue(first.isChecked());
        assertFalse(second.isChecked());
        // The click goes to the whole card, not the box. It must toggle the box and also write the
        // new state into the model behind that card.
        list.getChildAt(1).performClick();
        assertTrue(second.isChecked());
        assertTrue(rows.get(1).isChecked());

        // Rebinding after notifyDataSetChanged reads from the models alone, so the box stays
        // checked only if the tap was stored in rows.get(1).
        list.getAdapter().notifyDataSetChanged();
        layOut(list);
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
    }

    /**
     * Measures with EXACTLY specs so the list needs no parent. Both cards must fit in 800 pixels
     * of height, or getChildAt(1) would be null.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void progressDialogSitsAtTheBottomWithItsMessageFirst() {
        Activity host = start(Home.class);
        ProgressDialog dialog = Downloading.processSnackbar(host, "Uploading");
        dialog.show();
        idle();
        assertTrue(dialog.isShowing());
        // The shadow is used because Dialog has no public getter for its cancelable flag.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        // The message row is reached through the parent of the standard android.R.id.progress bar.
        // The text must be child 0 and the bar child 1.
        ViewGroup row = (ViewGroup) dialog.findViewById(android.R.id.progress).getParent();
        assertEquals("Uploading", ((TextView) row.getChildAt(0)).getText().toString());
        assertTrue(row.getChildAt(1) instanceof ProgressBar);
    }
}
