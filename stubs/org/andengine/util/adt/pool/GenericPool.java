/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.util.adt.pool;

import java.util.ArrayList;

/** Obtain and recycle may come from different threads, hence synchronised. */
public abstract class GenericPool<T> {
	private final ArrayList<T> mAvailableItems = new ArrayList<T>();

	protected abstract T onAllocatePoolItem();
	protected void onHandleObtainItem(T pItem) { }
	protected void onHandleRecycleItem(T pItem) { }

	public synchronized T obtainPoolItem() {
		T item = mAvailableItems.isEmpty() ? onAllocatePoolItem() : mAvailableItems.remove(mAvailableItems.size() - 1);
		onHandleObtainItem(item);
		return item;
	}

	public synchronized void recyclePoolItem(T pItem) {
		onHandleRecycleItem(pItem);
		mAvailableItems.add(pItem);
	}
}
