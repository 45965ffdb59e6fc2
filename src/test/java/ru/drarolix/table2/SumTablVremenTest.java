/*
 * Tests the SUM_tabl_vremen launcher: the table built from the chosen verbs, the timing of a
 * Trainer run, Next as pause and continue, and stopping and restarting. Settings made on HELP and
 * HELP_tabl_glag take effect when the launcher resumes. Cells are found by position inside three
 * containers, not by id. Timing is checked against DELAY_MS, the gap between shading a cell and
 * filling it, and cellDelay, the gap between cells. resetStatics is shared with the other test
 * classes because the launcher's settings are static.
 */
package ru.drarolix.table2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SumTablVremenTest {
	ActivityController<SUM_tabl_vremen> ctl;
	SUM_tabl_vremen main;

	/** Puts SUM_tabl_vremen's static settings and chosen verbs back to their start values. */
	static void resetStatics() {
		// The other test classes call this in their setUp too, because these static fields are not
		// reset when a new activity is created.
		SUM_tabl_vremen.chooseStartVerbs();
		SUM_tabl_vremen.selectionChanged = false;
		// soundMode 2 is the state that the short-forms screen labels "Sound: on"; 1 is "Sound:
		// off".
		SUM_tabl_vremen.soundMode = 2;
		SUM_tabl_vremen.speechSpeedSetting = 4;
		SUM_tabl_vremen.phrasePauseSetting = 2;
		SUM_tabl_vremen.orientationSetting = 1;
		SUM_tabl_vremen.mainOrientSetting = 1;
		SUM_tabl_vremen.trainerOrientSetting = 0;
		SUM_tabl_vremen.phraseNumber = 1;
		SUM_tabl_vremen.helpShowCount = 0;
		SUM_tabl_vremen.verbHundred = 1;
		SUM_tabl_vremen.soundOn = "0";
		SUM_tabl_vremen.column1Shown = true;
		SUM_tabl_vremen.column2Shown = SUM_tabl_vremen.column3Shown = SUM_tabl_vremen.column4Shown = false;
		SUM_tabl_vremen.column5Shown = SUM_tabl_vremen.column6Shown = false;
	}

	@Before
	public void setUp() {
		resetStatics();
		ctl = Robolectric.buildActivity(SUM_tabl_vremen.class).setup();
		main = ctl.get();
	}

	static String text(SUM_tabl_vremen a, int table, int index) {
		return cellView(a, table, index).getText().toString();
	}

	static TextView cellView(SUM_tabl_vremen a, int table, int index) {
		// Table 1 to 3 maps to its container. Index 0 to 15 runs row by row over a 4 by 4 grid,
		// and the first child of each container and of each line is skipped. For example, index 6
		// gives line child 2 and cell child 3.
		int[] ids = {R.id.table1, R.id.firstSection, R.id.secondSection};
		ViewGroup line = (ViewGroup) ((ViewGroup) a.findViewById(ids[table - 1])).getChildAt(index / 4 + 1);
		return (TextView) line.getChildAt(index % 4 + 1);
	}

	static int bg(SUM_tabl_vremen a, int table, int index) {
		// An int of -1 is opaque white, the background the tests expect for a cell that has not
		// been shaded.
		return ((ColorDrawable) cellView(a, table, index).getBackground()).getColor();
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	Button button(int id) {
		return (Button) main.findViewById(id);
	}

	// On start every cell is built with the first chosen verb; the verbs line lists them all.
	@Test
	public void startShowsTableBuiltWithFirstVerb() {
		assertEquals("He allows every day.", text(main, 1, 0));
		assertEquals("He is allowing now.", text(main, 1, 1));
		assertEquals("He did not allow yesterday.", text(main, 2, 4));
		assertEquals("Would he have been allowing?", text(main, 3, 15));
		// The verbs line lists every verb from chooseStartVerbs, and the table starts built with
		// the first one, allow.
		assertEquals("allow, ask, work, beat", ((TextView) main.findViewById(R.id.verbsLine)).getText().toString());
		assertEquals(main.getString(R.string.stTrainer), button(R.id.titleView).getText().toString());
		// Next is enabled only while a run goes.
		assertFalse(button(R.id.nextButton).isEnabled());
	}

	// A full Trainer run with the next verb shades and fills every cell in order, shows tables 2 and 3, ends.
	@Test
	public void trainerRunFillsEveryCellInOrderAndEnds() {
		int gray91 = main.getResources().getColor(R.color.gray91), gray89 = main.getResources().getColor(R.color.gray89);
		View scroll = main.findViewById(R.id.verticalScroll);
		main.Trainer(null);
		assertEquals(main.getString(R.string.stMainStop), button(R.id.titleView).getText().toString());
		assertTrue(button(R.id.nextButton).isEnabled());
		// Trainer clears every cell at once, and the run uses the next verb, ask.
		assertEquals("", text(main, 1, 0));
		assertEquals("", text(main, 3, 15));
		idle(100);
		// The first cell is shaded gray91 within 100 ms and gets its text DELAY_MS later.
		assertEquals(gray91, bg(main, 1, 0));
		assertEquals("", text(main, 1, 0));
		idle(SUM_tabl_vremen.DELAY_MS);
		assertEquals("He asks every day.", text(main, 1, 0));
		assertEquals("", text(main, 1, 1));
		// This brings the clock to cellDelay - 100 ms: the second cell is still white. After 200
		// ms more it is shaded gray89, so cells start one cellDelay apart.
		idle(SUM_tabl_vremen.cellDelay - SUM_tabl_vremen.DELAY_MS - 200);
		assertEquals(-1, bg(main, 1, 1));
		idle(200);
		assertEquals(gray89, bg(main, 1, 1));
		assertEquals("", text(main, 1, 1));
		idle(SUM_tabl_vremen.DELAY_MS);
		assertEquals("He is asking now.", text(main, 1, 1));
		assertEquals(0, scroll.getScrollY());
		// This brings the clock to 100 ms + 16 cellDelay, when the first cell of table 2 has
		// started. The scroll then sits exactly at the top of table 2.
		idle(15L * SUM_tabl_vremen.cellDelay - SUM_tabl_vremen.DELAY_MS);
		assertTrue(main.findViewById(R.id.firstSection).getTop() > 0);
		assertEquals(main.findViewById(R.id.firstSection).getTop(), scroll.getScrollY());
		// At 100 ms + 32 cellDelay table 3 has begun; it is scrolled further and fully inside the
		// visible area.
		idle(16L * SUM_tabl_vremen.cellDelay);
		View third = main.findViewById(R.id.secondSection);
		assertTrue(scroll.getScrollY() > main.findViewById(R.id.firstSection).getTop());
		assertTrue(third.getTop() >= scroll.getScrollY() && third.getBottom() <= scroll.getScrollY() + scroll.getHeight());
		assertEquals("He did not ask yesterday.", text(main, 2, 4));
		// Just before the 48th and last cell starts, Next is still on. Once that cell starts, Next
		// turns off, so the last cell cannot be paused.
		idle(15L * SUM_tabl_vremen.cellDelay - 200);
		assertTrue(button(R.id.nextButton).isEnabled());
		idle(200);
		assertFalse(button(R.id.nextButton).isEnabled());
		assertEquals("", text(main, 3, 15));
		idle(SUM_tabl_vremen.DELAY_MS);
		assertEquals("Would he have been asking?", text(main, 3, 15));
		assertEquals(main.getString(R.string.stMainStop), button(R.id.titleView).getText().toString());
		idle(SUM_tabl_vremen.cellDelay - SUM_tabl_vremen.DELAY_MS);
		// The run ends one cellDelay after the last cell started, when the title goes back to
		// Trainer.
		assertEquals(main.getString(R.string.stTrainer), button(R.id.titleView).getText().toString());
		assertFalse(button(R.id.nextButton).isEnabled());
	}

	// Next pauses at the due step (nothing more is filled) and pressed again continues from that cell.
	@Test
	public void nextPausesAndContinuesFromStoppedCell() {
		main.Trainer(null);
		idle(SUM_tabl_vremen.DELAY_MS + 300);
		// Next is pressed after the first cell is filled and before the second one is due.
		main.Next(null);
		assertEquals(main.getString(R.string.stMainContinue), button(R.id.nextButton).getText().toString());
		idle(60000);
		assertEquals("He asks every day.", text(main, 1, 0));
		// Even after 60 s paused, the second cell is neither shaded nor filled.
		assertEquals(-1, bg(main, 1, 1));
		assertEquals("", text(main, 1, 1));
		assertEquals("", text(main, 1, 2));
		main.Next(null);
		assertEquals(main.getString(R.string.stMainNext), button(R.id.nextButton).getText().toString());
		// Continue starts again from the held cell, which fills within DELAY_MS + 100 ms. The next
		// cell follows one cellDelay later, and earlier cells keep their text.
		idle(SUM_tabl_vremen.DELAY_MS + 100);
		assertEquals("He is asking now.", text(main, 1, 1));
		assertEquals("", text(main, 1, 2));
		idle(SUM_tabl_vremen.cellDelay);
		assertEquals("He has already asked.", text(main, 1, 2));
		assertEquals("He asks every day.", text(main, 1, 0));
	}

	// Trainer while running ends the run at once; pressed again it starts one clean run with the next verb.
	@Test
	public void trainerWhileRunningStopsAtOnceAndRestartsClean() {
		main.Trainer(null);
		idle(2L * SUM_tabl_vremen.cellDelay + 100);
		main.Trainer(null);
		// idle(0) runs only the tasks already due, so the stop takes effect without moving the
		// clock.
		idle(0);
		assertEquals(main.getString(R.string.stTrainer), button(R.id.titleView).getText().toString());
		assertFalse(button(R.id.nextButton).isEnabled());
		main.Trainer(null);
		// The stopped run used ask, so the clean restart uses work. 48 cellDelays fill all three
		// tables of 16 cells with it.
		idle(48L * SUM_tabl_vremen.cellDelay);
		for (int table = 1; table <= 3; table++)
			for (int index = 0; index < 16; index++)
				assertTrue(text(main, table, index), text(main, table, index).contains("work"));
		assertEquals(main.getString(R.string.stTrainer), button(R.id.titleView).getText().toString());
		main.Trainer(null);
		main.Next(null);
		idle(SUM_tabl_vremen.cellDelay);
		// Trainer also ends a run that Next has paused: the title goes back and Next is off again.
		main.Trainer(null);
		idle(100);
		assertEquals(main.getString(R.string.stTrainer), button(R.id.titleView).getText().toString());
		assertFalse(button(R.id.nextButton).isEnabled());
	}

	// Verbs ticked on HELP_tabl_glag are used by the table when the launcher resumes.
	@Test
	public void verbsChosenOnVerbTableAppearOnReturn() {
		main.Verbs(null);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(HELP_tabl_glag.class.getName(), next.getComponent().getClassName());
		// The launcher is paused as it would be when it leaves, so that resume later reads the
		// parked choice.
		ctl.pause();
		HELP_tabl_glag glag = Robolectric.buildActivity(HELP_tabl_glag.class, next).setup().get();
		assertTrue(glag.isFinishing());
		// Each click toggles rows 1 to 6. The start ticks 1 to 4 are cleared and rows 5 and 6 are
		// ticked, which the verbs line shows as "help, live".
		for (int id = 9001; id <= 9006; id++)
			glag.findViewById(id).performClick();
		glag.Back2(null);
		ctl.resume();
		assertEquals("help, live", ((TextView) main.findViewById(R.id.verbsLine)).getText().toString());
		assertEquals("He helps every day.", text(main, 1, 0));
		assertEquals("Would he have been helping?", text(main, 3, 15));
		main.Trainer(null);
		// The next run starts with the second chosen verb, live.
		idle(SUM_tabl_vremen.DELAY_MS + 100);
		assertEquals("He lives every day.", text(main, 1, 0));
	}

	// HELP's pause between phrases changes the trainer's step once the launcher resumes.
	@Test
	public void helpPauseSettingChangesRunStep() {
		int old = SUM_tabl_vremen.cellDelay;
		main.Help(null);
		ctl.pause();
		ActivityController<HELP> help = Robolectric.buildActivity(HELP.class, shadowOf(main).getNextStartedActivity()).setup();
		// Pauza_mejdu_phrazami raises the static phrase pause, and cellDelay takes the new value
		// only when the launcher resumes.
		help.get().Pauza_mejdu_phrazami(null);
		help.pause();
		ctl.resume();
		assertTrue(SUM_tabl_vremen.cellDelay > old);
		main.Trainer(null);
		idle(old + SUM_tabl_vremen.DELAY_MS + 100);
		// At the old timing the second cell would be filled by now, but it is still empty.
		assertEquals("", text(main, 1, 1));
		idle(SUM_tabl_vremen.cellDelay - old);
		assertEquals("He is asking now.", text(main, 1, 1));
	}
}
