/*
 * Single-choice list dialog: the List of String under LISTVIEW_DATA_KEY fills a ListView through a
 * ListViewAdapter, and tapping a row records its index in the adapter. The positive button turns
 * that index back into the chosen string under DIALOG_RESULT_KEY; the negative button and the
 * optional third button only set their click codes. Every click passes the same Command to the
 * IDialogResult.
 */
package com.galnevel.android.customdialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.customdialoglib.R;
import com.galnevel.android.command.Command;
import com.galnevel.android.dialogresult.IDialogResult;

import java.util.List;

public class ListViewCustomDialog extends CustomDialog {

	/**
	 * Created only when the list has entries; the positive click listener reads this field later,
	 * at click time.
	 */
	private ListViewAdapter listViewAdapter  = null;
	@Override
	public boolean showDialog(final Command command) {
		if(super.showDialog(command)){
				
				IDialogResult iDialogResult = (IDialogResult) command.getData(CommandIdsView.DIALOG_INTERFACE);
				if(iDialogResult == null){
					command.setData("ResultCode", CommandIdsView.INTERFACE_NULL_CODE);
					return false;
				}else{
					final IDialogResult idResult = iDialogResult;
					// Unchecked cast, so the entry must be a List of String; null or empty means
					// no rows and no result on a positive click.
					final List<String> lists = (List<String>) command.getData(CommandIdsView.LISTVIEW_DATA_KEY);
					view = activity.getLayoutInflater().inflate(R.layout.alert_listview, null); 
					TextView messageView = (TextView) view.findViewById(R.id.alert_list_tv);
					messageView.setText(getStringData(CommandIdsView.TEXTVIEW_TEXT_KEY, command));
					Button positive = (Button) view.findViewById(R.id.alert_listview_positive);
					positive.setText(getStringData(CommandIdsView.POSITIVE_BUTTON_TEXT_KEY, command));
					positive.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// For a non-empty list, the adapter's selected position picks the
							// string, e.g. tapping the third row makes the positive click store
							// lists.get(2).
							if(lists != null && lists.size() >0){
								String data = lists.get(listViewAdapter.getSelected_position());
								command.setData(CommandIdsView.DIALOG_RESULT_KEY, data);
							}
							command.setData(CommandIdsView.DIALOG_CLICK_KEY, CommandIdsView.POSITIVE_BUTTON_CLICK);
							idResult.onDialogResult(command);
						}
					});
					Button negative = (Button) view.findViewById(R.id.alert_listview_negative);
					negative.setText(getStringData(CommandIdsView.NEGATIVE_BUTTON_TEXT_KEY, command));
					negative.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							command.setData(CommandIdsView.DIALOG_CLICK_KEY, CommandIdsView.NEGATIVE_BUTTON_CLICK);
							idResult.onDialogResult(command);
						}
					});
					Button cancel = (Button) view.findViewById(R.id.alert_listview_other);
					String cancelText = getStringData(CommandIdsView.OTHER_BUTTON_TEXT_KEY, command);
					// An empty or missing OTHER_BUTTON_TEXT_KEY hides the third button, so
					// OTHER_BUTTON_CLICK cannot be produced.
					if(!cancelText.equals("")){
						cancel.setVisibility(View.VISIBLE);
						cancel.setText(cancelText);
						cancel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								command.setData(CommandIdsView.DIALOG_CLICK_KEY, CommandIdsView.OTHER_BUTTON_CLICK);
								idResult.onDialogResult(command);
							}
						});
					}else{
						cancel.setVisibility(View.GONE);
					}
					
					ListView listView = (ListView) view.findViewById(R.id.alert_listView);
					if(lists != null && lists.size() >0){
						listViewAdapter = ListViewAdapterFactory.newInstance();
						listViewAdapter.setContext(activity);
						listViewAdapter.setLists(lists);
						listView.setAdapter(listViewAdapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View v, int position, long id) {
								// notifyDataSetChanged redraws the rows so the adapter can show
								// the new selection.
								listViewAdapter.setSelected_position(position);
								listViewAdapter.notifyDataSetChanged();
							}
						});
					}
					ImageView titleImage = (ImageView) view.findViewById(R.id.alert_title_img);
					titleImage.setBackgroundResource(getIconData(CommandIdsView.ICON_KEY, command));
					TextView titltText = (TextView) view.findViewById(R.id.alert_title_tv);
					titltText.setText(getStringData(CommandIdsView.TITLE_KEY, command));
					
					// True is returned once the dialog is shown, even when the list is empty.
					bulidDialog(view);
					return true;
				}
			}
			return false;
	}


}
