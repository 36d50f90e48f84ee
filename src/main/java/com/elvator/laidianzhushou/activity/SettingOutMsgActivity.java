/*
 * Lets the user choose the message template stored under the "out" type. The list shows templates
 * of type "come". The label starts from the saved "out" row, or 未设置 when there is none. Row clicks
 * and 不发送 only edit the label. OK writes the label's text into the one CurrentTemplateDao row of
 * type "out", creating it on first save. onResume refills the list whenever the screen returns,
 * such as from MsgTempActivity. Back gives result 0, and a save gives result 1.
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

public class SettingOutMsgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same list object is handed to the adapter, so reloads clear and refill it in place.
     */
    private List<MessageTemplate> datas;
    private TextView currentTemplate;
    private TextView dontSendTv;
    private TemplateListAdapter adapter;
    private ListView templateLv;
    private TextView settingOutmsgOk;
    private ImageView settingOutMsgBackIcon;
    private String currentContent;
    private TextView noOutTemplate;
    private CurrentTemplateDaoDao currentTemplateDaoDao;
    private String content;

    @Override
    protected void initView() {
        currentTemplate = findViewById(R.id.current_template);
        templateLv = findViewById(R.id.template_list);
        settingOutmsgOk = findViewById(R.id.setting_outmsg_ok);
        settingOutMsgBackIcon = findViewById(R.id.setting_outmsg_back_icon);
        dontSendTv = findViewById(R.id.dont_send_tv);
        noOutTemplate = findViewById(R.id.no_outtemp);
        // The template-entry view is wired here instead of in bindListener, using the shared
        // onClick.
        findViewById(R.id.qudian_moban).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // All templates are loaded, then filtered by type "come". Each getType() result is
        // dereferenced, so a null type throws.
        List<MessageTemplate> messageTemplates = DBUtil.initDb(new GreenDaoContext()).getMessageTemplateDao().loadAll();
        for (MessageTemplate messageTemplate : messageTemplates) {
            if (messageTemplate.getType().equals("come")) {
                datas.add(messageTemplate);
            }
        }
        currentTemplateDaoDao = DBUtil.initDb(new GreenDaoContext()).getCurrentTemplateDaoDao();
        // Saved choice for "out". greenDAO's unique() is null for zero matches and throws for
        // several, which doSaveSetting avoids by updating rather than inserting again.
        CurrentTemplateDao currentTemplateDao = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("out")).build().unique();
        if (currentTemplateDao == null) {
            currentContent = "未设置";
        } else {
            currentContent = currentTemplateDao.getContent();
        }
        currentTemplate.setText(currentContent);

        initTemplateLv(templateLv);

    }


    private void initTemplateLv(ListView templateListLv) {
        // The hint's visibility is set here and again by the onResume reload.
        if (datas == null || datas.size() == 0) {
            noOutTemplate.setVisibility(View.VISIBLE);
        } else {
            noOutTemplate.setVisibility(View.INVISIBLE);
        }
        adapter = new TemplateListAdapter(this, datas);
        templateListLv.setAdapter(adapter);
        templateListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the label is set; the choice is not stored until OK. position indexes datas
                // because the adapter displays that list.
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
        // Needed because initData may have filled the list already. Without the clear, every
        // template would show twice after the first resume.
        datas.clear();
        List<MessageTemplate> messageTemplates = DBUtil.initDb(new GreenDaoContext()).getMessageTemplateDao().loadAll();
        for (MessageTemplate messageTemplate : messageTemplates) {
            if (messageTemplate.getType().equals("come")) {
                datas.add(messageTemplate);
            }
        }
        // Refreshes the existing adapter, which shares datas. If initTemplateLv hasn't created it
        // yet, this call throws.
        adapter.notifyDataSetChanged();
        // Visibility follows the new count, for example 0 rows shows the hint.
        noOutTemplate.setVisibility(datas.size() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_setting_out_msg;
    }

    @Override
    protected void bindListener() {
        settingOutMsgBackIcon.setOnClickListener(this);
        settingOutmsgOk.setOnClickListener(this);
        dontSendTv.setOnClickListener(this);
        noOutTemplate.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dont_send_tv:
                currentTemplate.setText("不发送");
                break;
            case R.id.no_outtemp:
                // Opens MsgTempActivity, as the template-entry view does. The onResume reload then
                // shows any templates added there.
                startActivity(new Intent(this, MsgTempActivity.class));
                break;
            case R.id.qudian_moban:
                startActivity(new Intent(this, MsgTempActivity.class));
                break;
            case R.id.setting_outmsg_ok:
                // Saving before finish lets result 1 and the toast be set while the activity is
                // alive.
                doSaveSetting();
                finish();
                break;
            case R.id.setting_outmsg_back_icon:
                setResult(0);
                finish();
                break;
        }
    }

    private void doSaveSetting() {
        // The label's text is saved verbatim, so 不发送 or the untouched 未设置 placeholder can be
        // stored too.
        content = currentTemplate.getText().toString();
        CurrentTemplateDao currentTemplateDao = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("out")).build().unique();

        // The first save inserts with a null id for greenDAO to fill. Later saves update in place,
        // so "out" keeps one row.
        if (currentTemplateDao == null) {
            currentTemplateDaoDao.insert(new CurrentTemplateDao(null, "out", content));
        } else {
            currentTemplateDao.setContent(content);
            currentTemplateDaoDao.update(currentTemplateDao);
        }
        setResult(1);
        Toast.makeText(SettingOutMsgActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
    }
}
