/*
 * Backs a ListView of message templates, showing each template's content text in one row. The list
 * passed to the constructor is read directly on every call, and rows reuse recycled views through
 * a ViewHolder held in each view's tag.
 */
package com.elvator.laidianzhushou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.model.dao.MessageTemplate;

import java.util.List;

public class TemplateListAdapter extends BaseAdapter {

    private Context context;
    private List<MessageTemplate> datas;
    private LayoutInflater inflater;



	public TemplateListAdapter(Context context, List<MessageTemplate> datas) {
		super();
		this.context = context;
		this.datas = datas;
        this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not template keys, so they change when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
		// A recycled view already carries its holder in its tag, so inflation and lookup happen
		// only for new rows.
		if (convertView == null) {
            viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.template_list_layout, parent , false);
            viewHolder.tv = convertView.findViewById(R.id.templatelist_tv);
			convertView.setTag(viewHolder);
		}

		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
        // A template whose content is null gives setText a null value.
        String content = datas.get(position).getContent();
        viewHolder.tv.setText(content);
		return convertView;
	}

    class ViewHolder {
            TextView tv;
	}
}
