/*
 * Sends bookmark requests to the server and turns each response into one call on a
 * BookmarkListener. Every request registers this object as its OnRequestListener and carries a
 * type number, and onResponse switches on that number to pick a handle method that unpacks the
 * parsed result object. Types 1 to 4 come from the dedicated methods, while postRequest maps types
 * 5 to 9 to URLs through urlForType. The listener must be set with setListener before responses
 * arrive; while it is null, responses are only logged.
 */
package com.solletia.player.core.api.client;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.config.AppConfig;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.api.mapping.params.UploadBookmarkRequest;
import com.solletia.player.core.api.mapping.params.UploadBookmarksRequest;
import com.solletia.player.core.api.mapping.result.AddBookmarkData;
import com.solletia.player.core.api.mapping.result.AddBookmarkResult;
import com.solletia.player.core.api.mapping.result.RecommendBookmark;
import com.solletia.player.core.api.mapping.result.RecommendBookmarkResult;
import com.solletia.player.core.api.mapping.result.SynBookmarkList;
import com.solletia.player.core.api.mapping.result.SynBookmarkResult;
import com.solletia.player.core.api.mapping.result.UploadBookmark;
import com.solletia.player.core.api.mapping.result.UploadBookmarkData;
import com.solletia.player.core.api.mapping.result.UploadBookmarkResult;
import com.solletia.player.core.api.mapping.result.UploadBookmarksResult;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.parser.ReflectiveDataParser;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.IDataParser;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.json.JacksonUtils;
import com.solletia.player.utils.json.JsonDataParser;

import java.util.HashMap;
import java.util.List;

public class BookmarkApi implements OnRequestListener
{

    /**
     * Read by every handle method without a null check; onResponse checks it once before
     * dispatching to them.
     */
    private BookmarkListener listener;

    /**
     * Reports only results whose ok flag is set; a result with ok false produces no callback at
     * all.
     */
    private void handleAddBookmarkResult( AddBookmarkResult result )
    {
        if ( result.ok )
        {
            AddBookmarkData data = result.data;
            listener.onBookmarkAdded( data );
        }

    }

    /**
     * Unlike the add and sync handlers, this one checks no ok flag; whatever list getData returns
     * is reported.
     */
    private void handleRecommendBookmarkResult( RecommendBookmarkResult result )
    {
        List<RecommendBookmark> recommendBookmarkList = result.getData(); 
                
        listener.onRecommendBookmarks( recommendBookmarkList );
    }
    
    private void handleSynBookmarkResult( SynBookmarkResult result )
    {
        if ( result.ok )
        {
            SynBookmarkList bookmarkList = result.data;
            // A missing data object and a missing bookmarks field both reach the listener as a
            // null list, so the listener cannot tell them apart.
            List bookmarks = bookmarkList == null ? null : bookmarkList.bookmarks;
            
            listener.onBookmarksSynced( bookmarks );
        }
    }

    /**
     * No ok check here either; the data object goes straight to onBookmarkUploaded, null or not.
     */
    private void handleUploadBookmarkResult( UploadBookmarkResult bookmarkResult )
    {
        UploadBookmark data = bookmarkResult.data;
        listener.onBookmarkUploaded( data );
    }

    private void handleUploadBookmarksResult( UploadBookmarksResult bookmarkResult )
    {
        UploadBookmarkData data = bookmarkResult.data;
        // With null data the listener hears nothing, even though the response itself succeeded.
        if ( data != null )
        {
            List<UploadBookmark> sites = data.sites;
            listener.onBookmarksUploaded( sites );
        }
    }

    /**
     * Maps the postRequest type numbers 5 to 9 to endpoint URLs and returns null for anything
     * else. For example, 7 gives POST_RECOMMEND_BOOKMARKS_URL, while 4 gives null.
     */
    private String urlForType(int type){
    	String url = null;
    	switch(type){
		case 5:
			url = UrlConstants.ADD_BOOKMARK_URL;
			break;
		case 6:
			url = UrlConstants.RECOMMEND_SITE_URL;
			break;
		case 7:
			url = UrlConstants.POST_RECOMMEND_BOOKMARKS_URL;
			break;
		case 8:
			url = UrlConstants.TOP_CLICK_SITES_URL;
			break;
		case 9:
			url = UrlConstants.UPLOAD_SYNC_URL;
			break;
		}
		return url;
    }
    
    /**
     * Asks for n recommended bookmarks through the qty parameter. An n of zero or less sends
     * nothing and produces no callback; otherwise the answer comes back as type 3.
     */
    public void fetchRecommendBookmarks( int n )
    {
        if ( n > 0 )
        {
            Request req = new Request(UrlConstants.RECOMMEND_BOOKMARKS_URL);

            req.setOnRequestListener( this );

            HashMap<String, String> params = new HashMap<String, String>();
            params.put( "qty", String.valueOf( n ) );
            req.setUriParam( params );
            req.setRequestType( 3 );

            req.setParser( new ReflectiveDataParser( RecommendBookmarkResult.class, RecommendBookmark.class, true, AppConfig.DATA_KEY, "setData", new String[]
            { "getDecodeString" }) );

            HttpConnectManager.getInstance( PlayerApplication.getContext() ).doGet( req );
        }
    }

    /**
     * Posts a single bookmark as a JSON body built by Jackson; the reply is parsed as
     * UploadBookmarkResult and handled as type 1. The boolean from doPost is ignored.
     */
    public void uploadBookmark( UploadBookmarkRequest param )
    {
        // request
        Request request = new Request(UrlConstants.UPLOAD_BOOKMARK_URL);
        request.setRequestType( 1 );

        // response
        request.setOnRequestListener( this );

        request.setParser( new JsonDataParser( UploadBookmarkResult.class ) );

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put( "Content-Type", "application/json" );
        request.setHttpHead( headers );
        // http post
        String jsonParam = JacksonUtils.shareJacksonUtils().parseObj2Json( param );

        HttpConnectManager.getInstance( PlayerApplication.getContext() ).doPost( request, jsonParam );
    }

    /**
     * Works like uploadBookmark but for a batch: it uses type 2, parses UploadBookmarksResult and
     * goes through the background HttpConnectManager instance instead of the default one.
     */
    public void uploadBookmarks( UploadBookmarksRequest param )
    {
        // request
        Request request = new Request(UrlConstants.UPLOAD_BOOKMARKS_URL);
        request.setRequestType( 2 );

        // response
        request.setOnRequestListener( this );

        request.setParser( new JsonDataParser( UploadBookmarksResult.class ) );

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put( "Content-Type", "application/json" );
        request.setHttpHead( headers );
        // http post
        String jsonParam = JacksonUtils.shareJacksonUtils().parseObj2Json( param );
        HttpConnectManager.getBackgroundInstance( PlayerApplication.getContext() ).doPost( request, jsonParam );
    }

    public void setListener( BookmarkListener listener )
    {
        this.listener = listener;
    }

    
    // 服务器提供上传书签方法的统一接口
    public boolean postRequest(int requestType, String jsonData, IDataParser parser){
    	// Returns false without sending when the type has no URL or jsonData is null; otherwise it
    	// returns what doPost reports. The caller supplies the parser, so the parsed object must
    	// match what onResponse casts for that type. Only type 5 is handled there, as
    	// AddBookmarkResult; types 6 to 9 reach the default branch and get no callback.
    	boolean ret = false;
    	
    	String url = urlForType(requestType);
    	if (url != null && jsonData != null){
    		Request request = new Request(url);
            request.setOnRequestListener( this );
            request.setRequestType( requestType );
            request.setParser( parser);
            
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put( "Content-Type", "application/json" );
            request.setHttpHead( headers );
            HttpConnectManager manager = HttpConnectManager.getInstance( PlayerApplication.getContext() );
            ret = manager.doPost( request, jsonData );
    	}
    	return ret;
    }
    
	/**
	 * Fetches bookmarks for the given session id, with with_private sent as "true" or "false". It
	 * returns whether doGet accepted the request, and the parsed SynBookmarkResult arrives later
	 * as type 4.
	 */
	public boolean syncBookmarks(String sessionId, boolean withPrivate) {
		Request request = new Request(UrlConstants.SYNC_BOOKMARKS_URL);

		request.setOnRequestListener(this);
		request.setRequestType(4);
		request.setParser(new JsonDataParser(SynBookmarkResult.class));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("session_id", sessionId);
		params.put("with_private", String.valueOf(withPrivate));
		request.setUriParam(params);
		HttpConnectManager manager = HttpConnectManager.getBackgroundInstance(PlayerApplication.getContext());

        return manager.doGet(request);
	}


    /**
     * State 1 with a non-null result counts as success. For types 1 to 4 a failure still reaches
     * the listener with null, and for type 4 that goes through onBookmarkListFailed rather than
     * onBookmarksSynced. For type 5 a failure produces no callback.
     */
    @Override
    public void onResponse( String url, int state, Object result, int type )
    {
        Logger.debug( "BookmarkApi", "onResponse " + "url: " + url + " state: " + state + " result: " + result + " type: " + type );
        if ( listener != null )
        {
            switch ( type )
            {
                case 3:
                    if ( result != null && state == 1 )
                    {
                        handleRecommendBookmarkResult( (RecommendBookmarkResult) result );
                    }
                    else
                    {
                        listener.onRecommendBookmarks( null );
                    }
                    break;

                case 1:
                    if ( result != null && state == 1 )
                    {
                        handleUploadBookmarkResult( (UploadBookmarkResult) result );
                    }
                    else
                    {
                        listener.onBookmarkUploaded( null );
                    }
                    break;

                case 2:
                    if ( result != null && state == 1 )
                    {
                        handleUploadBookmarksResult( (UploadBookmarksResult) result );
                    }
                    else
                    {
                        listener.onBookmarksUploaded( null );
                    }
                    break;

                case 4:
                    if ( result != null && state == 1 )
                    {
                        handleSynBookmarkResult( (SynBookmarkResult) result );
                    }
                    else
                    {
                        listener.onBookmarkListFailed( null );
                    }
                    break;
                case 5:
                    if ( result != null && state == 1 )
                    {
                    	handleAddBookmarkResult( (AddBookmarkResult) result);
                    }
                	break;
                default:
                    break;
            }

        }

    }



}
