/*
 * Builds one diary list row as a URelativeLayout. The row holds a background image, a wide row
 * button, a title icon, a single-line title, and play, delete and mail buttons. DiaryAdapter wires
 * up their listeners, tags and ids, and DiaryHolder reads the title and icon through the public
 * fields.
 */
package com.pelnonex.android.skeeperheartrate.adapter.diary;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.ui.UButton;
import com.pelnonex.android.skeeperheartrate.ui.UImageView;
import com.pelnonex.android.skeeperheartrate.ui.URelativeLayout;
import com.pelnonex.android.skeeperheartrate.ui.UTextView;

public class DiaryItem extends URelativeLayout {
	Context mContext;
	public UImageView mBg, mIcon;
	public UButton mView, mBtnPlay, mBtnDelete, mBtnMail;
	public UTextView mTxtTitle;

	public DiaryItem(Context ctx) {
		super(ctx);
		mContext = ctx;
		initViews();
	}

	public void initViews() {

		// mBg is added before mView, so the row button is drawn over it; mBg gets no image here.
		mBg = new UImageView(mContext, this, 750, 115, 0, 0);
		mView = new UButton(mContext, this, 750, 102, 0, 0);
		mView.setBackgroundResource(R.drawable.bg_diary_list);

		mIcon = new UImageView(mContext, this, 44, 44, 27, 25);
		mIcon.setBackgroundResource(R.drawable.img_diary_title_icon);

		// The title stays on one line and ends with an ellipsis when the filename is too long to
		// fit.
		mTxtTitle = new UTextView(mContext, this, 473, 100, 90, 0);
		mTxtTitle.setTextSize(19);
		mTxtTitle.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.LEFT);
		mTxtTitle.setEllipsize(TextUtils.TruncateAt.END);
		mTxtTitle.setSingleLine();

		// The three action buttons share the same first two values, and their third values step by
		// 65, from 551 to 681.
		mBtnPlay = new UButton(mContext, this, 65, 90, 551, 0);
		mBtnPlay.setBackgroundResource(R.drawable.btn_diary_s_play_normal);
		mBtnPlay.setImgPressed(R.drawable.btn_diary_s_play_pressed);
		// Keeping the buttons non-focusable leaves focus with the list row rather than its child
		// buttons.
		mBtnPlay.setFocusable(false);

		mBtnDelete = new UButton(mContext, this, 65, 90, 616, 0);
		mBtnDelete.setBackgroundResource(R.drawable.btn_diary_s_delete_normal);
		mBtnDelete.setImgPressed(R.drawable.btn_diary_s_delete_pressed);
		mBtnDelete.setFocusable(false);

		mBtnMail = new UButton(mContext, this, 65, 90, 681, 0);
		mBtnMail.setBackgroundResource(R.drawable.btn_diary_s_mail_normal);
		mBtnMail.setImgPressed(R.drawable.btn_diary_s_mail_pressed);
		mBtnMail.setFocusable(false);
	}
}
