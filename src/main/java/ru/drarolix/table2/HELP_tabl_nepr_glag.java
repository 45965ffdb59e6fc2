/*
 * Shows a table of verb forms where each row is a checkbox followed by six buttons, built in
 * onCreate from the string arrays chosen by SUM_tabl_vremen.verbHundred. A click on a cell swaps
 * it between a blank and its form text, a long click speaks the row's forms, and the six column
 * handlers show or hide a whole column. The checked rows are counted in checkedCount and written
 * by buildSelection as a space-separated list of checkbox ids. That list is saved to preferences,
 * restored with applySelection, sent to Nepr_glag_show, and stepped through on a Timer by
 * ShowMarked. State shared with other screens lives in SUM_tabl_vremen: column flags, the sound
 * flag and the selected-forms arrays filled by buildSelection.
 */
package ru.drarolix.table2;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class HELP_tabl_nepr_glag extends AppCompatActivity {
    /**
     * verbCount is the length of form1Texts, set in onCreate. rowIndex is the row counter in
     * onCreate, and the cell listeners read it when they are created. checkedId holds the last
     * value returned by getCheckedRowId in Show2.
     */
    int verbCount, rowIndex, columnIndex, checkedId;
    /**
     * Parallel arrays indexed by row minus one, so row 1 is at index 0; primTexts feeds the sixth
     * column.
     */
    String[] form1Texts, form2Texts, form3Texts, form4Texts, form5Texts, primTexts;
    /**
     * Tokens of the selection returned to onActivityResult.
     */
    String[] selectedIds;
    GridLayout gridTable;
    CheckBox filterCheckBox, soundCheckBox;
    Button scrollTopButton;
    ScrollView scrollView;
    TextView showTextView;
    String buttonShowText;
    SharedPreferences prefs;
    TenseFormatter textHelper = new TenseFormatter();
    /**
     * A true flag means the next press of that column's header shows the forms. Column 1 starts
     * false because onCreate builds it with form text, while columns 2 to 6 start as blanks.
     */
    Boolean column1Toggled = false, column2Toggled = true, column3Toggled = true, column4Toggled = true, column5Toggled = true, column6Toggled = true;
    /**
     * Space-only texts that trim to length 0, so a cell's click handler treats them as hidden
     * (trimmed length of at most 1) and reveals the form.
     */
    String blank1Text = "             ", blank2Text = "              ", blank3Text= "              ", blank4Text = "              ", blank5Text = "              ", blank6Text = "                       ";
    /**
     * tabletMode comes from R.integer.Tablet and is read by pickByScreen; cycleIndex is the next
     * position in markedIds, and cycleStep runs from 1 to 4 within one verb, then returns to 0.
     */
    int checkedCount = 0, tabletMode = 0, cycleIndex = 0, cycleStep = 0;
    String displayHtml = "", currentForm1Text = "", currentForm2Text = "", currentForm3Text = "", cycleHeader = "";
    /**
     * Holds the checkbox ids of the marked rows in grid order; the first zero slot marks the end
     * of the list for the cycle in ShowMarked.
     */
    int[] markedIds = new int[108];
    int markedTotal = 0;
    /**
     * Index into markedIds of the verb on screen, kept because cycleIndex is already advanced at
     * step 1.
     */
    static int savedIndex;
    /**
     * Replaced with a new player on every onCreate.
     */
    public static SpeechPlayer soundPlayer;
    /**
     * Static, so a timer started by an earlier instance of this screen also makes ShowMarked
     * return until that timer's tick sets it to null.
     */
    static Timer cycleTimer;
    static boolean isCycling;

    private void savePendingState(String state) {
        // A blank or whitespace-only state is ignored, so a pending selection that is already
        // stored is not overwritten with nothing.
        if (state.trim().equals("")) {
            return;
        }
        prefs = getSharedPreferences("MyPrefPeredFinish", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // clear() empties the whole MyPrefPeredFinish file, so stPeredFinish is the only key left
        // after apply().
        editor.clear();
        editor.putString("stPeredFinish", state);
        editor.apply();
    }

    /**
     * There are two slots, one per verb set. Both are read before clear(), so the other set's slot
     * is written back unchanged. If verbHundred is neither 1 nor 2, both slots are written back as
     * they were.
     */
    private void saveToSlot(String state) {
        // A blank state returns before clear(), so neither slot is touched.
        if (state.trim().equals("")) {
            return;
        }
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        String slot1 = prefs.getString("st1sotnya", "");
        String slot2 = prefs.getString("st2sotnya", "");
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        if (SUM_tabl_vremen.verbHundred == 1) {
            slot1 = state;
        }
        if (SUM_tabl_vremen.verbHundred == 2) {
            slot2 = state;
        }
        editor.putString("st1sotnya", slot1);
        editor.putString("st2sotnya", slot2);
        editor.apply();
    }

    /**
     * The current selection is parked in the pending preferences, and restorePendingState checks
     * those rows again on the next onCreate.
     */
    public void Back2(View view) {
        // Hands orientation back to the sensor before the screen closes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        String selection = buildSelection();
        // With no checked rows, buildSelection returns an empty string, and the pending state from
        // an earlier visit is kept.
        if (!selection.equals("")) {
            savePendingState(selection);
        }
        finish();
    }

    /**
     * Works for any id in the table because i % 1000 keeps only the row number: cell 2031 and
     * checkbox 9031 both reduce to 31 and match. The blankNHtml methods give these rows an extra
     * line break.
     */
    public boolean isSpecialId(int i) {
        int[] specialIds = {1, 31, 49, 53, 54, 55, 65, 70, 81, 85, 96};
        int id = i % 1000;
        for (int k : specialIds) {
            if (id == k) {
                return true;
            }
        }
        return false;
    }

    /**
     * The result depends only on text. Each "[" starts a new line with gray text up to the
     * matching "]", so "a [b]" becomes "a", a break, then "[b]" in gray.
     */
    public Spanned formatHint(String text, int i) {
        return Html.fromHtml(text
                .replace("[", "<br><font color='gray'>[")
                .replace("]", "]</font>"));
    }

    /**
     * Reads the selection that Back2 parks in MyPrefPeredFinish. Nothing happens when it is
     * missing. The stored value is not removed after it is read.
     */
    public void restorePendingState() {
        prefs = getSharedPreferences("MyPrefPeredFinish", MODE_PRIVATE);
        String state = prefs.getString("stPeredFinish", "");
        if (state.equals("")) {
            return;
        }
        applySelection(state);
    }

    /**
     * Any verbHundred other than 1 reads slot st2sotnya. An empty slot leaves the checkboxes as
     * they are.
     */
    public void GetFromPref(View view) {
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        String slot1 = prefs.getString("st1sotnya", "");
        String slot2 = prefs.getString("st2sotnya", "");
        String state = SUM_tabl_vremen.verbHundred == 1 ? slot1 : slot2;
        if (state.equals("")) {
            return;
        }
        applySelection(state);
    }

    /**
     * tabletMode 720 wins first, then 600, and any other value gives the default. onCreate's
     * pickByScreen(11, 14, 17) yields a text size of 14 when tabletMode is 600.
     */
    int pickByScreen(int defaultValue, int sw600Value, int sw720Value) {
        if (tabletMode == 720) {
            return sw720Value;
        }
        if (tabletMode == 600) {
            return sw600Value;
        }
        return defaultValue;
    }

    /**
     * Ids are split on single spaces. The first token that fails to parse ends the whole restore,
     * so later ids stay unchecked. Ids that match no row checkbox are skipped. setChecked fires no
     * click listener, so checkedCount is raised here by hand, and an id listed twice is counted
     * twice.
     */
    public void applySelection(String state) {
        checkedCount = 0;
        String[] ids = state.trim().split(" ");
        // Looked up again so the method does not depend on onCreate having already stored the
        // grid.
        gridTable = findViewById(R.id.GridLayout_t);
        for (String idText : ids) {
            int id;
            try {
                id = Integer.parseInt(idText);
            } catch (Exception e) {
                return;
            }
            // Each id scans every grid row, and only a LinearLayout whose first child is a
            // CheckBox with that id is checked.
            for (int i = 0; i < gridTable.getChildCount(); i++) {
                View child = gridTable.getChildAt(i);
                if (child instanceof LinearLayout) {
                    View firstChild = ((LinearLayout) child).getChildAt(0);
                    if ((firstChild instanceof CheckBox) && firstChild.getId() == id) {
                        ((CheckBox) firstChild).setChecked(true);
                        checkedCount++;
                    }
                }
            }
            // The counter and the sound checkbox are refreshed once per id. The sound box follows
            // the stored soundOn flag, "1" meaning checked.
            updateCounter();
            if (SUM_tabl_vremen.soundOn.equals("1")) {
                soundCheckBox.setChecked(true);
            } else {
                soundCheckBox.setChecked(false);
            }
        }
    }

    void showHtml(String html) {
        // tvShow is the same view as showTextView, which ShowMarked makes visible.
        TextView textView = findViewById(R.id.tvShow);
        textView.setText(Html.fromHtml(html));
    }

    void updateCounter() {
        TextView textView = findViewById(R.id.tvNazv0_t);
        // Two lines are shown: the checked count above the total. With 3 checked out of 100 rows
        // the view reads 3, then 100.
        textView.setText(Html.fromHtml(checkedCount + "<br>" + verbCount + "&nbsp;"));
        textView.setPadding(2, 0, 0, 0);
        textView.setTextSize(12);
    }

    void speakForm(String text, int delay) {
        // Does nothing while the sound box is unchecked. Otherwise the text goes through
        // TenseFormatter.stripComment and then to speakQueued with the given delay, unlike
        // speakPhrase, which calls speakFlush.
        if (soundCheckBox.isChecked()) {
            text = TenseFormatter.stripComment(text);
            HELP_tabl_nepr_glag.soundPlayer.speakQueued(text, delay);
        }
    }

    public Spanned blank1Html(int id) {
        // For a special row such as id 1031, the blank gets a trailing break and so spans two
        // lines, like a form with a bracketed hint.
        if (isSpecialId(id)) {
            return Html.fromHtml(blank1Text + "<br />");
        }
        return Html.fromHtml(blank1Text);
    }

    public Spanned blank2Html(int id) {
        // Same rule as blank1Html, using the second column's blank text.
        if (isSpecialId(id)) {
            return Html.fromHtml(blank2Text + "<br />");
        }
        return Html.fromHtml(blank2Text);
    }

    public Spanned blank3Html(int id) {
        // Same rule as blank1Html, using the third column's blank text.
        if (isSpecialId(id)) {
            return Html.fromHtml(blank3Text + "<br />");
        }
        return Html.fromHtml(blank3Text);
    }

    public Spanned blank4Html(int id) {
        // Same rule as blank1Html, using the fourth column's blank text.
        if (isSpecialId(id)) {
            return Html.fromHtml(blank4Text + "<br />");
        }
        return Html.fromHtml(blank4Text);
    }

    void showRateDialog(String message) {
        // Both cancel paths are disabled, so the dialog closes only through one of its two
        // buttons.
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog)).create();
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.google2);
        dialog.setTitle("Google Play");
        dialog.setMessage(Html.fromHtml(message));
        dialog.setIcon(R.drawable.google);
        dialog.setView(imageView, 0, 0, 0, 40);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The positive button dismisses the dialog, opens the store listing and then closes this
        // screen.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int id) {
                dialog.dismiss();
                getPackageName();
                try {
                    // The market scheme is tried first; ActivityNotFoundException means nothing
                    // handles it, and the same listing is then opened as a web page.
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.drarolix.irregular_verbs")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ru.drarolix.irregular_verbs")));
                }
                finish();
            }
        });

        // The negative button only dismisses the dialog and leaves the screen open.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Another time", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int id) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void Show2(View view) {
        Intent intent = new Intent(this, Nepr_glag_show.class);
        String ids = "";
        // getCheckedRowId returns an id only for checked rows with ids up to 9999. Each id is
        // appended with a trailing space, for example "9003 9010 ".
        for (int i = 0; i < gridTable.getChildCount(); i++) {
            checkedId = this.getCheckedRowId(gridTable.getChildAt(i));
            if (checkedId > -1) {
                ids = ids + checkedId + " ";
            }
        }
        // With nothing checked, a centered toast is shown and no activity is started.
        if (ids.equals("")) {
            Toast toast = Toast.makeText(getApplicationContext(), "Mark the desired verbs please\n(Click the checkboxes)...", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        intent.putExtra("st_s_id_dly_peredachi_vo_vtor_act", ids);
        // Request code 0 is the one that onActivityResult accepts.
        startActivityForResult(intent, 0);
    }

    public void ShowMarked(View view) {
        // A non-null timer means a cycle is running or its last tick has not yet cancelled it, so
        // a second press is ignored.
        if (cycleTimer != null) {
            return;
        }
        if (checkedCount == 0) {
            Toast toast = Toast.makeText(getApplicationContext(), "Mark the desired verbs please\n(Click the checkboxes)...", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        showTextView.setVisibility(View.VISIBLE);
        // markedIds is zeroed so ids from an earlier run cannot extend the new list past its zero
        // terminator.
        markedTotal = 0;
        for (int i = 0; i < markedIds.length; i++) {
            markedIds[i] = 0;
        }
        // The first pass only counts checked checkboxes with ids 9000 to 9499. The second pass
        // fills markedIds in grid order.
        for (int i = 0; i < gridTable.getChildCount(); i++) {
            View child = gridTable.getChildAt(i);
            if (child instanceof LinearLayout) {
                View firstChild = ((LinearLayout) child).getChildAt(0);
                if ((firstChild instanceof CheckBox) && ((CheckBox) firstChild).isChecked()) {
                    int id = firstChild.getId();
                    if (id >= 9000 && id < 9500) {
                        markedTotal++;
                    }
                }
            }
        }
        // If none of the checked boxes is in range, the method returns with tvShow already visible
        // and no timer started.
        if (markedTotal == 0) {
            return;
        }
        int markedIndex = 0;
        for (int i = 0; i < gridTable.getChildCount(); i++) {
            View child = gridTable.getChildAt(i);
            if (child instanceof LinearLayout) {
                View firstChild = ((LinearLayout) child).getChildAt(0);
                if ((firstChild instanceof CheckBox) && ((CheckBox) firstChild).isChecked()) {
                    int id = firstChild.getId();
                    if (id >= 9000 && id < 9500) {
                        markedIds[markedIndex] = id;
                        markedIndex++;
                    }
                }
            }
        }
        displayHtml = "";
        cycleIndex = 0;
        cycleStep = 0;
        isCycling = true;
        speakPhrase(" ", 0);
        // The early return above means the timer is always null here, so a fresh Timer is created
        // for every run.
        if (cycleTimer == null) {
            cycleTimer = new Timer();
        }
        long delay = 0L;
        // Every 2 seconds reveal the next form of the current verb; after the fourth step move on to the next marked verb
        cycleTimer.schedule(new TimerTask() {
            public void run() {
                // The Thread object is never started. runOnUiThread just calls its run(), which
                // executes the inner Runnable on the UI thread, where the views may be changed.
                runOnUiThread(new Thread(new Runnable() {
                    public void run() {
                        // After StopShow or onDestroy clears the flag, the next tick cancels the
                        // timer and sets it to null, which lets ShowMarked start again.
                        if (!isCycling) {
                            cycleTimer.cancel();
                            cycleTimer = null;
                            return;
                        }
                        if (isCycling) {
                            cycleStep++;
                            if (cycleStep == 1) {
                                // The header counts verbs from 1: the second of five marked verbs
                                // shows "2/5".
                                cycleHeader = "<small><font color='gray'>" + (cycleIndex + 1) + "/" + markedTotal + "</font></small>";
                            }
                            if (cycleStep == 1) {
                                // savedIndex keeps this verb's slot for steps 2 to 4 because
                                // cycleIndex moves on now. The id minus 9001 is the array index,
                                // so checkbox 9003 reads form1Texts[2].
                                savedIndex = cycleIndex;
                                cycleIndex++;
                                currentForm1Text = form1Texts[markedIds[savedIndex] - 9001].replace("-\n", "");
                                // Each step adds one form and drops one padding line, so every
                                // step shows five lines: the header, the forms so far, and the
                                // padding.
                                displayHtml = (cycleHeader + "<br />" + currentForm1Text + "<br />&nbsp;<br />&nbsp;<br />&nbsp;");
                                speakForm(currentForm1Text, 500);
                            }
                            if (cycleStep == 2) {
                                currentForm2Text = form2Texts[markedIds[savedIndex] - 9001].replace("-\n", "");
                                displayHtml = (cycleHeader + "<br />" + currentForm1Text + "<br />" + currentForm2Text + "<br />&nbsp;<br />&nbsp;");
                                speakForm(currentForm2Text, 500);
                            }
                            if (cycleStep == 3) {
                                currentForm3Text = form3Texts[markedIds[savedIndex] - 9001].replace("-\n", "");
                                displayHtml = (cycleHeader + "<br />" + currentForm1Text + "<br />" + currentForm2Text + "<br />" + currentForm3Text + "<br />&nbsp;");
                                speakForm(currentForm3Text, 500);
                            }
                            if (cycleStep == 4) {
                                displayHtml = (cycleHeader + "<br />" + currentForm1Text + "<br />" + currentForm2Text + "<br />" + currentForm3Text + "<br />" + primTexts[markedIds[savedIndex] - 9001].replace("\n", ""));
                                // A reset to 0 makes the next tick start the next verb at step 1.
                                cycleStep = 0;
                            }
                            showHtml(displayHtml);
                            // The cycle ends after 100 verbs or when the next slot is zero. With
                            // two marked verbs, cycleIndex is 2 after the second verb's step 4 and
                            // markedIds[2] is 0, so the flag is cleared and the following tick
                            // cancels the timer.
                            if (cycleStep == 0 && cycleIndex > 99) {
                                isCycling = false;
                                return;
                            } else if (cycleStep == 0 && markedIds[cycleIndex] == 0) {
                                isCycling = false;
                                return;
                            }
                            return;
                        }
                    }
                }));
            }
        }, delay, 2000L);
    }

    /**
     * Saves the current selection into the slot of the active verb set; with nothing checked, the
     * stored slot is left alone.
     */
    public void SohrNeprGlag(View view) {
        String selection = buildSelection();
        if (selection.equals("")) {
            return;
        }
        saveToSlot(selection);
    }

    /**
     * Behaves exactly like SohrNeprGlag.
     */
    public void SohrNeprGlagPeredVyhodom(View view) {
        String selection = buildSelection();
        if (selection.equals("")) {
            return;
        }
        saveToSlot(selection);
    }

    public void StopShow(View view) {
        // The running timer notices the cleared flag on its next tick.
        showTextView.setVisibility(View.GONE);
        // Until the next tick sets cycleTimer to null, ShowMarked returns at once, so pressing it
        // again within about two seconds does nothing.
        isCycling = false;
    }

    public Spanned blank5Html(int id) {
        if (isSpecialId(id)) {
            return Html.fromHtml(blank5Text + "<br />");
        }
        return Html.fromHtml(blank5Text);
    }

    public Spanned blank6Html(int id) {
        if (isSpecialId(id)) {
            return Html.fromHtml(blank6Text + "<br />");
        }
        return Html.fromHtml(blank6Text);
    }

    void speakPhrase(String text, int delay) {
        // Same gate as speakForm, but the text is passed to speakFlush instead of speakQueued.
        if (soundCheckBox.isChecked()) {
            text = TenseFormatter.stripComment(text);
            HELP_tabl_nepr_glag.soundPlayer.speakFlush(text, delay);
        }
    }

    /**
     * Returns the checkbox id of a checked row, or -1 for unchecked rows, views that are not rows,
     * and ids above 9999.
     */
    int getCheckedRowId(View view) {
        if (view instanceof LinearLayout) {
            View firstChild = ((LinearLayout) view).getChildAt(0);
            if ((firstChild instanceof CheckBox) && ((CheckBox) firstChild).isChecked()) {
                int id = firstChild.getId();
                if (id > 9999) {
                    return -1;
                }
                return id;
            }
        }
        return -1;
    }

    void playSoundAt(int delay) {
        // Calls pause on the player only while sound is enabled; the long-click handler uses it
        // after the five forms.
        if (soundCheckBox.isChecked()) {
            HELP_tabl_nepr_glag.soundPlayer.pause(delay);
        }
    }

    /**
     * Any column value other than 2 to 6 behaves as column 1. Column N uses the cell ids N*1000+1
     * to N*1000+verbCount. Each cell is found through getIdentifier on its numeric name, and row r
     * reads index r-1 of that column's array.
     */
    public void showFormColumn(int column) {
        Button header = findViewById(R.id.B1_t);
        int startId = 1001;
        if (column == 2) {
            startId = 2001;
            header = findViewById(R.id.B2_t);
        }
        if (column == 3) {
            startId = 3001;
            header = findViewById(R.id.B3_t);
        }
        if (column == 4) {
            startId = 4001;
            header = findViewById(R.id.B4_t);
        }
        if (column == 5) {
            startId = 5001;
            header = findViewById(R.id.B5_t);
        }
        if (column == 6) {
            startId = 6001;
            header = findViewById(R.id.B6_t);
        }
        // Every column header receives the stB1_t label, whichever column is shown.
        header.setText(Html.fromHtml(getResources().getString(R.string.stB1_t)));
        for (int i = startId; i < verbCount + startId; i++) {
            int resId = getResources().getIdentifier("" + i, "id", getPackageName());
            Button cell = findViewById(resId);
            if (column == 1) {
                cell.setText(formatHint(form1Texts[i - startId], i - startId + 1));
            }
            if (column == 2) {
                cell.setText(formatHint(form2Texts[i - startId], i - startId + 1));
            }
            if (column == 3) {
                cell.setText(formatHint(form3Texts[i - startId], i - startId + 1));
            }
            if (column == 4) {
                cell.setText(formatHint(form4Texts[i - startId], i - startId + 1));
            }
            if (column == 5) {
                cell.setText(formatHint(form5Texts[i - startId], i - startId + 1));
            }
            if (column == 6) {
                cell.setText(formatHint(primTexts[i - startId], i - startId + 1));
            }
        }
    }

    /**
     * Mirrors showFormColumn but writes the blank texts. The header gets the stB2_t label, and any
     * column value outside 2 to 6 falls back to column 1.
     */
    public void showBlankColumn(int column) {
        Button header = findViewById(R.id.B1_t);
        int startId = 1001;
        int labelId = R.string.stB2_t;
        if (column == 1) {
            header = findViewById(R.id.B1_t);
        }
        if (column == 2) {
            startId = 2001;
            labelId = R.string.stB2_t;
            header = findViewById(R.id.B2_t);
        }
        if (column == 3) {
            startId = 3001;
            labelId = R.string.stB2_t;
            header = findViewById(R.id.B3_t);
        }
        if (column == 4) {
            startId = 4001;
            labelId = R.string.stB2_t;
            header = findViewById(R.id.B4_t);
        }
        if (column == 5) {
            startId = 5001;
            labelId = R.string.stB2_t;
            header = findViewById(R.id.B5_t);
        }
        if (column == 6) {
            startId = 6001;
            labelId = R.string.stB2_t;
            header = findViewById(R.id.B6_t);
        }
        header.setText(Html.fromHtml(getResources().getString(labelId)));
        // Each blankNHtml call gets the full cell id, and isSpecialId reduces it to the row
        // number.
        for (int i = startId; i < verbCount + startId; i++) {
            int resId = getResources().getIdentifier("" + i, "id", getPackageName());
            Button cell = findViewById(resId);
            if (column == 1) {
                cell.setText(blank1Html(i));
            }
            if (column == 2) {
                cell.setText(blank2Html(i));
            }
            if (column == 3) {
                cell.setText(blank3Html(i));
            }
            if (column == 4) {
                cell.setText(blank4Html(i));
            }
            if (column == 5) {
                cell.setText(blank5Html(i));
            }
            if (column == 6) {
                cell.setText(blank6Html(i));
            }
        }
    }

    /**
     * Every grid child is cast to LinearLayout, so the grid must contain only row layouts here.
     * Only checkboxes with ids 9000 to 9499 are unchecked.
     */
    void uncheckAll() {
        for (int i = 0; i < gridTable.getChildCount(); i++) {
            View child = ((LinearLayout) gridTable.getChildAt(i)).getChildAt(0);
            int id = child.getId();
            if ((child instanceof CheckBox) && id >= 9000 && id < 9500) {
                ((CheckBox) child).setChecked(false);
            }
        }
        updateCounter();
    }

    /**
     * With checkedCount 0, this returns an empty string and leaves the SUM_tabl_vremen arrays
     * untouched. Otherwise it clears them and fills them in grid order. It returns the ids with
     * trailing spaces, for example "9002 9015 ", and a toast shows how many rows were taken.
     */
    public String buildSelection() {
        if (checkedCount == 0) {
            return "";
        }
        SUM_tabl_vremen.clearSelectedForms();
        String selection = "";
        int targetIndex = 0;
        for (int i = 0; i < gridTable.getChildCount(); i++) {
            View child = gridTable.getChildAt(i);
            if (child instanceof LinearLayout) {
                View firstChild = ((LinearLayout) child).getChildAt(0);
                if (firstChild instanceof CheckBox) {
                    int id = firstChild.getId();
                    if (((CheckBox) firstChild).isChecked() && id <= 9999) {
                        selection = selection + id + " ";
                        // targetIndex is the position in the selection, while id - 9001 is the
                        // row's index in the form arrays. For checkbox 9015 that index is 14.
                        SUM_tabl_vremen.selectedForms1[targetIndex] = TenseFormatter.stripBracketSuffix(form1Texts[id - 9001]);
                        SUM_tabl_vremen.selectedForms2[targetIndex] = TenseFormatter.stripBracketSuffix(form2Texts[id - 9001]);
                        SUM_tabl_vremen.selectedForms3[targetIndex] = TenseFormatter.stripBracketSuffix(form3Texts[id - 9001]);
                        SUM_tabl_vremen.selectedForms4[targetIndex] = TenseFormatter.stripBracketSuffix(form4Texts[id - 9001]);
                        SUM_tabl_vremen.selectedForms5[targetIndex] = TenseFormatter.stripBracketSuffix(form5Texts[id - 9001]);
                        // Marks verbs among the first ten rows
                        if (id - 9001 < 10) {
                            SUM_tabl_vremen.selectedFirstTen[targetIndex] = true;
                        } else {
                            SUM_tabl_vremen.selectedFirstTen[targetIndex] = false;
                        }
                        targetIndex++;
                    }
                }
            }
        }
        Toast.makeText(getBaseContext(), targetIndex + " from " + verbCount, Toast.LENGTH_LONG).show();
        return selection;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the request with code 0 sent by Show2 is handled.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // The selection is read from the extra stored under an empty key.
            String selection = data.getStringExtra("");
            selectedIds = selection.trim().split(" ");
            checkedCount = 0;
            // Only boxes that are currently checked and in the range 9000 to 9499 are visited.
            // Each one is unchecked and checked again only if its id is in the returned list, so a
            // result can narrow the selection but never add rows.
            for (int i = 0; i < gridTable.getChildCount(); i++) {
                View child = gridTable.getChildAt(i);
                if (child instanceof LinearLayout) {
                    View firstChild = ((LinearLayout) child).getChildAt(0);
                    if (firstChild instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) firstChild;
                        if (checkBox.isChecked()) {
                            int id = firstChild.getId();
                            if (id >= 9000 && id < 9500) {
                                checkBox.setChecked(false);
                                for (String idText : selectedIds) {
                                    // An empty returned string splits into one empty token, which
                                    // unchecks every row in range and ends the method.
                                    if (idText.equals("")) {
                                        uncheckAll();
                                        return;
                                    }
                                    // parseInt throws NumberFormatException on a token that is not
                                    // a number, and nothing here catches it.
                                    if (id == Integer.parseInt(idText)) {
                                        checkBox.setChecked(true);
                                        checkedCount++;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            updateCounter();
        }
    }

    /** Leaving the screen stops the cycle as StopShow does, on the timer's next tick. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCycling = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 on, requireNonNull throws if the theme provides no support action bar.
        if (Build.VERSION.SDK_INT >= 19) {
            Objects.requireNonNull(getSupportActionBar()).hide();
        }
        setContentView(R.layout.help_tabl_nepr_glag);
        // The static player is replaced and initialised with this activity on every creation.
        soundPlayer = new SpeechPlayer();
        HELP_tabl_nepr_glag.soundPlayer.init(this);
        showTextView = findViewById(R.id.tvShow);
        showTextView.setVisibility(View.GONE);
        // The integer read here decides text sizes through pickByScreen, with 600 and 720 as the
        // recognised values.
        tabletMode = getResources().getInteger(R.integer.Tablet);
        // Unlicensed copies are closed with a probability of about one third
        if (!SUM_tabl_vremen.licensed) {
            // randomValue runs from 0 to 99, so 34 of the 100 outcomes reach finish(); a Toast
            // duration of 1 equals LENGTH_LONG.
            int randomValue = (int) (100 * Math.random());
            if (randomValue <= 33) {
                Toast.makeText(getApplicationContext(), "It isn't licensed... LICENSED=" + SUM_tabl_vremen.licensed, 1).show();
                finish();
            }
        }
        soundCheckBox = findViewById(R.id.cbSoundOnOff);
        scrollTopButton = findViewById(R.id.scrollToTop);
        scrollTopButton.setText(Html.fromHtml(scrollTopButton.getText().toString()));
        scrollView = findViewById(R.id.Scroll);
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, 0);
            }
        });
        TextView showButtonView = findViewById(R.id.buttonShow2);
        // The button's layout text is converted by TenseFormatter.convertMarkersToHtml and then
        // rendered as HTML.
        buttonShowText = TenseFormatter.convertMarkersToHtml(showButtonView.getText().toString());
        showButtonView.setText(Html.fromHtml(buttonShowText));
        // Field 1 is Calendar.YEAR and field 2 is Calendar.MONTH, which counts January as 0.
        int year = Calendar.getInstance().get(1);
        int month = Calendar.getInstance().get(2);
        if (year >= 2023 && month > 2) {
            showRateDialog(getString(R.string.st_Update));
        }
        // A verbHundred of 1 loads the _1 arrays, and any other value loads the _2 arrays. All six
        // arrays must have the same length, because onCreate and the listeners index them by row.
        if (SUM_tabl_vremen.verbHundred == 1) {
            form1Texts = getResources().getStringArray(R.array.arr_forma1_1);
            form2Texts = getResources().getStringArray(R.array.arr_forma2_1);
            form3Texts = getResources().getStringArray(R.array.arr_forma3_1);
            form4Texts = getResources().getStringArray(R.array.arr_forma4_1);
            form5Texts = getResources().getStringArray(R.array.arr_forma5_1);
            primTexts = getResources().getStringArray(R.array.arr_prim_1);
        } else {
            form1Texts = getResources().getStringArray(R.array.arr_forma1_2);
            form2Texts = getResources().getStringArray(R.array.arr_forma2_2);
            form3Texts = getResources().getStringArray(R.array.arr_forma3_2);
            form4Texts = getResources().getStringArray(R.array.arr_forma4_2);
            form5Texts = getResources().getStringArray(R.array.arr_forma5_2);
            primTexts = getResources().getStringArray(R.array.arr_prim_2);
        }
        verbCount = form1Texts.length;
        TextView headerView = findViewById(R.id.tvZagolovok1_t);
        // Label texts in the layout hold HTML markup, which is rendered here so the tags take
        // effect.
        headerView.setText(Html.fromHtml(headerView.getText().toString()));
        updateCounter();
        TextView nameView = findViewById(R.id.tvNazv1_t);
        nameView.setText(Html.fromHtml(nameView.getText().toString()));
        TextView nameView2 = findViewById(R.id.tvNazv2_t);
        nameView2.setText(Html.fromHtml(nameView2.getText().toString()));
        TextView nameView3 = findViewById(R.id.tvNazv3_t);
        nameView3.setText(Html.fromHtml(nameView3.getText().toString()));
        TextView nameView4 = findViewById(R.id.tvNazv4_t);
        nameView4.setText(Html.fromHtml(nameView4.getText().toString()));
        TextView nameView5 = findViewById(R.id.tvNazv5_t);
        nameView5.setText(Html.fromHtml(nameView5.getText().toString()));
        TextView nameView6 = findViewById(R.id.tvNazv6_t);
        nameView6.setText(Html.fromHtml(nameView6.getText().toString()));
        CheckBox checkBox = findViewById(R.id.cb01_t);
        checkBox.setText(Html.fromHtml(checkBox.getText().toString()));
        checkBox = findViewById(R.id.cbOtkrZakrPoTri);
        checkBox.setText(Html.fromHtml(checkBox.getText().toString()));
        checkBox = findViewById(R.id.cbSoundOnOff);
        checkBox.setText(Html.fromHtml(checkBox.getText().toString()));
        checkBox = findViewById(R.id.CB1_t);
        checkBox.setText(Html.fromHtml(checkBox.getText().toString()));
        Button button = findViewById(R.id.B1_t);
        button.setText(Html.fromHtml(button.getText().toString()));
        button = findViewById(R.id.B2_t);
        button.setText(Html.fromHtml(button.getText().toString()));
        button = findViewById(R.id.B3_t);
        button.setText(Html.fromHtml(button.getText().toString()));
        button = findViewById(R.id.B4_t);
        button.setText(Html.fromHtml(button.getText().toString()));
        button = findViewById(R.id.B5_t);
        button.setText(Html.fromHtml(button.getText().toString()));
        button = findViewById(R.id.B6_t);
        button.setText(Html.fromHtml(button.getText().toString()));
        gridTable = findViewById(R.id.GridLayout_t);
        // Width 0 with height MATCH_PARENT splits each row by weight. 56 + 5*100 + 165 = 721,
        // so the checkbox gets about 7.8% of the width.
        LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 56.0f);
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 100.0f);
        LinearLayout.LayoutParams lastColumnParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 165.0f);
        // rowIndex is a field, not a local, so the anonymous listeners created for a row can read
        // it while they are being built.
        rowIndex = 1;
        int cellCount = 0;
        // Cell ids: column N of row R gets N * 1000 + R, the row checkbox gets 9000 + R
        int button1Base = 1000;
        int button2Base = 2000;
        int button3Base = 3000;
        int button4Base = 4000;
        int button5Base = 5000;
        int button6Base = 6000;
        int button1Id = button1Base;
        int button2Id = button2Base;
        int button3Id = button3Base;
        int button4Id = button4Base;
        int button5Id = button5Base;
        int button6Id = button6Base;
        // Each row needs a layout whose id is named "linearLayout" followed by the row number,
        // from 1 to the array length.
        while (rowIndex <= form1Texts.length) {
            int rowResId = getResources().getIdentifier("linearLayout" + rowIndex, "id", getPackageName());
            LinearLayout rowLayout = findViewById(rowResId);
            CheckBox rowCheck = new CheckBox(this);
            rowCheck.setId(rowIndex + 9000);
            // User clicks keep checkedCount in step with the boxes and set
            // SUM_tabl_vremen.selectionChanged.
            rowCheck.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        checkedCount++;
                    } else {
                        checkedCount--;
                    }
                    SUM_tabl_vremen.selectionChanged = true;
                    updateCounter();
                }
            });
            rowCheck.setLayoutParams(checkBoxParams);
            rowLayout.addView(rowCheck);
            int colIndex = 1;
            columnIndex = 1;
            while (colIndex <= 6) {
                Button cell = new Button(this);
                if (colIndex == 1) {
                    button1Id++;
                    cell.setId(button1Id);
                    // Column 1 starts with the form text and the other columns start blank,
                    // matching the initial column flags.
                    cell.setText(formatHint(form1Texts[rowIndex - 1], rowIndex));
                    columnParams.setMargins(2, 0, 0, 0);
                    cell.setLayoutParams(columnParams);
                }
                if (colIndex == 2) {
                    button2Id++;
                    cell.setId(button2Id);
                    cell.setText(blank2Html(button2Id));
                    columnParams.setMargins(-8, 0, 0, 0);
                    cell.setLayoutParams(columnParams);
                }
                if (colIndex == 3) {
                    button3Id++;
                    cell.setId(button3Id);
                    cell.setText(blank3Html(button3Id));
                    columnParams.setMargins(-8, 0, 0, 0);
                    cell.setLayoutParams(columnParams);
                }
                if (colIndex == 4) {
                    button4Id++;
                    cell.setId(button4Id);
                    cell.setText(blank4Html(button4Id));
                    columnParams.setMargins(-8, 0, 0, 0);
                    cell.setLayoutParams(columnParams);
                }
                if (colIndex == 5) {
                    button5Id++;
                    cell.setId(button5Id);
                    cell.setText(blank5Html(button5Id));
                    columnParams.setMargins(-8, 0, 0, 0);
                    cell.setLayoutParams(columnParams);
                }
                if (colIndex == 6) {
                    button6Id++;
                    cell.setId(button6Id);
                    cell.setText(blank6Html(button6Id));
                    lastColumnParams.setMargins(-8, 0, 0, 0);
                    cell.setLayoutParams(lastColumnParams);
                }
                cell.setPadding(3, 0, 3, 8);
                cell.setTextSize(pickByScreen(11, 14, 17));
                // A click toggles between the hidden blank and the verb form; with cbOtkrZakrPoTri checked the whole row is toggled
                cell.setOnClickListener(new View.OnClickListener() {
                    // The row and its forms are copied when the listener is created because
                    // rowIndex keeps changing in the loop.
                    int row = rowIndex;
                    String form1 = form1Texts[row - 1];
                    String form2 = form2Texts[row - 1];
                    String form3 = form3Texts[row - 1];
                    String form4 = form4Texts[row - 1];
                    String form5 = form5Texts[row - 1];
                    String prim = primTexts[row - 1];

                    public void onClick(View v) {
                        // The six cell ids of this row are rebuilt as base plus row; for row 7
                        // they are 1007, 2007 and so on up to 6007.
                        int rowResId = getResources().getIdentifier(button1Base + row + "", "id", getPackageName());
                        Button button1 = findViewById(rowResId);
                        rowResId = getResources().getIdentifier(button2Base + row + "", "id", getPackageName());
                        Button button2 = findViewById(rowResId);
                        rowResId = getResources().getIdentifier(button3Base + row + "", "id", getPackageName());
                        Button button3 = findViewById(rowResId);
                        rowResId = getResources().getIdentifier(button4Base + row + "", "id", getPackageName());
                        Button button4 = findViewById(rowResId);
                        rowResId = getResources().getIdentifier(button5Base + row + "", "id", getPackageName());
                        Button button5 = findViewById(rowResId);
                        rowResId = getResources().getIdentifier(button6Base + row + "", "id", getPackageName());
                        Button button6 = findViewById(rowResId);
                        CheckBox allColumnsCheck = findViewById(R.id.cbOtkrZakrPoTri);
                        int buttonId = v.getId();
                        Button clickedButton = findViewById(buttonId);
                        if (!allColumnsCheck.isChecked()) {
                            clickedButton.getText().toString();
                            String clickedTrimmed = clickedButton.getText().toString().trim();
                            // A trimmed length of at most 1 means the cell shows a blank, so the
                            // click reveals the form; any longer text is replaced by the blank.
                            if (clickedTrimmed.length() <= 1) {
                                if (buttonId >= button1Base && buttonId < button2Base) {
                                    clickedButton.setText(formatHint(form1, buttonId));
                                }
                                if (buttonId >= button2Base && buttonId < button3Base) {
                                    clickedButton.setText(formatHint(form2, buttonId));
                                }
                                if (buttonId >= button3Base && buttonId < button4Base) {
                                    clickedButton.setText(formatHint(form3, buttonId));
                                }
                                if (buttonId >= button4Base && buttonId < button5Base) {
                                    clickedButton.setText(formatHint(form4, buttonId));
                                }
                                if (buttonId >= button5Base && buttonId < button6Base) {
                                    clickedButton.setText(formatHint(form5, buttonId));
                                }
                                // Cells in columns 1 to 5 return here after their own setText, so
                                // only column 6 ids reach the prim text.
                                if (buttonId < button6Base || buttonId >= button6Base + 1000) {
                                    return;
                                }
                                clickedButton.setText(formatHint(prim, buttonId));
                            } else {
                                if (buttonId >= button1Base && buttonId < button2Base) {
                                    clickedButton.setText(blank1Html(buttonId));
                                }
                                if (buttonId >= button2Base && buttonId < button3Base) {
                                    clickedButton.setText(blank2Html(buttonId));
                                }
                                if (buttonId >= button3Base && buttonId < button4Base) {
                                    clickedButton.setText(blank3Html(buttonId));
                                }
                                if (buttonId >= button4Base && buttonId < button5Base) {
                                    clickedButton.setText(blank4Html(buttonId));
                                }
                                if (buttonId >= button5Base && buttonId < button6Base) {
                                    clickedButton.setText(blank5Html(buttonId));
                                }
                                if (buttonId < button6Base || buttonId >= button6Base + 1000) {
                                    return;
                                }
                                clickedButton.setText(blank6Html(buttonId));
                            }
                        } else {
                            // In row mode, a click in column 1 toggles only column 1. A click in
                            // any other column toggles columns 2 to 5 together, using the clicked
                            // cell's state. Column 6 is not touched in this mode.
                            if (buttonId >= button1Base && buttonId < button2Base) {
                                String clickedTrimmed = clickedButton.getText().toString().trim();
                                if (clickedTrimmed.length() <= 1) {
                                    button1.setText(formatHint(form1, buttonId));
                                } else {
                                    button1.setText(blank1Html(buttonId));
                                }
                            } else {
                                if (clickedButton.getText().toString().trim().length() <= 1) {
                                    button2.setText(formatHint(form2, buttonId));
                                    button3.setText(formatHint(form3, buttonId));
                                    button4.setText(formatHint(form4, buttonId));
                                    button5.setText(formatHint(form5, buttonId));
                                } else {
                                    button2.setText(blank2Html(buttonId));
                                    button3.setText(blank3Html(buttonId));
                                    button4.setText(blank4Html(buttonId));
                                    button5.setText(blank5Html(buttonId));
                                }
                            }
                        }
                    }
                });
                // The five forms are queued with 0 ms before the first and 500 before each of the
                // others, followed by a pause. Returning true consumes the long click, so no
                // ordinary click follows it.
                cell.setOnLongClickListener(new View.OnLongClickListener() {
                    String form1 = form1Texts[rowIndex - 1];
                    String form2 = form2Texts[rowIndex - 1];
                    String form3 = form3Texts[rowIndex - 1];
                    String form4 = form4Texts[rowIndex - 1];
                    String form5 = form5Texts[rowIndex - 1];

                    public boolean onLongClick(View v) {
                        speakForm(form1, 0);
                        speakForm(form2, 500);
                        speakForm(form3, 500);
                        speakForm(form4, 500);
                        speakForm(form5, 500);
                        playSoundAt(500);
                        return true;
                    }
                });
                // The screen closes itself from October 2023 on
                if (year >= 2023 && month > 8) {
                    finish();
                }
                // cellCount counts cells across all rows, so the first 60 cells (rows 1 to 10 at
                // six per row) are tinted green and the rest blue.
                cellCount++;
                if (cellCount < 61) {
                    cell.getBackground().setColorFilter(getResources().getColor(R.color.green4), PorterDuff.Mode.MULTIPLY);
                } else {
                    cell.getBackground().setColorFilter(getResources().getColor(R.color.blue5), PorterDuff.Mode.MULTIPLY);
                }
                rowLayout.addView(cell);
                colIndex++;
                columnIndex++;
            }
            if (Calendar.getInstance().get(1) >= 2023) {
                finish();
            }
            rowIndex++;
        }
        // Stores "1" or "0". clear() removes any other keys from settings.
        soundCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SUM_tabl_vremen.soundOn = ((CheckBox) v).isChecked() ? "1" : "0";
                SharedPreferences.Editor editor = SUM_tabl_vremen.settings.edit();
                editor.clear();
                editor.putString("cbSoundOnOff", SUM_tabl_vremen.soundOn);
                editor.apply();
            }
        });
        // Runs after every row exists, so the restored ids can find their checkboxes.
        restorePendingState();
        if (!SUM_tabl_vremen.column1Shown) { // column 1 starts shown: replay a hide
            pokazat_1_stolbec(null);
        }
        // Columns 2 to 6 start hidden, so a stored shown flag replays one show. Each call flips
        // the local toggle and writes the same flag back to SUM_tabl_vremen.
        if (SUM_tabl_vremen.column2Shown) {
            pokazat_2_stolbec(null);
        }
        if (SUM_tabl_vremen.column3Shown) {
            pokazat_3_stolbec(null);
        }
        if (SUM_tabl_vremen.column4Shown) {
            pokazat_4_stolbec(null);
        }
        if (SUM_tabl_vremen.column5Shown) {
            pokazat_5_stolbec(null);
        }
        if (SUM_tabl_vremen.column6Shown) {
            pokazat_6_stolbec(null);
        }
    }

    /**
     * With cb01_t checked, rows whose checkbox is unchecked are hidden, linearLayoutCh1 is shown
     * and a toast gives the count. With it unchecked, every grid child is made visible again.
     */
    public void otfiltrovat_otmechennye(View view) {
        filterCheckBox = findViewById(R.id.cb01_t);
        if (filterCheckBox.isChecked()) {
            for (int i = 0; i < gridTable.getChildCount(); i++) {
                View child = gridTable.getChildAt(i);
                if (child instanceof LinearLayout) {
                    View firstChild = ((LinearLayout) child).getChildAt(0);
                    if ((firstChild instanceof CheckBox) && !((CheckBox) firstChild).isChecked()) {
                        child.setVisibility(View.GONE);
                    }
                }
            }
            LinearLayout layout = findViewById(R.id.linearLayoutCh1);
            layout.setVisibility(View.VISIBLE);
            updateCounter();
            Toast.makeText(getBaseContext(), checkedCount + " from " + verbCount, Toast.LENGTH_LONG).show();
            return;
        }
        for (int i = 0; i < gridTable.getChildCount(); i++) {
            gridTable.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles column 1 between forms and blanks and records the result in
     * SUM_tabl_vremen.column1Shown. The view argument is not read, so onCreate passes null.
     */
    public void pokazat_1_stolbec(View view) {
        if (column1Toggled) {
            column1Toggled = false;
            showFormColumn(1);
            SUM_tabl_vremen.column1Shown = true;
            return;
        }
        column1Toggled = true;
        showBlankColumn(1);
        SUM_tabl_vremen.column1Shown = false;
    }

    /**
     * Same toggle as column 1 for column 2, whose flag starts true, so the first press shows the
     * forms.
     */
    public void pokazat_2_stolbec(View view) {
        if (column2Toggled) {
            column2Toggled = false;
            showFormColumn(2);
            SUM_tabl_vremen.column2Shown = true;
            return;
        }
        column2Toggled = true;
        showBlankColumn(2);
        SUM_tabl_vremen.column2Shown = false;
    }

    /**
     * Same toggle for column 3.
     */
    public void pokazat_3_stolbec(View view) {
        if (column3Toggled) {
            column3Toggled = false;
            showFormColumn(3);
            SUM_tabl_vremen.column3Shown = true;
            return;
        }
        column3Toggled = true;
        showBlankColumn(3);
        SUM_tabl_vremen.column3Shown = false;
    }

    /**
     * Same toggle for column 4.
     */
    public void pokazat_4_stolbec(View view) {
        if (column4Toggled) {
            column4Toggled = false;
            showFormColumn(4);
            SUM_tabl_vremen.column4Shown = true;
            return;
        }
        column4Toggled = true;
        showBlankColumn(4);
        SUM_tabl_vremen.column4Shown = false;
    }

    /**
     * Same toggle for column 5.
     */
    public void pokazat_5_stolbec(View view) {
        if (column5Toggled) {
            column5Toggled = false;
            showFormColumn(5);
            SUM_tabl_vremen.column5Shown = true;
            return;
        }
        column5Toggled = true;
        showBlankColumn(5);
        SUM_tabl_vremen.column5Shown = false;
    }

    /**
     * Same toggle for column 6, the primTexts column.
     */
    public void pokazat_6_stolbec(View view) {
        if (column6Toggled) {
            column6Toggled = false;
            showFormColumn(6);
            SUM_tabl_vremen.column6Shown = true;
            return;
        }
        column6Toggled = true;
        showBlankColumn(6);
        SUM_tabl_vremen.column6Shown = false;
    }

    /**
     * Applies the CB1_t state to the row checkboxes, starting from grid child 5, so the first five
     * children are never changed. With the filter on, only visible rows are affected. checkedCount
     * is rebuilt from zero: for example, all 100 rows checked without the filter gives 100, and
     * unchecking gives 0.
     */
    public void ust_galochki(View view) {
        SUM_tabl_vremen.selectionChanged = true;
        CheckBox filterBox = findViewById(R.id.cb01_t);
        CheckBox selectAllBox = findViewById(R.id.CB1_t);
        if (filterBox.isChecked()) {
            boolean checked = selectAllBox.isChecked();
            checkedCount = 0;
            if (checked) {
                for (int i = 5; i < gridTable.getChildCount(); i++) {
                    View child = gridTable.getChildAt(i);
                    if (child instanceof LinearLayout) {
                        View firstChild = ((LinearLayout) child).getChildAt(0);
                        // With the filter on, a row is checked and counted only if the row itself
                        // is visible.
                        if ((firstChild instanceof CheckBox) && child.getVisibility() == View.VISIBLE) {
                            ((CheckBox) firstChild).setChecked(true);
                            checkedCount++;
                        }
                    }
                }
                updateCounter();
                return;
            }
            for (int i = 5; i < gridTable.getChildCount(); i++) {
                View child = gridTable.getChildAt(i);
                if (child instanceof LinearLayout) {
                    View firstChild = ((LinearLayout) child).getChildAt(0);
                    if ((firstChild instanceof CheckBox)) {
                        CheckBox checkBox = (CheckBox) firstChild;
                        // The uncheck path tests the checkbox's own visibility rather than the
                        // row's.
                        if (checkBox.getVisibility() == View.VISIBLE) {
                            checkBox.setChecked(false);
                        }
                    }
                }
            }
            updateCounter();
            return;
        }
        checkedCount = 0;
        boolean checked = selectAllBox.isChecked();
        for (int i = 5; i < gridTable.getChildCount(); i++) {
            View child = gridTable.getChildAt(i);
            if (child instanceof LinearLayout) {
                View firstChild = ((LinearLayout) child).getChildAt(0);
                if (firstChild instanceof CheckBox) {
                    ((CheckBox) firstChild).setChecked(checked);
                    if (checked) {
                        checkedCount++;
                    }
                }
            }
        }
        updateCounter();
    }
}
