/*
 * Binds membership plans to RecyclerView rows, each showing name, remark, current price and a
 * struck-through original price. It tracks one selected row in currentlySelectedItem, starting at
 * 0, and on a click it redraws the old and new rows' selection images directly through the
 * RecyclerView. Every row click is also passed to a listener held in a static field, which the
 * hosting activity sets. replace trims trailing zeros from price strings before display.
 */
package com.elvator.laidianzhushou.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.elvator.laidianzhushou.R;

import java.util.List;

public class VipAdapter extends BaseQuickAdapter<Gds, BaseViewHolder> {
    /**
     * Adapter position of the selected row; it starts at the first row and changes only in the row
     * click handler.
     */
    private int currentlySelectedItem = 0;
    boolean wxid = false;
    private RecyclerView recyclerView;

    //初始化，获取recyclerview
    public VipAdapter(int layoutResId, List<Gds> data, RecyclerView recyclerView) {
        super(layoutResId, data);
        this.recyclerView = recyclerView;//自定义获取recyclerview对象
        UpdateBean update = DataSaveUtils.getInstance().getUpdate();

        // Computed once, when the adapter is constructed, from the update bean held in the shared
        // store.
        wxid = wxID(update);


    }

    @Override
    protected void convert(final BaseViewHolder helper, final Gds item) {
        // convert runs each time a row is bound, so the selection image must be set in both
        // branches to clear state left on a recycled holder.
        if (helper.getAdapterPosition() == currentlySelectedItem) {//默认第一项（下标为0）为选中状态
            helper.setImageResource(R.id.xuanzhe, R.mipmap.vip_xuanzhong);
        } else {
            helper.setImageResource(R.id.xuanzhe, R.mipmap.vip_weixuanzhong);
        }

        helper.setText(R.id.beizhu, item.getRemark());


        // The tjian view is shown only on the first row, whatever its contents.
        if (helper.getAdapterPosition() == 0) {
            helper.setVisible(R.id.tjian, true);
        } else {
            helper.setVisible(R.id.tjian, false);
        }


        helper.setText(R.id.name, item.getName());
        TextView wx_price = helper.getView(R.id.wx_price); //获取布局中的textview
        TextView zfb_price = helper.getView(R.id.zfb_price); //获取布局中的textview
        wx_price.setText(replace(item.getPrice()) + "元");
        zfb_price.setText("原价:" + replace(item.getOriginal()) + "元");
        //中间画划线
        zfb_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        helper.itemView.setOnClickListener(new View.OnClickListener() {//给item添加点击事件
            @Override
            public void onClick(View v) {
                //上一次选中的position
                int oldSelected = currentlySelectedItem;
                // Clicking the row that is already selected skips the redraw but still calls the
                // listener below.
                if (helper.getAdapterPosition() != currentlySelectedItem) {
                    //将当前下标赋值给变量保存，在别的位置需要使用该下标可以通过该变量获取
                    currentlySelectedItem = helper.getAdapterPosition();
                    //设置成未选中状态
                    BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(oldSelected);//用点击获取的下标去对应上一次点击的位置，将其设置成未选中
                    if (holder != null) {//说明找到了该下标对应的界面
                        holder.setImageResource(R.id.xuanzhe, R.mipmap.vip_weixuanzhong);
                    } else {//没有找到该下标对应的界面说明不在当前界面，直接更新界面
                        // When the old row is off screen there is no holder to update, so it is
                        // rebound later through convert, which reads the new selection.
                        notifyItemChanged(oldSelected);
                    }
                    //设置点击当前项为选中状态
                    BaseViewHolder selectedHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(currentlySelectedItem);//从列表中获取改组件的视图holder
                    // The clicked row is on screen, so its holder is looked up by layout position,
                    // which assumes layout and adapter positions agree.
                    selectedHolder.setImageResource(R.id.xuanzhe, R.mipmap.vip_xuanzhong);
                }
                // The listener is static, so it is whichever one was set last, by any screen.
                if (onNewClicks != null) {
                    onNewClicks.OnNewClick(item);
                }

            }
        });
    }


    //Double类型去末尾0
    public static String replace(String str) {
        String temp = str;
        // Only strings with a dot after the first character are trimmed, so "100" keeps its zeros
        // and ".5" is returned as is; null is returned unchanged.
        if (str != null && str.indexOf(".") > 0) {
            //正则表达
            temp = str.replaceAll("0+?$", "");//去掉多余的0
            // Removes a dot left at the end, so "58." becomes "58".
            temp = temp.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return temp;

    }

    /**
     * Returns true only when the bean, its config and a non-empty wxid are all present.
     */
    public static boolean wxID(UpdateBean update) {
        if (update == null) {
            return false;
        }
        if (update.getConfig() == null) {
            return false;
        }
        if (TextUtils.isEmpty(update.getConfig().getWxid())) {
            return false;
        }
        return true;

    }

    /**
     * Shared by all VipAdapter instances; it stays set after the activity that set it is gone,
     * until it is replaced.
     */
    public static OnNewClick onNewClicks;

    public static void setOnNewClick(OnNewClick click) {
        VipAdapter.onNewClicks = click;
    }

    public interface OnNewClick {
        void OnNewClick(Gds showBeans);
    }

}
