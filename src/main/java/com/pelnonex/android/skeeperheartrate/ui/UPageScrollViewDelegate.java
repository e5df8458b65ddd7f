/*
 * Callback through which a page scroll view reports the index of a newly shown page.
 */
package com.pelnonex.android.skeeperheartrate.ui;

public interface UPageScrollViewDelegate {
	public void loadPage(int pageNum);
}
