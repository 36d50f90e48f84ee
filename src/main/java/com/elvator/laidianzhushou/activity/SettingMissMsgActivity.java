/*
 * Lets the user choose the message template stored under the "miss" type. The list is filled with
 * templates of type "come". The label starts from the saved "miss" row, or 未设置 if there is none.
 * Row clicks and the 不发送 button only change that label. OK copies the label's text into the single
 * CurrentTemplateDao row of type "miss", inserting it the first time. onResume rebuilds the list
 * after returning from MsgTempActivity. Back sets result 0, and a save sets result 1.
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

public class SettingMissMsgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The adapter receives this exact list, so later reloads must clear and refill it rather than
     * assign a new one.
     */
    private List<MessageTemplate> datas;
    private TextView currentTemplate;
    private TextView dontSendTv;
    private TemplateListAdapter adapter;
    private ListView templateLv;
    private TextView settingMissmsgOk;
    private ImageView settingMissMsgBackIcon;
    private String currentContent;
    private TextView noMissTemplate;
    private CurrentTemplateDaoDao currentTemplateDaoDao;
    private String content;

    @Override
    protected void initView() {
        currentTemplate = findViewById(R.id.current_template);
        templateLv = findViewById(R.id.template_list);
        settingMissmsgOk = findViewById(R.id.setting_missmsg_ok);
        settingMissMsgBackIcon = findViewById(R.id.setting_back_icon);
        dontSendTv = findViewById(R.id.dont_send_tv);
        noMissTemplate = findViewById(R.id.no_setmsgtemplate);
        // Registered here rather than in bindListener; it shares onClick with the other views.
        findViewById(R.id.tiaozhuan_moban).setOnClickListener(this);

    }

    @Override
    protected void initData() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // Every template is loaded and filtered in memory by type "come". A null type on any row
        // would throw at the equals call.
        List<MessageTemplate> messageTemplates = DBUtil.initDb(new GreenDaoContext()).getMessageTemplateDao().loadAll();
        for (MessageTemplate messageTemplate : messageTemplates) {
            if (messageTemplate.getType().equals("come")) {
                datas.add(messageTemplate);
            }
        }
        currentTemplateDaoDao = DBUtil.initDb(new GreenDaoContext()).getCurrentTemplateDaoDao();
        // Reads the saved choice for "miss". unique() gives null for no row and throws for more
        // than one, so the code relies on doSaveSetting never creating a second row.
        CurrentTemplateDao currentTemplateDao = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("miss")).build().unique();
        if (currentTemplateDao == null) {
            currentContent = "未设置";
        } else {
            currentContent = currentTemplateDao.getContent();
        }
        currentTemplate.setText(currentContent);

        initTemplateLv(templateLv);

    }


    private void initTemplateLv(ListView templateListLv) {
        // The empty hint is decided here, and again by each reload in onResume.
        if (datas == null || datas.size() == 0) {
            noMissTemplate.setVisibility(View.VISIBLE);
        } else {
            noMissTemplate.setVisibility(View.INVISIBLE);
        }
        adapter = new TemplateListAdapter(this, datas);
        templateListLv.setAdapter(adapter);
        templateListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label holds the pending choice until OK is pressed. position maps straight
                // into datas, the list backing the adapter.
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
        // Without this clear, a resume after initData has filled the list would append every
        // template a second time.
        datas.clear();
        List<MessageTemplate> messageTemplates = DBUtil.initDb(new GreenDaoContext()).getMessageTemplateDao().loadAll();
        for (MessageTemplate messageTemplate : messageTemplates) {
            if (messageTemplate.getType().equals("come")) {
                datas.add(messageTemplate);
            }
        }
        // This works only because datas is the adapter's list. If adapter is still null, which
        // happens when initTemplateLv hasn't run, this line throws.
        adapter.notifyDataSetChanged();
        // The hint follows the reloaded count: 0 shows it, and any other count hides it.
        noMissTemplate.setVisibility(datas.size() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_setting_miss_msg;
    }

    @Override
    protected void bindListener() {
        settingMissMsgBackIcon.setOnClickListener(this);
        settingMissmsgOk.setOnClickListener(this);
        dontSendTv.setOnClickListener(this);
        noMissTemplate.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dont_send_tv:
                currentTemplate.setText("不发送");
                break;
            case R.id.no_setmsgtemplate:
                // Opens MsgTempActivity, as the template-entry view does. New templates appear
                // through the onResume reload.
                startActivity(new Intent(this, MsgTempActivity.class));
                break;
            case R.id.tiaozhuan_moban:
                startActivity(new Intent(this, MsgTempActivity.class));
                break;
            case R.id.setting_missmsg_ok:
                // doSaveSetting sets result 1 and shows the toast before finish closes the screen.
                doSaveSetting();
                finish();
                break;
            case R.id.setting_back_icon:
                setResult(0);
                finish();
                break;
        }
    }

    private void doSaveSetting() {
        // Saves the label's text as-is, which may be a template, 不发送, or the unchanged 未设置
        // placeholder.
        content = currentTemplate.getText().toString();
        CurrentTemplateDao currentTemplateDao = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("miss")).build().unique();

        // Insert with a null id for the first save; later saves update the existing row, so "miss"
        // keeps a single row.
        if (currentTemplateDao == null) {
            currentTemplateDaoDao.insert(new CurrentTemplateDao(null, "miss", content));
        } else {
            currentTemplateDao.setContent(content);
            currentTemplateDaoDao.update(currentTemplateDao);
        }
        setResult(1);
        Toast.makeText(SettingMissMsgActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
    }
}
