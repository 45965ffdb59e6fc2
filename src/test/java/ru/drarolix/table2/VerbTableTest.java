/*
 * Tests HELP_tabl_glag, the table of verb forms, and the Nepr_glag_show drill it opens. Each test
 * resets the launcher's statics and the static playing flag, and clears both preference files, so
 * no ticks or settings saved by another test carry over. Row r's checkbox has id 9000 + r, and its
 * form cells use the column times 1000 plus the row, for example 3011. The show runs on a
 * java.util.Timer thread in real time, not on the looper, so the static timer is cancelled after
 * each test.
 */
package ru.drarolix.table2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.IntUnaryOperator;

@RunWith(RobolectricTestRunner.class)
public class VerbTableTest {
	/**
	 * This is the main looper's shadow; it runs the tasks the activities post, including those the
	 * timer thread posts back.
	 */
	final ShadowLooper looper = shadowOf(Looper.getMainLooper());

	@Before
	public void reset() {
		SumTablVremenTest.resetStatics();
		HELP_tabl_glag.playing = false;
		for (String file : new String[] {"MyPref", "MyPrefPeredFinish"})
			RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).edit().clear().commit();
	}

	@After
	public void stopTimer() {
		HELP_tabl_glag.playing = false;
		// The timer is static and keeps its own thread, so a show left running would carry over
		// into the next test.
		if (HELP_tabl_glag.timer != null) HELP_tabl_glag.timer.cancel();
		HELP_tabl_glag.timer = null;
	}

	/**
	 * A fresh launcher is built on each call, so a changed verbHundred or parked choice is read
	 * again when the table opens.
	 */
	HELP_tabl_glag table() {
		SUM_tabl_vremen main = Robolectric.setupActivity(SUM_tabl_vremen.class);
		main.Verbs(null);
		HELP_tabl_glag t = Robolectric.buildActivity(HELP_tabl_glag.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertTrue(t.isFinishing());
		return t;
	}

	static String text(Activity a, int id) {
		// No-break spaces become plain spaces and the ends are trimmed, so spacing in the cells
		// does not affect the comparisons.
		return ((TextView) a.findViewById(id)).getText().toString().replace('\u00a0', ' ').trim();
	}

	/**
	 * This returns the ticked rows in order, separated by spaces; for the start choice it gives "1
	 * 2 3 4".
	 */
	static String ticks(Activity a) {
		String s = "";
		for (int r = 1; r <= 100; r++) if (((CheckBox) a.findViewById(9000 + r)).isChecked()) s += r + " ";
		return s.trim();
	}

	// Ticking counts, filter, tick all, column show/hide, click mode vs row mode, in both hundreds.
	@Test
	public void tickFilterTickAllColumnsAndClickModes() {
		HELP_tabl_glag t = table();
		assertEquals("1 2 3 4", ticks(t));
		assertEquals("4\n100", text(t, R.id.tvNazv0_t));
		t.findViewById(9011).performClick();
		// The count line shows the ticked total over 100, so ticking row 11 takes 4 to 5.
		assertEquals("5\n100", text(t, R.id.tvNazv0_t));
		t.findViewById(R.id.cb01_t).performClick();
		// With the filter on, an unticked row's line is hidden while a ticked row stays. The toast
		// gives the count in the same "5 from 100" form.
		assertEquals(View.GONE, ((View) t.findViewById(9012).getParent()).getVisibility());
		assertEquals(View.VISIBLE, ((View) t.findViewById(9011).getParent()).getVisibility());
		assertEquals("5 from 100", ShadowToast.getTextOfLatestToast());
		t.findViewById(R.id.cb01_t).performClick();
		assertEquals(View.VISIBLE, ((View) t.findViewById(9012).getParent()).getVisibility());
		t.findViewById(R.id.cb_vybr_vse).performClick();
		assertEquals("100\n100", text(t, R.id.tvNazv0_t));
		t.findViewById(R.id.cb_vybr_vse).performClick();
		// Tick-all pressed a second time clears every tick, including the start ones.
		assertEquals("", ticks(t));
		assertEquals("0\n100", text(t, R.id.tvNazv0_t));

		t.findViewById(R.id.B2_t).performClick();
		assertTrue(text(t, 2011).startsWith("was,were"));
		assertEquals("hide", text(t, R.id.B2_t));
		t.findViewById(R.id.B2_t).performClick();
		assertEquals("", text(t, 2011));

		// Clicking one cell reveals only that cell. The column-2 cell, hidden again just before,
		// stays hidden.
		t.findViewById(3011).performClick();
		assertTrue(text(t, 3011).startsWith("been"));
		assertEquals("", text(t, 2011));
		t.findViewById(3011).performClick();
		assertEquals("", text(t, 3011));

		t.findViewById(R.id.cbOtkrZakrPoTri).performClick();
		// In this mode a click on a row's cell opens columns 2 to 5 of that row. A second click
		// closes all four, and column 1 stays shown.
		t.findViewById(2011).performClick();
		assertTrue(text(t, 2011).startsWith("was,were") && text(t, 3011).startsWith("been"));
		assertTrue(text(t, 4011).startsWith("being") && text(t, 5011).startsWith("is"));
		t.findViewById(4011).performClick();
		assertEquals("", text(t, 2011) + text(t, 3011) + text(t, 4011) + text(t, 5011));
		assertTrue(text(t, 1011).startsWith("be"));

		SUM_tabl_vremen.verbHundred = 2;
		t = table();
		t.findViewById(R.id.cbOtkrZakrPoTri).performClick();
		// With verbHundred 2 the same ids show the second hundred, so row 3 holds a different
		// verb.
		t.findViewById(2003).performClick();
		assertTrue(text(t, 4003).startsWith("bending") && text(t, 5003).startsWith("bends"));
	}

	// A long press speaks the row's forms only while the sound box is ticked.
	@Test
	public void longPressSpeaksRowFormsWhenSoundTicked() {
		HELP_tabl_glag t = table();
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// The long click is consumed (it returns true), but nothing is spoken while the sound box
		// is unticked.
		assertTrue(t.findViewById(1011).performLongClick());
		assertNull(tts.getLastSpokenText());
		t.findViewById(R.id.cbSoundOnOff).performClick();
		// Ticking the box stores "1" in the shared settings under the key cbSoundOnOff, and
		// unticking stores "0".
		assertEquals("1", SUM_tabl_vremen.settings.getString("cbSoundOnOff", ""));
		t.findViewById(3011).performLongClick();
		// A long press on any cell of the row speaks all five forms of that row in column order,
		// and does not reveal the cell.
		assertEquals(Arrays.asList("be", "was,were", "been", "being", "is"), tts.getSpokenTextList());
		assertEquals("", text(t, 3011));
		t.findViewById(R.id.cbSoundOnOff).performClick();
		assertEquals("0", SUM_tabl_vremen.settings.getString("cbSoundOnOff", ""));
	}

	// ShowMarked plays the ticked verbs on its timer; StopShow ends it.
	@Test
	public void showMarkedPlaysTickedVerbsAndStopShowEndsTimer() throws Exception {
		HELP_tabl_glag t = table();
		// All four start ticks are cleared, so the first ShowMarked only shows a toast and creates
		// no timer.
		for (int r = 1; r <= 4; r++) t.findViewById(9000 + r).performClick();
		t.ShowMarked(null);
		assertEquals("Mark the desired verbs please\n(Click the checkboxes)...", ShadowToast.getTextOfLatestToast());
		assertNull(HELP_tabl_glag.timer);
		t.findViewById(9011).performClick();
		t.findViewById(9020).performClick();
		t.ShowMarked(null);
		assertEquals(View.VISIBLE, t.findViewById(R.id.tvShow).getVisibility());
		// The show timer ticks on its own thread in real time, so the test sleeps and then runs
		// what the timer posted to the main looper. "1/2" is the first of the two ticked verbs.
		Thread.sleep(2500);
		looper.idle();
		assertTrue(text(t, R.id.tvShow).startsWith("1/2\nbe [biː]"));
		java.util.Timer running = HELP_tabl_glag.timer;
		t.ShowMarked(null);
		// Calling ShowMarked during a show keeps the same timer instead of starting another.
		assertSame(running, HELP_tabl_glag.timer);
		t.StopShow(null);
		assertEquals(View.GONE, t.findViewById(R.id.tvShow).getVisibility());
		// After StopShow the timer clears the static field by itself. The loop waits up to about 6
		// s for that.
		for (int i = 0; i < 60 && HELP_tabl_glag.timer != null; i++) {
			Thread.sleep(100);
			looper.idle();
		}
		assertNull(HELP_tabl_glag.timer);
	}

	// SohrNeprGlag saves the ticked rows and GetFromPref restores them.
	@Test
	public void saveThenLoadRestoresSelection() {
		HELP_tabl_glag t = table();
		// Clicks toggle: rows 1 to 4 are unticked and rows 11 and 20 are ticked before saving.
		for (int r : new int[] {1, 2, 3, 4, 11, 20}) t.findViewById(9000 + r).performClick();
		t.SohrNeprGlag(null);
		t.findViewById(9011).performClick();
		t.findViewById(9020).performClick();
		assertEquals("", ticks(t));
		t.GetFromPref(null);
		// The load restores the saved rows and updates the count to 2.
		assertEquals("11 20", ticks(t));
		assertEquals("2\n100", text(t, R.id.tvNazv0_t));
	}

	// Show2 opens the drill with the ticked ids, or toasts when none is ticked.
	@Test
	public void show2OpensDrillWithTickedIdsOrToasts() {
		HELP_tabl_glag t = table();
		for (int r = 1; r <= 4; r++) t.findViewById(9000 + r).performClick();
		t.Show2(null);
		assertNull(shadowOf(t).peekNextStartedActivity());
		assertEquals("Mark the desired verbs please\n(Click the checkboxes)...", ShadowToast.getTextOfLatestToast());
		// After clearing rows 1 to 4, rows 2 and 11 are ticked. The extra lists their checkbox
		// ids, each followed by a space.
		t.findViewById(9002).performClick();
		t.findViewById(9011).performClick();
		t.Show2(null);
		ShadowActivity.IntentForResult started = shadowOf(t).getNextStartedActivityForResult();
		assertEquals(Nepr_glag_show.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("9002 9011 ", started.intent.getStringExtra("st_s_id_dly_peredachi_vo_vtor_act"));
		assertEquals(0, started.requestCode);
	}

	Nepr_glag_show drill(HELP_tabl_glag t) {
		t.Show2(null);
		// peek leaves the started intent in place, so drillBackReturnsRemainingIdsToTable can
		// still take it with getNextStartedActivity.
		Nepr_glag_show d = Robolectric.buildActivity(Nepr_glag_show.class, shadowOf(t).peekNextStartedActivity()).setup().get();
		assertTrue(d.isFinishing());
		return d;
	}

	// Check scores and colours right and wrong answers and refuses an empty field.
	@Test
	public void drillScoresAndColoursRightAndWrongAnswers() {
		Nepr_glag_show d = drill(table());
		IntUnaryOperator bg = id -> ((ColorDrawable) d.findViewById(id).getBackground()).getColor();
		String before = text(d, R.id.tv_Schetchik2);
		((TextView) d.findViewById(R.id.et_Forma2)).setText("allowed");
		// With only the second form entered, Check shows a toast and leaves the counter as it was.
		d.findViewById(R.id.b_CheckYoursAnswers).performClick();
		assertEquals("Insert both forms (2nd and 3rd)..., please", ShadowToast.getTextOfLatestToast());
		assertEquals(before, text(d, R.id.tv_Schetchik2));
		((TextView) d.findViewById(R.id.et_Forma3)).setText("Allowed");
		d.findViewById(R.id.b_CheckYoursAnswers).performClick();
		// The upper-case "Allowed" is accepted as right: 1 of the 4 start verbs gives 25.0%.
		assertEquals("25.0%\n(1 from 4)", text(d, R.id.tv_Schetchik2));
		assertEquals(d.getColor(R.color.lgreen), bg.applyAsInt(R.id.tvColor));

		d.findViewById(R.id.buttonNext).performClick();
		assertEquals("ask", text(d, R.id.et_Forma1));
		assertEquals(d.getColor(R.color.gray90), bg.applyAsInt(R.id.tvColor));
		((TextView) d.findViewById(R.id.et_Forma2)).setText("asked");
		((TextView) d.findViewById(R.id.et_Forma3)).setText("askt");
		d.findViewById(R.id.b_CheckYoursAnswers).performClick();
		// With form 2 right and form 3 wrong, the two figures equal 1.5 and 0.5 of the 4 verbs.
		assertEquals("37.5% 12.5%\n(2 from 4)", text(d, R.id.tv_Schetchik2));
		assertEquals(d.getColor(R.color.green5), bg.applyAsInt(R.id.et_Forma2));
		assertEquals(d.getColor(R.color.red5), bg.applyAsInt(R.id.et_Forma3));
		assertEquals(d.getColor(R.color.LightRed), bg.applyAsInt(R.id.tvColor));
		((TextView) d.findViewById(R.id.et_Forma3)).setText("asked");
		d.findViewById(R.id.b_CheckYoursAnswers).performClick();
		// After the wrong form is corrected, the verb counts as 2 of 4, and the yellow colours
		// mark the answer as corrected.
		assertEquals("50.0%\n(2 from 4)", text(d, R.id.tv_Schetchik2));
		assertEquals(d.getColor(R.color.yellow8), bg.applyAsInt(R.id.tvColor));
		assertEquals(d.getColor(R.color.yellow7), bg.applyAsInt(R.id.et_Forma3));
	}

	// Next/Before keep answers, filter mistakes, Delete removes only the current verb, right answers show.
	@Test
	public void drillNavigatesFiltersDeletesAndShowsAnswers() {
		HELP_tabl_glag t = table();
		// Unticking row 1 leaves ask, work and beat, so the drill has 3 verbs.
		t.findViewById(9001).performClick();
		Nepr_glag_show d = drill(t);
		assertEquals("ask 1/3", text(d, R.id.et_Forma1) + " " + text(d, R.id.tv_tekNomer_Wsego));
		for (String answer : new String[] {"asked", "workt"}) {
			((TextView) d.findViewById(R.id.et_Forma2)).setText(answer);
			((TextView) d.findViewById(R.id.et_Forma3)).setText(answer);
			d.Check_2form_3form(null);
			d.Next(null);
		}
		d.Before(null);
		// Going back to work shows its earlier wrong answer, so Next and Before keep what was
		// entered.
		assertEquals("work 2/3 workt", text(d, R.id.et_Forma1) + " " + text(d, R.id.tv_tekNomer_Wsego) + " " + text(d, R.id.et_Forma2));
		d.Filtr_mistakes(null);
		// The filter keeps only the mistaken verb, and Delete is off while the filter is on.
		assertEquals("work 1/1", text(d, R.id.et_Forma1) + " " + text(d, R.id.tv_tekNomer_Wsego));
		assertEquals("(1 from 3)", text(d, R.id.tv_Schetchik2));
		assertFalse(d.findViewById(R.id.buttonDelete).isEnabled());
		d.Filtr_mistakes(null);
		assertEquals("ask 1/3 asked", text(d, R.id.et_Forma1) + " " + text(d, R.id.tv_tekNomer_Wsego) + " " + text(d, R.id.et_Forma2));
		assertTrue(d.findViewById(R.id.buttonDelete).isEnabled());
		d.Next(null);
		d.Delete(null);
		// Delete removes only work. The list becomes ask and beat, and the score is now 1 right of
		// 2.
		assertEquals("beat 2/2", text(d, R.id.et_Forma1) + " " + text(d, R.id.tv_tekNomer_Wsego));
		assertEquals("50.0%\n(1 from 2)", text(d, R.id.tv_Schetchik2));
		d.Before(null);
		assertEquals("ask asked", text(d, R.id.et_Forma1) + " " + text(d, R.id.et_Forma2));
		d.ShowRightAnswers(null);
		assertEquals("asked", text(d, R.id.tv_45_Forma2));
		assertEquals("Hide right answers", text(d, R.id.tv_ShowRightAnswers));
		d.ShowRightAnswers(null);
		assertEquals("", text(d, R.id.tv_45_Forma2));
	}

	// Slides run and stop; the chronometer stops, resumes and resets.
	@Test
	public void drillSlidesAndChronometer() {
		Nepr_glag_show d = drill(table());
		Chronometer chrono = d.findViewById(R.id.chronometer);
		looper.idleFor(Duration.ofMillis(3000));
		d.StopChronometer(null);
		assertEquals("<- Resume", text(d, R.id.b_stopChronometer));
		assertEquals(0xFF0000FF, chrono.getCurrentTextColor());
		long shown = SystemClock.elapsedRealtime() - chrono.getBase();
		// The chronometer runs on the looper's fake clock, so 3 s of idle shows at least 3000 ms.
		assertTrue(shown >= 3000);
		looper.idleFor(Duration.ofMillis(10000));
		d.StopChronometer(null);
		assertEquals("<- Stop", text(d, R.id.b_stopChronometer));
		// Resume moves the base forward past the 10 s stop, so the shown time is the same as at
		// the moment of stopping.
		assertEquals(shown, SystemClock.elapsedRealtime() - chrono.getBase());
		d.ObnulChronometer(null);
		// The reset sets the base to now, so the shown time is 0.
		assertEquals(0, SystemClock.elapsedRealtime() - chrono.getBase());

		d.To_show_slides(null);
		looper.idle();
		assertEquals("ask", text(d, R.id.tv_45_Forma1));
		// A slide first shows only the first form, and Check stays disabled while slides run.
		assertEquals("", text(d, R.id.tv_45_Forma2));
		assertFalse(d.findViewById(R.id.b_CheckYoursAnswers).isEnabled());
		looper.idleFor(Duration.ofMillis(1000));
		assertEquals("asked", text(d, R.id.tv_45_Forma2));
		looper.idleFor(Duration.ofMillis(4000));
		// The second form appears after about 1 s, and the next verb follows within 5 s.
		assertEquals("work", text(d, R.id.tv_45_Forma1));
		d.To_show_slides(null);
		looper.idleFor(Duration.ofMillis(5000));
		// A second press stops the slides within 5 s, and Check is enabled again.
		assertEquals("Show slides", text(d, R.id.buttonToShowSlides));
		assertTrue(d.findViewById(R.id.b_CheckYoursAnswers).isEnabled());
		looper.idleFor(Duration.ofMillis(3000));
		assertEquals("", text(d, R.id.tv_45_Forma1));
	}

	// BackFromNGS hands the remaining ids back and the table ticks just those.
	@Test
	public void drillBackReturnsRemainingIdsToTable() {
		HELP_tabl_glag t = table();
		Nepr_glag_show d = drill(t);
		// The intent that Show2 sent is taken now, so receiveResult can match the reply to it.
		Intent sent = shadowOf(t).getNextStartedActivity();
		d.Next(null);
		// Next then Delete removes ask, the second start verb. The ids of the remaining three come
		// back under the empty-string key.
		d.Delete(null);
		d.BackFromNGS(null);
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		assertEquals("9001 9003 9004", shadowOf(d).getResultIntent().getStringExtra(""));
		shadowOf(t).receiveResult(sent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		// The table ticks exactly the returned rows, and the count follows.
		assertEquals("1 3 4", ticks(t));
		assertEquals("3\n100", text(t, R.id.tvNazv0_t));
		for (int i = 0; i < 3; i++) d.Delete(null);
		// Deleting the last three verbs shows this toast. An empty id string then clears every
		// tick.
		assertEquals("Words are absent :)", ShadowToast.getTextOfLatestToast());
		d.BackFromNGS(null);
		assertEquals("", shadowOf(d).getResultIntent().getStringExtra(""));
		shadowOf(t).receiveResult(sent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		assertEquals("", ticks(t));
		assertEquals("0\n100", text(t, R.id.tvNazv0_t));
	}

	// Back2 refuses an empty choice and parks the ticked verbs for the next open (the launcher's use: SumTablVremenTest).
	@Test
	public void back2RefusesEmptyAndParksTicks() {
		HELP_tabl_glag t = table();
		for (int r = 1; r <= 4; r++) t.findViewById(9000 + r).performClick();
		t.Back2(null);
		assertEquals(t.getString(R.string.st_should_one_verb), ShadowToast.getTextOfLatestToast());
		// The refused Back2 leaves the launcher's chosen forms as they were.
		assertEquals("allow", SUM_tabl_vremen.selectedForms1[0]);
		t.findViewById(9011).performClick();
		t.Back2(null);
		// The next table opens with only the parked row 11 ticked.
		assertEquals("11", ticks(table()));
	}
}
