package com.wellelia.pixelengine.Utility;

import com.wellelia.pixelengine.BaseObject;

import java.util.ArrayList;

/**
 * Pool of one class, made by its no-arg constructor. get() hands out a free object (a new one
 * when all are in use), reset, and BaseObject.recycle() brings it back here.
 */
public class BaseObjectPool<T extends BaseObject>
{
	public int initialSize;
	// Most objects out at one time, so a later run can start with a pool that large
	public int maxCheckedOut;
	public Class<?> mType;

	private ArrayList<BaseObject> mFree;
	private int mCapacity;
	private int mCheckedOut;

	public BaseObjectPool(int initialSize, Class<?> type)
	{
		this.initialSize = initialSize;
		mType = type;
		mFree = new ArrayList<BaseObject>(initialSize);
		for (int i = 0; i < initialSize; i++)
		{
			mFree.add(allocate());
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized T get()
	{
		// Free objects come back last in, first out; an empty pool grows by one instead of
		// failing.
		BaseObject obj = mFree.isEmpty() ? allocate() : mFree.remove(mFree.size() - 1);
		// The reset happens on the way out, so every handed-out object starts from its reset
		// state.
		obj.reset();
		obj.mInPool = false;
		obj.isValid = true;
		mCheckedOut++;
		if (mCheckedOut > maxCheckedOut)
		{
			maxCheckedOut = mCheckedOut;
		}
		return (T)obj;
	}

	/**
	 * Takes the object back with its values kept until get() hands it out again; recycling it
	 * again before then does nothing.
	 */
	public synchronized void recycle(BaseObject obj)
	{
		// Guards against a second recycle, which would list the object twice and count it back
		// twice.
		if (obj.mInPool) return;
		obj.isValid = false;
		obj.mInPool = true;
		mFree.add(obj);
		mCheckedOut--;
	}

	public int getCapacity()
	{
		// Every object made so far, including those grown by get(); the pool never shrinks.
		return mCapacity;
	}

	private BaseObject allocate()
	{
		BaseObject obj;
		try
		{
			// Needs a no-arg constructor the pool can reach, or it throws the first time one is
			// needed.
			obj = (BaseObject)mType.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException("BaseObjectPool: cannot make " + mType.getName(), e);
		}
		obj.mPool = this;
		obj.mInPool = true;
		obj.isValid = false;
		mCapacity++;
		return obj;
	}
}
