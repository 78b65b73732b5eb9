/*
 * Abstract AsyncTask base that shows a blocking progress dialog around background work. When
 * prompt is non-empty and a context exists, onPreExecute opens the dialog on the UI thread.
 * onPostExecute closes it after the work finishes. Subclasses supply doInBackground and must call
 * super in any override of these two methods, or the dialog is never shown or dismissed.
 */
package com.quadarex.shuang.network.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

/**
 * Params are strings, progress values are Integers, and the result is an Integer passed to
 * onPostExecute.
 */
abstract public class Server extends AsyncTask<String, Integer, Integer> {

	private ProgressDialog progressDialog;

	private String prompt;
	private Context frameActivity;

	public Server(Context activity, String prompt) {
		this.frameActivity = activity;
		this.prompt = prompt;
	}

	@Override
	protected void onPostExecute(Integer result) {

		if (!TextUtils.isEmpty(prompt) && frameActivity != null) {
			// Dismissing only while the activity is not finishing and the dialog is still showing
			// avoids touching a dialog whose window is being torn down.
			if (frameActivity != null && !((Activity)frameActivity).isFinishing() && progressDialog != null && progressDialog.isShowing()){
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		if (!TextUtils.isEmpty(prompt) && frameActivity != null) {
			try {
				// The arguments give an empty title, prompt as the message, indeterminate progress
				// and not cancelable, so the user cannot close it before onPostExecute runs.
				progressDialog = ProgressDialog.show(frameActivity, "", prompt, true, false);
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
