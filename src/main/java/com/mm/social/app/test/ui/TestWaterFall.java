/*
 * Test case for WaterFallActivity whose only test calls getActivity and asserts nothing.
 */
package com.mm.social.app.test.ui;

import android.test.ActivityUnitTestCase;
import android.test.suitebuilder.annotation.MediumTest;

public class TestWaterFall extends ActivityUnitTestCase<WaterFallActivity> {

	public TestWaterFall() {
		super(WaterFallActivity.class);
	}

	@MediumTest
	public void testCreate(){
		getActivity();
	}
}
