/*
 * Callbacks that GSMessage invokes after its OK or cancel dialog button is pressed.
 */
package com.pelnonex.android.gs.listener;

public interface GSDialogActionListener {
	void actionOk();
	void actionCancel();
}
