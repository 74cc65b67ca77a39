/*
 * Builds a horizontal two-tab selector bar whose look comes entirely from caller-supplied data.
 * setData stores a list of per-tab entries and a map of layout, background, colour and start-index
 * resources, then init inflates one item per tab and adds it to this layout. The selected tab gets
 * the select text colour and the left or right background depending on its position, and the other
 * tab gets the unselect colour and the no-select background. A click goes to onClick, which tells
 * the registered listener and then calls setIndicator to repaint both tabs, with mCurIndicator
 * recording which tab is selected. setData must run before any click or setIndicator call, because
 * both read the array and map it fills.
 */
package com.galnevel.msfwpt.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevel.msfwpt.R;

import java.util.List;
import java.util.Map;

public class FragmentIndicatorWith2Items extends LinearLayout implements
		View.OnClickListener {
	/**
	 * Keys looked up in the map given to setData; every key read by init and setIndicator must be
	 * present, because the Integer values are unboxed to int and a missing one throws a
	 * NullPointerException.
	 */
	public static final String MAPKEY_XML_RES_ID = "xmlResID";
	public static final String MAPKEY_LEFT_BG_RES_ID = "leftBgResID";
	public static final String MAPKEY_RIGHT_BG_RES_ID = "rightBgResID";
	public static final String MAPKEY_NO_SELECT_BG_RES_ID = "noSelectBgResID";
	public static final String MAPKEY_INIT_INDEX = "initIndex";
	public static final String MAPKEY_TEXT_SELECT_COLOR = "textSelectColor";
	public static final String MAPKEY_TEXT_UNSELECT_COLOR = "textUnselectColor";
	/**
	 * Key read from each list entry; its value is the string resource id of that tab's label.
	 */
	public static final String MAPKEY_STRING_RES_ID = "stringResID";

	public static int xmlResID = R.layout.fragment_item;

	/**
	 * Prefix for the tag on each tab's TextView; the tab index is appended, giving text_tag0 and
	 * text_tag1, so setIndicator can find the label with findViewWithTag.
	 */
	private static final String TAG_TEXT = "text_tag";
	/**
	 * Index of the selected tab, seeded from the map's initIndex and changed only by setIndicator.
	 */
	private int mCurIndicator;
	private View[] mIndicators;

	public Map<String, Integer> map;
	public List<Map<String, Object>> list;

	private OnIndicateListener mOnIndicateListener;

	private FragmentIndicatorWith2Items(Context context) {
		super(context);
	}

	/**
	 * Used when inflated from XML; horizontal orientation puts the two tabs side by side.
	 */
	public FragmentIndicatorWith2Items(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * Inflates the item layout named by the xmlResID key and gives its R.id.lin container a weight
	 * of 1.0, so both tabs take equal widths. The string tag goes on the TextView because init
	 * overwrites the outer view's tag with the integer index.
	 */
	private View createIndicator(int stringResID, int stringColor, String textTag) {

		LayoutInflater mInflater = LayoutInflater.from(getContext());
		View convertView = mInflater.inflate(this.map.get(MAPKEY_XML_RES_ID),
				null);
		LinearLayout lin = (LinearLayout) convertView.findViewById(R.id.lin);
		lin.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0f));
		lin.setGravity(Gravity.CENTER);
		TextView textView = (TextView) convertView.findViewById(R.id.textView1);

		textView.setTag(textTag);
		textView.setTextColor(stringColor);
		textView.setText(stringResID);
		return convertView;
	}

	private void init() {

		mCurIndicator = this.map.get(MAPKEY_INIT_INDEX);
		mIndicators = new View[this.list.size()];

		// Any initIndex other than 0 selects the second tab. The array is sized from the list, but
		// only positions 0 and 1 are filled, so the list must hold at least two entries or get(1)
		// throws.
		if (mCurIndicator == 0) {
			mIndicators[0] = createIndicator(
					(Integer) this.list.get(0).get(MAPKEY_STRING_RES_ID),
					this.map.get(MAPKEY_TEXT_SELECT_COLOR), TAG_TEXT + 0);

			mIndicators[0].setBackgroundResource(this.map
					.get(MAPKEY_LEFT_BG_RES_ID));
			// This Integer tag is what onClick reads back as the tab index.
			mIndicators[0].setTag(0);
			mIndicators[0].setOnClickListener(this);
			addView(mIndicators[0]);

			mIndicators[1] = createIndicator(
					(Integer) this.list.get(1).get(MAPKEY_STRING_RES_ID),
					this.map.get(MAPKEY_TEXT_UNSELECT_COLOR), TAG_TEXT + 1);
			mIndicators[1].setBackgroundResource(this.map
					.get(MAPKEY_NO_SELECT_BG_RES_ID));
			mIndicators[1].setTag(1);
			mIndicators[1].setOnClickListener(this);
			addView(mIndicators[1]);
		} else {
			mIndicators[0] = createIndicator(
					(Integer) this.list.get(0).get(MAPKEY_STRING_RES_ID),
					this.map.get(MAPKEY_TEXT_UNSELECT_COLOR), TAG_TEXT + 0);

			mIndicators[0].setBackgroundResource(this.map
					.get(MAPKEY_NO_SELECT_BG_RES_ID));
			mIndicators[0].setTag(0);
			mIndicators[0].setOnClickListener(this);
			addView(mIndicators[0]);

			mIndicators[1] = createIndicator(
					(Integer) this.list.get(1).get(MAPKEY_STRING_RES_ID),
					this.map.get(MAPKEY_TEXT_SELECT_COLOR), TAG_TEXT + 1);

			mIndicators[1].setBackgroundResource(this.map
					.get(MAPKEY_RIGHT_BG_RES_ID));
			mIndicators[1].setTag(1);
			mIndicators[1].setOnClickListener(this);
			addView(mIndicators[1]);
		}

	}

	/**
	 * Must be called once after the view is inflated; a second call adds another pair of tabs,
	 * because init never removes existing children.
	 */
	public void setData(List<Map<String, Object>> list,
			Map<String, Integer> map) {
		this.list = list;
		this.map = map;
		init();
	}

	/**
	 * The old tab reverts to the unselect colour and no-select background, then the new tab gets
	 * the select colour and the left background for index 0 or the right one otherwise. Example:
	 * with mCurIndicator 0, setIndicator(1) greys tab 0, colours tab 1 with the right background
	 * and stores 1.
	 */
	public void setIndicator(int which) {

		TextView preDesTv = (TextView) mIndicators[mCurIndicator]
				.findViewWithTag(TAG_TEXT + mCurIndicator);
		preDesTv.setTextColor(map.get(MAPKEY_TEXT_UNSELECT_COLOR));

		TextView curDesTv = (TextView) mIndicators[which]
				.findViewWithTag(TAG_TEXT + which);
		curDesTv.setTextColor(map.get(MAPKEY_TEXT_SELECT_COLOR));

		mIndicators[mCurIndicator].setBackgroundResource(map
				.get(MAPKEY_NO_SELECT_BG_RES_ID));

		if (which == 0) {
			mIndicators[which].setBackgroundResource(map
					.get(MAPKEY_LEFT_BG_RES_ID));
		} else {
			mIndicators[which].setBackgroundResource(map
					.get(MAPKEY_RIGHT_BG_RES_ID));
		}

		mCurIndicator = which;
	}

	public void setOnIndicateListener(OnIndicateListener listener) {
		mOnIndicateListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Without a listener a click neither notifies anyone nor moves the selection; a click on
		// the tab that is already selected is ignored. The listener runs before setIndicator, so
		// the bar still shows the old tab while onIndicate runs.
		if (null != mOnIndicateListener) {
			int tag = (Integer) v.getTag();
			if (mCurIndicator != tag) {
				mOnIndicateListener.onIndicate(v, tag);
				setIndicator(tag);
			}
		}
	}

	/**
	 * Receives the clicked tab view and its index, 0 or 1.
	 */
	public interface OnIndicateListener {
		public void onIndicate(View v, int which);
	}
}
