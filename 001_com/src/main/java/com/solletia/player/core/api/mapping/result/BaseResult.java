/*
 * Base envelope with the ok flag and failure reason; subclasses such as AddVipOrderResult add a
 * data field.
 */
package com.solletia.player.core.api.mapping.result;

public class BaseResult
{
	public boolean ok;
	public String reason;
}
