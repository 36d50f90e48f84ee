/*
 * Edits or deletes one stored message template. The launching intent supplies the template's id,
 * type and content; the type picks the title, and the content fills the text field. Saving finds
 * the row by id through the greenDAO MessageTemplateDao and writes back the text and editedType,
 * while deleting removes the row by key after a confirmation dialog. Both actions set result 1 so
 * the caller knows the data changed, and back sets 0. The tag counter lets only the first save or
 * delete run, ignoring further taps while the screen finishes.
 */
package com.elvator.laidianzhushou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.base.BaseActivity;
import com.elvator.laidianzhushou.model.dao.MessageTemplate;
import com.elvator.laidianzhushou.model.dao.MessageTemplateDao;
import com.elvator.laidianzhushou.utils.DBUtil;
import com.elvator.laidianzhushou.utils.DoBack;
import com.elvator.laidianzhushou.utils.GreenDaoContext;
import com.elvator.laidianzhushou.utils.Utils;

import java.util.List;

/**
 * 修改消息模板
 */
public class EditMsgTemplateActivty extends BaseActivity implements View.OnClickListener {

    /**
     * Primary key of the template being edited; Bundle.getLong gives 0 when the extra is missing.
     */
    private Long id;
    private String type;
    private String content;

    private TextView editOK;
    private EditText changeMsgEt;
    private MessageTemplateDao messageTemplateDao;
    private ImageView editMsgTemplateBackIcon;
    /**
     * Counts finished save or delete actions; both are allowed only while it is 0.
     */
    private int tag = 0;
    private RadioGroup editRg;
    /**
     * Type written on save; initView sets it to the intent's type, and only the radio listener in
     * initRg can change it.
     */
    private String editedType = "come";
    private Button deleteBtn;
    private TextView mTitle;

    @Override
    protected int getContentId() {
        return R.layout.activity_edit_msg_template_activty;
    }

    @Override
    protected void initView() {
        mTitle = findViewById(R.id.title);
        editRg = findViewById(R.id.edit_rg);
        deleteBtn = findViewById(R.id.delete_btn);
        editOK = findViewById(R.id.edit_msg_template);
        changeMsgEt = findViewById(R.id.change_msg_template_et);
        editMsgTemplateBackIcon = findViewById(R.id.edit_msg_back_icon);
        // The extras must be present and carry "type"; a null type makes the String switch below
        // throw a NullPointerException.
        Bundle extras = getIntent().getExtras();
        content = extras.getString("content");
        id = extras.getLong("id");
        type = extras.getString("type");

        // A type outside these four cases keeps the title from the layout.
        switch (type) {
            case "come":
                mTitle.setText("编辑来电短信模版");
                break;
            case "out":
                mTitle.setText("编辑去电短信模版");
                break;
            case "miss":
                mTitle.setText("编辑未接来电短信模版");
                break;
            case "refuse":
                mTitle.setText("编辑拒接来电短信模版");
                break;
        }
        editedType = type;
        messageTemplateDao = DBUtil.initDb(new GreenDaoContext()).getMessageTemplateDao();
        messageTemplateDao.loadAll();

        changeMsgEt.setText(content);
    }

    /**
     * Disables the radio button for the current type so only the other type can be chosen; the
     * listener keeps that disabled state and editedType in step.
     */
    private void initRg(RadioGroup editRg, String type) {
        editedType = type;
        if (type.equals("come")) {
            editRg.getChildAt(0).setEnabled(false);
            editRg.getChildAt(1).setEnabled(true);
        } else {
            editRg.getChildAt(0).setEnabled(true);
            editRg.getChildAt(1).setEnabled(false);
        }
        editRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Only these two ids are handled; any other checked id leaves editedType
                // unchanged.
                switch (checkedId) {
                    case R.id.edit_out:
                        //去电
                        radioGroup.getChildAt(0).setEnabled(true);
                        radioGroup.getChildAt(1).setEnabled(false);
                        editedType = "out";
                        break;
                    case R.id.edit_come:
                        //来电
                        radioGroup.getChildAt(0).setEnabled(false);
                        radioGroup.getChildAt(1).setEnabled(true);
                        editedType = "come";
                        break;
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListener() {
        editOK.setOnClickListener(this);
        editMsgTemplateBackIcon.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_msg_template:
                // tag is raised before finish, so a second tap during closing does nothing and the
                // row is not written twice.
                if (tag == 0) {
                    doEdit();
                    // Set before finish so the caller receives 1, meaning the list needs
                    // reloading.
                    setResult(1);
                    tag++;
                    finish();
                }
                break;
            case R.id.edit_msg_back_icon:
                // Reports 0 so the caller can skip reloading.
                setResult(0);
                DoBack.doBack();
                break;
            case R.id.delete_btn:
                if (tag == 0) {
                    // The dialog's cancel button leaves tag at 0, so the user can still delete or
                    // save afterwards.
                    new AlertDialog.Builder(EditMsgTemplateActivty.this)
                            .setMessage("确定删除这个模板吗？")
                            .setIcon(R.mipmap.ic_launcher)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    doDelete();
                                    setResult(1);
                                    tag++;
                                    finish();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }
                break;
        }
    }

    //修改功能
    private void doEdit() {
        // Id is the primary key, so at most one row matches; if none does, get(0) throws
        // IndexOutOfBoundsException.
        List<MessageTemplate> list = messageTemplateDao.queryBuilder().where(MessageTemplateDao.Properties.Id.eq(id)).build().list();
        MessageTemplate messageTemplate = list.get(0);
        messageTemplate.setContent(changeMsgEt.getText().toString());
        // Writes back the original type unless the radio listener changed editedType.
        messageTemplate.setType(editedType);
        messageTemplateDao.update(messageTemplate);
        Toast.makeText(EditMsgTemplateActivty.this, "保存成功！", Toast.LENGTH_SHORT).show();
    }

    //删除功能
    private void doDelete() {
        // Logs the key only when Utils.isDebug is set.
        if (Utils.isDebug) {
            Log.e("++++++++++", "doDelete: " + id);
        }
        messageTemplateDao.deleteByKey(id);
        Toast.makeText(EditMsgTemplateActivty.this, "删除成功！", Toast.LENGTH_SHORT).show();
    }
}
