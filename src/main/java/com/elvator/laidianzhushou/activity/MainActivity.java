/*
 * Home screen that shows what is stored in the greenDAO database: the message saved for incoming,
 * outgoing, missed and rejected calls, plus the VIP expiry. Its tiles open the editor screens.
 * Storage permission gates almost everything. isGetPermissions is checked before each guarded tile
 * opens its screen and before initTv reads the database, and when it fails checkPermissions shows
 * a dialog that can request the permissions. initTv runs from onResume, so values changed in a
 * child screen show up when the user comes back. repeatStr is shared state: initData and initTv
 * load it from the repeat-mode row, and onClick passes it to RepeatActivity.
 */
package com.elvator.laidianzhushou.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.beans.Ads;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.base.BaseActivity;
import com.elvator.laidianzhushou.dialog.CenterDialog;
import com.elvator.laidianzhushou.dialog.MiuiDialog;
import com.elvator.laidianzhushou.model.dao.CurrentTemplateDao;
import com.elvator.laidianzhushou.model.dao.CurrentTemplateDaoDao;
import com.elvator.laidianzhushou.model.dao.DaoSession;
import com.elvator.laidianzhushou.model.dao.RefuseComeMsg;
import com.elvator.laidianzhushou.model.dao.RefuseComeMsgDao;
import com.elvator.laidianzhushou.model.dao.RefuseComeTime;
import com.elvator.laidianzhushou.model.dao.RefuseComeTimeDao;
import com.elvator.laidianzhushou.model.dao.RepeatMode;
import com.elvator.laidianzhushou.model.dao.RepeatModeDao;
import com.elvator.laidianzhushou.utils.DBUtil;
import com.elvator.laidianzhushou.utils.GlideImageLoader;
import com.elvator.laidianzhushou.utils.GreenDaoContext;
import com.elvator.laidianzhushou.utils.MiuiUtils;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Clickable tiles; bindListener routes every one of them, plus img_setting, to onClick.
     */
    private LinearLayout ll_vip, ll_moban, ll_jujie_time, ll_zhouqi, ll_laidian, ll_qudian, ll_weijie, ll_judian, ll_jilu, ll_heimingdan;
    private ImageView img_setting;
    private Banner banner;
    /**
     * The four message labels show the stored template text or "未设置"; tx_vip_time shows the VIP
     * time or "未开通".
     */
    private TextView tx_laidian,tx_qudian,tx_judian,tx_weijie,tx_vip_time;
    /**
     * Filled by initTv from the RefuseComeTime rows of type "start" and "end", or "00 : 00" when a
     * row is missing.
     */
    private String start, end;
    private String refuse;
    /**
     * Type of RepeatMode row id 1, or "每次发送" when that row is absent; sent to RepeatActivity as
     * the "selected" extra.
     */
    private String repeatStr;
    /**
     * Image URLs for the banner; loadData appends the first ad's image to it.
     */
    private ArrayList<String> headPicture = new ArrayList<>();
    /**
     * Requested by the dialog's confirm button: both storage permissions plus SEND_SMS.
     * isGetPermissions checks only the two storage ones, so the gate opens without SMS permission.
     */
    private String[] Permissions;
    /**
     * Request code handed to PermissionUtils, value 1.
     */
    private int RESULT_ACTION_USAGE_ACCESS_SETTINGS = 1;

    @Override
    protected int getContentId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        banner = findViewById(R.id.banner);

        img_setting = findViewById(R.id.img_setting);
        ll_vip = findViewById(R.id.ll_vip);
        ll_moban = findViewById(R.id.ll_moban);
        ll_jujie_time = findViewById(R.id.ll_jujie_time);
        ll_zhouqi = findViewById(R.id.ll_zhouqi);
        ll_laidian = findViewById(R.id.ll_laidian);
        ll_qudian = findViewById(R.id.ll_qudian);
        ll_weijie = findViewById(R.id.ll_weijie);
        ll_judian = findViewById(R.id.ll_judian);
        ll_jilu = findViewById(R.id.ll_jilu);
        ll_heimingdan = findViewById(R.id.ll_heimingdan);

        tx_laidian = findViewById(R.id.tx_laidian);
        tx_qudian = findViewById(R.id.tx_qudian);
        tx_weijie = findViewById(R.id.tx_weijie);
        tx_judian = findViewById(R.id.tx_judian);
        tx_vip_time = findViewById(R.id.tx_vip_time);

        Permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SEND_SMS,
        };
        // Runs at view setup so the permission dialog appears on launch whenever storage access is
        // missing.
        checkPermissions();


    }

    /**
     * Does nothing when isGetPermissions passes. Otherwise it shows a two-button CenterDialog
     * where "next" only dismisses it and "rightnow" asks PermissionUtils for the permissions in
     * Permissions.
     */
    private void checkPermissions() {
        if (isGetPermissions()) {
            return;
        } else {
            CenterDialog dialog = new CenterDialog(this, R.layout.dialog_check_permission,
                    new int[]{R.id.bt_update_dialog_next, R.id.bt_update_dialog_rightnow});
            dialog.show();
            dialog.setOnCenterClickListener(new CenterDialog.OnCenterItemClickListener() {
                @Override
                public void OnCenterItemClick(CenterDialog centerDialog, View view) {
                    switch (view.getId()) {
                        case R.id.bt_update_dialog_next: //取消
                            centerDialog.dismiss();
                            break;
                        case R.id.bt_update_dialog_rightnow: //确定
                            PermissionUtils.checkAndRequestMorePermissions(MainActivity.this,
                                    Permissions,
                                    RESULT_ACTION_USAGE_ACCESS_SETTINGS,
                                    new PermissionUtils.PermissionRequestSuccessCallBack() {
                                        // Empty on purpose for this screen: the labels pick up the
                                        // new grant on the next isGetPermissions call, such as the
                                        // one initTv makes from onResume.
                                        @Override
                                        public void onHasPermission() {

                                        }
                                    });


                            break;
                        default:
                            break;
                    }
                }
            });


        }
    }

    @Override
    protected void bindListener() {
        img_setting.setOnClickListener(this);
        ll_vip.setOnClickListener(this);
        ll_moban.setOnClickListener(this);
        ll_jujie_time.setOnClickListener(this);
        ll_zhouqi.setOnClickListener(this);
        ll_laidian.setOnClickListener(this);
        ll_qudian.setOnClickListener(this);
        ll_weijie.setOnClickListener(this);
        ll_judian.setOnClickListener(this);
        ll_jilu.setOnClickListener(this);
        ll_heimingdan.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // 第一次打开
        String sharedPreferencesName = "first";
        // Launch counter kept under key "first" in the private preferences file "first", starting
        // at 0 when absent.
        int mode = Activity.MODE_PRIVATE;
        SharedPreferences sharedPreferences = getSharedPreferences(sharedPreferencesName, mode);
        String keyFirst = "first";
        int first = sharedPreferences.getInt(keyFirst, 0);
        // Trace: stored 0 shows the MIUI dialog and writes 1; stored 1 shows it and writes 2; from
        // 2 on the block is skipped, so at most two launches see the dialog on MIUI. The counter
        // still increments on other ROMs.
        if (first < 2) {
            // MIUI 机型提示
            if(MiuiUtils.isMIUI()){
                MiuiDialog dialog = new MiuiDialog(this);
                dialog.show();
            }
            int result = first + 1;
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt(keyFirst, result);
            // commit writes synchronously, so the new count is on disk before the rest of setup
            // continues.
            edit.commit();
        }
        // 获取循环模式
        DaoSession daoSession = DBUtil.initDb(this);
        Database database = daoSession.getDatabase();
        RepeatModeDao repeatModeDao = daoSession.getRepeatModeDao();
        // ifNotExists is true, so this creates the table on a fresh install and is a no-op later,
        // letting the next query run without a missing-table error.
        RepeatModeDao.createTable(database, true);
        // greenDAO unique() gives null when no row matches, which selects the default below; it
        // throws if more than one row matches.
        RepeatMode repeatMode = repeatModeDao.queryBuilder().where(RepeatModeDao.Properties.Id.eq(1)).build().unique();
        if (repeatMode == null) {
            // 默认全部发送
            repeatStr = "每次发送";
        } else {
            repeatStr = repeatMode.getType();
        }

        loadData();
    }

    /**
     * Shows at most the first stored ad image in the banner. The banner is made visible when
     * headPicture has entries, configured with a Glide loader and a 2000 ms slide delay, and
     * started. It is hidden again when there are no ads or when any step throws.
     */
    private void loadData() {
        if (headPicture == null) {
            headPicture = new ArrayList<>();
        }

        try {


            List<Ads> adsList = DataSaveUtils.getInstance().getAllAds();
            // Only index 0 is used, so each call adds one image at most. headPicture is a field,
            // so a second call would append to the existing list.
            if (adsList != null && !adsList.isEmpty()) {
                String s = adsList.get(0).getImg();
                headPicture.add(s);
            }
            if (headPicture != null && headPicture.size() > 0) {
                banner.setVisibility(View.VISIBLE);
            }

            //设置图片加载器
            banner.setImageLoader(new GlideImageLoader());
            //设置图片集合
            banner.setImages(headPicture);
            //设置轮播间隔时间
            banner.setDelayTime(2000);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
            // Checked after start() so an empty ad list still leaves the banner configured but
            // hidden.
            if (adsList == null || adsList.isEmpty()) {
                if (banner != null) {
                    banner.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            if (banner != null) {
                banner.setVisibility(View.GONE);
            }

        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置显示
        initTv();
    }

    /**
     * Settings and VIP open without checks. Every other tile first requires storage permission
     * and, when it is missing, re-shows the permission dialog and stops. Editor screens are
     * started for a result with request code 1, and their changes surface through initTv in
     * onResume.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_setting:
                startActivity(new Intent(this,SettingActivity.class));
                break;
            case R.id.ll_vip:
                startActivity(new Intent(this, VipActivity.class));
                break;
            case R.id.ll_moban:
                if (!isGetPermissions()) {
                    checkPermissions();
                    return;
                }
                startActivity(new Intent(this, MsgTempActivity.class));
                break;
            case R.id.ll_zhouqi://循环模式
                if (!isGetPermissions()) {
                    checkPermissions();
                    return;
                }
                Intent intentRepeat = new Intent(this, RepeatActivity.class);
                // Passes the current mode so the repeat screen can mark it as selected.
                intentRepeat.putExtra("selected", repeatStr);
                startActivityForResult(intentRepeat, 1);
                break;
            case R.id.ll_laidian:
                if (!isGetPermissions()) {
                    checkPermissions();
                    return;
                }
                startActivityForResult(new Intent(MainActivity.this, SettingComeMsgActivity.class), 1);
                break;
            case R.id.ll_qudian:
                if (!isGetPermissions()) {
                    checkPermissions();
                    return;
                }
                startActivityForResult(new Intent(this, SettingOutMsgActivity.class), 1);
                break;
            case R.id.ll_weijie:
                if (!isGetPermissions()) {
                    checkPermissions();
                    return;
                }
                startActivityForResult(new Intent(MainActivity.this, SettingMissMsgActivity.class), 1);
                break;
            case R.id.ll_judian:
                if (!isGetPermissions()) {
                    checkPermissions();
                    return;
                }
                startActivityForResult(new Intent(MainActivity.this, RefuseComeMsgActivity.class), 1);
                break;
            case R.id.ll_jilu:
                if (!isGetPermissions()) {
                    checkPermissions();
                    return;
                }
                startActivity(new Intent(this, SendRecordActivity.class));
                break;
            case R.id.ll_heimingdan:
                if (!isGetPermissions()) {
                    checkPermissions();
                    return;
                }
                startActivity(new Intent(this, BlackListActivity.class));
                break;
            case R.id.ll_jujie_time:
                if (!isGetPermissions()) {
                    checkPermissions();
                    return;
                }
                startActivityForResult(new Intent(this, RefuseComeTimeActivity.class), 1);
                break;

        }
    }

    /**
     * Chooses the list by SDK level: API 28 (P) or lower uses getPermissions28, newer uses
     * getPermissions. Both currently contain write and read external storage. It returns false at
     * the first permission not granted, logging its name, and true only when every entry is
     * granted.
     */
    private boolean isGetPermissions() {
        String [] permissions;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissions = getPermissions28();
        } else {
            permissions = getPermissions();
        }
        for (String p : permissions) {
            if (!PermissionUtils.checkPermission(this, p)) {
                Log.i("11111111555", "isGetPermissions: "+p);
                return false;
            }
        }

        return true;
    }
    /**
     * Permission list used on API 28 and below.
     */
    public String[] getPermissions28() {
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE, //存储权限
                Manifest.permission.READ_EXTERNAL_STORAGE, //读取权限

        };
        return PERMISSIONS_STORAGE;
    }

    /**
     * Permission list used above API 28.
     */
    public String[] getPermissions() {
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE, //存储权限
                Manifest.permission.READ_EXTERNAL_STORAGE, //读取权限
        };
        return PERMISSIONS_STORAGE;
    }

    /**
     * Without permission, only the four message labels are reset to "未设置" and the method returns,
     * leaving tx_vip_time as it was. With permission, it loads the refuse times, the repeat mode
     * and the message for each call type, writing "未设置" for any missing row.
     */
    private void initTv() {
        // 没有权限显示未设置
        if (!isGetPermissions()) {
            tx_laidian.setText("未设置");
            tx_qudian.setText("未设置");
            tx_weijie.setText("未设置");
            tx_judian.setText("未设置");
            return;
        }
        //设置 拒绝时间字符串
        DaoSession daoSession = DBUtil.initDb(new GreenDaoContext());
        Database database = daoSession.getDatabase();


        RefuseComeTimeDao refuseComeTimeDao = daoSession.getRefuseComeTimeDao();
        // Ensures the refuse-time table exists before its two queries, as initData does for the
        // repeat-mode table.
        RefuseComeTimeDao.createTable(database, true);
        RefuseComeTime refuseComeTimeStart = refuseComeTimeDao.queryBuilder().where(RefuseComeTimeDao.Properties.Type.eq("start")).unique();
        RefuseComeTime refuseComeTimeEnd = refuseComeTimeDao.queryBuilder().where(RefuseComeTimeDao.Properties.Type.eq("end")).unique();
        if (refuseComeTimeStart == null) {
            start = "00 : 00";
        } else {
            start = refuseComeTimeStart.getTime();
        }
        if (refuseComeTimeEnd == null) {
            end = "00 : 00";
        } else {
            end = refuseComeTimeEnd.getTime();
        }

        // 设置循环模式
        RepeatModeDao repeatModeDao = daoSession.getRepeatModeDao();
        // Reloads the mode on every resume so a choice made in RepeatActivity is both shown and
        // passed on the next tap of the repeat tile.
        RepeatModeDao.createTable(database, true);
        RepeatMode repeatMode = repeatModeDao.queryBuilder().where(RepeatModeDao.Properties.Id.eq(1)).build().unique();
        if (repeatMode == null) {
            // 默认全部发送
            repeatStr = "每次发送";
        } else {
            repeatStr = repeatMode.getType();
        }


        //设置 默认短信 字符串
        // 获取 来电 去电 未接
        CurrentTemplateDaoDao currentTemplateDaoDao = daoSession.getCurrentTemplateDaoDao();
        // One row per call type is expected: "come", "out" and "miss". A missing row leaves the
        // label at "未设置", and a duplicate makes unique() throw.
        CurrentTemplateDao comeTemplate = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("come")).build().unique();
        CurrentTemplateDao outTemplate = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("out")).build().unique();
        CurrentTemplateDao missTemplate = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("miss")).build().unique();

        RefuseComeMsgDao refuseComeMsgDao = daoSession.getRefuseComeMsgDao();
        // The rejected-call message lives in its own table under type "refuse", written by
        // RefuseComeMsgActivity.
        RefuseComeMsg refuseMsg = refuseComeMsgDao.queryBuilder().where(RefuseComeMsgDao.Properties.Type.eq("refuse")).build().unique();
        if (comeTemplate == null) {
            tx_laidian.setText("未设置");
        } else {
            tx_laidian.setText(comeTemplate.getContent());
        }
        if (outTemplate == null) {
            tx_qudian.setText("未设置");
        } else {
            tx_qudian.setText(outTemplate.getContent());
        }
        if (missTemplate == null) {
            tx_weijie.setText("未设置");
        } else {
            tx_weijie.setText(missTemplate.getContent());
        }
        if (refuseMsg == null) {
            tx_judian.setText("未设置");
        } else {
            tx_judian.setText(refuseMsg.getContent());
        }
        // VIP state comes from DataSaveUtils, not from the database, and shows its expiry time
        // when active.
        if(DataSaveUtils.getInstance().isVip()){
            tx_vip_time.setText(DataSaveUtils.getInstance().getVip().getTime());
        } else {
            tx_vip_time.setText("未开通");
        }
    }


}
