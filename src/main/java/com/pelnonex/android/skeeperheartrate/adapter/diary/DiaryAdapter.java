/*
 * Binds diary entries, held as ContentValues, to list rows built from DiaryItem and DiaryHolder,
 * and turns taps on a row into actions. The play, delete and mail buttons on each row share one
 * listener. It reads the row position from the view id and the action from the tag. Play opens
 * Play, delete asks for confirmation and removes both the database row and the list item, and mail
 * loads the entry's graph and opens a share popup. Mail stores the entry id in mIndex and the
 * graph in mGraph, and the popup's buttons read both later in onClick, so sharing depends on a
 * mail tap coming first.
 */
package com.pelnonex.android.skeeperheartrate.adapter.diary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.pelnonex.android.gs.util.GSToast;
import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.activity.Diary;
import com.pelnonex.android.skeeperheartrate.activity.DiaryDetail;
import com.pelnonex.android.skeeperheartrate.activity.Play;
import com.pelnonex.android.skeeperheartrate.config.Keys;
import com.pelnonex.android.skeeperheartrate.model.diary.DiaryDAO;
import com.pelnonex.android.skeeperheartrate.model.diary.DiaryTable;
import com.pelnonex.android.skeeperheartrate.ui.UButton;
import com.pelnonex.android.skeeperheartrate.ui.UFacebookActivity;
import com.pelnonex.android.skeeperheartrate.ui.URelativeLayout;
import com.pelnonex.android.skeeperheartrate.util.MyUtils;
import com.pelnonex.android.skeeperheartrate.util.ShareSNS;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DiaryAdapter extends ArrayAdapter<ContentValues> implements
		OnClickListener {
	/**
	 * This is the same list the ArrayAdapter holds, so removing from it and then calling
	 * notifyDataSetChanged changes the rows that are shown.
	 */
	ArrayList<ContentValues> mItems;
	Activity mActivity;
	Diary mDiary;
	DiaryDAO mDiaryDAO;

	ProgressDialog mLoadingdialog;
	Cursor mCursor;
	/**
	 * mGraph is the graph bitmap of the entry picked by the last mail tap, loaded from its cursor
	 * and reused by the image-sharing branches.
	 */
	Bitmap mPicBitmap, mGraph;
	Dialog mPopDialog;
	UButton mPopBtnClose, mPopBtnEmail, mPopBtnFacebook, mPopBtnTwitter,
			mPopBtnMessage, mPopBtnKakao;

	String mTitle, mContent, mDate;
	/**
	 * Database id of the entry picked by the last mail tap; the email and Kakao share branches
	 * read it.
	 */
	int mIndex;

	public DiaryAdapter(Activity activity, ArrayList<ContentValues> items) {
		super(activity, 0, items);
		mItems = items;
		mActivity = activity;
		// The cast requires the hosting activity to be a Diary; any other activity throws
		// ClassCastException here.
		mDiary = (Diary) activity;
		mDiaryDAO = new DiaryDAO(mActivity);
	}

	// Handles the play, delete and mail buttons of each row; the view id holds the row position
	private OnClickListener buttonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Row position, set as this view's id in getView.
			final int id = v.getId();

			if (v.getTag().equals("mail")) {
				// The row's DiaryTable.ID, not its position, is the key for the database lookup.
				mIndex = mItems.get(id).getAsInteger(DiaryTable.ID);
				mDiaryDAO.open();
				mCursor = mDiaryDAO.fetchData(mIndex);
				// moveToFirst fails on an empty result, and mGraph then keeps whatever an earlier
				// mail tap left in it, or null if there was none.
				if (mCursor != null && mCursor.moveToFirst()) {
					mGraph = mDiaryDAO.getOptionGraph(mCursor);
					mCursor.close();
				}
				mDiaryDAO.close();

				addPopupShare();
			} else if (v.getTag().equals("delete")) {

				final AlertDialog.Builder deleteDialog = new AlertDialog.Builder(
						mActivity);
				deleteDialog.setIcon(android.R.drawable.ic_dialog_alert);
				deleteDialog.setTitle(R.string.dialog_title_delete);
				deleteDialog.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The DAO is opened only for this delete and closed right after.
								mDiaryDAO.open();
								if (mDiaryDAO.deleteData(mItems.get(id)
										.getAsInteger(DiaryTable.ID)))
									GSToast.showToast(mActivity,
											R.string.toast_deleted, Toast.LENGTH_SHORT);
								mDiaryDAO.close();
								// The list item is removed after the DAO closes, whatever
								// deleteData returned. notifyDataSetChanged then rebinds the rows,
								// so each one gets its new position as its id.
								mItems.remove(id);
								notifyDataSetChanged();
							}
						});
				deleteDialog.setNegativeButton(android.R.string.cancel, null);
				deleteDialog.create().show();
			} else if (v.getTag().equals("play")) {
				final int diaryId = mItems.get(id).getAsInteger(DiaryTable.ID);
				// The intent carries the entry id and MODE set to 1; overridePendingTransition(0,
				// 0) turns off the switch animation.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						Intent diaryDetailIntent = new Intent(mActivity,
								Play.class);
						diaryDetailIntent.putExtra(Keys.DIARY_ID, diaryId);
						diaryDetailIntent.putExtra("MODE", 1);
						mActivity.startActivity(diaryDetailIntent);
						mActivity.overridePendingTransition(0, 0);
					}
				});
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiaryItem view = (DiaryItem) convertView;
		DiaryHolder diaryHolder;
		if (view == null) {
			view = new DiaryItem(mActivity);
			diaryHolder = new DiaryHolder(view);
			view.setTag(diaryHolder);
		} else {
			diaryHolder = (DiaryHolder) view.getTag();
		}

		// A recycled row can still carry listeners, ids and tags from an earlier position, so each
		// call sets every one of them again.
		view.mBtnPlay.setOnClickListener(buttonClickListener);
		view.mBtnPlay.setId(position);
		view.mBtnPlay.setTag("play");

		view.mBtnDelete.setOnClickListener(buttonClickListener);
		view.mBtnDelete.setId(position);
		view.mBtnDelete.setTag("delete");

		view.mBtnMail.setOnClickListener(buttonClickListener);
		view.mBtnMail.setId(position);
		view.mBtnMail.setTag("mail");

		// The row body also keeps the position as its id, so its touch listener can find the
		// entry.
		view.mView.setId(position);
		view.mView.setOnClickListener(this);

		view.mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int id = v.getId();
				final int diaryId = mItems.get(id).getAsInteger(DiaryTable.ID);
				// ACTION_DOWN shows the pressed background. ACTION_UP brings back the normal
				// background and opens DiaryDetail with the entry id. Any other action, such as
				// move or cancel, restores the background and returns false, which leaves the
				// event unconsumed.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					v.setBackgroundResource(R.drawable.bg_diary_list_pressed);
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.bg_diary_list);

					Intent intent = new Intent(mActivity, DiaryDetail.class);
					intent.putExtra(Keys.DIARY_ID, diaryId);
					mActivity.startActivity(intent);
					mActivity.overridePendingTransition(0, 0);

				} else {
					v.setBackgroundResource(R.drawable.bg_diary_list);
					return false;
				}
				return true;
			}
		});

		// getItem(position) reads the same list that mItems points to.
		setItemContent(diaryHolder, getItem(position));
		return view;
	}

	private void setItemContent(DiaryHolder diaryHolder, ContentValues values) {
		// Only the FILENAME column is shown; the holder's getter makes the title bold the first
		// time it is fetched.
		diaryHolder.getTxtTitle().setText(values.getAsString(DiaryTable.FILENAME));
	}

	/**
	 * Each call creates a new Dialog and replaces mPopDialog and the button fields, so onClick
	 * compares against the buttons of the latest popup.
	 */
	public void addPopupShare() {
		URelativeLayout popupLayout = new URelativeLayout(mActivity);
		mPopDialog = new Dialog(mActivity);
		mPopDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background lets the button images show without the default dialog
		// background.
		mPopDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mPopDialog.setOwnerActivity(mActivity);
		mPopDialog.setContentView(popupLayout);
		mPopDialog.show();

		// Buttons are added after show(). They go into popupLayout, which is already the dialog's
		// content.
		mPopBtnClose = new UButton(mActivity, popupLayout, 40, 43, 600, 0);
		mPopBtnClose.setBackgroundResource(R.drawable.btn_pop_guide_close);
		mPopBtnClose.setImgPressed(R.drawable.btn_pop_guide_close_pressed);
		mPopBtnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopDialog.dismiss();
			}
		});
		// The five share buttons sit in two rows. Three share the last value 60 and differ in the
		// value before it (0, 220, 440); two share 290 and use 120 and 340.
		mPopBtnEmail = new UButton(mActivity, popupLayout, 185, 201, 0, 60);
		mPopBtnEmail.setBackgroundResource(R.drawable.btn_pop_sns_email);
		mPopBtnEmail.setImgPressed(R.drawable.btn_pop_sns_email_pressed);
		mPopBtnEmail.setOnClickListener(this);
		mPopBtnFacebook = new UButton(mActivity, popupLayout, 185, 201, 220,
				60);
		mPopBtnFacebook.setBackgroundResource(R.drawable.btn_pop_sns_facebook);
		mPopBtnFacebook
				.setImgPressed(R.drawable.btn_pop_sns_facebook_pressed);
		mPopBtnFacebook.setOnClickListener(this);
		mPopBtnTwitter = new UButton(mActivity, popupLayout, 185, 201, 440, 60);
		mPopBtnTwitter.setBackgroundResource(R.drawable.btn_pop_sns_twitter);
		mPopBtnTwitter.setImgPressed(R.drawable.btn_pop_sns_twitter_pressed);
		mPopBtnTwitter.setOnClickListener(this);

		mPopBtnMessage = new UButton(mActivity, popupLayout, 185, 201, 120,
				290);
		mPopBtnMessage.setBackgroundResource(R.drawable.btn_pop_sns_message);
		mPopBtnMessage.setImgPressed(R.drawable.btn_pop_sns_message_pressed);
		mPopBtnMessage.setOnClickListener(this);
		mPopBtnKakao = new UButton(mActivity, popupLayout, 185, 201, 340, 290);
		mPopBtnKakao.setBackgroundResource(R.drawable.btn_pop_sns_kakao);
		mPopBtnKakao.setImgPressed(R.drawable.btn_pop_sns_kakao_pressed);
		mPopBtnKakao.setOnClickListener(this);
	}

	/**
	 * Every share branch ends by dismissing the popup. The row body's click lands here too, also
	 * before any popup exists.
	 */
	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the current popup's fields; the row body and any
		// other view fall through to the dismiss at the end.
		if (v == mPopBtnEmail) {
			ShareSNS.sendMail(mActivity, mIndex);
		} else if (v == mPopBtnFacebook) {
			// The bitmap and text are handed over through static fields before onClickLogin runs.
			UFacebookActivity.mBitmap = mGraph;
			UFacebookActivity.mMsg = ShareSNS.mText;
			UFacebookActivity.onClickLogin();
		} else if (v == mPopBtnTwitter) {
			// Twitter is given the graph as a file, so the graph is first written to a temporary
			// image, and the Diary's layout is passed along with it.
			Diary diary = (Diary) mActivity;
			File file = MyUtils.saveTempImage(mActivity, mGraph);
			ShareSNS.sendTwitter(mActivity, diary.mLayout, file, ShareSNS.mText);
		} else if (v == mPopBtnMessage) {
			ShareSNS.sendMMS(mActivity, mGraph, ShareSNS.mText);
		} else if (v == mPopBtnKakao) {

			// The entry is read again from the database to build the text of the Kakao message.
			mDiaryDAO.open();
			mCursor = mDiaryDAO.fetchData(mIndex);
			if (mCursor != null && mCursor.moveToFirst()) {
				String date = mCursor.getString(mCursor
						.getColumnIndex(DiaryTable.REG_DATE));

				String elapsedTime = mCursor.getString(mCursor
						.getColumnIndex(DiaryTable.ELAPSEDTIME));

				String txtDate = "";
				// Turns the stored "yyyy-MM-dd HH:mm:ss" text into "yyyy-MM-dd hh:mm a", dropping
				// the seconds and adding the AM/PM marker. If parsing fails, txtDate stays empty
				// and the message is still sent.
				try {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date dateToStamp = simpleDateFormat.parse(date);
					simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd hh:mm a");
					txtDate = simpleDateFormat.format(dateToStamp);
				} catch (Exception e) {

				}

				// SEX, OLD and ING are stored as indices into the sex, old and ing string arrays,
				// so each value must fall within its array. The kakao array must hold at least six
				// labels.
				int minBeat = mCursor.getInt(mCursor
						.getColumnIndex(DiaryTable.MINBEAT));
				int sex = mCursor.getInt(mCursor
						.getColumnIndex(DiaryTable.SEX));
				int old = mCursor.getInt(mCursor
						.getColumnIndex(DiaryTable.OLD));
				int ing = mCursor.getInt(mCursor
						.getColumnIndex(DiaryTable.ING));
				String[] arraySex = mActivity.getResources().getStringArray(
						R.array.sex);
				String[] arrayOld = mActivity.getResources().getStringArray(
						R.array.old);
				String[] arrayIng = mActivity.getResources().getStringArray(
						R.array.ing);
				String[] msg = mActivity.getResources().getStringArray(
						R.array.kakao);

				String header = "Skeeper Heart Rate";
				// The message is the header line followed by six label:value lines. For example, a
				// minBeat of 62 gives the line msg[2] followed by ":62".
				String subject = String.format(
						"%s\n%s:%s\n%s:%s\n%s:%d\n%s:%s\n%s:%s\n%s:%s\n",
						header, msg[0], txtDate, msg[1], elapsedTime, msg[2],
						minBeat, msg[3], arraySex[sex], msg[4], arrayOld[old],
						msg[5], arrayIng[ing]);
				ShareSNS.sendKakao(mActivity, mGraph, subject);
				mCursor.close();
			}
			mDiaryDAO.close();
		}

		if (mPopDialog != null) mPopDialog.dismiss();
	}
}
