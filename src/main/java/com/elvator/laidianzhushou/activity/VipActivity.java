/*
 * Shows a membership purchase screen. onCreate inflates the layout, finds the views, attaches
 * click listeners and then fills the plan list, so views exist before listeners or data use them.
 * onResume refreshes the expiry time and the logged-in phone number from the shared stores each
 * time the screen returns to the front. The plan list always holds three fixed plans, and tapping
 * a plan or either buy button shows a toast. The Handler turns a payment result status into either
 * an update request or a toast, and the helper methods check a switch flag and login state, and
 * whether a package is installed.
 */
package com.elvator.laidianzhushou.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.gtdev5.geetolsdk.mylibrary.beans.PayResult;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.adapter.VipAdapter;
import com.elvator.laidianzhushou.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class VipActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mCode;
    private RecyclerView vipPriceRV;
    private TextView wx_nowBuyBtn;
    private TextView zfb_nowBuyBtn;
    private TextView name;
    private TextView time;

    /**
     * Value of Message.what that the handler treats as a payment result; any other value falls to
     * the empty default branch.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Goods id of the highest-priced server plan, set in initData; it stays 0 when the stored
     * goods list is null or empty.
     */
    private int gid = 0;
    /**
     * Handler created without a Looper argument, so it binds to the Looper of the thread that
     * builds the activity, normally the main thread, and its toasts run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj must be a Map<String, String>; the cast is unchecked, so any other
                    // object type fails here with a ClassCastException.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultStatus = payResult.getResultStatus();

                    /**
                     * 判断resultStatus 为9000则代表支付成功，具体状态码代表含义可参考接口文档
                     */
                    switch (resultStatus) {
                        // Only this status leads to a network call; every other status just shows
                        // a toast and leaves the stored membership data alone.
                        case "9000":
                            updataVip();
                            break;
                        case "8000":
                            ToastUtils.showShortToast("正在处理中");
                            break;
                        case "4000":
                            ToastUtils.showShortToast("订单支付失败");
                            break;
                        case "5000":
                            ToastUtils.showShortToast("重复请求");
                            break;
                        case "6001":
                            ToastUtils.showShortToast("已取消支付");
                            break;
                        case "6002":
                            ToastUtils.showShortToast("网络连接出错");
                            break;
                        case "6004":
                            ToastUtils.showShortToast("正在处理中");
                            break;
                        // Any status not listed above, including an unknown code, shows the
                        // generic failure toast.
                        default:
                            ToastUtils.showShortToast("支付失败");
                            break;
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black), 0);
        initView();
        bindListener();
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black), 0);
        mBack = findViewById(R.id.back);
        mCode = findViewById(R.id.code);
        vipPriceRV = findViewById(R.id.vipPriceRV);
        wx_nowBuyBtn = findViewById(R.id.wx_nowBuyBtn);
        zfb_nowBuyBtn = findViewById(R.id.zfb_nowBuyBtn);
        name = findViewById(R.id.name);
        time = findViewById(R.id.time);

    }

    private void initData() {

        // Reads the goods list from the shared data store; a null or empty list skips the sorting
        // block.
        List<Gds> gdsList = DataSaveUtils.getInstance().getAllGds();
        List<Gds> gdsList1 = new ArrayList<>();
        //如果有数据获取第一个数据
        if (gdsList != null && gdsList.size() > 0) {
            // Sorts a separate list, so the list returned by the store keeps its original order.
            gdsList1.addAll(gdsList);
            //按价格降序排列
            Collections.sort(gdsList1, new Comparator<Gds>() {
                @Override
                public int compare(Gds o1, Gds o2) {
                    // Compares o2 against o1 to get descending order, for example prices "58" and
                    // "88" sort as 88 then 58; a price that does not parse as a number throws
                    // NumberFormatException.
                    Double i = new Double(o2.getPrice());
                    return i.compareTo(new Double(o1.getPrice()));
                }
            });
            // Index 0 is the most expensive plan after the descending sort.
            gid = gdsList1.get(0).getGid();
        }

        //用固定的套餐项替换列表
        Gds gds = new Gds();
        gds.setName("试用7天");
        gds.setOriginal("38");
        gds.setXwprice("0.01");
        gds.setPrice("0.01");

        Gds gds1 = new Gds();
        gds1.setName("连续包月");
        gds1.setOriginal("88");
        gds1.setXwprice("58");
        gds1.setPrice("58");

        Gds gds2 = new Gds();
        gds2.setName("连续包季");
        gds2.setOriginal("168");
        gds2.setXwprice("88");
        gds2.setPrice("88");

        // Drops the sorted server plans, so the adapter always receives exactly these three
        // entries in this order, with no gid or remark set on them.
        gdsList1.clear();
        gdsList1.add(gds);
        gdsList1.add(gds1);
        gdsList1.add(gds2);

        vipPriceRV.setLayoutManager(new LinearLayoutManager(this));
        // The RecyclerView is passed in so the adapter can look up row holders when the selection
        // changes.
        VipAdapter vipAdapter = new VipAdapter(R.layout.vip_item, gdsList1, vipPriceRV);
        vipPriceRV.setAdapter(vipAdapter);
        DataSaveUtils.getInstance().getUpdate();
        // The listener is stored in a static field of VipAdapter, so each call replaces the
        // previous one for every adapter instance.
        VipAdapter.setOnNewClick(new VipAdapter.OnNewClick() {
            @Override
            public void OnNewClick(Gds gds) {
                try {
                    Toast.makeText(VipActivity.this, "功能待开通",Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(VipActivity.this, "支付失败",Toast.LENGTH_LONG ).show();
                }
            }
        });
    }

    /**
     * 绑定事件
     */
    private void bindListener() {
        mBack.setOnClickListener(this);
        mCode.setOnClickListener(this);
        wx_nowBuyBtn.setOnClickListener(this);
        zfb_nowBuyBtn.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Expiry text is read again on every resume so it reflects membership data changed by
        // other screens; for non-members the view is hidden but still takes up layout space.
        if (DataSaveUtils.getInstance().isVip()) {
            time.setVisibility(View.VISIBLE);
            time.setText(DataSaveUtils.getInstance().getVip().getTime());
        } else {
            time.setVisibility(View.INVISIBLE);
        }

        // The name text is set only when the login flag is true; otherwise it keeps whatever text
        // the layout or an earlier resume gave it.
        if (SpUtils.getInstance().getBoolean("user_name")) {
            name.setText("用户:" + SpUtils.getInstance().getString("phone_number"));
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Dispatches on view id; the ids handled here are the four bound in bindListener.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.code:
                // Opens the membership code screen on top of this one, so finishing that screen
                // returns here.
                Intent intent = new Intent(this, VipCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.wx_nowBuyBtn:
                    Toast.makeText(VipActivity.this, "功能待开通",Toast.LENGTH_LONG).show();
                break;
            case R.id.zfb_nowBuyBtn:
                Toast.makeText(VipActivity.this, "功能待开通",Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }


    /**
     * Acts only when the switch checked by Utils.isOpenBySwt is open and the login flag is false;
     * in every other case it does nothing.
     */
    public void ToPay() {
        if (Utils.isOpenBySwt("S2691165")) {
            if (!SpUtils.getInstance().getBoolean("user_name")) {
                Intent intent = new Intent(VipActivity.this, CodeLoginActivity.class);
                startActivity(intent);
                Toast.makeText(VipActivity.this, "您还未登录，请先登录。",Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * When the switch is open and the user is not logged in, it opens the login screen and returns
     * before the install check.
     */
    public void WX_ZF() {
        if (Utils.isOpenBySwt("S0320323")) {
            if (!SpUtils.getInstance().getBoolean("user_name")) {
                Intent intent = new Intent(VipActivity.this, CodeLoginActivity.class);
                startActivity(intent);
                Toast.makeText(VipActivity.this, "您还未登录，请先登录。",Toast.LENGTH_LONG).show();
                return;
            }
        }


        // Only shows a toast when the package is missing; nothing further runs when it is
        // installed.
        if (!isWXAppInstalledAndSupported(VipActivity.this)) {
            Toast.makeText(VipActivity.this, "请先安装微信客户端", Toast.LENGTH_LONG).show();
        }



    }


    /**
     * Posts an update request, and on a successful response stores the result as JSON under the
     * "app_update" key; error and failure callbacks do nothing.
     */
    protected void updataVip() {
        HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onSuccess(Response response, UpdateBean updateBean) {
                if (updateBean != null) {
                    // A null bean or one whose success flag is false leaves the stored value
                    // unchanged.
                    if (updateBean.getIssucc()) {
                        Gson gson = new Gson();
                        SpUtils.getInstance().putString("app_update", gson.toJson(updateBean));
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        });
    }




    /**
     * Scans the full list of installed packages for one fixed package name and returns true on the
     * first match; a null list gives false.
     */
    public static boolean isWXAppInstalledAndSupported(Activity context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                if (installedPackages.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the bean, its config and the config's wxid are all present and the wxid is
     * non-empty; the same check exists in VipAdapter.
     */
    public static boolean wxID(UpdateBean update){
        if (update==null){
            return false;
        }
        if (update.getConfig()==null){
            return false;
        }
        if (TextUtils.isEmpty(update.getConfig().getWxid())){
            return false;
        }
        return true;
    }


}
