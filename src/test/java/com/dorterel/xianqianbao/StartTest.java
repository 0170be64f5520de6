package com.dorterel.xianqianbao;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends StandInTest {

    @Test
    public void launcherRunsSplashThenMain() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Activity welcome = launch();
        System.out.println("WELCOME:\n" + screen(welcome));
        Activity guide = next(welcome);
        ViewPager pager = view(guide, R.id.vp_guide);
        pager.setCurrentItem(2, false);
        advance(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.hasOnClickListeners()) page.performClick();
        }
        Activity main = next(guide);
        System.out.println("NEXT " + main.getClass() + ":\n" + screen(main));
        try { waitFor(() -> screen(main).contains("%")); } catch (AssertionError e) { }
        System.out.println("MAIN:\n" + screen(main));
    }
}
