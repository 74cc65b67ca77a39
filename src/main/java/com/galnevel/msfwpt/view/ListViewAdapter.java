/*
 * Lists title/value rows, optionally repeated as groups. With isRepeat on, each inner list of
 * listContent becomes a header tag row followed by one row per title, pairing listTitle[i] with
 * that group's i-th value. A position maps to a group and a title index by dividing by the group
 * size, which is the number of titles plus one header. With isRepeat off, only the first inner
 * list is shown, one row per title.
 */
package com.galnevel.msfwpt.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnevel.msfwpt.R;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;//动态布局映射
	private List<List<String>> listContent;//内容1（二维）
	private List<String> listTitle;//内容2（根据实际需求修改）
	/**
	 * Scratch title and group indexes, overwritten at the start of each getView call.
	 */
	private int temp1=0;
	private int temp2=0;
	private boolean isRepeat=false;
	final int TYPE_1 = 0;//此行下方格式用于动态添加ListView（标签形式）
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
	
    //构造函数
	public ListViewAdapter(Activity activity, List<List<String>> list,
			List<String> list1,boolean isRepeat) {
		this.listContent = list;
		this.listTitle = list1;
		this.isRepeat = isRepeat;
		mInflater = LayoutInflater.from(activity);

	}
	//设置二维内容显示数据
	public void setList(List<List<String>> list){
		this.listContent = list;
	}
	//设置一维表头
	public void setlistTitle(List<String> title){
		this.listTitle = title;
	}
	@Override
	public int getCount() {
		// Example: 3 titles and 2 groups give 3*2 + 2 = 8 rows, headers included.
		return isRepeat?(listTitle.size()*listContent.size()+listContent.size()):listTitle.size();
	}

	@Override
	public Object getItem(int position) {
		return listContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
    public int getItemViewType(int position) {
        // Header rows fall every listTitle.size()+1 positions; with 3 titles, positions 0 and 4
        // are headers.
        return isRepeat &&(position == 0 || position % (listTitle.size()+1) == 0) ? TYPE_1 : TYPE_2;
    }
	@Override
    public int getViewTypeCount() {
        // Must cover every type getItemViewType returns, so the list only hands back a recycled
        // view built from the same layout.
        return isRepeat?2:1;
    }
	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if(isRepeat){
			temp2 = position / (listTitle.size()+1);
			// Example with 3 titles: position 6 gives group 1 and title 1, so the row shows
			// listContent[1][1]. Header positions yield title index -1, which only the header
			// branch sees, and that branch never reads it.
			temp1 = (position % (listTitle.size()+1)) - 1;	
		}else{
			temp2 = 0;
			temp1 = position;
		}
        switch (type) {
            case TYPE_1:
                ViewHolder1 holder1;
                if (convertView == null) {
                    holder1 = new ViewHolder1();
                    convertView = mInflater.inflate(R.layout.addexam_list_item_tag, null);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (ViewHolder1) convertView.getTag();
                }
                break;
            
            case TYPE_2:
                ViewHolder2 holder2;
                if (convertView == null) {
                    holder2 = new ViewHolder2();
                    convertView = mInflater.inflate(R.layout.search_list,null);
                    holder2.text1 = (TextView)convertView.findViewById(R.id.text1);
                    holder2.text2 = (TextView)convertView.findViewById(R.id.text2);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (ViewHolder2) convertView.getTag();
                }
                holder2.text1.setText(listTitle.get(temp1));
                holder2.text2.setText(listContent.get(temp2).get(temp1));
                break;
        }
		convertView.setOnClickListener(null);
		return convertView;
	}

	private class ViewHolder1 {}

	private class ViewHolder2 {//控件定义
		TextView text1,text2;
	}

}
