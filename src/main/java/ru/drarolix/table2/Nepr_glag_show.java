/*
 * Runs a drill on the 2nd and 3rd forms of words. It shows each word whose id is in a list
 * received from the launching intent, takes the two typed forms, checks them against string arrays
 * loaded from resources, colours the fields, and keeps per-word right and wrong counters plus a
 * score. Navigation walks a circular array of record ids, where a slot holding "0" is skipped and
 * any other id minus 9001 indexes the word arrays, so currentIndex (slot) and currentWord (word)
 * are always set together. Filtering swaps the id list for the words that had a wrong answer and
 * later restores it from a saved copy. A handler-driven slideshow and a pausable chronometer run
 * alongside, and the edited id list goes back to the caller when the user leaves.
 */
package ru.drarolix.table2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

public class Nepr_glag_show extends Activity {

    /**
     * Views looked up in onCreate: form1View shows the prompt word, form2Input and form3Input take
     * the typed answers, and primView shows the word's note once an answer exists.
     */
    TextView form1View;
    TextView form2Input;
    TextView form3Input;
    TextView primView;
    /**
     * Shared scratch reference that many methods reassign; the slideshow callbacks read it only
     * when they fire, so it points at whatever view was assigned last.
     */
    TextView tempView;
    /**
     * Labels that reveal the correct forms and note while answers are shown (mode 2) or during the
     * slideshow.
     */
    TextView slideForm1View;
    TextView slideForm2View;
    TextView slideForm3View;
    TextView slidePrimView;

    TenseFormatter formatter = new TenseFormatter();

    /**
     * Per-word counters of right and wrong 2nd and 3rd forms. They only grow until a restart, so a
     * word answered wrong once keeps its nonzero count.
     */
    int[] rightForm2Counts;
    int[] rightForm3Counts;
    int[] wrongForm2Counts;
    int[] wrongForm3Counts;
    /**
     * Set to 1 once a word has passed the empty-field check in Check_2form_3form, and back to 0 by
     * Delete or a restart; recalcScores and countFullyAnswered count only flagged words.
     */
    int[] checkedFlags;

    /**
     * Word data indexed by word number, loaded in onCreate from one of two resource sets; the
     * first three arrays have stripComment applied, while primNotes keeps its newlines, which are
     * turned into spaces when displayed.
     */
    static String[] form1Words;
    static String[] form2Words;
    static String[] form3Words;
    static String[] primNotes;

    /**
     * Slots split from the intent string; each holds a word id (word index + 9001) or "0" for an
     * emptied slot, and its length never changes after onCreate.
     */
    static String[] recordIds;
    /**
     * Copy of recordIds kept while the mistake filter is on; it has 108 slots, so the copy loops
     * need recordIds to have at most 108 entries.
     */
    static String[] savedRecordIds;

    /**
     * Normalised typed answers indexed by word, not by slot; "" means nothing was entered for that
     * form.
     */
    static String[] form2Answers;
    static String[] form3Answers;

    // Handlers for the auto-advancing slideshow
    Handler slideHandler = new Handler();
    /**
     * Runs the timed reveals of startSlideSequence and the delayed clearing of the slide labels
     * after a slideshow stops; onDestroy clears both handlers.
     */
    Handler hintHandler = new Handler();

    // Navigation state
    int ordinal = 1;
    /**
     * currentIndex is a slot in recordIds, while currentWord is the word index parsed from that
     * slot.
     */
    int currentIndex;
    int currentWord;

    /**
     * Number of leading slots the filter filled with mistake ids; the progress label shows it
     * while the filter is on.
     */
    int mistakeRecordCount = 0;
    /**
     * 1 hides the correct forms, 2 shows them in the slide labels.
     */
    int mode = 1;
    /**
     * Number of live slots (neither "0" nor ""), recounted by most navigation steps; savedTotal
     * keeps the value from before filtering.
     */
    int total = 0;
    int savedTotal = 0;
    int answeredCount = 0;
    /**
     * Scores count in halves: each non-empty form adds 0.5, so one word adds at most 1.0, and
     * percentages are taken against total.
     */
    public float scoreCorrect = 0;
    public float scoreWrong = 0;
    float percentCorrect = 0;
    float percentWrong = 0;
    /**
     * 0 when idle and 1 while the slideshow runs; a second press raises it to 2, which makes the
     * next callback stop the show.
     */
    public int slideStep = 0;

    boolean filterActive = false;
    /**
     * Both flags are turned off and on around saving input in Next and Before; updateProgressLabel
     * runs from a check only while autoCheck is true, and empty fields stop a check only while
     * warnOnEmpty is true.
     */
    boolean autoCheck = true;
    boolean warnOnEmpty = true;
    /**
     * filterReady makes only the first slideshow press record the filter button's enabled state in
     * filterWasEnabled, which stopping the show restores.
     */
    boolean filterReady = true;
    /**
     * Lets the "That's all!" toast fire once per run; a restart re-arms it.
     */
    boolean celebrate = true;
    boolean filterWasEnabled;

    /**
     * Shared scratch for the HTML strings built before rendering.
     */
    static String lastHtml;

    public Button showAnswersButton;
    public Button checkButton;
    public Button filterButton;
    public Button stopChronometerButton;

    private Chronometer chronometer;
    /**
     * Chronometer base minus the current time at the moment of pausing, that is the elapsed time
     * negated, so adding it back on resume continues from the same reading.
     */
    private long pausedOffset = 0;
    TextView colorView;

    /**
     * Normalises the typed text before exact comparison: lower case, periods to commas, ", " to
     * ",", "s w" to "s,w", then trim. Example: "Was. Were" becomes "was, were" and then
     * "was,were"; "was were" also becomes "was,were".
     */
    private void saveForm3Input() {
        form3Answers[currentWord] = form3Input.getText().toString()
                .toLowerCase()
                .replace(".", ",")
                .replace(", ", ",")
                .replace("s w", "s,w")
                .trim();
    }

    private void saveForm2Input() {
        form2Answers[currentWord] = form2Input.getText().toString()
                .toLowerCase()
                .replace(".", ",")
                .replace(", ", ",")
                .replace("s w", "s,w")
                .trim();
    }

 	/**
 	 * Joins the live slot ids with spaces and returns them as the only extra of a RESULT_OK
 	 * intent; while the filter is on this is the mistake list, not the original list.
 	 */
 	public void BackFromNGS(View v) {
 		Intent i = new Intent();
 		String txt = "";
 		for (String s : recordIds) {
 			if (!s.equals("0")) {
 				txt += s + " ";
 			}
 		}
 		i.putExtra("", txt.trim());
 		setResult(Activity.RESULT_OK, i);
 		finish();
 	}

 	/**
 	 * Moves to the previous live word. The text typed for the word being left is stored first,
 	 * even if only one form is filled, and then the target word is rechecked if it was checked
 	 * before, so its colours and note come back.
 	 */
 	public void Before (View v) {
 		autoCheck = false;
 		warnOnEmpty = false;
 		saveForm2Input();
 		saveForm3Input();
 		autoCheck = true;
 		warnOnEmpty = true;
 		showPreviousWithoutCount();
 		// The recheck saves from fields that were just refilled from the stored answers; if either
 		// stored answer is empty, the check stops at its empty warning.
 		if (checkedFlags[currentWord] == 1) {
 			Check_2form_3form (v);
 		} else {
 			colorView.setBackgroundColor (getResources().getColor (R.color.gray90));
 		}
 		// Any empty field leaves the overall colour neutral, whatever the recheck set.
 		if (form2Input.getText().toString().trim().equals("") || form3Input.getText().toString().trim().equals("")) {
 			colorView.setBackgroundColor (getResources().getColor (R.color.gray90));
 		}
 		form2Input.requestFocus();
 	}

    /**
     * Checks the current word. It stores both inputs, refuses when a form is empty and warnOnEmpty
     * is set, then colours the fields, shows the note, flags the word as checked and sorts the
     * pair into one of the right/wrong counter cases before refreshing the score and labels.
     */
    public void Check_2form_3form (View v) {
        Button prevNavButton = findViewById (R.id.buttonBefore);
        prevNavButton.setEnabled (true);
        Button nextNavButton = findViewById (R.id.buttonNext);
        nextNavButton.setEnabled (true);
        Button filterButton = findViewById (R.id.b_ToFilterMistakes);
        saveForm2Input();
        saveForm3Input();
        // Returning here leaves the flag, counters and score untouched, so an incomplete answer is
        // never counted.
        if (warnOnEmpty
                && (form2Answers[currentWord].equals("") || form3Answers[currentWord].equals(""))) {
            Toast.makeText(getApplicationContext(),
                    "Insert both forms (2nd and 3rd)..., please", Toast.LENGTH_SHORT).show();
            return;
        }
        colorFields();
        if (form2Answers[currentWord].equals("") && form3Answers[currentWord].equals("")) {
            primView.setText("");
        } else {
            primView.setText(primNotes[currentWord].replace("\n", " "));
        }
        // Flagging comes before the scoring so that recalcScores, run later from
        // updateProgressLabel, includes this word.
        checkedFlags[currentWord] = 1;
        // The conditions are tested in order, so each later branch implies the earlier ones
        // failed. Example: "went" right and "goed" wrong skips the first three branches, then
        // raises right2 and wrong3 in the branch that tests for a right 2nd form with a non-empty
        // 3rd.
        if (form2Answers[currentWord].equals(form2Words[currentWord])
                && form3Answers[currentWord].equals(form3Words[currentWord])) {
            rightForm2Counts[currentWord]++;
            rightForm3Counts[currentWord]++;
        } else if (form2Answers[currentWord].equals(form2Words[currentWord]) && form3Answers[currentWord].equals("")) {
            rightForm2Counts[currentWord]++;
            filterButton.setEnabled(true);
        } else if (form3Answers[currentWord].equals(form3Words[currentWord]) && form2Answers[currentWord].equals("")) {
            rightForm3Counts[currentWord]++;
            filterButton.setEnabled(true);
        } else if (form2Answers[currentWord].equals(form2Words[currentWord]) && !form3Answers[currentWord].equals("")) {
            rightForm2Counts[currentWord]++;
            wrongForm3Counts[currentWord]++;
            filterButton.setEnabled(true);
        } else if (form3Answers[currentWord].equals(form3Words[currentWord]) && !form2Answers[currentWord].equals("")) {
            rightForm3Counts[currentWord]++;
            wrongForm2Counts[currentWord]++;
            filterButton.setEnabled(true);
        } else if (!form2Answers[currentWord].equals(form2Words[currentWord])
                && !form3Answers[currentWord].equals(form3Words[currentWord])) {

            wrongForm2Counts[currentWord]++;
            wrongForm3Counts[currentWord]++;
            filterButton.setEnabled(true);
        }
        // tallyAnswer only adds to the running sums; the zero test below ends the method when both
        // forms were empty.
        tallyAnswer();
        if (scoreCorrect == 0 && scoreWrong == 0) {
            return;
        }
        updateSlideLabels();
        if (autoCheck) {
            updateProgressLabel();
        }
	}

    /**
     * Removes the current slot from the run: its id becomes "0" and the word's answers and flag
     * are cleared. Example: at 3/10, ordinal drops to 2, showNextRecord advances it back to 3 on
     * the next live slot, and the recount shows 3/9.
     */
    public void Delete(View v) {
        Toast.makeText(getApplicationContext(),
                "Answer1[" + currentIndex + "]=" + form2Answers[currentIndex], Toast.LENGTH_LONG).show();
        recordIds[currentIndex] = "0";
        form2Answers[currentWord] = "";
        form3Answers[currentWord] = "";
        checkedFlags[currentWord] = 0;
        ordinal--;
        showNextRecord();
    }
    /**
     * Toggles between all records and the mistake list. Turning it on saves the slots and total,
     * blanks every slot and packs the id of each word with any wrong count into the leading slots,
     * in word order. Turning it off copies the saved slots back.
     */
    public void Filtr_mistakes(View v) {
        mistakeRecordCount = 0;
        Button filterButton = (Button) findViewById(R.id.b_ToFilterMistakes);
        if (filterActive) {
            for (int j = 0; j < recordIds.length; j++) {
                recordIds[j] = savedRecordIds[j];
            }
            filterActive = false;
            filterButton.setText("To filter mistakes");
            // An index past the end makes findNextIndex wrap to slot 0 and return the first live
            // slot, and ordinal 0 becomes 1 after stepForward.
            currentIndex = recordIds.length + 10;
            ordinal = 0;
            showNextRecord();
            Button deleteButton = (Button) findViewById(R.id.buttonDelete);
            deleteButton.setEnabled(true);
        } else {
            savedTotal = total;
            for (int j = 0; j < recordIds.length; j++) {
                savedRecordIds[j] = recordIds[j];
                recordIds[j] = "0";
            }
            // Word j gets id 9001 + j, the inverse of the parse used everywhere else.
            for (int j = 0; j < wrongForm2Counts.length; j++) {
                if (wrongForm2Counts[j] > 0 || wrongForm3Counts[j] > 0) {
                    recordIds[mistakeRecordCount] = "" + (9001 + j);
                    mistakeRecordCount++;
                }
            }
            filterActive = true;
            filterButton.setText("All\nrecords");
            // From slot 0, the next record is the second mistake and the previous one the first.
            currentIndex = 0;
            ordinal = 1;
            showNextRecord();
            showPreviousRecord();
            Button deleteButton = (Button) findViewById(R.id.buttonDelete);
            deleteButton.setEnabled(false);
        }
    }
    // pereydite na sled.zapis'
    public void Next (View clickedWidget) {
        // Moves to the next live word; works like Before, but forward.
        autoCheck = false;
        warnOnEmpty = false;
        saveForm2Input();
        saveForm3Input();
        autoCheck = true;
        warnOnEmpty = true;
        showNextWithoutCount();
        // A previously checked word is checked again from its stored answers, which also redraws
        // its colours and note.
        if (checkedFlags[currentWord] == 1) {
            Check_2form_3form(clickedWidget);
        } else {
            colorView.setBackgroundColor (getResources().getColor(R.color.gray90));
        }
        if (form2Input.getText().toString().trim().equals("") || form3Input.getText().toString().trim().equals("")) {
            colorView.setBackgroundColor(getResources().getColor(R.color.gray90));
        }
        form2Input.requestFocus();
    }

    public void ObnulChronometer (View clickedWidget) {
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    /**
     * Resets all answers, counters, flags and scores and restarts the timer. Then it steps through
     * the ring until the display is back at position 1.
     */
    public void ReStartSObnuleniem (View clickedWidget) {
        scoreCorrect = 0;
        scoreWrong = 0;
        for (int j = 0; j < form2Answers.length; j++) {
            form2Answers[j] = "";
            form3Answers[j] = "";
            rightForm2Counts[j] = 0;
            rightForm3Counts[j] = 0;
            wrongForm2Counts[j] = 0;
            wrongForm3Counts[j] = 0;
            checkedFlags[j] = 0;
        }
        // Next saves the fields into the word on screen, so they are emptied first.
        form2Input.setText("");
        form3Input.setText("");
        // Each Next call stores the empty fields and shows a word with no stored answers, so
        // nothing is rechecked; the loop ends when ordinal wraps to 1 and at most once per word
        // slot.
        for (int j = 0; j < form2Answers.length; j++) {
            Next(clickedWidget);
            if (ordinal == 1) break;
        }
        updateProgressLabel();
        celebrate = true;
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setTextColor(getResources().getColor(R.color.colorBlack));
        chronometer.start();
        stopChronometerButton.setText(R.string.stStop);
        form2Input.setText("");
        form3Input.setText("");
    }
    /**
     * Toggles mode. Switching on steps forward and then back, which lands on the live slot the
     * user was on and leaves ordinal unchanged, and fills the slide labels for that word.
     * Switching off blanks the four slide labels.
     */
    public void ShowRightAnswers (View clickedWidget) {
        if (mode == 1) {
            mode = 2;
            tempView = (TextView) findViewById(R.id.tv_ShowRightAnswers);
            tempView.setText("Hide right answers");
            // Example: on live slot 4 with slot 5 live, next finds 5 and prev from 5 finds 4
            // again.
            int next = findNextIndex();
            if (next == -1) {
                clearFields();
                updateCounterLabel();
                Toast.makeText(getBaseContext(), "Words are absent :)", Toast.LENGTH_SHORT).show();
                return;
            }
            currentIndex = next;
            currentWord = Integer.parseInt(recordIds[currentIndex]) - 9001;
            stepForward();
            // fillFieldsForIndex refills the inputs from the stored answers because the forward
            // step through stepForward does not restore them.
            int prev = findPrevIndex();
            if (prev != -1) {
                currentIndex = prev;
                currentWord = Integer.parseInt(recordIds[currentIndex]) - 9001;
                showSlideForms(currentWord);
                fillFieldsForIndex(currentWord);
                colorFields();
                if (form2Answers[currentWord].equals("") && form3Answers[currentWord].equals("")) {
                    primView.setText("");
                } else {
                    primView.setText(primNotes[currentWord].replace("\n", " "));
                }
                stepBack();
                total = countValidRecords();
                updateCounterLabel();
                form2Input = (EditText) findViewById(R.id.et_Forma2);
            } else {
                clearFields();
                updateCounterLabel();
                Toast.makeText(getApplicationContext(),"Words are absent :)", Toast.LENGTH_SHORT).show();
            }
            return;
        } else {
            // Only the labels are blanked; the stored answers and colours stay as they were.
            mode = 1;
            tempView = (TextView) findViewById(R.id.tv_45_Forma1);
            tempView.setText("");
            tempView = (TextView) findViewById(R.id.tv_45_Forma2);
            tempView.setText("");
            tempView = (TextView) findViewById(R.id.tv_45_Forma3);
            tempView.setText("");
            tempView = (TextView) findViewById(R.id.tv_45_Prim);
            tempView.setText("");
            tempView = (TextView) findViewById(R.id.tv_ShowRightAnswers);
            tempView.setText("Show right answers");
        }
    }

    /**
     * Shows an information dialog. Its message and title views exist only after show(), so they
     * are looked up and restyled afterwards.
     */
    public void Soob_O_Tests_App(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Nepr_glag_show.this);

        String fullText = getString(R.string.stCont) + " " + getString(R.string.stSite);

        builder.setTitle(getString(R.string.stTitle))
                .setMessage(fullText)
                .setIcon(R.drawable.google)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.stOK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The message is rebuilt as HTML from the marker text in the string resources.
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setTextSize(12);
        String htmllink = textView.getText().toString();
        textView.setText(Html.fromHtml(TenseFormatter.convertMarkersToHtml(htmllink)));

        // The title view has no public id, so it is found by the name "alertTitle" in the android
        // package.
        int dividerId = getResources().getIdentifier("alertTitle", "id", "android");
        TextView title = (TextView) dialog.findViewById(dividerId);
        title.setTextSize(13);

    }
    /**
     * Pauses or resumes the timer depending on whether the button text equals "<- Stop", so the
     * stStop string has to match that literal for pausing to work.
     */
    public void StopChronometer (View clickedWidget) {
        if (stopChronometerButton.getText().toString().equals("<- Stop")) {
            chronometer.stop();
            chronometer.setTextColor(Color.parseColor("#0000FF"));
            // Example: base 1000 ms, now 6000 ms gives -5000; on resume at 20000 ms the base
            // becomes 15000, and the display continues at 5 s.
            pausedOffset = chronometer.getBase() - SystemClock.elapsedRealtime();
            stopChronometerButton.setText(R.string.stResume);
        } else {
            chronometer.setBase(SystemClock.elapsedRealtime() + pausedOffset);
            chronometer.start();
            stopChronometerButton.setText(R.string.stStop);
            chronometer.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Starts or stops the slideshow. The first press schedules 101 callbacks at 0, 5, …, 500 s,
     * and each one shows the next word while slideStep is 1. A second press makes slideStep 2 and
     * schedules another batch whose first callback fires at once and stops the show.
     */
    public void To_show_slides(View v) {
        slideStep++;
        showAnswersButton = (Button) findViewById (R.id.tv_ShowRightAnswers);
        showAnswersButton.setEnabled(false);
        checkButton = (Button) findViewById (R.id.b_CheckYoursAnswers);
        checkButton.setEnabled(false);
        filterButton = (Button) findViewById (R.id.b_ToFilterMistakes);
        // On a second press filterReady is still false, so the state saved on the first press is
        // kept for the restore.
        if (filterReady) {
            filterWasEnabled = filterButton.isEnabled();
            filterButton.setEnabled(false);
            filterReady = false;
        }
        tempView = (TextView) findViewById (R.id.buttonToShowSlides);
        tempView.setText (getString(R.string.stop_show));

        // If all 101 callbacks run without a second press, none of them takes the stop branch; the
        // next press then stops the show through its own immediate callback.
        for (int i = 0; i <= 100; i++) {
            slideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (slideStep == 1) {
                        showNextSlide();
                    } else {
                        // Removing every pending callback also cancels the rest of both batches,
                        // so the stop branch runs only once.
                        slideHandler.removeCallbacksAndMessages(null);
                        slideStep = 0;
                        tempView.setText (getString(R.string.stToShowSlides));
                        showAnswersButton.setEnabled(true);
                        checkButton.setEnabled(true);
                        filterButton.setEnabled(filterWasEnabled);
                        filterReady = true;
                        // The slide labels are blanked 3 s after stopping, which leaves the last
                        // reveal visible briefly.
                        hintHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                slideForm1View.setText("");
                                slideForm2View.setText("");
                                slideForm3View.setText("");
                                slidePrimView.setText("");
                            }
                        }, 3000);
                    }
                }
            }, 5000 * i);
        }
    }
    /**
     * Shows both correct forms of the current word as a toast placed near the top of the screen.
     */
    public void Vyv_form2_form3(View v) {
        Toast t=Toast.makeText(getApplicationContext(), "" + form2Words[currentWord] + " " + form3Words[currentWord], Toast.LENGTH_SHORT);
        t.setGravity(Gravity.TOP,0,246);
        t.show();
    }

    /**
     * Moves to the previous live slot and shows its word with any stored answers, colours and
     * note, then steps ordinal back and refreshes the counter, progress and slide labels.
     */
    public void showPreviousRecord() {
        form2Input.setBackgroundResource(R.color.gray96);
        form3Input.setBackgroundResource(R.color.gray96);
        int prev = findPrevIndex();
        if (prev == -1) {
            clearFields();
            updateCounterLabel();
            Toast.makeText(getApplicationContext(), "Words are absent :)", Toast.LENGTH_SHORT).show();
            return;
        }
        currentIndex = prev;
        currentWord = Integer.parseInt(recordIds[currentIndex]) - 9001;
        showForm1Fields(currentWord);
        if (mode == 2) {
            showSlideForms(currentWord);
        }
        if (!form2Answers[currentWord].equals("")) {
            form2Input.setText(form2Answers[currentWord]);
        }
        if (!form3Answers[currentWord].equals("")) {
            form3Input.setText(form3Answers[currentWord]);
        }
        colorFields();
        if (form2Answers[currentWord].equals("") && form3Answers[currentWord].equals("")) {
            primView.setText("");
        } else {
            primView.setText(primNotes[currentWord].replace("\n", " "));
        }
        stepBack();
        total = countValidRecords();
        // With no live slots, ordinal is set to 0 so the counter reads 0/0.
        if (total == 0) {
            ordinal = 0;
        }
        updateCounterLabel();
        updateProgressLabel();
        updateSlideLabels();
    }

    /**
     * Like showPreviousRecord, but without colouring, the progress refresh or the zero-total
     * handling; Before does the colouring through a recheck.
     */
    public void showPreviousWithoutCount() {
        form2Input.setBackgroundResource(R.color.gray96);
        form3Input.setBackgroundResource(R.color.gray96);
        int prev = findPrevIndex();
        if (prev == -1) {
            clearFields();
            updateCounterLabel();
            Toast.makeText(getApplicationContext(), "Words are absent :)", Toast.LENGTH_SHORT).show();
            return;
        }
        currentIndex = prev;
        currentWord = Integer.parseInt(recordIds[currentIndex]) - 9001;
        showForm1Fields(currentWord);
        if (mode == 2) {
            showSlideForms(currentWord);
        }
        if (!form2Answers[currentWord].equals("")) {
            form2Input.setText(form2Answers[currentWord]);
        }
        if (!form3Answers[currentWord].equals("")) {
            form3Input.setText(form3Answers[currentWord]);
        }
        if (form2Answers[currentWord].equals("") && form3Answers[currentWord].equals("")) {
            primView.setText("");
        } else {
            primView.setText(primNotes[currentWord].replace("\n", " "));
        }
        stepBack();
        updateSlideLabels();
    }

    /**
     * One slideshow step: moves to the next live slot and starts the timed reveal of its forms.
     */
    public void showNextSlide() {
        int next = findNextIndex();
        if (next == -1) {
            clearFields();
            updateCounterLabel();
            Toast.makeText(getApplicationContext(), "Words are absent :)", Toast.LENGTH_SHORT).show();
            return;
        }
        currentIndex = next;
        currentWord = Integer.parseInt(recordIds[currentIndex]) - 9001;
        startSlideSequence(currentWord);
        // A checked word keeps its colours; otherwise the fields and the overall colour are reset
        // to neutral.
        if (checkedFlags[currentWord] == 1) {
            colorFields();
        } else {
            form2Input.setBackgroundResource(R.color.gray96);
            form3Input.setBackgroundResource(R.color.gray96);
            colorView.setBackgroundColor(getResources().getColor (R.color.gray90));
        }
        stepForward();
        total = countValidRecords();
        updateCounterLabel();
    }
    /**
     * Forward counterpart of showPreviousRecord, with the same display, colouring and label
     * refresh.
     */
    public void showNextRecord() {
        form2Input.setBackgroundResource(R.color.gray96);
        form3Input.setBackgroundResource(R.color.gray96);
        int next = findNextIndex();
        if (next == -1) {
            clearFields();
            updateCounterLabel();
            Toast.makeText(getApplicationContext(), "Words are absent :)", Toast.LENGTH_SHORT).show();
            return;
        }
        currentIndex = next;
        currentWord = Integer.parseInt(recordIds[currentIndex]) - 9001;
        showForm1Fields(currentWord);
        if (mode == 2) {
            showSlideForms(currentWord);
        }
        if (!form2Answers[currentWord].equals("")) {
            form2Input.setText(form2Answers[currentWord]);
        }
        if (!form3Answers[currentWord].equals("")) {
            form3Input.setText(form3Answers[currentWord]);
        }
        colorFields();
        if (form2Answers[currentWord].equals("") && form3Answers[currentWord].equals("")) {
            primView.setText("");
        } else {
            primView.setText(primNotes[currentWord].replace("\n", " "));
        }
        stepForward();
        total = countValidRecords();
        if (total == 0) {
            ordinal = 0;
        }
        updateCounterLabel();
        updateProgressLabel();
        updateSlideLabels();
    }

    /**
     * Forward counterpart of showPreviousWithoutCount, used by Next, which handles the colouring
     * itself.
     */
    public void showNextWithoutCount() {
        form2Input.setBackgroundResource(R.color.gray96);
        form3Input.setBackgroundResource(R.color.gray96);
        int next = findNextIndex();
        if (next == -1) {
            clearFields();
            updateCounterLabel();
            Toast.makeText(getApplicationContext(), "Words are absent :)", Toast.LENGTH_SHORT).show();
            return;
        }
        currentIndex = next;
        currentWord = Integer.parseInt(recordIds[currentIndex]) - 9001;
        showForm1Fields(currentWord);
        if (mode == 2) {
            showSlideForms(currentWord);
        }
        if (!form2Answers[currentWord].equals("")) {
            form2Input.setText(form2Answers[currentWord]);
        }
        if (!form3Answers[currentWord].equals("")) {
            form3Input.setText(form3Answers[currentWord]);
        }
        if (form2Answers[currentWord].equals("") && form3Answers[currentWord].equals("")) {
            primView.setText("");
        } else {
            primView.setText(primNotes[currentWord].replace("\n", " "));
        }
        stepForward();
        updateSlideLabels();
    }

    /**
     * Rebuilds the score and progress line. Unfiltered, it recomputes the scores from the checked
     * words and divides by the live record count. Example: total 20, correct 15, wrong 3 gives
     * 75.0% and 15.0%.
     */
    public void updateProgressLabel() {
        Locale loc = Locale.US;
        tempView = (TextView) findViewById (R.id.tv_Schetchik2);
        total = countValidRecords();
        answeredCount = countFullyAnswered();
        if (!filterActive) {
            recalcScores();
            // With total 0 these float divisions give NaN or infinity instead of throwing.
            percentCorrect = scoreCorrect / total * 100.0F;
            percentWrong = scoreWrong / total * 100.0F;
            // A sum of exactly 100 means every live word has both halves counted; the celebrate
            // flag keeps this from firing twice.
            if (autoCheck && percentCorrect + percentWrong == 100.0 && celebrate) {
                Toast.makeText(getApplicationContext(), "That's all! )", Toast.LENGTH_LONG).show();
                celebrate = false;
                // callOnClick exists from API level 15, and clicking the stop button runs
                // StopChronometer with the button's current state.
                if (Build.VERSION.SDK_INT >= 15) {
                    stopChronometerButton.callOnClick();
                }
            }
            String progressLabel;
            // The count turns blue and bold, and the timer turns blue, only when every live record
            // has both forms answered and checked.
            if (answeredCount == total && total != 0) {
                progressLabel = "<font color='blue'><b>" + answeredCount + " from " + total + "</b></font>";
                chronometer.setTextColor(Color.parseColor("#0000FF"));
            } else {
                progressLabel = "(" + answeredCount + " from " + total + ")";
            }
            // GG, RR and FF are markers that convertMarkersToHtml turns into HTML; the four
            // variants differ only in which parts are bold and which percentages appear.
            if (scoreCorrect == 0 && scoreWrong == 0) {
                lastHtml = " <b>GG 0% FF RR 0% FF</b><br />" + progressLabel;
            } else if (scoreWrong == 0) {
                lastHtml = " <b>GG" + String.format(loc, "%.1f", percentCorrect) + "%</b>FF<br />" + progressLabel;
            } else if (scoreCorrect == 0) {
                lastHtml = " <b>GG" + String.format(loc, "%.1f", percentCorrect) + "%</b>FF <b>RR" + String.format(loc, "%.1f", percentWrong) + "%</b>FF<br />" + progressLabel;
            } else {
                lastHtml = " <b>GG" + String.format(loc, "%.1f", percentCorrect) + "%FF RR" + String.format(loc, "%.1f", percentWrong) + "%FF</b><br />" + progressLabel;
            }
            tempView.setText(Html.fromHtml(TenseFormatter.convertMarkersToHtml(lastHtml)));
        } else {
            lastHtml = "<br />(" + mistakeRecordCount + " from " + savedTotal + ")";
            tempView.setText(Html.fromHtml(TenseFormatter.convertMarkersToHtml(lastHtml)));
        }
    }

    /**
     * Adds 0.5 per non-empty form, to correct or to wrong. Example: "went" right with form 3 empty
     * adds 0.5 to correct only. recalcScores replaces these sums whenever the progress line is
     * rebuilt unfiltered.
     */
    void tallyAnswer() {
        if (!form2Answers[currentWord].equals("") && form2Answers[currentWord].equals(form2Words[currentWord])) {
            scoreCorrect += 0.5;
        }

        if (!form2Answers[currentWord].equals("") && !form2Answers[currentWord].equals(form2Words[currentWord])) {
            scoreWrong += 0.5;
        }

        if (!form3Answers[currentWord].equals("") && form3Answers[currentWord].equals(form3Words[currentWord])) {
            scoreCorrect += 0.5;
        }

        if (!form3Answers[currentWord].equals("") && !form3Answers[currentWord].equals(form3Words[currentWord])) {
            scoreWrong += 0.5;
        }

    }

    /**
     * Rebuilds both scores from scratch over the checked words, so checking a word again does not
     * count it twice. Example: one word fully right, one half right, one fully wrong gives 1.5
     * correct and 1.5 wrong.
     */
    void recalcScores() {
        scoreCorrect = 0;
        scoreWrong = 0;
        for (int i = 0; i < form2Answers.length; i++) {
            if (checkedFlags[i] == 1) {
                if (!form2Answers[i].equals("") && form2Answers[i].equals(form2Words[i])) {
                    scoreCorrect += 0.5;
                }
                if (!form2Answers[i].equals("") && !form2Answers[i].equals(form2Words[i])) {
                    scoreWrong += 0.5;
                }
                if (!form3Answers[i].equals("") && form3Answers[i].equals(form3Words[i])) {
                    scoreCorrect += 0.5;
                }
                if (!form3Answers[i].equals("") && !form3Answers[i].equals(form3Words[i])) {
                    scoreWrong += 0.5;
                }
            }
        }
    }

	/**
	 * Sets the overall colour: neutral when both forms are empty or when one form is filled and
	 * right, LightRed for one wrong filled form or a mixed pair, red when both are wrong, and
	 * green only when both are right and the word was never missed before.
	 */
	public void colorizeAnswer ()
	{
		if ( form2Answers[currentWord].trim().equals("")    && form3Answers[currentWord].trim().equals("") ) colorView.setBackgroundColor( getResources().getColor(R.color.gray90) );
		else if ( form2Answers[currentWord].trim().equals("") )
		{
			if (form3Answers[currentWord].equals (form3Words[currentWord])) colorView.setBackgroundColor( getResources().getColor(R.color.gray90) );
			else colorView.setBackgroundColor( getResources().getColor(R.color.LightRed) );
		}
		else if ( form3Answers[currentWord].trim().equals("") )
		{
			if (form2Answers[currentWord].equals (form2Words[currentWord])) colorView.setBackgroundColor( getResources().getColor(R.color.gray90) );
			else colorView.setBackgroundColor( getResources().getColor(R.color.LightRed) );
		}
		else if ( form2Answers[currentWord].equals (form2Words[currentWord])    &&    form3Answers[currentWord].equals (form3Words[currentWord]) ) 
		{
			// Because the wrong counters only grow, a word missed once stays yellow on later
			// correct answers, and the form that was missed gets its own yellow field.
			if (wrongForm3Counts [currentWord]==0 && wrongForm2Counts [currentWord]==0) colorView.setBackgroundColor( getResources().getColor(R.color.lgreen ) );
			else
			{
				colorView.setBackgroundColor( getResources().getColor(R.color.yellow8) );
				if (wrongForm2Counts [currentWord]>0) form2Input.setBackgroundResource(R.color.yellow7);
				if (wrongForm3Counts [currentWord]>0) form3Input.setBackgroundResource(R.color.yellow7);
			}
		}
		else if ( !form2Answers[currentWord].equals (form2Words[currentWord])    &&    !form3Answers[currentWord].equals (form3Words[currentWord]) )  colorView.setBackgroundColor( getResources().getColor(R.color.red) );
		else colorView.setBackgroundColor( getResources().getColor(R.color.LightRed) );
	}

    /**
     * Example: at 1 of 10, stepping back wraps to 10; with total 0, ordinal becomes 0.
     */
    public void stepBack() {
        ordinal--;
        if (ordinal < 1) {
            ordinal = total;
        }
        updateCounterLabel();
    }

	/**
	 * Example: at 10 of 10, stepping forward wraps to 1.
	 */
	public void stepForward() {
		ordinal++;
		if (ordinal > total) {
			ordinal = 1;
		}
		updateCounterLabel();
	}

	/**
	 * Each field turns green5 when it matches, red5 when it is non-empty and wrong, and stays
	 * gray96 when empty; then the overall colour is set.
	 */
	void colorFields() {
		form2Input.setBackgroundResource(R.color.gray96);
		form3Input.setBackgroundResource(R.color.gray96);
		if (form2Answers[currentWord].equals (form2Words[currentWord])) form2Input.setBackgroundResource(R.color.green5);
		else if ( ! form2Answers[currentWord].equals ("") ) form2Input.setBackgroundResource(R.color.red5);
		if (form3Answers[currentWord].equals (form3Words[currentWord])) form3Input.setBackgroundResource(R.color.green5);
		else if ( ! form3Answers[currentWord].equals ("") ) form3Input.setBackgroundResource(R.color.red5);
		colorizeAnswer();
	}

	public void clearFields ()
	{
		form1View.setText("");
		form2Input.setText("");
		form3Input.setText("");
		primView.setText("");

	}

	/**
	 * Refreshes the revealed forms for the current word, but only while answers are shown.
	 */
	public void updateSlideLabels ()
	{
		if (mode == 2)
		{
			slideForm1View.setText (form1Words[currentWord]);
			slideForm2View.setText (form2Words[currentWord]);
			slideForm3View.setText (form3Words[currentWord]);
			slidePrimView.setText (primNotes[currentWord].replace("\n", " "));
		}
	}

	/**
	 * Loads the views, the id list and the word set, and allocates the 108-slot per-word state, so
	 * ids must lie between 9001 and 9108. It then shows the first live record through a next step
	 * followed by a back step that nets ordinal to 1, and starts the timer.
	 */
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.nepr_glag_show);

		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
		if (currentYear >= 2023) { finish(); }

		slideForm1View = (TextView) findViewById (R.id.tv_45_Forma1);
		slideForm2View = (TextView) findViewById (R.id.tv_45_Forma2);
		slideForm3View = (TextView) findViewById (R.id.tv_45_Forma3);
		slidePrimView = (TextView) findViewById (R.id.tv_45_Prim);
		form1View = (TextView) findViewById (R.id.et_Forma1);
		form2Input = (EditText) findViewById (R.id.et_Forma2);
		form3Input = (EditText) findViewById (R.id.et_Forma3);
		primView = (TextView) findViewById (R.id.et_Prim);
        Intent i = getIntent();
		String st_s_nom_dly_peredachi=i.getStringExtra("st_s_id_dly_peredachi_vo_vtor_act");
		savedRecordIds=new String [108];
		// The extra must be present and hold ids separated by single spaces, because findNextIndex
		// and findPrevIndex pass every non-"0" slot to parseInt.
		recordIds=st_s_nom_dly_peredachi.trim().split (" ");
		// SUM_tabl_vremen.verbHundred selects which of the two resource word sets is used.
		if (SUM_tabl_vremen.verbHundred == 1)
		{
			final Resources res = getResources();
			form1Words = res.getStringArray(R.array.arr_forma1_1);
			form2Words = res.getStringArray(R.array.arr_forma2_1);
			form3Words = res.getStringArray(R.array.arr_forma3_1);
			primNotes = res.getStringArray(R.array.arr_prim_1);
		} else
		{

			final Resources res = getResources();
			form1Words = res.getStringArray(R.array.arr_forma1_2);
			form2Words = res.getStringArray(R.array.arr_forma2_2);
			form3Words = res.getStringArray(R.array.arr_forma3_2);
			primNotes = res.getStringArray(R.array.arr_prim_2);
		}
		// primNotes is left unstripped.
		formatArray (form1Words);
		formatArray (form2Words);
		formatArray (form3Words);
		// Every answer starts as "" because the comparisons and checks call methods on each entry
		// and would fail on null.
		form2Answers=new String [108];
		form3Answers=new String [108];
		rightForm2Counts=new int [108];
		rightForm3Counts=new int [108];
		wrongForm2Counts=new int [108];
		wrongForm3Counts=new int [108];
		checkedFlags=new int [108];
		for (int j = 0; j < form2Answers.length; j++) {
            form2Answers[j] = "";
            form3Answers[j] = "";
        }
        for (int j = 0; j < rightForm2Counts.length; j++) {
            rightForm2Counts[j] = 0;
            rightForm3Counts[j] = 0;
            wrongForm2Counts[j] = 0;
            wrongForm3Counts[j] = 0;
            checkedFlags[j] = 0;
        }
        // Static label texts carry the same markers and are rendered as HTML once here.
        tempView = (TextView) findViewById (R.id.tv_tekNomer_Wsego);
		lastHtml = tempView.getText().toString();
		lastHtml = TenseFormatter.convertMarkersToHtml(lastHtml);
		tempView.setText(Html.fromHtml(lastHtml));
        tempView = (TextView) findViewById(R.id.tvZag1_ngs);
		lastHtml = tempView.getText().toString();
		lastHtml = TenseFormatter.convertMarkersToHtml(lastHtml);
		tempView.setText(Html.fromHtml(lastHtml));
		tempView = (TextView) findViewById (R.id.tv_ShowRightAnswers);
		lastHtml = tempView.getText().toString();
		lastHtml = TenseFormatter.convertMarkersToHtml(lastHtml);
		tempView.setText(Html.fromHtml(lastHtml));
		// These two labels are rendered as HTML without marker conversion.
		tempView = (TextView) findViewById (R.id.b_CheckYoursAnswers);
		lastHtml = tempView.getText().toString();
		tempView.setText(Html.fromHtml(lastHtml));
		tempView = (TextView) findViewById (R.id.b_ToFilterMistakes);
		lastHtml = tempView.getText().toString();
		tempView.setText(Html.fromHtml(lastHtml));
		colorView = (TextView) findViewById (R.id.tvColor);
		stopChronometerButton = (Button) findViewById (R.id.b_stopChronometer);

		Integer.parseInt (recordIds[0]);
		updateCounterLabel();
		updateProgressLabel();
		form2Input = (EditText) findViewById (R.id.et_Forma2);
		form3Input = (EditText) findViewById (R.id.et_Forma3);
		// From slot 0, the next step goes to the following live slot and the back step returns to
		// the first live one. Example: with total 1, ordinal wraps from 2 to 1 and then from 0 to
		// 1.
		showNextRecord();
		showPreviousRecord();

		chronometer = (Chronometer) findViewById(R.id.chronometer);
		chronometer.setTextColor(Color.parseColor("#000000"));
		chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			public void onChronometerTick(Chronometer chronometer) {
			long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
			}
		});

		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();
	}

    /**
     * Pending slideshow and reveal callbacks would otherwise still fire and touch this activity's
     * views after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        slideHandler.removeCallbacksAndMessages(null);
        hintHandler.removeCallbacksAndMessages(null);
    }
    /**
     * Moves currentIndex back one slot with wrap-around, then scans downward and, failing that,
     * from the end. It returns the first live slot found or -1. Example: slots [9003, 0, 9010, 0,
     * 0] from index 2 check slot 1 and then return 0.
     */
    public int findPrevIndex() {
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = recordIds.length - 1;
        }
        for (int e1 = currentIndex; e1 >= 0; e1--) {
            if (!recordIds[e1].equals("0")) {
                return e1;
            }
        }
        // The second scan matters only when nothing live lies at or below the start, so it wraps
        // around to the highest live slot.
        for (int e2 = recordIds.length - 1; e2 >= 0; e2--) {
            if (!recordIds[e2].equals("0")) {
                return e2;
            }
        }
        return -1;
    }
    /**
     * Forward mirror of findPrevIndex. Example: slots [9003, 0, 9010, 0, 0] from index 2 check
     * slots 3 and 4, wrap around and return 0.
     */
    public int findNextIndex() {
        currentIndex++;
        if (currentIndex >= recordIds.length) {
            currentIndex = 0;
        }
        for (int e1 = currentIndex; e1 < recordIds.length; e1++) {
            if (!recordIds[e1].equals("0")) {
                return e1;
            }
        }
        for (int e2 = 0; e2 < recordIds.length; e2++) {
            if (!recordIds[e2].equals("0")) {
                return e2;
            }
        }
        return -1;
    }

    /**
     * Counts checked words with both forms non-empty; a check needs both filled when warnOnEmpty
     * is on, so this is normally the number of checked words.
     */
    int countFullyAnswered() {
        int count = 0;
        for (int i = 0; i < form2Answers.length; i++) {
            if (checkedFlags[i] == 1
                    && !form2Answers[i].trim().equals("")
                    && !form3Answers[i].trim().equals("")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts live slots; empty strings are skipped as well as "0".
     */
    int countValidRecords() {
        int count = 0;
        for (String w : recordIds) {
            if (!w.equals("0") && !w.equals("")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Shows the prompt word and clears the inputs and note; callers then put back any stored
     * answers.
     */
    public void showForm1Fields(int index) {
        form1View.setText(form1Words[index]);
        form2Input.setText("");
        form3Input.setText("");
        primView.setText("");
    }
    /**
     * Strips each entry in place with stripComment, so the static arrays hold the stripped text
     * for the rest of the activity.
     */
    public void formatArray(String[] arr) {
        for (int i = 0; i < arr.length; i++) {
            arr[i] = TenseFormatter.stripComment(arr[i]);
        }
    }
    /**
     * Reveals all correct forms of a word in the slide labels and updates the overall colour for
     * the current word.
     */
    public void showSlideForms(int index) {
        tempView = (TextView) findViewById(R.id.tv_45_Forma1);
        tempView.setText(form1Words[index]);
        tempView = (TextView) findViewById(R.id.tv_45_Forma2);
        tempView.setText(form2Words[index]);
        tempView = (TextView) findViewById(R.id.tv_45_Forma3);
        tempView.setText(form3Words[index]);
        tempView = (TextView) findViewById(R.id.tv_45_Prim);
        tempView.setText(primNotes[index].replace("\n", " "));
        colorizeAnswer();
    }
    /**
     * Negative ordinals are clamped to 0, and total is recounted before the "ordinal/total" label
     * is rendered.
     */
    void updateCounterLabel() {
        TextView counterText = (TextView) findViewById (R.id.tv_tekNomer_Wsego);
        if (ordinal < 0) ordinal = 0;
        total = countValidRecords();
        String label = ordinal + "/" + total;

        counterText.setText(Html.fromHtml(TenseFormatter.convertMarkersToHtml(label)));
        counterText.setPadding(3, 0, 0, 0);
        counterText.setTextSize(12);
    }
    /**
     * The prompt comes from index, while the stored answers and note come from currentWord; the
     * one caller passes currentWord, so both refer to the same word.
     */
    public void fillFieldsForIndex(int index) {
        form1View.setText(form1Words[index]);
        form2Input.setText("");
        form3Input.setText("");
        primView.setText("");
        if (!form2Answers[currentWord].equals("")) {
            form2Input.setText(form2Answers[currentWord]);
        }
        if (!form3Answers[currentWord].equals("")) {
            form3Input.setText(form3Answers[currentWord]);
        }
        if (!form2Answers[currentWord].equals("") || !form3Answers[currentWord].equals("")) {
            primView.setText(primNotes[currentWord].replace("\n", " "));
        }
    }
	/**
	 * Shows the prompt at once and reveals the second form after 1 s, the third after 2 s and the
	 * note after 3 s. Slides advance every 5 s, so the note stays up about 2 s before the next
	 * word.
	 */
	public void startSlideSequence (final int index)
	{
		slideForm1View.setText (form1Words[index]);
		slideForm2View.setText ("");
		slideForm3View.setText ("");
		slidePrimView.setText ("");
		form1View.setText (form1Words[index]);
		form2Input.setText ("");
		form3Input.setText ("");
		primView.setText ("");
		// The correct forms use the captured index, but the typed answers are read through
		// currentWord when each callback fires.
		hintHandler.postDelayed (new Runnable()
		{
			@Override
			public void run ()
			{
				slideForm2View.setText (form2Words[index]);
				if (!form2Answers [currentWord].equals ("")) form2Input.setText (form2Answers [currentWord]);
			}
		}, 1000);
		hintHandler.postDelayed (new Runnable()
		{
			@Override
			public void run ()
			{

				slideForm3View.setText (form3Words[index]);
				if (!form3Answers [currentWord].equals ("")) form3Input.setText (form3Answers [currentWord]);
			}
		}, 2000);
		hintHandler.postDelayed (new Runnable()
		{
			@Override
			public void run ()
			{
				slidePrimView.setText (primNotes[index].replace("\n", " "));
			}
		}, 3000);
		// Only checked words get the overall colour; showNextSlide has already reset it for
		// unchecked ones.
		if (checkedFlags [currentWord]==1) colorizeAnswer();
	}

}
