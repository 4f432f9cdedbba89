/*
 * Keeps one object pool per class, each tagged with a set ID. allocate sizes a pool from the count
 * the game database recorded for that set and class, or from a given size; get builds a
 * 100-element pool for a class it has not seen; updateToDatabase writes back peak use that outgrew
 * a pool, so the next allocate starts large enough.
 */
package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Utility.BaseObjectPool;
import com.wellelia.pixelengine.Utility.DebugLog;

import java.util.Collection;
import java.util.Hashtable;

public class SuperPool {
	
	
	public Hashtable<Class<?>, SuperPoolTuple> superPool;
	public static int objectCount = 0;
	
	public SuperPool(){
		superPool = new Hashtable<Class<?>, SuperPoolTuple>();
	}
	
	public void allocate(String setID, Class<?> classType){
		// A recorded count of 40 still gives 100; 250 gives 250.
		int initialSize = Math.max(ObjectRegistry.gameDatabase.getResourceCount(setID, classType.getSimpleName()), 100);
		BaseObjectPool<BaseObject> myPool = new BaseObjectPool<BaseObject>(initialSize, classType);
		SuperPoolTuple tuple = new SuperPoolTuple(setID, myPool);
		// put replaces any pool already held for this class.
		this.superPool.put(classType, tuple);
		DebugLog.e("SuperPool", "Allocating " + classType.getSimpleName() + ": " + initialSize);
	}

	public void allocate(String setID, Class<?> classType, int initialSize){

		BaseObjectPool<BaseObject> myPool = new BaseObjectPool<BaseObject>(initialSize, classType);
		SuperPoolTuple tuple = new SuperPoolTuple(setID, myPool);
		this.superPool.put(classType, tuple);
		DebugLog.w("SuperPool", "Allocating " + classType.getSimpleName() + ": " + initialSize);
	}
	
	
	
	public BaseObject get(Class<?> classType){
		SuperPoolTuple tuple = this.superPool.get(classType);
		
		// unknown types get a default-sized pool on first request
		if(tuple == null){
			DebugLog.e("SuperPool", "SuperPool: Pool not found: " + classType.getSimpleName() + ". Pool allocating 100 elements.");
			// Pools made here are recorded under the objectPool set.
			allocate("objectPool", classType, 100);
			tuple = this.superPool.get(classType);
		}
			
		BaseObjectPool<BaseObject> myPool = tuple.baseObjectPool;
		return myPool.get();
	}
	
	public void updateToDatabase(String uniqueID){
		Collection<SuperPoolTuple> tuples = superPool.values();

		for(SuperPoolTuple tuple : tuples)
		{
			BaseObjectPool<BaseObject> pool = tuple.baseObjectPool;
			String setID = tuple.setID;
			
			// Only growth is stored: a pool of 100 that peaked at 130 writes 130, so the next
			// allocate gets max(130, 100) = 130.
			if(pool.initialSize < pool.maxCheckedOut){
				ObjectRegistry.gameDatabase.setResourceCount(setID, pool.mType.getSimpleName(), pool.maxCheckedOut);
			}

			if (pool != null && pool.maxCheckedOut > 0) {
				DebugLog.w("MyObjectPoolWrapper", pool.mType.getSimpleName() + ": " + pool.maxCheckedOut + "/" + pool.getCapacity());
			}
		}
		
		
	}
	
	/**
	 * After clearing, get rebuilds each pool at 100 elements on first use.
	 */
	public void clear(){
		superPool.clear();
	}
	
	private class SuperPoolTuple{
		
		public String setID;
		public BaseObjectPool<BaseObject> baseObjectPool;
		
		public SuperPoolTuple(String setID, BaseObjectPool<BaseObject> baseObjectPool){
			this.setID = setID;
			this.baseObjectPool = baseObjectPool;
		}
	}

}
