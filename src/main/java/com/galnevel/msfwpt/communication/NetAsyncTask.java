/*
 * Sends one business request to the web service and hands the parsed reply to an ICallback on the
 * UI thread. While it runs a wait dialog shows progressText, so DataManagement.isMutexDialog() is
 * true. The request is an HTTP POST of UTF-8 form fields to the address saved under
 * GlobalData.SERVERIP (default R.string.server_addr): ywdm=<code>, then p=<value> for each
 * parameter in order. The reply text goes through ParseXML.parseNetXML with parseCode. A request
 * that cannot reach the server gives result code 10001.
 * requestTimes: init and secondRequest close the dialog when done; firstRequest leaves it open for
 * the second request, and on failure its caller closes it.
 */
package com.galnevel.msfwpt.communication;

import android.app.Activity;
import android.os.AsyncTask;

import com.galnevel.android.customdialog.CustomDialog;
import com.galnevel.android.customdialog.ProgressCustomDialog;
import com.galnevel.android.validation.utils.CheckUtils;
import com.galnevel.globaldata.GlobalData;
import com.galnevel.msfwpt.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class NetAsyncTask extends AsyncTask<String, Void, NetResult> {
	/** Single request */
	public static final int init = 0;
	/** First of two requests; keeps the wait dialog on success */
	public static final int firstRequest = 1;
	/** Second of two requests */
	public static final int secondRequest = 2;

	private static final int DEFAULT_OUT_TIME = 30000;

	private int requestTimes;
	private Activity context;
	private String ywdm;
	private List<String> sendParams;
	private String parseCode;
	private ICallback callback;
	private String progressText;

	public NetAsyncTask(int requestTimes, Activity context, String ywdm,
			List<String> sendParams, String parseCode, ICallback callback,
			String progressText) {
		this.requestTimes = requestTimes;
		this.context = context;
		this.ywdm = ywdm;
		this.sendParams = sendParams;
		this.parseCode = parseCode;
		this.callback = callback;
		this.progressText = progressText;
	}

	@Override
	protected void onPreExecute() {
		ProgressCustomDialog.showNoCommandDialog(context, progressText);
	}

	@Override
	protected NetResult doInBackground(String... params) {
		String xml;
		try {
			xml = post();
		} catch (IOException e) {
			e.printStackTrace();
			NetResult netResult = new NetResult();
			netResult.setErrorMessage("网络连接失败");
			netResult.setResultCode(10001);
			return netResult;
		}
		return ParseXML.parseNetXML(xml, parseCode, context);
	}

	@Override
	protected void onPostExecute(NetResult netResult) {
		// Close the wait dialog first; the callback may start the next request
		if (requestTimes != firstRequest) {
			CustomDialog.closeDialog();
		}
		callback.callback(ywdm, netResult);
	}

	private String post() throws IOException {
		StringBuilder body = new StringBuilder("ywdm=");
		body.append(URLEncoder.encode(ywdm, "UTF-8"));
		for (String param : sendParams) {
			body.append("&p=").append(URLEncoder.encode(param, "UTF-8"));
		}
		byte[] bytes = body.toString().getBytes("UTF-8");
		Object outTime = GlobalData.getInstance().getValue(GlobalData.SERVER_NETWORK_OUTTIME);
		int timeout = outTime == null ? DEFAULT_OUT_TIME : (Integer) outTime;
		String address = CheckUtils.getShareIP(GlobalData.SERVERIP,
				context.getString(R.string.server_addr));
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream os = conn.getOutputStream();
			os.write(bytes);
			os.close();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
