/*
 * Builds three 4x4 tables of tense templates with one of the chosen verbs and runs a timed trainer
 * over them. onCreate loads the saved settings and copies each cell's layout text into texts once.
 * fillTable then rebuilds every cell from those templates through buildText. Trainer, Next and
 * endRun drive a run: postRun queues one delayed HighlightTask per cell from
 * currentRow/currentIndex on, and state and stopRequested tell a running, paused and idle run
 * apart. Other screens share the static settings and selectedForms arrays, and onResume refills
 * the tables when selectionChanged says the verb choice changed.
 */
package ru.drarolix.table2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Launcher: three tables of tenses (affirmative, negative, question) whose cells hold templates
 * with the form markers V1..V5, shown built with a chosen verb. The static fields are the settings
 * and the chosen verbs that every other screen reads and writes.
 */
public class SUM_tabl_vremen extends Activity {
	/**
	 * Null until the first onCreate assigns it; applySettings writes through it, so it must not
	 * run before that.
	 */
	public static SharedPreferences settings;
	/** 1 silent, 2 speaks. */
	public static int soundMode = 2;
	/** 1..7, 4 is the normal speech rate. */
	public static int speechSpeedSetting = 4;
	/** Pause between phrases 1..5, and orientation 1 sensor, 2 portrait, 3 landscape. */
	public static int phrasePauseSetting = 2, orientationSetting = 1;
	/** HELP's next phrase 1..9, and how many times HELP has been shown. */
	public static int phraseNumber = 1, helpShowCount = 0;
	/**
	 * Saved under their own names; mainOrientSetting 1 forces portrait in onCreate, and
	 * trainerOrientSetting 1 makes Trainer lock portrait for a run.
	 */
	public static int mainOrientSetting = 1, trainerOrientSetting = 0, orientationHintCount = 0;
	/** Milliseconds between two cells of a trainer run; a shuffled step also waits for its text. */
	public static int cellDelay, shuffledCellDelay;
	/** Wait between a cell's shading and its text in this screen's trainer. */
	public static final int DELAY_MS = 700;
	/**
	 * Taken from the default locale once, when the class loads.
	 */
	public static String language = Locale.getDefault().getLanguage();
	public static boolean licensed = false;
	public static int verbHundred = 1;
	/**
	 * Holds "0" or "1"; onCreate reads it from the preference key "cbSoundOnOff".
	 */
	public static String soundOn = "0";
	/** The chosen verbs' forms: base, past, past participle, -ing, third person; "" ends the list. */
	public static String[] selectedForms1 = new String[100], selectedForms2 = new String[100],
			selectedForms3 = new String[100], selectedForms4 = new String[100],
			selectedForms5 = new String[100];
	public static boolean[] selectedFirstTen = new boolean[100];
	static {
		// This block must stay below the five arrays and selectedFirstTen: static initializers run
		// in source order, and placed earlier the arrays would still be null when Arrays.fill
		// reaches them.
		chooseStartVerbs();
	}
	public static boolean selectionChanged = false;
	/** The verb table's columns: the first starts shown, the others hidden. */
	public static boolean column1Shown = true, column2Shown, column3Shown, column4Shown, column5Shown,
			column6Shown;

	/** Trainer state: 1 while a run goes on; the position where the next run or Next continues. */
	int state = 0, currentRow = 1, currentIndex = 0, variant = 0, orientation;
	boolean stopRequested, firstPending, secondPending;
	/**
	 * texts[row - 1][line][column] keeps each cell's layout template, filled once in onCreate.
	 */
	String[][][] texts = new String[3][4][4], altTexts;
	Handler handler = new Handler();
	Button titleView, nextButton;
	TextView verbsLine;
	View contentView, table1, firstSection, secondSection;
	HorizontalScrollView scrollView;

	public static void clearSelectedForms() {
		// Leaves all 100 slots of each form array as "", so verbCount reads 0 until verbs are
		// written back.
		for (String[] forms : selectedForms())
			Arrays.fill(forms, "");
		Arrays.fill(selectedFirstTen, false);
	}

	/** The chosen verbs before a verb table picks any: allow, ask, work, beat. */
	static void chooseStartVerbs() {
		clearSelectedForms();
		// Each row lists one verb's five forms in the order of selectedForms1..5; the loop below
		// transposes it so verb i lands in slot i of every form array.
		String[][] start = {{"allow", "allowed", "allowed", "allowing", "allows"},
				{"ask", "asked", "asked", "asking", "asks"}, {"work", "worked", "worked", "working", "works"},
				{"beat", "beat", "beaten", "beating", "beats"}};
		String[][] forms = selectedForms();
		for (int i = 0; i < start.length; i++)
			for (int f = 0; f < 5; f++)
				forms[f][i] = start[i][f];
	}

	/**
	 * A fresh outer array on every call, but its rows are the static arrays themselves, so writes
	 * through it change the shared selection.
	 */
	static String[][] selectedForms() {
		return new String[][] {selectedForms1, selectedForms2, selectedForms3, selectedForms4, selectedForms5};
	}

	static void setDelays() {
		// With phrasePauseSetting 2 this gives 2000 ms per cell and 2700 ms for a shuffled step;
		// the range 1..5 spans 1500 to 3500 ms.
		cellDelay = 1000 + 500 * phrasePauseSetting;
		shuffledCellDelay = cellDelay + DELAY_MS;
	}

	/** Saves the settings and recomputes the delays from phrasePauseSetting. */
	public static void applySettings() {
		setDelays();
		// The pause and orientation values go under the keys "c1" and "d1", the same keys onCreate
		// reads back.
		settings.edit().putInt("soundMode", soundMode).putInt("speechSpeedSetting", speechSpeedSetting)
				.putInt("c1", phrasePauseSetting).putInt("d1", orientationSetting)
				.putInt("mainOrientSetting", mainOrientSetting)
				.putInt("trainerOrientSetting", trainerOrientSetting).apply();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onResume calls applySettings right after this onCreate, and that call needs this
		// assignment first.
		settings = getSharedPreferences("settings", MODE_PRIVATE);
		// Each read falls back to the current static value, so a missing key keeps the defaults
		// above.
		soundMode = settings.getInt("soundMode", soundMode);
		speechSpeedSetting = settings.getInt("speechSpeedSetting", speechSpeedSetting);
		phrasePauseSetting = settings.getInt("c1", phrasePauseSetting);
		orientationSetting = settings.getInt("d1", orientationSetting);
		mainOrientSetting = settings.getInt("mainOrientSetting", mainOrientSetting);
		trainerOrientSetting = settings.getInt("trainerOrientSetting", trainerOrientSetting);
		soundOn = settings.getString("cbSoundOnOff", soundOn);
		// Portrait when the main-screen setting is 1 or orientationSetting is 2, landscape for 3,
		// else the sensor. For example, mainOrientSetting 0 with orientationSetting 1 gives
		// SENSOR; finishTraining restores this value.
		orientation = mainOrientSetting == 1 || orientationSetting == 2 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: orientationSetting == 3 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		setRequestedOrientation(orientation);
		setContentView(R.layout.sum_tabl_vremen);

		titleView = (Button) findViewById(R.id.titleView);
		nextButton = (Button) findViewById(R.id.nextButton);
		// Next stays disabled until Trainer starts a run.
		nextButton.setEnabled(false);
		verbsLine = (TextView) findViewById(R.id.verbsLine);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
		contentView = findViewById(R.id.contentView);
		table1 = findViewById(R.id.table1);
		firstSection = findViewById(R.id.firstSection);
		secondSection = findViewById(R.id.secondSection);
		altTexts = texts;
		// Captures the templates before fillTable overwrites the cells. Every later fill, for any
		// verb, starts from these copies rather than from already built text.
		for (int row = 1; row <= 3; row++)
			for (int index = 0; index < 16; index++)
				texts[row - 1][index / 4][index % 4] = cell(row, index).getText().toString();
		fillTable();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// HELP changes phrasePauseSetting and the other settings without saving them.
		applySettings();
		// Set when another screen changes the chosen verbs; the tables are rebuilt with the first
		// verb.
		if (selectionChanged) {
			selectionChanged = false;
			variant = 0;
			fillTable();
		}
	}

	/** The cell of table row (1..3) at index 0..15, counted along its lines. */
	TextView cell(int row, int index) {
		View[] tables = {table1, firstSection, secondSection};
		// The +1 skips the first child of the table and of each line, so index 6 reads line child
		// 2, cell child 3.
		ViewGroup line = (ViewGroup) ((ViewGroup) tables[row - 1]).getChildAt(index / 4 + 1);
		return (TextView) line.getChildAt(index % 4 + 1);
	}

	int verbCount() {
		int n = 0;
		while (n < selectedForms1.length && !selectedForms1[n].equals("")) n++;
		return n;
	}

	/** Shows every cell built with the current verb. */
	void fillTable() {
		for (int row = 1; row <= 3; row++)
			for (int index = 0; index < 16; index++) {
				String text = buildText(texts[row - 1][index / 4][index % 4], variant);
				// Only the built text goes through TenseFormatter and Html.fromHtml; texts keeps
				// the raw template.
				cell(row, index).setText(Html.fromHtml(TenseFormatter.colorAuxiliaryVerbs(text)));
			}
		highlightAt(variant, 0);
	}

	/** Puts the forms of chosen verb number variant in place of V1..V5; of "a,b" the first is used. */
	String buildText(String template, int variant) {
		String[][] forms = selectedForms();
		// Replaces V1 to V5 in that order; with variant 3 (beat), a template holding V3 becomes
		// beaten.
		for (int f = 0; f < 5; f++)
			template = template.replace("V" + (f + 1), forms[f][variant].split(",")[0]);
		return template;
	}

	/** The chosen verb whose forms the text uses, or 0. */
	int findIndex(String text) {
		String[][] forms = selectedForms();
		// Tries the verbs in order and, for each, all five forms as whole words, quoted so that
		// their characters match literally. The first hit wins, and a text with no form yields 0,
		// the same as the first verb.
		for (int i = 0; i < verbCount(); i++)
			for (String[] form : forms)
				if (Pattern.compile("\\b" + Pattern.quote(form[i].split(",")[0]) + "\\b").matcher(text).find())
					return i;
		return 0;
	}

	/** Lists the chosen verbs from number from on, the one at index in red. */
	void highlightAt(int index, int from) {
		String html = "";
		// Entries before from are left out, and the comma goes only between listed verbs.
		for (int i = from; i < verbCount(); i++) {
			String verb = selectedForms1[i];
			html += (i > from ? ", " : "") + (i == index ? "<font color='red'><b>" + verb + "</b></font>" : verb);
		}
		verbsLine.setText(Html.fromHtml(html));
	}

	/** Scrolls the tables up or down so that section is at the top. */
	void showSection(View section) {
		((ScrollView) findViewById(R.id.verticalScroll)).scrollTo(0, section.getTop());
	}

	/** Posts one HighlightTask per cell from currentRow/currentIndex on, then the end of the run. */
	void postRun() {
		int step = 0;
		// Only the first row resumes mid-way at currentIndex; later rows start at 0. From row 2,
		// index 5, this queues 11 + 16 = 27 steps, the first at once, and endRun after 27 ×
		// cellDelay.
		for (int row = currentRow; row <= 3; row++)
			for (int index = row == currentRow ? currentIndex : 0; index < 16; index++)
				handler.postDelayed(new HighlightTask(this, row, index, index % 4 + 2, index / 4 + 2,
						cell(row, index), variant), cellDelay * step++);
		handler.postDelayed(endRun, cellDelay * step);
	}

	/** Ends a run through HighlightTask's else branch. */
	final Runnable endRun = new Runnable() {
		@Override
		public void run() {
			// Marks the run idle before the final step, so a Trainer press afterwards starts a new
			// run.
			state = 0;
			// Run directly on the main thread with the last cell's position and no cell.
			new HighlightTask(SUM_tabl_vremen.this, 3, 15, 5, 5, null, variant).run();
		}
	};

	/** From idle starts a run with the next chosen verb; while running or paused ends the run. */
	public void Trainer(View v) {
		// A pending pause counts as running, so in both cases this press ends the run instead of
		// starting one.
		if (state == 1 || stopRequested) {
			handler.post(endRun);
			state = 0;
			stopRequested = false;
			return;
		}
		state = 1;
		stopRequested = false;
		// Moves to the next chosen verb and wraps: with four verbs, variant 3 goes back to 0.
		variant = (variant + 1) % verbCount();
		// Empties only the cells the run will still visit, from the resume position on.
		for (int row = currentRow; row <= 3; row++)
			for (int index = row == currentRow ? currentIndex : 0; index < 16; index++)
				cell(row, index).setText("");
		firstPending = true;
		secondPending = true;
		titleView.setText(R.string.stMainStop);
		nextButton.setText(R.string.stMainNext);
		nextButton.setEnabled(true);
		nextButton.setTextColor(getResources().getColor(R.color.black_));
		// Orientation is locked only when the trainer setting is 1; finishTraining puts back the
		// onCreate orientation.
		if (trainerOrientSetting == 1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		postRun();
	}

	/** Pauses the run at its next step; pressed again, continues from the cell it stopped at. */
	public void Next(View v) {
		// The first press only asks for a pause; nothing is removed from the handler.
		if (!stopRequested) {
			stopRequested = true;
			nextButton.setText(R.string.stMainContinue);
			return;
		}
		stopRequested = false;
		nextButton.setText(R.string.stMainNext);
		// state is still 1 when no step has seen the pause yet: the queued steps go on.
		if (state == 0) {
			// Reposts from currentRow/currentIndex, the position kept when the run paused.
			state = 1;
			postRun();
		}
	}

	void finishTraining() {
		// The next run starts again at row 1, cell 0.
		currentRow = 1;
		currentIndex = 0;
		stopRequested = false;
		nextButton.setText(R.string.stMainNext);
		setRequestedOrientation(orientation);
	}

	public void Help(View v) {
		startActivity(new Intent(this, HELP.class));
	}

	public void Settings(View v) {
		startActivity(new Intent(this, Settings.class));
	}

	public void ShortForms(View v) {
		startActivity(new Intent(this, SUM_tabl_vremen_sokr.class));
	}

	public void Verbs(View v) {
		startActivity(new Intent(this, HELP_tabl_glag.class));
	}
}
