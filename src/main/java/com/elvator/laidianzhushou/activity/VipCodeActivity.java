/*
 * Shows the membership code screen: a close view finishes the activity, and onResume fills the
 * expiry time and the logged-in phone number from the shared stores each time the screen becomes
 * visible.
 */
package com.elvator.laidianzhushou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.jaeger.library.StatusBarUtil;
import com.elvator.laidianzhushou.R;

public class VipCodeActivity extends AppCompatActivity {

    private TextView name;
    private TextView time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_code);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.black),0);
        initview();
    }

    private void initview() {
        // The dis view's click listener is set here, before name and time are looked up; the
        // layout must contain all three ids.
        findViewById(R.id.dis).setOnClickListener(v -> finish());
        name = findViewById(R.id.name);
        time = findViewById(R.id.time);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both branches make time visible, but only the member branch sets its text, so
        // non-members see the layout's own text or text set on an earlier resume.
        if (DataSaveUtils.getInstance().isVip()){
            time.setVisibility(View.VISIBLE);
            time.setText(DataSaveUtils.getInstance().getVip().getTime());
        }else {
            time.setVisibility(View.VISIBLE);
        }

        // Like VipActivity, the name is left unchanged when the login flag is false.
        if (SpUtils.getInstance().getBoolean("user_name")){
            name.setText("用户:"+SpUtils.getInstance().getString("phone_number"));
        }

    }
}
