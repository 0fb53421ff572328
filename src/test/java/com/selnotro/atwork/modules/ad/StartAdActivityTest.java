/*
 * Robolectric tests of the start ad screen and of AdManager.hasAd. startWithBootImage saves,
 * through AdManager, an ad config with only a boot image and its link, then builds the activity,
 * which reads that config when it is set up. The tests check that the image shows without a skip
 * button and that the screen finishes after its countdown on the paused main looper. They also
 * check that a tap opens the link in the web view, and which configs count as having an ad.
 */
package com.selnotro.atwork.modules.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.ad.activity.StartAdActivity;
import com.selnotro.atwork.modules.ad.manager.AdManager;
import com.selnotro.atwork.modules.ad.model.AdConfig;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartAdActivityTest {

    private StartAdActivity startWithBootImage() {
        // Gson maps boot_settings with its path and link_url into AdConfig; the config must be
        // saved before the activity is built, since setup runs onCreate, which reads it.
        AdConfig adConfig = new Gson().fromJson("{\"boot_settings\":{\"path\":\"/data/ad/boot.png\",\"link_url\":\"http://localhost/ad\"}}", AdConfig.class);
        AdManager.getInstance().saveAdConfig(RuntimeEnvironment.getApplication(), adConfig);
        return Robolectric.buildActivity(StartAdActivity.class).setup().get();
    }

    @Test
    public void bootImageShowsUnskippableAndEndsAfterCountDown() {
        StartAdActivity activity = startWithBootImage();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_advertisement).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_advertisement_skip).getVisibility());

        // The main looper is paused, so idleFor moves the clock and runs only tasks due by then:
        // open after 2 seconds, finishing by 3, so the countdown ends between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingTheAdOpensItsLink() {
        StartAdActivity activity = startWithBootImage();
        activity.findViewById(R.id.iv_advertisement).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The link travels as a serializable WebViewControlAction extra.
        WebViewControlAction action = (WebViewControlAction) intent.getSerializableExtra(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION);
        assertEquals("http://localhost/ad", action.mUrl);
        // Opening the link also finishes the ad screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hasAdNeedsABootImageOrAnAd() {
        Context context = RuntimeEnvironment.getApplication();
        // Each Robolectric test starts with a fresh application and no saved config, so there is
        // no ad.
        assertFalse(AdManager.getInstance().hasAd(context));
        // An empty boot_settings object and an empty ads list still count as no ad.
        AdManager.getInstance().saveAdConfig(context, new Gson().fromJson("{\"boot_settings\":{},\"ad_settings\":{\"ads\":[]}}", AdConfig.class));
        assertFalse(AdManager.getInstance().hasAd(context));
        // One ad with a path is enough, even without boot settings.
        AdManager.getInstance().saveAdConfig(context, new Gson().fromJson("{\"ad_settings\":{\"ads\":[{\"path\":\"/data/ad/1.png\"}]}}", AdConfig.class));
        assertTrue(AdManager.getInstance().hasAd(context));
    }
}
