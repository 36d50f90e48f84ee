/*
 * Runs the account login screen. The login button checks that both fields are filled, then posts
 * them as username and password through HttpUtilsNew. A result code of "0" saves a logged-in flag
 * ("user_name") and the entered account ("phone_number") in SpUtils and swaps to the logged-in
 * panel. onResume reads those same SpUtils keys each time the screen returns, so the login state
 * lasts across visits; both logout handlers clear the flag and restore the form. bindListener
 * attaches handlers to fields that initView fills, so it must run after initView.
 */
package com.elvator.laidianzhushou.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.elvator.laidianzhushou.Key;
import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.base.BaseActivity;
import com.elvator.laidianzhushou.utils.HttpUtilsNew;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

public class CodeLoginActivity extends BaseActivity {

    private ImageView cl_back_icon;
    private EditText etUsernameLogin;
    private EditText etPasswordLogin;
    private TextView tvLoginLogin;
    private TextView dongtaima;
    private TextView tuichu;
    private String mCode;
    private TextView tv_register;
    private TextView privacy_policy;
    private TextView user_agreement;
    private TextView tvLoginUser;
    private TextView tvLoginLogout;
    private LinearLayout tvLoginLogoutLl;
    private LinearLayout tvLoginLoginLl;
    private CardView cardAccount;
    private CardView cardPwd;

    @Override
    protected int getContentId() {
        // The layout must contain every id looked up in initView; a missing id leaves that field
        // null, and the later setOnClickListener or setVisibility call on it throws.
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // These lookups fill every field that bindListener and onResume use; cardAccount, cardPwd
        // and mCode are not read anywhere in this class.
        cl_back_icon = findViewById(R.id.cl_back_icon);
        etUsernameLogin = findViewById(R.id.et_username_login);
        etPasswordLogin = findViewById(R.id.et_password_login);
        tvLoginLogin = findViewById(R.id.tv_login_login);
        tuichu = findViewById(R.id.tuichu);
        dongtaima = findViewById(R.id.dongtaima);
        tv_register = findViewById(R.id.tv_register);
        tvLoginUser = findViewById(R.id.tv_login_user);
        tvLoginLogout = findViewById(R.id.tv_login_logout);
        tvLoginLogoutLl = findViewById(R.id.tv_login_logout_ll);
        tvLoginLoginLl = findViewById(R.id.tv_login_login_ll);

        privacy_policy = findViewById(R.id.privacy_policy);
        user_agreement = findViewById(R.id.user_agreement);

        cardAccount = findViewById(R.id.cardAccount);
        cardPwd = findViewById(R.id.cardPwd);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindListener() {
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens registration on top of this screen without expecting a result; when it
                // closes, onResume re-syncs the panels here.
                startActivity(new Intent(CodeLoginActivity.this, RegisterActivity.class));
            }
        });
        cl_back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvLoginLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept final because the success callback captures it both to store in SpUtils and
                // to show in the user label.
                final String tel = etUsernameLogin.getText().toString();
                String password = etPasswordLogin.getText().toString();
                // The checks run in order and stop at the first empty field, so an empty account
                // shows only its own prompt and no request is sent.
                if (Utils.isEmpty(tel)) {
                    ToastUtils.showShortToast("请输入邮箱号");
                    return;
                }
                if (Utils.isEmpty(password)) {
                    ToastUtils.showShortToast("请输入密码");
                    return;
                }

                // Request body keys expected by the login endpoint: the account text goes under
                // "username" and the password text under "password".
                Map<String, String> params = new HashMap<>();
                params.put("username", tel);
                params.put("password", password);
                HttpUtilsNew.getInstance().post("https://api.example/client/user/login.do", params, new BaseCallback<ResultBean>() {
                    @Override
                    public void onSuccess(Response response, ResultBean bean) {
                        // A null bean is ignored, and only the code string "0" counts as success;
                        // any other code is treated as a refusal.
                        if (bean != null) {
                            if (bean.getCode().equals("0")) {
                                // These two keys are what onResume reads, so the logged-in panel
                                // comes back on later visits without logging in again.
                                SpUtils.getInstance().putBoolean("user_name", true);
                                SpUtils.getInstance().putString("phone_number", tel);
                                ToastUtils.showShortToast("登录成功");
                                // The panels are switched here directly because onResume does not
                                // run again while this screen stays in front.
                                tvLoginLogoutLl.setVisibility(View.VISIBLE);
                                tvLoginLoginLl.setVisibility(View.GONE);
                                tuichu.setVisibility(View.GONE);
                                tvLoginUser.setText("用户:" + tel);
                                dongtaima.setVisibility(View.GONE);
                            } else {
                                // A refusal with an empty message gives the user no feedback at
                                // all.
                                if (!TextUtils.isEmpty(bean.getMsg())) {
                                    ToastUtils.showShortToast(bean.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                    }

                    @Override
                    public void onError(Response response, int errorCode, Exception e) {
                    }
                }, "");


            }
        });

        tuichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the flag; "phone_number" stays in SpUtils, but onResume ignores it
                // until a new login sets the flag and overwrites it.
                dongtaima.setText("邮箱账号登录");
                dongtaima.setVisibility(View.VISIBLE);
                tvLoginLogoutLl.setVisibility(View.GONE);
                tvLoginLoginLl.setVisibility(View.VISIBLE);
                SpUtils.getInstance().putBoolean("user_name", false);
                ToastUtils.showLongToast("退出登录成功");
            }
        });
        tvLoginLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as the tuichu handler, so either control returns the screen to the
                // login form and the same stored state.
                dongtaima.setText("邮箱账号登录");
                tvLoginLogoutLl.setVisibility(View.GONE);
                dongtaima.setVisibility(View.VISIBLE);
                tvLoginLoginLl.setVisibility(View.VISIBLE);
                SpUtils.getInstance().putBoolean("user_name", false);
                ToastUtils.showLongToast("退出登录成功");
            }
        });
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CodeLoginActivity.this, BrowserUsActivity.class);
                // BrowserUsActivity reads the page address from the "URL" extra and the title from
                // the "name" extra.
                intent.putExtra("URL", Key.XY_POLICY);
                intent.putExtra("name", "隐私政策");
                startActivity(intent);
            }
        });
        user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CodeLoginActivity.this, BrowserUsActivity.class);
                intent.putExtra("URL", Key.XY_USER);
                intent.putExtra("name", "用户协议");
                startActivity(intent);
            }
        });
    }


    public boolean isMobileNO(String mobile) {
        // Matches exactly eleven digits starting with 1: "12345678901" passes, while "1234567890"
        // (ten digits) and "22345678901" fail.
        String telRegex = "^1[0-9]{10}$";
        return Pattern.compile(telRegex).matcher(mobile).matches();
    }

    /**
     * 获取升级信息
     */
    private void getUpdateInfo() {
        // None of the callbacks acts on the response, so this request has no visible effect on the
        // screen.
        HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onSuccess(Response response, UpdateBean bean) {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen comes to the front, for example after returning from
        // RegisterActivity, so the panels always follow the stored flag.
        if (SpUtils.getInstance().getBoolean("user_name")) {
            tvLoginUser.setText("用户:" + SpUtils.getInstance().getString("phone_number"));
            tvLoginLogoutLl.setVisibility(View.VISIBLE);
            tvLoginLoginLl.setVisibility(View.GONE);
        } else {
            tvLoginLogoutLl.setVisibility(View.GONE);
            tvLoginLoginLl.setVisibility(View.VISIBLE);
        }
    }
}
