/*
 * Second half of a shuffled step: it takes the owner's cached sentence, indexed from 0 while rows
 * and columns start at 2, and picks form initIndex among its <br> segments. It shows that form
 * with contractions colored and speaks it expanded by normalizeText.
 */
package ru.drarolix.table2;

import android.text.Html;

class CellTextTask implements Runnable {
    final CellColorTask owner;

    CellTextTask(CellColorTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String line = owner.activity.getLine(owner.activity.sentenceCache[owner.tableNumber - 1][owner.row - 2][owner.col - 2], owner.initIndex);
        line = line.replace("wo…ing", "w…ing");
        String coloredLine = TenseFormatter.colorContractions(line);
        owner.view.setText(Html.fromHtml(coloredLine));
        owner.activity.speakIfEnabled(owner.activity.normalizeText(line), 0);
    }
}
