/*
 * Shows the formula table screen. After inflating the layout and letting TenseFormatter adjust the
 * root, it turns the text of fixed TextViews and of two generated grids of cells into rendered
 * HTML. Heading and example views go through convertMarkersToHtml and highlightTenseKeywords
 * before Html.fromHtml, while tv11f, tv31f, tv41f and tv61f are first parsed directly. Grid cells
 * are found by building ID names and resolving them with getIdentifier, and each then gets a
 * background colour chosen by its line and column. All of this happens once in onCreate, and the
 * only other action closes the screen.
 */
package ru.drarolix.table2;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SUM_formuly extends Activity {

/**
 * One formatter instance does all keyword highlighting; marker conversion and layout adjustment
 * are called statically instead.
 */
TenseFormatter textTools = new TenseFormatter();

/**
 * Closes the screen; the View parameter gives it the click-handler signature.
 */
public void Back_Formuly(View view){
    finish();
}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sum_formuly);

    View root = findViewById(R.id.RL_1);
    ViewGroup rootLayout = (ViewGroup) root;

    TenseFormatter.adjustLayout(this, rootLayout, 0f);

        TextView tv11f = (TextView) findViewById(R.id.tv11f);
        tv11f.setText(Html.fromHtml(tv11f.getText().toString()));

        TextView tv31f = (TextView) findViewById(R.id.tv31f);
        tv31f.setText(Html.fromHtml(tv31f.getText().toString()));

        TextView tv41f = (TextView) findViewById(R.id.tv41f);
        tv41f.setText(Html.fromHtml(tv41f.getText().toString()));

        TextView tv61f = (TextView) findViewById(R.id.tv61f);
        tv61f.setText(Html.fromHtml(tv61f.getText().toString()));

        TextView tvZag1 = (TextView) findViewById(R.id.tvZag1);
        // Order matters: markers become HTML first, then keywords are highlighted inside that
        // HTML, and only the final string is parsed by Html.fromHtml.
        String html1 = TenseFormatter.convertMarkersToHtml(tvZag1.getText().toString());
        html1 = textTools.highlightTenseKeywords(html1);
        tvZag1.setText(Html.fromHtml(html1));

        TextView tvZag2f = (TextView) findViewById(R.id.tvZag2f);
        String html2 = TenseFormatter.convertMarkersToHtml(tvZag2f.getText().toString());
        html2 = textTools.highlightTenseKeywords(html2);
        tvZag2f.setText(Html.fromHtml(html2));

        TextView tv = (TextView) findViewById(R.id.tvPrim2fe);
        String html = TenseFormatter.convertMarkersToHtml(tv.getText().toString());
        html = textTools.highlightTenseKeywords(html);
        tv.setText(Html.fromHtml(html));

        // Column count for both grids; the colour chains below cover steps 1 to 5 only, so a
        // larger value would leave the extra cells uncoloured.
        int columnCount=5;

        // === Ячейки tvNazv1f..tvNazv5f и tvNazv1f_..tvNazv5f ===
        for (int line = 1; line <= 2; line++) {
            for (int step = 1; step <= columnCount; step++) {
                String indexStr = String.valueOf(step);
                String idSuffix="f";
                if (line ==1) {idSuffix="f";} else {idSuffix="f_";}
                // getIdentifier returns 0 when the name is absent, so every generated name must
                // exist in the sum_formuly layout or the getText call below fails on a null view.
                int resId = getResources().getIdentifier("tvNazv" + indexStr + idSuffix, "id", getPackageName());
                TextView c = (TextView) findViewById(resId);
                String htm = TenseFormatter.convertMarkersToHtml(c.getText().toString());
                htm = textTools.highlightTenseKeywords(htm);
                c.setText(Html.fromHtml(htm));

                // === Цвета фона ===
                if (step == 1) c.setBackgroundColor(getResources().getColor(R.color.yellow1));
                // Header colours depend only on the column, so both header lines get the same
                // yellow1 to yellow5 sequence.
                if (step == 2) c.setBackgroundColor(getResources().getColor(R.color.yellow2));
                if (step == 3) c.setBackgroundColor(getResources().getColor(R.color.yellow3));
                if (step == 4) c.setBackgroundColor(getResources().getColor(R.color.yellow4));
                if (step == 5) c.setBackgroundColor(getResources().getColor(R.color.yellow5));
            }
        }

        // === Ячейки tv11f..tv65f ===
        for (int line = 1; line <= 6; line++) {
            for (int step = 1; step <= columnCount; step++) {
                String idName = "tv" + line + step + "f";
                int resId = getResources().getIdentifier(idName, "id", getPackageName());
                TextView c = (TextView) findViewById(resId);
                String htm = TenseFormatter.convertMarkersToHtml(c.getText().toString());
                htm = textTools.highlightTenseKeywords(htm);
                c.setText(Html.fromHtml(htm));

                // === Цвета фона ===
                if (line == 1 && step == 1) c.setBackgroundColor(getResources().getColor(R.color.red1));
                if (line == 1 && step == 2) c.setBackgroundColor(getResources().getColor(R.color.red2));
                if (line == 1 && step == 3) c.setBackgroundColor(getResources().getColor(R.color.red3));
                if (line == 1 && step == 4) c.setBackgroundColor(getResources().getColor(R.color.red4));
                if (line == 1 && step == 5) c.setBackgroundColor(getResources().getColor(R.color.red5));

                if (line == 2 && step == 1) c.setBackgroundColor(getResources().getColor(R.color.green1));
                if (line == 2 && step == 2) c.setBackgroundColor(getResources().getColor(R.color.green2));
                if (line == 2 && step == 3) c.setBackgroundColor(getResources().getColor(R.color.green3));
                if (line == 2 && step == 4) c.setBackgroundColor(getResources().getColor(R.color.green4));
                if (line == 2 && step == 5) c.setBackgroundColor(getResources().getColor(R.color.green5));

                if (line == 3 && step == 1) c.setBackgroundColor(getResources().getColor(R.color.blue1));
                if (line == 3 && step == 2) c.setBackgroundColor(getResources().getColor(R.color.blue2));
                if (line == 3 && step == 3) c.setBackgroundColor(getResources().getColor(R.color.blue3));
                if (line == 3 && step == 4) c.setBackgroundColor(getResources().getColor(R.color.blue4));
                if (line == 3 && step == 5) c.setBackgroundColor(getResources().getColor(R.color.blue5));

                // Rows 4, 5 and 6 repeat the red, green and blue palettes in the same order, so
                // the lower half of the grid mirrors the upper half's colours.
                if (line == 4 && step == 1) c.setBackgroundColor(getResources().getColor(R.color.red1));
                if (line == 4 && step == 2) c.setBackgroundColor(getResources().getColor(R.color.red2));
                if (line == 4 && step == 3) c.setBackgroundColor(getResources().getColor(R.color.red3));
                if (line == 4 && step == 4) c.setBackgroundColor(getResources().getColor(R.color.red4));
                if (line == 4 && step == 5) c.setBackgroundColor(getResources().getColor(R.color.red5));

                if (line == 5 && step == 1) c.setBackgroundColor(getResources().getColor(R.color.green1));
                if (line == 5 && step == 2) c.setBackgroundColor(getResources().getColor(R.color.green2));
                if (line == 5 && step == 3) c.setBackgroundColor(getResources().getColor(R.color.green3));
                if (line == 5 && step == 4) c.setBackgroundColor(getResources().getColor(R.color.green4));
                if (line == 5 && step == 5) c.setBackgroundColor(getResources().getColor(R.color.green5));

                if (line == 6 && step == 1) c.setBackgroundColor(getResources().getColor(R.color.blue1));
                if (line == 6 && step == 2) c.setBackgroundColor(getResources().getColor(R.color.blue2));
                if (line == 6 && step == 3) c.setBackgroundColor(getResources().getColor(R.color.blue3));
                if (line == 6 && step == 4) c.setBackgroundColor(getResources().getColor(R.color.blue4));
                if (line == 6 && step == 5) c.setBackgroundColor(getResources().getColor(R.color.blue5));
            }
        }
    }
}
