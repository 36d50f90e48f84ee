package com.elvator.laidianzhushou.utils;

import android.content.Context;

import com.elvator.laidianzhushou.model.dao.RefuseComeTime;
import com.elvator.laidianzhushou.model.dao.RefuseComeTimeDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static String getDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }

    /**
     * Uses the deprecated Date(String) parser, which throws IllegalArgumentException on text it
     * cannot parse.
     */
    public static long getTimeMillis(String createTime){
        Date date = new Date(createTime);
        return date.getTime();
    }

    /**
     * Compares the current local time with the stored "start" and "end" rows, both "H:M" text. A
     * missing row counts as "00:00". Anything without a colon or with non-numeric parts throws
     * from parseInt. The unique() calls throw if more than one row shares a type.
     */
    public static boolean isRefuse(Context context){
        boolean isRefuse = true;
        Calendar c = Calendar.getInstance();

        int nowHour=c.get(Calendar.HOUR_OF_DAY);
        int nowMinute=c.get(Calendar.MINUTE);

        RefuseComeTimeDao refuseComeTimeDao = DBUtil.getRefuseComeTimeDao();
        RefuseComeTime startTime = refuseComeTimeDao.queryBuilder()
                .where(RefuseComeTimeDao.Properties.Type.eq("start"))
                .build()
                .unique();
        RefuseComeTime endTime = refuseComeTimeDao.queryBuilder()
                .where(RefuseComeTimeDao.Properties.Type.eq("end"))
                .build()
                .unique();
        String start="00:00";
        String end="00:00";
        if (startTime!=null){
            start = startTime.getTime();
        }
        if (endTime!=null){
            end = endTime.getTime();
        }

        String[] startParts = start.split(":");
        String[] endParts = end.split(":");
        int start_h=Integer.parseInt(startParts[0]);
        int start_m=Integer.parseInt(startParts[1]);
        int end_h=Integer.parseInt(endParts[0]);
        int end_m=Integer.parseInt(endParts[1]);
        // Minutes of the day. With start 09:30 and end 18:15, 09:31 to 18:14 is inside; exactly
        // 09:30 is not, because the comparisons are strict. A start after the end runs over
        // midnight; equal times (both 00:00 when nothing is set) give no window.
        int now=nowHour*60+nowMinute;
        int from=start_h*60+start_m;
        int to=end_h*60+end_m;
        if (from<to){
            isRefuse =now>from&&now<to;
        }else if (from>to){
            isRefuse =now>from||now<to;
        }else {
            isRefuse =false;
        }
        return isRefuse;
    }

    /**
     * start is epoch milliseconds as text. One year is counted as 365 days, 31,536,000,000 ms. For
     * a start 10 days ago this returns 355. The result goes negative after expiry.
     */
    public static int getRestDays(String start){
        long oneYearTime = 1000L * 60 * 60 * 24 * 365;
        long time1 = Long.parseLong(start);
        long time2=System.currentTimeMillis();

        long restTime = oneYearTime - (time2 - time1);
        // Integer division truncates toward zero, so from 0 down to just under minus one day the
        // result still reads 0.
        long l = restTime / (1000 * 60 * 60 * 24);
        return (int) l;
    }

    /**
     * "month" counts 30 days and "quarter" counts 90. Any other type leaves rest_timer at 0 and
     * returns 0 without parsing start.
     */
    public static int getRestDays(String start,String type){
        long rest_timer= 0;
        // 86,400,000 fits in int, so this product does not overflow before the widening.
        long dayNum = (long) (1000 * 60 * 60 * 24 );
        long time1;
        long time2;

        switch (type) {
            case "month":
                time1 = Long.parseLong(start);
                time2 = System.currentTimeMillis();
                long oneMonthTime = 1000L * 60 * 60 * 24 * 30;
                rest_timer = (oneMonthTime) - (time2 - time1);
                break;
            case "quarter":
                time1 = Long.parseLong(start);
                time2 = System.currentTimeMillis();
                long quarterTime = 1000L * 60 * 60 * 24 * 90;
                rest_timer = quarterTime - (time2 - time1);
                break;
        }

        long l = rest_timer / dayNum;
        return (int) l;
    }
}
