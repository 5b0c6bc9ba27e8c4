/*
 * Gives callers one cache object per context by passing every call to a DBStringCache, which
 * stores response strings in SQLite.
 */
package com.branevex.frame.commons.cache;

import android.content.Context;

import com.branevex.frame.commons.data.BaseRequest;

import java.util.HashMap;

public class CacheManager {
    
    private DBStringCache dbscache;
    
    public CacheManager(Context context){
        dbscache = new DBStringCache(context);
    }
 
    /**
     * Uses the request's own obtainAvailablescope value as the freshness window, in seconds.
     */
    public boolean requestisavalidate(BaseRequest request){
        return dbscache.cacheIsAvailableForRequest(request, request.obtainAvailablescope());
    }
    
    /**
     * The caller's args map loses its page entry, which DBStringCache removes to use as a separate
     * key.
     */
    public boolean requestisavailable(String url, HashMap<String, String> args ,int availablescope){
        return dbscache.cacheIsAvailable(url, args, availablescope);
    }
    
    public String getCache4Request(BaseRequest request){
        return dbscache.getCache4Request(request);
    }
    
    public String getCache(String url, HashMap<String, String> args ){
        return dbscache.getCache(url, args);
    }
     
    public void putCache4Request(BaseRequest request,String value){
        dbscache.putCache4Request(request, value);
    }

    public void clearToCache(Context context){
        dbscache.clearToCache(context);
    }
    
  

}
