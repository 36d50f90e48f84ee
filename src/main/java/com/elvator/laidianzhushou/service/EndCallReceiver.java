/*
 * Tracks phone-state broadcasts and, when a call ends, picks a message template (rejected,
 * answered incoming, outgoing or missed) and texts it to the other party. The static lastCallState
 * and a 3-second throttle on time let each broadcast be compared with the one before it. The
 * SharedPreferences flags iscome and dorefuse carry what happened while ringing over to the later
 * idle broadcast. On ringing, numbers in the blacklist or inside the do-not-disturb window are
 * hung up through the hidden ITelephony endCall. sendSMS checks the repeat-mode limit against
 * SendRecord history, then sends through SmsManager or through an HTTP request on GetThread, whose
 * result is logged via mHandler.
 */
package com.elvator.laidianzhushou.service;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;

import com.android.internal.telephony.ITelephony;
import com.gtdev5.geetolsdk.mylibrary.beans.Swt;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.elvator.laidianzhushou.model.dao.BlackList;
import com.elvator.laidianzhushou.model.dao.CurrentTemplateDao;
import com.elvator.laidianzhushou.model.dao.CurrentTemplateDaoDao;
import com.elvator.laidianzhushou.model.dao.DaoSession;
import com.elvator.laidianzhushou.model.dao.RefuseComeMsg;
import com.elvator.laidianzhushou.model.dao.RefuseComeMsgDao;
import com.elvator.laidianzhushou.model.dao.RepeatMode;
import com.elvator.laidianzhushou.model.dao.RepeatModeDao;
import com.elvator.laidianzhushou.model.dao.SendRecord;
import com.elvator.laidianzhushou.model.dao.SendRecordDao;
import com.elvator.laidianzhushou.model.dao.SmsCount;
import com.elvator.laidianzhushou.utils.DBUtil;
import com.elvator.laidianzhushou.utils.DateUtil;
import com.elvator.laidianzhushou.utils.GreenDaoContext;
import com.elvator.laidianzhushou.utils.HttpUtil.HttpConnectToServer;
import com.elvator.laidianzhushou.utils.HttpUtil.HttpUtil;
import com.elvator.laidianzhushou.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * @对象功能: 监听 挂断电话
 */

public class EndCallReceiver extends BroadcastReceiver {
    /**
     * Static so it survives between receiver instances, because each broadcast gets a new object;
     * it starts at idle and is overwritten at the end of every onReceive.
     */
    private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Time in milliseconds of the last broadcast that passed the throttle; together with
     * lastCallState it drops repeated broadcasts in the same state.
     */
    private static long time = 0;
    /**
     * Set on every path in sendSMS before it is read, so no value carries over between sends.
     */
    private boolean isDoSend;
    private Object repeatMode;
    private String content;
    /**
     * Refreshed on every broadcast; GetThread uses it to build the request timestamp.
     */
    private HttpUtil httpUtil;
    private RefuseComeMsgDao refuseComeMsgDao;
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Can be null or empty, in which case sendSMS falls back to the newest call-log entry for
        // the number.
        String number = intent.getExtras().getString("incoming_number");
        if(Utils.isDebug){
            Log.e("test", "onReceive: ---------获取号码-----"+number);
        }
        httpUtil = HttpUtil.getHttpUtil(context);
        int callState;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // state drives the switch and callState is what gets stored as lastCallState; both come
        // from the same query, so a throttled broadcast still updates lastCallState.
        int state = telephony.getCallState();
         callState = telephony.getCallState();
        Log.e("------", "onReceive: "+callState);
        long timeNew = System.currentTimeMillis();
        // Example: an idle broadcast processed at t=10,000 ms is followed by another idle one at
        // t=11,500 ms; 1,500 is not over 3000 and the state is unchanged, so the second is
        // skipped. A change such as ringing to idle is handled at once, whatever the gap.
        if(timeNew-time>3000||state!=lastCallState) {//如果时间足够，或状态变了
            Log.e("phoneState", "timeNew：" + timeNew + "time：" + time);
            time = timeNew;
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    //电话空闲的时候 电话结束是进入该状态

                    SharedPreferences blackListSp = context.getSharedPreferences("blacklist", Context.MODE_PRIVATE);
                    // dorefuse is set only by the ringing case after endCall returns; iscome is
                    // set on every ringing broadcast.
                    SharedPreferences refuseTimeSp = context.getSharedPreferences("refuseTime", Context.MODE_PRIVATE);
                    boolean isCome = blackListSp.getBoolean("iscome", false);
                    boolean doRefuse = refuseTimeSp.getBoolean("dorefuse", false);
                    // The rejected case must come first, because a rejected call goes from ringing
                    // to idle and would otherwise also match the missed-call branch below.
                    if (doRefuse) {
                        //这里表明拒接了电话 发送拒接短信后关掉标记
                        refuseComeMsgDao = DBUtil.initDb(new GreenDaoContext()).getRefuseComeMsgDao();
                        // At most one template row of type "refuse" is expected; a missing row
                        // becomes an empty string, which suppresses sending.
                        RefuseComeMsg refuseComeMsg = refuseComeMsgDao.queryBuilder().where(RefuseComeMsgDao.Properties.Type.eq("refuse")).build().unique();
                        if (refuseComeMsg == null) {
                            content = "";
                        } else {
                            content = refuseComeMsg.getContent();
                        }
                        if(!content.equals("")&&!content.equals("不发送")){
                            Log.d("test", "onReceive: -------------是拒接的 发送拒接短信啦！");
                            sendSMS(number, content, context);
                        }
                        // Both flags are cleared even when nothing was sent, so the next call
                        // starts from a clean state.
                        refuseTimeSp.edit().putBoolean("dorefuse", false).commit();
                        blackListSp.edit().putBoolean("iscome", false).commit();
                        break;
                    }
                    // iscome true plus offhook as the previous state means the call rang and was
                    // then answered.
                    if (isCome && lastCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
                        //当挂断电话是来电   才来到这里  下面发送来电短信  ，发送后关掉来电标记
                        Log.d("test", "onReceive: -----------是来电");
                        Log.d("test", "onReceive: ---------------发送来电短信啦！");
                        String comeMsg = doGetComeMsg();
                        if(!comeMsg.equals("")&&!comeMsg.equals("不发送")){
                            sendSMS(number, comeMsg, context);
                        }
                        blackListSp.edit().putBoolean("iscome", false).commit();
                        break;
                    }else if(!isCome){
                        Log.d("test", "onReceive: --------------是去电！");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // The one-second pause gives the system time to write the
                                    // call-log row for the finished call before the newest entry
                                    // is read.
                                    Thread.sleep(1000);
                                    Log.d("test", "run: -----------去查通话记录"+number);
                                    // True only when the newest call-log entry has a duration
                                    // above zero, meaning the outgoing call was connected.
                                    boolean callLogState = getCallLogState(context, number);
                                    if(callLogState){
                                        //去电接通了 才发出去
                                        String outMsg = doGetOutMsg();
                                        if(!outMsg.equals("")&&!outMsg.equals("不发送")){
                                            Log.d("test", "run: ------------去电接通了  发短信ing");
                                            sendSMS(number, outMsg,context);
                                        }

                                    }

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }else if (lastCallState == TelephonyManager.CALL_STATE_RINGING &&
                            !context.getSharedPreferences("refuseTime", Context.MODE_PRIVATE).getBoolean("dorefuse", false)) {
                        //如果是未接的 发信息
                        if(!(content = doGetMissMsg()).equals("")&&!content.equals("不发送")){
                            Log.d("test", "onReceive: -------------是未接的 发送未接短信啦！");
                            sendSMS(number, content, context);
                        }
                        blackListSp.edit().putBoolean("iscome", false).commit();
                    }

                    callState = TelephonyManager.CALL_STATE_IDLE;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Marks that ringing was seen, so the idle broadcast that follows knows the
                    // call was incoming.
                    context.getSharedPreferences("blacklist", Context.MODE_PRIVATE).edit().putBoolean("iscome", true).commit();
                    context.getSharedPreferences("blacklist", Context.MODE_PRIVATE).edit().putBoolean("offhook", false).commit();
                    if (isInBlackList(number, context) || DateUtil.isRefuse(context)) {
                        //如果是黑名单  或者是勿扰时间 才去拒接
                        try {
                            // getITelephony is not public, so it is looked up by reflection and
                            // made accessible before invoking endCall. dorefuse is set only after
                            // endCall returns, so if any of the caught exceptions occurs the flag
                            // stays false and the call is later handled as answered or missed.
                            Method getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony");
                            getITelephonyMethod.setAccessible(true);
                            ITelephony iTelephony = (ITelephony) getITelephonyMethod.invoke(telephony);
                            iTelephony.endCall();
                            context.getSharedPreferences("refuseTime", Context.MODE_PRIVATE).edit().putBoolean("dorefuse", true).commit();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                    }
                    callState = TelephonyManager.CALL_STATE_RINGING;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //接起来之后进入该状态  ，电话未结束 还是OFFHOOK
                    callState = TelephonyManager.CALL_STATE_OFFHOOK;
                    break;
            }
        }
        // Saved for the next broadcast's comparison, including broadcasts that were skipped by the
        // throttle.
        lastCallState = callState;
        // Recreated on every broadcast and bound to the thread running onReceive; GetThread posts
        // 0 with a non-empty response body or 1 with an empty one, and both are only logged.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Log.d("test", "handleMessage: ---------106渠道返回--->" + msg.obj.toString());
                        break;
                    case 1:
                        Log.d("test", "handleMessage: ------------请求错误！ 请求返回值为："+msg.obj.toString());
                        break;
                }
            }
        };

    }

    /**
     * Looks up the template whose type is "out"; createTable with true creates the table only if
     * it is missing, so the query cannot fail on a fresh install. A missing row yields "不发送",
     * which callers treat as send nothing.
     */
    private String doGetOutMsg() {
        //去电
        DaoSession daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        Database database = daoSession.getDatabase();
        CurrentTemplateDaoDao currentTemplateDaoDao = daoSession.getCurrentTemplateDaoDao();
        CurrentTemplateDaoDao.createTable(database,true);
        CurrentTemplateDao currentTemplateDao = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("out")).build().unique();
        String content;
        if(currentTemplateDao!=null) {
           content = currentTemplateDao.getContent();
        }else {
            content = "不发送";
        }
       return content;
    }

    /**
     * Same lookup as doGetOutMsg, keyed on type "come" for answered incoming calls.
     */
    private String  doGetComeMsg() {
        //获取来电内容
        DaoSession daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        Database database = daoSession.getDatabase();
        CurrentTemplateDaoDao currentTemplateDaoDao = daoSession.getCurrentTemplateDaoDao();
        CurrentTemplateDaoDao.createTable(database,true);
        CurrentTemplateDao currentTemplateDao = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("come")).build().unique();
        String content;
        if(currentTemplateDao!=null) {
            content = currentTemplateDao.getContent();
        }else {
            content = "不发送";
        }

        return content;
    }

    /**
     * Same lookup keyed on type "miss" for unanswered incoming calls.
     */
    private String  doGetMissMsg() {
        //获取未接来电内容
        DaoSession daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        Database database = daoSession.getDatabase();
        CurrentTemplateDaoDao currentTemplateDaoDao = daoSession.getCurrentTemplateDaoDao();
        CurrentTemplateDaoDao.createTable(database,true);
        CurrentTemplateDao currentTemplateDao = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("miss")).build().unique();
        String content;
        if(currentTemplateDao!=null) {
            content = currentTemplateDao.getContent();
        }else {
            content = "不发送";
        }
        return content;
    }

    /**
     * Loads every blacklist row and compares strings exactly, so a number stored with a country
     * prefix does not match the same number received without it; a null number matches nothing and
     * returns false.
     */
    private boolean isInBlackList(String number, Context context) {
        List<BlackList> blackLists = DBUtil.getBlackListDao().loadAll();
        for (BlackList blackList : blackLists) {
            if (blackList.getNumber().equals(number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has two branches: one for a known number and a fallback that reads the number from the call
     * log. Both append a fixed tag for non-VIP users, apply the repeat-mode limit, then send by
     * the channel chosen by the 106 switch.
     */
    private void sendSMS(String phoneNum, String s, Context context) {
        Log.e("测试", phoneNum + "++++++++++++++++++");
        String repeatMode;
        if (phoneNum != null && !phoneNum.equals("")) {
            //都是一个步骤  不管怎么获取号码
            Log.e("test", "sendSMS: ------------------即将发送短信给号码："+phoneNum);
            if (!DataSaveUtils.getInstance().isVip()) {
                try {
                    // The tag is appended whether or not this lookup succeeds; the catch only
                    // covers failures such as an empty Swt list.
                    Swt swt = DataSaveUtils.getInstance().getSwt().get(0);
                    String val2 = swt.getVal2();
                    s = s + " [讯简来电宝]";
                } catch (Exception e) {
                    s = s  + " [讯简来电宝]";
                }
            }
            repeatMode = getRepeatMode();
            //按重复模式判断是否发送
            if(!repeatMode.equals("每次发送")){
                // The last row of the query is taken as the most recent send, and days are
                // truncated. Example: a send 47 hours ago gives 169,200,000 / 86,400,000 = 1 day,
                // which passes the one-day mode but not the three-day mode.
                List<SendRecord> list = DBUtil.getSendRecordDao().queryBuilder().where(SendRecordDao.Properties.Number.eq(phoneNum)).build().list();
                if(list.size()>0){
                    String time = list.get(list.size() - 1).getTime();
                    long timeMillis = DateUtil.getTimeMillis(time);
                    long daySub=System.currentTimeMillis()-timeMillis;
                    int days = (int) (daySub / (1000 * 60 * 60 * 24));
                    isDoSend=isDoSend(repeatMode,days);
                }else {
                    isDoSend=true;
                }

            }else {
                isDoSend=true;
            }
            if(isDoSend){
                String switchState = DBUtil.get106SwitchState();
                Log.d("test", "sendSMS: ------- 是否106? ---"+switchState);
                // "on" goes through the HTTP gateway and "off" through the device; any other value
                // sends nothing and writes no record.
                switch (switchState){
                    case "on":
                        // The record is written when an account is configured and the thread has
                        // started, not when the gateway accepts the message.
                        if(doSend106Msg(phoneNum,s,context)) {
                            DBUtil.initDb(new GreenDaoContext()).getSendRecordDao().insert(new SendRecord(null, phoneNum, DateUtil.getDate(), s));
                        }
                        break;
                    case "off":
                        SmsManager smsManager = SmsManager.getDefault();//调用android自身的发收短信
                        // Each part is sent as a separate text message, unlike the fallback branch
                        // below, which sends the parts as one multipart message.
                        ArrayList<String> texts = smsManager.divideMessage(s); // 因为一条短信有字数限制，因此要将长短信拆分
                        for (String text : texts) {
                            Log.e("test", "sendSMS: -------------phoneNum is --" + phoneNum);
                            smsManager.sendTextMessage(phoneNum, null, text, null, null);
                        }
                        // A record is written for every device send, and it feeds the repeat-mode
                        // check on the next call to this number.
                        DBUtil.initDb(new GreenDaoContext()).getSendRecordDao().insert(new SendRecord(null, phoneNum, DateUtil.getDate(), s));
                        break;

                }
            }



        } else {
            //去电用的 没有 来电中所包含的电话号码
            Log.e("test", "sendSMS: -------------获取不到号码，开始读取通话记录");
            // Takes the number from the newest call-log row; it is null when the log is empty.
            phoneNum = doGetPhoneNum(context);
            if (!DataSaveUtils.getInstance().isVip()) {
                s = s  + " [讯简来电宝]";
            }
            repeatMode = getRepeatMode();
            if(!repeatMode.equals("每次发送")){
                // Same repeat-mode check as the branch above, now applied to the number taken from
                // the call log.
                List<SendRecord> list = DBUtil.getSendRecordDao().queryBuilder().where(SendRecordDao.Properties.Number.eq(phoneNum)).build().list();
                if(list.size()>0){
                    String time = list.get(list.size() - 1).getTime();
                    long timeMillis = DateUtil.getTimeMillis(time);
                    long daySub=System.currentTimeMillis()-timeMillis;
                    int days = (int) (daySub / (1000 * 60 * 60 * 24));
                    isDoSend=isDoSend(repeatMode,days);
                }else {
                    isDoSend=true;
                }

            }else {
                isDoSend=true;
            }
            if(isDoSend){
                String switchState = DBUtil.get106SwitchState();
                Log.d("test", "sendSMS: ------- 是否106? ---"+switchState);
                switch (switchState){
                    case "on":
                        if(doSend106Msg(phoneNum,s,context)) {
                            DBUtil.initDb(new GreenDaoContext()).getSendRecordDao().insert(new SendRecord(null, phoneNum, DateUtil.getDate(), s));
                        }
                        break;
                    case "off":
                        SmsManager smsManager = SmsManager.getDefault();//调用android自身的发收短信
                        if (s.length() > 70) {
                            ArrayList<String> text = smsManager.divideMessage(s); // 因为一条短信有字数限制，因此要将长短信拆分
                            smsManager.sendMultipartTextMessage(phoneNum, null, text, null, null);
                         //超过70字用sendMultipartTextMessage 这个方法发送
                            Log.e("testlong", "sendSMS: -------------phoneNum is --" + phoneNum);
                        } else {
                            smsManager.sendTextMessage(phoneNum, null, s, null, null);
                            Log.e("test", "sendSMS: -------------phoneNum is --" + phoneNum);
                        }
                        // Same send record as the other branch, obtained through DBUtil's shared
                        // DAO.
                        DBUtil.getSendRecordDao().insert(new SendRecord(null, phoneNum, DateUtil.getDate(), s));
                        break;

                }
            }


        }

    }

    /**
     * Waits 500 ms so the just-finished call is logged, queries the call log newest first, keeps
     * the number from the first row only and just counts the rest. Returns null if there are no
     * rows.
     */
    private String doGetPhoneNum(Context context) {
        String[] num=new String[1];
        SystemClock.sleep(500);
        //跟踪记录最后插入的电话记录的拨给的号码，只一条记录
        ContentResolver resolver = context.getContentResolver();
        Uri uri = CallLog.Calls.CONTENT_URI; //系统方式
        //检查通话记录权限，结果未使用
        int checkSelfPermission = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG);
        final Cursor c = resolver.query(uri, new String[] { CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE, CallLog.Calls.DURATION }, null, null,
                "date desc"); // 查询通话记录的URI
        int i=0;
        while (c.moveToNext()) {
            if(i==0) {
                long durationTime = c
                        .getLong(c.getColumnIndex(CallLog.Calls.DURATION));
                num[0] = c.getString(0);
                Log.e("test", "doGetPhoneNum: -----------------number= "+num[0]);
            }
            i++;
        }
        c.close();
        return num[0];

    }

    /**
     * Returns true in every-time mode, or once the whole days since the last send reach the mode's
     * threshold of 1, 3, 7, 15 or 30. Any other mode string returns false, so nothing is sent.
     * Example: with days=2, the one-day mode sends and the three-day mode does not.
     */
    private boolean isDoSend(String repeatMode,int days) {
        Log.d("test", "isDoSend: -----------重复模式= " + repeatMode+" days = "+days);
        if(repeatMode.equals("每次发送")){
            return true;
        }else if(repeatMode.equals("一天内发送一次")&&days>=1) {
            return true;
        }else if(repeatMode.equals("三天内发送一次")&&days>=3){
            return true;
        }else if(repeatMode.equals("七天内发送一次")&&days>=7){
            return true;
        }else if(repeatMode.equals("十五天内发送一次")&&days>=15){
            return true;
        }else if(repeatMode.equals("三十天内发送一次")&&days>=30){
            return true;
        }else{
            return false;
        }
    }

    private int getGoneDays(String time, String date) {

        int day = Integer.parseInt(time.substring(8, 10));
        int month = Integer.parseInt(time.substring(5, 7));
        int year = Integer.parseInt(time.substring(0, 4));
        int day1 = Integer.parseInt(time.substring(8, 10));
        int month1 = Integer.parseInt(time.substring(5, 7));
        int year1 = Integer.parseInt(time.substring(0, 4));
        return 0;
    }

    /**
     * Null until the first onReceive assigns it; GetThread reads it only after that.
     */
    private Handler mHandler;

    /**
     * Sends one message through the HTTP SMS gateway using the stored account, then reports the
     * raw response through mHandler.
     */
    class GetThread extends Thread {
        String username;
        String password;
        String mobileNum;
        String content;
        private OutputStream os;
        private InputStream is;

        public GetThread(String username,String password,String mobileNum,String content) {
            this.username = username;
            this.password = password;
            this.mobileNum = mobileNum;
            this.content = content;
        }

        public void run() {

            HttpConnectToServer httpConnectToServer = new HttpConnectToServer();


            String newtime = httpUtil.getnewtime(1);
            // The signature is the MD5 of HttpUtil.Sign joined with the fresh timestamp, so it
            // differs for each request.
            String sign = HttpUtil.stringToMD5(HttpUtil.Sign + newtime);
            // Every user-supplied value is URI-encoded; the same parameter string is appended to
            // the URL and also written as the POST body.
            String content = "timestamp=" + newtime + "&sign=" + sign + "&username=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&mobile=" + Uri.encode(mobileNum) + "&content=" + Uri.encode(this.content);
            Log.d("test", "run: -----------请求参数：mobile="+mobileNum);
            String urlpost = "https://sms.example/multiopen/api/ldb/SendSms.aspx?";
            String msg = "";
            String url = urlpost + content;
            try {
                URL mUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(5000);
                connection.setRequestProperty("User-Agent",
                        "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
                connection.setDoOutput(true);
                os = connection.getOutputStream();
                os.write(content.getBytes());

                // The body is read only on HTTP 200; any other status leaves msg empty, which is
                // reported as what 1.
                int repCode = connection.getResponseCode();

                if (repCode == HttpURLConnection.HTTP_OK) {
                    is = connection.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            is));
                    String line;
                    while ((line = br.readLine()) != null) {
                        msg += line;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            // msg starts as "" and is only appended to, so the null check never fails; emptiness
            // alone decides between 0 and 1.
            if (msg != null && !msg.equals("")) {
                Message message = new Message();
                message.what = 0;
                message.obj = msg;
                mHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 1;
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * The account comes from the SmsCount row with key 1. true is returned as soon as the thread
     * starts, so it does not mean the gateway delivered anything.
     */
    private boolean doSend106Msg(String phoneNum, String s,Context context) {
        SmsCount smsCount = DBUtil.getSmsCountDao().load(1L);
        if(smsCount!=null){
            String username = smsCount.getUsername();
            String password = smsCount.getPassword();
            GetThread getThread = new GetThread(username, password, phoneNum, s);
            getThread.start();
            return true;
        }else {
            //去电时这里在子线程，提示放到主线程
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "信息发送失败，请正确配置短信帐号和密码！", Toast.LENGTH_SHORT).show());
            return false;
        }
    }

    /**
     * Reads the call log newest first and decides only from the first row's duration: above zero
     * counts as connected. phoneNum is not compared with the row, and an empty log gives false.
     */
    private boolean getCallLogState(Context context, String phoneNum) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = CallLog.Calls.CONTENT_URI; //系统方式
        //检查通话记录权限，结果未使用
        int checkSelfPermission = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG);
        final Cursor c = resolver.query(uri, new String[] { CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE, CallLog.Calls.DURATION }, null, null,
                "date desc");
        int i=0;
        boolean isSuccess=false;
        while (c.moveToNext()) {
            if(i==0){

                long durationTime = c
                        .getLong(c.getColumnIndex(CallLog.Calls.DURATION));
                if(durationTime>0){
                    Log.e("讯简来电宝","到这里了 这是if里 durationTime = "+durationTime);
                    isSuccess=true;
                }else {
                    Log.e("讯简来电宝","到这里了 这是else里");
                    isSuccess=false;
                }
            }

            i++;
        }
        c.close();
        return isSuccess;
    }

    /**
     * Reads the repeat-mode row with id 1 and creates the table first if needed; with no row the
     * default is "每次发送", so sending is not limited.
     */
    public String getRepeatMode() {

        DaoSession daoSession = DBUtil.initDb(GreenDaoContext.getInstance());

        String type;
        Database database = daoSession.getDatabase();
        RepeatModeDao repeatModeDao = daoSession.getRepeatModeDao();
        RepeatModeDao.createTable(database, true);
        RepeatMode repeatMode = repeatModeDao.queryBuilder().where(RepeatModeDao.Properties.Id.eq(1)).build().unique();
        if(repeatMode==null) {
            type = "每次发送";
        }else {
            type = repeatMode.getType();
        }
        return  type;
    }
}
