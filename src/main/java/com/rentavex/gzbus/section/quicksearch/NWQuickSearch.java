/*
 * Requests search suggestions for the quick search screen. startRequestWithParams sets the request
 * path, waits for the user's location, adds it to a copy of the caller's parameters and starts a
 * GET. dealComplete parses the reply with Jackson and passes the sugglist of jsonr.data to the
 * completion callback, or null with false on a failed request or a parse error.
 */
package com.rentavex.gzbus.Section.QuickSearch;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentavex.gzbus.general.location.LocationServer;
import com.rentavex.gzbus.network.NetWorkItemBase;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NWQuickSearch extends NetWorkItemBase {

    @Override
    public void startRequestWithParams(final Map params) {


        // The path is set before the location call, so startGet inside the callback already uses
        // it.
        path = "bus/query!suggest.action";

        // Location is always requested with false for the reset flag. The GET starts only inside
        // the callback, on a copy of the caller's map.
        LocationServer.getInstance().getUserLocation(new LocationServer.LocationServerLitsener() {
            @Override
            public void callBack(double latitude, double longitude) {
                Map map = new HashMap();
                map.putAll(params);
                map.put("geo_lng", String.valueOf(longitude));
                map.put("geo_lat", String.valueOf(latitude));
                NWQuickSearch.this.params = map;
                startGet();
            }

        }, false);


    }

    @Override
    public void dealComplete(String object, boolean success) {

        // A failed request reports null with false, so callers must check the flag before using
        // the result.
        if (!success) {
            completion.completion(null, false);
        }

        else {
            ObjectMapper om = new ObjectMapper();
            // Unknown JSON fields are ignored, so extra fields in the reply don't turn into a
            // parse failure.
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            try {
                NWQuickSearchModel model = om.readValue(object, NWQuickSearchModel.class);
                completion.completion(model.jsonr.data.sugglist, success);
            } catch (IOException e) {
                e.printStackTrace();
                completion.completion(null, false);
            }
        }
    }


}
