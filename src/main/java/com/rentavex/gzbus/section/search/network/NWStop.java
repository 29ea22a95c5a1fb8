/*
 * Requests the stop list with the user's location added, then reports the parsed SearchModel to
 * the completion callback. As in the search request, the parameters are built and startGet is
 * called only from the location callback, so the coordinates are always present.
 */
package com.rentavex.gzbus.section.search.network;

import com.alibaba.fastjson.JSON;
import com.rentavex.gzbus.general.location.LocationServer;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.search.model.SearchModel;

import java.util.HashMap;
import java.util.Map;

public class NWStop extends NetWorkItemBase {

    @Override
    public void startRequestWithParams(Map params) {
        this.path = "bus/stop!stoplist.action";
        LocationServer.getInstance().getUserLocation(new LocationServer.LocationServerLitsener() {
            @Override
            public void callBack(double latitude, double longitude) {
                Map myParams = new HashMap();
                // Copy the caller's parameters so their map is not modified; a null map would make
                // putAll throw NullPointerException.
                myParams.putAll(params);
                myParams.put("geo_lng",String.valueOf(longitude));
                myParams.put("geo_lat",String.valueOf(latitude));
                NWStop.this.params = myParams;
                NWStop.this.startGet();
            }
        },false);
    }

    @Override
    public void dealComplete(String result, boolean success) {
        if(!success){
            completion.completion(null,false);
            return;
        }
        SearchModel searchModel = JSON.parseObject(result,SearchModel.class);
        // Unlike the search request, only a non-null lines list is required here, so an empty list
        // is still reported as success.
        if(searchModel != null && searchModel.getLines() != null){
            completion.completion(searchModel,success);
            return;
        }
        completion.completion(null,false);
    }
}
