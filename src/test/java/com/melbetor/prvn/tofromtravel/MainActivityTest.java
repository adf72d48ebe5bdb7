/*
 * Drives MainActivity under Robolectric to check its default form and the navigation intent it
 * starts. startAt pins the local hour and builds the activity, next fills the form and clicks OK,
 * and place reads the destination from the intent that was started. Tests chain these calls, so a
 * later start reads the state that an earlier click saved.
 */
package com.melbetor.prvn.tofromtravel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.View;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    // Pins the hour that Calendar.getInstance() reads by the default zone's offset.
    static MainActivity startAt(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is (hour - utc) wrapped into -12..+11 hours. For example, with hour 6 at UTC
        // hour 20: (6 - 20 + 36) % 24 - 12 = 10, and UTC+10 turns 20 into 30, which is hour 6.
        TimeZone.setDefault(new SimpleTimeZone(((hour - utc + 36) % 24 - 12) * 3600000, "pinned"));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String place(MainActivity activity) {
        // Every navigating path is expected to finish the activity and to leave a VIEW intent
        // behind it.
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Keeps only the text after the navigation prefix, which is the place name the activity
        // picked.
        return started.getDataString().replace("google.navigation:q=", "");
    }

    static String next(int now, int hour, boolean remind) {
        MainActivity activity = startAt(now);
        activity.starttext.setText("Park");
        activity.endtext.setText("Office");
        // The spinner position is used directly as the chosen hour of day.
        activity.timeSpinner.setSelection(hour);
        activity.remindCheckBox.setChecked(remind);
        activity.okbtn.performClick();
        return place(activity);
    }

    @Test
    public void launcherStartShowsDefaultForm() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), context.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals("Home", activity.starttext.getText().toString());
        assertEquals("Work", activity.endtext.getText().toString());
        assertEquals(0, activity.timeSpinner.getSelectedItemPosition());
        assertFalse(activity.remindCheckBox.isChecked());
        assertEquals(View.GONE, activity.warning.getVisibility());
    }

    @Test
    public void remindTogglesWarning() {
        MainActivity activity = startAt(0);
        activity.remindCheckBox.performClick();
        assertEquals(View.VISIBLE, activity.warning.getVisibility());
        activity.remindCheckBox.performClick();
        assertEquals(View.GONE, activity.warning.getVisibility());
    }

    @Test
    public void nextNavigatesToEndPlaceInTheTwelveHoursUpToChosenHour() {
        // Hour 6 lies in the twelve hours ending at 17, that is 5 to 17, so the end place is
        // chosen.
        assertEquals("Office", next(6, 17, false));
    }

    @Test
    public void windowEndingBeforeElevenCrossesMidnight() {
        // The window for hour 3 wraps from 15 through midnight to 3. Hours 16 and 2 fall inside it
        // and give the end place, while 4 falls outside and gives the start place.
        assertEquals("Office", next(16, 3, false));
        assertEquals("Office", next(2, 3, false));
        assertEquals("Park", next(4, 3, false));
    }

    @Test
    public void laterStartShowsSavedForm() {
        // Clicking OK without remind still stores the form, which the next start reloads.
        next(6, 17, false);
        MainActivity activity = startAt(0);
        assertEquals("Park", activity.starttext.getText().toString());
        assertEquals("Office", activity.endtext.getText().toString());
        assertEquals(17, activity.timeSpinner.getSelectedItemPosition());
    }

    @Test
    public void rememberedChoiceSkipsFormAndNavigates() {
        next(6, 17, true);
        // Hour 18 lies outside the 5-to-17 window, so the saved start place is the target. A null
        // okbtn shows the form was never set up.
        MainActivity activity = startAt(18);
        assertNull(activity.okbtn);
        assertEquals("Park", place(activity));
    }
}
