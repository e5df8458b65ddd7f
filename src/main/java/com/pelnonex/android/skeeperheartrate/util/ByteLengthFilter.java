/*
 * Caps text typed into an Android field at mMaxByte bytes in the given charset, by letting filter
 * keep the whole insertion, none of it, or its leading part.
 */
package com.pelnonex.android.skeeperheartrate.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

public class ByteLengthFilter implements InputFilter
{
	protected int mMaxByte;
	private String mCharset;

	public ByteLengthFilter(int maxbyte, String charset)
	{
		mMaxByte = maxbyte;
		mCharset = charset;
	}

	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		String result = new String();

		result += dest.subSequence(0, dstart);
		result += source.subSequence(start, end);
		result += dest.subSequence(dend, dest.length());

		// check byte count
		int resultLen =  calculateMaxLength(result);
		int oldLen = dest.length() - (dend - dstart); // length of the text kept from dest

		// input length is available
		int keepLen = resultLen - oldLen;
		if (keepLen <= 0)
			return "";
		else if (keepLen >= end - start)
			return null; // keep original
		else
			return source.subSequence(start, start + keepLen); // truncate input
	}

	/**
	 * Each byte beyond one per char costs one slot. With mMaxByte 6, dest "ab" and inserted
	 * "abcdef" in a single-byte charset, this gives 6, so keepLen is 6 − 2 = 4 and "abcd" is kept.
	 */
	protected int calculateMaxLength(String str)
	{
		return mMaxByte - (getByteLength(str) - str.length());
	}

	private int getByteLength(String str)
	{
		int result = 0;
		try
		{
			result = str.getBytes(mCharset).length;
		}
		catch (UnsupportedEncodingException e)
		{
		}

		return result;
	}
}
