/*
 * Root of the pay configuration, grouping the channel, switch, business, mdo and rdo sections.
 */
package com.solletia.player.platform.core.mapping;

public class PayConfig {
	public PayConfigChannel channelConfig;
	public PayConfigSwitch paySwitch;
	public PayConfigBusiness business;
	public PayConfigMdo mdo;
	public PayConfigRdo rdo;
	public boolean isConfigChange;
}
