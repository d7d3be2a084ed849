package com.solletia.player.core.api.mapping.result;

import java.util.List;

public class UploadBookmarkData
{
    public List<UploadBookmark> sites;
}
