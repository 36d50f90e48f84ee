/*
 * Template list screen: a TabLayout over a ViewPager holding one tab, "--模板编辑--", backed by a
 * single ComeFragment. The add button opens AddMsgActivity, passing the selected tab index as
 * "type". When that screen returns with result code 0 or 1, the activity restarts itself so the
 * fragment shows fresh data. onTabSelected keeps type in step with the visible tab.
 */
package com.elvator.laidianzhushou.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.adapter.TampPagerAdapter;
import com.elvator.laidianzhushou.base.BaseActivity;
import com.elvator.laidianzhushou.fragment.ComeFragment;
import com.elvator.laidianzhushou.fragment.MissedFragment;
import com.elvator.laidianzhushou.fragment.OutFragment;
import com.elvator.laidianzhushou.fragment.RefuseFragment;
import com.elvator.laidianzhushou.model.TextDialog;
import com.elvator.laidianzhushou.utils.DoBack;

import java.util.ArrayList;
import java.util.List;

public class MsgTempActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, ComeFragment.OnFragmentInteractionListener, OutFragment.OnFragmentInteractionListener,
        MissedFragment.OnFragmentInteractionListener, RefuseFragment.OnFragmentInteractionListener {
    private TextView addMsg;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Position of the selected tab, starting at 0. It is sent as the "type" extra when adding a
     * template.
     */
    private int type = 0;
    /**
     * Tab titles; init adds one tab per entry and gives the same array to the pager adapter.
     */
    private String[] titles = {"--模板编辑--"};
    private ImageView msgBackIcon;
    private TampPagerAdapter viewPagerAdapter;
    /**
     * Pages for the pager, added in the same order as titles so index i pairs with titles[i].
     */
    private List<Fragment> fragments = new ArrayList<>();
    TextDialog dialog;

    @Override
    protected void initView() {
        init();
        addMsg = findViewById(R.id.add_msg_template);
        msgBackIcon = findViewById(R.id.msg_back_icon);
    }

    /**
     * Order matters: views are found, tabs added, the listener set and the adapter attached before
     * setupWithViewPager links the two. TabLayout then rebuilds its tabs from the adapter's page
     * titles.
     */
    private void init() {
        tabLayout = findViewById(R.id.tab_layou);
        viewPager = findViewById(R.id.view_pager);
        //设置TabLayout标签的显示方式
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //循环注入标签

        for (String tab : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        //给TabLayout设定监听事件
        tabLayout.setOnTabSelectedListener(this);
        // 添加view
        fragments.add(new ComeFragment());

        viewPagerAdapter = new TampPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(viewPagerAdapter);
        //TabLayou依赖ViewPager完成初始化
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    protected int getContentId() {
        return R.layout.activity_msg_temp;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListener() {
        addMsg.setOnClickListener(this);
        msgBackIcon.setOnClickListener(this);
    }


    /**
     * Required by the fragments' listener interfaces; this screen takes no action on their events.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_msg_template:
                Intent intent = new Intent(MsgTempActivity.this, AddMsgActivity.class);
                intent.putExtra("type", type);
                startActivityForResult(intent, 1);
                break;
            case R.id.msg_back_icon:
                DoBack.doBack();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode. 0 (Activity.RESULT_CANCELED, e.g. back pressed)
        // and 1 both reload, while Activity.RESULT_OK is -1 and falls to default without a reload.
        switch (resultCode) {
            case 0:
                //返回刷新
                ReloadActivity();
                break;
            case 1:
                //添加模板刷新
                ReloadActivity();
                break;
            default:
                break;
        }
    }


    /**
     * Reloads by finishing and restarting with the same intent. overridePendingTransition(0, 0)
     * after finish and after startActivity suppresses the close and open animations so the reload
     * looks in place.
     */
    private void ReloadActivity() {
        //刷新代码;
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
        // getIntent() reuses the original intent with its extras, so the restarted screen starts
        // in the same state it was launched with.
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        //设置ViewPager展示的条目
        viewPager.setCurrentItem(tab.getPosition());
        // Stored so the next add uses the tab now shown.
        type = tab.getPosition();
        Log.e("-----------", "onTabSelected: " + tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


}
