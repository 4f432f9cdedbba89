/*
 * Stores a screen and an action code, and when called forwards either the stored code or a given
 * code to that screen's doScreenAction. Nothing is done while the screen is null.
 */
package com.wellelia.game;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Screens.Screen;

public class ScreenActionCallback extends GenericCallback {
	private Screen mScreen;
	private int mAction;
	
	public ScreenActionCallback(Screen actionScreen, int action) {
		mScreen = actionScreen;
		mAction = action;
	}
	
	public void set(Screen actionScreen, int action) {
		mScreen = actionScreen;
		mAction = action;
	}
	
	public void doCallback() {
		if(mScreen != null) {
			mScreen.doScreenAction(mAction);
		}
	}
	
	public void doCallback(int action) {
		if(mScreen != null) {
			mScreen.doScreenAction(action);
		}
	}
}
