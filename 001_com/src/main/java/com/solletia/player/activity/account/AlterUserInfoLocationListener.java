/*
 * Ignores the callback's arguments. When a location result arrives, it reads the location again
 * from activity.cityLoader and passes that location's city code to initDefaultCity.
 */
package com.solletia.player.activity.account;

import com.baidu.location.BDLocation;
import com.solletia.player.core.log.location.LocationCallback;
import com.solletia.player.core.location.city.LocationResult;

/**
 * 已有位置信息回调
 */
class AlterUserInfoLocationListener implements LocationCallback
{
    final AlterUserInfoActivity activity;

    AlterUserInfoLocationListener(AlterUserInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(int op, int status, Object userData,
            BDLocation location)
    {
        LocationResult locationResult = activity.cityLoader.getLocation(activity);
        activity.initDefaultCity(locationResult.cityCode);
    }
}
