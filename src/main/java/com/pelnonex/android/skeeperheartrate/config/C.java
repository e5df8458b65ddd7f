/*
 * Collects app-wide constants: a logging switch, the package name, five integer model types with a
 * lookup that classifies the running device by its Build.MODEL string, and one name string per
 * model type under engine.
 */
package com.pelnonex.android.skeeperheartrate.config;

import android.os.Build;

public class C {
	public final static class app {
		public static String package_name = "com.pelnonex.android.skeeperheartrate";
		/**
		 * Not final, so logging can be switched on at run time.
		 */
		public static boolean log = false;
		public static final String release_date = "20120824";
	}

	public final static class models {
		public static final int TYPE_GALAXY_NOTE = 0;
		public static final int TYPE_GALAXY_S3 = 1;
		public static final int TYPE_GALAXY_NOTE2 = 2;
		public static final int TYPE_GALAXY_S4 = 3;
		public static final int TYPE_GALAXY_NOTE3 = 4;

		/**
		 * Uppercases Build.MODEL and tests prefixes in a fixed order, so the first match wins, and
		 * any model not listed falls through to TYPE_GALAXY_NOTE. Example: a model of gt-i9505
		 * becomes GT-I9505 and returns TYPE_GALAXY_S4, value 3.
		 */
		public static int getModelIndex() {
			String sModel = Build.MODEL.toUpperCase();
			if ((sModel.startsWith("GT-I9300"))// Galaxy S3
					|| (sModel.startsWith("SHV-E210"))
					|| (sModel.startsWith("SHW-M440"))) {
				return TYPE_GALAXY_S3;
			} else if (sModel.startsWith("SHV-E300"))// Galaxy S4
				return TYPE_GALAXY_S4;
			else if (sModel.startsWith("SHV-E330"))
				return TYPE_GALAXY_S4;
			else if (sModel.startsWith("GT-I9500"))
				return TYPE_GALAXY_S4;
			else if (sModel.startsWith("GT-I9505"))
				return TYPE_GALAXY_S4;
			else if (sModel.startsWith("SM-N900"))// Galaxy Note 3
				return TYPE_GALAXY_NOTE3;
			else if (sModel.startsWith("SHV-E250"))
				return TYPE_GALAXY_NOTE2;
			else if (sModel.startsWith("GT-N7100"))
				return TYPE_GALAXY_NOTE2;
			else
				return TYPE_GALAXY_NOTE;
		}
	}

	public final static class engine {
		public static String stethoscope_note = "skeeperheartrate_note";
		public static String stethoscope_galaxy3 = "skeeperheartrate_galaxy3";
		public static String stethoscope_note2 = "skeeperheartrate_note2";
		public static String stethoscope_galaxy4 = "skeeperheartrate_galaxy4";
		public static String stethoscope_note3 = "skeeperheartrate_note3";
	}
}
