/*
 * Stores a small user profile and a few app settings in one private SharedPreferences file named
 * after this class's package, reached through a single lazily created shared instance. Getters
 * read the saved file with fixed fallbacks; setters and removers only stage changes on one shared
 * editor, and nothing reaches storage until commit() runs, either directly or through a
 * boolean-flag overload. Because the editor is shared, any commit writes every change staged so
 * far by any caller, and getters do not see staged changes until then.
 */
package com.pelnonex.android.skeeperheartrate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class Prefs {
    // 존재 여부
    private final String EXIST;
    // 프로필 사진
    private final String PIC_URI;
    // 프로필 이름
    private final String NAME;
    // 프로필 생년월일 (년, 월, 일)
    private final String YEAR;
    private final String MONTH;
    private final String DAY;
    // 모드 : 디폴트 = 1
    private final String MODE;
    // 심박소리를 증폭
    private final String AMPLIFY;
    // 항공기 모드 설정
    private final String AIRPLANE;
    // 팝업 여부
    private final String POPUP;
    private String packageName;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Volatile so the double-checked null test in getInstance sees a fully built instance from
     * other threads.
     */
    private static volatile Prefs prefs;

    /**
     * Only the context's getSharedPreferences is used here; the context itself is not kept.
     */
    private Prefs(Context context) {
        EXIST = "exist";
        PIC_URI = "pic_uri";
        NAME = "name";
        YEAR = "year";
        MONTH = "month";
        DAY = "day";
        MODE = "mode";
        AMPLIFY = "amplify";
        AIRPLANE = "airplane";
        POPUP = "popup";
        packageName = getClass().getPackage().getName();
        sharedPreferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        // One editor for the whole lifetime, so edits from separate callers pile up until the next
        // commit.
        editor = sharedPreferences.edit();
    }

    /**
     * Only the first call's context matters; later calls return the existing instance and ignore
     * theirs.
     */
    public static Prefs getInstance(Context context) {
        if (prefs == null) {
            synchronized (Prefs.class) { if (prefs == null) prefs = new Prefs(context); }
        }
        return prefs;
    }

    /**
     * Synchronous write of every pending staged change, including edits staged by other callers.
     */
    public void commit() { editor.commit(); }

    /**
     * Staged like the setters, and on commit the clear runs before any puts staged in the same
     * batch.
     */
    public void clear() { editor.clear(); }

    public void clear(boolean commit) {
        clear();
        if (commit) commit();
    }

    public boolean isExist() { return sharedPreferences.getBoolean(EXIST, false); }

    /**
     * Commits at once, so any other edits already staged on the shared editor are written too.
     */
    public void setExist() {
        editor.putBoolean(EXIST, true);
        editor.commit();
    }

    public String getPicUri() { return sharedPreferences.getString(PIC_URI, null); }

    public void setPicUri(String picUri) { editor.putString(PIC_URI, picUri); }

    public void setPicUri(String picUri, boolean commit) {
        setPicUri(picUri);
        if (commit) commit();
    }

    public void removePicUri() { editor.remove(PIC_URI); }

    public void removePicUri(boolean commit) {
        removePicUri();
        if (commit) commit();
    }

    public String getName() { return sharedPreferences.getString(NAME, null); }

    public void setName(String name) { editor.putString(NAME, name); }

    public void setName(String name, boolean commit) {
        setName(name);
        if (commit) commit();
    }

    public void removeName() { editor.remove(NAME); }

    public void removeName(boolean commit) {
        removeName();
        if (commit) commit();
    }

    /**
     * Returns -1 when no year was ever saved, and likewise for month and day below.
     */
    public int getYear() { return sharedPreferences.getInt(YEAR, -1); }

    public void setYear(int year) { editor.putInt(YEAR, year); }

    public void setYear(int year, boolean commit) {
        setYear(year);
        if (commit) commit();
    }

    public void removeYear() { editor.remove(YEAR); }

    public void removeYear(boolean commit) {
        removeYear();
        if (commit) commit();
    }

    public int getMonth() { return sharedPreferences.getInt(MONTH, -1); }

    public void setMonth(int month) { editor.putInt(MONTH, month); }

    public void setMonth(int month, boolean commit) {
        setMonth(month);
        if (commit) commit();
    }

    public void removeMonth() { editor.remove(MONTH); }

    public void removeMonth(boolean commit) {
        removeMonth();
        if (commit) commit();
    }

    public int getDay() { return sharedPreferences.getInt(DAY, -1); }

    public void setDay(int day) { editor.putInt(DAY, day); }

    public void setDay(int day, boolean commit) {
        setDay(day);
        if (commit) commit();
    }

    public void removeDay() { editor.remove(DAY); }

    public void removeDay(boolean commit) {
        removeDay();
        if (commit) commit();
    }

    /**
     * Falls back to 1 when no mode is stored, 0 for amplify.
     */
    public int getMode() { return sharedPreferences.getInt(MODE, 1); }

    public void setMode(int mode) { editor.putInt(MODE, mode); }

    public void setMode(int mode, boolean commit) {
        setMode(mode);
        if (commit) commit();
    }

    public void removeMode() { editor.remove(MODE); }

    public void removeMode(boolean commit) {
        removeMode();
        if (commit) commit();
    }

    public int getAmplify() { return sharedPreferences.getInt(AMPLIFY, 0); }

    public void setAmplify(int amplify) { editor.putInt(AMPLIFY, amplify); }

    public void setAmplify(int amplify, boolean commit) {
        setAmplify(amplify);
        if (commit) commit();
    }

    public void removeAmplify() { editor.remove(AMPLIFY); }

    public void removeAmplify(boolean commit) {
        removeAmplify();
        if (commit) commit();
    }

    /**
     * The fallback depends on the running platform: below API 17 an unset value reads as 1, from
     * 17 on it reads as 0.
     */
    public int getAirplane() {
        if (Build.VERSION.SDK_INT < 17)
            return sharedPreferences.getInt(AIRPLANE, 1);
        else
            return sharedPreferences.getInt(AIRPLANE, 0);
    }

    public void setAirplane(int airplane) { editor.putInt(AIRPLANE, airplane); }

    public void setAirplane(int airplane, boolean commit) {
        setAirplane(airplane);
        if (commit) commit();
    }

    public void removeAirplane() { editor.remove(AIRPLANE); }

    public void removeAirplane(boolean commit) {
        removeAirplane();
        if (commit) commit();
    }

    /**
     * An unset popup flag reads as true, so it only turns off after false is saved and committed.
     */
    public boolean getPopUp() { return sharedPreferences.getBoolean(POPUP, true); }

    public void setPopUp(boolean popup) { editor.putBoolean(POPUP, popup); }

    public void setPopUp(boolean popup, boolean commit) {
        setPopUp(popup);
        if (commit) commit();
    }

    public void removePopUp() { editor.remove(POPUP); }

    public void removePopUp(boolean commit) {
        removePopUp();
        if (commit) commit();
    }
}
