package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.BaseObject;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Utility.BaseObjectLinkedList;
import com.wellelia.pixelengine.Utility.LinkedListNode;

import java.util.HashMap;

public class EffectManager
{
	protected DrawableObject mOwner;
	public BaseObjectLinkedList poolableObjects;
	private boolean isRecycling = false;

    /**
     * Static, so shared by every manager: maps an effect id to how many effects are still
     * outstanding and the callback to run when none are.
     */
    private static HashMap<Integer, EffectTouple> callbackDictionary = new HashMap<Integer, EffectTouple>();

	public EffectManager(DrawableObject owner)
	{
		poolableObjects = new BaseObjectLinkedList();
		mOwner = owner;
	}

	public EffectManager(DrawableObject owner, int size)
	{
		poolableObjects = new BaseObjectLinkedList(size);
		mOwner = owner;
	}

    /**
     * Registering an existing id overwrites its count and callback rather than adding to them.
     */
    public static void registerCallback(int id, int count, GenericCallback cb)
    {

        EffectTouple tp = callbackDictionary.get(id);
        if(tp!=null)
        {
            tp.count = count;
            tp.callback = cb;
        }
        else
        {
            callbackDictionary.put(id, new EffectTouple(count, cb));
        }
    }

    public static void checkInEffect(Effect effect)
    {
        // Only positive ids take part. Reset sets -1.
        if(effect.id>0)
        {
            EffectTouple tp = callbackDictionary.get(effect.id);
            if(tp!=null)
            {
                tp.count--;
                // Fires once, when the count reaches exactly zero, then the callback is cleared.
                // E.g. a count of 3 fires on the third deactivated effect. The entry stays in the
                // map.
                if(tp.count==0)
                {
                    if(tp.callback!=null)
                    {
                        tp.callback.doCallback();
                        tp.callback = null;
                    }
                }
            }
        }
    }

	/**
	 * Owner is set first in every case. Multiple always adds. Extend reactivates the existing
	 * effect and recycles the new one. Replace removes the existing one, then adds. Return
	 * recycles the new one and gives null.
	 */
	public BaseObject add(Effect effect)
	{
        effect.mOwner = this.mOwner;

		if(effect.onDuplicateType!=Affect.Multiple)
		{
			LinkedListNode walker = poolableObjects.getRoot();
			while (walker != null)
			{
				// we need to get the next value now because activate might put the item in the recycle bin
				Effect effectW = (Effect)walker.object;
				walker = walker.Next;
				
				// First check if there's already an effect of the same type
				if (effectW.getClass() == effect.getClass())
				{
					if (effect.onDuplicateType==Affect.Extend)
					{
						effectW.activate();
                        effect.recycle();
						// The existing effect is returned, not the argument.
						return effectW;
					}
					else if(effect.onDuplicateType==Affect.Replace)
					{
						effectW.deactivate();
						poolableObjects.remove(effectW);
                        effectW.recycle();
						// Stops the search after the first match, since the node just removed
						// can't be walked further.
						walker = null;
					}
                    else if(effect.onDuplicateType==Affect.Return)
                    {
                        effect.recycle();
                        return null;
                    }
				}
			}
		}
		
        effect.activate();
		poolableObjects.add(effect);
		return effect;
	}

	public int getCount()
	{
		return poolableObjects.getCount();
	}

	/**
	 * Only ones used by the entities that need them will be updated. An effect that recycles its
	 * owner when it ends takes the owner's other effects with it, so those are skipped.
	 */
	public void update()
	{
		LinkedListNode walker = poolableObjects.getRoot();
		while (walker != null)
		{
			Effect effectW = (Effect)walker.object;
			if (effectW.isActive()) effectW.update();
			walker = walker.Next;
		}
	}

	/**
	 * Deactivate before removal. Deactivate also asks the owner to remove the effect.
	 */
	public void remove(Effect effect)
	{
		effect.deactivate();
		poolableObjects.remove(effect);
	}

	public void recycle()
	{
		// Guards against re-entry while the list is being torn down.
		if (!isRecycling)
		{
			isRecycling = true;

			LinkedListNode walker = poolableObjects.getRoot();
			while (walker != null)
			{
				// we need to get the next value now because deactivate might put the item in the recycle bin
				Effect effect = (Effect)walker.object;
				walker = walker.Next;
				effect.deactivate();
			}
			// Every effect has been deactivated, so the list can be emptied.
			poolableObjects.recycle();
			isRecycling = false;
		}
	}

    public static class EffectTouple
    {
        public int count;
        public GenericCallback callback;

        public EffectTouple(int count, GenericCallback cb)
        {
            this.count = count;
            this.callback = cb;
        }
    }
}
