package com.wellelia.pixelengine.Utility;

/**
 * Doubly linked list holding at most its capacity. A removed node keeps its own Next and Prev, so
 * a walker standing on it can still step on.
 */
public class LinkedList<T>
{
	/**
	 * mRoot and mEnd are both null when the list is empty, and both point to the same node when it
	 * holds one.
	 */
	protected LinkedListNode<T> mRoot;
	protected LinkedListNode<T> mEnd;
	protected int mCount;
	protected int mCapacity;

	public LinkedList(int capacity)
	{
		mCapacity = capacity;
	}

	/**
	 * Appends the object; false when the list is full.
	 */
	public boolean add(T object)
	{
		// Nothing is added once the list is full, so a capacity of 0 makes every add return false.
		if (mCount >= mCapacity) return false;
		LinkedListNode<T> node = new LinkedListNode<T>();
		node.object = object;
		node.Prev = mEnd;
		if (mEnd != null)
		{
			mEnd.Next = node;
		}
		else
		{
			mRoot = node;
		}
		mEnd = node;
		mCount++;
		return true;
	}

	/**
	 * Unlinks the node; a node that is no longer linked here is left alone.
	 */
	public void remove(LinkedListNode<T> node)
	{
		// A node is linked here only if its Prev still points back to it or, with no Prev, it is
		// the root. A node removed once fails this test, so mCount drops only once for it.
		if (node.Prev != null ? node.Prev.Next != node : mRoot != node) return;
		if (node.Prev != null)
		{
			node.Prev.Next = node.Next;
		}
		else
		{
			mRoot = node.Next;
		}
		if (node.Next != null)
		{
			node.Next.Prev = node.Prev;
		}
		else
		{
			mEnd = node.Prev;
		}
		mCount--;
	}

	public void clear()
	{
		mRoot = null;
		mEnd = null;
		mCount = 0;
	}

	public LinkedListNode<T> getRoot()
	{
		return mRoot;
	}

	public LinkedListNode<T> getEndNode()
	{
		return mEnd;
	}

	public int getCount()
	{
		return mCount;
	}

	public int getCapacity()
	{
		return mCapacity;
	}
}
