/*
 * Lets the user pick a repeat mode from the R.array.repeat strings in a spinner and stores the
 * choice in the database. On entry the spinner is set to the entry named by the "selected" extra.
 * Each selection is written to the single RepeatMode row with id 1, and result code 1 is set. The
 * back icon leaves through DoBack.
 */
package com.elvator.laidianzhushou.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.base.BaseActivity;
import com.elvator.laidianzhushou.model.dao.DaoSession;
import com.elvator.laidianzhushou.model.dao.RepeatMode;
import com.elvator.laidianzhushou.model.dao.RepeatModeDao;
import com.elvator.laidianzhushou.utils.DBUtil;
import com.elvator.laidianzhushou.utils.DoBack;
import com.elvator.laidianzhushou.utils.GreenDaoContext;

public class RepeatActivity extends BaseActivity implements View.OnClickListener {

    private Spinner spinner;
    private ImageView backIcon;
    private String[] stringArray;
    private RepeatModeDao repeatModeDao;
    private SharedPreferences preferences;

    @Override
    protected int getContentId() {
        return R.layout.activity_repeat;
    }

    @Override
    protected void initView() {
        spinner = findViewById(R.id.spinner);
        backIcon = findViewById(R.id.setting_repeat_back_icon);
    }

    @Override
    protected void initData() {
        stringArray = getResources().getStringArray(R.array.repeat);
        GreenDaoContext greenDaoContext = new GreenDaoContext();
        DaoSession daoSession = DBUtil.initDb(greenDaoContext);
        repeatModeDao = daoSession.getRepeatModeDao();
        // The spinner is only preselected when the array has entries, since getPosition indexes
        // into it.
        if (stringArray != null && stringArray.length > 0) {
            spinner.setSelection(getPosition());
        }

    }

    /**
     * Maps the "selected" extra to its index in the array. With entries A, B and C, "B" returns 1,
     * while an unmatched or null value returns 0. getExtras() returns null when there are no
     * extras, so callers must start this screen with a bundle.
     */
    private int getPosition() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String selected = bundle.getString("selected");
        for (int i=0;i<stringArray.length;i++){
            if (stringArray[i].equals(selected)){
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void bindListener() {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                doSave(i);
                Log.d("test", "onItemClick: -------- "+stringArray[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        backIcon.setOnClickListener(this);
    }

    /**
     * Keeps exactly one row with id 1: it is inserted on the first save and its type is
     * overwritten after that. setResult(1) tells the caller that a choice was stored.
     */
    private void doSave(int position) {
        RepeatMode repeatMode = repeatModeDao.queryBuilder().where(RepeatModeDao.Properties.Id.eq(1)).build().unique();
        if (repeatMode==null){
            repeatModeDao.insert(new RepeatMode(1L,stringArray[position]));
        }else {
            repeatMode.setType(stringArray[position]);
            repeatModeDao.update(repeatMode);
        }
        setResult(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.setting_repeat_back_icon:
                DoBack.doBack();
                break;
        }
    }
}
