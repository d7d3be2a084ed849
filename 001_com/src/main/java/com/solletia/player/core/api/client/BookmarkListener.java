/*
 * Callbacks for BookmarkApi responses, one per kind of request. On failure the upload, batch
 * upload and recommend callbacks get null, a failed sync arrives through onBookmarkListFailed with
 * null, and a failed add produces no call.
 */
package com.solletia.player.core.api.client;

import com.solletia.player.core.api.mapping.result.AddBookmarkData;
import com.solletia.player.core.api.mapping.result.RecommendBookmark;
import com.solletia.player.core.api.mapping.result.SynBookmarkData;
import com.solletia.player.core.api.mapping.result.UploadBookmark;

import java.util.List;

public interface BookmarkListener
{
    public void onBookmarkAdded(AddBookmarkData site);
    public void onRecommendBookmarks( List<RecommendBookmark> bookmarks );
    public void onBookmarksUploaded( List<UploadBookmark> bookmarks );
    public void onBookmarkUploaded( UploadBookmark site );
    public void onBookmarkListFailed( List<AddBookmarkData> bookmarks );
    public void onBookmarksSynced(List<SynBookmarkData> bookmarks);
}
