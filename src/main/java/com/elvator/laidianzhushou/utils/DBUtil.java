package com.elvator.laidianzhushou.utils;

import android.content.Context;

import com.elvator.laidianzhushou.model.dao.BlackListDao;
import com.elvator.laidianzhushou.model.dao.CurrentTemplateDaoDao;
import com.elvator.laidianzhushou.model.dao.DaoMaster;
import com.elvator.laidianzhushou.model.dao.DaoSession;
import com.elvator.laidianzhushou.model.dao.Msg106Switch;
import com.elvator.laidianzhushou.model.dao.Msg106SwitchDao;
import com.elvator.laidianzhushou.model.dao.PayType;
import com.elvator.laidianzhushou.model.dao.PayTypeDao;
import com.elvator.laidianzhushou.model.dao.RefuseComeMsgDao;
import com.elvator.laidianzhushou.model.dao.RefuseComeTimeDao;
import com.elvator.laidianzhushou.model.dao.SendRecordDao;
import com.elvator.laidianzhushou.model.dao.SmsCountDao;

import org.greenrobot.greendao.database.Database;

import java.io.File;

/**
 * Sessions on "gjqdx.db", whose location (and any migration from external storage) the caller's
 * context gives; GreenDaoContext handles it there. One open helper, and so one connection, serves
 * every call on the same file. A new DaoSession is built per call, so entity caches are not shared
 * between callers.
 */
public class DBUtil {
    private static DaoMaster.DevOpenHelper helper;
    private static File helperFile;

    public static synchronized DaoSession initDb(Context context) {
        // DevOpenHelper is greenDAO's development helper; the database name here must match
        // everywhere the same data is expected. It lives as long as the app: it holds the
        // application context, not the caller's screen.
        File file = context.getDatabasePath("gjqdx.db");
        if (helper == null || !file.equals(helperFile)) {
            helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "gjqdx.db", null);
            helperFile = file;
        }
        Database db = helper.getWritableDb();

        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public static CurrentTemplateDaoDao getCurrentTemplateDao(){
        DaoSession daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        return daoSession.getCurrentTemplateDaoDao();
    }

    /**
     * createTable with ifNotExists=true makes sure the table is present before the DAO is handed
     * out, even on a database created before this entity existed. The other getters repeat this
     * pattern.
     */
    public static BlackListDao getBlackListDao(){
        DaoSession daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        Database daoSessionDatabase = daoSession.getDatabase();
        BlackListDao blacklistDao = daoSession.getBlackListDao();
        BlackListDao.createTable(daoSessionDatabase, true);
        return blacklistDao;
    }
    public static RefuseComeTimeDao getRefuseComeTimeDao(){
        DaoSession daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        Database daoSessionDatabase = daoSession.getDatabase();
        RefuseComeTimeDao refuseComeTimeDao = daoSession.getRefuseComeTimeDao();
        RefuseComeTimeDao.createTable(daoSessionDatabase, true);
        return refuseComeTimeDao;
    }

    public static RefuseComeMsgDao getRefuseComeMsgDao(){
        DaoSession daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        Database daoSessionDatabase = daoSession.getDatabase();
        RefuseComeMsgDao refuseComeMsgDao = daoSession.getRefuseComeMsgDao();
        RefuseComeMsgDao.createTable(daoSessionDatabase, true);
        return refuseComeMsgDao;
    }

    public static PayTypeDao getPayTypeDao(){
        DaoSession daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        Database daoSessionDatabase = daoSession.getDatabase();
        PayTypeDao refuseComeTimeDao = daoSession.getPayTypeDao();
        PayTypeDao.createTable(daoSessionDatabase, true);
        return refuseComeTimeDao;
    }

    /**
     * Reads the row with key 1, the single stored pay type. Returns "free" when no row exists yet.
     */
    public static String  getPermissionType(){
        // The lowercase "l" makes this a long literal, as load expects a Long key.
        PayType byType = getPayTypeDao().load(1l);
        if (byType != null) {
            return byType.getType();
        }
        return "free";
    }

    /**
     * Same single-row pattern as getPermissionType, using key 1 in the Msg106Switch table. Returns
     * "off" when no row is stored.
     */
    public static String  get106SwitchState(){
        DaoSession daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        Database daoSessionDatabase = daoSession.getDatabase();
        Msg106SwitchDao msg106SwitchDao = daoSession.getMsg106SwitchDao();
        Msg106SwitchDao.createTable(daoSessionDatabase, true);
        Msg106Switch byType = msg106SwitchDao.load(1l);
        if (byType != null) {
            return byType.getState();
        }
        return "off";
    }

    public static SmsCountDao getSmsCountDao(){
        DaoSession daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        Database daoSessionDatabase = daoSession.getDatabase();
        SmsCountDao mSmsCountDao = daoSession.getSmsCountDao();
        SmsCountDao.createTable(daoSessionDatabase, true);
        return mSmsCountDao;
    }
    public static SendRecordDao getSendRecordDao(){
        DaoSession daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        Database daoSessionDatabase = daoSession.getDatabase();
        SendRecordDao mSendRecordDao = daoSession.getSendRecordDao();
        SendRecordDao.createTable(daoSessionDatabase, true);
        return mSendRecordDao;
    }
}
