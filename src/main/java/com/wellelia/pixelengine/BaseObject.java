package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Utility.BaseObjectPool;
import com.wellelia.pixelengine.Utility.ObjectManager;

/**
 * Base of every poolable engine object. A pool hands it out reset, with isValid set, and recycle()
 * gives it back to that pool, where it keeps its values until it is handed out again. An object
 * made with new has no pool and only turns invalid.
 */
public abstract class BaseObject
{
	public boolean isValid = true;
	public ObjectManager mManager;

	// The pool this object came from, and whether it sits unused in it (kept by BaseObjectPool)
	public BaseObjectPool<?> mPool;
	public boolean mInPool;

	public void recycle()
	{
		// Pooled objects go back to their pool, which marks them mInPool. Unpooled ones only turn
		// invalid.
		if (mPool != null)
		{
			mPool.recycle(this);
		}
		else
		{
			isValid = false;
		}
	}

	/**
	 * Puts every field back to its start value. It is called before a pool hands the object out
	 * again.
	 */
	public abstract void reset();
}
