/*
 * Works like GameListData, but reads its count from "total_number" instead of "total"; the entries
 * are GameData.
 */
package com.solletia.player.core.api.mapping.game;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class RelativeGameListData {

    @JsonProperty("total_number")
    public int total;

    @JsonProperty("games")
    public List<GameData> games;
    
}
