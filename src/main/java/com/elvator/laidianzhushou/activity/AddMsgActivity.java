/*
 * Lets the user write one SMS template for the call kind chosen by the calling screen and stores
 * it as a MessageTemplate row through a greenDAO session. initData maps the int extra "type" to a
 * type string and a title, and addMsgToDB saves with that string. A blank text is replaced by a
 * fixed thank-you message. The activity finishes with result 0 from the back icon and 1 from save,
 * so the caller can tell whether a row may have been added.
 */
package com.elvator.laidianzhushou.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.base.BaseActivity;
import com.elvator.laidianzhushou.model.dao.DaoSession;
import com.elvator.laidianzhushou.model.dao.MessageTemplate;
import com.elvator.laidianzhushou.utils.DBUtil;
import com.elvator.laidianzhushou.utils.GreenDaoContext;
import com.elvator.laidianzhushou.utils.Utils;

public class AddMsgActivity extends BaseActivity implements View.OnClickListener {

    private ImageView addMsgBackIcon;
    private TextView mTitle, addMsgTemplate;
    private EditText addMsgEt;
    /**
     * Holds one of come, out, miss or refuse; it stays null when the extra is outside 0 to 3.
     */
    private String type;
    /**
     * Counts saves, so repeated taps on save before finish takes effect insert only one row.
     */
    private int tag = 0;

    @Override
    protected int getContentId() {
        return R.layout.activity_add_msg;
    }

    @Override
    protected void initView() {
        addMsgBackIcon = findViewById(R.id.add_msg_back_icon);
        addMsgTemplate = findViewById(R.id.add_msg_template);
        addMsgEt = findViewById(R.id.add_msg_content_et);
        if (Utils.isDebug) {
            Log.e("=======", "initView: " + type);
        }
    }

    @Override
    protected void bindListener() {
        addMsgBackIcon.setOnClickListener(this);
        addMsgTemplate.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTitle = findViewById(R.id.title);
        // A missing extra defaults to 0, the incoming-call template.
        int extra = getIntent().getIntExtra("type", 0);
        switch (extra) {
            case 0:
                type = "come";
                mTitle.setText("添加来电短信模版");
                break;
            case 1:
                type = "out";
                mTitle.setText("添加去电短信模版");
                break;
            case 2:
                type = "miss";
                mTitle.setText("添加未接来电短信模版");
                break;
            case 3:
                type = "refuse";
                mTitle.setText("添加拒接来电短信模版");
                break;
        }
    }

    private void initRadioGroup(RadioGroup group) {
        // Child 0 starts disabled and child 1 enabled, matching a come selection. The listener
        // below swaps them so the selected button is the disabled one and keeps type in step with
        // it.
        group.getChildAt(0).setEnabled(false);
        group.getChildAt(1).setEnabled(true);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.add_come:
                        group.getChildAt(0).setEnabled(false);
                        group.getChildAt(1).setEnabled(true);
                        type = "come";
                        break;
                    case R.id.add_out:
                        group.getChildAt(0).setEnabled(true);
                        group.getChildAt(1).setEnabled(false);
                        type = "out";
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_msg_back_icon:
                setResult(0);
                finish();
                break;
            case R.id.add_msg_template:
                if (tag == 0) {
                    addMsgToDB();
                    tag++;
                }
                // Result 1 is set even when the save already happened on an earlier tap.
                setResult(1);
                finish();
                break;
            default:
                break;
        }
    }

    //  向数据库中存入一条数据
    private void addMsgToDB() {
        DaoSession daoSession = DBUtil.initDb(new GreenDaoContext());
        String s = addMsgEt.getText().toString();
        // An empty field still produces a row, because the else branch stores the default message
        // instead, so each call adds exactly one template.
        if (s != null && !s.equals("")) {
            // A null id leaves key assignment to the DAO, and the generated id can be read from
            // msg after the insert.
            MessageTemplate msg = new MessageTemplate(null, type, s);
            daoSession.getMessageTemplateDao().insert(msg);
            if (Utils.isDebug) {
                Log.e("-------------", "addMsgToDB:   " + type + "  " + s + " " + msg.getId());
            }
            Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
        } else {
            MessageTemplate msg = new MessageTemplate(null, type, "感谢您的本次来电，如有问题，欢迎再电，谢谢！");
            daoSession.getMessageTemplateDao().insert(msg);
            if (Utils.isDebug) {
                Log.e("-------------", "addMsgToDB:   " + type + "  " + s + " " + msg.getId());
            }
            Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
        }
    }
}
