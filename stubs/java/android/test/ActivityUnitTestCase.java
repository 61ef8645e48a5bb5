/*
 * Stand-in for android.test.ActivityUnitTestCase (the served jar only throws "Stub!"), for the app's
 * test.ui.TestWaterFall, which nothing runs here. The platform class answers getActivity with the
 * activity that its startActivity started; the app never calls startActivity, so this stand-in has
 * none and getActivity is always null. Not a JUnit TestCase (see AndroidTestCase).
 */
package android.test;

import android.app.Activity;

public class ActivityUnitTestCase<T extends Activity> {

	public ActivityUnitTestCase(Class<T> activityClass) {
	}

	/** The activity started for this test: none, as no activity is started. */
	public T getActivity() {
		return null;
	}
}
