/*
 * Lists media categories, each with a numeric code from 10 to 14. valueOf(int) maps a code back to
 * its constant, for example 12 to MEDIA_TYPE_MUSIC, and returns null for any other code such as 9.
 */
package com.solletia.player.core.udisk;

/**
 * 媒体类型: 视频，音频，图片，APP，其他五种；
 */
public enum MediaType
{
    // App，照片，音乐，视频，其他；
    MEDIA_TYPE_APP(10), MEDIA_TYPE_VIDEO(11), MEDIA_TYPE_MUSIC(12), MEDIA_TYPE_PHOTO(
            13), MEDIA_TYPE_OTHERS(14);

    private int value = 0;

    private MediaType(int value)
    {
        this.value = value;
    }

    /**
     * This overload takes an int, so it sits alongside the enum's built-in valueOf(String) without
     * replacing it.
     */
    public static MediaType valueOf(int value)
    {
        if (value == MEDIA_TYPE_APP.value())
            return MEDIA_TYPE_APP;
        else if (value == MEDIA_TYPE_VIDEO.value())
            return MEDIA_TYPE_VIDEO;
        else if (value == MEDIA_TYPE_MUSIC.value())
            return MEDIA_TYPE_MUSIC;
        else if (value == MEDIA_TYPE_PHOTO.value())
            return MEDIA_TYPE_PHOTO;
        else if (value == MEDIA_TYPE_OTHERS.value())
            return MEDIA_TYPE_OTHERS;
        else
            return null;
    }

    /**
     * Returns the numeric code as text, for example "11" for MEDIA_TYPE_VIDEO, not the constant
     * name.
     */
    @Override
    public String toString()
    {
        return String.valueOf(this.value);
    }

    public int value()
    {
        return this.value;
    }
}
