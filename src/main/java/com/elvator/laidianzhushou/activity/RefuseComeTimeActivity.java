/*
 * Lets the user choose a start and an end time, kept as two RefuseComeTime rows told apart only by
 * their type column, "start" or "end". initData reads both rows, falls back to "00:00" for a
 * missing one and shows the values in the two labels, so initView must already have bound those
 * views. Tapping a label opens a 24-hour picker whose callback formats the choice, updates the
 * label and inserts or updates the matching row through doSaveTimeSet. The back icon and the back
 * key both set result code 1 before the screen closes.
 */
package com.elvator.laidianzhushou.activity;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.base.BaseActivity;
import com.elvator.laidianzhushou.model.dao.RefuseComeTime;
import com.elvator.laidianzhushou.model.dao.RefuseComeTimeDao;
import com.elvator.laidianzhushou.utils.DBUtil;
import com.elvator.laidianzhushou.utils.DoBack;

public class RefuseComeTimeActivity extends BaseActivity implements View.OnClickListener {

    private TextView startTimeTv;
    private TextView endTimeTv;
    private RefuseComeTimeDao refuseComeTimeDao;
    /**
     * Time strings shown on entry; each is "00:00" when the table holds no row of that type.
     */
    private String start,end;
    private SharedPreferences sharedPreferences;
    private ImageView backIcon;

    @Override
    protected int getContentId() {
        return R.layout.activity_refuse_come_time;
    }

    @Override
    protected void initView() {
        startTimeTv = findViewById(R.id.start_time_tv);
        endTimeTv = findViewById(R.id.end_time_tv);
        backIcon = findViewById(R.id.setting_refusetime_back_icon);
    }

    @Override
    protected void initData() {
        refuseComeTimeDao = DBUtil.getRefuseComeTimeDao();
        // unique() yields null when no row has the type, which the branches below turn into the
        // default. The strings "start" and "end" must match the types that showTimePicker saves
        // under.
        RefuseComeTime startTime = refuseComeTimeDao.queryBuilder().where(RefuseComeTimeDao.Properties.Type.eq("start")).build().unique();
        RefuseComeTime endTime = refuseComeTimeDao.queryBuilder().where(RefuseComeTimeDao.Properties.Type.eq("end")).build().unique();
        if (startTime!=null){
            start = startTime.getTime();
        }else {
            start = "00:00";
        }
        if (endTime!=null){
            end = endTime.getTime();
        }else {
            end = "00:00";
        }
        startTimeTv.setText(start);
        endTimeTv.setText(end);
    }

    @Override
    protected void bindListener() {
        startTimeTv.setOnClickListener(this);
        endTimeTv.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.start_time_tv:
                showTimePicker(startTimeTv,"start");
                break;
            case R.id.end_time_tv:
                showTimePicker(endTimeTv,"end");
                break;
            case R.id.setting_refusetime_back_icon:
                setResult(1);
                DoBack.doBack();
        }
    }

    /**
     * The picker always opens at 00:00 rather than at the saved value, and uses a 24-hour clock
     * (last argument true); type picks both the dialog title and the row that gets written.
     */
    private void showTimePicker(final TextView tv, final String type){
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String hour = "";
                String min = "";
                // Zero-pads each part to two digits: hour 7 and minute 5 become "07" and "05", so
                // the label reads "07 : 05" while "07:05", without spaces, is stored.
                if (hourOfDay<10)        {
                    hour= "0" + hourOfDay;
                }else {
                    hour =hourOfDay+"";
                }
                if (minute<10)   {
                    min = "0" + minute;
                }else {
                    min = minute+"";
                }
                tv.setText(hour + " : " + min);
                doSaveTimeSet(hour+":"+min,type);
            }
        }, 0, 0, true);
        if (type.equals("start")){
            timePickerDialog.setTitle("选择开始时间");
        }else {
            timePickerDialog.setTitle("选择结束时间");
        }
        timePickerDialog.show();
    }

    /**
     * Insert-or-update by type: a new row gets a null id for the DAO to assign, otherwise the
     * existing row's time is overwritten.
     */
    private void doSaveTimeSet(String time,String type) {
        RefuseComeTime refuseComeTime = refuseComeTimeDao.queryBuilder().where(RefuseComeTimeDao.Properties.Type.eq(type)).build().unique();
        if (refuseComeTime==null){
            refuseComeTimeDao.insert(new RefuseComeTime(null,type,time));
        }else {
            refuseComeTime.setTime(time);
            refuseComeTimeDao.update(refuseComeTime);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gives the caller the same result code as the back icon; returning false
        // leaves every key, this one included, to default handling as well.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            setResult(1);
            finish();
        }
        return false;
    }
}
