/*
 * Builds the about screen. initView wires a back button that closes the activity and an update
 * button that only shows a fixed up-to-date toast, then fills the version label and, for VIP
 * users, the expiry label. CheckUpdate is a separate network path: it posts a new-version query
 * through HttpUtils and drives a progress dialog and a CenterDialog from the callbacks. The
 * progressDialog field is the state those callbacks share: onRequestBefore creates it, and
 * whichever of the three result callbacks fires dismisses it.
 */
package com.elvator.laidianzhushou.activity;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gtdev5.geetolsdk.mylibrary.beans.GetNewBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.base.BaseActivity;
import com.elvator.laidianzhushou.dialog.CenterDialog;
import com.elvator.laidianzhushou.utils.Utils;

import java.text.ParseException;

import okhttp3.Request;
import okhttp3.Response;

public class AboutActivity extends BaseActivity {


    /**
     * Set only in onRequestBefore, while onFailure, onSuccess and onError all dismiss it, so those
     * callbacks rely on onRequestBefore having run first.
     */
    private ProgressDialog progressDialog;

    private LinearLayout checkUpdateLayout;
    private TextView mPaytype;
    private TextView mVer;

    @Override
    protected int getContentId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShortToast("当前已是最新版本~");
            }
        });
        mPaytype = findViewById(R.id.pay);
        mVer = findViewById(R.id.version);
        checkUpdateLayout = findViewById(R.id.check_update_layout);
        // Any exception here is only printed. If it happens while reading the version, the VIP
        // line is never reached and both labels keep their layout text.
        try {
            // For a version name of 1.2 the label reads 当前版本：V1.2.
            mVer.setText("当前版本：V" + Utils.getVersionName(this));
            Log.e("zz", Utils.getVersionName(this));
            // Only VIP users get the expiry text; for everyone else mPaytype keeps the layout's
            // default text.
            if (DataSaveUtils.getInstance().isVip()) {
                mPaytype.setText("VIP到期时间：" + DataSaveUtils.getInstance().getVip().getTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void bindListener() {

    }


    @Override
    protected void initData() {

    }

    private void CheckUpdate() {
        // Without a network nothing is sent and only a connection-failure toast is shown.
        if (com.gtdev5.geetolsdk.mylibrary.util.Utils.isNetworkAvailable(this)) {

            HttpUtils.getInstance().postNews(new BaseCallback<GetNewBean>() {
                @Override
                public void onRequestBefore() {
                    progressDialog = new ProgressDialog(AboutActivity.this);
                    progressDialog.setMessage("检查中...");
                    progressDialog.show();
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    progressDialog.dismiss();
                    Toast.makeText(AboutActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Response response, final GetNewBean newBean) {
                    progressDialog.dismiss();
                    // A response that is not successful dismisses the dialog and shows nothing
                    // else.
                    if (response.isSuccessful()) {
                        // A null bean is treated like no update and falls through to the
                        // up-to-date toast.
                        if (newBean != null && newBean.isHasnew()) {
                            // The int array lists the two button ids the dialog reports through
                            // OnCenterItemClick, which the switch below tells apart.
                            CenterDialog dialog = new CenterDialog(AboutActivity.this,
                                    R.layout.dialog_update, new int[]{
                                    R.id.bt_update_dialog_next, R.id.bt_update_dialog_rightnow
                            });
                            dialog.show();
                            dialog.setText(R.id.iv_dialog_update_versionname, newBean.getVername());
                            dialog.setText(R.id.iv_dialog_update_context, newBean.getLog());
                            dialog.setOnCenterClickListener(new CenterDialog.OnCenterItemClickListener() {

                                @Override
                                public void OnCenterItemClick(final CenterDialog centerDialog, View v) {
                                    // The later button only closes the dialog, keeping the user on
                                    // this screen. The update-now button passes the bean's
                                    // download URL to openActionView and leaves the dialog open.
                                    switch (v.getId()) {
                                        case R.id.bt_update_dialog_next:
                                            centerDialog.dismiss();
                                            break;
                                        case R.id.bt_update_dialog_rightnow:
                                            openActionView(newBean.getDownurl());
                                            break;
                                    }

                                }
                            });
                        } else {
                            Toast.makeText(AboutActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                        }


                    }
                }

                @Override
                public void onError(Response response, int errorCode, Exception e) {
                    progressDialog.dismiss();
                    // The error code is appended to the message, so a code of 500 gives 请求失败500.
                    Toast.makeText(AboutActivity.this, "请求失败" + errorCode, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "网络连接失败！", Toast.LENGTH_SHORT).show();
        }
    }
}
