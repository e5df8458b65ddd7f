/*
 * Fetches per-screen notice messages as JSON from a fixed server URL and shows the first one the
 * user has not opted out of in an AlertDialog. showMessage calls getMessages, which downloads
 * through GSConnection, then checks each key against a private SharedPreferences file. Ticking the
 * dialog's checkbox before pressing a button stores that key as hidden there. The optional
 * GSDialogActionListener is told which button closed the dialog, and the cancel flag decides
 * whether a cancel button exists at all.
 */
package com.pelnonex.android.gs.company;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.pelnonex.android.gs.listener.GSDialogActionListener;
import com.pelnonex.android.gs.net.GSConnection;
import com.pelnonex.android.gs.net.GSNetInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GSMessage {
	private final String MESSAGE_URL = "http://company.example/apps/message/android?class_name=%1$s";
	/**
	 * Milliseconds handed to GSConnection, which applies the value to both the connect and the
	 * read timeout.
	 */
	private final int LIMIT_TIME = 2000;
	/**
	 * Bodies of 31 characters or fewer are taken as holding no messages and are not parsed; for
	 * example {"messages":[]} is 15 characters and is skipped.
	 */
	private final int LIMIT_LOW_STR_SIZE = 31;
	private final String MESSAGES = "messages";
	private final String KEY = "key";
	private final String TITLE = "title";
	private final String MESSAGE = "message";
	private final String NOT_SEE_TEXT = "안내문 다시보지 않기";
	
	private class MessageValue {
		private String key;
		private String title;
		private String message;
		
		public MessageValue(String key, String title, String message) {
			super();
			this.key = key;
			this.title = title;
			this.message = message;
		}
		
		public String getKey() {
			return key;
		}
		
		public String getTitle() {
			return title;
		}
		
		public String getMessage() {
			return message;
		}
	}
	
	/**
	 * When true the dialog gets a cancel button wired to actionCancel; otherwise only OK is
	 * offered.
	 */
	private boolean cancel;
	private Context context;
	
	private GSDialogActionListener dialogActionListener;

	public GSMessage(Context context) {
		this.context = context;
		
		dialogActionListener = null;
		
		cancel = false;
	}
	
	public GSMessage(Context context, GSDialogActionListener dialogActionListener) {
		this(context);
		
		this.dialogActionListener = dialogActionListener;
	}
	
	public GSMessage(Context context, GSDialogActionListener dialogActionListener, boolean cancel) {
		this(context, dialogActionListener);
		
		this.cancel = cancel;
	}
	
	/**
	 * Returns an empty list when the network is down, and on any failure keeps only the entries
	 * parsed before it. A non-OK response leaves the connection's stream null, so the read throws
	 * and the catch returns the empty list.
	 */
	public final ArrayList<MessageValue> getMessages(String classFullName) {
		ArrayList<MessageValue> messages = new ArrayList<MessageValue>();
		
		if(GSNetInfo.isNetworkAvailable(context)) {
			try {
				String requestUrl = String.format(MESSAGE_URL, classFullName);
				
				GSConnection gsConnection = new GSConnection(requestUrl);
				gsConnection.setLimitTime(LIMIT_TIME);
				gsConnection.open();
				
				String jsonStr = gsConnection.getString();
				
				if(jsonStr != null && jsonStr.length() > LIMIT_LOW_STR_SIZE) {
					JSONObject jsonObject = new JSONObject(jsonStr);
					JSONArray messageArray = jsonObject.getJSONArray(MESSAGES);
					
					int messageArrayLength = messageArray.length();
					
					// Each element must carry key, title and message as strings; a missing field
					// throws and ends the loop, and the earlier entries are kept.
					for(int i = 0; i < messageArrayLength; i++) {
						JSONObject message = messageArray.getJSONObject(i);
						
						messages.add(new MessageValue(message.getString(KEY),
													  message.getString(TITLE),
													  message.getString(MESSAGE)));
					}
				}
				
				gsConnection.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return messages;
	}
	
	/**
	 * The download runs synchronously on the calling thread before any dialog is built.
	 */
	public void showMessage(String classFullName) {
		ArrayList<MessageValue> messages = getMessages(classFullName);
		int messageValuesSize = messages.size();
		
		for(int i = 0; i < messageValuesSize; i++) {
			final String key = messages.get(i).getKey();
			final String title = messages.get(i).getTitle();
			final String message = messages.get(i).getMessage();
			
			// Keys stored as hidden are skipped, so the next message in the list is tried instead.
			if(!isVisibleMessage(key)) {
				continue;
			}
			
			AlertDialog.Builder builder = new Builder(context);
			builder.setTitle(title);
			builder.setMessage(message);
			
			LinearLayout layout = new LinearLayout(context);
			LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(layoutParams);
			
			final CheckBox checkBox = new CheckBox(context);
			LinearLayout.LayoutParams checkBoxParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			checkBoxParams.leftMargin = 10;
			checkBox.setLayoutParams(checkBoxParams);
			
			TextView textView = new TextView(context);
			LinearLayout.LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textViewParams.leftMargin = 10;
			textView.setLayoutParams(textViewParams);
			textView.setTextColor(0xFFFFFFFF);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			textView.setText(NOT_SEE_TEXT);
			
			layout.addView(checkBox);
			layout.addView(textView);
			
			builder.setView(layout);
			
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The checkbox is read when the button is pressed, so its final state decides
					// whether this key is suppressed on later calls.
					if(checkBox.isChecked()) {
						invisibleMessage(key);
					}
					
					if(dialogActionListener != null) {
						dialogActionListener.actionOk();
					}
				}
			});
			
			if(cancel) {
				builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(checkBox.isChecked()) {
							invisibleMessage(key);
						}
						
						if(dialogActionListener != null) {
							dialogActionListener.actionCancel();
						}
					}
				});
			}
			
			builder.create().show();
			
			// Only the first visible message is shown per call; the rest can only appear on later
			// calls, once the earlier keys are hidden.
			break;
		}
	}
	
	public GSDialogActionListener getDialogActionListener() {
		return dialogActionListener;
	}

	public void setDialogActionListener(
			GSDialogActionListener dialogActionListener) {
		this.dialogActionListener = dialogActionListener;
	}

	/**
	 * The preference file is named after the runtime class, so a subclass keeps its own set of
	 * hidden keys; keys never stored default to true and are shown.
	 */
	private boolean isVisibleMessage(String key) {
		String PREF_NAME = getClass().getName();
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(key, true);
	}
	
	private void invisibleMessage(String key) {
		String PREF_NAME = getClass().getName();
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putBoolean(key, false);
		// commit writes to storage synchronously before the listener below runs.
		e.commit();
	}
}
