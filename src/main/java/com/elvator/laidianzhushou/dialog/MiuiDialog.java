/*
 * Shows the activity_mini layout as a title-less dialog on a transparent window that a tap outside
 * does not close. Its setting button opens permission settings through MiuiUtils and its delete
 * button only closes it.
 */
package com.elvator.laidianzhushou.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.utils.MiuiUtils;

public class MiuiDialog extends Dialog implements View.OnClickListener {

    private Context context;

    public MiuiDialog(Context context) {
        super(context);
        this.context = context;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features have to be requested before any content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setContentView(R.layout.activity_mini);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.bt_delete).setOnClickListener(this);
        findViewById(R.id.bt_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_setting:
                // The constructor's context is cast to Activity here, so a dialog built with a
                // non-Activity context throws ClassCastException on this click.
                MiuiUtils.goPermissionSettings((Activity) context);
                dismiss();
                break;
            case R.id.bt_delete:
                dismiss();
                break;
            default:
                break;
        }
    }
}
