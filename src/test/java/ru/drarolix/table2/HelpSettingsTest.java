/*
 * Robolectric tests for the HELP screen and the screens it leads to, Settings and the store link
 * activity, driven from the main screen. Each test starts from statics reset by
 * SumTablVremenTest.resetStatics. It opens screens by pulling the next started intent with next
 * and building that activity from it, and advances the main looper's fake clock to run posted
 * timers. Settings are checked through the shared statics and again by resetting them and creating
 * a fresh main screen, which must read the saved values back.
 */
package ru.drarolix.table2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpSettingsTest {
	@Before
	public void reset() {
		// Statics outlive each activity and each test, so they are reset before every test.
		SumTablVremenTest.resetStatics();
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes, and removes, the oldest intent the activity started; with none it is null and the
		// next line fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Building from the real intent lets the new activity see its extras; setup runs it
		// through create, start and resume.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static List<TextView> texts(View v, List<TextView> out) {
		// Buttons and check boxes are TextViews too, so they are collected; the walk recurses into
		// every ViewGroup.
		if (v instanceof TextView) out.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	// Speed (a step, then the wrap), sound and orientation change what the app reads; a new start reads them.
	@Test
	public void helpButtonsChangeSettings() {
		SUM_tabl_vremen main = Robolectric.setupActivity(SUM_tabl_vremen.class);
		main.Help(null);
		HELP help = next(main, HELP.class);
		// Speed goes from the default 4 to 5.
		help.velocityButton.performClick();
		assertEquals(5, SUM_tabl_vremen.speechSpeedSetting);
		assertEquals(help.getString(R.string.stVeloc5), help.velocityButton.getText().toString());
		main.ShortForms(null);
		SUM_tabl_vremen_sokr sokr = next(main, SUM_tabl_vremen_sokr.class);
		// The engine never initialises under Robolectric, so the test fires the init callback
		// itself on the speaker's private TextToSpeech.
		TextToSpeech tts = ReflectionHelpers.getField(SUM_tabl_vremen_sokr.speaker, "tts");
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		sokr.findViewById(R.id.buttonTrainer).performClick();
		sokr.findViewById(R.id.button1).performClick();
		// Two cell delays of fake time are enough for the trainer's first step to speak.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2L * SUM_tabl_vremen.cellDelay));
		assertNotNull(shadowOf(tts).getLastSpokenText());
		// The rate is read from the bundle the speaker handed to TextToSpeech.
		assertEquals(125, ((Bundle) ReflectionHelpers.getField(tts, "mParams")).getInt("rate"));
		// Set to the top value so the next click must wrap to 1.
		SUM_tabl_vremen.speechSpeedSetting = 7;
		help.velocityButton.performClick();
		assertEquals(1, SUM_tabl_vremen.speechSpeedSetting);
		assertEquals(help.getString(R.string.stVeloc1), help.velocityButton.getText().toString());

		help.soundButton.performClick();
		assertEquals(1, SUM_tabl_vremen.soundMode);
		assertEquals(help.getString(R.string.stSoundMinus), help.soundButton.getText().toString());
		help.soundButton.performClick();
		assertEquals(2, SUM_tabl_vremen.soundMode);
		assertEquals(help.getString(R.string.stSoundPlus), help.soundButton.getText().toString());

		// The orientation button is tried with mainOrientSetting 0; from 1 it steps to 2, and from
		// 3 back to 1.
		SUM_tabl_vremen.mainOrientSetting = 0;
		help.orientationButton.performClick();
		assertEquals(2, SUM_tabl_vremen.orientationSetting);
		assertTrue(help.orientationButton.getText().toString().contains("portrait"));
		SUM_tabl_vremen.orientationSetting = 3;
		help.orientationButton.performClick();
		assertEquals(1, SUM_tabl_vremen.orientationSetting);
		assertTrue(help.orientationButton.getText().toString().contains("auto-rotate"));
		// Drops every static so the new main screen can only get its values from the preferences.
		SumTablVremenTest.resetStatics();
		SUM_tabl_vremen fresh = Robolectric.setupActivity(SUM_tabl_vremen.class);
		assertEquals(1, SUM_tabl_vremen.speechSpeedSetting);
		// Traced through onCreate: mainOrientSetting 0 and orientationSetting 1 miss both the
		// portrait and the landscape case, leaving SENSOR.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, fresh.getRequestedOrientation());
	}

	// The tenses button's phrases rotate on their timer and its click opens the store.
	@Test
	public void tensesButtonRotatesAndOpensStore() {
		SUM_tabl_vremen main = Robolectric.setupActivity(SUM_tabl_vremen.class);
		main.Help(null);
		HELP help = next(main, HELP.class);
		// Each 5500 ms step passes one interval of the phrase timer, so two steps must show
		// different text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		String first = help.tensesButton.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		assertNotEquals(first, help.tensesButton.getText().toString());

		help.tensesButton.performClick();
		Goto_English_Tenses go = next(help, Goto_English_Tenses.class);
		// Goto_English_Tenses starts its own intent in onCreate; either link form is accepted
		// because the store app may or may not resolve.
		Intent store = shadowOf(go).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getData().toString().matches("(market://|https://play\\.google\\.com/store/apps/)details\\?id=.+"));
		assertTrue(go.isFinishing());
	}

	// Phrases: the timer stops while HELP is paused, and from the fourth showing the phrase stays.
	@Test
	public void phrasesStopWhenPausedAndAfterThirdShowing() {
		// pause() after setup stops the phrase timer; 12 s of fake time must leave the text
		// unchanged.
		ActivityController<HELP> paused = Robolectric.buildActivity(HELP.class).setup().pause();
		String shown = paused.get().tensesButton.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12000));
		assertEquals(shown, paused.get().tensesButton.getText().toString());

		// Creating HELP raises the count to 4, past the third showing.
		SUM_tabl_vremen.helpShowCount = 3;
		HELP help = Robolectric.buildActivity(HELP.class).setup().get();
		assertEquals(4, SUM_tabl_vremen.helpShowCount);
		String fourth = help.tensesButton.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12000));
		assertEquals(fourth, help.tensesButton.getText().toString());
	}

	// Formulas and to be / to have open formatted, coloured tables.
	@Test
	public void referenceTablesFormattedAndColoured() {
		SUM_tabl_vremen main = Robolectric.setupActivity(SUM_tabl_vremen.class);
		main.Help(null);
		HELP help = next(main, HELP.class);
		help.findViewById(R.id.button_Formuly).performClick();
		SUM_formuly formuly = next(help, SUM_formuly.class);
		help.findViewById(R.id.button_ToBeToHave).performClick();
		HELP_to_be_to_have toBe = next(help, HELP_to_be_to_have.class);
		for (Activity a : new Activity[] {help, formuly, toBe})
			for (TextView tv : texts(a.getWindow().getDecorView(), new ArrayList<>()))
				assertFalse(a + ": " + tv.getText(), tv.getText().toString().matches("(?s).*(RR|BB|FF|ZZ|AA|GG).*"));
		TextView tv11f = formuly.findViewById(R.id.tv11f);
		// The formatted cell carries coloured spans and a solid red1 background.
		assertTrue(((Spanned) tv11f.getText()).getSpans(0, tv11f.length(), ForegroundColorSpan.class).length > 0);
		assertEquals(formuly.getResources().getColor(R.color.red1), ((ColorDrawable) tv11f.getBackground()).getColor());
		TextView title = toBe.findViewById(R.id.tvZagolovokToHave);
		assertTrue(((Spanned) title.getText()).getSpans(0, title.length(), ForegroundColorSpan.class).length > 0);
		assertEquals(toBe.getResources().getColor(R.color.green1),
				((ColorDrawable) toBe.findViewById(R.id.tv21tohave).getBackground()).getColor());
	}

	// Feedback e-mail and the developer page.
	@Test
	public void emailAndDeveloperPage() {
		SUM_tabl_vremen main = Robolectric.setupActivity(SUM_tabl_vremen.class);
		main.Help(null);
		HELP help = next(main, HELP.class);
		help.findViewById(R.id.button_Email).performClick();
		Intent mail = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		// Only the mailto scheme and an @ are checked, not the address.
		assertTrue(mail.getData().toString().contains("@"));
		help.findViewById(R.id.button_goto_to_PageRazrab).performClick();
		Intent page = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getData().toString().matches("(market://|https://play\\.google\\.com/store/apps/)dev\\?id=.+"));
	}

	// Without a store app the store links open the web page instead.
	@Test
	public void storeLinksFallBackToWeb() {
		// With checkActivities on, startActivity throws ActivityNotFoundException for any intent
		// no activity resolves. Only the two https URLs get a browser, so the market links throw
		// and the code must fall back.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (String url : new String[] {"https://play.google.com/store/apps/details?id=ru.drarolix.index",
				"https://play.google.com/store/apps/dev?id=DEVELOPER_ID"}) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = "browser";
			info.activityInfo.name = "Browser";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
		}
		Goto_English_Tenses go = Robolectric.buildActivity(Goto_English_Tenses.class).setup().get();
		// The activity finishes after using the web link.
		assertEquals("https", shadowOf(go).getNextStartedActivity().getData().getScheme());
		assertTrue(go.isFinishing());
		HELP help = Robolectric.buildActivity(HELP.class).setup().get();
		help.findViewById(R.id.button_goto_to_PageRazrab).performClick();
		assertEquals("https", shadowOf(help).getNextStartedActivity().getData().getScheme());
	}

	// Settings saves both boxes for the next start, SetDefault restores the defaults and schedules the restart.
	@Test
	public void settingsSaveAndDefault() {
		SUM_tabl_vremen main = Robolectric.setupActivity(SUM_tabl_vremen.class);
		main.Settings(null);
		Settings settings = next(main, Settings.class);
		CheckBox mainBox = settings.findViewById(R.id.cb_orientMainScreen);
		CheckBox trainerBox = settings.findViewById(R.id.cb_orientTrainer);
		// The defaults are the main-screen box ticked and the trainer box clear.
		assertTrue(mainBox.isChecked());
		assertFalse(trainerBox.isChecked());
		mainBox.performClick();
		trainerBox.performClick();
		settings.Save(null);
		SumTablVremenTest.resetStatics();
		// A fresh main screen after the reset reads 0 and 1 from the preferences, so the save
		// reached storage.
		Robolectric.setupActivity(SUM_tabl_vremen.class);
		assertEquals(0, SUM_tabl_vremen.mainOrientSetting);
		assertEquals(1, SUM_tabl_vremen.trainerOrientSetting);

		// The first main screen is still alive and opens Settings again, whose boxes must show the
		// saved values.
		main.Settings(null);
		Settings again = next(main, Settings.class);
		assertFalse(((CheckBox) again.findViewById(R.id.cb_orientMainScreen)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_orientTrainer)).isChecked());
		again.findViewById(R.id.b_SetDefault).performClick();
		assertEquals(1, SUM_tabl_vremen.mainOrientSetting);
		assertEquals(0, SUM_tabl_vremen.trainerOrientSetting);
		// The defaults are written to the preferences as well as to the statics; the -1 fallback
		// shows the key exists.
		assertEquals(1, SUM_tabl_vremen.settings.getInt("mainOrientSetting", -1));
		assertEquals(0, SUM_tabl_vremen.settings.getInt("trainerOrientSetting", -1));
		AlarmManager alarms = (AlarmManager) again.getSystemService(Context.ALARM_SERVICE);
		// A pending alarm and a finishing Settings stand for the scheduled restart.
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		assertTrue(again.isFinishing());
	}

	// Settings' Back warns only after an unsaved change.
	@Test
	public void settingsBackWarnsOnlyAfterUnsavedChange() {
		Settings untouched = Robolectric.buildActivity(Settings.class).setup().get();
		// With nothing changed, Back leaves without a toast.
		untouched.BackFromSocrasch(null);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(untouched.isFinishing());

		Settings changed = Robolectric.buildActivity(Settings.class).setup().get();
		changed.findViewById(R.id.cb_orientTrainer).performClick();
		changed.BackFromSocrasch(null);
		assertEquals("Settings were not saved…", ShadowToast.getTextOfLatestToast());
		// Back without Save keeps the static at its old value.
		assertEquals(0, SUM_tabl_vremen.trainerOrientSetting);

		// Creates the main screen so SUM_tabl_vremen.settings, which only its onCreate assigns, is
		// set before Save.
		Robolectric.setupActivity(SUM_tabl_vremen.class);
		Settings saved = Robolectric.buildActivity(Settings.class).setup().get();
		saved.findViewById(R.id.cb_orientTrainer).performClick();
		saved.Save(null);
		saved.BackFromSocrasch(null);
		// After Save, Back shows no unsaved warning and the change stays.
		assertNotEquals("Settings were not saved…", ShadowToast.getTextOfLatestToast());
		assertEquals(1, SUM_tabl_vremen.trainerOrientSetting);
	}
}
