/*
 * Builds a horizontal row of clickable items, one per list entry, and keeps one of them styled as
 * selected. setData stores the per-item list of icon, selected icon and text resources, plus the
 * shared map of layout, colors, backgrounds, image flag and initial index. init then inflates each
 * item through createIndicator; setData must run before any click or setIndicator call. A click
 * reports the item index to OnIndicateListener and then moves the selected styling from
 * mCurIndicator to that item.
 */
package com.galnevel.msfwpt.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevel.msfwpt.R;

import java.util.List;
import java.util.Map;

/**
 * 指示器，点击后切换对应项的选中状态
 * 
 */

public class FragmentIndicator extends LinearLayout implements View.OnClickListener
{
	public static final String MAPKEY_BG_RES_ID = "bgResID";
	public static final String MAPKEY_ICON_RES_ID = "iconResID";
	public static final String MAPKEY_SELECT_BG_RES_ID = "selectBgResID";
	public static final String MAPKEY_SELECT_ICON_RES_ID = "selectIconResID";
	public static final String MAPKEY_STRING_RES_ID = "stringResID";
	public static final String MAPKEY_TEXT_SELECT_COLOR = "textSelectColor";
	public static final String MAPKEY_TEXT_UNSELECT_COLOR = "textUnselectColor";
	public static final String MAPKEY_INIT_INDEX = "initIndex";
	public static final String MAPKEY_IMG_FLAG = "imgFlag";
	public static final String MAPKEY_XML_RES_ID = "xmlResID";
	/**
	 * Only noImageValue in the imgFlag entry skips icon handling; any other value sets icons.
	 */
	public static final int hasImageValue = 0;
	public static final int noImageValue = 1;
	public static int xmlResID = R.layout.fragment_item;
	private int mCurIndicator;
	private View[] mIndicators;
	public List<Map<String, Object>> list;
	public Map<String, Integer> map;
	private OnIndicateListener mOnIndicateListener;
	/**
	 * Icon and text views get these prefixes plus their item index, so setIndicator can find them
	 * with findViewWithTag.
	 */
	private static final String TAG_ICON= "icon_tag";
	private static final String TAG_TEXT = "text_tag";

	private FragmentIndicator(Context context)
	{
		super(context);
	}

	public FragmentIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// 设置排列方式
		setOrientation(HORIZONTAL);
	}

	private View createIndicator(int iconResID, int stringResID,
			int stringColor, String iconTag, String textTag)
	{

		LayoutInflater mInflater = LayoutInflater.from(getContext());

		// Reads the layout id under the literal key "xmlResID", the same string as
		// MAPKEY_XML_RES_ID; the map must hold it and imgFlag, since both values are unboxed.
		View convertView = mInflater.inflate(map.get("xmlResID"), null);
		LinearLayout lin = (LinearLayout) convertView.findViewById(R.id.lin);
		lin.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1));
		lin.setGravity(Gravity.CENTER);
		if (map.get("imgFlag") != noImageValue)
		{
			ImageView iconView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			iconView.setTag(iconTag);
			iconView.setImageResource(iconResID);
		}

		TextView textView = (TextView) convertView
				.findViewById(R.id.textView1);
		textView.setTag(textTag);
		textView.setTextColor(stringColor);
		textView.setText(stringResID);
		return convertView;
	}

	private void init()
	{
		// The initial index must lie within list. That item gets the selected icon, color and
		// background, and every other item gets the unselected ones.
		mCurIndicator = map.get(MAPKEY_INIT_INDEX);
		mIndicators = new View[list.size()];
		for (int i = 0; i < list.size(); i++)
		{
			if (map.get(MAPKEY_INIT_INDEX) == i)
			{
				mIndicators[i] = createIndicator(
						(Integer) list.get(i).get(MAPKEY_SELECT_ICON_RES_ID),
						(Integer) list.get(i).get(MAPKEY_STRING_RES_ID),
						map.get(MAPKEY_TEXT_SELECT_COLOR), TAG_ICON + i, TAG_TEXT + i);
				mIndicators[i].setBackgroundResource(map
						.get(MAPKEY_SELECT_BG_RES_ID));
			} else
			{
				mIndicators[i] = createIndicator(
						(Integer) list.get(i).get(MAPKEY_ICON_RES_ID),
						(Integer) list.get(i).get(MAPKEY_STRING_RES_ID),
						map.get(MAPKEY_TEXT_UNSELECT_COLOR), TAG_ICON + i, TAG_TEXT + i);
				mIndicators[i].setBackgroundResource(map.get(MAPKEY_BG_RES_ID));
			}
			// This Integer index tag is what onClick casts back to tell which item was pressed.
			mIndicators[i].setTag(i);
			mIndicators[i].setOnClickListener(this);
			addView(mIndicators[i]);
		}
	}

	public void setData(List<Map<String, Object>> list,
			Map<String, Integer> map)
	{
		this.list = list;
		this.map = map;
		init();
	}

	/**
	 * First restores mCurIndicator's background, icon and text color to the unselected set, then
	 * applies the selected set to which, which must be a valid index. Example: moving from 0 to 2,
	 * item 0 gets bgResID and iconResID, and item 2 gets selectBgResID and selectIconResID.
	 */
	public void setIndicator(int which)
	{
		mIndicators[mCurIndicator].setBackgroundResource(map
				.get(MAPKEY_BG_RES_ID));
		if (map.get(MAPKEY_IMG_FLAG) != noImageValue)
		{
			ImageView prevIcon = (ImageView) mIndicators[mCurIndicator]
					.findViewWithTag(TAG_ICON+mCurIndicator);
			prevIcon.setImageResource((Integer) list.get(mCurIndicator).get(
					MAPKEY_ICON_RES_ID));
		}
		TextView prevText = (TextView) mIndicators[mCurIndicator]
				.findViewWithTag(TAG_TEXT+mCurIndicator);
		prevText.setTextColor(map.get(MAPKEY_TEXT_UNSELECT_COLOR));

		mIndicators[which].setBackgroundResource(map
				.get(MAPKEY_SELECT_BG_RES_ID));
		if (map.get(MAPKEY_IMG_FLAG) != noImageValue)
		{
			ImageView currIcon = (ImageView) mIndicators[which]
					.findViewWithTag(TAG_ICON+which);
			currIcon.setImageResource((Integer) list.get(which).get(
					MAPKEY_SELECT_ICON_RES_ID));
		}
		TextView currText = (TextView) mIndicators[which]
				.findViewWithTag(TAG_TEXT+which);
		currText.setTextColor(map.get(MAPKEY_TEXT_SELECT_COLOR));
		mCurIndicator = which;
	}

	public void setOnIndicateListener(OnIndicateListener listener)
	{
		mOnIndicateListener = listener;
	}

	public interface OnIndicateListener
	{
		public void onIndicate(View v, int which);
	}

	@Override
	public void onClick(View v)
	{
		// With no listener set, clicks change nothing, and a click on the current item is ignored.
		// The listener runs before the styling moves.
		if (mOnIndicateListener != null)
		{
			int tag = (Integer) v.getTag();
			if (mCurIndicator != tag)
			{
				mOnIndicateListener.onIndicate(v, tag);
				setIndicator(tag);
			}
		}
	}
}
