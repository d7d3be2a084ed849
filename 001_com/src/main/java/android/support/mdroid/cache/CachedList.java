/*
 * Keeps an ordered list of cached models as one CachedModel, with mutators and readers
 * synchronized on the instance. reload refreshes this object through the superclass and then each
 * element. reloadFromCachedModel adopts another instance's list.
 */
package android.support.mdroid.cache;

import java.util.ArrayList;
import java.util.List;

public class CachedList<CO extends CachedModel> extends CachedModel
{

	private static final long serialVersionUID = 6019970668471217076L;

	protected ArrayList<CO> list;

	public CachedList()
	{
		list = new ArrayList<CO>();
	}

	public CachedList(int initialCapacity)
	{
		list = new ArrayList<CO>(initialCapacity);
	}
	public CachedList(String key)
	{
		super(key);
		list = new ArrayList<CO>();
	}
	
	public synchronized void add(CO t)
	{
		list.add(t);
	}

	public synchronized void addAll(List<CO> all)
	{
		list.addAll(all);
	}
	
	@Override
	public synchronized String createKey(String prefix)
	{
		// The prefix gets "list_" in front of it, so "users" becomes "list_users".
		return "list_" + prefix;
	}

	@Override
	public synchronized boolean equals(Object o)
	{
		if (!(o instanceof CachedList<?>))
			return false;
		@SuppressWarnings("unchecked")
		CachedList<CO> c = (CachedList<CO>) o;
		return list.equals(c.list);
	}

	public synchronized CO get(int pos)
	{
		return list.get(pos);
	}
	
	public synchronized ArrayList<CO> getList()
	{
		// Returns a copy, so callers can iterate or change it without holding this object's lock.
		return new ArrayList<>(this.list);
	}
	
	@Override
	public boolean reload(ModelCache cache)
	{
		boolean success = super.reload(cache);
		// Iterates a snapshot, so elements added or set during the loop don't disturb it and are
		// not reloaded. The result is true if the superclass or any element reports true.
		ArrayList<CO> snapshot = getList();
		for (int i = 0; i < snapshot.size(); i++)
		{
			CO co = snapshot.get(i);
			if (co.reload(cache))
				success = true;
		}
		return success;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public synchronized boolean reloadFromCachedModel(ModelCache cache, CachedModel newModel)
	{
		// Takes the other instance's list object itself, so both instances then share one list.
		this.list = ((CachedList<CO>) newModel).list;
		return false;
	}
	
	public synchronized void set(int pos, CO object)
	{
		list.set(pos, object);
	}

	public synchronized int size()
	{
		return list.size();
	}

}
