/*
 * Backs the swipe-menu ListView of number strings, one text row per entry, read from the list
 * given to the constructor on each call. Rows reuse recycled views, with a ViewHolder kept in each
 * view's tag.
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

/**
 * 滑动菜单的adapter
 *
 */
public class SwipemenuLvAdapter extends BaseAdapter {
    private List<String> numbers;
    private Context context;
    private LayoutInflater inflater;

    public SwipemenuLvAdapter(List<String> numbers, Context context) {
        this.numbers = numbers;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return numbers.size();
    }

    @Override
    public Object getItem(int position) {
        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a removed entry shifts the ids of the entries after
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row is inflated and gets its holder; recycled rows read it from the tag set
        // below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.swipemenu_lv_item, parent, false);
            viewHolder.textView = convertView.findViewById(R.id.black_list_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The text is set on every bind so reused rows show the current number.
        viewHolder.textView.setText(numbers.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView textView;
    } }
