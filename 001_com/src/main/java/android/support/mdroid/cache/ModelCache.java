package android.support.mdroid.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps cached models in memory by key.
 */
public class ModelCache
{

	private final Map<String, CachedModel> models = new HashMap<String, CachedModel>();

	public synchronized CachedModel get(String key)
	{
		return models.get(key);
	}

	public synchronized void put(String key, CachedModel model)
	{
		models.put(key, model);
	}
}
