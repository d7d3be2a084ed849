/*
 * Plain JSON mapping that holds a version code, an md5 string and an upgrade address as public
 * fields.
 */
package com.solletia.player.core.api.mapping.game;

import org.codehaus.jackson.annotate.JsonProperty;

public class GameCofigBean {
    @JsonProperty("versionCode")
    public int versionCode;

    @JsonProperty("md5")
    public String md5;

    @JsonProperty("upgradeURL")
    public String upgradeURL;
}
