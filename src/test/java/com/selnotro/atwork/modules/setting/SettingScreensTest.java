/*
 * Walks settings screens reached from the Me tab after logging in. The gesture password row opens
 * the gesture lock manager. Turning notifications off hides the sound and vibrate options and
 * clears all three stored flags. Picking a language rebuilds the main screen with tabs and
 * settings in that language, and back again. Touching the text size bar at its right end stores
 * level 5. Changing the password is refused for a wrong old one and accepted for the right one.
 * The default locale from before each test is restored afterwards.
 */
package com.selnotro.atwork.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.component.seekbar.sliding.SlidingSeekBar;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.utils.language.LocaleUtils;
import com.selnotro.atwork.modules.aboutme.MeTestBase;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeManagerActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest extends MeTestBase {

    /**
     * Captured when the test instance is created, before any test changes the language;
     * englishAgain puts it back.
     */
    private final Locale startLocale = Locale.getDefault();

    /**
     * rowText is a string resource id, so the row is found by its text in the current language.
     */
    private Activity openSetting(int rowText) throws Exception {
        Activity setting = openSettings(openMeTab("brian", "Dock42!go"));
        // clickRow returns the intent the row started, and Start.open builds it into the screen
        // returned.
        return Start.open(clickRow(setting, R.id.setting_list, setting.getString(rowText)));
    }

    @Test
    public void gesturePasswordRowOpensTheGestureLockSettings() throws Exception {
        assertTrue(openSetting(R.string.gesture_password_manager) instanceof GestureCodeManagerActivity);
    }

    @Test
    public void notificationsOffHidesAndClearsSoundAndVibrate() throws Exception {
        Activity push = openSetting(R.string.push_message_setting);
        // One click on the switch turns notifications off in this test.
        push.findViewById(R.id.push_setting_notice_switch_btn).performClick();
        assertEquals(View.GONE, push.findViewById(R.id.activity_push_setting_voice_container).getVisibility());
        assertFalse(DropboxStore.getInstance().isPushNoticeEnabled(app));
        assertFalse(DropboxStore.getInstance().isPushVoiceEnabled(app));
        assertFalse(DropboxStore.getInstance().isPushVibrateEnabled(app));
    }

    /** Picks the language on its screen, saves, and returns the main screen built again in it. */
    private MainActivity choose(Activity language, String name) {
        // The language row is found by its visible name, and the title bar's right action saves
        // the choice.
        clickRow(language, R.id.rw_language_setting, name);
        language.findViewById(R.id.title_bar_common_right_text).performClick();
        // Running the main looper for 100 ms lets the restart that saving posts actually happen.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Saving starts the main screen again, so it is built anew in the chosen language.
        MainActivity main = (MainActivity) Start.open(shadowOf(language).getNextStartedActivity());
        main.getTabBar().findViewWithTag("me").performClick();
        // Idling after the Me tab tap lets the tab finish switching before settings are opened
        // from it.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static List<String> tabNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        // Each tab bar child is read as a TextView, in order, so the list follows the tabs from
        // left to right.
        for (int i = 0; i < main.getTabBar().getChildCount(); i++) {
            names.add(((TextView) main.getTabBar().getChildAt(i)).getText().toString());
        }
        return names;
    }

    @After
    public void englishAgain() {
        LocaleUtils.setLocale(app, startLocale);
    }

    @Test
    public void aChineseChoiceShowsTheTabsAndSettingsInChineseAndEnglishComesBack() throws Exception {
        MainActivity main = choose(openSetting(R.string.language_setting), "简体中文");
        assertEquals(Locale.SIMPLIFIED_CHINESE, main.getResources().getConfiguration().locale);
        assertEquals(Arrays.asList("消息", "通讯录", "应用", "我"), tabNames(main));
        Activity setting = openSettings(main);
        assertEquals("设置", ((TextView) setting.findViewById(R.id.title_bar_common_title)).getText().toString());
        // The notifications row must be found under its Chinese title.
        row(setting, R.id.setting_list, "新消息通知");

        // The way back to English goes through the language row found by its Chinese name.
        main = choose(Start.open(clickRow(setting, R.id.setting_list, "语言")), "English");
        assertEquals(Arrays.asList("Messages", "Contacts", "Apps", "Me"), tabNames(main));
        row(openSettings(main), R.id.setting_list, "New message notifications");
    }

    @Test
    public void textSizeSlidesAndIsStored() throws Exception {
        Activity textSize = openSetting(R.string.text_size);
        SlidingSeekBar bar = textSize.findViewById(R.id.textsize_setting_bar);
        long now = SystemClock.uptimeMillis();
        // A touch down at the rightmost pixel, x = width − 1, halfway up the bar, moves the bar to
        // its last step.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, bar.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Text size in pixels divided by scaledDensity gives sp, and the preview is expected at 22
        // sp for the last step.
        assertEquals(22f, ((TextView) textSize.findViewById(R.id.preview1)).getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01);
        textSize.findViewById(R.id.title_bar_common_right_text).performClick();
        // Saving stores the rightmost position as level 5.
        assertEquals(5, DropboxStore.getInstance().getTextSizeLevel(app));
    }

    @Test
    public void changePasswordChecksTheOldOneOnTheServer() throws Exception {
        Activity change = openSetting(R.string.change_password);
        // The two new fields match, so the only thing that can fail is the old password, which the
        // server checks.
        type(change, R.id.et_old_password, "wrong");
        type(change, R.id.et_new_password, "Dock43!go");
        type(change, R.id.et_confirm_password, "Dock43!go");
        change.findViewById(R.id.title_bar_common_right_text).performClick();
        // The refusal comes back as a toast, and the screen stays open for another try.
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        // Only the old password is typed again; the new fields keep their values.
        type(change, R.id.et_old_password, "Dock42!go");
        change.findViewById(R.id.title_bar_common_right_text).performClick();
        waitFor(change::isFinishing);
        assertEquals(change.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
    }
}
