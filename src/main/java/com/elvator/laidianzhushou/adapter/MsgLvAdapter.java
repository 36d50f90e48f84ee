/*
 * Backs a ListView of message template strings, one text row per entry, reading the list passed to
 * the constructor on every call. Rows reuse recycled views, with a ViewHolder stored in each
 * view's tag to avoid repeated lookups.
 */
package com.elvator.laidianzhushou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvator.laidianzhushou.R;

import java.util.List;

public class MsgLvAdapter extends BaseAdapter {
    private List<String> contents;
    private Context context;
    private LayoutInflater inflater;

    public MsgLvAdapter(List<String> contents, Context context) {
        this.contents = contents;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches the TextView only for a new row; recycled rows take the holder back
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.msg_template_lv_item, parent, false);
            viewHolder.textView = convertView.findViewById(R.id.msg_template_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Always overwrites the text, so a recycled row never keeps an earlier entry.
        viewHolder.textView.setText(contents.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView textView;
    }
}
