/*
 * Editor for the single message used on rejected calls. initView loads the row with type "refuse"
 * into the text field, showing "未设置" when there is none. The don't-send button only fills in
 * "不发送". Save rejects empty text and otherwise inserts or updates that one row, then finishes with
 * result code 1. MainActivity reads the same row for its label.
 */
package com.elvator.laidianzhushou.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.base.BaseActivity;
import com.elvator.laidianzhushou.model.dao.DaoSession;
import com.elvator.laidianzhushou.model.dao.RefuseComeMsg;
import com.elvator.laidianzhushou.model.dao.RefuseComeMsgDao;
import com.elvator.laidianzhushou.utils.DBUtil;
import com.elvator.laidianzhushou.utils.DoBack;
import com.elvator.laidianzhushou.utils.GreenDaoContext;

public class RefuseComeMsgActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIcon;
    private EditText refuseMsgEt;
    private TextView saveMsg;
    private String contentIn;
    private Button dontSendBtn;
    /**
     * Obtained in initView and reused by doSave, so initView must run before any click handling.
     */
    private RefuseComeMsgDao refuseComeMsgDao;

    @Override
    protected int getContentId() {
        return R.layout.activity_refuse_come_msg;
    }

    @Override
    protected void initView() {
        backIcon = findViewById(R.id.add_refusemsg_back_icon);
        refuseMsgEt = findViewById(R.id.add_refusemsg_content_et);
        saveMsg = findViewById(R.id.add_refusemsg_template);
        dontSendBtn = findViewById(R.id.dont_send_btn);
        DaoSession daoSession = DBUtil.initDb(new GreenDaoContext());
        refuseComeMsgDao = daoSession.getRefuseComeMsgDao();
        // unique() yields null when no "refuse" row exists and throws if several match.
        RefuseComeMsg re = refuseComeMsgDao.queryBuilder().where(RefuseComeMsgDao.Properties.Type.eq("refuse")).build().unique();
        if (re == null) {
            contentIn = "未设置";
        } else {
            contentIn = re.getContent();
        }
        // The placeholder becomes editable text, so saving without changes stores "未设置" as the
        // message.
        refuseMsgEt.setText(contentIn);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListener() {
        backIcon.setOnClickListener(this);
        saveMsg.setOnClickListener(this);
        dontSendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_refusemsg_back_icon:
                DoBack.doBack();
                break;
            case R.id.add_refusemsg_template:
                doSave();
                break;
            case R.id.dont_send_btn:
                // Only changes the field; the choice is stored only when save is pressed.
                refuseMsgEt.setText("不发送");
                break;
        }
    }

    /**
     * Upsert keyed on type "refuse": update the existing row or insert a new one with a null id,
     * so at most one such row is created here. Empty text shows a toast and keeps the screen open.
     */
    private void doSave() {
        String content = refuseMsgEt.getText().toString();
        if (content.equals("") || content == null) {
            Toast.makeText(this, "短信不能保存为空！", Toast.LENGTH_SHORT).show();
        } else {
            RefuseComeMsg unique = refuseComeMsgDao.queryBuilder().where(RefuseComeMsgDao.Properties.Type.eq("refuse")).build().unique();
            if (unique == null) {
                refuseComeMsgDao.insert(new RefuseComeMsg(null, "refuse", content));
            } else {
                unique.setContent(content);
                refuseComeMsgDao.update(unique);
            }
            // Result code 1 is the value MsgTempActivity treats as a reload; here it marks that a
            // save happened before finishing.
            setResult(1);
            finish();
        }
    }

}
