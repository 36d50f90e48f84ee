/*
 * Shows the help layout, whose only interactive control is the back icon; tapping it calls
 * DoBack.doBack.
 */
package com.elvator.laidianzhushou.activity;

import android.view.View;
import android.widget.ImageView;

import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.base.BaseActivity;
import com.elvator.laidianzhushou.utils.DoBack;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;

    @Override
    protected int getContentId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.back);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id, and only the back icon registers this listener.
        switch (v.getId()) {
            case R.id.back:
                DoBack.doBack();
                break;
        }
    }
}
