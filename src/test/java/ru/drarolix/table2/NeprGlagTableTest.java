/*
 * Robolectric tests for the irregular verb table: ticking and filtering rows, showing columns and
 * cells, speaking forms and the timed show. They also cover saving selections and passing them to
 * the drill and to the main screen. Every test starts with reset statics, cleared selection
 * preferences and a main screen already created, then opens the table through open. The static
 * cycleTimer lives across tests, so tearDown cancels it. Cells are addressed by id column × 1000 +
 * row and check boxes by 9000 + row, as the assertions use them.
 */
package ru.drarolix.table2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NeprGlagTableTest {
	HELP_tabl_nepr_glag screen;
	String[] f1, f2;

	@Before
	public void setUp() {
		SumTablVremenTest.resetStatics();
		// isCycling is static and would carry a running show into this test.
		HELP_tabl_nepr_glag.isCycling = false;
		Context app = RuntimeEnvironment.getApplication();
		// Clearing both preference files keeps a selection saved by one test from loading in the
		// next.
		app.getSharedPreferences("MyPref", 0).edit().clear().commit();
		app.getSharedPreferences("MyPrefPeredFinish", 0).edit().clear().commit();
		// Creates the main screen first so its shared settings exist for the table.
		Robolectric.setupActivity(SUM_tabl_vremen.class);
		screen = open();
		android.content.res.Resources r = screen.getResources();
		// Form arrays of the first hundred: index 1 is row 2, index 49 is row 50.
		f1 = r.getStringArray(R.array.arr_forma1_1);
		f2 = r.getStringArray(R.array.arr_forma2_1);
	}

	@After
	public void tearDown() {
		// The timer runs on its own thread and would keep firing into later tests.
		if (HELP_tabl_nepr_glag.cycleTimer != null) HELP_tabl_nepr_glag.cycleTimer.cancel();
		HELP_tabl_nepr_glag.cycleTimer = null;
	}

	HELP_tabl_nepr_glag open() {
		HELP_tabl_nepr_glag s = Robolectric.buildActivity(HELP_tabl_nepr_glag.class).setup().get();
		// Each opening is expected to finish itself and show a dialog titled Google Play; its
		// views stay usable for the assertions.
		assertTrue(s.isFinishing());
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		assertEquals("Google Play", shadowOf(update).getTitle().toString());
		return s;
	}

	void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls at most 50 times, about five seconds of real time. The sleep lets the timer thread
		// post work, and idle runs it on the main looper.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	<T extends View> T v(int id) {
		return screen.findViewById(id);
	}

	String text(int id) {
		// No-break spaces become plain spaces and the ends are trimmed, so texts compare with
		// literals.
		return ((TextView) v(id)).getText().toString().replace('\u00a0', ' ').trim();
	}

	boolean ticked(int row) {
		return ((CheckBox) v(9000 + row)).isChecked();
	}

	// Ticking counts, filter, tick all, a column header, click mode vs row mode, in both hundreds.
	@Test
	public void tickFilterTickAllColumnsAndRowMode() {
		// Ticking rows 2 and 50 shows ticked over total, 2 of 100.
		v(9002).performClick();
		v(9050).performClick();
		assertEquals("2\n100", text(R.id.tvNazv0_t));
		assertTrue(SUM_tabl_vremen.selectionChanged);
		// The filter box hides unticked rows such as row 1 and keeps row 50.
		v(R.id.cb01_t).performClick();
		assertEquals(View.GONE, ((View) v(9001).getParent()).getVisibility());
		assertEquals(View.VISIBLE, ((View) v(9050).getParent()).getVisibility());
		assertEquals("2 from 100", ShadowToast.getTextOfLatestToast());
		// Tick-all while filtered leaves the hidden row 1 clear and the count at 2.
		v(R.id.CB1_t).performClick();
		assertFalse(ticked(1));
		assertEquals("2\n100", text(R.id.tvNazv0_t));
		v(R.id.cb01_t).performClick();
		assertEquals(View.VISIBLE, ((View) v(9001).getParent()).getVisibility());
		// Two more clicks end with all 100 ticked, and the third clears every row.
		v(R.id.CB1_t).performClick();
		v(R.id.CB1_t).performClick();
		assertTrue(ticked(1) && ticked(100));
		assertEquals("100\n100", text(R.id.tvNazv0_t));
		v(R.id.CB1_t).performClick();
		assertFalse(ticked(2) || ticked(50));
		assertEquals("0\n100", text(R.id.tvNazv0_t));

		assertEquals("", text(2002));
		// A column header toggles its whole column and its own label between hide and show.
		v(R.id.B2_t).performClick();
		assertTrue(text(2002).startsWith(TenseFormatter.stripComment(f2[1])));
		assertEquals("hide", text(R.id.B2_t));
		v(R.id.B2_t).performClick();
		assertEquals("", text(2002));
		assertEquals("show", text(R.id.B2_t));

		// In click mode a cell shows only itself, and a second click hides it.
		v(3002).performClick();
		assertTrue(text(3002).startsWith("asked"));
		assertEquals("", text(2002));
		v(3002).performClick();
		assertEquals("", text(3002));
		// In row mode one click on row 2 fills columns 2 to 5 but not 6; column 1 already shows
		// the base form.
		v(R.id.cbOtkrZakrPoTri).performClick();
		v(3002).performClick();
		assertTrue(text(2002).startsWith("asked") && text(4002).startsWith("asking") && text(5002).startsWith("asks"));
		assertEquals("", text(6002));
		assertTrue(text(1002).startsWith("ask"));
		// A second click in row mode hides the row's columns again.
		v(4002).performClick();
		assertEquals("", text(2002) + text(5002));
		v(1002).performClick();
		assertEquals("", text(1002));
		// Column 1's visibility carries over to a new opening: after two clicks it still shows,
		// after a third it is empty on the next screen.
		v(R.id.B1_t).performClick();
		v(R.id.B1_t).performClick();
		screen = open();
		assertTrue(text(1002).startsWith("ask"));
		v(R.id.B1_t).performClick();
		screen = open();
		assertEquals("", text(1002));

		// verbHundred 2 opens the second hundred, where row 3 is bend.
		SUM_tabl_vremen.verbHundred = 2;
		screen = open();
		v(R.id.cbOtkrZakrPoTri).performClick();
		v(2003).performClick();
		assertTrue(text(4003).startsWith("bending") && text(5003).startsWith("bends"));
	}

	// A long press speaks the five forms only while the sound box is ticked.
	@Test
	public void longPressSpeaksFormsWhenSoundOn() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// With the sound box clear, a long press speaks nothing.
		v(2002).performLongClick();
		assertTrue(shadowOf(tts).getSpokenTextList().isEmpty());
		v(R.id.cbSoundOnOff).performClick();
		// Ticking the box sets soundOn and saves "1" under cbSoundOnOff.
		assertEquals("1", SUM_tabl_vremen.soundOn);
		assertEquals("1", SUM_tabl_vremen.settings.getString("cbSoundOnOff", ""));
		v(2002).performLongClick();
		assertEquals(Arrays.asList("ask", "asked", "asked", "asking", "asks"), shadowOf(tts).getSpokenTextList());
		v(R.id.cbSoundOnOff).performClick();
		assertEquals("0", SUM_tabl_vremen.settings.getString("cbSoundOnOff", ""));
		// With the box cleared again, a long press on row 50 adds nothing, so the list keeps its
		// five forms.
		v(2050).performLongClick();
		assertEquals(5, shadowOf(tts).getSpokenTextList().size());
	}

	// ShowMarked plays the ticked verbs on its timer; StopShow ends it.
	@Test
	public void showMarkedPlaysTickedAndStops() throws Exception {
		// Without ticks, ShowMarked only shows a toast and starts no timer.
		screen.ShowMarked(null);
		assertNull(HELP_tabl_nepr_glag.cycleTimer);
		assertEquals("Mark the desired verbs please\n(Click the checkboxes)...", ShadowToast.getTextOfLatestToast());
		v(9002).performClick();
		v(9050).performClick();
		screen.ShowMarked(null);
		// The show counts position over ticked total, then moves on to the next form.
		waitFor(() -> text(R.id.tvShow).startsWith("1/2\nask"));
		assertEquals(View.VISIBLE, v(R.id.tvShow).getVisibility());
		waitFor(() -> text(R.id.tvShow).contains("asked"));
		// Clicking the show hides it, and the timer is dropped.
		v(R.id.tvShow).performClick();
		assertEquals(View.GONE, v(R.id.tvShow).getVisibility());
		waitFor(() -> HELP_tabl_nepr_glag.cycleTimer == null);
	}

	// Saving a selection and loading it back on a new screen.
	@Test
	public void saveThenGetFromPrefRestores() {
		screen.SohrNeprGlag(null);
		// Saving with nothing ticked stores an empty string under st1sotnya.
		assertEquals("", screen.getSharedPreferences("MyPref", 0).getString("st1sotnya", ""));
		v(9002).performClick();
		v(9050).performClick();
		screen.SohrNeprGlag(null);
		screen = open();
		// A new screen starts unticked until GetFromPref loads the saved rows.
		assertFalse(ticked(2));
		screen.GetFromPref(null);
		assertTrue(ticked(2) && ticked(50));
		assertFalse(ticked(1));
		assertEquals("2\n100", text(R.id.tvNazv0_t));
	}

	// Show2 opens the drill; its BackFromNGS result sets the ticks, an empty one clears them.
	@Test
	public void show2AndDrillResult() {
		screen.Show2(null);
		// Show2 with no ticks starts nothing.
		assertNull(shadowOf(screen).getNextStartedActivity());
		v(9002).performClick();
		v(9050).performClick();
		screen.Show2(null);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Nepr_glag_show.class.getName(), next.getComponent().getClassName());
		// Each ticked check box id is passed followed by a space.
		assertEquals("9002 9050 ", next.getStringExtra("st_s_id_dly_peredachi_vo_vtor_act"));
		Nepr_glag_show drill = Robolectric.buildActivity(Nepr_glag_show.class, next).setup().get();
		assertTrue(drill.isFinishing());
		// Deleting the shown verb, row 2, leaves only 9050 in the result, returned under the empty
		// key.
		drill.Delete(null);
		drill.BackFromNGS(null);
		assertEquals("9050", shadowOf(drill).getResultIntent().getStringExtra(""));
		shadowOf(screen).receiveResult(next, shadowOf(drill).getResultCode(), shadowOf(drill).getResultIntent());
		assertTrue(ticked(50));
		assertFalse(ticked(2));
		assertEquals("1\n100", text(R.id.tvNazv0_t));
		v(9003).performClick();
		// An empty result clears every tick, including row 3 ticked just before.
		shadowOf(screen).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("", ""));
		assertFalse(ticked(3) || ticked(50));
		assertEquals("0\n100", text(R.id.tvNazv0_t));
	}

	// Back2 passes the ticked verbs to SUM_tabl_vremen and parks them for the next create.
	@Test
	public void back2StoresChosenVerbs() {
		for (int row : new int[] {2, 10, 11, 50}) v(9000 + row).performClick();
		screen.Back2(null);
		List<String> expected = Arrays.asList("ask", "asked", "asked", "asking", "asks");
		// Slot 0 of the five shared arrays holds row 2's forms; slot 3 holds row 50's base form
		// after TenseFormatter.stripBracketSuffix.
		assertEquals(expected, Arrays.asList(SUM_tabl_vremen.selectedForms1[0], SUM_tabl_vremen.selectedForms2[0],
				SUM_tabl_vremen.selectedForms3[0], SUM_tabl_vremen.selectedForms4[0], SUM_tabl_vremen.selectedForms5[0]));
		assertEquals(TenseFormatter.stripBracketSuffix(f1[49]), SUM_tabl_vremen.selectedForms1[3]);
		// Four verbs are chosen, so slot 4 is the "" that ends the list.
		assertEquals("", SUM_tabl_vremen.selectedForms1[4]);
		// Reopening restores the four ticks.
		screen = open();
		assertTrue(ticked(2) && ticked(10) && ticked(11) && ticked(50));
		assertEquals("4\n100", text(R.id.tvNazv0_t));
	}
}
