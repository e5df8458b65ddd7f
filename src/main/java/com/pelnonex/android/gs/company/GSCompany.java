/*
 * Static shortcuts that open the user's email app, dialer or browser toward fixed company contact
 * targets by handing the work to GSIntentExec. Every method declares ActivityNotFoundException, so
 * callers need a catch for devices with no app that can handle the request.
 */
package com.pelnonex.android.gs.company;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Build;

import com.pelnonex.android.gs.util.GSIntentExec;

public class GSCompany {
	private static final String REQUEST_MAIL_ADDR = "request@company.example";
	private static final String REQUEST_MAIL_SUBJECT = "[개발의뢰]";
	private static final String BUG_MAIL_ADDR = "help@company.example";
	private static final String COMPANY_PHONE = "07000000000";
	private static final String HOMEPAGE = "http://company.example";
	
	public static final void sendMarketingEmail(final Context c) throws ActivityNotFoundException {
		GSIntentExec.email(c, REQUEST_MAIL_ADDR, REQUEST_MAIL_SUBJECT, "");
	}
	
	public static final void dial(final Context c) throws ActivityNotFoundException {
		GSIntentExec.dial(c, COMPANY_PHONE);
	}
	
	/**
	 * bug 신고 email 작성
	 * 
	 * @param c
	 * @throws ActivityNotFoundException
	 */
	public static final void sendBugEmail(final Context c, final String appName) throws ActivityNotFoundException {
		// The subject tags the report with the caller's app name and the device model, so appName
		// "Memo" on a device whose Build.MODEL is "X1" gives "[버그신고 | Memo | X1]".
		final String subject = "[버그신고 | " + appName + " | " + Build.MODEL + "]";
		GSIntentExec.email(c, BUG_MAIL_ADDR, subject, "");
	}
	
	/**
	 * 회사 홈페이지
	 * 
	 * @param c
	 * @throws ActivityNotFoundException
	 */
	public static final void visitHomepage(final Context c) throws ActivityNotFoundException {
		GSIntentExec.web(c, HOMEPAGE);
	}
}
