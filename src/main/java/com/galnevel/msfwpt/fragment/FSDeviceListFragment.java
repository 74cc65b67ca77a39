/*
 * Shows a non-cancelable dialog that lists fingerprint scanner devices and reports the chosen name
 * through IFSDeviceDialogClick. Creating the view starts searchDevice, which sends a FindDevice
 * command through ifsOperation on a worker thread, with this fragment as the callback. Each found
 * device arrives in onDeviceFoundWithBoolean and is added to fsDeviceList on the UI thread. When
 * fsOperation returns, updateUI shows either the list or one of two messages. Confirm and cancel
 * dismiss the dialog and interrupt the search thread; setIfsOperation, setIDeviceDialogClick and
 * setDefaultDeviceName are meant to be called before the dialog is shown.
 */
package com.galnevel.msfwpt.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnevel.android.FingerprintScanner.IFSDeviceCallBack_WithBoolean;
import com.galnevel.android.FingerprintScanner.IFSOperation;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.msfwpt.R;

import java.util.ArrayList;
import java.util.List;

public class FSDeviceListFragment extends DialogFragment implements
		IFSDeviceCallBack_WithBoolean {
	private ListView listView;
	private List<String> fsDeviceList;
	private FSAdapter fsAdapter;
	private Thread searchDeviceThread = null;
	private TextView noDeviceTextView;
	private ImageButton fs_refresh;
	private ProgressBar progress;
	private FragmentActivity mActivity = null;
	private String deviceName; // 设备名称
	private IFSOperation ifsOperation;
	private IFSDeviceDialogClick clickInterface;

	public void setIfsOperation(IFSOperation ifsOperation) {
		this.ifsOperation = ifsOperation;

	}

	public void setIDeviceDialogClick(IFSDeviceDialogClick clickInterface) {
		this.clickInterface = clickInterface;
	}

	/**
	 * A found device with exactly this name becomes the selected row instead of the default first
	 * position.
	 */
	public void setDefaultDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fsDeviceList = new ArrayList<String>();
		setCancelable(false);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_fsdevice_list, null);
		listView = (ListView) view.findViewById(R.id.fs_list);
		fsAdapter = new FSAdapter();
		listView.setAdapter(fsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				fsAdapter.setSelected_positon(position);
				fsAdapter.notifyDataSetChanged();
			}
		});
		Button fs_confirm = (Button) view.findViewById(R.id.fs_confirm);
		fs_confirm.setBackgroundResource(R.drawable.button);
		fs_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				interruptThread();
				// An empty list sends an empty name, as cancel does. Otherwise it sends the name
				// at the selected position, which is 0 unless a tap or the default name changed
				// it.
				if (fsDeviceList.size() > 0) {
					clickInterface.onFSDeviceDialogClick(fsDeviceList
							.get(fsAdapter.getSelected_positon()));
				} else {
					clickInterface.onFSDeviceDialogClick("");
				}

			}
		});
		Button fs_cancle = (Button) view.findViewById(R.id.fs_cancle);
		fs_cancle.setBackgroundResource(R.drawable.cancel_button);
		fs_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				interruptThread();
				clickInterface.onFSDeviceDialogClick("");
			}
		});
		noDeviceTextView = (TextView) view.findViewById(R.id.textview);
		progress = (ProgressBar) view.findViewById(R.id.progress);
		fs_refresh = (ImageButton) view.findViewById(R.id.fs_refresh);
		fs_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchDevice();
			}
		});
		// Set here as well because onCreateView runs before onActivityCreated, and the search
		// started below posts to mActivity from its callbacks.
		mActivity = getActivity();
		searchDevice();
		return view;
	}

	private void swithList(boolean flag) {
		if (flag) {
			listView.setVisibility(View.VISIBLE);
			noDeviceTextView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			noDeviceTextView.setVisibility(View.VISIBLE);
		}
	}

	private void swithSearch(boolean flag) {
		if (flag) {
			fs_refresh.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		} else {
			fs_refresh.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the list and resets the selection to 0 before each search, so a refresh drops devices
	 * from the previous search.
	 */
	private void searchDevice() {
		noDeviceTextView.setText("正在搜索指纹仪...");
		swithSearch(true);
		swithList(false);
		fsDeviceList.clear();
		fsAdapter.setSelected_positon(0);
		fsAdapter.notifyDataSetChanged();
		searchDeviceThread = new Thread() {
			@Override
			public void run() {
				Command command = CommandFactory.newInstance();
				command.setData("CommandID", "FindDevice");
				command.setData("scan_timeout", 5000);
				command.setData("FindDeviceCallBack",
						FSDeviceListFragment.this);
				// The first message is used when ifsOperation is unset or fsOperation returns
				// false, the second when it returns true; either one shows only if no device has
				// been added by then.
				if (ifsOperation == null || ifsOperation != null
						&& !ifsOperation.fsOperation(command)) {
					updateUI("搜索指纹仪失败,请点击刷新重新搜索");
				} else {
					updateUI("未搜索到可用设备，请点击刷新重新搜索");
				}
			}
		};
		searchDeviceThread.start();
	}

	private void interruptThread() {
		if (searchDeviceThread != null && searchDeviceThread.isAlive()) {
			searchDeviceThread.interrupt();
			Log.i("tt", "interrupt");
		}
	}

	/**
	 * Skipped once confirm or cancel has interrupted the search thread, so a dismissed dialog is
	 * left alone; a non-empty fsDeviceList always shows the list instead of msg.
	 */
	private void updateUI(final String msg) {
		if (!searchDeviceThread.isInterrupted()) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.i("tt123", "updateUI:" + fsDeviceList.size());
					if (fsDeviceList.size() > 0) {
						swithSearch(false);
						swithList(true);
					} else {
						swithSearch(false);
						swithList(false);
						noDeviceTextView
								.setText(msg);
					}
				}
			});
		}
	}

	class FSAdapter extends BaseAdapter {
		/**
		 * Index of the single selected row; only that row shows the check mark.
		 */
		private int selected_positon = 0;

		public void setSelected_positon(int selected_positon) {
			this.selected_positon = selected_positon;
		}

		public int getSelected_positon() {
			return selected_positon;
		}

		@Override
		public int getCount() {
			return fsDeviceList.size();
		}

		@Override
		public Object getItem(int position) {
			return fsDeviceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled: a new row keeps its child views in a ViewItem tag, so reuse skips
			// findViewById.
			ViewItem viewItem = null;
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.fsdevice_list_item, null);
				viewItem = new ViewItem();
				viewItem.fs_check_mark = (ImageButton) convertView
						.findViewById(R.id.fs_check_mark);
				viewItem.fs_text = (TextView) convertView
						.findViewById(R.id.fs_text);
				convertView.setTag(viewItem);
			} else {
				viewItem = (ViewItem) convertView.getTag();
			}
			if (position == selected_positon) {
				viewItem.fs_check_mark.setVisibility(View.VISIBLE);
				viewItem.fs_check_mark
						.setBackgroundResource(R.drawable.fs_list_child_checked);
			} else {
				viewItem.fs_check_mark.setVisibility(View.INVISIBLE);
			}
			viewItem.fs_text.setText(fsDeviceList.get(position));
			return convertView;
		}

		class ViewItem {
			public ImageButton fs_check_mark;
			public TextView fs_text;
		}
	}

	interface IFSDeviceDialogClick {
		void onFSDeviceDialogClick(String name);
	}

	/**
	 * Only the boolean variant below updates the list; this callback does nothing.
	 */
	@Override
	public void onDeviceFound(final String device) {
	}

	@Override
	public boolean onDeviceFoundWithBoolean(final String device) {
		// Changes are posted to the UI thread, where the adapter reads fsDeviceList.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listView.setAdapter(fsAdapter);
				// Repeated reports of the same name are ignored. After each add, the default name,
				// if present in the list, becomes the selected row.
				if (!fsDeviceList.contains(device)) {
					Log.i("tt123", "onDeviceFoundWithBoolean:" + device);
					if(deviceName == null){
						deviceName = "";
					}
					fsDeviceList.add(device);
					int index = fsDeviceList.indexOf(deviceName);
					if (index != -1) {
						fsAdapter.setSelected_positon(index);
					}
					fsAdapter.notifyDataSetChanged();
					swithList(true);

				}
			}
		});
		return true;
	}
}
