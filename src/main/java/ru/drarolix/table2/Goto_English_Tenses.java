/*
 * Sends a view intent for the app's market: details link and, when no activity resolves it, the
 * same page over https. Either way it finishes at once and sets no layout.
 */
package ru.drarolix.table2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opened by HELP's tenses button: shows the store page, in the store app when there is one and in
 * a browser otherwise, and closes.
 */
public class Goto_English_Tenses extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.drarolix.index")));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=ru.drarolix.index")));
		}
		// Called after both branches, so the activity does not stay on the back stack.
		finish();
	}
}
