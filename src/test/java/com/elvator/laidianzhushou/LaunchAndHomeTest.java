/*
 * Robolectric tests that drive the splash agreement dialog, the home screen's entry rows, its
 * storage-permission and MIUI dialogs, and the VIP dialog, checking which screen each tap starts.
 * The helpers `next` and `classOf` turn the queued started intent into a class, and `idle` moves
 * the main looper's clock so the splash delay runs without real waiting. The latest-dialog helpers
 * read Robolectric's shadows of the last shown dialog, so each launch resets that shadow first.
 * Choices stored by one launch (the agreement, the MIUI hint count) carry into later launches
 * within the same test.
 */
package com.elvator.laidianzhushou;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.elvator.laidianzhushou.activity.*;
import com.elvator.laidianzhushou.dialog.CenterDialog;
import com.elvator.laidianzhushou.dialog.MiuiDialog;
import com.elvator.laidianzhushou.dialog.VDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LaunchAndHomeTest extends AppTestBase {

    /**
     * Both storage permissions; home rows only open their screens once these are granted, and the
     * permission dialog's confirm button must request at least these two.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Advances the main looper's clock by `ms` and runs every task that falls due by then, which
     * is how the splash's delayed start is observed.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Removes the next started intent from the activity's queue and returns its component class,
     * or null if nothing was started; a second call sees the following intent.
     */
    private static Class<?> next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : classOf(i);
    }

    /**
     * The intent must name an explicit component, since `getComponent()` is dereferenced; an
     * unknown class fails the test as an AssertionError.
     */
    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A dialog that was shown earlier and then dismissed counts as absent, so a null return means
     * no agreement is on screen now.
     */
    private static AlertDialog agreement() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * Resets the alert-dialog shadow so a dialog left over from an earlier launch is not taken for
     * this one; `setup()` runs the activity through create, start and resume.
     */
    private static SplashActivity launch() {
        ShadowAlertDialog.reset();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Nothing is started at 1.5 s but home is started by 2.5 s, which pins the splash delay
     * between the two; the second launch then shows no agreement because the acceptance was
     * stored.
     */
    @Test
    public void agreeOpensHomeAfterTwoSecondsAndIsNotAskedAgain() {
        SplashActivity splash = launch();
        agreement().findViewById(R.id.sa_agree).performClick();
        idle(1500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(1000);
        assertEquals(MainActivity.class, next(splash));
        assertTrue(splash.isFinishing());

        splash = launch();
        assertNull(agreement());
        idle(2500);
        assertEquals(MainActivity.class, next(splash));
    }

    /**
     * Declining finishes the splash without starting anything, and since nothing is stored, a
     * fresh launch shows the agreement again.
     */
    @Test
    public void disagreeClosesSplashAndNextLaunchAsksAgain() {
        SplashActivity splash = launch();
        agreement().findViewById(R.id.sa_disagree).performClick();
        idle(2500);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        launch();
        assertNotNull(agreement());
    }

    @Test
    public void agreementLinksOpenBrowserWithPageAndTitle() {
        SplashActivity splash = launch();
        TextView tv = agreement().findViewById(R.id.sa_content);
        Spanned text = (Spanned) tv.getText();
        // Each pair is the bracketed link text and the URL it must load; the title check strips
        // the brackets, e.g. "《用户协议》" has length 6 and `substring(1, 5)` gives "用户协议".
        String[][] expected = {{"《用户协议》", Key.XY_USER}, {"《隐私政策》", Key.XY_POLICY}};
        for (String[] e : expected) {
            int at = text.toString().indexOf(e[0]);
            // Exactly one clickable span must cover the link text itself, so overlapping or
            // missing links both fail here.
            ClickableSpan[] spans = text.getSpans(at, at + e[0].length(), ClickableSpan.class);
            assertEquals(1, spans.length);
            spans[0].onClick(tv);
            Intent intent = shadowOf(splash).getNextStartedActivity();
            assertEquals(BrowserUsActivity.class, classOf(intent));
            // The browser is built from the started intent so its extras (title and URL) reach the
            // new screen.
            BrowserUsActivity browser = Robolectric.buildActivity(BrowserUsActivity.class, intent).setup().get();
            assertEquals(e[0].substring(1, 5), ((TextView) browser.findViewById(R.id.title)).getText().toString());
            assertEquals(e[1], shadowOf((android.webkit.WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    private static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * The first home creation shows the permission prompt; its "next" button only dismisses it,
     * while tapping a row without permission shows it again and its "right now" button issues the
     * permission request.
     */
    @Test
    public void permissionDialogCancelClosesConfirmAsks() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog d = latestDialog();
        assertTrue(d instanceof CenterDialog);
        d.findViewById(R.id.bt_update_dialog_next).performClick();
        assertFalse(d.isShowing());

        home.findViewById(R.id.ll_moban).performClick();
        d = latestDialog();
        assertTrue(d instanceof CenterDialog);
        d.findViewById(R.id.bt_update_dialog_rightnow).performClick();
        // `containsAll` lets the request carry further permissions besides the two storage ones.
        assertTrue(java.util.Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .containsAll(java.util.Arrays.asList(STORAGE)));
    }

    /**
     * Settings and VIP open without any permission, while the nine feature rows only do so after
     * storage is granted.
     */
    @Test
    public void entriesOpenTheirScreensOnlyWithStoragePermissions() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.img_setting).performClick();
        assertEquals(SettingActivity.class, next(home));
        home.findViewById(R.id.ll_vip).performClick();
        assertEquals(VipActivity.class, next(home));
        int[] ids = {R.id.ll_moban, R.id.ll_zhouqi, R.id.ll_laidian, R.id.ll_qudian, R.id.ll_weijie,
                R.id.ll_judian, R.id.ll_jilu, R.id.ll_heimingdan, R.id.ll_jujie_time};
        // Parallel to `ids`: `ids[i]` must open `screens[i]`, so both arrays have to change
        // together.
        Class<?>[] screens = {MsgTempActivity.class, RepeatActivity.class, SettingComeMsgActivity.class,
                SettingOutMsgActivity.class, SettingMissMsgActivity.class, RefuseComeMsgActivity.class,
                SendRecordActivity.class, BlackListActivity.class, RefuseComeTimeActivity.class};
        for (int id : ids) {
            // Reset per row so each assertion sees the dialog this tap raised, not the previous
            // row's.
            ShadowDialog.reset();
            home.findViewById(id).performClick();
            // Before the grant a row starts nothing and shows the permission dialog instead.
            assertNull(shadowOf(home).getNextStartedActivity());
            assertTrue(latestDialog() instanceof CenterDialog);
        }
        // After the grant the same rows start their screens directly, with no dialog in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(screens[i], next(home));
        }
    }

    /**
     * Taps a home row and builds the screen it started from that intent, so extras are passed;
     * fails if the row started nothing.
     */
    private static Activity open(MainActivity home, int row) {
        home.findViewById(row).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(classOf(intent).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void messageRowsShowSavedTextsAndVipRowUnpaid() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = c.get();
        // Summary rows for incoming, outgoing, missed and refused calls; `rows[i]` is later
        // expected to show "msg" + i, so the order must match the screens saved below.
        int[] rows = {R.id.tx_laidian, R.id.tx_qudian, R.id.tx_weijie, R.id.tx_judian};
        for (int row : rows) {
            assertEquals("未设置", text(home, row));
        }
        assertEquals("未开通", text(home, R.id.tx_vip_time));

        // Each pair is a home row and the confirm button of the screen it opens; these three
        // screens save the text of `current_template`.
        int[][] screens = {{R.id.ll_laidian, R.id.setting_comemsg_ok}, {R.id.ll_qudian, R.id.setting_outmsg_ok},
                {R.id.ll_weijie, R.id.setting_missmsg_ok}};
        for (int i = 0; i < 3; i++) {
            Activity s = open(home, screens[i][0]);
            ((TextView) s.findViewById(R.id.current_template)).setText("msg" + i);
            s.findViewById(screens[i][1]).performClick();
        }
        // The refused-call screen takes its text from an edit field and saves with its template
        // button, so it is handled apart from the other three.
        Activity refuse = open(home, R.id.ll_judian);
        ((EditText) refuse.findViewById(R.id.add_refusemsg_content_et)).setText("msg3");
        refuse.findViewById(R.id.add_refusemsg_template).performClick();

        // Pausing and resuming home makes it refresh its rows from the stored values written by
        // the screens above.
        c.pause().resume();
        for (int i = 0; i < 4; i++) {
            assertEquals("msg" + i, text(home, rows[i]));
        }
    }

    @Test
    public void miuiHintOnFirstTwoLaunchesOnly() {
        // Makes the device look like MIUI and registers a resolver for the MIUI permission-editor
        // action; storage is granted so the permission dialog does not appear and the latest
        // dialog is the MIUI hint.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V125");
        Intent editor = new Intent("miui.intent.action.APP_PERM_EDITOR");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.miui.securitycenter";
        info.activityInfo.name = "PermissionsEditorActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(editor, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog d = latestDialog();
        assertTrue(d instanceof MiuiDialog);
        d.findViewById(R.id.bt_setting).performClick();
        assertFalse(d.isShowing());
        // The settings button must start the editor action carrying this app's package name as
        // `extra_pkgname`.
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(editor.getAction(), settings.getAction());
        assertEquals(home.getPackageName(), settings.getStringExtra("extra_pkgname"));

        // A second home launch shows the hint again, and its delete button just dismisses it.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        d = latestDialog();
        assertTrue(d instanceof MiuiDialog);
        d.findViewById(R.id.bt_delete).performClick();
        assertFalse(d.isShowing());

        ShadowDialog.reset();
        // The third launch shows no dialog at all, so the number of launches that show the hint is
        // stored across activities.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(latestDialog());
    }

    /**
     * The update button both dismisses the dialog and starts the VIP screen, while the close icon
     * only dismisses and starts nothing.
     */
    @Test
    public void vipDialogButtonOpensVipAndCloseIconCloses() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        VDialog d = new VDialog.Builder(home).show();
        d.findViewById(R.id.update).performClick();
        assertFalse(d.isShowing());
        assertEquals(VipActivity.class, next(home));

        d = new VDialog.Builder(home).show();
        d.findViewById(R.id.dis).performClick();
        assertFalse(d.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
