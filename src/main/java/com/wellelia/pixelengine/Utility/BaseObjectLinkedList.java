package com.wellelia.pixelengine.Utility;

import com.wellelia.pixelengine.BaseObject;

/**
 * Bounded list of BaseObjects, found and removed by object.
 */
public class BaseObjectLinkedList extends LinkedList<BaseObject>
{
	protected static final int DEFAULT_CAPACITY = 100;

	public BaseObjectLinkedList()
	{
		super(DEFAULT_CAPACITY);
	}

	public BaseObjectLinkedList(int capacity)
	{
		super(capacity);
	}

	/**
	 * Inserts so the object ends up at the index; an index past the end appends.
	 */
	public void addAtIndex(int index, BaseObject object)
	{
		LinkedListNode<BaseObject> at = mRoot;
		// A negative index inserts at the front. [a, b, c] with index 1 gives [a, x, b, c].
		for (int i = 0; i < index && at != null; i++)
		{
			at = at.Next;
		}
		if (at == null)
		{
			add(object);
			return;
		}
		// A full list drops the insert without any sign.
		if (mCount >= mCapacity) return;
		LinkedListNode<BaseObject> node = new LinkedListNode<BaseObject>();
		node.object = object;
		node.Next = at;
		node.Prev = at.Prev;
		if (at.Prev != null)
		{
			at.Prev.Next = node;
		}
		else
		{
			mRoot = node;
		}
		at.Prev = node;
		mCount++;
	}

	public boolean remove(BaseObject object)
	{
		LinkedListNode<BaseObject> node = getObjectNode(object);
		if (node == null) return false;
		remove(node);
		return true;
	}

	public LinkedListNode<BaseObject> getObjectNode(Object object)
	{
		LinkedListNode<BaseObject> walker = mRoot;
		// Matches by identity, taking the first match from the root.
		while (walker != null && walker.object != object)
		{
			walker = walker.Next;
		}
		return walker;
	}

	/**
	 * Position of the object from the root, or -1.
	 */
	public int findIndexOf(Object object)
	{
		int index = 0;
		LinkedListNode<BaseObject> walker = mRoot;
		while (walker != null)
		{
			if (walker.object == object) return index;
			walker = walker.Next;
			index++;
		}
		return -1;
	}

	/**
	 * Empties the list; the objects themselves are recycled by their owners.
	 */
	public void recycle()
	{
		clear();
	}
}
