/*
 * Requests line details from bus/line!lineDetail.action by GET after first getting the user's
 * position from LocationServer, then parses the reply into a LineModel. The caller's params are
 * copied into a new map with the coordinates added, so the passed map is not changed. Completion
 * receives null and false when the request fails, the JSON parses to null or stations is missing.
 */
package com.rentavex.gzbus.section.line.network;

import com.alibaba.fastjson.JSON;
import com.rentavex.gzbus.general.location.LocationServer;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.line.model.LineModel;

import java.util.HashMap;
import java.util.Map;

public class NWLine extends NetWorkItemBase {
    /**
     * This single-argument override does nothing; a request is started only through the
     * two-argument form.
     */
    @Override
    public void startRequestWithParams(Map params) {

    }

    /**
     * reset is passed to LocationServer.getUserLocation, and startGet is called only inside its
     * callback, so nothing is sent before a location arrives.
     */
    public void startRequestWithParams(final Map params, boolean reset) {

        path = "bus/line!lineDetail.action";
        LocationServer.getInstance().getUserLocation(new LocationServer.LocationServerLitsener() {
            @Override
            public void callBack(double userLat, double userLng) {
                Map newParams = new HashMap();
                newParams.putAll(params);
                // The same coordinates are sent under two key pairs, geo_lng/geo_lat and lng/lat,
                // and they overwrite any caller keys with those names.
                newParams.put("geo_lng", String.valueOf(userLng));
                newParams.put("geo_lat", String.valueOf(userLat));
                newParams.put("lng", String.valueOf(userLng));
                newParams.put("lat", String.valueOf(userLat));
                // params must be replaced before startGet so that the GET carries the merged map.
                NWLine.this.params = newParams;
                NWLine.this.startGet();
            }
        }, reset);
    }

    @Override
    public void dealComplete(String string, boolean isSucces) {
        if (isSucces) {
            LineModel model = JSON.parseObject(string, LineModel.class);
            // The empty branch means success needs a non-null model whose stations list is
            // non-null; anything else goes out as null with false.
            if (model != null && model.getStations() != null) {
            }else {
                isSucces = false;
                model = null;
            }
            completion.completion(model, isSucces);
            return;
        }
        completion.completion(null, isSucces);
    }
}
