/*
 * Opens the tomorrow page from the find tab after a fresh login and waits for both the city and
 * the suggested goods to load. It then checks the weather text and city, opens the first
 * suggestion, and checks that its detail page shows the same product text.
 */
package com.mm.social.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.ui.WhatToInfo;
import com.mm.social.app.ui.WhatTommrrow;

/** What to wear tomorrow: the location, the weather host and the backend's match. */
@RunWith(RobolectricTestRunner.class)
public class TomorrowTest {

    @After
    public void logOut() {
        // Settling before the logout lets pending work finish while the user is still logged in;
        // later tests then start with no user.
        AppDriver.settle();
        LoginManager.logout();
    }

    @Test
    public void suggestsWhatToWearForTheWeatherOfMyCity() {
        AppDriver.register("tomorrow1@example.com", "secret1");
        Activity console = AppDriver.login("tomorrow1@example.com", "secret1");
        AppDriver.tap(FindJobsTest.findTab(console).findViewById(R.id.find_what_tommrrow_layout));
        Activity tomorrow = AppDriver.next(console);
        assertTrue(tomorrow instanceof WhatTommrrow);

        ViewGroup goods = (ViewGroup) tomorrow.findViewById(R.id.goods_container);
        // Goods and city are filled separately, so the wait needs both before the extra idle and
        // the checks.
        AppDriver.waitUntil(() -> goods.getChildCount() > 0 && ((TextView) tomorrow.findViewById(R.id.city)).getText().length() > 0);
        AppDriver.idle(2000);
        assertEquals(View.VISIBLE, tomorrow.findViewById(R.id.what_to_wear).getVisibility());
        assertEquals("上海", ((TextView) tomorrow.findViewById(R.id.city)).getText().toString());
        // Only the start of the suit description is fixed; the rest depends on the weather data.
        assertTrue(((TextView) tomorrow.findViewById(R.id.what_to_wear_suit_description)).getText().toString().startsWith("穿衣指数"));

        // The text is read before the click so the detail page's text can be compared with it.
        String product = ((TextView) goods.getChildAt(0).findViewById(R.id.what_cloth_info)).getText().toString();
        goods.getChildAt(0).performClick();
        Activity info = AppDriver.next(tomorrow);
        assertTrue(info instanceof WhatToInfo);
        assertEquals(product, ((TextView) info.findViewById(R.id.what_to_info_text)).getText().toString());
    }
}
