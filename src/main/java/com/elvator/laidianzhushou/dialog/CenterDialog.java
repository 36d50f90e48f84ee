/*
 * Title-less dialog centred on the screen that inflates the given layout and sends clicks on each
 * listed view id to one listener, passing the dialog itself so the listener can read its views or
 * dismiss it.
 */
package com.elvator.laidianzhushou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * A dialog in the middle of the screen showing the given layout; clicks on the listed ids go to
 * the OnCenterItemClickListener.
 */
public class CenterDialog extends Dialog implements View.OnClickListener {
    private int layoutResID;
    private int[] listenedItems;
    private OnCenterItemClickListener listener;

    public CenterDialog(Context context, int layoutResID, int[] listenedItems) {
        super(context);
        this.layoutResID = layoutResID;
        this.listenedItems = listenedItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView; the platform throws if it
        // comes after.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResID);
        getWindow().setGravity(Gravity.CENTER);
        // Every listed id must exist in the layout, since findViewById returns null otherwise and
        // setting the listener fails.
        for (int id : listenedItems) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnCenterClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The views exist only after onCreate, so call this once the dialog has been shown.
     */
    public void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks on the listed views are ignored.
        if (listener != null) {
            listener.OnCenterItemClick(this, view);
        }
    }

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(CenterDialog dialog, View view);
    }
}
