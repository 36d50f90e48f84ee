package com.elvator.laidianzhushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvator.laidianzhushou.activity.AboutActivity;
import com.elvator.laidianzhushou.activity.BrowserUsActivity;
import com.elvator.laidianzhushou.activity.CodeLoginActivity;
import com.elvator.laidianzhushou.activity.HelpActivity;
import com.elvator.laidianzhushou.activity.RegisterActivity;
import com.elvator.laidianzhushou.activity.SettingActivity;
import com.elvator.laidianzhushou.activity.VipActivity;
import com.elvator.laidianzhushou.activity.VipCodeActivity;
import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

public class SettingsAccountVipTest extends AppTestBase {

    /**
     * With no user logged in and no stored share address, the share row is gone and the name row
     * reads "用户登录".
     */
    @Test
    public void settingsOpensEachScreenAndShowsLoginRowWithoutShare() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, s.findViewById(R.id.ll_fengxiang).getVisibility());
        assertEquals("用户登录", text(s, R.id.tx_name));
        int[] rows = {R.id.ll_denglu, R.id.ll_vip, R.id.ll_bangzhu, R.id.ll_guanyu, R.id.ll_xieyi, R.id.ll_yingsi};
        // Parallel to `rows`; the last two both open the browser and are told apart only by their
        // `URL` extra and title.
        Class<?>[] screens = {CodeLoginActivity.class, VipActivity.class, HelpActivity.class, AboutActivity.class,
                BrowserUsActivity.class, BrowserUsActivity.class};
        Activity[] opened = new Activity[rows.length];
        for (int i = 0; i < rows.length; i++) {
            opened[i] = next(s, rows[i]);
            assertEquals(screens[i], opened[i].getClass());
        }
        // Indexes 4 and 5 are the user-agreement and privacy rows.
        Activity user = opened[4], policy = opened[5];
        assertEquals(Key.XY_USER, user.getIntent().getStringExtra("URL"));
        assertEquals("用户协议", text(user, R.id.title));
        assertEquals(Key.XY_POLICY, policy.getIntent().getStringExtra("URL"));
        assertEquals("隐私政策", text(policy, R.id.title));
    }

    @Test
    public void settingsSharesStoredAddressAndShowsLoggedInNumber() {
        String url = "http://api.example/share";
        // Stores app data whose `share_url` is the address above; with it saved, the share row
        // becomes visible.
        DataSaveUtils.getInstance().saveAppData(new Gson().fromJson("{\"share_url\":\"" + url + "\"}", UpdateBean.class));
        logIn("13800001111");
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("13800001111", text(s, R.id.tx_name));
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_fengxiang).getVisibility());
        // Sharing starts a chooser that wraps a send intent whose text is the stored address.
        Intent chooser = click(s, R.id.ll_fengxiang);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The checks run in a fixed order: empty email first, then empty password, and on registration
     * also empty confirmation and then a mismatch; each tap fixes one field to reach the next
     * message.
     */
    @Test
    public void loginAndRegisterRefuseEmptyOrUnequalFields() {
        CodeLoginActivity l = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        assertToasts(l, R.id.tv_login_login, "请输入邮箱号");
        type(l, R.id.et_username_login, "a@b.c");
        assertToasts(l, R.id.tv_login_login, "请输入密码");
        // The cast holds because the register link is expected to start `RegisterActivity`.
        RegisterActivity r = (RegisterActivity) next(l, R.id.tv_register);
        assertToasts(r, R.id.tvRegister, "请输入邮箱号");
        type(r, R.id.etAccount, "a@b.c");
        assertToasts(r, R.id.tvRegister, "请输入密码");
        type(r, R.id.etPassword, "pw1");
        assertToasts(r, R.id.tvRegister, "请输入确认密码");
        type(r, R.id.etPasswordAgain, "pw2");
        assertToasts(r, R.id.tvRegister, "两次密码输入不一致");
        // A failed check must leave the registration screen open.
        assertFalse(r.isFinishing());
    }

    @Test
    public void registerLogInRevisitAndLogOut() throws Exception {
        StandIn.ensureRunning();
        // `nanoTime` makes the account name unique, so reruns against a server that still holds
        // earlier accounts do not collide.
        String name = "u" + System.nanoTime() + "@t.example";
        CodeLoginActivity l = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        RegisterActivity r = (RegisterActivity) next(l, R.id.tv_register);
        type(r, R.id.etAccount, name);
        type(r, R.id.etPassword, "pw1");
        type(r, R.id.etPasswordAgain, "pw1");
        r.findViewById(R.id.tvRegister).performClick();
        // Registration finishes the screen only after the server replies, hence the wait.
        await(r::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        type(l, R.id.et_username_login, name);
        type(l, R.id.et_password_login, "pw1");
        l.findViewById(R.id.tv_login_login).performClick();
        // The login screen swaps to its logged-in layout once the reply is handled.
        await(() -> visible(l, R.id.tv_login_logout_ll));
        assertLoggedInView(l, name);
        // A freshly created login screen also shows the user, so the login state is stored rather
        // than held by the first screen.
        CodeLoginActivity later = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        assertLoggedInView(later, name);

        // Logging out switches the layouts at once, without waiting on the server.
        later.findViewById(R.id.tv_login_logout).performClick();
        assertTrue(visible(later, R.id.tv_login_login_ll));
        assertFalse(visible(later, R.id.tv_login_logout_ll));
    }

    /**
     * An unknown account shows the server's error text, keeps the login layout, and leaves the
     * `user_name` flag false.
     */
    @Test
    public void loginWithUnknownAccountShowsServerMessage() throws Exception {
        StandIn.ensureRunning();
        CodeLoginActivity l = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        type(l, R.id.et_username_login, "nobody" + System.nanoTime());
        type(l, R.id.et_password_login, "pw");
        l.findViewById(R.id.tv_login_login).performClick();
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visible(l, R.id.tv_login_login_ll));
        assertFalse(SpUtils.getInstance().getBoolean("user_name"));
    }

    @Test
    @Config(qualifiers = "h800dp") // all three plan rows on screen
    public void vipListsPlansSelectsTappedOneAndOnlyNotifiesOnBuy() {
        // A logged-in user with no paid plan.
        logIn("13800002222");
        VipActivity v = Robolectric.buildActivity(VipActivity.class).setup().get();
        RecyclerView rv = v.findViewById(R.id.vipPriceRV);
        String[][] plans = {{"试用7天", "0.01元", "原价:38元"}, {"连续包月", "58元", "原价:88元"}, {"连续包季", "88元", "原价:168元"}};
        // The tall screen qualifier lets all three plan rows be laid out as children.
        assertEquals(3, rv.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = rv.getChildAt(i);
            assertEquals(plans[i][0], text(row, R.id.name));
            assertEquals(plans[i][1], text(row, R.id.wx_price));
            assertEquals(plans[i][2], text(row, R.id.zfb_price));
            // Only the first plan is selected by default.
            assertEquals(i == 0, selected(row));
        }
        // Tapping the second row moves the selection to it and clears the first.
        rv.getChildAt(1).performClick();
        assertFalse(selected(rv.getChildAt(0)));
        assertTrue(selected(rv.getChildAt(1)));
        v.findViewById(R.id.wx_nowBuyBtn).performClick();
        v.findViewById(R.id.zfb_nowBuyBtn).performClick();
        // Three toasts are shown in all by this point, the latest from the buy buttons.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("功能待开通", ShadowToast.getTextOfLatestToast());
        // The expiry time stays invisible for this unpaid user, while the name row shows "用户:"
        // plus the stored number.
        assertEquals(View.INVISIBLE, v.findViewById(R.id.time).getVisibility());
        assertEquals("用户:13800002222", text(v, R.id.name));
        assertTrue(next(v, R.id.code) instanceof VipCodeActivity);
    }

    @Test
    public void aboutShowsVersionUpdateToastAndBackClosesHelpShowsItsPage() throws Exception {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The label is built from the package's `versionName`, e.g. "1.0" is shown as "当前版本：V1.0".
        String version = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
        assertEquals("当前版本：V" + version, text(a, R.id.version));
        assertToasts(a, R.id.update, "当前已是最新版本~");
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
        // Help's back (DoBack) injects a BACK key through the system input service, which Robolectric lacks.
        HelpActivity h = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertNotNull(h.findViewById(R.id.back));
    }

    /**
     * Writes the two preferences the screens read for login state, bypassing the server.
     */
    private static void logIn(String number) {
        SpUtils.getInstance().putBoolean("user_name", true);
        SpUtils.getInstance().putString("phone_number", number);
    }

    /**
     * Logged in means the user line reads "用户:" plus the name and the login layout is not visible.
     */
    private static void assertLoggedInView(CodeLoginActivity l, String name) {
        assertEquals("用户:" + name, text(l, R.id.tv_login_user));
        assertFalse(visible(l, R.id.tv_login_login_ll));
    }

    /**
     * A row counts as selected when its mark was created from the `vip_xuanzhong` image; the
     * drawable's shadow records the resource it came from.
     */
    private static boolean selected(View row) {
        ImageView mark = row.findViewById(R.id.xuanzhe);
        return shadowOf(mark.getDrawable()).getCreatedFromResId() == R.mipmap.vip_xuanzhong;
    }

    /**
     * Expects the tap to show its toast without idling the looper.
     */
    private static void assertToasts(Activity a, int id, String toast) {
        a.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sets the text directly, so no key events or input filters take part.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Takes a View, so it also reads fields inside RecyclerView rows.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Both INVISIBLE and GONE count as not visible.
     */
    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Running posted work first lets a tap that starts its screen later still be seen; the
        // result is null if nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Clicks the view and opens the screen it starts. */
    private static Activity next(Activity a, int id) {
        Intent in = click(a, id);
        try {
            // The screen is built from the started intent so it receives its extras; an intent
            // with no component fails here.
            return Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until cond holds (real time, at most 10 s): replies come on okhttp's thread. */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        // The condition is checked before each round, so one that already holds returns at once;
        // otherwise each round asserts the 10 s deadline, idles the looper and sleeps 50 ms, about
        // 200 rounds at most.
        for (long end = System.currentTimeMillis() + 10_000; !cond.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
