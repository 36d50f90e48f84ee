/*
 * Shows every stored SendRecord in a list through ListviewAdaper, with a "no records" label when
 * the table is empty. initData opens a DAO session, loads all rows into datas and builds the
 * adapter over them. The delete icon asks for confirmation, clears the whole table, then finishes
 * and restarts this screen without transition animations so that initData runs again on the
 * emptied table. isInMonth and isInDay compare a record's date string with today's date from
 * DateUtil.
 */
package com.elvator.laidianzhushou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.adapter.ListviewAdaper;
import com.elvator.laidianzhushou.base.BaseActivity;
import com.elvator.laidianzhushou.model.dao.DaoSession;
import com.elvator.laidianzhushou.model.dao.SendRecord;
import com.elvator.laidianzhushou.utils.DBUtil;
import com.elvator.laidianzhushou.utils.DateUtil;
import com.elvator.laidianzhushou.utils.DoBack;
import com.elvator.laidianzhushou.utils.GreenDaoContext;

import java.util.ArrayList;
import java.util.List;

public class SendRecordActivity extends BaseActivity implements View.OnClickListener {


    private ListView sendRecordLv;
    private List<SendRecord> datas;
    private TextView noRecordTv;
    private  ImageView srBackIcon;
    private ImageView deleteRecord;
    private DaoSession daoSession;

    @Override
    protected int getContentId() {
        return R.layout.activity_send_record;
    }

    @Override
    protected void initView() {
        sendRecordLv = findViewById(R.id.send_record_lv);
        srBackIcon = findViewById(R.id.sendrecord_back_icon);
        deleteRecord = findViewById(R.id.delete_record_iv);
        noRecordTv = findViewById(R.id.no_record);
    }


    /**
     * INVISIBLE hides the label but keeps its layout space. A new adapter is built over datas on
     * every call.
     */
    private void initSendRecordLv(ListView lv) {
        if (datas==null||datas.size()==0){
            noRecordTv.setVisibility(View.VISIBLE);
        }else {
            noRecordTv.setVisibility(View.INVISIBLE);
        }
        ListviewAdaper listviewAdaper = new ListviewAdaper(datas,SendRecordActivity.this);
        lv.setAdapter(listviewAdaper);
    }

    @Override
    protected void initData() {

        if (datas==null){
            datas = new ArrayList<>();
        }

        GreenDaoContext greenDaoContext = new GreenDaoContext();
        daoSession = DBUtil.initDb(greenDaoContext);
        daoSession.getSendRecordDao().loadAll();
        DBUtil.getPermissionType();
        datas = daoSession.getSendRecordDao().loadAll();
        initSendRecordLv(sendRecordLv);
    }

    /**
     * Reads fixed positions 0-4, 5-7 and 8-10, so both strings must begin in a yyyy-MM-dd layout.
     * The method returns true for the current month, or for the previous month when the day is
     * later: record month 4 day 20 against today month 5 day 15 gives true, and day 10 gives
     * false. The year must match.
     */
    private boolean isInMonth(String date){
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(5, 7));
        int day = Integer.parseInt(date.substring(8, 10));
        String time = DateUtil.getDate();
        int year1 = Integer.parseInt(time.substring(0, 4));
        int month1 = Integer.parseInt(time.substring(5, 7));
        int day1 = Integer.parseInt(time.substring(8, 10));
        return year == year1 && ((month == month1) || (month + 1 == month1 && day > day1));
    }

    /**
     * Uses the same parsing as isInMonth and returns true only when year, month and day all equal
     * today's.
     */
    private boolean isInDay(String date){
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(5, 7));
        int day = Integer.parseInt(date.substring(8, 10));

        String time = DateUtil.getDate();
        int year1 = Integer.parseInt(time.substring(0, 4));
        int month1 = Integer.parseInt(time.substring(5, 7));
        int day1 = Integer.parseInt(time.substring(8, 10));
        return year == year1 && month == month1 && day == day1;
    }

    @Override
    protected void bindListener() {
        srBackIcon.setOnClickListener(this);
        deleteRecord.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sendrecord_back_icon:
                DoBack.doBack();
                break;
            case R.id.delete_record_iv:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("删除所有记录？")
                        .setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Deletion runs before the restart, so the new instance's initData
                                // loads the emptied table.
                                doDelete();
                                // restart the activity without animation to show the empty list
                                Intent intent =getIntent();
                                overridePendingTransition(0,0);
                                finish();
                                overridePendingTransition(0,0);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * Removes every SendRecord row; once the dialog is confirmed, nothing can be undone.
     */
    private void doDelete() {
        daoSession.getSendRecordDao().deleteAll();
    }
}
