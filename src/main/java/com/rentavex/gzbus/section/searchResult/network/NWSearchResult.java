/*
 * Runs a bus search by adding the user's current coordinates to the caller's parameters and then
 * sending a GET to the query search action. The JSON reply is parsed into a SearchResultModel. The
 * completion callback inherited from the base class receives either the parsed model with true, or
 * null with false.
 */
package com.rentavex.gzbus.section.searchResult.network;

import com.alibaba.fastjson.JSON;
import com.rentavex.gzbus.general.location.LocationServer;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.searchResult.model.SearchResultModel;

import java.util.HashMap;
import java.util.Map;

public class NWSearchResult extends NetWorkItemBase {

    @Override
    public void startRequestWithParams(final Map params) {
        path = "bus/query!search.action";

        LocationServer.getInstance().getUserLocation(new LocationServer.LocationServerLitsener() {
            @Override
            public void callBack(double latitude, double longitude) {
                // Copies the caller's map so it is left unchanged. Because the location keys are
                // put after putAll, they replace any keys of the same name the caller passed.
                Map<String, String> paramsWithLocation = new HashMap<String, String>();
                paramsWithLocation.putAll(params);
                paramsWithLocation.put("geo_lng", String.valueOf(longitude));
                paramsWithLocation.put("geo_lat", String.valueOf(latitude));

                NWSearchResult.this.params = paramsWithLocation;
                NWSearchResult.this.startGet();

            }
        }, false);

    }

    @Override
    public void dealComplete(String resultObjStr, boolean success) {
        // A failed request and a body that parses to null both end in the single null/false
        // callback below.
        if (success) {
            SearchResultModel model = JSON.parseObject(resultObjStr, SearchResultModel.class);
            if (model != null) {
                this.completion.completion(model, success);
                return;
            }
        }

        completion.completion(null, false);
    }
}
