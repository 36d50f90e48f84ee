/*
 * Backs a ListView of send records, one row per record, showing its time, number and content. The
 * list reference passed to the constructor is read directly on every call, so changes to it appear
 * after the adapter is told the data changed. Rows reuse recycled views through a ViewHolder kept
 * in the view's tag.
 */
package com.elvator.laidianzhushou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.model.dao.SendRecord;

import java.util.List;

public class ListviewAdaper extends BaseAdapter {
    private List<SendRecord> datas;
    private Context context;
    private LayoutInflater inflater;

    public ListviewAdaper(List<SendRecord> datas, Context context) {
        this.datas = datas;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list passed to the constructor throws here on the first count request.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable when records are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its three TextViews are cached only when there is no recycled
        // view; a recycled view gets its holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.send_record_lv_item, parent, false);
            viewHolder.contentTv = convertView.findViewById(R.id.content);
            viewHolder.phoneNumTv = convertView.findViewById(R.id.phone_num);
            viewHolder.timeTv = convertView.findViewById(R.id.time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // All three fields are set on every call, because a recycled row still shows the previous
        // record's text.
        viewHolder.timeTv.setText(datas.get(position).getTime());
        viewHolder.phoneNumTv.setText(datas.get(position).getNumber());
        viewHolder.contentTv.setText(datas.get(position).getContent());
        return convertView;
    }

    class ViewHolder {
        private TextView contentTv;
        private TextView phoneNumTv;
        private TextView timeTv;
    }

}
