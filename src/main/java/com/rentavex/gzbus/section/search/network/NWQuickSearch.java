/*
 * Fetches search suggestions for the typed text and tags each request with the user's current
 * coordinates. startRequestWithParams sets the path and waits for LocationServer's callback. The
 * callback copies the caller's params into a new map with geo_lng and geo_lat added, stores it as
 * params and only then calls startGet. dealComplete parses the reply into QuickSearchModel and
 * hands its sugglist to the completion, or null on failure.
 */
package com.rentavex.gzbus.section.search.network;

import com.alibaba.fastjson.JSON;
import com.rentavex.gzbus.general.location.LocationServer;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.search.model.QuickSearchModel;

import java.util.HashMap;
import java.util.Map;

public class NWQuickSearch extends NetWorkItemBase{
    @Override
    public void startRequestWithParams(Map params) {
        path = "bus/query!suggest.action";
        LocationServer.getInstance().getUserLocation(new LocationServer.LocationServerLitsener() {
            @Override
            public void callBack(double latitude, double longitude) {

                Map requestParams = new HashMap();
                // Copying into a fresh map leaves the caller's map unchanged.
                requestParams.putAll(params);
                requestParams.put("geo_lng",String.valueOf(longitude));
                requestParams.put("geo_lat",String.valueOf(latitude));
                // params must be in place before startGet, which is why the GET is issued only
                // from inside the location callback.
                NWQuickSearch.this.params = requestParams;

                startGet();
            }
        },false);
    }

    @Override
    public void dealComplete(String resultStr, boolean bSuccess) {
        if(bSuccess == false)
        {
            completion.completion(null,false);
        }
        else
        {
            QuickSearchModel model = JSON.parseObject(resultStr,QuickSearchModel.class);
            // Only the suggestion list reaches the caller; result and lineType are not passed on.
            this.completion.completion(model.sugglist,bSuccess);
        }
    }
}
