/*
 * Runs one step of shuffled (direction 3) playback from the activity's mainHandler. It reads the
 * activity's shared isPaused and stepCount, then does one of three things: saves a resume point
 * and cancels the queue, shades its cell and posts a CellTextTask on textHandler cellDelay ms
 * later, or stops the whole run. So a cell first turns gray and only then receives its sentence.
 */
package ru.drarolix.table2;

import android.widget.TextView;

class CellColorTask implements Runnable {
    final int tableNumber;
    final int stepIndex;
    final int row;
    final int col;
    final TextView view;
    final int initIndex;
    final SUM_tabl_vremen_sokr activity;

    CellColorTask(SUM_tabl_vremen_sokr activity, int tableNumber, int stepIndex, int row, int col, TextView view, int initIndex) {
        this.activity = activity;
        this.tableNumber = tableNumber;
        this.stepIndex = stepIndex;
        this.row = row;
        this.col = col;
        this.view = view;
        this.initIndex = initIndex;
    }

    @Override
    public void run() {
        if (activity.isPaused) {
            activity.tableNumber = tableNumber;
            activity.resumeIndex = stepIndex;
            activity.stepCount = 0;
            activity.mainHandler.removeCallbacksAndMessages(null);
            return;
        }

        if (activity.stepCount == 1) {
            // The listed cells are those where row + col is even, e.g. (3,3) gives 6, so the
            // shading forms a checkerboard: gray91 on even sums, gray89 on odd ones such as (2,3).
            if ((row == 2 && col == 2) || (row == 4 && col == 2) ||
                    (row == 3 && col == 3) || (row == 5 && col == 3) ||
                    (row == 2 && col == 4) || (row == 4 && col == 4) ||
                    (row == 3 && col == 5) || (row == 5 && col == 5)) {
                view.setBackgroundColor(activity.getResources().getColor(R.color.gray91));
            } else {
                view.setBackgroundColor(activity.getResources().getColor(R.color.gray89));
            }

            if (tableNumber == 2 && activity.scrollPending) {
                activity.scrollHintTo(activity.scrollOffset);
                activity.scrollPending = false;
            }
            // Index 15 is the last of the 16 cellOrder entries, so on table 2 this is the final
            // step; stepCount goes to 0 so the next playSequence starts a fresh run.
            if (tableNumber == 2 && stepIndex == 15) {
                activity.pauseButton.setEnabled(false);
                activity.pauseButton.setTextColor(activity.getResources().getColor(R.color.gray_));
                activity.stepCount = 0;
            }

            activity.textHandler.postDelayed(new CellTextTask(this), SUM_tabl_vremen.cellDelay);
        } else {
            activity.mainHandler.removeCallbacksAndMessages(null);
            activity.stepCount = 0;
            activity.trainerButton.setText(R.string.stTrainer);
            activity.resetIndices();
            activity.pauseButton.setEnabled(false);
            activity.pauseButton.setTextColor(activity.getResources().getColor(R.color.gray_));
        }
    }
}
