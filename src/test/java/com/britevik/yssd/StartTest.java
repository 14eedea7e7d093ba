/*
 * Starts the app from its launch screen and checks that it hands over to the main screen. It then
 * drives the main screen's bottom radio group through the three pages of its pager. The intent the
 * launch screen started is passed into the main screen, so the second half runs the same hand-over
 * the app performs. Each page is recognised by a view that only its own layout holds.
 */
package com.britevik.yssd;

import android.content.Intent;
import android.widget.RadioButton;

import com.britevik.yssd.activity.launch.LaunchActivity_;
import com.britevik.yssd.activity.main.MainActivity_;
import com.britevik.yssd.utils.NoScrollViewPager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void launchOpensMainWithThreeSwitchingTabs() throws Exception {
        LaunchActivity_ launch = start(LaunchActivity_.class, null);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        // The launch screen must finish itself, so it does not stay under the main screen.
        assertTrue(launch.isFinishing());

        final MainActivity_ main = start(MainActivity_.class, next);
        NoScrollViewPager pager = main.findViewById(R.id.main_VP);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Finding btn_loan proves that the first page's layout is attached. The certification and
        // my pages are checked the same way below.
        assertNotNull(main.findViewById(R.id.btn_loan));

        ((RadioButton) main.findViewById(R.id.group).findViewById(R.id.certification)).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(main.findViewById(R.id.gv_bb));
        ((RadioButton) main.findViewById(R.id.group).findViewById(R.id.my)).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.group).findViewById(R.id.my)).isChecked());
        assertNotNull(main.findViewById(R.id.login_Rela));
    }
}
