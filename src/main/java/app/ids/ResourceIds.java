/*
 * Holds four int constants, declared together as string resource ids, in a final class.
 */
package app.ids;

/** String resource ids. */
public final class ResourceIds {
	public static final int firstResourceId = 2131623943,
			secondResourceId = 2131624227,
			thirdResourceId = 2131624239, fourthResourceId = 2131624240;
}
