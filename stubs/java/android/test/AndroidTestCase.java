/*
 * Stand-in for android.test.AndroidTestCase: the served jar's bodies only throw "Stub!", and the app
 * makes test.dao.CategoryDao and TagDao (subclasses of this) at run time to seed its database. The
 * app calls only getContext on them and runs none of them as JUnit tests, so this stand-in is not a
 * junit.framework.TestCase, which keeps JUnit out of the app's run-time class path.
 */
package android.test;

import android.content.Context;

public class AndroidTestCase {

	/** No context is given to the app's subclasses. */
	public Context getContext() {
		return null;
	}
}
