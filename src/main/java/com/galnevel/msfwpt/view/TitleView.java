/*
 * Provides a reusable title bar with an optional left image button, an optional right text button
 * and a centre title, all hidden until a setter shows them. The constructor inflates the bar's
 * layout into this frame and routes both buttons' clicks to this view. onClick forwards each click
 * to whichever listener was last registered for that side. The remove methods hide a button and
 * drop its listener, while the hidden/show pair only toggles visibility, so the listener stays in
 * place.
 */
package com.galnevel.msfwpt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnevel.msfwpt.R;

public class TitleView extends FrameLayout implements View.OnClickListener {

    private ImageButton mLeftBtn;
    private Button mRightBtn;
    private TextView mTitle;

    private OnLeftButtonClickListener mOnLeftButtonClickListener;
    private OnRightButtonClickListener mOnRightButtonClickListener;

    public interface OnLeftButtonClickListener {
        public void onClick(View sender);
    }

    public interface OnRightButtonClickListener {
        public void onClick(View sender);
    }

    /**
     * Shows the button and stores the listener together; passing null shows a button whose clicks
     * are ignored.
     */
    public void setLeftButton(OnLeftButtonClickListener onLeftButtonClickListener) {
        mLeftBtn.setVisibility(VISIBLE);
        mOnLeftButtonClickListener = onLeftButtonClickListener;
    }

    public void removeLeftButton() {
        mLeftBtn.setVisibility(INVISIBLE);
        mOnLeftButtonClickListener = null;
    }

    /**
     * Keeps the listener, so showLeftButton brings back working clicks; INVISIBLE, unlike GONE,
     * keeps the button's space in the layout.
     */
    public void hiddenLeftButton() {
        mLeftBtn.setVisibility(INVISIBLE);
    }

    public void showLeftButton() {
        mLeftBtn.setVisibility(VISIBLE);
    }
    
    public void setRightButton(String text, OnRightButtonClickListener onRightButtonClickListener) {
        mRightBtn.setText(text);
        mRightBtn.setVisibility(VISIBLE);
        mOnRightButtonClickListener = onRightButtonClickListener;
    }

    /**
     * srcId is a string resource for the button text; tagName is stored as the button's tag, which
     * callers can read through getRightButton.
     */
    public void setRightButton(int srcId, OnRightButtonClickListener onRightButtonClickListener, String tagName) {
        mRightBtn.setText(srcId);
        mRightBtn.setVisibility(VISIBLE);
        mRightBtn.setTag(tagName); 
        mOnRightButtonClickListener = onRightButtonClickListener;
    }

    public Button getRightButton() {
    	return mRightBtn;
    }
    
    /**
     * Clears the text as well as the listener, so a later showRightButton shows an empty button
     * that does nothing.
     */
    public void removeRightButton() {
    	mRightBtn.setText("");
        mRightBtn.setVisibility(INVISIBLE);
        mOnRightButtonClickListener = null;
    }

    public void hiddenRightButton() {
        mRightBtn.setVisibility(INVISIBLE);
    }

    public void showRightButton() {
        mRightBtn.setVisibility(VISIBLE);
    }
    
    public TitleView(Context context) {
        this(context, null);
    }

	public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three child views start INVISIBLE, so a bare TitleView shows nothing until setTitle or a
     * button setter is called.
     */
    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.title_view, this, true);

        mLeftBtn = (ImageButton) findViewById(R.id.left_btn);
        mLeftBtn.setVisibility(INVISIBLE);
        mLeftBtn.setOnClickListener(this);

        mRightBtn = (Button) findViewById(R.id.right_btn);
        mRightBtn.setVisibility(INVISIBLE);
        mRightBtn.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.title_text);
        mTitle.setVisibility(INVISIBLE);
    }

    public void setTitle(String title) {
        mTitle.setVisibility(VISIBLE);
        mTitle.setText(title);
    }

    public void setTitle(int srcId) {
        mTitle.setVisibility(VISIBLE);
        mTitle.setText(srcId);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id because both buttons share this listener; a click on a side with
        // no listener does nothing.
        switch (v.getId()) {
        case R.id.left_btn:
            if (mOnLeftButtonClickListener != null)
                mOnLeftButtonClickListener.onClick(v);
            break;
        case R.id.right_btn:
            if (mOnRightButtonClickListener != null)
                mOnRightButtonClickListener.onClick(v);
            break;
        }
    }
}
