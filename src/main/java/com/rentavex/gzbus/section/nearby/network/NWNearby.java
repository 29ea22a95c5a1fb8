/*
 * Builds a request for the bus lines near the user. It sets the path, asks LocationServer for the
 * user position and passes the reset flag on to that lookup. In the callback it copies the
 * caller's map into a new map, adds the coordinates and stores that map as the request params
 * before the GET. The reply is parsed into a NearByModel, or null is passed on failure, and handed
 * to the completion kept by the base class.
 */
package com.rentavex.gzbus.section.nearby.network;

import com.alibaba.fastjson.JSON;
import com.rentavex.gzbus.general.location.LocationServer;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.nearby.model.NearByModel;

import java.util.HashMap;
import java.util.Map;

public class NWNearby extends NetWorkItemBase {

    /**
     * Location is looked up first and the GET is sent only from its callback. reset is passed
     * through to the lookup.
     */
    public void startRequestWithParams(Map map, boolean reset) {
        path = "bus/stop!nearlines.action";

        final Map params = map;

        LocationServer.getInstance().getUserLocation(new LocationServer.LocationServerLitsener() {
            @Override
            public void callBack(double lat, double lng) {
                // A new map is filled so the caller's map is never changed by the added coordinate
                // keys.
                Map mapWithLocation = new HashMap();

                // just to keep the original data back
                mapWithLocation.putAll(params);

                mapWithLocation.put("geo_lng", String.valueOf(lng));
                mapWithLocation.put("geo_lat", String.valueOf(lat));

                // The same coordinates are sent twice, under geo_lng/geo_lat and under lng/lat.
                mapWithLocation.put("lng", String.valueOf(lng));
                mapWithLocation.put("lat", String.valueOf(lat));

                NWNearby.this.params = mapWithLocation;

                NWNearby.this.startGet();
            }
        }, reset);
    }
    
    @Override
    public void dealComplete(String responseString, boolean success) {
        if (!success) {
            super.completion.completion(null, false);
        } else {
            super.completion.completion(JSON.parseObject(responseString, NearByModel.class), success);
        }
    }

    /**
     * This one-argument form is empty, so calling it sends nothing; callers must use the form that
     * takes reset.
     */
    @Override
    public void startRequestWithParams(Map map) {

    }

}
