/*
 * Lets the user toggle two orientation options held as 0/1 static fields on SUM_tabl_vremen.
 * onCreate loads the checkboxes from those fields, and Save writes the checkbox states back and
 * calls applySettings. SetDefault writes fixed defaults, applies them and schedules a relaunch.
 * Two flags record whether a checkbox was touched and whether Save ran, so leaving the screen
 * warns about unsaved changes.
 */
package ru.drarolix.table2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

public class Settings extends Activity {

// Главный экран
CheckBox mainScreenOrient;
// Тренер
CheckBox trainerOrient;
// Все по умоляанию
Button setDefaultButton;
/**
 * settingsChanged is set by click_checks and never reset here; settingsSaved is reset in each
 * onCreate and set by Save.
 */
boolean settingsSaved=false,settingsChanged=false;

public void BackFromSocrasch(View view){
    // Warns only when a checkbox was clicked and Save was not pressed afterwards; the screen
    // closes either way.
    if ((settingsChanged) && !settingsSaved)Toast.makeText(getApplicationContext(), "Settings were not saved…"  , Toast.LENGTH_LONG).show();
    finish();
}
public void Save(View view){
    if (trainerOrient.isChecked()) 
		SUM_tabl_vremen.trainerOrientSetting=1;
	    else    
		SUM_tabl_vremen.trainerOrientSetting=0;

    if (mainScreenOrient.isChecked()) 
		SUM_tabl_vremen.mainOrientSetting =1;
	    else
		SUM_tabl_vremen.mainOrientSetting=0;
    settingsSaved=true;
    Toast.makeText(getApplicationContext(), "Settings were saved… Restart the App…"  , Toast.LENGTH_LONG).show();                           
    // The static fields are set first, so applySettings runs with the new values in place.
    SUM_tabl_vremen.applySettings();
}

/**
 * Defaults are trainer orientation off (0) and main screen orientation on (1). Unlike Save, this
 * relaunches the app itself instead of asking the user to restart.
 */
public void SetDefault (View view){
    trainerOrient.setChecked (false);		SUM_tabl_vremen.trainerOrientSetting=0;
    mainScreenOrient.setChecked(true);		SUM_tabl_vremen.mainOrientSetting=1;
    SUM_tabl_vremen.applySettings();
  restartApp();
}

public void restartApp() {
    Toast.makeText(getApplicationContext(), "One moment…"  , Toast.LENGTH_LONG).show();
    Toast.makeText(getApplicationContext(), "One moment…"  , Toast.LENGTH_LONG).show();
    Toast.makeText(getApplicationContext(), "One moment…"  , Toast.LENGTH_LONG).show();
    PendingIntent mPendingIntent = PendingIntent.getActivity(this, 123456,
				new Intent(this, SUM_tabl_vremen.class), PendingIntent.FLAG_CANCEL_CURRENT);
    AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
    // An RTC alarm 100 ms ahead fires the PendingIntent that opens SUM_tabl_vremen.
    // FLAG_CANCEL_CURRENT replaces any earlier intent under request code 123456, and finish closes
    // this screen in the meantime.
    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100L, mPendingIntent);
    finish();
}

public void click_checks(View view){
settingsChanged=true;
}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
setContentView(R.layout.settings);
settingsSaved=false;    

// A main-screen setting of 1 also locks this screen to portrait; otherwise the orientation is left
// to the system.
if (SUM_tabl_vremen.mainOrientSetting==1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

ActionBar actionBar = getActionBar();
actionBar.setTitle(R.string.stSettings);
actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
actionBar.show();

mainScreenOrient = (CheckBox) findViewById(R.id.cb_orientMainScreen);
trainerOrient = (CheckBox) findViewById(R.id.cb_orientTrainer);

setDefaultButton =(Button) findViewById(R.id.b_SetDefault);

mainScreenOrient.setText(Html.fromHtml(mainScreenOrient.getText().toString()));
trainerOrient.setText(Html.fromHtml(trainerOrient.getText().toString()));
setDefaultButton.setText(Html.fromHtml(setDefaultButton.getText().toString()));

if (SUM_tabl_vremen.mainOrientSetting==1) mainScreenOrient.setChecked(true); else mainScreenOrient.setChecked(false);
if (SUM_tabl_vremen.trainerOrientSetting==1) trainerOrient.setChecked(true); else trainerOrient.setChecked(false);
}
}
