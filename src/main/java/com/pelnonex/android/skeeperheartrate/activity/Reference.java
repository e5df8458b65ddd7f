/*
 * Builds a reference screen in code: a title image, a pop-up button, a list of ten titles read
 * from a string array and shown through ReferenceAdapter, and a four-button bottom menu in which
 * this screen's own button is disabled. The activity registers itself with ProcessManager in
 * onCreate and removes itself in onDestroy. The other menu buttons call
 * ProcessManager.allEndActivity, then start the matching screen with no transition animation. The
 * pop-up button opens a dialog holding one image and a close button. Pressing back asks for
 * confirmation before the default back handling runs.
 */
package com.pelnonex.android.skeeperheartrate.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.adapter.diary.ReferenceAdapter;
import com.pelnonex.android.skeeperheartrate.custom.activity.BaseActivity;
import com.pelnonex.android.skeeperheartrate.ui.UButton;
import com.pelnonex.android.skeeperheartrate.ui.UImageView;
import com.pelnonex.android.skeeperheartrate.ui.UListView;
import com.pelnonex.android.skeeperheartrate.ui.URelativeLayout;
import com.pelnonex.android.skeeperheartrate.util.ProcessManager;
import com.pelnonex.android.skeeperheartrate.util.Util;

import java.util.ArrayList;

public class Reference extends BaseActivity implements View.OnClickListener {

    URelativeLayout mLayout;
    UImageView mBG;
    UImageView mTitle;
    UButton mBtnPop;
    UImageView mContent;
    String[] mTitleArray;
    /**
     * Holds one ContentValues per list row, each with its text under the key "title". The same
     * list object is passed to ReferenceAdapter in onCreate.
     */
    ArrayList<ContentValues> mContentList = new ArrayList<ContentValues>();
    ReferenceAdapter mListAdapter;
    UListView mListView;

    UButton mBtnMeasure;
    UButton mBtnDiary;
    UButton mBtnRef;
    UButton mBtnSettings;       //!< 설정페이지 메뉴버튼

    /**
     * Replaced by a new Dialog each time addPopup runs, so it always refers to the most recently
     * opened pop-up.
     */
    Dialog mPopDialog;
    UImageView mPopImg;
    UButton mPopBtnClose;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteActivity in onDestroy; the two calls must stay matched so
        // ProcessManager does not keep a destroyed activity.
        ProcessManager.getInstance().addActivity(this);

        //layout setting
        mLayout = new URelativeLayout(this);

        //background setting
        mBG = new UImageView(this, mLayout);
        mBG.setBackgroundResource(R.drawable.bg_common_gray);
        mBG.setScaleType(ImageView.ScaleType.MATRIX);
        mBG.setFullScreen(false);

        //title setting
        mTitle = new UImageView(this, mLayout, 800, 243, 0, 0);
        mTitle.setImageResource(R.drawable.title_reference_logo);

        mBtnPop = new UButton(this, mLayout, 134, 134, 643, 76);
        mBtnPop.setBackgroundResource(R.drawable.btn_reference_pop_normal);
        mBtnPop.setImgPressed(R.drawable.btn_reference_pop_pressed);
        mBtnPop.setOnClickListener(this);

        mTitleArray = getResources().getStringArray(R.array.ref);
        // Reads exactly ten entries, so R.array.ref must hold at least ten items or this throws
        // ArrayIndexOutOfBoundsException; any entries after the tenth are ignored.
        for (int i = 0; i < 10; i++) {
            ContentValues v = new ContentValues();
            v.put("title", mTitleArray[i]);
            mContentList.add(v);
        }

        //content setting
        mListAdapter = new ReferenceAdapter(this, mContentList);
        mListView = new UListView(this, mLayout, 800, 873, 0, 243, 48);
        mListView.setAdapter(mListAdapter);
        mListView.setDividerHeight(0);
        mListView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        mListView.setScrollingCacheEnabled(false);
        mListView.setFadingEdgeLength(0);
        mListView.setDivider(null);
        // Paints the pressed or selected row with a solid opaque green; dividers and fading edges
        // are turned off just above.
        mListView.setSelector(new PaintDrawable(0xffa4c484));

        // When Util.is720 is true, the list is re-laid with 1116 in place of 873 as its second
        // size value, keeping the other values.
        if (Util.is720(this)) {
            mListView.setLayout(800, 1116, 0, 243);
        }

        //bottom menu setting
        mBtnMeasure = new UButton(this, mLayout, 200, 116, 0, 1088);
        mBtnMeasure.setBackgroundResource(R.drawable.btn_bottom_menu01_normal);
        mBtnMeasure.setImgState(R.drawable.btn_bottom_menu01_pressed, R.drawable.btn_bottom_menu01_pressed);
        mBtnMeasure.setOnClickListener(this);
        mBtnMeasure.setBottom();

        mBtnDiary = new UButton(this, mLayout, 200, 116, 200, 1088);
        mBtnDiary.setBackgroundResource(R.drawable.btn_bottom_menu02_normal);
        mBtnDiary.setImgState(R.drawable.btn_bottom_menu02_pressed, R.drawable.btn_bottom_menu02_pressed);
        mBtnDiary.setOnClickListener(this);
        mBtnDiary.setBottom();


        mBtnRef = new UButton(this, mLayout, 200, 116, 400, 1088);
        mBtnRef.setBackgroundResource(R.drawable.btn_bottom_menu03_normal);
        mBtnRef.setImgState(R.drawable.btn_bottom_menu03_pressed, R.drawable.btn_bottom_menu03_pressed);
        mBtnRef.setOnClickListener(this);
        mBtnRef.setBottom();
        // This screen's own menu button is disabled, and onResume disables it again each time the
        // screen returns.
        mBtnRef.setEnabled(false);

        mBtnSettings = new UButton(this, mLayout, 200, 116, 600, 1088);
        mBtnSettings.setBackgroundResource(R.drawable.btn_bottom_menu04_normal);
        mBtnSettings.setImgState(R.drawable.btn_bottom_menu04_pressed, R.drawable.btn_bottom_menu04_pressed);
        mBtnSettings.setOnClickListener(this);
        mBtnSettings.setBottom();
        setContentView(mLayout);

    }

    /**
     * Builds a new dialog on every call and shows it before its image and close button are added
     * to popupLayout. Those views are added to the dialog's content layout, so they appear inside
     * the open dialog.
     */
    public void addPopup() {

        URelativeLayout popupLayout = new URelativeLayout(this, 750, 670, 0,0);

        mPopDialog = new Dialog(this);
        mPopDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPopDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopDialog.setOwnerActivity(this);
        mPopDialog.setContentView(popupLayout);
        mPopDialog.show();

        //image setting;
        mPopImg = new UImageView(this, popupLayout, 640, 529, 0, 50);
        mPopImg.setImageResource(R.drawable.img_popup_ref);

        mPopBtnClose = new UButton(this, popupLayout, 40, 43, 600, 0);
        mPopBtnClose.setBackgroundResource(R.drawable.btn_pop_guide_close);
        mPopBtnClose.setImgPressed(R.drawable.btn_pop_guide_close_pressed);
        // The listener reads the mPopDialog field when it is clicked, so it dismisses whichever
        // dialog the field holds at that moment.
        mPopBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBtnRef.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // This is a separate if, not part of the chain below, so a pop-up click also reaches
        // overridePendingTransition at the end.
        if ( v == mBtnPop ) {
            addPopup();
        }
        // Each menu branch calls allEndActivity before startActivity, so the new screen is started
        // only after ProcessManager has been told to end the tracked activities. The mBtnRef
        // branch is empty because that button is disabled.
        if (v == mBtnMeasure) {
            ProcessManager.getInstance().allEndActivity();
            Intent intent = new Intent(this, Record.class);
            startActivity(intent);
        } else if (v == mBtnDiary) {
            ProcessManager.getInstance().allEndActivity();
            Intent intent = new Intent(this, Diary.class);
            startActivity(intent);
        } else if (v == mBtnRef) {

        } else if (v == mBtnSettings) {
            ProcessManager.getInstance().allEndActivity();
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        }
        // Runs for every click, including the pop-up and the empty mBtnRef case, and suppresses
        // the transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Replaces the immediate back action with a confirmation dialog. Only its OK button calls
        // the superclass onBackPressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.app_name);
        builder.setMessage(getString(R.string.dialog_message_app_exit, getString(R.string.app_name)));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Reference.super.onBackPressed();
            }
        });

        // A null listener means Cancel only closes the dialog and leaves the screen open.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProcessManager.getInstance().deleteActivity(this);
    }
}
