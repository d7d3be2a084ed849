/*
 * Fetches search suggestions for a typed keyword and hands them to a SearchAssociateListener as
 * AssociateItem objects. requestAssociate tags each request with the key's hashCode as its type,
 * and onResponse passes that number back so the caller can match each reply to the text it came
 * from. toSuggestions converts the returned SearchKey list, capped by maxResults, which each
 * requestAssociate call overwrites with its num.
 */
package com.solletia.player.core.api.client;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.api.mapping.result.SearchAssociateResult;
import com.solletia.player.core.api.mapping.result.SearchKey;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.model.AssociateItem;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.http.WebUtils;
import com.solletia.player.utils.json.JsonDataParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索建议API
 *
 */
public class SearchAssociateApi implements OnRequestListener
{

    private SearchAssociateListener listener;
    /**
     * Cap on suggestions per reply. It starts at 6 and takes the num of the latest
     * requestAssociate call, which is the value in force when any reply is converted.
     */
    private int maxResults = 6;

    public String logTag = "SearchAssociateApi";
    
    /**
     * Returns null for a null or empty list; otherwise it builds one online keyword item per key,
     * up to maxResults. For example, 10 keys with maxResults 6 give 6 items.
     */
    private List<AssociateItem> toSuggestions(List<SearchKey> keyList){
        List<AssociateItem> suggestions = null;
        if(keyList != null && keyList.size() >= 1){
            suggestions = new ArrayList<AssociateItem>();
            int counter = 0;
            for(SearchKey key : keyList){
                AssociateItem asscItem = new AssociateItem();
                asscItem.type = AssociateItem.TYPE_KEYWORD;
                asscItem.source = AssociateItem.SOURCE_ONLINE;
                asscItem.text = key.getMovieName();
                
                suggestions.add(asscItem);
                counter += 1;
                if(counter >= maxResults){
                    break;
                }
            }
        }
        return suggestions;
    }


    
    /**
     * A null key list becomes a null suggestion list for the listener, with the key hash still
     * attached.
     */
    private void handleAssociateResult( SearchAssociateResult result, int requestType )
    {
        List<SearchKey> keyList = result.getData();
        
        listener.onAssociateResults( toSuggestions( keyList ), requestType );
    }

    public void setListener( SearchAssociateListener assocListener )
    {
        this.listener = assocListener;
    }

    /**
     * Sends nothing when num is zero or less or key is null or empty, and then no callback
     * follows.
     */
    public void requestAssociate(String key, int num){
        if (num > 0 && (key != null) &&(!key.equals(""))){
            maxResults = num;
            // The key is URL-encoded here with the platform default charset before the URL is
            // built.
            String encodeKey = URLEncoder.encode(key);
            Logger.info(logTag, "encodeKey: "+ encodeKey);
            
            HashMap<String, String > params = new HashMap<String, String>() ;
            params.put("k", encodeKey);
            params.put("n", String.valueOf(num));
        
            String url = WebUtils.buildRequestUrl(UrlConstants.SEARCH_ASSOCIATE_URL, params, false);
            
            Request request = new Request(url);
            request.setOnRequestListener( this );
            // The type is key.hashCode() and comes back to the listener with the reply. For
            // example, "ab" gives 97*31+98 = 3105.
            request.setRequestType( key.hashCode());
            request.setParser( new JsonDataParser(SearchAssociateResult.class ));
            
            HttpConnectManager manager =  HttpConnectManager.getInstance( PlayerApplication.getContext() );
            manager.doGet( request);
       }
    }

    @Override
    public void onResponse( String url, int state, Object result, int requestType)
    {
        if ( listener != null )
        {
            // On failure the listener gets null, with -1 in place of the key hash.
            if ( state == 1 && result != null )
            {
                handleAssociateResult( (SearchAssociateResult) result, requestType );
            }
            else
            {
                listener.onAssociateResults( null, -1);
            }
        }

    }
}
