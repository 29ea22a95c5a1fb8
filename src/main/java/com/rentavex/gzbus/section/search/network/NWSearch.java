/*
 * Sends a GET to the bus search endpoint with the user's current location added, then turns the
 * reply into a SearchModel for the completion callback. startRequestWithParams sets the path and
 * asks LocationServer for coordinates. Only inside the location callback are the parameters built
 * and startGet called, so every request carries geo_lng and geo_lat.
 */
package com.rentavex.gzbus.section.search.network;

import com.alibaba.fastjson.JSON;
import com.rentavex.gzbus.general.location.LocationServer;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.search.model.SearchModel;

import java.util.HashMap;
import java.util.Map;

public class NWSearch extends NetWorkItemBase {

    @Override
    public void startRequestWithParams(Map params) {
        this.path = "bus/query!search.action";
        LocationServer.getInstance().getUserLocation(new LocationServer.LocationServerLitsener() {
            @Override
            public void callBack(double latitude, double longitude) {
                Map myParams = new HashMap();
                // The caller's map is copied first, so it is left unchanged, and the coordinate
                // keys are added after it and override any caller entries with the same name.
                myParams.putAll(params);
                myParams.put("geo_lng",String.valueOf(longitude));
                myParams.put("geo_lat",String.valueOf(latitude));
                NWSearch.this.params = myParams;
                NWSearch.this.startGet();
            }
        }, false);
    }

    @Override
    public void dealComplete(String result, boolean success) {
        SearchModel model = null;
        if(success){
            model = JSON.parseObject(result,SearchModel.class);
            // An empty line list counts as failure: a reply with linelist [] gives
            // completion(null, false).
            if(model != null && model.getLinelist() != null && model.getLinelist().size() > 0){
                completion.completion(model,success);
                return;
            }
        }
        completion.completion(null,false);
    }
}
