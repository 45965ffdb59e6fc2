/*
 * Walks the view tree of SUM_tabl_vremen's window depth first, parents before children, printing
 * each shown TextView that has text. It then draws the laid-out decor view into an ARGB bitmap at
 * full PNG quality.
 */
package ru.drarolix.table2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, not a test: launches SUM_tabl_vremen under Robolectric, prints the texts its screen
 * shows and writes target/SUM_tabl_vremen.png. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		SUM_tabl_vremen activity = Robolectric.setupActivity(SUM_tabl_vremen.class);
		View root = activity.getWindow().getDecorView();
		print(root);
		// The bitmap takes the decor view's laid-out size; Bitmap.createBitmap rejects a width or
		// height of zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target folder must already exist.
		// The try block closes the stream even when compress fails.
		try (FileOutputStream out = new FileOutputStream("target/SUM_tabl_vremen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/SUM_tabl_vremen.png");
	}

	static void print(View view) {
		// isShown is false when the view itself or any ancestor is not visible, so hidden texts
		// are not printed.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
