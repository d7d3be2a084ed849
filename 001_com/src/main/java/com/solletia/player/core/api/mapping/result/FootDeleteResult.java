package com.solletia.player.core.api.mapping.result;

import java.util.List;

/**
 * 删除足迹的返回：data.ids 为已删除的足迹id
 */
public class FootDeleteResult {
	public boolean ok;
	public String reason;
	public DeleteData data;

	public static class DeleteData {
		public List<String> ids;
	}
}
