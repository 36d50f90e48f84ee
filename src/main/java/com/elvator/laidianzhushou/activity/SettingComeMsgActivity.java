/*
 * Lets the user pick which stored message template is used for the "come" type, then saves that
 * choice. Templates of type "come" are loaded into datas for the list. Clicking a row only changes
 * the current-template label. Nothing is written until OK runs doSaveSetting, which inserts or
 * updates the one CurrentTemplateDao row of type "come" with the label's text. onResume reloads
 * the list each time the screen returns, for example from MsgTempActivity. Back sets result 0, and
 * a save sets result 1.
 */
package com.elvator.laidianzhushou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.adapter.TemplateListAdapter;
import com.elvator.laidianzhushou.base.BaseActivity;
import com.elvator.laidianzhushou.model.dao.CurrentTemplateDao;
import com.elvator.laidianzhushou.model.dao.CurrentTemplateDaoDao;
import com.elvator.laidianzhushou.model.dao.MessageTemplate;
import com.elvator.laidianzhushou.utils.DBUtil;
import com.elvator.laidianzhushou.utils.GreenDaoContext;

import java.util.ArrayList;
import java.util.List;

public class SettingComeMsgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows shown by the list. The adapter is built with this same list object, so it is refilled
     * in place rather than replaced.
     */
    private List<MessageTemplate> datas;
    private TextView currentTemplate;
    private TextView dontSendTv;
    private TemplateListAdapter adapter;
    private ListView templateLv;
    private TextView settingComemsgOk;
    private ImageView settingComeMsgBackIcon;
    private String currentContent;
    private TextView noSetMsgTemp;
    private CurrentTemplateDaoDao currentTemplateDaoDao;
    private String content;
    private List<CurrentTemplateDao> currentTemplateDaos;

    @Override
    protected void initView() {
        currentTemplate = findViewById(R.id.current_template);
        templateLv = findViewById(R.id.template_list);
        settingComemsgOk = findViewById(R.id.setting_comemsg_ok);
        settingComeMsgBackIcon = findViewById(R.id.setting_comemsg_back_icon);
        dontSendTv = findViewById(R.id.dont_send_tv);
        noSetMsgTemp = findViewById(R.id.no_setmsgtemplate);
        // The template-entry view gets its listener here rather than in bindListener, and it
        // shares onClick with the other views.
        findViewById(R.id.laidian_moban).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // Loads every template, then keeps only those of type "come". getType() is called on each
        // one, so a template with a null type would throw here.
        List<MessageTemplate> messageTemplates = DBUtil.initDb(new GreenDaoContext()).getMessageTemplateDao().loadAll();
        for (MessageTemplate messageTemplate : messageTemplates) {
            if (messageTemplate.getType().equals("come")) {
                datas.add(messageTemplate);
            }
        }
        currentTemplateDaoDao = DBUtil.initDb(new GreenDaoContext()).getCurrentTemplateDaoDao();
        // greenDAO's unique() returns null when no row matches and throws if several match.
        // doSaveSetting keeps this to one row by updating an existing row instead of inserting
        // another.
        CurrentTemplateDao currentTemplateDao = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("come")).build().unique();
        if (currentTemplateDao == null) {
            currentContent = "未设置";
        } else {
            currentContent = currentTemplateDao.getContent();
        }
        currentTemplate.setText(currentContent);

        initTemplateLv(templateLv);

    }


    private void initTemplateLv(ListView templateListLv) {
        // The hint is shown only when the filtered list is empty. onResume checks it again when it
        // refills the list.
        if (datas == null || datas.size() == 0) {
            noSetMsgTemp.setVisibility(View.VISIBLE);
        } else {
            noSetMsgTemp.setVisibility(View.INVISIBLE);
        }

        adapter = new TemplateListAdapter(this, datas);
        templateListLv.setAdapter(adapter);
        templateListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the label changes here; the choice is stored when OK is pressed. position
                // indexes datas directly because the adapter was built on that list.
                currentTemplate.setText(datas.get(position).getContent());
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // Clearing before refilling keeps rows from doubling. If initData has already filled
        // datas, skipping this would list each template twice.
        datas.clear();
        List<MessageTemplate> messageTemplates = DBUtil.initDb(new GreenDaoContext()).getMessageTemplateDao().loadAll();
        for (MessageTemplate messageTemplate : messageTemplates) {
            if (messageTemplate.getType().equals("come")) {
                datas.add(messageTemplate);
            }
        }
        // A new adapter isn't needed because datas is the same object. The adapter must already
        // exist from initTemplateLv, or this call throws.
        adapter.notifyDataSetChanged();
        // Recomputed after the reload: zero matching templates shows the hint, and one or more
        // hides it.
        noSetMsgTemp.setVisibility(datas.size() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_setting_come_msg;
    }

    @Override
    protected void bindListener() {
        settingComeMsgBackIcon.setOnClickListener(this);
        settingComemsgOk.setOnClickListener(this);
        dontSendTv.setOnClickListener(this);
        noSetMsgTemp.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dont_send_tv:
                currentTemplate.setText("不发送");
                break;
            case R.id.no_setmsgtemplate:
                // The empty hint and the template-entry view both open MsgTempActivity. Templates
                // added there appear through the onResume reload on return.
                startActivity(new Intent(this, MsgTempActivity.class));
                break;
            case R.id.laidian_moban:
                startActivity(new Intent(this, MsgTempActivity.class));
                break;
            case R.id.setting_comemsg_ok:
                // The save runs before finish, so the result and toast are issued while the
                // activity is still open.
                doSaveSetting();
                finish();
                break;
            case R.id.setting_comemsg_back_icon:
                setResult(0);
                finish();
                break;
        }
    }

    private void doSaveSetting() {
        // The stored content is whatever the label shows: a template's text, 不发送, or the 未设置
        // placeholder if nothing was picked.
        content = currentTemplate.getText().toString();
        CurrentTemplateDao currentTemplateDao = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("come")).build().unique();

        if (currentTemplateDao == null) {
            // A null id leaves key assignment to greenDAO. This branch runs only when no "come"
            // row exists yet.
            currentTemplateDaoDao.insert(new CurrentTemplateDao(null, "come", content));
        } else {
            currentTemplateDao.setContent(content);
            currentTemplateDaoDao.update(currentTemplateDao);
        }
        setResult(1);
        Toast.makeText(SettingComeMsgActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
    }
}
