/*
 * Abstract callback that holds a UIObject, set through setMissTile, for subclasses to read in
 * doCallback.
 */
package com.wellelia.objects;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Entity.UIObject;

public abstract class MissTapCallback extends GenericCallback {

	public UIObject missTile; 
	
	public void setMissTile(UIObject missTile){
		this. missTile= missTile;
	}
	
	@Override
	public abstract void doCallback();
	
}
