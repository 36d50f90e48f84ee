/*
 * Robolectric tests of call handling. Each step sets the shadow TelephonyManager's call state and
 * broadcasts the matching phone-state intent, and the app's receiver answers by sending the
 * template for that kind of call through the shadow SmsManager and storing a SendRecord. The call
 * log is replaced by a one-entry provider and the SMS service by a proxy. The default time zone is
 * shifted so local time is 12:30, which the rejection-window checks depend on. Outgoing-call and
 * 106-channel results arrive from other threads, so those tests poll with waitFor.
 */
package com.elvator.laidianzhushou;

import android.app.Application;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.elvator.laidianzhushou.model.dao.*;
import com.elvator.laidianzhushou.service.EndCallReceiver;
import com.elvator.laidianzhushou.service.EndCallService;
import com.elvator.laidianzhushou.utils.DBUtil;
import com.elvator.laidianzhushou.utils.DateUtil;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.*;
import java.util.function.BooleanSupplier;

import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** EndCallReceiver driven by phone-state broadcasts as the phone sends them. */
public class CallHandlingTest extends AppTestBase {
    private Application app;
    /**
     * Default zone saved in setUp and restored in tearDown.
     */
    private TimeZone zone;
    private CallLog callLog;

    /** The phone's call log: one newest entry. */
    public static class CallLog extends ContentProvider {
        /**
         * Volatile so values written by the test thread are seen by a query made on another
         * thread.
         */
        volatile String number;
        volatile long duration;
        volatile int queries;

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"number", "type", "duration"});
            // Every query returns the same single row with type 2, the platform's outgoing-call
            // type, and the current number and duration; queries counts the calls so dial can wait
            // for the lookup.
            c.addRow(new Object[]{number, 2, duration});
            queries++;
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered under the "call_log" authority, the one the platform's call log uses, so the
        // receiver's query reaches this provider.
        callLog = Robolectric.setupContentProvider(CallLog.class, "call_log");
        // the phone's SMS service, which SmsManager.divideMessage asks for the subscription
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[]{ISms.class}, (p, m, a) -> m.getName().equals("asBinder") ? new Binder()
                        : m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null));
        // Each test starts with no sent message, so sent() stays null until the receiver sends.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // DateUtil.isRefuse reads the wall clock: the tests run at 12:30 local time
        zone = TimeZone.getDefault();
        // Minute of the day in UTC; the offset is 750 minus that minute, and 750 is 12×60+30.
        // Example: at 03:10 UTC (190) the offset is 560 minutes, +9:20, giving 12:30 local; at
        // 20:00 UTC (1200) it is −450 minutes.
        long utcMinute = Instant.now().getEpochSecond() / 60 % 1440;
        TimeZone.setDefault(new SimpleTimeZone((int) (750 - utcMinute) * 60000, "T"));
    }

    @After
    public void tearDown() {
        // Restores the real zone for later tests.
        TimeZone.setDefault(zone);
    }

    private void phone(String number, int... states) {
        for (int state : states) {
            deliver(stateChange(number, state));
        }
    }

    /** The phone enters the state; the broadcast it sends. */
    private Intent stateChange(String number, int state) {
        // The shadow's state is set before the broadcast so a receiver that asks TelephonyManager
        // sees the same state as the extra.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
        Intent intent = new Intent(ACTION_PHONE_STATE_CHANGED)
                .putExtra(EXTRA_STATE, new String[]{EXTRA_STATE_IDLE, EXTRA_STATE_RINGING, EXTRA_STATE_OFFHOOK}[state]);
        return number == null ? intent : intent.putExtra(EXTRA_INCOMING_NUMBER, number);
    }

    private void deliver(Intent intent) {
        // steps are seconds apart; the receiver's 3 s guard reads the real clock
        ReflectionHelpers.setStaticField(EndCallReceiver.class, "time", 0L);
        app.sendBroadcast(intent);
        // Four looper seconds let delayed work the receiver posts run before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private static void template(String type, String content) {
        DBUtil.getCurrentTemplateDao().insert(new CurrentTemplateDao(null, type, content));
    }

    private static ShadowSmsManager.TextSmsParams sent() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /**
     * Only the start is compared because a suffix may follow the template text.
     */
    private static void assertSent(String number, String message) {
        assertEquals(number, sent().getDestinationAddress());
        assertTrue(sent().getText(), sent().getText().startsWith(message));
    }

    private static List<SendRecord> records() {
        return DBUtil.getSendRecordDao().loadAll();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /**
     * Polls up to 150 times, 100 ms apart (about 15 s), idling the main looper each time so
     * results posted from worker threads are handled; fails with "timed out" if the condition is
     * never met.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met;
        for (int i = 0; !(met = condition.getAsBoolean()) && i < 150; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", met);
    }

    /** Dials as the phone does; the call log gets the call's entry when it ends. */
    private void dial(String number, long duration) throws Exception {
        // The new-outgoing-call broadcast carries the number; the off-hook and idle steps that
        // follow carry none.
        deliver(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        phone(null, CALL_STATE_OFFHOOK);
        Thread.sleep(1500); // the call lasts
        callLog.number = number;
        callLog.duration = duration;
        // The count is taken before the hang-up so the wait can tell that a call-log lookup
        // happened after idle.
        int queries = callLog.queries;
        phone(null, CALL_STATE_IDLE);
        waitFor(() -> callLog.queries > queries);
    }

    /** An outgoing call that connected (the log's newest entry has a duration) sends the out message. */
    private void outgoingCallSendsOutMessage(String number) throws Exception {
        // Counted first so the wait detects the one new record.
        int before = records().size();
        dial(number, 30);
        waitFor(() -> records().size() > before);
        assertSent(number, "去电短信");
    }

    @Test
    public void answeredIncomingCallSendsComeMessageWithSuffix() {
        template("come", "来电短信");
        phone("13800000001", CALL_STATE_RINGING, CALL_STATE_OFFHOOK, CALL_STATE_IDLE);
        assertSent("13800000001", "来电短信");
        // Here the text also ends with ']', unlike the paid-user test where it is sent unchanged.
        assertTrue(sent().getText().endsWith("]"));
    }

    @Test
    public void missedCallSendsMissMessageAndNextOutgoingCallIsOutgoing() throws Exception {
        template("miss", "未接短信");
        template("out", "去电短信");
        // Ringing then idle, with no off-hook between, is a missed call; the outgoing call after
        // it must still get the out message.
        phone("13800000002", CALL_STATE_RINGING, CALL_STATE_IDLE);
        assertSent("13800000002", "未接短信");
        outgoingCallSendsOutMessage("13900000002");
    }

    @Test
    public void outgoingCallSendsOnlyWhenConnected() throws Exception {
        template("out", "去电短信");
        outgoingCallSendsOutMessage("13900000003");
        // Duration 0 means the call never connected, so no record is added; the one record is from
        // the first call.
        dial("13900000013", 0);
        assertEquals(1, records().size());
    }

    @Test
    public void rejectedCallSendsRefuseMessageAndClearsFlags() throws Exception {
        DBUtil.getRefuseComeMsgDao().insert(new RefuseComeMsg(null, "refuse", "拒接短信"));
        template("out", "去电短信");
        // the flags the ringing step leaves once it has ended the call (which needs the phone)
        prefs("blacklist").edit().putBoolean("iscome", true).commit();
        prefs("refuseTime").edit().putBoolean("dorefuse", true).commit();
        // Idle alone with both flags set is handled as a rejected call; dorefuse must be cleared
        // afterwards, and the next outgoing call still gets the out message.
        phone("13800000004", CALL_STATE_IDLE);
        assertSent("13800000004", "拒接短信");
        assertFalse(prefs("refuseTime").getBoolean("dorefuse", true));
        outgoingCallSendsOutMessage("13900000004");
    }

    @Test
    public void callEndedWithinSecondsIsHandledOnce() {
        template("miss", "未接短信");
        phone("13800000012", CALL_STATE_RINGING);
        // the hang-up, and the same broadcast again, come within the receiver's 3 s
        for (int i = 0; i < 2; i++) {
            // These broadcasts skip deliver, so the static time is not reset and the second idle
            // falls inside the 3 s guard; a single record shows it was dropped.
            app.sendBroadcast(stateChange("13800000012", CALL_STATE_IDLE));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSent("13800000012", "未接短信");
        assertEquals(1, records().size());
    }

    @Test
    public void outgoingCallOn106WithoutAccountWarns() throws Exception {
        template("out", "去电短信");
        // The 106 switch is on but no SmsCount row exists, so the send ends in the warning toast.
        DBUtil.initDb(app).getMsg106SwitchDao().insert(new Msg106Switch(1L, "on"));
        dial("13900000014", 30);
        waitFor(() -> "信息发送失败，请正确配置短信帐号和密码！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void notSendOrUnsetMessageSendsNothing() {
        // The come template holds the not-send text and no miss template exists, so neither the
        // answered nor the missed call sends or records anything.
        template("come", "不发送");
        phone("13800000005", CALL_STATE_RINGING, CALL_STATE_OFFHOOK, CALL_STATE_IDLE);
        phone("13800000005", CALL_STATE_RINGING, CALL_STATE_IDLE);
        assertNull(sent());
        assertEquals(0, records().size());
    }

    @Test
    public void repeatModeHoldsBackWithinItsDays() {
        template("miss", "未接短信");
        // Trace: two missed calls in a row give 1 record; moving that record's time 25 h back lets
        // the next call add a second; switching to every-time mode lets the last call add a third.
        DBUtil.initDb(app).getRepeatModeDao().insert(new RepeatMode(1L, "一天内发送一次"));
        phone("13800000006", CALL_STATE_RINGING, CALL_STATE_IDLE, CALL_STATE_RINGING, CALL_STATE_IDLE);
        assertEquals(1, records().size());
        SendRecord first = records().get(0);
        // a full day (and an hour) later, once a day allows the next message
        first.setTime(new SimpleDateFormat("yyyy/MM/dd  HH:mm").format(new Date(System.currentTimeMillis() - 25 * 3600000L)));
        DBUtil.getSendRecordDao().update(first);
        phone("13800000006", CALL_STATE_RINGING, CALL_STATE_IDLE);
        assertEquals(2, records().size());
        DBUtil.initDb(app).getRepeatModeDao().update(new RepeatMode(1L, "每次发送"));
        phone("13800000006", CALL_STATE_RINGING, CALL_STATE_IDLE);
        assertEquals(3, records().size());
    }

    @Test
    public void paidUsersMessageIsSentAsIsAndRecorded() {
        // A VIP end date far in the future makes the user paid, so the template goes out with no
        // suffix.
        DataSaveUtils.getInstance().saveVip("2099-01-01");
        template("come", "来电短信");
        String before = DateUtil.getDate();
        phone("13800000007", CALL_STATE_RINGING, CALL_STATE_OFFHOOK, CALL_STATE_IDLE);
        assertEquals("来电短信", sent().getText());
        SendRecord record = records().get(0);
        assertEquals("13800000007", record.getNumber());
        assertEquals("来电短信", record.getContent());
        // Accepts the minute before or after the call, in case the clock passes a minute boundary
        // meanwhile.
        assertTrue(record.getTime().equals(before) || record.getTime().equals(DateUtil.getDate()));
    }

    @Test
    public void with106SwitchOnMessageGoesToSignedGateway() throws Exception {
        StandIn.ensureRunning();
        // Spaces and '&' in the message must reach the gateway intact, since the log line must
        // hold the text unchanged.
        DBUtil.getRefuseComeMsgDao().insert(new RefuseComeMsg(null, "refuse", "拒接短信 稍后 & 回电"));
        DBUtil.initDb(app).getMsg106SwitchDao().insert(new Msg106Switch(1L, "on"));
        DBUtil.getSmsCountDao().insert(new SmsCount(1L, "user11", "pw11"));
        prefs("refuseTime").edit().putBoolean("dorefuse", true).commit();
        phone("13800000008", CALL_STATE_IDLE);
        // the stand-in logs only requests signed MD5(Sign + timestamp)
        waitFor(() -> StandIn.smsLog().stream().anyMatch(l -> l.matches("13800000008\t拒接短信 稍后 & 回电 .*\tuser11")));
        // With the switch on, nothing goes through SmsManager.
        assertNull(sent());
        // the gateway's answer reaches the receiver's handler: the request thread did not die
        waitFor(() -> ShadowLog.getLogsForTag("test").stream().anyMatch(l -> l.msg.contains("106渠道返回")));
    }

    @Test
    public void ringingOutsideBlacklistAndWindowMarksIncomingOnly() {
        DBUtil.getBlackListDao().insert(new BlackList(null, "13800000000"));
        // The number rung is not blacklisted and 12:30 lies outside 13:00–18:00, so only iscome
        // may be set and dorefuse must stay false.
        refuseWindow("13:00", "18:00");
        phone("13800000009", CALL_STATE_RINGING);
        assertTrue(prefs("blacklist").getBoolean("iscome", false));
        assertFalse(prefs("refuseTime").getBoolean("dorefuse", false));
    }

    /**
     * Replaces any window with one start row and one end row, then returns DateUtil.isRefuse for
     * the current 12:30.
     */
    private boolean refuseWindow(String start, String end) {
        DBUtil.getRefuseComeTimeDao().deleteAll();
        DBUtil.getRefuseComeTimeDao().insert(new RefuseComeTime(null, "start", start));
        DBUtil.getRefuseComeTimeDao().insert(new RefuseComeTime(null, "end", end));
        return DateUtil.isRefuse(app);
    }

    @Test
    public void rejectionRuleIsBlacklistOrWindow() throws Exception {
        DBUtil.getBlackListDao().insert(new BlackList(null, "13800000000"));
        // isInBlackList is private, so it is reached by reflection.
        Method inBlackList = EndCallReceiver.class.getDeclaredMethod("isInBlackList", String.class, Context.class);
        inBlackList.setAccessible(true);
        assertEquals(true, inBlackList.invoke(new EndCallReceiver(), "13800000000", app));
        assertEquals(false, inBlackList.invoke(new EndCallReceiver(), "13800000010", app));
        // now is 12:30
        assertTrue(refuseWindow("11:00", "13:00"));
        // 12:10–18:00 and 9:00–12:45 contain 12:30; 12:40–18:00 starts after it and 9:00–12:20
        // ends before it.
        assertTrue(refuseWindow("12:10", "18:00"));
        assertTrue(refuseWindow("9:00", "12:45"));
        assertFalse(refuseWindow("12:40", "18:00"));
        assertFalse(refuseWindow("9:00", "12:20"));
        assertFalse(refuseWindow("13:00", "18:00"));
        // over midnight
        assertTrue(refuseWindow("22:00", "13:00"));
        // 22:00–13:00 runs through midnight and still covers 12:30, while 22:00–12:00 ends before
        // it.
        assertFalse(refuseWindow("22:00", "12:00"));
        // within one hour, and equal times (both 00:00 when nothing is set) are no window
        assertFalse(refuseWindow("12:05", "12:20"));
        assertFalse(refuseWindow("12:00", "12:00"));
    }

    @Test
    public void bootStartsServiceWhichRegistersReceiver() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent[] started = new Intent[1];
        // The service start is recorded by the shadow application; it is polled because it may not
        // be recorded right after the broadcast.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(EndCallService.class.getName(), started[0].getComponent().getClassName());
        Intent phoneState = new Intent(ACTION_PHONE_STATE_CHANGED);
        // Counted before creation so the check is that onCreate adds exactly one receiver, an
        // EndCallReceiver at the end of the list.
        int before = shadowOf(app).getReceiversForIntent(phoneState).size();
        Robolectric.buildService(EndCallService.class, started[0]).create();
        List<BroadcastReceiver> after = shadowOf(app).getReceiversForIntent(phoneState);
        assertEquals(before + 1, after.size());
        assertTrue(after.get(before) instanceof EndCallReceiver);
    }
}
