/*
 * Dialog built and shown through its Builder. create inflates dialog_hint into a VDialog styled
 * with R.style.dialogs. Its update view closes the dialog and opens VipActivity, and its dis image
 * only closes it. show creates and displays the dialog in one call.
 */
package com.elvator.laidianzhushou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.activity.VipActivity;

public class VDialog extends Dialog {


    public VDialog(Context context) {
        super(context, R.style.dialogs);
    }

    /**
     * Keeps the context that create later uses to inflate the layout and start VipActivity.
     */
    public static class Builder {
        private Context context;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setView(View layout) {
            this.contentView = layout;

            return this;
        }

        public VDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final VDialog dialog = new VDialog(context, R.style.dialogs);
            View layout = inflater.inflate(R.layout.dialog_hint, null);
            // The width of 300 is in raw pixels, because LayoutParams sizes are not scaled by
            // screen density.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(300,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView update = layout.findViewById(R.id.update);
        ImageView dis = layout.findViewById(R.id.dis);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before VipActivity starts so the dialog does not stay open behind the
                // new screen.
                dialog.dismiss();
                Intent intent = new Intent(context, VipActivity.class);
                ContextCompat.startActivity(context, intent, null);
            }
        });
            dis.setOnClickListener(v -> dialog.dismiss());

            dialog.setContentView(layout);
            return dialog;
        }
        public VDialog show(){
            // Each call builds a new dialog, so calling show twice opens two.
            VDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }

    public VDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
