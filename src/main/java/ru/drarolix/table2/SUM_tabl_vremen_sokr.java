/*
 * Shows two tables of example sentences and plays them cell by cell; each table is a 5×5 grid of
 * TextViews whose row 1 and column 1 are headers. onCreate calls colorCells(1), which copies every
 * cell's layout text into sentenceCache and formats it. An Init button picks a form index and goes
 * through prepareLayout to playSequence, which empties the tables and posts one delayed task per
 * cell on mainHandler. Each task shows and speaks its sentence in column order, row order or the
 * shuffled cellOrder. Buttons and tasks coordinate through shared fields: stepCount, isPaused and
 * the resume points tableNumber, cellRow/cellCol, altRow/altCol and resumeIndex.
 */
package ru.drarolix.table2;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class SUM_tabl_vremen_sokr extends Activity {
	/**
	 * Scratch reference reused by onCreate and setTableTitles for one view after another; it holds
	 * no state between calls.
	 */
	TextView lastTextView;

	/**
	 * Row containers: sections 2–5 of each table get height blockHeight in prepareLayout, and the
	 * header-row sections 1 get a 3-px height in clearTables.
	 */
	LinearLayout
			section2Table1,
			section3Table1,
			section4Table1,
			section5Table1,

			section2Table2,
			section3Table2,
			section4Table2,
			section5Table2,

			section1Table1,
			section1Table2;

	ScrollView mainScroll;
	HorizontalScrollView tableScroll;

	Intent restartIntent;

	LinearLayout pronounBlock;
	LinearLayout hintBlock;
	LinearLayout hintBlock2;
	/**
	 * Height of tvZag1 saved when trainer mode starts, which collapses it to 0, and restored when
	 * trainer mode stops.
	 */
	int savedTitleHeight;

	/**
	 * Read from R.integer.Tablet in onCreate; prepareLayout uses the value 720 to choose a smaller
	 * divisor for blockHeight.
	 */
	public static int tabletFlag;//масштаб
	/**
	 * Static, so it is shared by every instance of this class and each onCreate repoints it;
	 * speakIfEnabled, and through it every task, speaks via this field.
	 */
	public static SpeechPlayer speaker;//произношение текстов
	SpeechPlayer ownSpeaker;//this instance's player, released in onDestroy
 
	Button trainerButton;
	public double screenDiagonal;


	/**
	 * Run counter: each playSequence call adds 1, and a task acts only while it is exactly 1. At 0
	 * no run is active, and any higher value makes the next task cancel the run. The pause path,
	 * the stop path and the last cell set it back to 0.
	 */
	public int stepCount = 0;
	Button directionButton;
	Button pauseButton;
	Button soundButton;
	Button shortFormsButton;
	Button backButton;
	TextView hintText;

	Handler mainHandler = new Handler();//для показа сочетаниий
	/**
	 * In direction 3 it carries CellTextTask, which sets the cell text as well as speaking. The
	 * pause and stop paths clear only mainHandler, so a text task already queued here still fills
	 * its cell.
	 */
	Handler textHandler = new Handler();//для произношения

	/**
	 * Indexed [table−1][row−2][col−2]; colorCells(1) fills only row slots 0–3, so 2 × 4 × 4 cells
	 * are used.
	 */
	String[][][] sentenceCache = new String[2][5][4];//хранит 32 предложения
	/**
	 * Set to 0–4 by Init1–Init5 and passed to getLine, which returns that <br>-separated segment
	 * of a cached sentence.
	 */
	int initIndex = 0;//отсюда начинается перебор 0-4 для 5 форм
	//для остановки
	int tableNumber = 1;//номер таблицы
	/**
	 * Resume point for direction 1. A paused task stores its own cell here and in tableNumber, and
	 * playSequence starts from it only in the first column, then resets it to 2.
	 */
	int cellCol = 2;//колонка
	int cellRow = 2;//строка
	/**
	 * Resume point for direction 2, kept apart from cellRow/cellCol, so a pause in one direction
	 * leaves the other direction's start at 2.
	 */
	int altRow = 2;//строка для возобновления
	int altCol = 2;//колонка для возобновления

	/**
	 * 1 fills column by column, 2 row by row, 3 in cellOrder's shuffled order; Direction cycles
	 * it, and playSequence disables that button during a run.
	 */
	int direction = 1;//направление для трекинга
	//порядок клеток для направления 3:
	String[] cellOrder = {"22", "23", "24", "25", "32", "33", "34", "35",
					"42", "43", "44", "45", "52", "53", "54", "55"};
	/**
	 * Set by PlayPause; a task that sees it true records its position and cancels the rest instead
	 * of showing its cell.
	 */
	Boolean isPaused = false;//стоит на паузе?

	/**
	 * Target Y of the smooth scroll made once, when the first table-2 cell is shown.
	 */
	int scrollOffset = 400;//для прокрутки ко второй таблице
	/**
	 * playSequence sets it to true before posting any task, so tasks never unbox a null; the first
	 * table-2 task clears it, so the scroll happens once per run.
	 */
	Boolean scrollPending;//ожидает ли скролла таблица?

	/**
	 * Removing both handlers' callbacks keeps queued tasks from touching views after destruction.
	 * ownSpeaker is released rather than speaker because a newer instance may have repointed the
	 * static field.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mainHandler.removeCallbacksAndMessages(null);
		textHandler.removeCallbacksAndMessages(null);
		ownSpeaker.release();
	}

    /**
     * Common height of the eight row sections, measured once on the first prepareLayout; 0 means
     * not yet measured.
     */
    double blockHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sum_tabl_vremen_sokr);

		screenDiagonal = getScreenDiagonal();

		mainScroll = (ScrollView) findViewById(R.id.SV_2);
		tableScroll = (HorizontalScrollView) findViewById(R.id.HSV_2);
		// Получаем ActionBar

		ActionBar ab = getActionBar();
		ab.setTitle(R.string.stTitleShortForms);
		ColorDrawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);// цвет Actionbar
		ab.setIcon(transparentDrawable);
		ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
		ab.setBackgroundDrawable(background);
		ab.show();

		tabletFlag = getResources().getInteger(R.integer.Tablet);

		// The pronoun and hint blocks start hidden; TrainerBeginStop and prepareLayout switch them
		// on and off.
		pronounBlock = findViewById(R.id.ll_i_we_you_they_he);
		pronounBlock.setVisibility(View.GONE);
		trainerButton = findViewById(R.id.buttonTrainer);
		pauseButton = findViewById(R.id.buttonPause);
		directionButton = findViewById(R.id.buttonDirection);
		soundButton = findViewById(R.id.buttonSound);
		backButton = findViewById(R.id.buttonBack);
		shortFormsButton = findViewById(R.id.buttonShortForms);

		hintBlock = findViewById(R.id.ll_podskazka);
		hintBlock.setVisibility(View.GONE);
		hintText = findViewById(R.id.tvPodskazka);
		hintBlock2 = findViewById(R.id.ll_podskazka_2);
		hintBlock2.setVisibility(View.GONE);

		shortFormsButton.setVisibility(View.GONE);

		section2Table1 = findViewById(R.id.ll_2tabl1sokr);
		section3Table1 = findViewById(R.id.ll_3tabl1sokr);
		section4Table1 = findViewById(R.id.ll_4tabl1sokr);
		section5Table1 = findViewById(R.id.ll_5tabl1sokr);

		section2Table2 = findViewById(R.id.ll_2tabl2sokr);
		section3Table2 = findViewById(R.id.ll_3tabl2sokr);
		section4Table2 = findViewById(R.id.ll_4tabl2sokr);
		section5Table2 = findViewById(R.id.ll_5tabl2sokr);

		section1Table1 = findViewById(R.id.ll_1tabl1sokr);
		section1Table2 = findViewById(R.id.ll_1tabl2sokr);

		// soundMode lives on SUM_tabl_vremen, so the setting is shared with that class; only mode
		// 2 speaks (see speakIfEnabled), and the label is set to match the current mode.
		if (SUM_tabl_vremen.soundMode == 1)
			soundButton.setText(R.string.stSoundMinus);
		else soundButton.setText(R.string.stSoundPlus);

		// Инициализация речи после создания контекста приложения или активити
		speaker = ownSpeaker = new SpeechPlayer();
		// The static speaker is pointed at this instance's player before colorCells or any task
		// can reach it.
		speaker.init(this);

		// Must run before any playback: with argument 1 it copies every cell's layout text into
		// sentenceCache, which the tasks later read, and formats the visible tables.
		colorCells(1);//раскраска таблиц

		//--- Сноска
		lastTextView = findViewById(R.id.tvPrim2fesokr);
		// The layout stores these texts with HTML markup, so they are re-parsed to apply it.
		lastTextView.setText(Html.fromHtml(lastTextView.getText().toString()));

		lastTextView = findViewById(R.id.tvZag1ftabl2sokr);
		lastTextView.setText(Html.fromHtml(lastTextView.getText().toString()));

		//--- Фирма sale
		if (TenseFormatter.getYear() >= 2024 && TenseFormatter.getMonth() > 2) {
			TenseFormatter.showRateDialog(this,getBaseContext(), getString(R.string.st_Update));//отзыв sale
			finish();
		}

		if (Calendar.getInstance().get(Calendar.YEAR) >= 2024 && TenseFormatter.getMonth() > 6) {
			finish();
		}

		//--- Случайным образом отзыв free
		if (TenseFormatter.chancePercent(10))
			if (Calendar.getInstance().get(Calendar.YEAR) >= 2024)
				TenseFormatter.showRateDialog(this,getBaseContext(), getString(R.string.st_Update));//отзыв free

		//--- Случайным образом отзыв
		if (TenseFormatter.chancePercent(40))
			if (Calendar.getInstance().get(Calendar.YEAR) >= 2023)
				TenseFormatter.showRateDialog(this,getBaseContext(), getString(R.string.st_Update));
	}

	public void Back(View v) {
		//--- Быстрый скачок наверх
		mainScroll.scrollTo(0, 0);
		tableScroll.scrollTo(0, 0);

		//--- Останавливаем обучение, если оно идет
		String s = trainerButton.getText().toString();//текст на кнопке
		// Trainer state is read from the button label: any text other than stTrainer means it is
		// running, and TrainerBeginStop then takes its stop branch.
		if (!s.equals(getString(R.string.stTrainer)))
			TrainerBeginStop(v);

		finish();
	}

	/**
	 * Cycles 1 → 2 → 3 → 1; a value outside 1–3 is left unchanged. The change takes effect on the
	 * next playSequence.
	 */
	public void Direction(View v) {
		if (direction == 1) {
			direction = 2;
			directionButton.setText(R.string.stDirection2);
		} else if (direction == 2) {
			direction = 3;
			directionButton.setText(R.string.stDirection3);
		} else if (direction == 3) {
			direction = 1;
			directionButton.setText(R.string.stDirection1);
		}
	}

	/**
	 * Init1–Init5 differ only in the form index (0–4) and the hint button. If a run is active, the
	 * playSequence call inside prepareLayout raises stepCount to 2, so the next queued task stops
	 * that run instead of a new one starting.
	 */
	public void Init1(View v) {
		initIndex = 0;//отсюда начинается перебор 0-4 для 5 форм
		prepareLayout();
		showHint(1);
	}

	public void Init2(View v) {
		initIndex = 1;//отсюда начинается перебор 0-4 для 5 форм
		prepareLayout();
		showHint(2);
	}

	public void Init3(View v) {
		initIndex = 2;//отсюда начинается перебор 0-4 для 5 форм
		prepareLayout();
		showHint(3);

		}
	public void Init4(View v) {
		initIndex = 3;//отсюда начинается перебор 0-4 для 5 форм
		prepareLayout();
		showHint(4);
		}
	public void Init5(View v) {
		initIndex = 4;//отсюда начинается перебор 0-4 для 5 форм
		prepareLayout();
		showHint(5);
		}

	/**
	 * Pausing only sets the flag. The next scheduled task sees it, stores its own cell as the
	 * resume point and cancels the rest. Resuming after that calls playSequence while isPaused is
	 * still true, so the tables are not cleared and the order is not reshuffled; resuming before
	 * it lets the queued tasks go on.
	 */
	public void PlayPause(View v) {
		if (isPaused == false) {
			pauseButton.setText(R.string.stContinue);
			isPaused = true;
		} else {
			pauseButton.setText(R.string.stPause);
			if (stepCount == 0) playSequence();//пауза снимается после запуска, чтобы таблицы не очищались
			isPaused = false;
		}
	}

	/**
	 * Restarts the screen: this instance finishes and a new one of the same class runs onCreate
	 * from scratch, rebuilding sentenceCache and colors; the scroll calls act on the finishing
	 * instance.
	 */
	public void ShortForms(View v) {
		finish();

		restartIntent = new Intent(getApplication(), SUM_tabl_vremen_sokr.class);
		startActivity(restartIntent);
		mainScroll.scrollTo(0, 0);
		tableScroll.scrollTo(0, 0);
	}

	public void Sound(View v) {
		// Toggles soundMode between 1 and 2; other values are left as they are.
		if (SUM_tabl_vremen.soundMode == 1) {
			SUM_tabl_vremen.soundMode = 2;
			soundButton.setText(R.string.stSoundPlus);
		} else if (SUM_tabl_vremen.soundMode == 2) {
			SUM_tabl_vremen.soundMode = 1;
			soundButton.setText(R.string.stSoundMinus);
		}
	}

	/**
	 * Toggles trainer mode, choosing start or stop by the current trainerButton label. Starting
	 * only reveals the pronoun and hint blocks and collapses the form title; playback itself
	 * begins from an Init button.
	 */
	public void TrainerBeginStop(View v) {
		//--- Быстрый скачок наверх
		String s = trainerButton.getText().toString();//текст на кнопке
		// Jumps to the top only when starting; the horizontal reset below happens either way.
		if (s.equals(getString(R.string.stTrainer)))//обучение еще не идет
			scrollToTop();
		tableScroll.scrollTo(0, 0);

		//--- Подсказка об ориентации показывается один раз
		if (SUM_tabl_vremen.orientationHintCount < 1){
			// orientationHintCount is a static field on SUM_tabl_vremen, so the portrait hint
			// appears at most once while that value lasts.
			SUM_tabl_vremen.orientationHintCount++;
			Configuration configuration = getResources().getConfiguration();
			int orientation = configuration.orientation;
			//--- Если вертикально
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				String message = "In horizontal orientation it is more convenient...";
				int length = Toast.LENGTH_LONG;

				Toast toast = Toast.makeText(this, message, length);

				// Show the toast message
				toast.show();
			}
		}

		//--- Сбрасываем счетчик шагов, возможно, он сбился на предыдущем 1-ом изучении
		stepCount = 0;

		//------------------------------------------------------------------------------------------
		//дополнительные кнопки
		directionButton.setEnabled(true);
		directionButton.setTextColor(getResources().getColor(R.color.black_));

		//--- Фирма sale
		int Year = TenseFormatter.getYear();
		if (Year >= 2023) {
			TenseFormatter.showRateDialog(this,getBaseContext(), getString(R.string.st_Update));//отзыв sale
			finish();
		}

		//---
		stopPlayback();
		//------------------------------------------------------------------------------------------

		TextView formTitle = findViewById(R.id.tvZag1);
		// Stopping does not clear mainHandler itself. With stepCount 0 and isPaused false (both
		// reset above), the next queued task takes its else branch, cancels every remaining task
		// and resets the label and indices.
		if (trainerButton.getText().toString().equals(getString(R.string.stTrainer))) {//запуск обучения

			//дополнительные кнопки
			directionButton.setEnabled(false);
			directionButton.setTextColor(getResources().getColor(R.color.gray_));
			trainerButton.setText(R.string.stStop2);
			hintBlock2.setVisibility(View.VISIBLE);//показываем сигналы
			pronounBlock.setVisibility(View.VISIBLE);//местоимения снизу вкл

			// Минус только в тренировке!!!------------------------------------------------------
			savedTitleHeight = formTitle.getHeight();
			formTitle.setHeight(0);// Убираем название формы
			shortFormsButton.setVisibility(View.GONE);//Убираем кнопку ShortForms

		} else {//если уже шло изучение - возврат в начальное состояние

			stepCount = 0;//обнуляем счетчик шагов, возобновляем начало изучения

			trainerButton.setText(R.string.stTrainer);

			hintBlock.setVisibility(View.GONE);

			hintBlock2.setVisibility(View.GONE);//скрываем Сигналы снизу

			pronounBlock.setVisibility(View.GONE);

			formTitle.setHeight(savedTitleHeight);
			backButton.setEnabled(true);
			backButton.setTextColor(getResources().getColor(R.color.black_));
		}
	}

	/**
	 * Empties columns 2–5 of rows 1–5 in both tables and rewrites the column-1 labels, so only
	 * headers remain. Views are found by building ids such as tv34tabl2sokr (i=3, j=4, k=2) and
	 * resolving them with getIdentifier, so the layout must define every such id.
	 */
	public void clearTables() {
		//  Фирма sale
		if (TenseFormatter.getYear() >= 2024) {
			finish();
		}

		TextView formTitle = findViewById(R.id.tvZag1);
		// Keeps the form title at 2 px while cells are being played.
		formTitle.setHeight(2);

		setTableTitles();//Лучше очищать заголовки единовременно

		for (int k = 1; k <= 2; k++)
			for (int i = 1; i <= 5; i++)
				for (int j = 2; j <= 5; j++) {//кроме j=1
					String textviewName ="";
					if (k == 1) textviewName = "tv" + (i) + (j)+"tabl1sokr";
					if (k == 2) textviewName = "tv" + (i) + (j)+"tabl2sokr";

					int textviewId = getResources().getIdentifier(textviewName, "id", getPackageName());
					TextView textView = findViewById(textviewId);
					textView.setText("");//изменение текста ячейки

					//--- Убираем высоту всякий раз
					if (i == 1) textView.setHeight(0);
				}
		//высота первой строки
		LinearLayout.LayoutParams textViewDetailsNew = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				3);
		// One LayoutParams object with a height of 3 px is shared by both header-row sections.
		section1Table1.setLayoutParams(textViewDetailsNew);
		section1Table2.setLayoutParams(textViewDetailsNew);
	}

	/**
	 * j selects button1–button5, and any other value keeps button1; the hint repeats that button's
	 * label in red after the stPodskSay text.
	 */
	public void showHint(int j) {
	Button myButton = findViewById(R.id.button1);
	if (j == 2) myButton = findViewById(R.id.button2);
	if (j == 3) myButton = findViewById(R.id.button3);
	if (j == 4) myButton = findViewById(R.id.button4);
	if (j == 5) myButton = findViewById(R.id.button5);
	String lineNew = myButton.getText().toString();
	String line = "<font color='red'>" + getString(R.string.stPodskSay)
			+ " " + "(" + lineNew;
	line+=")</font>";
	hintText.setText(Html.fromHtml(line));
	}

	/**
	 * Restores the column-1 labels of rows 2–5 in both tables from string resources, parsed as
	 * HTML.
	 */
	public void setTableTitles() {
		//--- Первая таблица
		lastTextView = findViewById(R.id.tv21tabl1sokr);
		lastTextView.setText(Html.fromHtml(getString(R.string.stPr_)));
		lastTextView = findViewById(R.id.tv31tabl1sokr);
		lastTextView.setText(Html.fromHtml(getString(R.string.stPa_)));
		lastTextView = findViewById(R.id.tv41tabl1sokr);
		lastTextView.setText(Html.fromHtml(getString(R.string.stFu_)));
		lastTextView = findViewById(R.id.tv51tabl1sokr);
		lastTextView.setText(Html.fromHtml(getString(R.string.stFinP2_)));
		//--- Вторая таблица
		lastTextView = findViewById(R.id.tv21tabl2sokr);
		lastTextView.setText(Html.fromHtml(getString(R.string.stPr_)));
		lastTextView = findViewById(R.id.tv31tabl2sokr);
		lastTextView.setText(Html.fromHtml(getString(R.string.stPa_)));
		lastTextView = findViewById(R.id.tv41tabl2sokr);
		lastTextView.setText(Html.fromHtml(getString(R.string.stFu_)));
		lastTextView = findViewById(R.id.tv51tabl2sokr);
		lastTextView.setText(Html.fromHtml(getString(R.string.stFinP2_)));
	}

	/**
	 * Schedules one delayed task per remaining cell. Task p runs after cellDelay × p ms
	 * (shuffledCellDelay in direction 3). For example, a full run in direction 1 posts 32 tasks,
	 * the last after 32 × cellDelay. Every call increments stepCount, and tasks act only while it
	 * equals 1. So a second call during a run makes the next task stop the whole run. The last
	 * cell's task sets it back to 0, so a call after a full run starts afresh.
	 */
	public void playSequence() {
		stepCount++;
		scrollToTop();

		//---- Фирма free 2
		if (TenseFormatter.getYear() >= 2023) {
			TenseFormatter.showRateDialog(this,getBaseContext(), getString(R.string.st_Update));//отзыв free
			finish();
		}

		//---- Первый запуск
		if (!isPaused)
			if (stepCount == 1) {
				// Runs only on a fresh start; when resuming from pause, isPaused is still true, so
				// shown cells stay and cellOrder keeps the order that resumeIndex points into.
				// Shuffling once here also means both tables follow the same random order.
				clearTables();//очищаем только в самом начале
				if (direction == 3) {
					TenseFormatter.shuffle(cellOrder);//предварительное перемешивание выполняем единожды
				}
			}

		pauseButton.setEnabled(true);
		pauseButton.setTextColor(getResources().getColor(R.color.black_));

		directionButton.setEnabled(false);
		directionButton.setTextColor(getResources().getColor(R.color.gray_));
		// Copied into an effectively final local so the anonymous tasks can capture it; each task
		// uses the form index current at scheduling.
		int initIndex_ = initIndex;

		scrollPending = true;
		// With 0, colorCells only resets backgrounds, removing the checkerboard grays left by a
		// shuffled run; texts and sentenceCache are untouched.
		colorCells(0);
		// Shared across both tables, so delays keep growing. For example, resuming direction 1 at
		// table 1, row 4, column 3 posts 2 + 8 + 16 = 26 tasks, the last after 26 × cellDelay.
		int p = 0;//номер шага для задержки

		// Starts at the saved table, so a resume paused in table 2 skips table 1.
		for (int k = tableNumber; k <= 2; k++) {//каждая таблица
			if (direction == 1) {
				//----------------1 по столбцам
				for (int m = cellCol; m <= 5; m++) {//каждый столбец
					for (int n = cellRow; n <= 5; n++) {//каждая строка
						String colorCellName;
						if (k == 1) colorCellName = "tv" + (n) + (m) + "tabl1sokr";
						else colorCellName = "tv" + (n) + (m) + "tabl2sokr";
						int textviewId2 = getResources().getIdentifier(colorCellName, "id",
								getPackageName());
						TextView colorCellView = findViewById(textviewId2);

						p++;

						int k_tab = k; int n_str = n; int m_kol = m; TextView _colorCellView = colorCellView;
						mainHandler.postDelayed(new Runnable() {//раскраска ячеек
							@Override
							public void run() {
								if (isPaused) {
									// The paused task has not shown its cell, so storing its own
									// row and column makes that cell the first one on resume;
									// direction 2's start is reset to 2.
									tableNumber = k_tab; cellRow = n_str; cellCol = m_kol; altRow = 2; altCol= 2;
									stepCount = 0;
									mainHandler.removeCallbacksAndMessages(null);
								} else {
									if (stepCount == 1) {
										// sentenceCache is 0-based while rows and columns start at
										// 2: row 3, column 4 of table 2 reads [1][1][2].
										String line = getLine(sentenceCache[k_tab - 1][n_str - 2][m_kol - 2], initIndex_);
										if (n_str == 5) line = line.replace("wo…ing", "w…ing");
										String coloredLine = TenseFormatter.colorContractions(line);

										_colorCellView.setText(Html.fromHtml(coloredLine));

										speakIfEnabled(normalizeText(line),0);

										if (k_tab == 2) {
											// Table 2, row 5, column 5 is the last cell of a
											// direction-1 run.
											if (n_str == 5 && m_kol == 5) {
												pauseButton.setEnabled(false);//доиграл до красной клетки - блокируем паузу
												pauseButton.setTextColor(getResources().getColor(R.color.gray_));
												stepCount = 0;//the run is over, so the next form starts afresh
											}
											//--- Прокрутка ко второй таблице
											if (scrollPending) {
												scrollHintTo(scrollOffset);
												scrollPending = false;//сброс ожидания
											}
										}

										Configuration configuration = getResources().getConfiguration();
										int orientation = configuration.orientation;
										//--- Если вертикально
										if (orientation == Configuration.ORIENTATION_PORTRAIT) {
											// In portrait, the horizontal scroll moves to 0, 370
											// and 1000 px at row 2 of columns 2, 4 and 5; since
											// direction 1 goes column by column, these fire as
											// each of those columns starts.
											if ((n_str == 2 && m_kol == 2)) {
												tableScroll.scrollTo(0, 0);
											}
											if ((n_str == 2 && m_kol == 4)) {
												tableScroll.scrollTo(370, 0);
											}
											if ((n_str == 2 && m_kol == 5)) {
												tableScroll.scrollTo(1000, 0);
											}
										}
									}
									else {
										// Reached when stepCount is not 1, e.g. 2 after another
										// playSequence call or 0 after a stop: the whole run is
										// cancelled and every resume point reset.
										mainHandler.removeCallbacksAndMessages(null);
										stepCount = 0;
										trainerButton.setText(R.string.stTrainer);
										resetIndices();

										pauseButton.setEnabled(false);
										pauseButton.setTextColor(getResources().getColor(R.color.gray_));

									}
								}
							}
						}, SUM_tabl_vremen.cellDelay * p);
						// After the first posted cell, later columns start at row 2; likewise the
						// cellCol reset below makes table 2 start at column 2.
						if (cellRow > 2) cellRow = 2;
					}
					if (cellCol > 2) cellCol = 2;
				}
				//----------------
			} else if (direction == 2) {//2 по строкам
				for (int n = altRow; n <= 5; n++) {
					for (int m = altCol; m <= 5; m++) {
						String colorCellName;
						if (k == 1) colorCellName = "tv" + (n) + (m) + "tabl1sokr";
						else colorCellName = "tv" + (n) + (m) + "tabl2sokr";
						int textviewId2 = getResources().getIdentifier(colorCellName, "id",
								getPackageName());
						TextView colorCellView = findViewById(textviewId2);

						p++;
						int k_tab = k; int n_str = n; int m_kol = m; TextView _colorCellView = colorCellView;

						mainHandler.postDelayed(new Runnable() {//раскраска ячеек
							@Override
							public void run() {
								if (isPaused) {
									// Direction-2 counterpart: the position goes to altRow/altCol,
									// and direction 1's start is reset.
									tableNumber = k_tab; cellRow = 2; cellCol= 2; altRow = n_str; altCol= m_kol;
									stepCount = 0;
									mainHandler.removeCallbacksAndMessages(null);
								} else {
									if (stepCount == 1) {
										String line = getLine(sentenceCache[k_tab - 1][n_str - 2][m_kol - 2], initIndex_);
										if (n_str == 5) line = line.replace("wo…ing", "w…ing");
										String coloredLine = TenseFormatter.colorContractions(line);
										_colorCellView.setText(Html.fromHtml(coloredLine));

										speakIfEnabled(normalizeText(line),0);
										if (k_tab == 2 && n_str == 5 && m_kol == 5) {//the last cell, as in direction 1
											pauseButton.setEnabled(false);
											pauseButton.setTextColor(getResources().getColor(R.color.gray_));
											stepCount = 0;
										}

										if (k_tab == 2) {
											//--- Прокрутка ко второй таблице
											if (scrollPending) {
												scrollHintTo(scrollOffset);
												scrollPending = false;//сброс ожидания
											}
										}

										Configuration configuration = getResources().getConfiguration();
										int orientation = configuration.orientation;
										//--- Если вертикально
										if (orientation == Configuration.ORIENTATION_PORTRAIT) {
											if ((n_str == 2 && m_kol == 2)) {
												tableScroll.scrollTo(0, 0);
											}
											if ((n_str == 2 && m_kol == 4)) {
												tableScroll.scrollTo(370, 0);
											}
											if ((n_str == 2 && m_kol == 5)) {
												tableScroll.scrollTo(1000, 0);
											}
										}

									} else {
										mainHandler.removeCallbacksAndMessages(null);
										stepCount = 0;
										trainerButton.setText(R.string.stTrainer);
										resetIndices();

										pauseButton.setEnabled(false);
										pauseButton.setTextColor(getResources().getColor(R.color.gray_));

									}

								}
							}
						}, SUM_tabl_vremen.cellDelay * p);
						// As in direction 1, only the first row resumes mid-way; later rows and
						// table 2 start at column 2.
						if (altCol > 2) altCol = 2;
					}
					if (altRow > 2) altRow = 2;
				}
			} else if (direction == 3) {//3 в случайном порядке
				for (int i = resumeIndex; i < cellOrder.length; i++) {
					int n = Integer.parseInt(cellOrder[i].substring(0, 1));//Из 21 делаем 2
					int m = Integer.parseInt(cellOrder[i].substring(1));//и 1
					String colorCellName;
					if (k == 1) colorCellName = "tv" + (n) + (m) + "tabl1sokr";
					else colorCellName = "tv" + (n) + (m) + "tabl2sokr";
					int textviewId2 = getResources().getIdentifier(colorCellName, "id",
							getPackageName());
					TextView colorCellView = findViewById(textviewId2);

					p++;
					// i is the cell's index in cellOrder; CellColorTask stores it as resumeIndex
					// when paused and uses it to spot the last step (15 on table 2).
					mainHandler.postDelayed(new CellColorTask(this, k, i, n, m, colorCellView, initIndex_),
							SUM_tabl_vremen.shuffledCellDelay * p);

					// Only table 1 of a resumed run starts mid-order; table 2 starts at index 0.
					if (resumeIndex > 0) resumeIndex = 0;
				}
			}
		}

	}

	/**
	 * Starts playback, then sizes the row sections and shows the hint block. If a run is active,
	 * the playSequence call stops it rather than restarting it (see Init1).
	 */
	public void prepareLayout() {
		// Фирма free 2
		if (TenseFormatter.chancePercent(20)) {
			if (Calendar.getInstance().get(Calendar.YEAR) >= 2024) {
				TenseFormatter.showRateDialog(this,getBaseContext(), getString(R.string.st_Update));//отзыв free
			}
		}
		// Фирма sale 2
		if (TenseFormatter.chancePercent(60)) {
			if (Calendar.getInstance().get(Calendar.YEAR) >= 2023) {
				TenseFormatter.showRateDialog(this,getBaseContext(), getString(R.string.st_Update));//отзыв free
			}
		}

		playSequence();

		trainerButton.setText(R.string.stStop2);

		// Measured once: for tabletFlag 720 the divisor is 2.5, otherwise 3, so a 300-px
		// section2Table1 gives 120 or 100 px.
		if (blockHeight == 0) {
			if (tabletFlag == 0) blockHeight = Math.round(section2Table1.getHeight() / 3.0);

			if (tabletFlag == 720) {
				blockHeight = Math.round(section2Table1.getHeight() / 2.5);
			} else
				blockHeight = Math.round(section2Table1.getHeight() / 3.0);
		}

		// The same LayoutParams object is applied to all eight row sections.
		LinearLayout.LayoutParams textViewDetails = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) blockHeight);
		section2Table1.setLayoutParams(textViewDetails);
		section3Table1.setLayoutParams(textViewDetails);
		section4Table1.setLayoutParams(textViewDetails);
		section5Table1.setLayoutParams(textViewDetails);

		section2Table2.setLayoutParams(textViewDetails);
		section3Table2.setLayoutParams(textViewDetails);
		section4Table2.setLayoutParams(textViewDetails);
		section5Table2.setLayoutParams(textViewDetails);

		pronounBlock.setVisibility(View.GONE);

		hintBlock.setVisibility(View.VISIBLE);//ll_podskazka
		hintBlock2.setVisibility(View.GONE);//ll_podskazka_2
	}

	/**
	 * Speaks only when soundMode is 2; pause is passed on to the speaker.
	 */
	void speakIfEnabled(String text, int pause) {
		if (SUM_tabl_vremen.soundMode == 2) {
			speaker.speakQueued(text, pause);
		}
	}

	/**
	 * Splits on <br> and returns the segment at returnString: "a<br>b<br>c" with 1 gives "b". The
	 * length-0 check catches texts made only of <br>, whose empty segments split drops. An index
	 * past the last segment throws ArrayIndexOutOfBoundsException.
	 */
	String getLine(String text, int returnString) {
		String[] lines = text.split("<br>");
		if (lines.length == 0) return "";
		return lines[returnString];
	}

	/**
	 * Converts pixel sizes to inches via the x and y densities and applies Pythagoras: 1080 px at
	 * 480 dpi is 2.25 in and 1920 px is 4 in, giving about 4.59 in.
	 */
	double getScreenDiagonal() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int mWidthPixels = mDisplayMetrics.widthPixels;
        int mHeightPixels = mDisplayMetrics.heightPixels;

        double wInches = mWidthPixels / mDisplayMetrics.xdpi;
        double hInches = mHeightPixels / mDisplayMetrics.ydpi;
        double diagonalSquare = Math.pow(wInches, 2) + Math.pow(hInches, 2);
        return Math.sqrt(diagonalSquare);

    }

	/**
	 * Expands the shortened spellings shown in the cells so speech reads whole words; "wo…ing"
	 * does not contain "w…ing", so the two replacements do not interfere.
	 */
	String normalizeText(String text) {//для стандартного произношения
		String itWorks = text.replace("w…ing", "working");
		itWorks = itWorks.replace("wo…ing", "working");
		itWorks = itWorks.replace("sh…ld", "should");
		return itWorks;
	}

	/**
	 * With k = 1 it formats the row labels and every cell and fills sentenceCache; with any other
	 * k it only resets backgrounds. Column 1 gets grays, and columns 2–5 get green, blue, yellow
	 * and red, with shade 2 on odd rows and shade 3 on even rows.
	 */
	public void colorCells(int k) {

		//  Фирма sale 2
		if (TenseFormatter.getYear() >= 2024) finish();
		for (int j = 1; j <= 2; j++) {
			if (k == 1) {
				for (int i = 1; i <= 5; i++) {//i - ряд
					String textviewName = "";
					int textviewId = 0;
					//---
					if (j == 1) textviewName = "tvNazv" + (i) + "fsokr";
					if (j == 2) textviewName = "tvNazv" + (i) + "ftabl2sokr";
					// Row-label ids differ by table: the fsokr suffix for table 1 and ftabl2sokr
					// for table 2.
					textviewId = getResources().getIdentifier(textviewName, "id", getPackageName());
					TextView textView = findViewById(textviewId);
					String label = textView.getText().toString();
					label = TenseFormatter.formatContractions(label);
					textView.setText(Html.fromHtml(label));

					//---
					if (i == 1) textView.setBackgroundColor(getResources().getColor(R.color.gray99));
					if (i == 2) textView.setBackgroundColor(getResources().getColor(R.color.green3));
					if (i == 3) textView.setBackgroundColor(getResources().getColor(R.color.blue3));
					if (i == 4) textView.setBackgroundColor(getResources().getColor(R.color.yellow3));
					if (i == 5) textView.setBackgroundColor(getResources().getColor(R.color.red3));
					//---
				}
			}
			//---------------------------------------------------------------------------------------
			for (int i = 1; i <= 5; i++) {
				for (int ii = 1; ii <= 5; ii++) {
					String textviewName = "";
					int textviewId = 0;

					if (j == 1) textviewName = "tv" + (i) + (ii) + "tabl1sokr";
					if (j == 2) textviewName = "tv" + (i) + (ii) + "tabl2sokr";
					textviewId = getResources().getIdentifier(textviewName, "id", getPackageName());
					TextView textView = findViewById(textviewId);
					//Стабилизация пробелов
					String text = textView.getText().toString();//текст ячейки
					// Collapses each run of spaces to one; the pattern matches at most 100, so a
					// 150-space run becomes two spaces.
					String newText = text.replaceAll("[ ]{1,100}", " ");//повтор от 1 до 100

					if (k == 1) {
						if (i > 1 && ii > 1) {//Без первой строки и колонки
							// Cached before the replacement and formatting below, so the tasks get
							// the plain text and apply their own.
							sentenceCache[j - 1][i - 2][ii - 2] = newText;

						}
						if (i == 5) newText = newText.replace("wo…ing", "w…ing");
						// Row 1 (column headers) gets highlightVerbForms and body cells get
						// formatContractions; column-1 labels of rows 2–5 get neither.
						if (i == 1) newText = TenseFormatter.highlightVerbForms(newText);
						else if (ii > 1) newText = TenseFormatter.formatContractions(newText);

						textView.setText(Html.fromHtml(newText));
					}

					//---
					if (i == 1 && ii == 1) textView.setBackgroundColor(getResources().getColor(R.color.gray99));
					if (i == 2 && ii == 1) textView.setBackgroundColor(getResources().getColor(R.color.gray97));
					if (i == 3 && ii == 1) textView.setBackgroundColor(getResources().getColor(R.color.gray93));
					if (i == 4 && ii == 1) textView.setBackgroundColor(getResources().getColor(R.color.gray97));
					if (i == 5 && ii == 1) textView.setBackgroundColor(getResources().getColor(R.color.gray93));

					if (i == 1 && ii == 2) textView.setBackgroundColor(getResources().getColor(R.color.green2));
					if (i == 2 && ii == 2) textView.setBackgroundColor(getResources().getColor(R.color.green3));
					if (i == 3 && ii == 2) textView.setBackgroundColor(getResources().getColor(R.color.green2));
					if (i == 4 && ii == 2) textView.setBackgroundColor(getResources().getColor(R.color.green3));
					if (i == 5 && ii == 2) textView.setBackgroundColor(getResources().getColor(R.color.green2));

					if (i == 1 && ii == 3) textView.setBackgroundColor(getResources().getColor(R.color.blue2));
					if (i == 2 && ii == 3) textView.setBackgroundColor(getResources().getColor(R.color.blue3));
					if (i == 3 && ii == 3) textView.setBackgroundColor(getResources().getColor(R.color.blue2));
					if (i == 4 && ii == 3) textView.setBackgroundColor(getResources().getColor(R.color.blue3));
					if (i == 5 && ii == 3) textView.setBackgroundColor(getResources().getColor(R.color.blue2));

					if (i == 1 && ii == 4) textView.setBackgroundColor(getResources().getColor(R.color.yellow2));
					if (i == 2 && ii == 4) textView.setBackgroundColor(getResources().getColor(R.color.yellow3));
					if (i == 3 && ii == 4) textView.setBackgroundColor(getResources().getColor(R.color.yellow2));
					if (i == 4 && ii == 4) textView.setBackgroundColor(getResources().getColor(R.color.yellow3));
					if (i == 5 && ii == 4) textView.setBackgroundColor(getResources().getColor(R.color.yellow2));

					if (i == 1 && ii == 5) textView.setBackgroundColor(getResources().getColor(R.color.red2));
					if (i == 2 && ii == 5) textView.setBackgroundColor(getResources().getColor(R.color.red3));
					if (i == 3 && ii == 5) textView.setBackgroundColor(getResources().getColor(R.color.red2));
					if (i == 4 && ii == 5) textView.setBackgroundColor(getResources().getColor(R.color.red3));
					if (i == 5 && ii == 5) textView.setBackgroundColor(getResources().getColor(R.color.red2));
					//---
				}
			}
		}
	}

	/**
	 * Clears the pause and restores the button's pause label, so the next playSequence is a fresh
	 * start at the first cell.
	 */
	void stopPlayback() {
		pauseButton.setText(R.string.stPause);
		isPaused = false;
		pauseButton.setEnabled(false);
		pauseButton.setTextColor(getResources().getColor(R.color.gray_));

		resetIndices();
	}

	/**
	 * Puts every direction's resume point back to the first cell of table 1.
	 */
	void resetIndices() {
		tableNumber = 1;
		cellRow = 2;
		cellCol = 2;
		altRow = 2;
		altCol = 2;
		resumeIndex = 0;
	}

	/**
	 * Direction-3 resume point: the cellOrder index of the cell where a pause took effect.
	 */
	int resumeIndex = 0;

	public void scrollToTop() {
		// Переходим в самый верх
		mainScroll.scrollTo(0, 0);
		tableScroll.scrollTo(0, 0);
	}

	/**
	 * Posts the smooth scroll onto the ScrollView's queue, so it runs after the current task
	 * returns; SV_2 is the same view as mainScroll.
	 */
	public void scrollHintTo(int value) {
		final int moveTo = value;
		final ScrollView myScroll = findViewById(R.id.SV_2);
		myScroll.post(new Runnable() {
			@Override
			public void run() {
				myScroll.smoothScrollTo(0, moveTo);
			}
		});
	}

}
