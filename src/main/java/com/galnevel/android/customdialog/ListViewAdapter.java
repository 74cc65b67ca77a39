/*
 * Single-choice adapter for the list dialog: in each row (listview_child) list_tv shows a string, list_img the check state;
 * the selected row gets list_child_checked, the others list_child_no_checked. The first row is selected by default.
 */
package com.galnevel.android.customdialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.customdialoglib.R;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {

	private Activity activity;

	private List<String> lists;

	private int selected_position = 0;

	public void setContext(Activity activity) {
		this.activity = activity;
	}

	public void setLists(List<String> lists) {
		this.lists = lists;
	}

	public int getSelected_position() {
		return selected_position;
	}

	public void setSelected_position(int selected_position) {
		this.selected_position = selected_position;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.listview_child, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.list_tv);
		textView.setText(lists.get(position));
		ImageView imageView = (ImageView) convertView.findViewById(R.id.list_img);
		imageView.setImageResource(position == selected_position ? R.drawable.list_child_checked : R.drawable.list_child_no_checked);
		return convertView;
	}
}
