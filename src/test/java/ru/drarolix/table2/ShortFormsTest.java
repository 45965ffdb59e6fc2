/*
 * Tests the SUM_tabl_vremen_sokr screen. Each test resets the static settings, starts
 * SUM_tabl_vremen and opens the screen through ShortForms. It then drives the screen with clicks
 * and moves the main looper's clock forward in multiples of cellDelay, so cells fill only inside
 * idle calls. Cells are read by resource ids built from table, row and column. Speech is checked
 * through the shadow TextToSpeech held by the static speaker, after its init listener has been
 * fired by hand. soundMode and cellDelay are statics shared with the launcher and HELP, so the
 * reset in setUp must run first.
 */
package ru.drarolix.table2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShortFormsTest {
	/**
	 * main is the launcher that opens the screen; ctl keeps the controller of the last screen
	 * opened so a test can drive its pause, stop and destroy.
	 */
	SUM_tabl_vremen main;
	ActivityController<SUM_tabl_vremen_sokr> ctl;
	/**
	 * Every wait in these tests is a multiple of this value, plus a few milliseconds of margin
	 * where a cell falls due right at the edge.
	 */
	int step;

	@Before
	public void setUp() {
		// The settings are static fields that creating a new activity does not reset, so they are
		// set back to their start values before the launcher is built.
		SumTablVremenTest.resetStatics();
		main = Robolectric.setupActivity(SUM_tabl_vremen.class);
		// This is read after the launcher is set up, because the launcher can change cellDelay
		// when it resumes (see helpPauseSettingChangesRunStep).
		step = SUM_tabl_vremen.cellDelay;
	}

	/**
	 * The new screen is expected to report isFinishing already and to show a dialog. The
	 * TextToSpeech init listener is then called with SUCCESS, so that later speech is recorded by
	 * the shadow.
	 */
	SUM_tabl_vremen_sokr open() {
		main.ShortForms(null);
		Intent next = shadowOf(main).getNextStartedActivity();
		ctl = Robolectric.buildActivity(SUM_tabl_vremen_sokr.class, next).setup();
		SUM_tabl_vremen_sokr s = ctl.get();
		assertTrue(s.isFinishing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(tts()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return s;
	}

	/**
	 * This runs every main-looper task that falls due within ms of fake time. Nothing posted runs
	 * between these calls.
	 */
	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * The view id is built from its parts: table 1, row 2, column 3 gives "tv23tabl1sokr". Rows
	 * and columns run from 2 to 5.
	 */
	static String cell(SUM_tabl_vremen_sokr s, int table, int row, int col) {
		int id = s.getResources().getIdentifier("tv" + row + col + "tabl" + table + "sokr", "id", s.getPackageName());
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	/**
	 * This covers 2 tables of 4 rows and 4 columns, which is 32 cells. The failure message names
	 * the cell, for example "123" for table 1, row 2, column 3.
	 */
	static void assertAllFilled(SUM_tabl_vremen_sokr s, String prefix) {
		for (int t = 1; t <= 2; t++)
			for (int r = 2; r <= 5; r++)
				for (int c = 2; c <= 5; c++)
					assertTrue(t + "" + r + c, cell(s, t, r, c).startsWith(prefix));
	}

	static TextToSpeech tts() {
		// This reads the private tts field of the static speaker by reflection.
		return ReflectionHelpers.getField(SUM_tabl_vremen_sokr.speaker, "tts");
	}

	// A form button (Init5: he) plays that form into all 32 cells, by columns; after a full run another form plays too.
	@Test
	public void formFillsAllCellsByColumns() {
		SUM_tabl_vremen_sokr s = open();
		s.findViewById(R.id.buttonTrainer).performClick();
		s.findViewById(R.id.button5).performClick();
		assertEquals("Say each sentence aloud (He)", ((TextView) s.findViewById(R.id.tvPodskazka)).getText().toString());
		// Clicking the form button fills nothing at once; the first cell appears within two steps.
		assertEquals("", cell(s, 1, 2, 2));
		idle(2 * step);
		assertEquals("He works", cell(s, 1, 2, 2));
		assertEquals("", cell(s, 1, 2, 3));
		// The run goes by columns: after (2,2) comes (3,2) in the same column, so (2,3) is still
		// empty.
		assertFalse(cell(s, 1, 3, 2).isEmpty());
		// 2 steps plus 30 steps covers all 32 cells. The extra 10 ms catches the last cell, which
		// is due right at the edge.
		idle(30 * step + 10);
		assertEquals("He's wo…ing", cell(s, 1, 2, 3));
		assertEquals("He wouldn't have been w…ing", cell(s, 2, 5, 5));
		assertAllFilled(s, "He");
		// Pause is enabled only while a run goes; it is off again once the run ends.
		assertFalse(s.findViewById(R.id.buttonPause).isEnabled());
		s.findViewById(R.id.button1).performClick();
		idle(2 * step);
		assertEquals("I work", cell(s, 1, 2, 2));
	}

	// Direction cycles 1→2→3→1; direction 2 fills by rows, direction 3 shades then fills shuffled cells; each lets the next form play.
	@Test
	public void rowsAndShuffledDirectionsFillEveryCell() {
		SUM_tabl_vremen_sokr s = open();
		Button dir = s.findViewById(R.id.buttonDirection);
		// There are four clicks from the start state, by columns. The fourth label is "by rows"
		// again, which shows that the cycle wraps.
		String[] labels = {"Order: by rows", "Order: random", "Order: by columns", "Order: by rows"};
		for (String label : labels) {
			dir.performClick();
			assertEquals(label, dir.getText().toString());
		}
		s.findViewById(R.id.buttonTrainer).performClick();
		s.findViewById(R.id.button3).performClick();
		idle(2 * step);
		assertEquals("You work", cell(s, 1, 2, 2));
		// The run goes by rows, so (2,3) is filled before (3,2).
		assertEquals("You're wo…ing", cell(s, 1, 2, 3));
		assertEquals("", cell(s, 1, 3, 2));
		idle(30 * step + 10);
		assertAllFilled(s, "You");
		assertFalse(s.findViewById(R.id.buttonPause).isEnabled());
		s.findViewById(R.id.button1).performClick();
		idle(2 * step);
		assertEquals("I work", cell(s, 1, 2, 2));

		s = open();
		dir = s.findViewById(R.id.buttonDirection);
		// Two clicks reach random here, so a screen that has just opened starts again from by
		// columns.
		dir.performClick();
		dir.performClick();
		assertEquals("Order: random", dir.getText().toString());
		s.findViewById(R.id.buttonTrainer).performClick();
		s.findViewById(R.id.button4).performClick();
		// After one shuffledCellDelay, exactly one cell of table 1 is shaded and all cells are
		// still empty.
		idle(SUM_tabl_vremen.shuffledCellDelay);
		int shaded = 0, row = 0, col = 0;
		for (int r = 2; r <= 5; r++)
			for (int c = 2; c <= 5; c++) {
				TextView v = s.findViewById(s.getResources().getIdentifier("tv" + r + c + "tabl1sokr", "id", s.getPackageName()));
				// The shade alternates with the parity of row plus column: (2,2) expects gray91
				// and (2,3) expects gray89.
				int gray = s.getResources().getColor((r + c) % 2 == 0 ? R.color.gray91 : R.color.gray89);
				if (((ColorDrawable) v.getBackground()).getColor() == gray) {
					shaded++;
					row = r;
					col = c;
				}
				assertEquals("", v.getText().toString());
			}
		assertEquals(1, shaded);
		// One step later the shaded cell gets its text.
		idle(step);
		assertTrue(cell(s, 1, row, col).startsWith("They"));
		idle(32L * SUM_tabl_vremen.shuffledCellDelay);
		assertAllFilled(s, "They");
		assertEquals("They're w…ing", cell(s, 1, 2, 3));
		s.findViewById(R.id.button1).performClick();
		// 33 delays are one for the first shade plus one for each of the 32 cells.
		idle(33L * SUM_tabl_vremen.shuffledCellDelay);
		assertAllFilled(s, "I");
	}

	// Speech when soundMode is 2 (wo…ing spoken as working), silence when 1; Sound toggles mode and label.
	@Test
	public void speaksCellsOnlyWithSoundOn() {
		SUM_tabl_vremen_sokr s = open();
		Button sound = s.findViewById(R.id.buttonSound);
		assertEquals("Sound: on", sound.getText().toString());
		// One click gives by rows, so (2,3) is the second cell and is filled within two steps.
		s.findViewById(R.id.buttonDirection).performClick();
		s.findViewById(R.id.buttonTrainer).performClick();
		s.findViewById(R.id.button1).performClick();
		idle(2 * step);
		assertEquals("I'm wo…ing", cell(s, 1, 2, 3));
		// The cell shows the shortened "wo…ing", but the full sentence is spoken.
		assertEquals("I'm working", shadowOf(tts()).getLastSpokenText());
		sound.performClick();
		assertEquals(1, SUM_tabl_vremen.soundMode);
		assertEquals("Sound: off", sound.getText().toString());
		idle(step);
		// With mode 1 the next cell (2,4) still fills, but the last spoken text stays the previous
		// one.
		assertEquals("I've worked", cell(s, 1, 2, 4));
		assertEquals("I'm working", shadowOf(tts()).getLastSpokenText());
		sound.performClick();
		assertEquals(2, SUM_tabl_vremen.soundMode);
		assertEquals("Sound: on", sound.getText().toString());
		idle(step);
		// Back in mode 2, the following cell (2,5) is spoken again.
		assertEquals("I've been working", shadowOf(tts()).getLastSpokenText());
	}

	// The sound switched off on HELP keeps this screen silent.
	@Test
	public void soundSetOnHelpIsReadHere() {
		main.Help(null);
		HELP help = Robolectric.buildActivity(HELP.class, shadowOf(main).getNextStartedActivity()).setup().get();
		help.findViewById(R.id.buttonSound).performClick();
		// HELP writes the shared static soundMode, and this screen reads it when it opens.
		assertEquals(1, SUM_tabl_vremen.soundMode);
		SUM_tabl_vremen_sokr s = open();
		assertEquals("Sound: off", ((Button) s.findViewById(R.id.buttonSound)).getText().toString());
		s.findViewById(R.id.buttonTrainer).performClick();
		s.findViewById(R.id.button2).performClick();
		idle(2 * step);
		// By columns, (3,2) is the second cell. It fills without any speech, so the shadow has no
		// last spoken text.
		assertEquals("We worked", cell(s, 1, 3, 2));
		assertNull(shadowOf(tts()).getLastSpokenText());
	}

	// PlayPause stores the due cell, nothing fills while paused, resume starts from that cell; a quick pause and resume keeps the run.
	@Test
	public void pauseHoldsAndResumesFromStoredCell() {
		SUM_tabl_vremen_sokr s = open();
		Button pause = s.findViewById(R.id.buttonPause);
		s.findViewById(R.id.buttonTrainer).performClick();
		s.findViewById(R.id.button5).performClick();
		assertTrue(pause.isEnabled());
		pause.performClick();
		// A pause followed at once by a resume keeps the timing: within three steps (2,2), (3,2)
		// and (4,2) are filled.
		pause.performClick();
		idle(3 * step);
		assertEquals("He'll work", cell(s, 1, 4, 2));
		pause.performClick();
		assertEquals("Continue", pause.getText().toString());
		idle(40 * step);
		// 40 steps while paused fill nothing, and cells filled earlier keep their text.
		assertEquals("", cell(s, 1, 5, 2));
		assertEquals("He'll work", cell(s, 1, 4, 2));
		pause.performClick();
		assertEquals("Pause", pause.getText().toString());
		idle(step);
		assertEquals("He'd work", cell(s, 1, 5, 2));
		// On resume only the stored cell (5,2) fills in the first step; (2,3) follows later.
		assertEquals("", cell(s, 1, 2, 3));
		// 3 cells filled before the pause, 1 after it, and these 28 make up all 32.
		idle(28 * step + 10);
		assertAllFilled(s, "He");
	}

	// Trainer while running and Back stop the run; Back finishes; Direction is off only while a run goes; the system back key ends the run and its speech.
	@Test
	public void trainerAndBackStopTheRun() {
		SUM_tabl_vremen_sokr s = open();
		Button trainer = s.findViewById(R.id.buttonTrainer);
		trainer.performClick();
		assertEquals("Stop", trainer.getText().toString());
		// Direction stays disabled from the moment Trainer arms a run, even before a form is
		// chosen.
		assertFalse(s.findViewById(R.id.buttonDirection).isEnabled());
		s.findViewById(R.id.button1).performClick();
		idle(2 * step);
		assertEquals("I worked", cell(s, 1, 3, 2));
		trainer.performClick();
		assertEquals("Trainer", trainer.getText().toString());
		assertTrue(s.findViewById(R.id.buttonDirection).isEnabled());
		idle(40 * step);
		// After Trainer stops the run, 40 more steps fill nothing and Pause is off.
		assertEquals("", cell(s, 1, 4, 2));
		assertFalse(s.findViewById(R.id.buttonPause).isEnabled());

		s = open();
		s.findViewById(R.id.buttonTrainer).performClick();
		s.findViewById(R.id.button1).performClick();
		idle(step);
		s.findViewById(R.id.buttonBack).performClick();
		assertTrue(s.isFinishing());
		assertEquals("Trainer", ((Button) s.findViewById(R.id.buttonTrainer)).getText().toString());
		idle(40 * step);
		// After one step only (2,2) has text. Back ends the run at once, puts the Trainer label
		// back and finishes the screen.
		assertEquals("I work", cell(s, 1, 2, 2));
		assertEquals("", cell(s, 1, 3, 2));

		s = open();
		s.findViewById(R.id.buttonTrainer).performClick();
		s.findViewById(R.id.button1).performClick();
		idle(step);
		s.onBackPressed();
		// The system back key and then the screen's teardown stop the run. Only the first cell was
		// ever spoken, and the TextToSpeech is shut down.
		ctl.pause().stop().destroy();
		idle(40 * step);
		assertEquals("", cell(s, 1, 3, 2));
		assertEquals("I work", shadowOf(tts()).getLastSpokenText());
		assertTrue(shadowOf(tts()).isShutdown());
	}
}
