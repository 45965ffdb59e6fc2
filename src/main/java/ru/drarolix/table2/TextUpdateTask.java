/*
 * Second half of a highlight step: fills the highlighted cell with built, colour-formatted text,
 * then moves the highlight to that text's index.
 */
package ru.drarolix.table2;

import android.text.Html;

class TextUpdateTask implements Runnable {
	private final HighlightTask highlightTask;

    TextUpdateTask(HighlightTask task) {
        this.highlightTask = task;
    }

    @Override
    public void run() {
        // --- Таск обновления текста ---
        SUM_tabl_vremen outer = highlightTask.outer;
        String text = outer.buildText(outer.texts[highlightTask.row - 1][highlightTask.line - 2][highlightTask.step - 2], highlightTask.variant);
        outer.buildText(outer.altTexts[highlightTask.row - 1][highlightTask.line - 2][highlightTask.step - 2], highlightTask.variant);
        String formatted = TenseFormatter.colorAuxiliaryVerbs(text);
        highlightTask.cell.setText(Html.fromHtml(formatted));
        outer.highlightAt(outer.findIndex(text), 0);
    }
}
