/*
 * Checks under Robolectric, with a plain Application, that some generated resource ids keep fixed
 * values and that the update library's progress id equals the app's own.
 */
package com.mm.social.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {
    @Test
    public void pinnedIdsKeepTheirValues() {
        assertEquals(0x7f03008f, R.layout.progress);
        assertEquals(com.mm.android.update.R.id.progress, R.id.progress);
        assertEquals(2130837705, R.drawable.brand_logo_default);
    }
}
