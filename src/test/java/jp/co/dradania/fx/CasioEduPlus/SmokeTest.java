package jp.co.dradania.fx.CasioEduPlus;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void splash() {
        Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        Activity w = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        System.out.println("TITLE " + w.getTitle());
    }
}
