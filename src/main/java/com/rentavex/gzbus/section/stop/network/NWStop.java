/*
 * Fetches bus stop data near the user. The request waits for the user's location, adds it to the
 * caller's parameters, sends a GET, and parses the reply into a SearchResultModel for the
 * completion callback, which gets a model only when its line list is non-null.
 */
package com.rentavex.gzbus.section.stop.network;

import com.alibaba.fastjson.JSON;
import com.rentavex.gzbus.general.location.LocationServer;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.searchResult.model.SearchResultModel;

import java.util.HashMap;
import java.util.Map;

public class NWStop extends NetWorkItemBase {

    @Override
    public void startRequestWithParams(final Map params) {
        path="bus/stop!stoplist.action";
        // 先取用户位置，再带上经纬度发起请求
        LocationServer.getInstance().getUserLocation(new LocationServer.LocationServerLitsener() {
            @Override
            public void callBack(double latitude, double longitude) {
                // Entries are merged into a new map, so the caller's map gets no geo_lng or
                // geo_lat keys.
                Map<String, String> all = new HashMap<>();
                all.putAll(params);
                all.put("geo_lng",String.valueOf(longitude));
                all.put("geo_lat",String.valueOf(latitude));
                NWStop.this.params=all;
                startGet();
            }
        },false);
    }

    @Override
    public void dealComplete(String response, boolean success) {
        if(!success)
        {
            completion.completion(null,false);
            return;
        }
        SearchResultModel resultModel= JSON.parseObject(response,SearchResultModel.class);
        // A reply without lines counts as failure, even when the request itself succeeded.
        if(resultModel.getLines()!=null)
        {
            completion.completion(resultModel, success);
        }
        else
        {
            completion.completion(null, false);
        }
    }
}
