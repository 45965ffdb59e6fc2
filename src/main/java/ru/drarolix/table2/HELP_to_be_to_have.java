/*
 * Shows three tables, to be, to have and to do, each a 4 x 4 grid of text views in the
 * help_to_be_to_have layout. onCreate re-parses three cells per table as HTML and runs the three
 * headers through TenseFormatter.convertMarkersToHtml. It then walks every table, row and column,
 * builds the cell's id name as a string, resolves it with getIdentifier and paints rows 1 to 4 in
 * red, green, blue and yellow shades. All work happens once in onCreate, and Back1 only closes the
 * screen.
 */
package ru.drarolix.table2;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class HELP_to_be_to_have extends Activity {
	TenseFormatter textHelper = new TenseFormatter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_to_be_to_have);

		// Only cells 21, 41 and 14 of each table are re-parsed as HTML here; the other cells keep
		// their layout text as it is.
		TextView tv21tobe = (TextView) findViewById(R.id.tv21tobe);
		String str21tobe = tv21tobe.getText().toString();
		tv21tobe.setText(Html.fromHtml(str21tobe));

		TextView tv21tohave = (TextView) findViewById(R.id.tv21tohave);
		String str21tohave = tv21tohave.getText().toString();
		tv21tohave.setText(Html.fromHtml(str21tohave));

		TextView tv21todo = (TextView) findViewById(R.id.tv21todo);
		String str21todo = tv21todo.getText().toString();
		tv21todo.setText(Html.fromHtml(str21todo));

		TextView tv41tobe = (TextView) findViewById(R.id.tv41tobe);
		String str41tobe = tv41tobe.getText().toString();
		tv41tobe.setText(Html.fromHtml(str41tobe));

		TextView tv41tohave = (TextView) findViewById(R.id.tv41tohave);
		String str41tohave = tv41tohave.getText().toString();
		tv41tohave.setText(Html.fromHtml(str41tohave));

		TextView tv41todo = (TextView) findViewById(R.id.tv41todo);
		String str41todo = tv41todo.getText().toString();
		tv41todo.setText(Html.fromHtml(str41todo));

		TextView tv14tobe = (TextView) findViewById(R.id.tv14tobe);
		String str14tobe = tv14tobe.getText().toString();
		tv14tobe.setText(Html.fromHtml(str14tobe));

		TextView tv14tohave = (TextView) findViewById(R.id.tv14tohave);
		String str14tohave = tv14tohave.getText().toString();
		tv14tohave.setText(Html.fromHtml(str14tohave));

		TextView tv14todo = (TextView) findViewById(R.id.tv14todo);
		String str14todo = tv14todo.getText().toString();
		tv14todo.setText(Html.fromHtml(str14todo));
		TextView ZagolovokToBe = (TextView) findViewById(R.id.tvZagolovokToBe);
		String strZagolovokToBe = ZagolovokToBe.getText().toString();
		// The headers take the marker conversion before Html.fromHtml, unlike the cells above,
		// which only get the HTML step.
		String out3 = TenseFormatter.convertMarkersToHtml(strZagolovokToBe);
		
		ZagolovokToBe.setText(Html.fromHtml(out3));
		TextView ZagolovokToHave = (TextView) findViewById(R.id.tvZagolovokToHave);
		String strZagolovokToHave = ZagolovokToHave.getText().toString();
		String out4 = TenseFormatter.convertMarkersToHtml(strZagolovokToHave);
		
		ZagolovokToHave.setText(Html.fromHtml(out4));
		TextView ZagolovokToDo = (TextView) findViewById(R.id.tvZagolovokToDo);
		String strZagolovokToDo = ZagolovokToDo.getText().toString();
		String out5 = TenseFormatter.convertMarkersToHtml(strZagolovokToDo);
		
		ZagolovokToDo.setText(Html.fromHtml(out5));
		String idName = "";// начинаем образовывать имена хранимых в xml
								// ячеек
		String stId = "";
		// Visits 3 x 4 x 4 = 48 cells; e.g. d = 2, j1 = 3, j2 = 1 yields the name tv31tohave.
		for (int d = 1; d <= 3; d++)// be, have, do
			for (int j1 = 1; j1 <= 4; j1++)// row
				for (int j2 = 1; j2 <= 4; j2++)// column
				{
					if (d == 1)// To Be
					{
						// Because the left operand is the string "tv", both ints are appended as
						// text: j1 = 1, j2 = 2 gives "tv12", not "tv3".
						stId = "tv" + (j1) + j2;
						idName = stId + "tobe";
					}
					if (d == 2)// To Have
					{
						stId = "tv" + (j1) + j2;
						idName = stId + "tohave";

					}

					if (d == 3)// To Do
					{
						stId = "tv" + (j1) + j2;
						idName = stId + "todo";
					}

					// Resolves the id by name at run time, so every one of the 48 names must be
					// declared as a view id in the layout. getIdentifier returns 0 for a name it
					// cannot find.
					TextView cell = (TextView) findViewById(getResources()
							.getIdentifier(idName, "id", getPackageName()));
					// Colours depend only on row and column, so all three tables share one
					// pattern. Row 1 column 1 matches no test and keeps its layout background.
					if (j1 == 1 && j2 == 2)
						cell.setBackgroundColor(getResources().getColor(
								R.color.red2));
					if (j1 == 1 && j2 == 3)
						cell.setBackgroundColor(getResources().getColor(
								R.color.red3));
					if (j1 == 1 && j2 == 4)
						cell.setBackgroundColor(getResources().getColor(
								R.color.red4));
					// -----------------------------------------------GREEN
					if (j1 == 2 && j2 == 1)
						cell.setBackgroundColor(getResources().getColor(
								R.color.green1));
					if (j1 == 2 && j2 == 2)
						cell.setBackgroundColor(getResources().getColor(R.color.green2));
					if (j1 == 2 && j2 == 3)
						cell.setBackgroundColor(getResources().getColor(
								R.color.green3));
					if (j1 == 2 && j2 == 4)
						cell.setBackgroundColor(getResources().getColor(
								R.color.green4));
					// -----------------------------------------------BLUE
					if (j1 == 3 && j2 == 1)
						cell.setBackgroundColor(getResources().getColor(
								R.color.blue1));
					if (j1 == 3 && j2 == 2)
						cell.setBackgroundColor(getResources().getColor(
								R.color.blue2));
					if (j1 == 3 && j2 == 3)
						cell.setBackgroundColor(getResources().getColor(
								R.color.blue3));
					if (j1 == 3 && j2 == 4)
						cell.setBackgroundColor(getResources().getColor(
								R.color.blue4));
					// --------------------------------------------------YELLOW
					if (j1 == 4 && j2 == 1)
						cell.setBackgroundColor(getResources().getColor(
								R.color.yellow1));
					if (j1 == 4 && j2 == 2)
						cell.setBackgroundColor(getResources().getColor(
								R.color.yellow2));
					if (j1 == 4 && j2 == 3)
						cell.setBackgroundColor(getResources().getColor(
								R.color.yellow3));
					if (j1 == 4 && j2 == 4)
						cell.setBackgroundColor(getResources().getColor(
								R.color.yellow4));
				}// end for j2
	}

	/**
	 * Finishing returns to the previous activity in the back stack.
	 */
	public void Back1(View v) {
		finish();
	}
}
