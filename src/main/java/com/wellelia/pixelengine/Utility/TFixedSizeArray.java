package com.wellelia.pixelengine.Utility;

/**
 * Array list of fixed capacity; getArray() gives the backing array, filled from index 0.
 */
public class TFixedSizeArray<T>
{
	private Object[] mContents;
	private int mCount;

	public TFixedSizeArray(int capacity)
	{
		mContents = new Object[capacity];
	}

	/**
	 * False when the array is full.
	 */
	public boolean add(T object)
	{
		if (mCount >= mContents.length) return false;
		mContents[mCount++] = object;
		return true;
	}

	@SuppressWarnings("unchecked")
	public T get(int index)
	{
		// The index is not checked against mCount, so an index past the count but below capacity
		// returns null.
		return (T)mContents[index];
	}

	@SuppressWarnings("unchecked")
	public T removeLast()
	{
		if (mCount == 0) return null;
		T last = (T)mContents[--mCount];
		// Nulling the slot keeps every entry past mCount null.
		mContents[mCount] = null;
		return last;
	}

	public void clear()
	{
		for (int i = 0; i < mCount; i++)
		{
			mContents[i] = null;
		}
		mCount = 0;
	}

	/**
	 * Entries past getCount() are null, so iterate up to getCount() and not to the array length.
	 */
	public Object[] getArray()
	{
		return mContents;
	}

	public int getCount()
	{
		return mCount;
	}

	public int getCapacity()
	{
		return mContents.length;
	}
}
