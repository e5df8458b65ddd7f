/*
 * Maps a sex code (the tables put 0 under the comment for men and 1 under the one for women) and
 * an age-band index 0–10 to a fixed set of graph numbers. The class holds these integers as
 * mutable state, set through the constructor or the setters. Each getter reads mSex and mOld
 * afresh on every call, so the setters can run in any order before the getters. getStartX,
 * getGreenWidth, getYellowWidth and getRedWidth look up a row value and multiply it by 7, while
 * getMax returns its table value unscaled. Any pair outside the tables yields 0.
 */
package com.pelnonex.android.skeeperheartrate.util;

public class MyCheckGraph {
	/**
	 * The defaults select the sex-1, band-6 row, so a no-argument instance returns start -7, green
	 * 224, yellow 56, red 287 and max 190.
	 */
	int mSex = 1, mOld = 6, mIng = 0;

	public MyCheckGraph() {
	}

	public MyCheckGraph(int sex, int old, int ing) {
		mSex = sex;
		mOld = old;
		mIng = ing;
	}

	public void setSex(int sex) {
		mSex = sex;
	}

	public void setOld(int old) {
		mOld = old;
	}

	public void setIng(int ing) {
		mIng = ing;
	}

	/**
	 * There are two independent if chains, one per sex code, and at most one branch can match
	 * because each tests a different mSex; ret stays 0 if neither matches. The sex-1 table holds
	 * negatives, so callers must accept a start below zero.
	 */
	public int getStartX() {
		int ret = 0;

		// 남자
		if (mSex == 0 && mOld == 0) {
			ret = 50;
		} else if (mSex == 0 && mOld == 1) {
			ret = 50;
		} else if (mSex == 0 && mOld == 2) {
			ret = 30;
		} else if (mSex == 0 && mOld == 3) {
			ret = 20;
		} else if (mSex == 0 && mOld == 4) {
			ret = 10;
		} else if (mSex == 0 && mOld == 5) {
			ret = 4;
		} else if (mSex == 0 && mOld == 6) {
			ret = 4;
		} else if (mSex == 0 && mOld == 7) {
			ret = 4;
		} else if (mSex == 0 && mOld == 8) {
			ret = 4;
		} else if (mSex == 0 && mOld == 9) {
			ret = 4;
		} else if (mSex == 0 && mOld == 10) {
			ret = 4;
		}
		// 여자
		if (mSex == 1 && mOld == 0) {
			ret = 50;
		} else if (mSex == 1 && mOld == 1) {
			ret = 50;
		} else if (mSex == 1 && mOld == 2) {
			ret = 30;
		} else if (mSex == 1 && mOld == 3) {
			ret = 20;
		} else if (mSex == 1 && mOld == 4) {
			ret = 10;
		} else if (mSex == 1 && mOld == 5) {
			ret = -1;
		} else if (mSex == 1 && mOld == 6) {
			ret = -1;
		} else if (mSex == 1 && mOld == 7) {
			ret = 0;
		} else if (mSex == 1 && mOld == 8) {
			ret = 0;
		} else if (mSex == 1 && mOld == 9) {
			ret = 1;
		} else if (mSex == 1 && mOld == 10) {
			ret = 0;
		}

		// This uses the same ×7 scale as the three width getters: sex 0, band 3 gives 20 * 7 =
		// 140, while sex 1, band 5 gives -1 * 7 = -7.
		ret *= 7;

		return ret;
	}

	/**
	 * Returns the green row value times 7. Band 0 is 0 for both sexes, so that row has no green
	 * span at all. For sex 0, band 3: 50 * 7 = 350.
	 */
	public int getGreenWidth() {
		int ret = 0;

		// 남자
		if (mSex == 0 && mOld == 0) {
			ret = 0;
		} else if (mSex == 0 && mOld == 1) {
			ret = 30;
		} else if (mSex == 0 && mOld == 2) {
			ret = 40;
		} else if (mSex == 0 && mOld == 3) {
			ret = 50;
		} else if (mSex == 0 && mOld == 4) {
			ret = 40;
		} else if (mSex == 0 && mOld == 5) {
			ret = 30;
		} else if (mSex == 0 && mOld == 6) {
			ret = 28;
		} else if (mSex == 0 && mOld == 7) {
			ret = 30;
		} else if (mSex == 0 && mOld == 8) {
			ret = 29;
		} else if (mSex == 0 && mOld == 9) {
			ret = 29;
		} else if (mSex == 0 && mOld == 10) {
			ret = 30;
		}
		// 여자
		if (mSex == 1 && mOld == 0) {
			ret = 0;
		} else if (mSex == 1 && mOld == 1) {
			ret = 30;
		} else if (mSex == 1 && mOld == 2) {
			ret = 40;
		} else if (mSex == 1 && mOld == 3) {
			ret = 50;
		} else if (mSex == 1 && mOld == 4) {
			ret = 40;
		} else if (mSex == 1 && mOld == 5) {
			ret = 32;
		} else if (mSex == 1 && mOld == 6) {
			ret = 32;
		} else if (mSex == 1 && mOld == 7) {
			ret = 32;
		} else if (mSex == 1 && mOld == 8) {
			ret = 33;
		} else if (mSex == 1 && mOld == 9) {
			ret = 30;
		} else if (mSex == 1 && mOld == 10) {
			ret = 29;
		}
		ret *= 7;

		return ret;
	}

	/**
	 * Yellow is 0 for bands 0–3 in both tables and nonzero from band 4 on; sex 1, band 7 gives 9 *
	 * 7 = 63.
	 */
	public int getYellowWidth() {
		int ret = 0;

		// 남자
		if (mSex == 0 && mOld == 0) {
			ret = 0;
		} else if (mSex == 0 && mOld == 1) {
			ret = 0;
		} else if (mSex == 0 && mOld == 2) {
			ret = 0;
		} else if (mSex == 0 && mOld == 3) {
			ret = 0;
		} else if (mSex == 0 && mOld == 4) {
			ret = 10;
		} else if (mSex == 0 && mOld == 5) {
			ret = 8;
		} else if (mSex == 0 && mOld == 6) {
			ret = 8;
		} else if (mSex == 0 && mOld == 7) {
			ret = 8;
		} else if (mSex == 0 && mOld == 8) {
			ret = 8;
		} else if (mSex == 0 && mOld == 9) {
			ret = 8;
		} else if (mSex == 0 && mOld == 10) {
			ret = 8;
		}
		// 여자
		if (mSex == 1 && mOld == 0) {
			ret = 0;
		} else if (mSex == 1 && mOld == 1) {
			ret = 0;
		} else if (mSex == 1 && mOld == 2) {
			ret = 0;
		} else if (mSex == 1 && mOld == 3) {
			ret = 0;
		} else if (mSex == 1 && mOld == 4) {
			ret = 10;
		} else if (mSex == 1 && mOld == 5) {
			ret = 8;
		} else if (mSex == 1 && mOld == 6) {
			ret = 8;
		} else if (mSex == 1 && mOld == 7) {
			ret = 9;
		} else if (mSex == 1 && mOld == 8) {
			ret = 8;
		} else if (mSex == 1 && mOld == 9) {
			ret = 8;
		} else if (mSex == 1 && mOld == 10) {
			ret = 8;
		}
		ret *= 7;

		return ret;
	}

	/**
	 * Red follows the same pattern as yellow and is zero through band 3. Sex 0, band 4 gives 20 *
	 * 7 = 140, alongside green 280, yellow 70 and start 70 for that row.
	 */
	public int getRedWidth() {
		int ret = 0;

		// 남자
		if (mSex == 0 && mOld == 0) {
			ret = 0;
		} else if (mSex == 0 && mOld == 1) {
			ret = 0;
		} else if (mSex == 0 && mOld == 2) {
			ret = 0;
		} else if (mSex == 0 && mOld == 3) {
			ret = 0;
		} else if (mSex == 0 && mOld == 4) {
			ret = 20;
		} else if (mSex == 0 && mOld == 5) {
			ret = 38;
		} else if (mSex == 0 && mOld == 6) {
			ret = 40;
		} else if (mSex == 0 && mOld == 7) {
			ret = 38;
		} else if (mSex == 0 && mOld == 8) {
			ret = 39;
		} else if (mSex == 0 && mOld == 9) {
			ret = 39;
		} else if (mSex == 0 && mOld == 10) {
			ret = 38;
		}
		// 여자
		if (mSex == 1 && mOld == 0) {
			ret = 0;
		} else if (mSex == 1 && mOld == 1) {
			ret = 0;
		} else if (mSex == 1 && mOld == 2) {
			ret = 0;
		} else if (mSex == 1 && mOld == 3) {
			ret = 0;
		} else if (mSex == 1 && mOld == 4) {
			ret = 20;
		} else if (mSex == 1 && mOld == 5) {
			ret = 41;
		} else if (mSex == 1 && mOld == 6) {
			ret = 41;
		} else if (mSex == 1 && mOld == 7) {
			ret = 40;
		} else if (mSex == 1 && mOld == 8) {
			ret = 39;
		} else if (mSex == 1 && mOld == 9) {
			ret = 41;
		} else if (mSex == 1 && mOld == 10) {
			ret = 43;
		}
		ret *= 7;

		return ret;
	}

	/**
	 * Unlike the other getters, this value is not multiplied by 7. The two sex tables hold
	 * identical numbers, falling from 220 at bands 0–2 to 150 at band 10, and an unmatched pair
	 * returns 0.
	 */
	public int getMax() {
		int ret = 0;

		// 남자
		if (mSex == 0 && mOld == 0) {
			ret = 220;
		} else if (mSex == 0 && mOld == 1) {
			ret = 220;
		} else if (mSex == 0 && mOld == 2) {
			ret = 220;
		} else if (mSex == 0 && mOld == 3) {
			ret = 215;
		} else if (mSex == 0 && mOld == 4) {
			ret = 205;
		} else if (mSex == 0 && mOld == 5) {
			ret = 200;
		} else if (mSex == 0 && mOld == 6) {
			ret = 190;
		} else if (mSex == 0 && mOld == 7) {
			ret = 180;
		} else if (mSex == 0 && mOld == 8) {
			ret = 170;
		} else if (mSex == 0 && mOld == 9) {
			ret = 160;
		} else if (mSex == 0 && mOld == 10) {
			ret = 150;
		}
		// 여자
		if (mSex == 1 && mOld == 0) {
			ret = 220;
		} else if (mSex == 1 && mOld == 1) {
			ret = 220;
		} else if (mSex == 1 && mOld == 2) {
			ret = 220;
		} else if (mSex == 1 && mOld == 3) {
			ret = 215;
		} else if (mSex == 1 && mOld == 4) {
			ret = 205;
		} else if (mSex == 1 && mOld == 5) {
			ret = 200;
		} else if (mSex == 1 && mOld == 6) {
			ret = 190;
		} else if (mSex == 1 && mOld == 7) {
			ret = 180;
		} else if (mSex == 1 && mOld == 8) {
			ret = 170;
		} else if (mSex == 1 && mOld == 9) {
			ret = 160;
		} else if (mSex == 1 && mOld == 10) {
			ret = 150;
		}

		return ret;
	}
}
