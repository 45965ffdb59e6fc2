/*
 * Turns plain-text example sentences for an English tenses reference into HTML strings, wrapping
 * auxiliaries, endings, negations and contractions in font colour tags. Each formatter is a chain
 * of String.replace calls run in a fixed order, so every step also sees the tags inserted by the
 * steps before it. Three formatters hand their result to highlightTimeWords when it contains
 * ">S<", the inside of a bold "S". convertMarkersToHtml separately expands letter markers such as
 * "BB...FF" into colour tags. The rest are small helpers for random chance, the current date,
 * shuffling, trimming words and a rating dialog.
 */
package ru.drarolix.table2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Calendar;
import java.util.Random;

public class TenseFormatter {

	public TenseFormatter() {
	}

	static void adjustLayout(Context context, ViewGroup viewGroup, float textSize) {
	}

	static String highlightTimeWords(String sentence) {
		String html = "<font color='maroon'>";
		html += sentence.replace("When?", "</font>"
				+ "<font color='red'>When?</font>" + "<font color='maroon'>")
				.replace("<b>At</b> what time?",
						"</font><font color='red'><b>At</b> what time?</font>"
								+ "<font color='maroon'>")
				.replace("<b>By</b> what time?",
						"</font><font color='red'><b>By</b> what time?</font>"
								+ "<font color='maroon'>")
				.replace("<b>Since</b> what time? How long?",
						"</font><font color='red'><b>Since</b> what time? How long?</font>"
								+ "<font color='maroon'>")
				.replace("have", "<font color='blue'>have</font>")
				.replace("ing", "<font color='blue'>ing</font>")
				.replace("been", "<font color='blue'>been</font>");
		html += "</font>";
		return html;
	}

	/**
	 * Requires a "[" in the text: with none, indexOf returns -1 and substring(0, -1) throws
	 * StringIndexOutOfBoundsException. Hyphen-newline pairs are removed first, so a word split
	 * across lines is joined before the cut. For example, "go-\nne [x]" becomes "gone".
	 */
	static String stripBracketSuffix(String itemText) {
		String cleanText = itemText.replace("-\n", "");
		int index = cleanText.indexOf("[");
		cleanText = cleanText.substring(0, index);
		return cleanText.trim();
	}

	/** Random a percentage (n%) chance and return true or false */
	static boolean chancePercent(int n) {
		// The cast gives a whole number from 0 to 99, so the result is true with probability
		// n/100. With n = 30, the values 0 through 29 succeed. If n is 0 or less it is never true,
		// and if n is 100 or more it is always true.
		int percent = (int) (Math.random() * 100);
		if (percent < n)
			return true;
		else
			return false;
	}

	static void showRateDialog(final Activity activity,
			final Context context, String message) {
		// The dialog cannot be dismissed by back or by an outside touch, so the user must press
		// one of the two buttons.
		final AlertDialog dialogRate = new AlertDialog.Builder(
				new ContextThemeWrapper(context, android.R.style.Theme_Dialog))
				.create();
		ImageView imageView = new ImageView(activity);
		imageView.setImageResource(R.drawable.google2);
		dialogRate.setTitle("Google PlayPause Store");
		dialogRate.setMessage(Html.fromHtml(message));
		dialogRate.setIcon(R.drawable.google);
		dialogRate.setView(imageView, 0, 0, 0, 40);
		dialogRate.setCancelable(false);
		dialogRate.setCanceledOnTouchOutside(false);
		dialogRate.setButton(DialogInterface.BUTTON_POSITIVE, "Now",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogRate.dismiss();
						activity.getPackageName();
						// First tries the store app through a market: URI. If no activity can
						// handle it, ActivityNotFoundException is thrown and the same listing
						// opens as a web page instead. After either attempt the calling activity
						// is finished.
						try {
							context.startActivity(new Intent(
									Intent.ACTION_VIEW, Uri
											.parse("market://details?id=ru.drarolix.index")));
						} catch (ActivityNotFoundException anfe) {
							context.startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=ru.drarolix.index")));
						}
						activity.finish();
					}
				});
		dialogRate.setButton(DialogInterface.BUTTON_NEGATIVE, "Another time",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogRate.dismiss();
					}
				});
		dialogRate.show();
	}

	static int getMonth() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so January returns 0 and December returns 11.
		return c.get(Calendar.MONTH);
	}

	static int getYear() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR);
	}

	/**
	 * html-форматирование для шпаргалки
	 */
	public static String highlightVerbForms(String sentence) {
		// The trailing space on "be " means only "be" followed by a space is coloured. Without it,
		// "been" would be split before its own step runs.
		String html = sentence.replace("be ", "<font color='blue'>be</font> ");
		html = html.replace("been", "<font color='blue'>been</font>");
		html = html.replace("have", "<font color='blue'>have</font>");
		html = html.replace("ed", "<font color='blue'>ed</font>");
		html = html.replace("ing", "<font color='blue'>ing</font>");
		if(html.contains(">S<"))
			html = highlightTimeWords(html);
		return html;
	}

	/**
	 * priklad v textforme dlya schpargalki v html formate
	 */
	public static String formatSentenceHtml(String sentence) {
		String html = sentence;
		// Collapses each run of 1 to 20 spaces into one space. A run of 21 spaces is matched as 20
		// and then 1, so it leaves two spaces.
		html = html.trim().replaceAll("[ ]{1,20}", " ");
		html = html.replace(" <br", "<br");
		// Pronouns are padded with &nbsp; so the following verb starts at a similar offset: "I"
		// gets three, "We" and "He" two, "You" one.
		html = html.replace("I ", "I&nbsp;&nbsp;&nbsp; ");
		html = html.replace("We ", "We&nbsp;&nbsp; ");
		html = html.replace("we ", "we&nbsp;&nbsp; ");
		html = html.replace("He ", "He&nbsp;&nbsp; ");
		html = html.replace("he ", "he&nbsp;&nbsp; ");
		html = html.replace("You ", "You&nbsp; ");
		html = html.replace("you ", "you&nbsp; ");
		html = html.replace("Was", "Was&nbsp;");
		html = html.replace("was", "was&nbsp;");
		html = html.replace("Would", "Would&nbsp;");
		html = html.replace("would", "would&nbsp;");
		// Runs after the "would" padding above, so a "would" produced from "w_d" gets no extra
		// &nbsp;.
		html = html.replace("w_d", "would");
		html = html.replace("Has", "Has&nbsp;");
		html = html.replace("has", "has&nbsp;");
		html = html.replace("Is", "Is&nbsp;");
		html = html.replace("is", "is&nbsp;");
		html = html.replace("Am", "Am&nbsp;");
		// Any "came" in the sentence blocks the padding of every "am", so "came" is never split.
		// The same guard is repeated for the colouring step below.
		if (!html.contains("came"))
			html = html.replace("am", "am&nbsp;");
		html = html.replace("do ", "do&nbsp;&nbsp; ");
		html = html.replace("Do ", "Do&nbsp;&nbsp; ");
		// Spaces become "@" before any font tags are added. The tags contain a space between
		// "font" and "color", so doing this later would break them. It also lets "@be@" match "be"
		// only as a whole word. The "@" signs are turned back into spaces near the end.
		html = html.replace(" ", "@");
		html = html.replace("@be@", "@<font color='blue'>be</font>@");
		html = html.replace("…g", "<font color='blue'>…g</font>");
		html = html.replace("not", "<font color='#800000'>not</font>");
		html = html.replace("ing", "<font color='blue'>ing</font>");
		html = html.replace("ed", "<font color='blue'>ed</font>");	
		html = html.replace("been", "<font color='blue'>been</font>");
		html = html.replace("would", "<font color='blue'>would</font>");
		html = html.replace("Would", "<font color='blue'>Would</font>");
		html = html.replace("should", "<font color='blue'>should</font>");
		html = html.replace("Should", "<font color='blue'>Should</font>");
		
		html = html.replace("has", "<font color='blue'>has</font>");
		html = html.replace("Has", "<font color='blue'>Has</font>");
		html = html.replace("Does", "<font color='blue '>Does</font>");
		html = html.replace("does", "<font color='blue'>does</font>");
		html = html.replace("Do&nbsp;", "<font color='blue'>Do&nbsp;</font>");
		html = html.replace("do&nbsp;", "<font color='blue'>do&nbsp;</font>");
		html = html.replace("Did", "<font color='blue'>Did</font>");
		html = html.replace("did", "<font color='blue'>did</font>");
		html = html.replace("will", "<font color='blue'>will</font>");
		html = html.replace("Will", "<font color='blue'>Will</font>");
		html = html.replace("have", "<font color='blue'>have</font>");
		html = html.replace("Have", "<font color='blue'>Have</font>");
		html = html.replace("had", "<font color='blue'>had</font>");
		html = html.replace("Had", "<font color='blue'>Had</font>");
		html = html.replace("has", "<font color='blue'>has</font>");
		html = html.replace("Has", "<font color='blue'>Has</font>");

		if (!html.contains("came"))
			html = html.replace("am", "<font color='blue'>am</font>");
		html = html.replace("Am", "<font color='blue'>Am</font>");
		html = html.replace("is", "<font color='blue'>is</font>");
		html = html.replace("Is", "<font color='blue'>Is</font>");
		html = html.replace("are", "<font color='blue'>are</font>");
		html = html.replace("Are", "<font color='blue'>Are</font>");
		html = html.replace("was", "<font color='blue'>was</font>");
		html = html.replace("Was", "<font color='blue'>Was</font>");
		html = html.replace("were", "<font color='blue'>were</font>");
		html = html.replace("Were", "<font color='blue'>Were</font>");
		html = html.replace("sh…ld", "<font color='blue'>sh…ld</font>");
		html = html.replace("works", "work<font color='blue'>s</font>");

		//Маркеры BB ... FF превращаем в теги синего шрифта.
		html = html.replace("BB", "<font color='blue'>");
		html = html.replace("FF", "</font>");

		//Заменяем слова, переносимые с одной строки на другую, так, чтобы они всегда были целиком на одной строке
		html = html.replace("@", "<small>&nbsp;</small>");
		
		// The padding from the "would" step ends up as "would</font>&nbsp;<small>&nbsp;</small>".
		// In sentences that also contain "not", this drops the extra &nbsp; so "would" is followed
		// by a single small gap.
		if (html.contains("would") && html.contains("not")){
			html = html.replace("would</font>&nbsp;<small>&nbsp;</small>",
					"would</font><small>&nbsp;</small>");}
		// Same single-gap rule as above, applied when "sh…ld", "would" and "have" all appear.
		if (html.contains("sh…ld") && html.contains("would") && html.contains("have")){
			html = html.replace("would</font>&nbsp;<small>&nbsp;</small>",
					"would</font><small>&nbsp;</small>");}
		if(html.contains(">S<"))
			html = highlightTimeWords(html);
		html = html.replace("Does", "<font color='blue'>Does</font>");
		return html;
	}

	/**
	 * html-форматирование sentence
	 */
	public static String colorAuxiliaryVerbs(String sentence) {
		String html;

		// Unlike formatSentenceHtml, this keeps ordinary spaces: there is no padding and no "@"
		// step. Only the colour tags are added.
		html = sentence.trim();
		html = html.replace(" <br", "<br");

		html = html.replace("w_d", "would");
		html = html.replace("not", "<font color='#800000'>not</font>");
		html = html.replace("ing", "<font color='blue'>ing</font>");
		html = html.replace("ed", "<font color='blue'>ed</font>");
		html = html.replace("being", "<font color='blue'>being</font>");
		html = html.replace("been", "<font color='blue'>been</font>");
		html = html.replace("would", "<font color='blue'>would</font>");
		html = html.replace("Would", "<font color='blue'>Would</font>");
		html = html.replace("should", "<font color='blue'>should</font>");
		html = html.replace("Should", "<font color='blue'>Should</font>");

		html = html.replace("has", "<font color='blue'>has</font>");
		html = html.replace("Has", "<font color='blue'>Has</font>");
		html = html.replace("Does", "<font color='blue'>Does</font>");
		html = html.replace("does", "<font color='blue'>does</font>");
		html = html.replace("Do&nbsp;", "<font color='blue'>Do&nbsp;</font>");
		html = html.replace("do&nbsp;", "<font color='blue'>do&nbsp;</font>");
		html = html.replace("Did", "<font color='blue'>Did</font>");
		html = html.replace("did", "<font color='blue'>did</font>");

		html = html.replace("will", "<font color='blue'>will</font>");
		html = html.replace("Will", "<font color='blue'>Will</font>");

		html = html.replace("have", "<font color='blue'>have</font>");
		html = html.replace("Have", "<font color='blue'>Have</font>");
		html = html.replace("had", "<font color='blue'>had</font>");
		html = html.replace("Had", "<font color='blue'>Had</font>");
		html = html.replace("has", "<font color='blue'>has</font>");
		html = html.replace("Has", "<font color='blue'>Has</font>");

		// Colouring "be" is skipped entirely when "become" or "became" appears, so those words are
		// not split. In that case no "be" in the sentence is coloured.
		if (!(html.contains("become") || html.contains("became")))
			html = html.replace("be", "<font color='blue'>be</font>");
		if (!html.contains("came"))
			html = html.replace("am", "<font color='blue'>am</font>");

		html = html.replace("Am", "<font color='blue'>Am</font>");
		html = html.replace("is", "<font color='blue'>is</font>");
		html = html.replace("Is", "<font color='blue'>Is</font>");
		html = html.replace("are", "<font color='blue'>are</font>");
		html = html.replace("Are", "<font color='blue'>Are</font>");
		html = html.replace("was", "<font color='blue'>was</font>");
		html = html.replace("Was", "<font color='blue'>Was</font>");
		html = html.replace("were", "<font color='blue'>were</font>");
		html = html.replace("Were", "<font color='blue'>Were</font>");
		html = html.replace("sh…ld", "<font color='blue'>sh…ld</font>");
		html = html.replace("works", "work<font color='blue'>s</font>");
		if(html.contains(">S<"))
			html = highlightTimeWords(html);
		return html;
	}

	/**
	 * форматирование -> html
	 * 
	 * @param sentence
	 *            - предложение в простом текстовом формате
	 */
	public static String formatContractions(String sentence) {
		String html;
		html = sentence.trim();
		html = html.replace(" <br", "<br");

		// Subjects and contractions are padded with &nbsp; so the following word starts at a
		// similar offset.
		html = html.replace("I ", "I&nbsp;&nbsp;&nbsp; ");
		html = html.replace("We ", "We&nbsp;&nbsp; ");
		html = html.replace("we ", "we&nbsp;&nbsp; ");
		html = html.replace("He ", "He&nbsp;&nbsp; ");
		html = html.replace("he ", "he&nbsp;&nbsp; ");
		html = html.replace("You ", "You&nbsp; ");
		html = html.replace("you ", "you&nbsp; ");
		html = html.replace("I'll ", "I'll&nbsp;&nbsp;&nbsp; ");
		html = html.replace("We'll ", "We'll&nbsp;&nbsp; ");
		html = html.replace("You'll ", "You'll&nbsp; ");
		html = html.replace("He'll ", "He'll&nbsp;&nbsp; ");
		html = html.replace("I'd ", "I'd&nbsp;&nbsp;&nbsp; ");
		html = html.replace("We'd ", "We'd&nbsp;&nbsp; ");
		html = html.replace("You'd ", "You'd&nbsp; ");
		html = html.replace("He'd ", "He'd&nbsp;&nbsp; ");
		html = html.replace("I'm ", "I'm&nbsp;&nbsp;&nbsp;&nbsp; ");
		html = html.replace("We're ", "We're&nbsp;&nbsp; ");
		html = html.replace("You're ", "You're&nbsp; ");
		html = html.replace("He's ", "He's&nbsp;&nbsp;&nbsp; ");
		html = html.replace("I've ", "I've&nbsp;&nbsp;&nbsp; ");
		html = html.replace("We've ", "We've&nbsp;&nbsp; ");
		html = html.replace("You've ", "You've&nbsp; ");
		html = html.replace("wouldn't ", "wouldn't&nbsp; ");
		html = html.replace("hasn't ", "hasn't&nbsp; ");
		html = html.replace("was ", "was&nbsp; ");
		html = html.replace("wasn't ", "wasn't&nbsp; ");

		html = html.replace(" ", "@");
	
		// Negative contractions are coloured maroon as whole words before the blue suffix steps
		// run. Otherwise "'d", "ed" and similar steps would split them first.
		html = html.replace("wouldn't",
				"<font color='#800000'>wouldn't</font>");
		html = html.replace("shouldn't",
				"<font color='#800000'>shouldn't</font>");

		html = html.replace("don't", "<font color='#800000'>don't</font>");
		html = html.replace("won't", "<font color='#800000'>won't</font>");
		html = html.replace("didn't", "<font color='#800000'>didn't</font>");
		html = html.replace("doesn't",
				"<font color='#800000'>doesn't</font>");
		html = html.replace("hadn't", "<font color='#800000'>hadn't</font>");
		html = html.replace("hasn't", "<font color='#800000'>hasn't</font>");
		html = html.replace("haven't",
				"<font color='#800000'>haven't</font>");
		html = html.replace("wasn't", "<font color='#800000'>wasn't</font>");
		html = html.replace("weren't",
				"<font color='#800000'>weren't</font>");
		html = html.replace("isn't", "<font color='#800000'>isn't</font>");

		html = html.replace("'m", "<font color='blue'>'m</font>");
		html = html.replace("'re", "<font color='blue'>'re</font>");
		html = html.replace("'s", "<font color='blue'>'s</font>");
		html = html.replace("'ll", "<font color='blue'>'ll</font>");
		html = html.replace("'d", "<font color='blue'>'d</font>");
		html = html.replace("'ve", "<font color='blue'>'ve</font>");

		html = html.replace("ed", "<font color='blue'>ed</font>");
		html = html.replace("ing", "<font color='blue'>ing</font>");
		// "be@" matches "be" only when a space followed it, since spaces are "@" at this point.
		html = html.replace("be@", "<font color='blue'>be@</font>");
		html = html.replace("not", "<font color='blue'>not</font>");
		html = html.replace("have", "<font color='blue'>have</font>");
		html = html.replace("had", "<font color='blue'>had</font>");
		html = html.replace("was", "<font color='blue'>was</font>");
		html = html.replace("were", "<font color='blue'>were</font>");
		html = html.replace("works", "work<font color='blue'>s</font>");
		html = html.replace("been", "<font color='blue'>been</font>");
		// Each remaining "@" becomes a small non-breaking space. This keeps a padded word on one
		// line with the word after it.
		html = html.replace("@", "<small>&nbsp;</small>");
		return html;
	}

	/**
	 * Colours contractions and helping verbs.
	 */
	public static String colorContractions(String sentence) {
		// Uses the same colouring chain as formatContractions but with no padding and no
		// space-to-"@" step. So "be@" and the final "@" step match only "@" characters already
		// present in the input.
		String html = sentence.trim();
		html = html.replace(" <br", "<br");

		html = html.replace("wouldn't",
				"<font color='#800000'>wouldn't</font>");
		html = html.replace("shouldn't",
				"<font color='#800000'>shouldn't</font>");

		html = html.replace("don't", "<font color='#800000'>don't</font>");
		html = html.replace("won't", "<font color='#800000'>won't</font>");
		html = html.replace("didn't", "<font color='#800000'>didn't</font>");
		html = html.replace("doesn't",
				"<font color='#800000'>doesn't</font>");

		html = html.replace("hadn't", "<font color='#800000'>hadn't</font>");
		html = html.replace("hasn't", "<font color='#800000'>hasn't</font>");
		html = html.replace("haven't",
				"<font color='#800000'>haven't</font>");

		html = html.replace("wasn't", "<font color='#800000'>wasn't</font>");
		html = html.replace("weren't",
				"<font color='#800000'>weren't</font>");
		html = html.replace("isn't", "<font color='#800000'>isn't</font>");

		html = html.replace("'m", "<font color='blue'>'m</font>");
		html = html.replace("'re", "<font color='blue'>'re</font>");
		html = html.replace("'s", "<font color='blue'>'s</font>");
		html = html.replace("'ll", "<font color='blue'>'ll</font>");
		html = html.replace("'d", "<font color='blue'>'d</font>");
		html = html.replace("'ve", "<font color='blue'>'ve</font>");
		html = html.replace("ed", "<font color='blue'>ed</font>");
		html = html.replace("ing", "<font color='blue'>ing</font>");
		html = html.replace("be@", "<font color='blue'>be@</font>");
		html = html.replace("not", "<font color='blue'>not</font>");
		html = html.replace("have", "<font color='blue'>have</font>");
		html = html.replace("had", "<font color='blue'>had</font>");
		html = html.replace("was", "<font color='blue'>was</font>");
		html = html.replace("were", "<font color='blue'>were</font>");
		html = html.replace("works", "work<font color='blue'>s</font>");
		html = html.replace("been", "<font color='blue'>been</font>");
		html = html.replace("@", "<small>&nbsp;</small>");
		

		return html;
	}

	/** Replaces the last character with a blue "s" marker. */
	static String appendEndMarker(String sentence) {
		// Drops the last character, then appends the "BBsFF" marker, which formatSentenceHtml or
		// convertMarkersToHtml later turns into a blue "s". For example, "works" becomes
		// "workBBsFF". An empty string throws, because the end index would be -1.
		int index = sentence.length() - 1;
		sentence = sentence.substring(0, index);
		sentence = sentence + "BBsFF";
		return sentence;
	}

	/**
	 * Превращаем маркеры, типа "RR...FF", в html-теги цвета и шрифта.
	 * 
	 * @param sentence
	 *            - the sentence being formatted
	 * @return The sentence formatted in HTML
	 */
	public static String convertMarkersToHtml(String sentence) {
		// Longer markers are expanded before their shorter forms. If "RR" ran first on "RRRhiFF",
		// it would match at the start and colour "Rhi" maroon instead of "hi" red. The lazy
		// quantifiers end each span at the nearest "FF". "." does not match a newline, so a span
		// that crosses a line, or is longer than its limit, is left as plain text.
		String html = sentence.replaceAll("RRR(.{1,250}?)FF",
				"<font color='red'>$1</font>");
		html = html
				.replaceAll("RR(.{1,250}?)FF",
						"<font color='#800000'>$1</font>");
		// The one-letter forms take 1 to 3 characters, so "RabF" becomes maroon "ab". They run
		// after the two-letter forms, so those are not read as one-letter markers.
		html = html.replaceAll("R(.{1,3})F",
				"<font color='#800000'>$1</font>");
		html = html.replaceAll("BB(.{1,100}?)FF",
				"<font color='blue'>$1</font>");
		html = html.replaceAll("UU(.{1,100}?)FF",
				"<font color='fuchsia'>$1</font>");
		html = html.replaceAll("U(.{1,3})F",
				"<font color='fuchsia'>$1</font>");
		html = html.replaceAll("GG(.{1,100}?)FF",
				"<font color='#008000'>$1</font>");
		html = html.replaceAll("G(.{1,3})F",
				"<font color='#008000'>$1</font>");
		html = html.replaceAll("OO(.{1,200}?)FF",
				"<font color='#800000'>$1</font>");
		// This pattern needs a space before "O" and consumes that space. The space is therefore
		// missing from the output, unlike with the other markers.
		html = html.replaceAll(" O(.{1,3})F",
				"<font color='#800000'>$1</font>");
		html = html.replaceAll("DB(.{1,250}?)FF",
				"<font color='#8A6D3B'>$1</font>");
		html = html.replaceAll("AA(.{1,350}?)FF",
				"<font color='#aeaeae'><small>$1</small></font>");
		// Bold spans open and close with "ZZ" rather than ending with "FF".
		html = html.replaceAll("ZZ(.{1,250}?)ZZ",
				"<b>$1</b>");

		html = html.replaceAll("LL(.{1,350}?)FF",
				"<font color='black'>$1</font>");

		html = html.replaceAll("OL(.{1,350}?)FF",
				"<font color='#666666'>$1</font>");

		html = html.replaceAll("NN(.{1,350}?)FF",
				"<font color='navy'>$1</font>");

		html = html.replaceAll("II(.{1,350}?)FF",
				"<font color='#44003C'>$1</font>");
		html = html.replaceAll("II(.{1,350}?)FF",
				"<font color='#44003C'>$1</font>");

		return html;
	}

	/** Shuffle an array, random new position for each elements */
	static void shuffle(String list[]) {
		// Fisher–Yates shuffle done in place. Each position i, from the end down to 1, swaps with
		// a random index from 0 to i, so every order is equally likely. Arrays of length 0 or 1
		// are left as they are.
		Random rnd = new Random();
		for (int i = list.length - 1; i > 0; i--) {
			int index = rnd.nextInt(i + 1);
			String temp = list[index];
			list[index] = list[i];
			list[i] = temp;
		}
	}

	/** Keeps the first two letters of a word and appends "…ing" */
	static String makeIngForm(String word) {
		// For example, "working" becomes "wo…ing". A word shorter than two characters throws
		// StringIndexOutOfBoundsException.
		return word.substring(0, 2) + "…ing";
	}

	/** Cuts a word off at its first "(" or, failing that, at its first "[" */
	static String stripComment(String word) {
		// A bracket at index 0 does not count, because the check is index > 0. In that case the
		// text is returned unchanged unless there is a later "[". For example, "go (went) [x]"
		// becomes "go". When no cut happens, the word is returned untrimmed.
		int index = word.indexOf("(");
		if (index > 0) {
			word = word.substring(0, word.indexOf("(")).trim();
		} else if (word.indexOf("[") > 0) {
			word = word.substring(0, word.indexOf("[")).trim();
		}
		return word;
	}

	/**
	 * hightlights some keywords used in tenses
	 */
	public String highlightTenseKeywords(String word) {
		// Unlike the other formatters, this is an instance method and does not collapse spaces or
		// use "@". Each step still sees the output of the steps before it.
		word = word.replace("+ing", "+<font color='#008000'>ing</font>");
		// "being" and "been" are coloured red before the blue and dark-blue auxiliary steps.
		word = word.replace("being", "<font color='red'>being</font>");
		word = word.replace("been", "<font color='red'>been</font>");
		word = word.replace("will have",
				"<font color='blue'>will have</font>");
		word = word.replace("have", "<font color='blue'>have</font>");
		word = word.replace("had", "<font color='blue'>had</font>");
		word = word.replace("has", "<font color='blue'>has</font>");
		word = word.replace("To Have",
				"<font color='blue'>To Have</font>");
		word = word.replace("will be",
				"<font color='#00006b'>will be</font>");
		word = word.replace(" be ", "<font color='#00006b'> be </font>");

		if (!word.contains("came"))
			word = word.replace("am",
					"<font color='#00006b'>am</font>");
		word = word.replace("was", "<font color='#00006b'>was</font>");
		word = word.replace("were", "<font color='#00006b'>were</font>");
		word = word.replace("is", "<font color='#00006b'>is</font>");
		word = word.replace("are", "<font color='#00006b'>are</font>");
		word = word.replace("To Be",
				"<font color='#00006b'>To Be</font>");

		word = word.replace("R2", "<b>R2</b>");
		word = word.replace("R1", "<b>R1</b>");
		word = word.replace("I1", "<b>I1</b>");
		word = word.replace("I2", "<b>I2</b>");
		word = word.replace("I3", "<b>I3</b>");
		// "S" is bolded only when followed by a space, which forms the ">S<" shape that the other
		// formatters test for.
		word = word.replace("S ", "<b>S </b>");

		// Tense names are matched case-sensitively, so "PRESENT" is coloured but "Present" is not.
		word = word.replace("PRESENT",
				"<font color='#800000'>PRESENT</font>");
		word = word.replace("PAST",
				"<font color='#800000'>PAST</font>");
		word = word.replace("FUTURE",
				"<font color='#800000'>FUTURE</font>");
		word = word.replace("Simple",
				"<font color='#800000'>Simple</font>");
		word = word.replace("Perfect",
				"<font color='#800000'>Perfect</font>");
		word = word.replace("Continuous",
				"<font color='#800000'>Continuous</font>");

		return word;
	}

}
