/*
 * A node of LinkedList, linked both ways, holding one element.
 */
package com.wellelia.pixelengine.Utility;

public class LinkedListNode<T>
{
	public LinkedListNode<T> Next;
	public LinkedListNode<T> Prev;
	public T object;
}
