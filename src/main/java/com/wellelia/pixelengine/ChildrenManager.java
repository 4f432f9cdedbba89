package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Entity.EntityManagerSimple;
import com.wellelia.pixelengine.Utility.LinkedListNode;

/**
 * Child list of a DrawableObject.
 */
public class ChildrenManager extends EntityManagerSimple
{
	public ChildrenManager()
	{
		super();
	}

	public ChildrenManager(int size)
	{
		super(size);
	}

	public int size()
	{
		return objs.getCount();
	}

	/**
	 * Recycles every child (each takes itself off this list through its parent), then empties the
	 * list.
	 */
	@Override
	public void recycle()
	{
		LinkedListNode walker = objs.getRoot();
		while (walker != null)
		{
			BaseObject child = (BaseObject)walker.object;
			// Step to the next node before recycling, since the child unlinks itself from this
			// list.
			walker = walker.Next;
			child.recycle();
		}
		// Empties whatever the loop left behind.
		super.recycle();
	}
}
