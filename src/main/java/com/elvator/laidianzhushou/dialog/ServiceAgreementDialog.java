/*
 * Shows a non-cancelable dialog asking the user to accept the user agreement and privacy policy,
 * unless acceptance is already saved under IS_CONFIRM_USER_AGREEMENT in SpUtils, and never while
 * one is already on screen. The two titles inside the text are clickable and open
 * BrowserUsActivity with the matching URL and page name. Agreeing stores true, posts a UserEvent
 * on the default EventBus and calls onSureClick. Disagreeing stores false and calls onCancelClick.
 * Both buttons dismiss the dialog kept in the static field.
 */
package com.elvator.laidianzhushou.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.elvator.laidianzhushou.Key;
import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.activity.BrowserUsActivity;
import com.elvator.laidianzhushou.utils.UserEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 説明：弹出服务协议弹窗
 */
public class ServiceAgreementDialog {


    public static final String IS_CONFIRM_USER_AGREEMENT = "IS_CONFIRM_USER_AGREEMENT";

    /**
     * Static, so every call can see whether the last dialog shown is still on screen, whichever
     * activity asks.
     */
    private static AlertDialog dialog;
    private OnCenterItemClickListener listener;


    public void setOnCenterClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    public static void showServiceAgreementDialog(Activity context, OnCenterItemClickListener listener) {
        if (dialog != null && dialog.isShowing()) {
            // dialog is created and isShowing
            return;
        }
        // Once agreement has been stored as true, later calls return without showing anything.
        boolean isConfirmUserAgreement = SpUtils.getInstance().getBoolean(IS_CONFIRM_USER_AGREEMENT);
        if (!isConfirmUserAgreement) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
            View layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null);
            TextView content = layoutView.findViewById(R.id.sa_content);
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append("   亲爱的用户，欢迎使用本软件，出于对您的隐私和个人信息的保护，在您使用本软件之前，请认真阅读《用户协议》以及《隐私政策》，只有您同意并且接受所有条款后方可使用本软件。");

            ClickableSpan privacyPolicySpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, BrowserUsActivity.class);
                    intent.putExtra("URL", Key.XY_POLICY);
                    intent.putExtra("name", "隐私政策");
                    context.startActivity(intent);
                }

                // Overriding without calling super drops the default link colour and underline;
                // the colour comes from the ForegroundColorSpan added below.
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            ClickableSpan userAgreementSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, BrowserUsActivity.class);
                    intent.putExtra("URL", Key.XY_USER);
                    intent.putExtra("name", "用户协议");
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            // The offsets are fixed character positions in the text above, with an exclusive end:
            // 48 to 54 covers the six characters 《用户协议》 and 56 to 62 covers 《隐私政策》. Any change to
            // the wording must move these numbers.
            style.setSpan(privacyPolicySpan, 56, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(userAgreementSpan, 48, 54, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setText(style);


            //这个类就可以给一段特定的字符串加上颜色了
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#00adfd")), 56, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#00adfd")), 48, 54, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //设置字体大小
            style.setSpan(new RelativeSizeSpan(1.2f), 56, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new RelativeSizeSpan(1.2f), 48, 54, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //配置给TextView
            content.setMovementMethod(LinkMovementMethod.getInstance());
            // A fully transparent highlight keeps a tapped link from being shaded; the line above
            // is what lets the ClickableSpans receive taps.
            content.setHighlightColor(Color.parseColor("#00000000"));
            // Set again so the view shows the text with the colour and size spans that were added
            // after the first setText.
            content.setText(style);


            builder.setView(layoutView);
            // The back key and outside taps cannot close it, so only the two buttons end the
            // dialog.
            builder.setCancelable(false);
            // builder.show() creates and displays the dialog in one step, and the static field now
            // refers to it for the button handlers below.
            dialog = builder.show();
            layoutView.findViewById(R.id.sa_disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpUtils.getInstance().putBoolean(IS_CONFIRM_USER_AGREEMENT, false);
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancelClick();
                    }
                }
            });
            layoutView.findViewById(R.id.sa_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing true here is what makes later calls skip the dialog.
                    SpUtils.getInstance().putBoolean(IS_CONFIRM_USER_AGREEMENT, true);
                    dialog.dismiss();
                    EventBus.getDefault().post(new UserEvent("demo_user", "123456"));
                    if (listener != null) {
                        listener.onSureClick();
                    }
                }
            });
        }
    }

    public interface OnCenterItemClickListener {
        //确认点击
        void onSureClick();

        //取消点击
        void onCancelClick();
    }
}
