/*
 * Runs a help and settings screen whose options are kept in static fields of SUM_tabl_vremen
 * rather than in this activity. onCreate inflates the layout, re-parses button and text labels as
 * HTML (some after TenseFormatter.convertMarkersToHtml), wires the tenses, store and email clicks,
 * and fills the speed and pause labels. onResume redraws the sound and orientation labels. On the
 * first three resumes it posts nine timed phrase changes to a Handler that onPause clears, and
 * later resumes show one random phrase. View-taking methods such as Veloc and Sound each cycle one
 * setting and relabel its button.
 */
package ru.drarolix.table2;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * The button fields are assigned only in onCreate, and onResume and the click methods call setText
 * on them, so they rely on onCreate having run first.
 */
public class HELP extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set first, because every findViewById below searches it and would
		// find nothing before.
		setContentView(R.layout.help);

		tensesButton = (Button) findViewById(R.id.button_English_Tenses);
		// Shows the phrase for the current phraseNumber and then advances it. onResume later resets
		// phraseNumber for the timed sequence.
		showNextPhrase(tensesButton);

		// soundButton gets no label here; onResume sets it from soundMode every time the screen
		// comes to the front.
		soundButton = (Button) findViewById(R.id.buttonSound);

		// getText().toString() drops any styling and keeps the raw characters, so tags written
		// literally in the layout text are turned into formatting by Html.fromHtml. The next four
		// views repeat this read, parse and set step.
		TextView tv_pered_2_1 = (TextView) findViewById(R.id.tv_pered_2_1);
		String strText2 = tv_pered_2_1.getText().toString();
		tv_pered_2_1.setText(Html.fromHtml(strText2));

		TextView tv_pered_3_1 = (TextView) findViewById(R.id.tv_pered_3_1);
		String strText3 = tv_pered_3_1.getText().toString();
		tv_pered_3_1.setText(Html.fromHtml(strText3));

		TextView tvHelpAndSet2 = (TextView) findViewById(R.id.tvHelp_and_Set2);
		String strText4 = tvHelpAndSet2.getText().toString();
		tvHelpAndSet2.setText(Html.fromHtml(strText4));

		TextView tvEmail1 = (TextView) findViewById(R.id.tv_niz1);
		String tvEmail11 = tvEmail1.getText().toString();
		tvEmail1.setText(Html.fromHtml(tvEmail11));

		TextView tvEmail2 = (TextView) findViewById(R.id.tv_niz2);
		String tvEmail21 = tvEmail2.getText().toString();
		tvEmail2
				.setText(Html.fromHtml(tvEmail21));

		// Unlike the text views above, this label passes through
		// TenseFormatter.convertMarkersToHtml before Html.fromHtml, the same two-step path used
		// for the formula, ToBe and phrase labels.
		Button button = (Button) findViewById(R.id.button_goto_to_PageRazrab);
		String stPageRazrab = button.getText().toString();
		button.setText(Html.fromHtml(TenseFormatter.convertMarkersToHtml(stPageRazrab)));
		// The tenses button both shows the rotating phrases and opens Goto_English_Tenses when
		// tapped.
		tensesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mi = new Intent(getApplicationContext(),
						Goto_English_Tenses.class);
				startActivity(mi);
			}

		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tries the market: scheme first. If no installed app handles it, startActivity
				// throws ActivityNotFoundException and the same developer page opens through the
				// https store address instead.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://dev?id=DEVELOPER_ID ")));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
				}
			}

		});
		ActionBar ab = getActionBar();
		ab.setTitle(R.string.stHelpAddition);
		// A transparent drawable hides the icon and the bar background.
		ab.setIcon(new ColorDrawable(Color.TRANSPARENT));
		ab.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ab.show();

		// Both fields must be set before updateVelocityButton and updatePauseButton run, since
		// those methods write straight to them.
		velocityButton = (Button) findViewById(R.id.buttonVelocity);
		pauseButton = (Button) findViewById(R.id.button_Pauza_mejdu_frazami);

		// Only speechSpeedSetting in 1..7 and phrasePauseSetting in 1..5 change the labels. Any other
		// value leaves the layout text.
		updateVelocityButton();
		updatePauseButton();

		// PerekluchitOrient writes to this field, while onResume looks the same view id up again
		// into a local, so both reach one button.
		orientationButton = (Button) findViewById(R.id.buttonOrientation);

		Button formuly = (Button) findViewById(R.id.button_Formuly);
		String stFormuly = formuly.getText().toString();
		formuly.setText(Html.fromHtml(TenseFormatter.convertMarkersToHtml(stFormuly)));

		Button toBeToHave = (Button) findViewById(R.id.button_ToBeToHave);// ToBe-ToHave-ToDo
		String stToBeToHave = toBeToHave.getText().toString();
		toBeToHave.setText(Html.fromHtml(TenseFormatter.convertMarkersToHtml(stToBeToHave)));
		// currentText briefly holds the header text here. The phrase already on the tenses button
		// is unaffected, and the next showNextPhrase call with phraseNumber in 1..9 replaces it.
		TextView ZagolT1 = (TextView) findViewById(R.id.tvZagolovok1);
		currentText = ZagolT1.getText().toString();
		ZagolT1.setText(Html.fromHtml(currentText));
		Button emailButton = (Button) findViewById(R.id.button_Email);
		String stEmail = emailButton.getText().toString();
		emailButton.setText(Html.fromHtml(stEmail));
		// The email button only delegates to sendFeedbackEmail, which builds and launches the
		// mailto intent.
		emailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedbackEmail();
			}

		});

	}

	Button pauseButton, velocityButton, orientationButton, soundButton,

	tensesButton;
	/**
	 * Null until the first resume with helpShowCount at most 3. Later resumes keep the old
	 * Handler, whose callbacks onPause has already removed.
	 */
	Handler handler;

	@Override
	protected void onPause() {
		super.onPause();
		// Passing null removes every pending callback and message, so the posted phrase changes
		// stop while the screen is hidden. The null check covers a pause before any Handler was
		// made.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// soundMode == 1 pairs with the minus label, the same pairing Sound() uses.
		if (SUM_tabl_vremen.soundMode == 1)
			soundButton.setText(R.string.stSoundMinus);
		else
			soundButton.setText(R.string.stSoundPlus);
		// Looked up again by the same id as orientationButton, so it is the same view that
		// PerekluchitOrient relabels.
		Button buttonOrientation2 = (Button) findViewById(R.id.buttonOrientation);
		// Diagonals under 4.1 inches use the phone strings and larger ones the tablet strings. A
		// orientationSetting outside 1..3 leaves the label unchanged.
		double di = getDiagonalInches();
		if (di < 4.1) {// телефоны
			if (SUM_tabl_vremen.orientationSetting == 1) {
				String stOrien1_ = getString(R.string.stOrien1_);
				buttonOrientation2.setText(Html.fromHtml(stOrien1_));
			}
			if (SUM_tabl_vremen.orientationSetting == 2) {
				String stOrien2_ = getString(R.string.stOrien2_);
				buttonOrientation2.setText(Html.fromHtml(stOrien2_));
			}
			if (SUM_tabl_vremen.orientationSetting == 3) {
				String stOrien3_ = getString(R.string.stOrien3_);
				buttonOrientation2.setText(Html.fromHtml(stOrien3_));
			}
		} else {// планшеты
			if (SUM_tabl_vremen.orientationSetting == 1) {
				String stOrien1 = getString(R.string.stOrien1);
				buttonOrientation2.setText(Html.fromHtml(stOrien1));
			}
			if (SUM_tabl_vremen.orientationSetting == 2) {
				String stOrien2 = getString(R.string.stOrien2);
				buttonOrientation2.setText(Html.fromHtml(stOrien2));
			}
			if (SUM_tabl_vremen.orientationSetting == 3) {
				String stOrien3 = getString(R.string.stOrien3);
				buttonOrientation2.setText(Html.fromHtml(stOrien3));
			}
		}
		// helpShowCount is increased on every resume. Only the first three resumes get the timed
		// rotation.
		SUM_tabl_vremen.helpShowCount++;
		if (SUM_tabl_vremen.helpShowCount <= 3) {// Если показов не больше 3 - фразы сменяются по таймеру.
			// A Handler made on the main thread runs its posted Runnables there too, where setText
			// on the tenses button is allowed.
			handler = new Handler();
			SUM_tabl_vremen.phraseNumber = 1;// Изначально отображается первая фраза.
			// Posts at 5.5 s, 11 s, ... 49.5 s, showing phrases 1 to 9 once each. phraseNumber then
			// wraps back to 1.
			for (int i = 1; i <= 9; ++i) {
				// All nine Runnables are queued at once with fixed delays rather than each one
				// posting the next, so a single removeCallbacksAndMessages in onPause cancels
				// whatever remains.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showNextPhrase(tensesButton);
					}
				}, 5500 * i);
			}
		} else {// Если 4 или больше показов - отображаем Случайную
				// фразу.
			SUM_tabl_vremen.phraseNumber = 1 + (int) (Math.random() * ((9 - 1) + 1));
			// The line above gives 1 + (int)(Math.random() * 9), an int in 1..9; e.g. 0.5 gives 1
			// + 4 = 5. showNextPhrase then shows phrase 5 and leaves 6 as the next number.
			showNextPhrase(tensesButton);
		}

	}

	TenseFormatter textHelper = new TenseFormatter();

	/**
	 * Maps phraseNumber 1..9 to a phrase. Any other phraseNumber keeps the previous currentText.
	 */
	void showNextPhrase(Button myButton) {
		if (SUM_tabl_vremen.phraseNumber == 1)
			currentText = getString(R.string.st_my_really_cool_app_1);
		if (SUM_tabl_vremen.phraseNumber == 2)
			currentText = getString(R.string.st_my_really_cool_app_2);
		if (SUM_tabl_vremen.phraseNumber == 3)
			currentText = getString(R.string.st_my_really_cool_app_3);
		if (SUM_tabl_vremen.phraseNumber == 4)
			currentText = getString(R.string.st_my_really_cool_app_4);
		if (SUM_tabl_vremen.phraseNumber == 5)
			currentText = getString(R.string.st_my_really_cool_app_5);
		if (SUM_tabl_vremen.phraseNumber == 6)
			currentText = getString(R.string.st_my_really_cool_app_6);
		if (SUM_tabl_vremen.phraseNumber == 7)
			currentText = getString(R.string.st_my_really_cool_app_7);
		if (SUM_tabl_vremen.phraseNumber == 8)
			currentText = getString(R.string.st_my_really_cool_app_8);
		if (SUM_tabl_vremen.phraseNumber == 9)
			currentText = getString(R.string.st_my_really_cool_app_9);
		
		// currentText goes through marker conversion and then Html.fromHtml, the same path the
		// other marker-carrying labels take.
		String s1 = TenseFormatter.convertMarkersToHtml(currentText);
		myButton.setText(Html.fromHtml(s1));
		// Advances phraseNumber and wraps 10 back to 1, so it stays in 1..9 for the next call.
		SUM_tabl_vremen.phraseNumber++;
		if (SUM_tabl_vremen.phraseNumber == 10){
			SUM_tabl_vremen.phraseNumber = 1;
		}
	}

	/**
	 * Holds the last string chosen for the tenses button, or the header text set in onCreate.
	 * showNextPhrase reuses it unchanged when phraseNumber is out of range, so the button then
	 * repeats that text.
	 */
	String currentText;

	/**
	 * Divides each pixel size by the dots per inch on that axis to get inches, then takes the
	 * hypotenuse. For example, 1080 x 1920 px at 480 dpi gives 2.25 and 4 inches and a diagonal
	 * near 4.59, which counts as a tablet against the 4.1 threshold.
	 */
	double getDiagonalInches() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = getWindowManager();
		wm.getDefaultDisplay().getMetrics(dm);
		return Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2)
				+ Math.pow(dm.heightPixels / dm.ydpi, 2));
	}

	/**
	 * Cycles orientationSetting 1→2→3→1 and labels the button with the new state, using phone or
	 * tablet strings. An orientationSetting outside 1..3 changes nothing.
	 */
	public void PerekluchitOrient(View v) {
		// Uses the same 4.1 inch split as onResume, so the label chosen here matches the one
		// onResume would draw for the new setting.
		double di = getDiagonalInches();
		if (di < 4.1) {// телефоны
			if (SUM_tabl_vremen.orientationSetting == 1) {
				SUM_tabl_vremen.orientationSetting = 2;
				orientationButton.setText(Html.fromHtml(getString(R.string.stOrien2_)));
			} else if (SUM_tabl_vremen.orientationSetting == 2) {
				SUM_tabl_vremen.orientationSetting = 3;
				orientationButton.setText(Html.fromHtml(getString(R.string.stOrien3_)));
			} else if (SUM_tabl_vremen.orientationSetting == 3) {
				SUM_tabl_vremen.orientationSetting = 1;
				orientationButton.setText(Html.fromHtml(getString(R.string.stOrien1_)));
			}
		} else {// планшеты
			if (SUM_tabl_vremen.orientationSetting == 1) {
				SUM_tabl_vremen.orientationSetting = 2;
				orientationButton.setText(Html.fromHtml(getString(R.string.stOrien2)));
			} else if (SUM_tabl_vremen.orientationSetting == 2) {
				SUM_tabl_vremen.orientationSetting = 3;
				orientationButton.setText(Html.fromHtml(getString(R.string.stOrien3)));
			} else if (SUM_tabl_vremen.orientationSetting == 3) {
				SUM_tabl_vremen.orientationSetting = 1;
				orientationButton.setText(Html.fromHtml(getString(R.string.stOrien1)));
			}
		}
		// applySettings runs after every press, including when orientationSetting was outside 1..3
		// and nothing changed.
		SUM_tabl_vremen.applySettings();
	}
	// Метод по отправке Электронного письма. Feedback Email.
	public void sendFeedbackEmail() {
		// With ACTION_SENDTO and mailto: data, only apps that handle the mailto: scheme are
		// offered, and the subject extra prefills the message.
		String stFeedbackEmail = "mailto:" + "feedback@mail.example";
		String stEmailSubject1 = "A Message: an Error (or a Wish!) from the \"English Tenses Big Table\" App (200618)";
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, stEmailSubject1);
		emailIntent.putExtra(Intent.EXTRA_TEXT, "");
		emailIntent.setData(Uri.parse(stFeedbackEmail));

		// FLAG_ACTIVITY_NEW_TASK starts the mail app in its own task rather than on top of this
		// one.
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(emailIntent);
	}
	public void To_be_To_have(View v) {
		Intent idGotoToBeToHave = new Intent(getApplication(),
				HELP_to_be_to_have.class);
		startActivity(idGotoToBeToHave);
	}

	/**
	 * Cycles speechSpeedSetting 1→7 and wraps to 1. A speechSpeedSetting outside 1..7 is left as is.
	 */
	public void Veloc(View v) {
		// For example, a press at 7 sets 1 and shows stVeloc1. The else-if chain makes sure only
		// one step is taken per press.
		if (SUM_tabl_vremen.speechSpeedSetting == 1) {
			SUM_tabl_vremen.speechSpeedSetting = 2;
			velocityButton.setText(R.string.stVeloc2);
		} else if (SUM_tabl_vremen.speechSpeedSetting == 2) {
			SUM_tabl_vremen.speechSpeedSetting = 3;
			velocityButton.setText(R.string.stVeloc3);
		} else if (SUM_tabl_vremen.speechSpeedSetting == 3) {
			SUM_tabl_vremen.speechSpeedSetting = 4;

			velocityButton.setText(R.string.stVeloc4);
		} else if (SUM_tabl_vremen.speechSpeedSetting == 4) {
			SUM_tabl_vremen.speechSpeedSetting = 5;
			velocityButton.setText(R.string.stVeloc5);
		} else if (SUM_tabl_vremen.speechSpeedSetting == 5) {
			SUM_tabl_vremen.speechSpeedSetting = 6;
			velocityButton.setText(R.string.stVeloc6);
		} else if (SUM_tabl_vremen.speechSpeedSetting == 6) {
			SUM_tabl_vremen.speechSpeedSetting = 7;
			velocityButton.setText(R.string.stVeloc7);
		} else if (SUM_tabl_vremen.speechSpeedSetting == 7) {
			SUM_tabl_vremen.speechSpeedSetting = 1;
			velocityButton.setText(R.string.stVeloc1);
		}
	}

	/**
	 * Cycles phrasePauseSetting 1→5 and wraps to 1. A phrasePauseSetting outside 1..5 is left as is.
	 */
	public void Pauza_mejdu_phrazami(View v) {
		// For example, 5 becomes 1 with stPauza1. As in Veloc, the else-if chain stops a single
		// press from advancing more than one step.
		if (SUM_tabl_vremen.phrasePauseSetting == 1) {
			SUM_tabl_vremen.phrasePauseSetting = 2;
			pauseButton.setText(R.string.stPauza2);
		} else if (SUM_tabl_vremen.phrasePauseSetting == 2) {
			SUM_tabl_vremen.phrasePauseSetting = 3;
			pauseButton.setText(R.string.stPauza3);
		} else if (SUM_tabl_vremen.phrasePauseSetting == 3) {
			SUM_tabl_vremen.phrasePauseSetting = 4;

			pauseButton.setText(R.string.stPauza4);
		} else if (SUM_tabl_vremen.phrasePauseSetting == 4) {
			SUM_tabl_vremen.phrasePauseSetting = 5;
			pauseButton.setText(R.string.stPauza5);
		} else if (SUM_tabl_vremen.phrasePauseSetting == 5) {
			SUM_tabl_vremen.phrasePauseSetting = 1;
			pauseButton.setText(R.string.stPauza1);
		}
	}

	/**
	 * Toggles soundMode between 1 and 2. Each branch returns at once, because otherwise the second
	 * test would see the new value and flip it straight back. Any other soundMode leaves label and
	 * setting unchanged.
	 */
	public void Sound(View v) {
		if (SUM_tabl_vremen.soundMode == 1) {
			SUM_tabl_vremen.soundMode = 2;
			soundButton.setText(R.string.stSoundPlus);
			return;
		}
		if (SUM_tabl_vremen.soundMode == 2) {
			SUM_tabl_vremen.soundMode = 1;
			soundButton.setText(R.string.stSoundMinus);
			return;
		}
	}

	public void Formuly(View v) {
		Intent idGotoFormuly = new Intent(getApplication(),
				SUM_formuly.class);
		startActivity(idGotoFormuly);
	}

	/**
	 * Redraws the label from speechSpeedSetting without changing it.
	 */
	public void updateVelocityButton() {
		if (SUM_tabl_vremen.speechSpeedSetting == 1)
			velocityButton.setText(R.string.stVeloc1);
		else if (SUM_tabl_vremen.speechSpeedSetting == 2)
			velocityButton.setText(R.string.stVeloc2);
		else if (SUM_tabl_vremen.speechSpeedSetting == 3)
			velocityButton.setText(R.string.stVeloc3);
		else if (SUM_tabl_vremen.speechSpeedSetting == 4)
			velocityButton.setText(R.string.stVeloc4);
		else if (SUM_tabl_vremen.speechSpeedSetting == 5)
			velocityButton.setText(R.string.stVeloc5);
		else if (SUM_tabl_vremen.speechSpeedSetting == 6)
			velocityButton.setText(R.string.stVeloc6);
		else if (SUM_tabl_vremen.speechSpeedSetting == 7)
			velocityButton.setText(R.string.stVeloc7);
	}

	/**
	 * Redraws the label from phrasePauseSetting without changing it.
	 */
	public void updatePauseButton() {
		if (SUM_tabl_vremen.phrasePauseSetting == 1)
			pauseButton.setText(R.string.stPauza1);
		else if (SUM_tabl_vremen.phrasePauseSetting == 2)
			pauseButton.setText(R.string.stPauza2);
		else if (SUM_tabl_vremen.phrasePauseSetting == 3)
			pauseButton.setText(R.string.stPauza3);
		else if (SUM_tabl_vremen.phrasePauseSetting == 4)
			pauseButton.setText(R.string.stPauza4);
		else if (SUM_tabl_vremen.phrasePauseSetting == 5)
			pauseButton.setText(R.string.stPauza5);
	}

	/**
	 * Finishing this activity returns to the one below it in the back stack.
	 */
	public void BackFromSocrasch(View v) {
		finish();
	}
}
