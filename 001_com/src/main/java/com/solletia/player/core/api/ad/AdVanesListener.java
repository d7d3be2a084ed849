package com.solletia.player.core.api.ad;

import com.solletia.player.core.api.mapping.result.AdVane;

import java.util.List;

/**
 * 广告风向标结果; null when the request failed
 */
public interface AdVanesListener
{
    void onAdVanesLoaded( List<AdVane> ads );
}
