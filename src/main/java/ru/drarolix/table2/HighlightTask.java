/*
 * Runs one step of the trainer's highlight cycle on the SUM_tabl_vremen screen it holds, reading
 * and writing that screen's shared state, handler and views. A stop request records the row and
 * index and clears every pending callback. While state is 1 it scrolls, shades the cell, reveals
 * pending sections and chains a TextUpdateTask after DELAY_MS. Any other state finishes the
 * training.
 */
package ru.drarolix.table2;

import android.content.res.Configuration;
import android.widget.TextView;

class HighlightTask implements Runnable {
	final int row, index, step, line, variant;
	final TextView cell;
	final SUM_tabl_vremen outer;

	HighlightTask(SUM_tabl_vremen sum_tabl_vremen, int row, int index, int step, int line, TextView cell, int variant) {
		this.outer=sum_tabl_vremen;
		this.row = row;
		this.index = index;
		this.step = step;
		this.line = line;
		this.cell = cell;
		this.variant = variant;
	}

	@Override
	public void run() {
		// Checked first so a stop wins over any highlighting; the saved row and index mark where
		// the cycle stopped.
		if (outer.stopRequested) {
			outer.currentRow = row;
			outer.currentIndex = index;
			outer.state = 0;
			outer.handler.removeCallbacksAndMessages(null); // Очищаем всё
			return;
		}
		    // --- Таск подсветки ---
		    if (outer.state == 1) {
		        // === Прокрутка к столбцу по номеру шага ===
		        if (outer.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			            // Horizontal offsets in pixels, applied only in portrait: steps 2 and 3 go
			            // to the left edge, step 4 to 500 and step 5 to 1300, and other steps keep
			            // the current scroll.
			            if (step == 2 || step == 3) outer.scrollView.scrollTo(0, 0);
			            if (step == 4) outer.scrollView.scrollTo(500, 0);
			            if (step == 5) outer.scrollView.scrollTo(1300, 0);
		        }
		        // --- Цвета ---
		        if ((line == 2 && step == 2) || (line == 4 && step == 2) || (line == 3 && step == 3) || (line == 5 && step == 3) || (line == 2 && step == 4) || (line == 4 && step == 4) || (line == 3 && step == 5) || (line == 5 && step == 5))
		            cell.setBackgroundColor(outer.getResources().getColor(R.color.gray91));
		        else
		            cell.setBackgroundColor(outer.getResources().getColor(R.color.gray89));
		        // Each pending flag is cleared once its section is shown, so rows 2 and 3 reveal
		        // their section only on their first highlight.
		        if ((row == 2) && outer.firstPending) { outer.showSection(outer.firstSection); outer.scrollView.scrollTo(0, 0); outer.firstPending = false; }
		        else if ((row == 3) && outer.secondPending) { outer.showSection(outer.secondSection); outer.scrollView.scrollTo(0, 0); outer.secondPending = false; }

			// Последнее время - отключаем кнопку Next
		        if ((row == 3) && (index==15)) { outer.nextButton.setEnabled(false); outer.nextButton.setTextColor(outer.getResources().getColor(R.color.gray_)); }

		        // --- таск подсвечивания ---
		        outer.contentView.postDelayed(new TextUpdateTask(HighlightTask.this), SUM_tabl_vremen.DELAY_MS);
		    } else  {
        // --- Завершение тренировки ---
		        outer.handler.removeCallbacksAndMessages(null); // Очищаем всё
		        outer.state = 0;
		        outer.titleView.setText(R.string.stTrainer);
			outer.finishTraining();
			            outer.nextButton.setEnabled(false);
			            outer.nextButton.setTextColor(outer.getResources().getColor(R.color.gray_));
		    }
		}
}
