package android.support.mdroid.cache;

import java.io.Serializable;

/**
 * A model object that can be kept in a ModelCache under a key made from its id, and reloaded
 * from the copy stored there.
 */
public abstract class CachedModel implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String id;

	public CachedModel()
	{
	}

	public CachedModel(String id)
	{
		this.id = id;
	}

	public abstract String createKey(String id);

	public String getKey()
	{
		return id == null ? null : createKey(id);
	}

	/**
	 * Takes over the state of the copy stored under this model's key. Returns true if it changed.
	 */
	public boolean reload(ModelCache cache)
	{
		String key = getKey();
		if (cache != null && key != null)
		{
			CachedModel cached = cache.get(key);
			if (cached != null)
				return reloadFromCachedModel(cache, cached);
		}
		return false;
	}

	public abstract boolean reloadFromCachedModel(ModelCache cache, CachedModel newModel);
}
