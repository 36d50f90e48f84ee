/*
 * Robolectric tests of the blacklist and send-record screens, checked against both what the lists
 * show and what the greenDAO tables hold. They cover adding a number through the add screen,
 * refusing malformed or repeated numbers, swiping rows to delete them, and clearing all records
 * after a confirm dialog. Each screen is built through setup and the main looper idled so posted
 * work has run before any assertion.
 */
package com.elvator.laidianzhushou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvator.laidianzhushou.activity.AddBlackListActivity;
import com.elvator.laidianzhushou.activity.BlackListActivity;
import com.elvator.laidianzhushou.activity.SendRecordActivity;
import com.elvator.laidianzhushou.model.dao.BlackList;
import com.elvator.laidianzhushou.model.dao.SendRecord;
import com.elvator.laidianzhushou.utils.DBUtil;
import com.elvator.laidianzhushou.utils.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class BlackListAndRecordsTest extends AppTestBase {

    /**
     * Builds the activity through create, start and resume, then runs pending main-looper tasks.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Texts of the given view id in the rows the list shows. */
    private static List<String> shown(ListView lv, int id) {
        // Idles first so adapter changes posted by a click are laid out before rows are read; only
        // rows attached as children of the list are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            texts.add(((TextView) lv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Reads the table directly, in loadAll order, to check storage apart from what the list shows.
     */
    private static List<String> blacklisted() {
        List<String> numbers = new ArrayList<>();
        for (BlackList b : DBUtil.getBlackListDao().loadAll()) numbers.add(b.getNumber());
        return numbers;
    }

    @Test
    public void addedNumberIsSavedAndListed() {
        // Clicking add must start AddBlackListActivity and saving must start BlackListActivity
        // again; follow asserts both target classes.
        BlackListActivity list = open(BlackListActivity.class, null);
        list.findViewById(R.id.add_black_list).performClick();
        AddBlackListActivity add = follow(list, AddBlackListActivity.class);
        ((EditText) add.findViewById(R.id.add_black_list_et)).setText("13800138000");
        add.findViewById(R.id.add_black_list_baocun).performClick();

        BlackListActivity again = follow(add, BlackListActivity.class);
        // One stored number and one listed row show that the save reached the table and the new
        // list loaded it.
        assertEquals(Arrays.asList("13800138000"), blacklisted());
        assertEquals(Arrays.asList("13800138000"), shown(again.findViewById(R.id.swipemenu_lv), R.id.black_list_tv));
    }

    @Test
    public void malformedOrListedNumberIsRefused() {
        // Stored beforehand so the third case hits the duplicate check.
        DBUtil.getBlackListDao().insert(new BlackList(null, "13800138000"));
        AddBlackListActivity add = open(AddBlackListActivity.class, null);
        EditText et = add.findViewById(R.id.add_black_list_et);
        // Each case is a number and the toast it must raise: ten digits are too short, eleven
        // digits starting with 2 are refused as malformed, and the stored number is a duplicate.
        for (String[] c : new String[][]{{"1380013800", "请输入正确的手机号码！"},
                {"23800138000", "请输入正确的手机号码！"}, {"13800138000", "此号码已在黑名单中"}}) {
            et.setText(c[0]);
            add.findViewById(R.id.add_black_list_baocun).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // No case may leave the screen, and the table must still hold only the number stored
        // beforehand.
        assertNull(shadowOf(add).getNextStartedActivity());
        assertEquals(Arrays.asList("13800138000"), blacklisted());
    }

    /**
     * Simulates a left swipe across one row at its vertical middle: down at 80% of the list width,
     * move to 20%, up, 10 ms apart. Exactly one view with the delete text must then exist, which
     * also shows that only the swiped row's menu is open, and that one is clicked.
     */
    private static void swipeLeftAndDelete(ListView lv, int row) {
        View child = lv.getChildAt(row);
        // The row's top is relative to the list, the coordinate space that dispatchTouchEvent on
        // the list expects.
        float y = child.getTop() + child.getHeight() / 2f;
        float w = lv.getWidth();
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {w * 0.8f, w * 0.2f, w * 0.2f};
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], y, 0);
            lv.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        lv.findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    @Test
    public void swipeDeletesTheNumbersShown() {
        for (String n : new String[]{"13800000001", "13800000002", "13800000003"}) {
            DBUtil.getBlackListDao().insert(new BlackList(null, n));
        }
        ListView lv = open(BlackListActivity.class, null).findViewById(R.id.swipemenu_lv);

        // Trace: rows hold numbers 1, 2 and 3; deleting row 1 removes 2, leaving 1 and 3; deleting
        // row 0 then removes 1, leaving 3 in both the list and the table.
        swipeLeftAndDelete(lv, 1);
        assertEquals(Arrays.asList("13800000001", "13800000003"), shown(lv, R.id.black_list_tv));
        swipeLeftAndDelete(lv, 0);
        assertEquals(Arrays.asList("13800000003"), shown(lv, R.id.black_list_tv));
        assertEquals(Arrays.asList("13800000003"), blacklisted());
    }

    @Test
    public void recordsAreListedAndDeletedAfterConfirm() {
        // The time comes from DateUtil so the list shows exactly the string it was stored with.
        String time = DateUtil.getDate();
        DBUtil.getSendRecordDao().insert(new SendRecord(null, "13800000001", time, "在开会，稍后回电"));
        SendRecordActivity records = open(SendRecordActivity.class, null);
        ListView lv = records.findViewById(R.id.send_record_lv);
        assertEquals(Arrays.asList("13800000001"), shown(lv, R.id.phone_num));
        assertEquals(Arrays.asList(time), shown(lv, R.id.time));
        assertEquals(Arrays.asList("在开会，稍后回电"), shown(lv, R.id.content));
        // While records exist, no_record is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, records.findViewById(R.id.no_record).getVisibility());
        // every session on the file shares one connection
        assertSame(DBUtil.getSendRecordDao().getDatabase().getRawDatabase(), DBUtil.initDb(records).getDatabase().getRawDatabase());

        // Delete only asks for confirmation; the table is cleared by the positive button.
        records.findViewById(R.id.delete_record_iv).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After confirming, the screen starts a new SendRecordActivity, which must show an empty
        // list and the no-record view.
        SendRecordActivity emptied = follow(records, SendRecordActivity.class);
        assertEquals(0, DBUtil.getSendRecordDao().count());
        assertEquals(0, ((ListView) emptied.findViewById(R.id.send_record_lv)).getCount());
        assertEquals(View.VISIBLE, emptied.findViewById(R.id.no_record).getVisibility());
    }
}
