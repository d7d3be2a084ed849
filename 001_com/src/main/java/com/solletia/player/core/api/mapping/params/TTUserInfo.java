/*
 * Serializable holder of one room user's details, with plain field names and no Jackson key
 * annotations.
 */
package com.solletia.player.core.api.mapping.params;

import java.io.Serializable;

/**
 * TT 用户信息
 */
public class TTUserInfo implements Serializable {

    private static final long serialVersionUID = -8129195935949014345L;

    /**
     * These are the named values for sex; any other value, such as 2, has no constant here.
     */
    public static final int SEX_MALE = 0;
    public static final int SEX_FEMALE = 1;

    public int connectionId;

    public int sex;

    public String name;

    public String headIconUrl;

    public String address;

    public float distance;

    public int deviceManufacturerResId;

    public long talkTime;
}
