/*
 * Chooses a trip destination and starts turn-by-turn navigation to it. Start place, end place, a
 * flip hour from the spinner and a remind flag are kept in default SharedPreferences. onCreate
 * either jumps straight to LaunchNavigation when the flag is set, or shows a form whose OK button
 * saves all four values and then calls LaunchNavigation. LaunchNavigation re-reads the preferences
 * and sends the user to the end place for the 12 hours after the flip hour, and to the start place
 * otherwise.
 */
package com.melbetor.prvn.tofromtravel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {
    CheckBox remindCheckBox = null;
    EditText starttext;
    EditText endtext;
    Spinner timeSpinner;
    Button okbtn;
    TextView warning;
    String startvalue;
    String endvalue;
    /**
     * Holds the spinner's saved item id. It restores the spinner selection and sets the hour at
     * which the destination switches.
     */
    long flipvalue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //getting the Preferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        startvalue = preferences.getString("starttext","Home");
        endvalue = preferences.getString("endtext","Work");
        flipvalue = preferences.getLong("timetext",0);

        // When the flag is set, the views are never looked up, so every view field stays null on
        // this path.
        if (preferences.getBoolean("remindcheckbox", false))
            LaunchNavigation();
        else {

            //if we reach here it wasn't ticked before
            okbtn = findViewById(R.id.buttonNext);
            remindCheckBox = findViewById(R.id.checkBoxRemind);
            starttext = findViewById(R.id.editTextstart);
            endtext = findViewById(R.id.editTextTo);
            timeSpinner = findViewById(R.id.spinnertime);
            warning = findViewById(R.id.textViewwarning);


            remindCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {toggleWarning(b);}
            });

            starttext.setText(startvalue);
            endtext.setText(endvalue);
            timeSpinner.setSelection((int)flipvalue);

            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {saveAndGoNext();}
            });

        }
    }

    /**
     * The warning is visible only while the remind box is ticked.
     */
    private void toggleWarning(boolean b){
        if(!b) warning.setVisibility(View.GONE);
        else   warning.setVisibility(View.VISIBLE);
    }

    private void saveAndGoNext(){

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();

        // Saving this flag as true makes onCreate skip the form on every later launch.
        editor.putBoolean("remindcheckbox", remindCheckBox.isChecked());
        editor.commit();
        editor.putString("starttext", String.valueOf(starttext.getText()));
        editor.commit();
        editor.putString("endtext", String.valueOf(endtext.getText()));
        editor.commit();
        editor.putLong("timetext", timeSpinner.getSelectedItemId());
        editor.commit();

        // LaunchNavigation takes its values from preferences, not from the views, so the saves
        // above must happen first.
        LaunchNavigation();
    }

    private void LaunchNavigation(){
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        startvalue = preferences.getString("starttext","Home");
        endvalue = preferences.getString("endtext","Work");
        flipvalue = preferences.getLong("timetext",0);
        // This equals flipvalue minus 11, and it becomes the first hour of the 12-hour window that
        // targets the end place.
        long otherflip = (flipvalue + 1) - 12;

        // Wraps a negative start into 0–23; e.g. flipvalue 3 gives -8, then 16, so 16:00–03:59 goes to end.
        if(otherflip < 0) otherflip = (otherflip + 24);
        String url;

        // Adding 24 keeps the left side non-negative before the modulo. For example, flipvalue 13
        // gives otherflip 2. At hour 10 the result is (10-2+24)%24 = 8, so the end place is
        // chosen. At hour 15 the result is 13, so the start place is chosen.
        if((now - otherflip + 24) % 24 < 12)
            url="google.navigation:q=" + endvalue;
        else
            url="google.navigation:q=" + startvalue;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
        // Finishing removes this screen so that Back does not return to it.
        finish();
    }

}
