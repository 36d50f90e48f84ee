/*
 * Robolectric tests for message templates, the incoming, outgoing, missed and refused call
 * messages, the do-not-disturb window and the repeat mode. Each check reads both the screen and
 * the database the app writes, through `DBUtil` and `GreenDaoContext`. Storage is granted before
 * every test so home rows open their screens rather than the permission dialog. A single home
 * controller is built by the first `fromHome` call and reused by later calls and `homeRow`, so
 * screens are always started from the same home and read from its started-intent queue.
 */
package com.elvator.laidianzhushou;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvator.laidianzhushou.activity.AddMsgActivity;
import com.elvator.laidianzhushou.activity.EditMsgTemplateActivty;
import com.elvator.laidianzhushou.activity.MainActivity;
import com.elvator.laidianzhushou.activity.MsgTempActivity;
import com.elvator.laidianzhushou.activity.RefuseComeMsgActivity;
import com.elvator.laidianzhushou.activity.RefuseComeTimeActivity;
import com.elvator.laidianzhushou.activity.RepeatActivity;
import com.elvator.laidianzhushou.activity.SettingComeMsgActivity;
import com.elvator.laidianzhushou.activity.SettingMissMsgActivity;
import com.elvator.laidianzhushou.activity.SettingOutMsgActivity;
import com.elvator.laidianzhushou.model.dao.DaoSession;
import com.elvator.laidianzhushou.model.dao.MessageTemplate;
import com.elvator.laidianzhushou.utils.DBUtil;
import com.elvator.laidianzhushou.utils.DateUtil;
import com.elvator.laidianzhushou.utils.GreenDaoContext;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

public class TemplatesAndMessagesTest extends AppTestBase {
    /**
     * The text the add screen stores when its field is saved unchanged.
     */
    private static final String THANKS = "感谢您的本次来电，如有问题，欢迎再电，谢谢！";
    /**
     * Null at the start of each test; `homeRow` and direct uses need a `fromHome` call first.
     */
    private ActivityController<MainActivity> home;

    /**
     * Without these grants each home row would show the permission dialog and start nothing.
     */
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
    }

    /**
     * Gives the test the same stored data the screens write, for checks that bypass the UI.
     */
    private static DaoSession db() {
        return DBUtil.initDb(new GreenDaoContext());
    }

    /**
     * Runs every task queued on the main looper now, without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a screen from home by its row, as the user does. */
    private <T extends Activity> T fromHome(int row, Class<T> type) {
        // Built once per test so each later row tap goes through the same home instance.
        if (home == null) {
            home = Robolectric.buildActivity(MainActivity.class).setup();
        }
        home.get().findViewById(row).performClick();
        return follow(home.get(), type);
    }

    /**
     * Pausing and resuming makes home reload its summary rows before the row is read.
     */
    private String homeRow(int id) {
        home.pause().resume();
        return text(home.get(), id);
    }

    /**
     * Idling after the tap lets posted work such as dialogs, saves and finishes complete before
     * the test asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static ListView list(Activity a, int id) {
        ListView lv = a.findViewById(id);
        // Measuring and laying out at 1080×1920 makes the ListView create its child rows; without
        // it `getChildAt(0)` would return null.
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 1920);
        return lv;
    }

    private static List<MessageTemplate> templates() {
        return db().getMessageTemplateDao().loadAll();
    }

    /** The child screen returns its result; MsgTempActivity reloads by restarting itself. */
    private static MsgTempActivity back(MsgTempActivity tmp, Activity child) {
        // The child must already have finished; its result code is then delivered to the list
        // screen with no data.
        assertTrue(child.isFinishing());
        shadowOf(tmp).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
        // On that result the list screen starts a fresh copy of itself, and that copy is the one
        // returned.
        return follow(tmp, MsgTempActivity.class);
    }

    /**
     * One template is added, edited and deleted in turn, each time returning to a restarted list
     * screen that must reflect the change.
     */
    @Test
    public void templatesAreAddedListedEditedAndDeleted() {
        MsgTempActivity tmp = fromHome(R.id.ll_moban, MsgTempActivity.class);
        click(tmp, R.id.add_msg_template);
        AddMsgActivity adder = follow(tmp, AddMsgActivity.class);
        ((EditText) adder.findViewById(R.id.add_msg_content_et)).setText("稍后回电");
        click(adder, R.id.add_msg_template);
        tmp = back(tmp, adder);

        ListView lv = list(tmp, R.id.msg_template_lv);
        // Adapter items are the template texts themselves.
        assertEquals("稍后回电", lv.getAdapter().getItem(0));
        // Tapping a row opens the edit screen prefilled with that template's text.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        EditMsgTemplateActivty edit = follow(tmp, EditMsgTemplateActivty.class);
        EditText et = edit.findViewById(R.id.change_msg_template_et);
        assertEquals("稍后回电", et.getText().toString());
        et.setText("开会中");
        click(edit, R.id.edit_msg_template);
        tmp = back(tmp, edit);
        lv = list(tmp, R.id.msg_template_lv);
        assertEquals("开会中", lv.getAdapter().getItem(0));

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        edit = follow(tmp, EditMsgTemplateActivty.class);
        click(edit, R.id.delete_btn);
        // Deleting asks for confirmation; the positive button confirms, and idling lets its
        // handler finish the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tmp = back(tmp, edit);
        // Both the list and the template table end up empty.
        assertEquals(0, list(tmp, R.id.msg_template_lv).getCount());
        assertTrue(templates().isEmpty());
    }

    /**
     * With no templates the hint is shown, and saving an untouched field through it stores
     * `THANKS` with type "come".
     */
    @Test
    public void emptyListHintAddsThanksForEmptyField() {
        MsgTempActivity tmp = fromHome(R.id.ll_moban, MsgTempActivity.class);
        View hint = tmp.findViewById(R.id.no_msgtemplate);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        AddMsgActivity adder = follow(tmp, AddMsgActivity.class);
        click(adder, R.id.add_msg_template);
        assertEquals(THANKS, list(back(tmp, adder), R.id.msg_template_lv).getAdapter().getItem(0));
        assertEquals("come", templates().get(0).getType());
    }

    @Test
    public void callMessagesAreChosenSavedAndShownAtHome() {
        // One stored template so each call screen's list has it at position 0.
        db().getMessageTemplateDao().insert(new MessageTemplate(null, "come", "在开车"));
        // Each triple is the home row, the screen's confirm button and the home summary row it
        // updates.
        int[][] screens = {
                {R.id.ll_laidian, R.id.setting_comemsg_ok, R.id.tx_laidian},
                {R.id.ll_qudian, R.id.setting_outmsg_ok, R.id.tx_qudian},
                {R.id.ll_weijie, R.id.setting_missmsg_ok, R.id.tx_weijie}};
        Class<?>[] types = {SettingComeMsgActivity.class, SettingOutMsgActivity.class, SettingMissMsgActivity.class};
        for (int i = 0; i < 3; i++) {
            Activity s = fromHome(screens[i][0], types[i].asSubclass(Activity.class));
            TextView current = s.findViewById(R.id.current_template);
            assertEquals("未设置", current.getText().toString());
            ListView lv = list(s, R.id.template_list);
            lv.performItemClick(lv.getChildAt(0), 0, 0);
            assertEquals("在开车", current.getText().toString());
            // On the outgoing-call screen "don't send" replaces the chosen template, so home shows
            // "不发送" there.
            if (i == 1) {
                click(s, R.id.dont_send_tv);
            }
            click(s, screens[i][1]);
            assertTrue(s.isFinishing());
            assertEquals(i == 1 ? "不发送" : "在开车", homeRow(screens[i][2]));
        }
    }

    /**
     * The template link opens the template list, and backing out after choosing "don't send" saves
     * nothing, leaving every summary unset.
     */
    @Test
    public void callMessageBackSavesNothingAndLinkOpensTemplates() {
        // Each quadruple is the home row, the back icon, the template link and the home summary
        // row.
        int[][] screens = {
                {R.id.ll_laidian, R.id.setting_comemsg_back_icon, R.id.laidian_moban, R.id.tx_laidian},
                {R.id.ll_qudian, R.id.setting_outmsg_back_icon, R.id.qudian_moban, R.id.tx_qudian},
                {R.id.ll_weijie, R.id.setting_back_icon, R.id.tiaozhuan_moban, R.id.tx_weijie}};
        Class<?>[] types = {SettingComeMsgActivity.class, SettingOutMsgActivity.class, SettingMissMsgActivity.class};
        for (int i = 0; i < 3; i++) {
            Activity s = fromHome(screens[i][0], types[i].asSubclass(Activity.class));
            click(s, screens[i][2]);
            follow(s, MsgTempActivity.class);
            click(s, R.id.dont_send_tv);
            click(s, screens[i][1]);
            assertTrue(s.isFinishing());
            assertEquals("未设置", homeRow(screens[i][3]));
        }
        // The current-template table stays empty as well.
        assertTrue(db().getCurrentTemplateDaoDao().loadAll().isEmpty());
    }

    /**
     * "Don't send" fills the field with "不发送"; reopening shows the stored value, and saving again
     * replaces the entry, so the table holds one row.
     */
    @Test
    public void refusedCallMessageIsSavedOnce() {
        RefuseComeMsgActivity r = fromHome(R.id.ll_judian, RefuseComeMsgActivity.class);
        EditText et = r.findViewById(R.id.add_refusemsg_content_et);
        assertEquals("未设置", et.getText().toString());
        click(r, R.id.dont_send_btn);
        assertEquals("不发送", et.getText().toString());
        click(r, R.id.add_refusemsg_template);
        assertTrue(r.isFinishing());
        assertEquals("不发送", homeRow(R.id.tx_judian));

        r = fromHome(R.id.ll_judian, RefuseComeMsgActivity.class);
        et = r.findViewById(R.id.add_refusemsg_content_et);
        assertEquals("不发送", et.getText().toString());
        et.setText("稍后回复");
        click(r, R.id.add_refusemsg_template);
        assertEquals(1, db().getRefuseComeMsgDao().loadAll().size());
        assertEquals("稍后回复", homeRow(R.id.tx_judian));
    }

    /**
     * Opened directly rather than from home; an empty message shows a toast, keeps the screen open
     * and stores nothing.
     */
    @Test
    public void emptyRefusedCallMessageIsRefused() {
        RefuseComeMsgActivity r = Robolectric.buildActivity(RefuseComeMsgActivity.class).setup().get();
        ((EditText) r.findViewById(R.id.add_refusemsg_content_et)).setText("");
        click(r, R.id.add_refusemsg_template);
        assertEquals("短信不能保存为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(r.isFinishing());
        assertTrue(db().getRefuseComeMsgDao().loadAll().isEmpty());
    }

    /**
     * The current hour, 0–23, in the default time zone.
     */
    private static int hour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    private static void pick(Activity a, int id, int h, int m) {
        click(a, id);
        // Opening the picker and pressing its positive button directly stands in for the user
        // picking a time.
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(h, m);
        d.onClick(d, DialogInterface.BUTTON_POSITIVE);
        idle();
    }

    /**
     * The window runs from the hour before now to the hour after, so the current time falls inside
     * it.
     */
    @Test
    public void doNotDisturbWindowIsPickedSavedAndUsed() {
        RefuseComeTimeActivity t = fromHome(R.id.ll_jujie_time, RefuseComeTimeActivity.class);
        int h = hour();
        // Modulo 24 wraps at midnight, e.g. at h = 0 the window is 23:00 to 01:00, and at h = 23
        // it is 22:00 to 00:00.
        pick(t, R.id.start_time_tv, (h + 23) % 24, 0);
        pick(t, R.id.end_time_tv, (h + 1) % 24, 0);
        String start = String.format("%02d:00", (h + 23) % 24);
        String end = String.format("%02d:00", (h + 1) % 24);
        // Spaces are stripped in the picker's display, while the reopened screen must show the
        // stored "HH:00" exactly.
        assertEquals(start, text(t, R.id.start_time_tv).replace(" ", ""));
        assertEquals(end, text(t, R.id.end_time_tv).replace(" ", ""));
        // now lies between the hour before and the hour after unless the hour turned meanwhile
        assertTrue(DateUtil.isRefuse(t) || hour() != h);

        t = fromHome(R.id.ll_jujie_time, RefuseComeTimeActivity.class);
        assertEquals(start, text(t, R.id.start_time_tv));
        assertEquals(end, text(t, R.id.end_time_tv));
    }

    @Test
    public void repeatModeShowsCurrentAndSavesPicked() {
        RepeatActivity r = fromHome(R.id.ll_zhouqi, RepeatActivity.class);
        Spinner sp = r.findViewById(R.id.spinner);
        // Six repeat options, the first selected by default.
        assertEquals(6, sp.getCount());
        assertEquals(0, sp.getSelectedItemPosition());
        sp.setSelection(2);
        idle();
        // Selecting an option saves it at once as the repeat-mode row with key 1.
        assertEquals("三天内发送一次", db().getRepeatModeDao().load(1L).getType());

        // Home is paused and resumed as on a return to it, before the screen is reopened to show
        // the saved choice.
        home.pause().resume();
        r = fromHome(R.id.ll_zhouqi, RepeatActivity.class);
        assertEquals("三天内发送一次", r.<Spinner>findViewById(R.id.spinner).getSelectedItem());
    }
}
