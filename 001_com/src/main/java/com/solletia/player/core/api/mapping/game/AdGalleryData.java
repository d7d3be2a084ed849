/*
 * Wraps one page of ads parsed from JSON: the "total" count and the "games" array, whose items
 * become AdData. The total comes straight from the response and is not checked against the list
 * size.
 */
package com.solletia.player.core.api.mapping.game;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class AdGalleryData {
    
    /**
     * 总的广告条数
     */
    @JsonProperty("total")
    private int total;
    
    /**
     * 广告列表
     */
    @JsonProperty("games")
    private List<AdData> games;

    public List<AdData> getGames() {
        return games;
    }

    public int getTotal() {
        return total;
    }

    public void setGames(List<AdData> games) {
        this.games = games;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
