/*
 * Settings menu whose rows open the VIP, login, help and about screens, in-app pages for the user
 * agreement and privacy policy, or a text share of a link from the stored update data. initData
 * hides the share row when that data holds no share URL. onResume refreshes the name label on
 * every return, because a login started from here may have changed the stored state. The back icon
 * simply finishes the screen.
 */
package com.elvator.laidianzhushou.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.GTShareUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.elvator.laidianzhushou.Key;
import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.base.BaseActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_fanhui;
    private TextView tx_name;

    private LinearLayout ll_denglu;
    private LinearLayout ll_vip;
    private TextView tx_vip_time;
    private LinearLayout ll_fengxiang;
    private LinearLayout ll_bangzhu;
    private LinearLayout ll_yingsi;
    private LinearLayout ll_xieyi;
    private LinearLayout ll_fankui;
    private TextView tx_kefu;
    private LinearLayout ll_guanyu;

    @Override
    protected int getContentId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        img_fanhui = findViewById(R.id.img_fanhui);

        ll_denglu = findViewById(R.id.ll_denglu);
        ll_vip = findViewById(R.id.ll_vip);
        ll_fengxiang = findViewById(R.id.ll_fengxiang);
        ll_bangzhu = findViewById(R.id.ll_bangzhu);
        ll_yingsi = findViewById(R.id.ll_yingsi);
        ll_xieyi = findViewById(R.id.ll_xieyi);
        ll_fankui = findViewById(R.id.ll_fankui);
        ll_guanyu = findViewById(R.id.ll_guanyu);

        tx_name = findViewById(R.id.tx_name);
        tx_vip_time = findViewById(R.id.tx_vip_time);
        tx_kefu = findViewById(R.id.tx_kefu);

    }

    @Override
    protected void initData() {
        // Hiding the row here means the share click never fires while the URL is empty.
        if (TextUtils.isEmpty(DataSaveUtils.getInstance().getUpdate().getShare_url())) {
            ll_fengxiang.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindListener() {
        ll_denglu.setOnClickListener(this);
        ll_vip.setOnClickListener(this);
        ll_fengxiang.setOnClickListener(this);
        ll_bangzhu.setOnClickListener(this);
        ll_yingsi.setOnClickListener(this);
        ll_xieyi.setOnClickListener(this);
        ll_fankui.setOnClickListener(this);
        ll_guanyu.setOnClickListener(this);
        img_fanhui.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns early if onResume runs before the views are bound.
        if (tx_name == null) {
            return;
        }
        // With the "user_name" flag set, the saved phone number is shown. An empty number falls
        // back to the "用户登录" login prompt, as does a cleared flag.
        if (SpUtils.getInstance().getBoolean("user_name")) {
            String phone_number = SpUtils.getInstance().getString("phone_number");
            if (!TextUtils.isEmpty(phone_number)){
                tx_name.setText(phone_number);
            }else {
                tx_name.setText("用户登录");
            }

        } else {
            tx_name.setText("用户登录");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_fanhui:
                finish();
                break;
            case R.id.ll_vip:
                startActivity(new Intent(SettingActivity.this, VipActivity.class));
                break;
            case R.id.ll_denglu:
                startActivity(new Intent(SettingActivity.this, CodeLoginActivity.class));
                break;
            case R.id.ll_bangzhu:
                startActivity(new Intent(SettingActivity.this, HelpActivity.class));
                break;
            case R.id.ll_fengxiang:
                // Shares the URL from the stored update data as text, through the same getter that
                // initData checked.
                GTShareUtils.shareText(SettingActivity.this, "", DataSaveUtils.getInstance().getUpdate().getShare_url());
                break;
            case R.id.ll_guanyu:
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                break;
            // The agreement and privacy rows both open BrowserUsActivity, passing the page address
            // under "URL" and the title under "name".
            case R.id.ll_xieyi: {
                Intent intent = new Intent(SettingActivity.this, BrowserUsActivity.class);
                intent.putExtra("URL", Key.XY_USER);
                intent.putExtra("name", "用户协议");
                startActivity(intent);
            }
            break;
            case R.id.ll_yingsi: {
                Intent intent = new Intent(SettingActivity.this, BrowserUsActivity.class);
                intent.putExtra("URL", Key.XY_POLICY);
                intent.putExtra("name", "隐私政策");
                startActivity(intent);
            }
            break;
        }
    }
}
