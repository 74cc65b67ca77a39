/*
 * Feeds a grid of image-and-caption cells and pads the last row with placeholder cells so every
 * row is full. The count is rounded up to a multiple of numColumns, and padding positions are
 * disabled. getView fills real cells from the parallel images and titles arrays and fills padding
 * cells with a placeholder image. Each row view keeps its children in an ItemView held in the
 * view's tag, so recycled views skip findViewById.
 */
package com.galnevel.msfwpt.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.msfwpt.R;

public class GridViewAdapter extends BaseAdapter {
	private int[] images;
	private String[] titles;
	private LayoutInflater inflater;
	private int numColumns;

	public GridViewAdapter(int[] images, String[] titles,
			Activity context, int numColumns) {
		this.images = images;
		this.titles = titles;
		this.numColumns = numColumns;
		this.inflater = context.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// numColumns must be nonzero or the modulo throws. Example: 7 titles in 3 columns leave
		// shortNum 1, so 2 padding cells are added, giving 7 + 3 - 1 = 9 when images also has 7
		// entries.
		int shortNum = titles.length % numColumns;
		return (shortNum == 0 ? titles.length : images.length + numColumns
				- shortNum);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Padding cells past the last title cannot be selected or clicked.
		return position < titles.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_grid, null);
			itemView = new ItemView();
			itemView.imageView = (ImageView) convertView
					.findViewById(R.id.ItemImage);
			itemView.textView = (TextView) convertView
					.findViewById(R.id.ItemText);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		if (position < titles.length) {
			itemView.imageView.setBackgroundResource(images[position]);
			itemView.textView.setText(titles[position]);
		} else {
			itemView.imageView.setBackgroundResource(R.drawable.zhanwei);
			itemView.textView.setText("");
		}
		return convertView;
	}

	class ItemView { // 自定义控件合集
		public ImageView imageView;
		public TextView textView;
	}

}
