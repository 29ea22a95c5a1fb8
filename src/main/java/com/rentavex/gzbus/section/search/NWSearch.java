/*
 * Runs a keyword search for lines and stops, sending the user's coordinates with it.
 * startRequestWithParams waits for a location callback, builds the parameters there and only then
 * issues the GET. The base class later calls dealComplete, which parses the response and passes
 * its data section to the registered completion.
 */
package com.rentavex.gzbus.Section.Search;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentavex.gzbus.general.location.LocationServer;
import com.rentavex.gzbus.network.NetWorkItemBase;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * @info 输入关键字，获取路线计站点
 */
public class NWSearch extends NetWorkItemBase {
    @Override
    public void startRequestWithParams(Map params) {
        // The path is set before the location lookup, so it is already in place when startGet runs
        // inside the callback.
        path = "bus/query!search.action";
        LocationServer.getInstance().getUserLocation(new LocationServer.LocationServerLitsener() {
            @Override
            public void callBack(double latitude, double longitude) {
                Map requestParams = new HashMap<>();
                // Copying into a new map leaves the caller's map unchanged. The two geo keys are
                // written after putAll, so they replace any same-named keys the caller passed.
                requestParams.putAll(params);
                requestParams.put("geo_lng", String.valueOf(longitude));
                requestParams.put("geo_lat", String.valueOf(latitude));
                NWSearch.this.params = requestParams;
                NWSearch.this.startGet();
            }
        }, false);
    }

    @Override
    public void dealComplete(String object, boolean success) {
        if (!success) {
            completion.completion(null, false);
        } else {
            ObjectMapper om = new ObjectMapper();
            // Unknown JSON properties are skipped, so extra server fields do not make the parse
            // fail.
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            try {
                NWSearchModel model = om.readValue(object, NWSearchModel.class);
                completion.completion(model.jsonr.data, success);
            } catch (IOException e) {
                e.printStackTrace();
                // A parse failure is reported the same way as a failed request: null data and
                // false.
                completion.completion(null, false);
            }
        }
    }
}
