/*
 * Registration form that validates an account, a password and its confirmation, then posts the
 * account and password to the register endpoint through HttpUtilsNew. A success code returns the
 * account to the calling screen with result code 1 and closes this one. Any other server code
 * shows the server's message and keeps the form open. The return icon simply closes the screen.
 */
package com.elvator.laidianzhushou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.utils.HttpUtilsNew;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class RegisterActivity extends AppCompatActivity {
    private EditText etAccount;
    private EditText etPassword;
    private EditText etPasswordAgain;
    private TextView tvRegister;
    private ImageView log_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initView();
    }

    protected void initView() {
        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);
        etPasswordAgain = findViewById(R.id.etPasswordAgain);
        tvRegister = findViewById(R.id.tvRegister);
        log_return = findViewById(R.id.log_return);
        // The return icon may be absent from the layout, and the form still works without it.
        if (log_return != null) {
            log_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tel is final because the success callback reads it after the request comes back.
                final String tel = etAccount.getText().toString();
                String password = etPassword.getText().toString();
                String passwordAgain = etPasswordAgain.getText().toString();
                // Checks run in order and stop at the first failure with a toast: empty account,
                // empty password, empty confirmation, then a mismatch. For example, "abc" and
                // "abd" pass the first three checks and fail only the last.
                if (Utils.isEmpty(tel)) {
                    ToastUtils.showShortToast("请输入邮箱号");
                    return;
                }
                if (Utils.isEmpty(password)) {
                    ToastUtils.showShortToast("请输入密码");
                    return;
                }
                if (Utils.isEmpty(passwordAgain)) {
                    ToastUtils.showShortToast("请输入确认密码");
                    return;
                }
                if (!password.equals(passwordAgain)) {
                    ToastUtils.showShortToast("两次密码输入不一致");
                    return;
                }
                // Only these two fields are sent; the confirmation is checked locally and never
                // leaves the device.
                Map<String, String> params = new HashMap<>();
                params.put("username", tel);
                params.put("password", password);
                HttpUtilsNew.getInstance().post("https://dev.api.example/client/user/register.do", params, new BaseCallback<ResultBean>() {

                    @Override
                    public void onRequestBefore() {

                    }

                    // Network failures, like the onError case below, are ignored, so the user sees
                    // no message in those cases.
                    @Override
                    public void onFailure(Request request, Exception e) {

                    }

                    @Override
                    public void onSuccess(Response response, ResultBean resultBean) {
                        // Code "0" means success: the account goes back under "account" with
                        // result code 1 and the screen finishes.
                        if (resultBean.getCode().equals("0")) {
                            ToastUtils.showShortToast("注册成功");
                            Intent intent = new Intent();
                            intent.putExtra("account",tel);
                            setResult(1,intent);
                            finish();
                        } else {
                            ToastUtils.showShortToast(resultBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response response, int errorCode, Exception e) {

                    }
                }, "");
            }
        });
    }
}
