/*
 * Robolectric tests drive MainActivity through three states of the KEYBOARD package: absent,
 * installed without a launcher entry, and launchable. Each case prepares the shadow package
 * manager and then calls tap, which reads back what the card click started. Failure paths are
 * checked by a null started intent plus at least one log entry under the tag main. The last test
 * sends the pack broadcast and checks the receiver's log message.
 */
package com.obnevik.keyboard.language;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.obnevik.keyboard.language.ru.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The store link, the installed PackageInfo and the launcher component all use this one
     * package name, so they must stay in step.
     */
    private static final String KEYBOARD = "com.obnevik.keyboard";
    private final Application app = RuntimeEnvironment.getApplication();

    // Starts MainActivity, checks its texts and taps the card; returns what the tap started.
    private Intent tap(int text, int btnText) {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(app.getText(text), ((TextView) activity.findViewById(R.id.textHelp)).getText());
        assertEquals(app.getText(btnText), ((TextView) activity.findViewById(R.id.btnText)).getText());
        activity.findViewById(R.id.btn).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap sees only what its own
        // click started, or null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void keyboardMissingOpensStorePageOrLogs() {
        Intent started = tap(R.string.textNotInstalled, R.string.btnNotInstalled);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=" + KEYBOARD, started.getDataString());
        // With resolution checking on, startActivity throws ActivityNotFoundException for an
        // intent nothing resolves, so the next tap expects null and a logged entry.
        shadowOf(app).checkActivities(true); // no store app takes the link
        assertNull(tap(R.string.textNotInstalled, R.string.btnNotInstalled));
        assertFalse(ShadowLog.getLogsForTag("main").isEmpty());
    }

    @Test
    public void keyboardInstalledLogsOrOpensIt() {
        PackageInfo info = new PackageInfo();
        info.packageName = KEYBOARD;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ActivityController<MainActivity> open = Robolectric.buildActivity(MainActivity.class).setup();
        pm.installPackage(info); // no launchable activity yet
        // The lifecycle replay makes the open activity notice the package that was installed after
        // setup, which the text assertion below relies on.
        open.pause().stop().restart().start().resume(); // back from the store
        shadowOf(Looper.getMainLooper()).idle(); // the recreated screen
        assertEquals(app.getText(R.string.textInstalled), ((TextView) open.get().findViewById(R.id.textHelp)).getText());
        assertNull(tap(R.string.textInstalled, R.string.btnInstalled));
        assertFalse(ShadowLog.getLogsForTag("main").isEmpty());
        ComponentName launcher = new ComponentName(KEYBOARD, KEYBOARD + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launch intent for the package resolves only once the component exists and carries a
        // MAIN filter with the LAUNCHER category.
        pm.addActivityIfNotPresent(launcher);
        pm.addIntentFilterForActivity(launcher, filter);
        Intent started = tap(R.string.textInstalled, R.string.btnInstalled);
        assertEquals(launcher, started.getComponent());
    }

    @Test
    public void packBroadcastReachesReceiver() {
        app.sendBroadcast(new Intent("com.obnevik.keyboard.language.PACK"));
        shadowOf(Looper.getMainLooper()).idle();
        // get(0) assumes the receiver's message is the first entry logged under main_lang during
        // this test.
        assertEquals("PackBroadcastReceiver.onReceive", ShadowLog.getLogsForTag("main_lang").get(0).msg);
    }
}
