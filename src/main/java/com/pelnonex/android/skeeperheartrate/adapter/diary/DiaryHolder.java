/*
 * Caches the title and icon views of one DiaryItem, taking each from the row on its first call;
 * the bold typeface is applied to the title only on that first call.
 */
package com.pelnonex.android.skeeperheartrate.adapter.diary;

import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

public class DiaryHolder {
	private TextView txtTitle;
	private ImageView imgIcon;
	private DiaryItem base;

	public DiaryHolder(DiaryItem base) {
		this.base = base;
	}

	public ImageView getImgIcon() {
		if (imgIcon == null) {
			imgIcon = base.mIcon;
		}

		return imgIcon;
	}

	public TextView getTxtTitle() {
		if (txtTitle == null) {
			txtTitle = base.mTxtTitle;
			txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
		}

		return txtTitle;
	}
}
