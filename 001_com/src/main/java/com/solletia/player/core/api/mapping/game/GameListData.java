/*
 * Maps a game list response to a total count plus the games array, whose items become GameData.
 */
package com.solletia.player.core.api.mapping.game;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class GameListData {

    @JsonProperty("total")
    public int total;

    @JsonProperty("games")
    public List<GameData> games;
    
}
