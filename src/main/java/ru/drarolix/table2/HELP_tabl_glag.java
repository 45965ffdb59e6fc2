/*
 * Builds a screen of verb forms in rows, with one checkbox and five or six tappable cell buttons
 * per row, filled from string arrays chosen by SUM_tabl_vremen.verbHundred. The user can tick
 * rows, hide or reveal whole columns or single cells, hear forms spoken, and step through the
 * ticked rows on a timer. Views are found by numeric ids: a row checkbox is 9000 plus the row
 * number, and a cell is 1000 times its column plus the row. The selection lives only in the
 * checkboxes and the checkedCount field, which every handler must keep in step and show through
 * updateCounter. Selections are saved to shared preferences and to static fields of
 * SUM_tabl_vremen when leaving, and onCreate restores them after the grid is built.
 */
package ru.drarolix.table2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity keeping its state in instance fields, except the playback flag, timer, speech player
 * and shown index, which are static and so shared by every instance of this screen.
 */
public class HELP_tabl_glag extends Activity {

	TenseFormatter formatter = new TenseFormatter();
	/**
	 * Tracks whether each column shows blanks; column 1 starts false because onCreate fills its
	 * cells with forms, and the others start true because their cells get spacer text.
	 */
	Boolean column1Hidden = false, column2Hidden = true, column3Hidden = true,
			column4Hidden = true, column5Hidden = true, column6Hidden = true;
	/**
	 * rowIndex and columnIndex are fields driven by the loops in onCreate, so listeners copy
	 * rowIndex when created; verbCount is the row count taken from forms1.
	 */
	int rowIndex, columnIndex, verbCount;
	TextView showView;
	String buttonText;

	/**
	 * Blank placeholders for hidden cells; trimmed they have length 0, which is how the click
	 * handlers tell a hidden cell from a shown one.
	 */
	String spacer1 = "             ", spacer2 = "              ",
			spacer3 = "              ", spacer4 = "              ",
			spacer5 = "              ", spacer6 = "                       ";
	/**
	 * checkedCount is the number of ticked rows shown by updateCounter; handlers adjust it by
	 * hand, and only countChecked rebuilds it from the checkboxes. screenSizeDp holds the
	 * R.integer.Tablet value read by pickByScreen.
	 */
	int checkedCount = 0, screenSizeDp = 0;
	GridLayout grid;
	SharedPreferences prefs;
	/**
	 * playIndex is the next position in idList to play; playPhase is the step within the current
	 * verb, from 0 to 4.
	 */
	int playIndex = 0, playPhase = 0;
	static int shownIndex;
	String displayHtml = "";
	String word1 = "", word2 = "", word3 = "", countPrefix = "";
	/**
	 * Cleared by StopShow and onDestroy; the timer task checks it on every tick and stops when it
	 * is false.
	 */
	static boolean playing;
	/**
	 * Parallel arrays, one entry per row, read at index row - 1.
	 */
	String[] forms1, forms2, forms3, forms4, forms5, primTexts;
	/**
	 * Checkbox ids of the ticked rows in grid order, filled by ShowMarked; the first 0 after the
	 * last id ends playback.
	 */
	int[] idList = new int[108];
	int markedTotal = 0;
	public static SpeechPlayer sound;
	/**
	 * Non-null while playback runs; ShowMarked refuses to start again until the tick that sees
	 * playing false sets it back to null.
	 */
	static Timer	timer;
	ScrollView scrollView;
	Button scrollTopButton;
	CheckBox filterCheck, soundCheck;
	int checkedId;
	String[] selectedIds;

	/**
	 * Narrows the selection to the ids returned by the screen started in Show2 with request code
	 * 0. Each ticked row in the 9000 to 9499 range is unticked, then ticked again only if its id
	 * appears in the space-separated result, so rows that were unticked stay unticked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				selectedIds = data.getStringExtra("").trim().split(" ");
				checkedCount = 0;
				for (int i = 0; i < grid.getChildCount(); i++) {
					View v = grid.getChildAt(i);
					if (v instanceof LinearLayout) {
						View cb = ((LinearLayout) v).getChildAt(0);
						if (cb instanceof CheckBox) {
							boolean isChecked = ((CheckBox) cb).isChecked();
							if (isChecked) {
								int id = cb.getId();
								// do not touch buttons and labels
								if ((id >= 9000) && (id < 9500)) {
									((CheckBox) cb).setChecked(false);
									// An empty token, as a blank result string gives, unticks
									// every row through clearChecks and returns at once.
									for (String idText : selectedIds) {
										if (idText.equals("")) {
											clearChecks();
											return;
										}
										else {
											// Integer.parseInt throws on any other token that is
											// not a number.
											int intTmp = Integer.parseInt(idText);
											if (id == intTmp) {
												((CheckBox) cb).setChecked(true);
												checkedCount++;
												break;
											}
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
	}

	/**
	 * Moves a bracketed part onto its own gray line, so "go [note]" becomes "go<br><font
	 * color='gray'>[note]</font>" before HTML parsing.
	 */
	public Spanned formatCell(String text, int id) {
		String tmp = text;
		tmp = tmp.replace("[", "<br><font color='gray'>[");
		tmp = tmp.replace("]", "]</font>");
		return Html.fromHtml(tmp);
	}

	// rows whose hidden cells need an extra line break
	public boolean isSpecialForm(int id) {
		// Only the last three digits count, so every id kind maps to its row: cell 2031 and
		// checkbox 9031 both give 31, which is in the list.
		int id2 = id % 1000;
		int arrSpecialF[] = {1, 31, 49, 53, 54, 55, 65, 70, 81, 85, 96};
		for (int i = 0; i < arrSpecialF.length; i++) {
			if (id2 == arrSpecialF[i])
				return true;
		}
		return false;
	}

	/**
	 * Speaks only while the sound checkbox is ticked, strips the comment part through
	 * TenseFormatter.stripComment, and hands the phrase and pause to speakQueued.
	 */
	void speak(String phrase, int pause) {
		if (soundCheck.isChecked()) {
			String phrase2 = TenseFormatter.stripComment(phrase);
			sound.speakQueued(phrase2, pause);
		}
	}

	void stopSound(int pause) {
		if (soundCheck.isChecked()) {
			sound.pause(pause);
		}
	}

	/** Leaving the screen stops playback as StopShow does, on the timer's next tick. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		playing = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds the screen in a fixed order: resources and arrays, header texts, the grid rows,
		// then the restored ticks and column states, which need the rows to exist.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_tabl_glag);

		ActionBar ab = getActionBar();
		ab.setTitle(R.string.stTitleChooseVerbs);
		ab.setIcon(new ColorDrawable(Color.TRANSPARENT));
		ab.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ab.show();

		// A new SpeechPlayer replaces the static one each time the screen is created.
		sound = new SpeechPlayer();
		sound.init(this);

		showView = (TextView) findViewById(R.id.tvShow);
		showView.setVisibility(View.GONE);

		screenSizeDp = getResources().getInteger(R.integer.Tablet);

		// When licensed is false, a roll of 0 to 99 that is 33 or lower, 34 values in all, shows a
		// toast and finishes the screen.
		boolean licensed = SUM_tabl_vremen.licensed;
		if (licensed == false) {
			int diceRoll = (int) (Math.random() * 100);
			if (diceRoll <= 33) {
				CharSequence text = "It isn't licensed... LICENSED=" + licensed;
				int duration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(getApplicationContext(), text, duration);
				toast.show();
				finish();
			}
		}

		soundCheck = (CheckBox) findViewById(R.id.cbSoundOnOff);

		scrollTopButton = (Button) findViewById(R.id.scrollToTop);
		scrollTopButton.setText(Html.fromHtml(scrollTopButton.getText().toString()));
		scrollView = (ScrollView) findViewById(R.id.Scroll);
		scrollTopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				scrollView.smoothScrollTo(0, 0);
			}
		});

		TextView txt02 = (TextView) findViewById(R.id.buttonShow2);
		String text02 = txt02.getText().toString();
		// The layout text has its markers turned into HTML before parsing, and the converted text
		// is kept in buttonText.
		text02 = TenseFormatter.convertMarkersToHtml(text02);
		txt02.setText(Html.fromHtml(text02));
		buttonText = text02;

		// Show a warning about the update
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		String sDate = getString(R.string.st_Update);
		if ((year >= 2023) && (month > 2)) {
			showUpdateDialog(sDate);
		}
		// verbHundred 1 picks the first set of arrays and any other value the second; all six
		// arrays are read at index row - 1.
		if (SUM_tabl_vremen.verbHundred == 1) {
			forms1 = getResources().getStringArray(R.array.arr_forma1_1);
			forms2 = getResources().getStringArray(R.array.arr_forma2_1);
			forms3 = getResources().getStringArray(R.array.arr_forma3_1);
			forms4 = getResources().getStringArray(R.array.arr_forma4_1);
			forms5 = getResources().getStringArray(R.array.arr_forma5_1);
			primTexts = getResources().getStringArray(R.array.arr_prim_1);
		} else {
			forms1 = getResources().getStringArray(R.array.arr_forma1_2);
			forms2 = getResources().getStringArray(R.array.arr_forma2_2);
			forms3 = getResources().getStringArray(R.array.arr_forma3_2);
			forms4 = getResources().getStringArray(R.array.arr_forma4_2);
			forms5 = getResources().getStringArray(R.array.arr_forma5_2);
			primTexts = getResources().getStringArray(R.array.arr_prim_2);
		}
		// The row count comes from forms1, so the other five arrays must be at least as long.
		verbCount = forms1.length;
		TextView txt03 = (TextView) findViewById(R.id.tvZagolovok1_t);
		// Header and button texts are stored as HTML in the layout and are parsed here.
		txt03.setText(Html.fromHtml(txt03.getText().toString()));
		updateCounter();
		TextView txt1 = (TextView) findViewById(R.id.tvNazv1_t);
		txt1.setText(Html.fromHtml(txt1.getText().toString()));
		TextView txt2 = (TextView) findViewById(R.id.tvNazv2_t);
		txt2.setText(Html.fromHtml(txt2.getText().toString()));
		TextView txt3 = (TextView) findViewById(R.id.tvNazv3_t);
		txt3.setText(Html.fromHtml(txt3.getText().toString()));
		TextView txt4 = (TextView) findViewById(R.id.tvNazv4_t);
		txt4.setText(Html.fromHtml(txt4.getText().toString()));
		TextView txt5 = (TextView) findViewById(R.id.tvNazv5_t);
		txt5.setText(Html.fromHtml(txt5.getText().toString()));
		TextView txt6 = (TextView) findViewById(R.id.tvNazv6_t);
		txt6.setText(Html.fromHtml(txt6.getText().toString()));
		// The sixth header and its button are hidden for any language other than "ru", matching
		// the row loop, which skips the sixth cell.
		if (!SUM_tabl_vremen.language.equals("ru")) {
			txt6.setVisibility(View.GONE);
		}
		CheckBox checkBox = (CheckBox) findViewById(R.id.cb01_t);
		checkBox.setText(Html.fromHtml(checkBox.getText().toString()));
		CheckBox checkBox2 = (CheckBox) findViewById(R.id.cbOtkrZakrPoTri);
		checkBox2.setText(Html.fromHtml(checkBox2.getText().toString()));
		CheckBox checkBox3 = (CheckBox) findViewById(R.id.cbSoundOnOff);
		checkBox3.setText(Html.fromHtml(checkBox3.getText().toString()));
		CheckBox checkBox4 = (CheckBox) findViewById(R.id.cb_vybr_vse);
		checkBox4.setText(Html.fromHtml(checkBox4.getText().toString()));
		Button b1 = (Button) findViewById(R.id.B1_t);
		b1.setText(Html.fromHtml(b1.getText().toString()));
		Button b2 = (Button) findViewById(R.id.B2_t);
		b2.setText(Html.fromHtml(b2.getText().toString()));
		Button b3 = (Button) findViewById(R.id.B3_t);
		b3.setText(Html.fromHtml(b3.getText().toString()));
		Button b4 = (Button) findViewById(R.id.B4_t);
		b4.setText(Html.fromHtml(b4.getText().toString()));
		Button b5 = (Button) findViewById(R.id.B5_t);
		b5.setText(Html.fromHtml(b5.getText().toString()));
		Button b6 = (Button) findViewById(R.id.B6_t);
		b6.setText(Html.fromHtml(b6.getText().toString()));
		if (!SUM_tabl_vremen.language.equals("ru")) {
			b6.setVisibility(View.GONE);
		}

		// ищем необходимый узел (в случае (как сейчас) с GridLayout)
		grid = (GridLayout) findViewById(R.id.GridLayout_t);
		// Views get width 0 and share the row by weight: the checkbox takes 56 parts, columns 1 to
		// 5 take 100 each and column 6 takes 165.
		LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.FILL_PARENT, 56);
		checkBoxParams.setMargins(-5, 0, 8, 0);
		// default
		LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.FILL_PARENT, 100);
		// last column
		LinearLayout.LayoutParams lastColumnParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.FILL_PARENT, 165);

		// Per-column id counters, raised before each use, so row 1 gets 1001, 2001 and so on, the
		// scheme the click handlers and showFormColumn rely on.
		int idLast1 = 1000, idLast2 = 2000, idLast3 = 3000, idLast4 = 4000, idLast5 = 5000, idLast6 = 6000;
		// counts the created buttons to pick their colour
		int buttonCount = 0;

		// Rows run from 1 to forms1.length; each row's LinearLayout is found by the resource name
		// linearLayout plus the row number, so the layout must define one per row.
		for (rowIndex = 1; rowIndex <= forms1.length; rowIndex++) {
			int idLin = getResources().getIdentifier("linearLayout" + rowIndex, "id", getPackageName());
			LinearLayout ln = (LinearLayout) findViewById(idLin);
			final CheckBox checkBox01 = new CheckBox(this);
			// Checkbox ids are 9000 plus the row, so id - 9001 is the array index that ShowMarked
			// and collectSelection use.
			checkBox01.setId(rowIndex + 9000);
			checkBox01.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					boolean checked1 = ((CheckBox) v).isChecked();
					// Moves the running count by one per click instead of recounting, and flags
					// the selection as changed.
					checkedCount = checked1 ? ++checkedCount : --checkedCount;
					SUM_tabl_vremen.selectionChanged = true;
					updateCounter();
				}
			});
			checkBox01.setLayoutParams(checkBoxParams);
			// When the first four stored forms are exactly allow, ask, work and beat, rows whose
			// first form contains any of those words as a substring start ticked; these ticks are
			// not counted here, which is why countChecked runs at the end of onCreate.
			int c1o = SUM_tabl_vremen.selectedForms1[0].equals("allow") ? 1 : 0;
			int c2o = SUM_tabl_vremen.selectedForms1[1].equals("ask") ? 1 : 0;
			int c3o = SUM_tabl_vremen.selectedForms1[2].equals("work") ? 1 : 0;
			int c4o = SUM_tabl_vremen.selectedForms1[3].equals("beat") ? 1 : 0;
			if ((c1o != 0) && (c2o != 0) && (c3o != 0) && (c4o != 0)) {
				if (forms1[rowIndex - 1].contains("allow")) {
					checkBox01.setChecked(true);
				}
				if (forms1[rowIndex - 1].contains("ask")) {
					checkBox01.setChecked(true);
				}
				if (forms1[rowIndex - 1].contains("work")) {
					checkBox01.setChecked(true);
				}
				if (forms1[rowIndex - 1].contains("beat")) {
					checkBox01.setChecked(true);
				}
			}
			ln.addView(checkBox01);

			for (columnIndex = 1; columnIndex <= 6; columnIndex++) {
				boolean rus = SUM_tabl_vremen.language.equals("ru");
				Button bt = new Button(this);
				// Outside "ru" the loop stops after five cells, so such rows hold a checkbox and
				// five buttons.
				if ((rus == false) && (columnIndex == 6)) {
					break; // the sixth column is only for the Russian language
				}
				if (columnIndex == 1) {
					idLast1++;
					bt.setId(idLast1);
					// Column 1 starts with its forms shown; columns 2 to 6 start with spacer text.
					bt.setText(this.formatCell(forms1[rowIndex - 1], rowIndex));
					columnParams.setMargins(2, 0, 0, 0);
					bt.setLayoutParams(columnParams);
				}
				if (columnIndex == 2) {
					idLast2++;
					bt.setId(idLast2);
					bt.setText(this.columnText2(idLast2));
					columnParams.setMargins(-8, 0, 0, 0);
					bt.setLayoutParams(columnParams);
				}
				if (columnIndex == 3) {
					idLast3++;
					bt.setId(idLast3);
					bt.setText(this.columnText3(idLast3));
					columnParams.setMargins(-8, 0, 0, 0);
					bt.setLayoutParams(columnParams);
				}
				if (columnIndex == 4) {
					idLast4++;
					bt.setId(idLast4);
					bt.setText(this.columnText4(idLast4));
					columnParams.setMargins(-8, 0, 0, 0);
					bt.setLayoutParams(columnParams);
				}
				if (columnIndex == 5) {
					idLast5++;
					bt.setId(idLast5);
					bt.setText(this.columnText5(idLast5));
					columnParams.setMargins(-8, 0, 0, 0);
					bt.setLayoutParams(columnParams);
				}
				if (columnIndex == 6) {
					idLast6++;
					bt.setId(idLast6);
					bt.setText(this.columnText6(idLast6));
					lastColumnParams.setMargins(-8, 0, 0, 0);
					bt.setLayoutParams(lastColumnParams);
				}
				bt.setPadding(3, 0, 3, 8);
				// Text size follows pickByScreen: 17 for a value of 720, 14 for 600, otherwise 11.
				bt.setTextSize(pickByScreen(11, 14, 17));
				bt.setOnClickListener(new View.OnClickListener() {
					// The listener copies rowIndex and this row's forms when it is created;
					// reading the rowIndex field inside onClick would give its value after the
					// loop has ended.
					final int row = rowIndex;
					final String form1 = forms1[row - 1];
					final String form2 = forms2[row - 1];
					final String form3 = forms3[row - 1];
					final String form4 = forms4[row - 1];
					final String form5 = forms5[row - 1];
					final String prim = primTexts[row - 1];

					public void onClick(View v) {
						Button bt1 = null, bt2 = null, bt3 = null, bt4 = null,
								bt5 = null, bt6 = null;
						// Finds the six cells of this row by asking resources for an id named
						// after the number, such as "1005" for row 5.
						int cellId1 = row + 1000;
						int resId1 = getResources().getIdentifier("" + cellId1, "id", getPackageName());
						bt1 = (Button) findViewById(resId1);
						int cellId2 = row + 2000;
						int resId2 = getResources().getIdentifier("" + cellId2, "id", getPackageName());
						bt2 = (Button) findViewById(resId2);
						int cellId3 = row + 3000;
						int resId3 = getResources().getIdentifier("" + cellId3, "id", getPackageName());
						bt3 = (Button) findViewById(resId3);
						int cellId4 = row + 4000;
						int resId4 = getResources().getIdentifier("" + cellId4, "id", getPackageName());
						bt4 = (Button) findViewById(resId4);
						int cellId5 = row + 5000;
						int resId5 = getResources().getIdentifier("" + cellId5, "id", getPackageName());
						bt5 = (Button) findViewById(resId5);
						int cellId6 = row + 6000;
						int resId6 = getResources().getIdentifier("" + cellId6, "id", getPackageName());
						bt6 = (Button) findViewById(resId6);

						CheckBox cb1 = (CheckBox) findViewById(R.id.cbOtkrZakrPoTri);
						// With cbOtkrZakrPoTri unticked a tap toggles only the tapped cell, and
						// the thousands range of its id decides which form or spacer goes in.
						if (cb1.isChecked() == false) {
							int id1 = v.getId();
							Button bb = (Button) findViewById(id1);
							if (bb.getText().toString().trim().length() <= 1) { // hidden cell: show the form
								if ((id1 >= 1000) && (id1 < 2000)) {
									bb.setText(formatCell(form1, id1));
								}
								if ((id1 >= 2000) && (id1 < 3000)) {
									bb.setText(formatCell(form2, id1));
								}
								if ((id1 >= 3000) && (id1 < 4000)) {
									bb.setText(formatCell(form3, id1));
								}
								if ((id1 >= 4000) && (id1 < 5000)) {
									bb.setText(formatCell(form4, id1));
								}
								if ((id1 >= 5000) && (id1 < 6000)) {
									bb.setText(formatCell(form5, id1));
								}
								if ((id1 >= 6000) && (id1 < 7000)) {
									bb.setText(formatCell(prim, id1));
								}
							} else { // shown cell: hide the form
								if ((id1 >= 1000) && (id1 < 2000)) {
									bb.setText(columnText1(id1));
								}
								if ((id1 >= 2000) && (id1 < 3000)) {
									bb.setText(columnText2(id1));
								}
								if ((id1 >= 3000) && (id1 < 4000)) {
									bb.setText(columnText3(id1));
								}
								if ((id1 >= 4000) && (id1 < 5000)) {
									bb.setText(columnText4(id1));
								}
								if ((id1 >= 5000) && (id1 < 6000)) {
									bb.setText(columnText5(id1));
								}
								if ((id1 >= 6000) && (id1 < 7000)) {
									bb.setText(columnText6(id1));
								}
							}
							return;
						} else {

							// With cbOtkrZakrPoTri ticked, a tap on column 1 toggles that cell
							// alone, while a tap on any other column sets columns 2 to 5 of the
							// row together from the state of the tapped cell; column 6 is left as
							// it is. Tapping blank cell 3005 shows forms 2 to 5 of row 5.
							int id1 = v.getId();
							Button b2tmp = (Button) findViewById(id1);
							String s = b2tmp.getText().toString();
							s = s.trim();

							if ((id1 >= 1000) && (id1 < 2000)) {
								if (s.length() <= 1) {
									bt1.setText(formatCell(form1, id1));
								} else {
									bt1.setText(columnText1(id1));
								}
							} else {
								if (s.length() <= 1) {
									bt2.setText(formatCell(form2, id1));
									bt3.setText(formatCell(form3, id1));
									bt4.setText(formatCell(form4, id1));
									bt5.setText(formatCell(form5, id1));
								} else {
									bt2.setText(columnText2(id1));
									bt3.setText(columnText3(id1));
									bt4.setText(columnText4(id1));
									bt5.setText(columnText5(id1));
								}
							}
						}

					}
				});
				// A long press on any cell of the row speaks its five forms, the first with pause
				// 0 and the rest with 500, then calls stopSound(500); returning true keeps the tap
				// listener from also firing.
				bt.setOnLongClickListener(new View.OnLongClickListener() {
					final int row = rowIndex;
					final String form1 = forms1[row - 1];
					final String form2 = forms2[row - 1];
					final String form3 = forms3[row - 1];
					final String form4 = forms4[row - 1];
					final String form5 = forms5[row - 1];

					public boolean onLongClick(View v) {
						speak(form1, 0);
						speak(form2, 500);
						speak(form3, 500);
						speak(form4, 500);
						speak(form5, 500);
						stopSound(500);
						return true;
					}
				});
				if ((year >= 2023) && (month > 8)) {
					finish();
				}
				// Counts buttons over all rows: with five cells per row the first 12 rows (60
				// buttons) are tinted green, with six cells the first 10 rows are; every later
				// button is tinted blue.
				buttonCount++;
				if (buttonCount < 61) {
					bt.getBackground()
							.setColorFilter(getResources().getColor(R.color.green4),
									PorterDuff.Mode.MULTIPLY);
				} else {
					bt.getBackground()
							.setColorFilter(getResources().getColor(R.color.blue5),
									PorterDuff.Mode.MULTIPLY);
				}

				bt.setAllCaps(false);
				ln.addView(bt);
			}
			Calendar calendar = Calendar.getInstance();
			int thisYear = calendar.get(Calendar.YEAR);
			if (thisYear >= 2023) {
				finish();
			}
		}
		// Keeps the sound setting as "1" or "0" in SUM_tabl_vremen.soundOn and in its settings;
		// clear() drops every other key there before the flag is written.
		soundCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean checked = ((CheckBox) v).isChecked();
				SUM_tabl_vremen.soundOn = checked ? "1" : "0";
				SharedPreferences pref = SUM_tabl_vremen.settings;
				SharedPreferences.Editor ed = pref.edit();
				ed.clear();
				ed.putString("cbSoundOnOff", SUM_tabl_vremen.soundOn);
				ed.apply();
			}
		});
		// Ticks saved by Back2 are restored before the column states are replayed and the count is
		// rebuilt.
		restoreFinishSelection();
		if (SUM_tabl_vremen.column1Shown == false) { // column 1 starts shown: replay a hide
			pokazat_1_stolbec(null);
		}
		if (SUM_tabl_vremen.column2Shown == true) {
			pokazat_2_stolbec(null);
		}
		if (SUM_tabl_vremen.column3Shown == true) {
			pokazat_3_stolbec(null);
		}
		if (SUM_tabl_vremen.column4Shown == true) {
			pokazat_4_stolbec(null);
		}
		if (SUM_tabl_vremen.column5Shown == true) {
			pokazat_5_stolbec(null);
		}
		if (SUM_tabl_vremen.column6Shown == true) {
			pokazat_6_stolbec(null);
		}
		// The count is rebuilt from the checkboxes because the preset ticks were never counted,
		// and updateCounter then shows it.
		countChecked();
		updateCounter();
	}

	/**
	 * Blank text for a hidden cell: the column's spacer, plus a line break when isSpecialForm
	 * matches the id, so cell 1031 gets two lines; columnText2 to columnText6 do the same with
	 * their own spacers.
	 */
	public Spanned columnText1(int id) {
		String tmp = spacer1;
		Spanned sp;
		if (this.isSpecialForm(id) == true) {
			tmp = tmp + "<br />";
		}
		sp = Html.fromHtml(tmp);
		return sp;
	}

	public Spanned columnText2(int id) {
		String tmp = spacer2;
		Spanned sp;
		if (this.isSpecialForm(id) == true) {
			tmp = tmp + "<br />";
		}
		sp = Html.fromHtml(tmp);
		return sp;
	}

	public Spanned columnText3(int id) {
		String tmp = spacer3;
		Spanned sp;
		if (this.isSpecialForm(id) == true) {
			tmp = tmp + "<br />";
		}
		sp = Html.fromHtml(tmp);
		return sp;
	}

	public Spanned columnText4(int id) {
		String tmp = spacer4;
		Spanned sp;
		if (this.isSpecialForm(id) == true) {
			tmp = tmp + "<br />";
		}
		sp = Html.fromHtml(tmp);
		return sp;
	}

	public Spanned columnText5(int id) {
		String tmp = spacer5;
		Spanned sp;
		if (this.isSpecialForm(id) == true) {
			tmp = tmp + "<br />";
		}
		sp = Html.fromHtml(tmp);
		return sp;
	}

	public Spanned columnText6(int id) {
		String tmp = spacer6;
		Spanned sp;
		if (this.isSpecialForm(id) == true) {
			tmp = tmp + "<br />";
		}
		sp = Html.fromHtml(tmp);
		return sp;
	}

	/**
	 * Flips column 1 between forms and blanks, updating the local flag and the static column1Shown
	 * that onCreate reads on the next launch; onCreate calls it with a null view to replay a
	 * stored state, and the other five toggles work the same way.
	 */
	public void pokazat_1_stolbec(View view) {
		if (column1Hidden) {
			column1Hidden = false;
			showFormColumn(1);
			SUM_tabl_vremen.column1Shown = true;
		} else {
			column1Hidden = true;
			showBlankColumn(1);
			SUM_tabl_vremen.column1Shown = false;
		}
	}

	public void pokazat_2_stolbec(View view) {
		if (column2Hidden) {
			column2Hidden = false;
			showFormColumn(2);
			SUM_tabl_vremen.column2Shown = true;
		} else {
			column2Hidden = true;
			showBlankColumn(2);
			SUM_tabl_vremen.column2Shown = false;
		}
	}

	public void pokazat_3_stolbec(View view) {
		if (column3Hidden) {
			column3Hidden = false;
			showFormColumn(3);
			SUM_tabl_vremen.column3Shown = true;
		} else {
			column3Hidden = true;
			showBlankColumn(3);
			SUM_tabl_vremen.column3Shown = false;
		}
	}

	public void pokazat_4_stolbec(View view) {
		if (column4Hidden) {
			column4Hidden = false;
			showFormColumn(4);
			SUM_tabl_vremen.column4Shown = true;
		} else {
			column4Hidden = true;
			showBlankColumn(4);
			SUM_tabl_vremen.column4Shown = false;
		}
	}

	public void pokazat_5_stolbec(View view) {
		if (column5Hidden) {
			column5Hidden = false;
			showFormColumn(5);
			SUM_tabl_vremen.column5Shown = true;
		} else {
			column5Hidden = true;
			showBlankColumn(5);
			SUM_tabl_vremen.column5Shown = false;
		}
	}

	public void pokazat_6_stolbec(View view) {
		if (column6Hidden) {
			column6Hidden = false;
			showFormColumn(6);
			SUM_tabl_vremen.column6Shown = true;
		} else {
			column6Hidden = true;
			showBlankColumn(6);
			SUM_tabl_vremen.column6Shown = false;
		}
	}

	/**
	 * Ticks the checkbox of each id in a space-separated list such as "9003 9010", counting
	 * matches into checkedCount from 0. A token that is not a number ends the method at once; the
	 * counter and sound box are refreshed after each id, so a list whose first token fails leaves
	 * both as they were.
	 */
	public void restoreSelection(String s) {
		checkedCount = 0;
		s = s.trim();
		String[] allId = s.split(" ");
		grid = (GridLayout) findViewById(R.id.GridLayout_t);
		for (String strId : allId) {
			int intId;
			try {
				intId = Integer.parseInt(strId);
			} catch (Exception ex) {
				return;
			}
			for (int i = 0; i < grid.getChildCount(); i++) {
				View v = grid.getChildAt(i);
				if (v instanceof LinearLayout) {
					View cb = ((LinearLayout) v).getChildAt(0);
					if (cb instanceof CheckBox) {
						if (cb.getId() == intId) {
							((CheckBox) cb).setChecked(true);
							checkedCount++;
						}
					}
				}
			}
			updateCounter();
			// The sound checkbox follows the stored soundOn string, "1" meaning ticked.
			if (SUM_tabl_vremen.soundOn.equals("1")) {
				soundCheck.setChecked(true);
			}
			else {
				soundCheck.setChecked(false);
			}
		}
	}

	/**
	 * Reads the list written by saveFinishSelection; an empty or missing value leaves the grid
	 * with the ticks set while it was built.
	 */
	public void restoreFinishSelection() {
		prefs = getSharedPreferences("MyPrefPeredFinish", Context.MODE_PRIVATE);
		String s = prefs.getString("stPeredFinish", "");
		if (s.equals("")) {
			return;
		}
		else {
			restoreSelection(s);
		}
	}

	void showHtml(String html) {
		((TextView) findViewById(R.id.tvShow)).setText(Html.fromHtml(html));
	}

	/**
	 * Chooses a size by the R.integer.Tablet value: 720 gives the third argument, 600 the second,
	 * and any other value the first.
	 */
	int pickByScreen(int phone, int tab7, int tab10) {
		if (screenSizeDp == 720) {
			return tab10;
		}
		if (screenSizeDp == 600) {
			return tab7;
		}
		return phone;
	}

	/**
	 * Shows the ticked count over the row count on two lines, so 3 ticked of 100 reads 3 above
	 * 100.
	 */
	void updateCounter() {
		TextView tv = ((TextView) findViewById(R.id.tvNazv0_t));
		CharSequence csQuantity = Html.fromHtml(checkedCount + "<br>" + verbCount + "&nbsp;");
		tv.setText(csQuantity);
		tv.setPadding(2, 0, 0, 0);
		tv.setTextSize(12);
	}

	/**
	 * While cb01_t is ticked, hides every row whose checkbox is unticked, shows linearLayoutCh1
	 * and reports the count in a toast; when it is unticked, every grid child is made visible
	 * again.
	 */
	public void otfiltrovat_otmechennye(View view) {
		filterCheck = (CheckBox) findViewById(R.id.cb01_t);
		boolean turn = filterCheck.isChecked();
		if (turn == true) {
			for (int i = 0; i < grid.getChildCount(); i++) {
				View v = grid.getChildAt(i);
				if (v instanceof LinearLayout) {
					View cb = ((LinearLayout) v).getChildAt(0);
					if (cb instanceof CheckBox) {
						boolean b = ((CheckBox) cb).isChecked();
						if (b == false) {
							v.setVisibility(View.GONE); // a tricky but normal
							// "remove"
						}
					}
				}
			}
			LinearLayout ln = (LinearLayout) findViewById(R.id.linearLayoutCh1);
			ln.setVisibility(View.VISIBLE);
			updateCounter();
			CharSequence text = "" + checkedCount + " from " + verbCount;
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(getBaseContext(), text, duration);
			toast.show();
		} else {
			for (int i = 0; i < grid.getChildCount(); i++) {
				grid.getChildAt(i).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Gives the row checkbox's id when the view is a row whose checkbox is ticked and has an id of
	 * 9999 or lower, and -1 in every other case, so Show2 can skip other grid children.
	 */
	int getCheckedId(View currView) {
		if (currView instanceof LinearLayout) {
			View cb = ((LinearLayout) currView).getChildAt(0);
			if (cb instanceof CheckBox) {
				if (((CheckBox) cb).isChecked()) {
					int id = cb.getId();
					if (id > 9999)
						return -1;
					else {
						return id;
					}
				} else {
					return -1; // not checked
				}
			}
		}
		return -1;
	}

	/**
	 * Saves the current ticks for the active hundred; collectSelection returns "" when nothing is
	 * ticked, and then nothing is written.
	 */
	public void SohrNeprGlag(View view) {
		String s = collectSelection();

		if (s.equals("")) {
			return;
		}
		saveSelection(s);
	}

	private void saveFinishSelection(String s) {
		// if s contain a few verbs ids we receive such "9030 9065 9099"
		if (s.trim().equals("")) {
			return;
		}
		// clear() leaves this list as the only key in MyPrefPeredFinish, which
		// restoreFinishSelection reads on the next onCreate.
		prefs = getSharedPreferences("MyPrefPeredFinish", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.putString("stPeredFinish", s);
		editor.apply();
	}

	/**
	 * Like speak, but hands the phrase to speakFlush; ShowMarked calls it with a blank phrase just
	 * before the timer starts.
	 */
	void playSound(String phrase, int pause) {
		if (soundCheck.isChecked()) {
			String phrase2 = TenseFormatter.stripComment(phrase);
			sound.speakFlush(phrase2, pause);
		}
	}

	/**
	 * Keeps one saved list per hundred: both keys are read, the one for the current verbHundred is
	 * replaced, and both are written back because clear() empties MyPref first. With verbHundred
	 * 2, st1sotnya keeps its old text and st2sotnya gets s; any value other than 1 or 2 writes
	 * both back unchanged.
	 */
	private void saveSelection(String s) {
		if (s.trim().equals("")) {
			return;
		}
		String slct1 = "", slct2 = "";
		prefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		slct1 = prefs.getString("st1sotnya", "");
		slct2 = prefs.getString("st2sotnya", "");
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		if (SUM_tabl_vremen.verbHundred == 1)
			slct1 = s;
		else if (SUM_tabl_vremen.verbHundred == 2)
			slct2 = s;
		editor.putString("st1sotnya", slct1);
		editor.putString("st2sotnya", slct2);
		editor.apply();
	}

	/**
	 * Unticks every row checkbox in the 9000 to 9499 range; each grid child is cast to
	 * LinearLayout, so every child must be one.
	 */
	void clearChecks() {
		for (int i = 0; i < grid.getChildCount(); i++) {
			View v = ((LinearLayout) grid.getChildAt(i)).getChildAt(0);

			int id = v.getId();
			if (v instanceof CheckBox) {
				if ((id >= 9000) && (id < 9500)) {
					((CheckBox) v).setChecked(false);
				}
			}
		}
		updateCounter();
	}

	/**
	 * Rebuilds checkedCount from every ticked first-child checkbox; at exactly 100 it also ticks
	 * cb_vybr_vse, but it never unticks it.
	 */
	void countChecked() {
		checkedCount = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			View v = grid.getChildAt(i);
			if (v instanceof LinearLayout) {
				View cb = ((LinearLayout) v).getChildAt(0);
				if (cb instanceof CheckBox) {
					if (((CheckBox) cb).isChecked()) {
						checkedCount++;
					}
				}
			}
		}
		if (checkedCount == 100) {
			CheckBox cb = (CheckBox) findViewById(R.id.cb_vybr_vse);
			cb.setChecked(true);
		}
	}

	/**
	 * Sets the row ticks to the cb_vybr_vse state, starting at grid child 5 so the first five
	 * children are skipped. With the filter box ticked, only visible rows are ticked and counted,
	 * and unticking tests each checkbox's own visibility and leaves checkedCount at 0. Without the
	 * filter every row is set, and counted when ticking.
	 */
	public void ust_galochki(View v) {
		SUM_tabl_vremen.selectionChanged = true;
		boolean turn;
		int strt = 5;
		CheckBox filterBox = (CheckBox) findViewById(R.id.cb01_t);
		CheckBox selectAllBox = (CheckBox) findViewById(R.id.cb_vybr_vse);
		turn = filterBox.isChecked();
		if (turn == true) {
			turn = selectAllBox.isChecked();
			checkedCount = 0;
			if (turn == true) { // put ticks
				for (int i = strt; i < grid.getChildCount(); i++) {
					View currView = grid.getChildAt(i);
					if (currView instanceof LinearLayout) {
						View cb = ((LinearLayout) currView).getChildAt(0);
						if (cb instanceof CheckBox) {
							if (currView.getVisibility() == View.VISIBLE) {
								((CheckBox) cb).setChecked(true);
								checkedCount++;
							}
						}
					}
				}
			} else { // remove ticks
				for (int i = strt; i < grid.getChildCount(); i++) {
					View currView = grid.getChildAt(i);
					if (currView instanceof LinearLayout) {
						View cb = ((LinearLayout) currView).getChildAt(0);
						if (cb instanceof CheckBox) {
							if (cb.getVisibility() == View.VISIBLE) {
								((CheckBox) cb).setChecked(false);
							}
						}
					}
				}
			}
		} else {
			checkedCount = 0;
			turn = selectAllBox.isChecked();
			for (int i = strt; i < grid.getChildCount(); i++) {
				View currView = grid.getChildAt(i);
				if (currView instanceof LinearLayout) {
					View cb = ((LinearLayout) currView).getChildAt(0);
					if (cb instanceof CheckBox) {
						((CheckBox) cb).setChecked(turn);
						if (turn)
							checkedCount++;
					}
				}
			}
		}
		updateCounter();
	}

	/**
	 * Fills every cell of column cn with its forms and sets that column's header button to stB1_t;
	 * any cn outside 2 to 6 acts as column 1. For cn 3 with 100 rows, ids 3001 to 3100 get
	 * forms3[0] to forms3[99], j - i being the index.
	 */
	public void showFormColumn(int cn) {
		Button btn = (Button) findViewById(R.id.B1_t);
		int i = 1000 + 1;
		if (cn == 2) {
			i = 2000 + 1;
			btn = (Button) findViewById(R.id.B2_t);
		}
		if (cn == 3) {
			i = 3000 + 1;
			btn = (Button) findViewById(R.id.B3_t);
		}
		if (cn == 4) {
			i = 4000 + 1;
			btn = (Button) findViewById(R.id.B4_t);
		}
		if (cn == 5) {
			i = 5000 + 1;
			btn = (Button) findViewById(R.id.B5_t);
		}
		if (cn == 6) {
			i = 6000 + 1;
			btn = (Button) findViewById(R.id.B6_t);
		}

		btn.setText(Html.fromHtml(getResources().getString(R.string.stB1_t)));
		for (int j = i; j < i + verbCount; j++) { // one button per verb row
			// Each cell id is resolved through the resource name equal to the number.
			int idLin = getResources().getIdentifier("" + j, "id", getPackageName());
			Button btn2 = (Button) findViewById(idLin);
			if (cn == 1)
				btn2.setText(this.formatCell(this.forms1[j - i], j - i + 1));
			if (cn == 2)
				btn2.setText(this.formatCell(this.forms2[j - i], j - i + 1));
			if (cn == 3)
				btn2.setText(this.formatCell(this.forms3[j - i], j - i + 1));
			if (cn == 4)
				btn2.setText(this.formatCell(this.forms4[j - i], j - i + 1));
			if (cn == 5)
				btn2.setText(this.formatCell(this.forms5[j - i], j - i + 1));
			if (cn == 6)
				btn2.setText(this.formatCell(this.primTexts[j - i], j - i + 1));
		}
	}

	/**
	 * Works like showFormColumn but sets the header to stB2_t and puts spacer text in every cell,
	 * passing the full id so isSpecialForm still finds the row, which gives 4031 an extra line.
	 */
	public void showBlankColumn(int cn) {
		Button btn = (Button) findViewById(R.id.B1_t);
		int i = 1000 + 1;
		if (cn == 1) {
			btn = (Button) findViewById(R.id.B1_t);
		}
		if (cn == 2) {
			i = 2000 + 1;
			btn = (Button) findViewById(R.id.B2_t);
		}
		if (cn == 3) {
			i = 3000 + 1;
			btn = (Button) findViewById(R.id.B3_t);
		}
		if (cn == 4) {
			i = 4000 + 1;
			btn = (Button) findViewById(R.id.B4_t);
		}
		if (cn == 5) {
			i = 5000 + 1;
			btn = (Button) findViewById(R.id.B5_t);
		}
		if (cn == 6) {
			i = 6000 + 1;
			btn = (Button) findViewById(R.id.B6_t);
		}

		btn.setText(Html.fromHtml(getResources().getString(R.string.stB2_t)));
		for (int j = i; j < i + verbCount; j++) { // one button per verb row
			int idLin = getResources().getIdentifier("" + j, "id", getPackageName());
			Button btn2 = (Button) findViewById(idLin);
			if (cn == 1)
				btn2.setText(columnText1(j));
			if (cn == 2)
				btn2.setText(columnText2(j));// здесь Spanned
			if (cn == 3)
				btn2.setText(columnText3(j));// здесь Spanned
			if (cn == 4)
				btn2.setText(columnText4(j));// здесь Spanned
			if (cn == 5)
				btn2.setText(columnText5(j));// здесь Spanned
			if (cn == 6)
				btn2.setText(columnText6(j));// здесь Spanned
		}
	}

	/**
	 * Shows a dialog that cannot be dismissed by back or an outside touch. The positive button
	 * opens the store page through a market intent, falls back to the same page over https when no
	 * app handles that intent, then finishes this screen; the negative button only dismisses.
	 */
	void showUpdateDialog(String s) {
		final AlertDialog alertDialog;
		Context context = new ContextThemeWrapper(HELP_tabl_glag.this,
				android.R.style.Theme_Dialog);
		alertDialog = new AlertDialog.Builder(context).create();
		ImageView view1 = new ImageView(HELP_tabl_glag.this);
		view1.setImageResource(R.drawable.google2);
		alertDialog.setTitle("Google Play");
		alertDialog.setMessage(Html.fromHtml(s));
		alertDialog.setIcon(R.drawable.google);
		alertDialog.setView(view1, 0, 0, 0, 40);
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Now",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						getPackageName();
						try {
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=ru.drarolix.irregular_verbs")));
						} catch (ActivityNotFoundException anfe) {
							// no market app: open the store page in a browser
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=ru.drarolix.irregular_verbs")));
						}
						finish();
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Another time",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
		alertDialog.show();
	}

	/**
	 * Passes the ticked ids as one space-separated string such as "9003 9010 " to Nepr_glag_show
	 * with request code 0, and its result comes back in onActivityResult; with nothing ticked it
	 * only shows a centred toast.
	 */
	public void Show2(View v) {
		Intent in = new Intent(this, Nepr_glag_show.class);

		String s = "";
		for (int i = 0; i < grid.getChildCount(); i++) {
			View currentView = grid.getChildAt(i);
			checkedId = getCheckedId(currentView);
			if (checkedId > -1) {
				s += checkedId + " ";
			}
		}
		if (s.equals("")) { // not a selection
			CharSequence text1 = "Mark the desired verbs please\n(Click the checkboxes)...";
			int duration1 = Toast.LENGTH_LONG;
			Toast toast1 = Toast.makeText(getApplicationContext(), text1, duration1);
			toast1.setGravity(Gravity.CENTER, 0, 0);
			toast1.show();
			return;
		}
		in.putExtra("st_s_id_dly_peredachi_vo_vtor_act", s);
		startActivityForResult(in, 0);

	}

	/**
	 * Plays the ticked rows one by one in tvShow, updated from a Timer whose task posts each step
	 * to the UI thread. A running timer blocks a second start, and nothing plays when checkedCount
	 * is 0 or no ticked id lies in 9000 to 9499.
	 */
	public void ShowMarked(View v) {
		if (timer != null) {
			return;
		}
		int elementId;
		if (checkedCount == 0) {
			CharSequence text = "Mark the desired verbs please\n(Click the checkboxes)...";
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(getApplicationContext(), text, duration);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		showView.setVisibility(View.VISIBLE);
		markedTotal = 0;
		// Zeroing idList first makes the slot after the last collected id read 0, which ends
		// playback.
		for (int i = 0; i < idList.length; i++) {
			idList[i] = 0;
		}
		for (int i = 0; i < grid.getChildCount(); i++) {
			View v2 = grid.getChildAt(i);
			if (v2 instanceof LinearLayout) {
				View cb = ((LinearLayout) v2).getChildAt(0);
				if (cb instanceof CheckBox) {
					if (((CheckBox) cb).isChecked()) {
						elementId = cb.getId(); // 9007
						if ((elementId >= 9000) && (elementId < 9500)) {
							markedTotal++;
						}
					}
				}
			}
		}

		if (markedTotal == 0) {
			return;
		}
		int idIndex = 0;
		// Rows 4, 10 and 51 ticked give idList 9004, 9010, 9051 followed by zeros, and markedTotal
		// 3.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View v2 = grid.getChildAt(i);

			if (v2 instanceof LinearLayout) {
				View cb = ((LinearLayout) v2).getChildAt(0);
				if (cb instanceof CheckBox) {
					if (((CheckBox) cb).isChecked()) {
						elementId = cb.getId(); // 9007
						if ((elementId >= 9000) && (elementId < 9500)) {
							idList[idIndex] = elementId;
							idIndex++;
						}
					}
				}
			}
		}

		displayHtml = "";
		playIndex = 0;
		playPhase = 0;

		playing = true; // first run

		playSound(" ", 0);
		if (timer == null) {
			timer = new Timer();
		}
		// The first tick runs at once and then every 2000 ms, so each verb takes four ticks.
		timer.schedule(new TimerTask() {

					public void run() {
						runOnUiThread(new Thread(new Runnable() {
							public void run() {
								// Stopping happens here on the next tick: the timer is cancelled
								// and set to null so ShowMarked can start again.
								if (!playing) {
									timer.cancel();
									timer = null;
									return;
								}
								if (playing) {
									// Phases 1 to 3 add one form each and speak it. Phase 4 adds
									// the note and resets the phase to 0 for the next
									// verb.
									playPhase++;
									// The gray prefix shows position over total, such as 1/3 for
									// the first of three verbs.
									if (playPhase == 1) {
										countPrefix = "<small><font color='gray'>"
												+ (playIndex + 1)
												+ "/"
												+ markedTotal + "</font></small>";
									}
									if (playPhase == 1) {
										shownIndex = playIndex;
										playIndex++;
										// id - 9001 turns a checkbox id back into an array index,
										// so 9004 reads forms1[3]; hyphen and newline pairs are
										// removed for display.
										word1 = forms1[idList[shownIndex] - 9001].replace(
												"-\n", "");
										displayHtml = countPrefix + "<br />" + word1
												+ "<br />&nbsp;<br />&nbsp;<br />&nbsp;";
										speak(word1, 500);
									}
									if (playPhase == 2) {
										word2 = forms2[idList[shownIndex] - 9001].replace(
												"-\n", "");
										displayHtml = countPrefix + "<br />" + word1
												+ "<br />" + word2
												+ "<br />&nbsp;<br />&nbsp;";
										speak(word2, 500);
									}
									if (playPhase == 3) {
										word3 = forms3[idList[shownIndex] - 9001].replace(
												"-\n", "");
										displayHtml = countPrefix + "<br />" + word1
												+ "<br />" + word2 + "<br />"
												+ word3 + "<br />&nbsp;";
										speak(word3, 500);
									}
									// The fourth phase adds the row's note from primTexts with
									// newlines removed and speaks nothing.
									if (playPhase == 4) {
										displayHtml = countPrefix + "<br />" + word1
												+ "<br />"
												+ word2
												+ "<br />"
												+ word3
												+ "<br />"
												+ primTexts[idList[shownIndex] - 9001].replace(
												"\n", "");
										playPhase = 0;
									}
									showHtml(displayHtml);
									// After a verb's fourth phase, playback ends once 100 verbs
									// have played or the next idList slot is 0; with three marked,
									// playIndex is 3 after the third verb and idList[3] is 0.
									if ((playPhase == 0) && (playIndex > 99)) {
										playing = false;
									} else if ((playPhase == 0)
											&& (idList[playIndex] == 0)) {
										playing = false;
									}
								}
							}
						}));
					}
				}, 0L, // delay till start timer
				2000); // the interval
	}

	/**
	 * Refills the static selectedForms arrays of SUM_tabl_vremen in grid order from the ticked
	 * rows, storing each form through stripBracketSuffix, and returns the ids as in "9003 9010 ".
	 * Returns "" without touching those arrays when checkedCount is 0.
	 */
	public String collectSelection() {
		String s = "";
		if (checkedCount == 0) {
			return "";
		}
		SUM_tabl_vremen.clearSelectedForms();

		int elementId, qty = 0;
		// Enumerate all grid child elements

		for (int i = 0; i < grid.getChildCount(); i++) {
			View v = grid.getChildAt(i);
			if (v instanceof LinearLayout) {
				View cb = ((LinearLayout) v).getChildAt(0);
				if (cb instanceof CheckBox) {
					elementId = cb.getId();
					boolean b2 = ((CheckBox) cb).isChecked();
					if (b2 == true) {
						if (elementId <= 9999) {
							s += elementId + " ";
							int index = elementId - 9001;
							SUM_tabl_vremen.selectedForms1[qty] = TenseFormatter.stripBracketSuffix(forms1[index]);
							SUM_tabl_vremen.selectedForms2[qty] = TenseFormatter.stripBracketSuffix(forms2[index]);
							SUM_tabl_vremen.selectedForms3[qty] = TenseFormatter.stripBracketSuffix(forms3[index]);
							SUM_tabl_vremen.selectedForms4[qty] = TenseFormatter.stripBracketSuffix(forms4[index]);
							SUM_tabl_vremen.selectedForms5[qty] = TenseFormatter.stripBracketSuffix(forms5[index]);
							// Indexes 0 to 9 are rows 1 to 10, ids 9001 to 9010.
							if (index < 10) {
								SUM_tabl_vremen.selectedFirstTen[qty] = true;
							} else {
								SUM_tabl_vremen.selectedFirstTen[qty] = false;
							}
							qty++;
						}
					}
				}
			}
		}
		// The toast reports how many rows were collected out of the row count.
		CharSequence text = "" + qty + " from " + verbCount;
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(getBaseContext(), text, duration);
		toast.show();
		return s;
	}

	/**
	 * Leaving needs at least one tick; the selection is pushed into SUM_tabl_vremen and saved for
	 * restoreFinishSelection before the screen finishes.
	 */
	public void Back2(View v) {
		if (checkedCount == 0) {
			CharSequence text = getString(R.string.st_should_one_verb);
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(getApplicationContext(), text, duration);
			toast.show();
			return;
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		String s = collectSelection();
		if (!s.equals("")) {
			saveFinishSelection(s);
		}
		finish();
	}

	/**
	 * Loads the list saved by SohrNeprGlag for the current hundred, st1sotnya when verbHundred is
	 * 1 and st2sotnya otherwise, and ticks its rows; an empty value does nothing.
	 */
	public void GetFromPref(View view) {
		prefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		String slct1 = "", slct2 = "", s;
		slct1 = prefs.getString("st1sotnya", "");
		slct2 = prefs.getString("st2sotnya", "");
		s = slct1;
		if (SUM_tabl_vremen.verbHundred != 1)
			s = slct2;
		if (s.equals("")) {
			return;
		}
		restoreSelection(s);
	}

	/**
	 * Hides the display at once; the timer itself stops on its next tick, when it sees playing is
	 * false.
	 */
	public void StopShow(View view) {
		showView.setVisibility(View.GONE);
		playing = false; /* ( <<< STOP PLAYING */
	}
}
