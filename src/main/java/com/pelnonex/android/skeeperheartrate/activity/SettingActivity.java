/*
 * Builds and runs a settings screen for the app, entirely in code, with no XML layout. onCreate
 * places the controls on one custom layout, and onResume loads the saved choices into three radio
 * groups and the sign-in state into two logout buttons. onCheckedChanged writes each radio choice
 * back to Prefs, and for the voice mode it also updates Setting and AudioUtils. onClick opens
 * popups or other screens, clears stored social-login data, and switches to the other bottom-bar
 * screens. The activity adds itself to ProcessManager on create and removes itself on destroy.
 */
package com.pelnonex.android.skeeperheartrate.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.custom.activity.BaseActivity;
import com.pelnonex.android.skeeperheartrate.prefs.Prefs;
import com.pelnonex.android.skeeperheartrate.ui.UButton;
import com.pelnonex.android.skeeperheartrate.ui.UFacebookActivity;
import com.pelnonex.android.skeeperheartrate.ui.UImageView;
import com.pelnonex.android.skeeperheartrate.ui.URadioButton;
import com.pelnonex.android.skeeperheartrate.ui.URadioGroup;
import com.pelnonex.android.skeeperheartrate.ui.URelativeLayout;
import com.pelnonex.android.skeeperheartrate.util.AudioUtils;
import com.pelnonex.android.skeeperheartrate.util.ProcessManager;
import com.pelnonex.android.skeeperheartrate.util.Setting;

public class SettingActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
	/**
	 * Shared Prefs instance, fetched in onCreate. It is read in onResume and written in
	 * onCheckedChanged.
	 */
	Prefs mPrefs;
	URelativeLayout mLayout;
	UImageView mBG, mTitle, mContent;
	UButton mGraphTitle, mModeTitle, mAirplaneTitle;
	
	/**
	 * Each group holds two buttons whose ids are the plain values 0 or 1. Checking a group by a
	 * stored value picks the button with that id, and the listener receives the same number as
	 * checkedId.
	 */
	URadioGroup mGroupGraph, mGroupMode, mGroupAirplane;
	/**
	 * The graph group's two choices, with ids 0 and 1.
	 */
	URadioButton mBtnEnhanced, mBtnAmplitude;
	
	URadioButton mBtnNormal, mBtnEmphasis;
	URadioButton mBtnEnabled, mBtnDisabled;
	
	UButton mBtnSeries, mBtnProgram, mBtnGuide, mBtnLogoutFacebook, mBtnLogoutTwitter;
	UButton mBtnMeasure, mBtnDiary, mBtnRef, mBtnSettings;
	
	/**
	 * The image inside the most recent series popup. It is replaced on every addPopup call.
	 */
	UImageView mPopImg;
	/**
	 * Only the most recent dialog is kept here. Earlier popups are not tracked.
	 */
	Dialog mPopDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Registers this screen with ProcessManager. onDestroy removes it again, so the two calls
        // must stay paired.
        ProcessManager.getInstance().addActivity(this);
		mPrefs = Prefs.getInstance(this);
		
		mLayout= new URelativeLayout(this);
		
		mBG= new UImageView(this, mLayout);
		mBG.setBackgroundResource(R.drawable.bg_common_gray);
		mBG.setScaleType(ImageView.ScaleType.MATRIX);
		mBG.setFullScreen(false);

		// Every control is sized and placed by the numeric constructor arguments of the custom
		// view classes, not by layout rules.
		mTitle= new UImageView(this, mLayout, 800, 128, 0, 0);
		mTitle.setImageResource(R.drawable.title_img_setting);		

		//그래프 설정
		mGraphTitle= new UButton(this, mLayout, 800, 50, 0, 150);
        mGraphTitle.setBackgroundResource(R.drawable.img_setting_title01);		
        
        mModeTitle= new UButton(this, mLayout, 800, 50, 0, 397);
        mModeTitle.setBackgroundResource(R.drawable.img_setting_title02);
        
        mAirplaneTitle= new UButton(this, mLayout, 800, 50, 0, 649);
        mAirplaneTitle.setBackgroundResource(R.drawable.img_setting_title03);
        
        //시리즈 링크 버튼
        mBtnSeries= new UButton(this, mLayout, 233, 86, 30, 902);
        mBtnSeries.setBackgroundResource(R.drawable.btn_setting_link_01);
        mBtnSeries.setImgPressed(R.drawable.btn_setting_link_01_pressed);
        mBtnSeries.setOnClickListener(this);
        
        mBtnProgram= new UButton(this, mLayout, 233, 86, 287, 902);
        mBtnProgram.setBackgroundResource(R.drawable.btn_setting_link_02);
        mBtnProgram.setImgPressed(R.drawable.btn_setting_link_02_pressed);
        mBtnProgram.setOnClickListener(this);
        
        mBtnGuide= new UButton(this, mLayout, 233, 86, 543, 902);
        mBtnGuide.setBackgroundResource(R.drawable.btn_setting_link_03);
        mBtnGuide.setImgPressed(R.drawable.btn_setting_link_03_pressed);        
        mBtnGuide.setOnClickListener(this);
        
        //그래프 보기
		mGroupGraph= new URadioGroup(this, mLayout, 27, 205);
		mGroupGraph.setOnCheckedChangeListener(this);
		
        mBtnEnhanced= new URadioButton(this, mGroupGraph, 750, 91, 27, 205);
        mBtnEnhanced.setBackgroundResource(R.drawable.btn_setting_select01_normal);
        mBtnEnhanced.setButtonState(R.drawable.btn_setting_select01_pressed);
        // Ids 0 and 1 are reused in all three groups. The group argument in onCheckedChanged tells
        // them apart, so the ids need not be unique.
        mBtnEnhanced.setId(0);
	
        mBtnAmplitude= new URadioButton(this, mGroupGraph, 750, 91, 27, 296);
        mBtnAmplitude.setBackgroundResource(R.drawable.btn_setting_select02_normal);
        mBtnAmplitude.setButtonState(R.drawable.btn_setting_select02_pressed);
        mBtnAmplitude.setId(1);        
        
        //컨텐츠 모드 설정
		mGroupMode= new URadioGroup(this, mLayout, 27, 452);
		mGroupMode.setOnCheckedChangeListener(this);
		
        mBtnNormal= new URadioButton(this, mGroupMode, 750, 91, 27, 452);
        mBtnNormal.setBackgroundResource(R.drawable.btn_setting_select03_normal);
        mBtnNormal.setButtonState(R.drawable.btn_setting_select03_pressed);
        mBtnNormal.setId(0);
	
        mBtnEmphasis= new URadioButton(this, mGroupMode, 750, 91, 27, 543);
        mBtnEmphasis.setBackgroundResource(R.drawable.btn_setting_select04_normal);
        mBtnEmphasis.setButtonState(R.drawable.btn_setting_select04_pressed);
        mBtnEmphasis.setId(1);
        
        //비행기 모드   
		mGroupAirplane= new URadioGroup(this, mLayout, 27, 704);
		mGroupAirplane.setOnCheckedChangeListener(this);
		
        mBtnEnabled= new URadioButton(this, mGroupAirplane, 750, 91, 27, 704);
        mBtnEnabled.setBackgroundResource(R.drawable.btn_setting_select05_normal);
        mBtnEnabled.setButtonState(R.drawable.btn_setting_select05_pressed);
        // Here the first button gets id 1 and the second gets id 0. A stored airplane value of 1
        // therefore selects the enabled button.
        mBtnEnabled.setId(1);
	
        mBtnDisabled= new URadioButton(this, mGroupAirplane, 750, 91, 27, 795);
        mBtnDisabled.setBackgroundResource(R.drawable.btn_setting_select06_normal);
        mBtnDisabled.setButtonState(R.drawable.btn_setting_select06_pressed);
        mBtnDisabled.setId(0);        
        
        //Facebook, Twitter
        mBtnLogoutFacebook = new UButton(this, mLayout, 365, 92, 30, 1009);
        mBtnLogoutFacebook.setBackgroundResource(R.drawable.btn_setting_facebook);
        mBtnLogoutFacebook.setImgState(R.drawable.btn_setting_facebook_pressed, R.drawable.btn_setting_facebook_disable);
        mBtnLogoutFacebook.setOnClickListener(this);
        
        mBtnLogoutTwitter = new UButton(this, mLayout, 365, 92, 414, 1009);
        mBtnLogoutTwitter.setBackgroundResource(R.drawable.btn_setting_twitter);
        mBtnLogoutTwitter.setImgState(R.drawable.btn_setting_twitter_pressed, R.drawable.btn_setting_twitter_disable);
        mBtnLogoutTwitter.setOnClickListener(this);        
        
        //하단바
        mBtnMeasure= new UButton(this, mLayout, 200, 116, 0, 1088);
        mBtnMeasure.setBackgroundResource(R.drawable.btn_bottom_menu01_normal);
        mBtnMeasure.setImgState(R.drawable.btn_bottom_menu01_pressed, R.drawable.btn_bottom_menu01_pressed);
        mBtnMeasure.setOnClickListener(this);
        mBtnMeasure.setBottom();
        
        mBtnDiary= new UButton(this, mLayout, 200, 116, 200, 1088);
        mBtnDiary.setBackgroundResource(R.drawable.btn_bottom_menu02_normal);
        mBtnDiary.setImgState(R.drawable.btn_bottom_menu02_pressed, R.drawable.btn_bottom_menu02_pressed);        
        mBtnDiary.setOnClickListener(this);
        mBtnDiary.setBottom();
        
        mBtnRef= new UButton(this, mLayout, 200, 116, 400, 1088);
        mBtnRef.setBackgroundResource(R.drawable.btn_bottom_menu03_normal);
        mBtnRef.setImgState(R.drawable.btn_bottom_menu03_pressed, R.drawable.btn_bottom_menu03_pressed);
        mBtnRef.setOnClickListener(this);
        mBtnRef.setBottom();
        
        mBtnSettings= new UButton(this, mLayout, 200, 116, 600, 1088);
        mBtnSettings.setBackgroundResource(R.drawable.btn_bottom_menu04_normal);
        mBtnSettings.setImgState(R.drawable.btn_bottom_menu04_pressed, R.drawable.btn_bottom_menu04_pressed);
        mBtnSettings.setOnClickListener(this);
        mBtnSettings.setBottom();
        // The settings tab is disabled because it is the current screen. onResume sets it again
        // each time the screen returns.
        mBtnSettings.setEnabled(false);
        
        setContentView(mLayout);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
		mBtnSettings.setEnabled(false);		
		// This check fires onCheckedChanged with the stored value, which writes the same value
		// back. For the mode group it also reapplies the voice type to Setting and AudioUtils.
		mGroupGraph.check(mPrefs.getMode());
		mGroupMode.check(mPrefs.getAmplify());
		// On API 17 and above, a stored value of 1 leads onCheckedChanged to show the warning
		// toast and switch the group back to 0.
		mGroupAirplane.check(mPrefs.getAirplane());
		
		SharedPreferences pref= getSharedPreferences("Settings",MODE_PRIVATE);
		
		// A missing key returns the default blank string. The button is enabled only when some
		// name is stored, meaning there is an account to log out.
		String NameFacebook= pref.getString("FacebookName", "");
		if ("".equals(NameFacebook))		mBtnLogoutFacebook.setEnabled(false);
		else														mBtnLogoutFacebook.setEnabled(true);

		String NameTwitter= pref.getString("TwitterName", "");
		if ("".equals(NameTwitter))			mBtnLogoutTwitter.setEnabled(false);
		else														mBtnLogoutTwitter.setEnabled(true);
		
	}


	/**
	 * Handles both user taps and the programmatic check calls from onResume and from this method
	 * itself.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The graph group is saved through setMode, and the mode group below is saved through
		// setAmplify.
		if (group == mGroupGraph)  			 mPrefs.setMode(checkedId, true);
		else if (group == mGroupMode)   		{
			// The choice is stored in the static Setting field before AudioUtils is told, so both
			// hold the same voice type.
			Setting.PLAY_VOICE_TYPE = checkedId;
			AudioUtils.setNoiseCancellerMode(Setting.PLAY_VOICE_TYPE);
			mPrefs.setAmplify(checkedId, true);
		}
		else if (group == mGroupAirplane)		{
			// Below API 17 the airplane choice is simply saved. From API 17 on, a choice of 1 is
			// refused and nothing is saved. Example: on API 21, tapping the enabled button shows
			// the toast and rechecks id 0, and that nested callback with 0 changes nothing.
			if (Build.VERSION.SDK_INT < 17)	mPrefs.setAirplane(checkedId, true);
			else if (checkedId == 1)			{
				Toast.makeText(this, R.string.dialog_message_airplane_warning, Toast.LENGTH_SHORT).show();
				mGroupAirplane.check(0);
			}
		}		
	}
	
	/**
	 * Builds and shows a dialog with no title and a transparent background, holding one intro
	 * image. Each call creates a new Dialog and a new image.
	 */
	public void addPopup()
	{
		URelativeLayout popupLayout= new URelativeLayout(this, 750, 670, 0, 0);
		mPopDialog= new Dialog(this);
		mPopDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPopDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopDialog.setOwnerActivity(this);
		mPopDialog.setContentView(popupLayout);
		mPopDialog.show();

		// The image is added to the layout after show. It still appears because the dialog's
		// content view is that same layout.
		mPopImg= new UImageView(this, popupLayout, 640, 1024, 0, 0);
		mPopImg.setImageResource(R.drawable.img_baby_intro);
	}

	@Override
	public void onClick(View v) { 		
        // Three separate if chains test the clicked view, and at most one branch in all of them
        // matches. The transition call at the end runs for every click, including logout clicks.
        if (v == mBtnSeries)
        {
        	addPopup();
        }
        else if (v == mBtnProgram)
        {
        	Intent intent= new Intent(this, Guide2.class);
        	startActivity(intent);
        }
        else if (v == mBtnGuide)
        {
        	Intent intent= new Intent(this, Guide.class);
        	startActivity(intent);
        }     
        
        // Clears the stored Facebook name so onResume keeps this button disabled. Then it asks
        // UFacebookActivity to log out.
        if (v == mBtnLogoutFacebook)
        {
    		SharedPreferences pref= getSharedPreferences("Settings",MODE_PRIVATE);
    		SharedPreferences.Editor edit= pref.edit();
    		
    		edit.putString("FacebookName", "");    	
    		// commit writes synchronously, so the cleared name is saved before the button is
    		// disabled and the logout call runs.
    		edit.commit();
    		mBtnLogoutFacebook.setEnabled(false);    		
    		
    		UFacebookActivity.onClickLogout();
        }
        else if (v == mBtnLogoutTwitter)
        {
    		SharedPreferences pref= getSharedPreferences("Settings",MODE_PRIVATE);
    		SharedPreferences.Editor edit= pref.edit();
    		
    		// Blanks the Twitter name, token and secret together. The name is what onResume checks
    		// to enable the button.
    		edit.putString("TwitterName", "");
    		edit.putString("TwitterToken", "");
    		edit.putString("TwitterSecret", "");
    		
    		edit.commit();
    		mBtnLogoutTwitter.setEnabled(false);  
        }
        
  		if (v == mBtnMeasure)
  		{
			// Each bottom-bar branch finishes this screen and then starts the target screen, so
			// the settings screen does not stay on the back stack.
			finish();
  			Intent intent = new Intent(this, Record.class);
  			startActivity(intent);
  		}
  		else if (v == mBtnDiary)
  		{
			finish();
  			Intent intent= new Intent(this, Diary.class);
  			startActivity(intent);
  		}
  		else if (v == mBtnRef)
  		{
			finish();
  			Intent intent= new Intent(this, Reference.class);
  			startActivity(intent);
  		}   		
		// Passing 0 for both animations turns off the enter and exit transition for whatever
		// screen change this click caused.
		overridePendingTransition(0, 0);
	}
	
	@Override
    public void onBackPressed() {
        // Asks for confirmation before leaving. Only OK passes the back press on, and Cancel has
        // no listener, so it just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.app_name);
        builder.setMessage(getString(R.string.dialog_message_app_exit, getString(R.string.app_name)));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Calls the BaseActivity back handling of the outer instance, skipping this
                // override so the dialog does not open again.
                SettingActivity.super.onBackPressed();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Removes the entry that onCreate added to ProcessManager.
        ProcessManager.getInstance().deleteActivity(this);
	}

}
