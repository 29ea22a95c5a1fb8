/*
 * Asks the government server for bus stops near the user. When the location callback fires, it
 * copies the caller's map, adds a latitude and a longitude taken from Singleton and sends a POST.
 * The reply must be an object whose retData holds a bus entry. If the request fails or any of
 * these levels is missing, the completion gets null and false; otherwise it gets a list of
 * NearByModelGov.
 */
package com.rentavex.gzbus.section.nearby.network;

import com.alibaba.fastjson.JSON;
import com.rentavex.gzbus.general.location.LocationServer;
import com.rentavex.gzbus.general.singleton.Singleton;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.nearby.model.NearByModelGov;

import java.util.HashMap;
import java.util.Map;

public class NWNearbyGov extends NetWorkItemBase {
    @Override
    public void startRequestWithParams(Map map) {
        path = "wxxt-api/system/search/getByGPS";
        serverType = NetWorkItemBase.ServerType.ServerTypeGov;
        final Map params = map;

        LocationServer.getInstance().getUserLocation(new LocationServer.LocationServerLitsener() {
            @Override
            public void callBack(double lat, double lng) {
                Map mapWithLocation = new HashMap();

                // just to keep the original data back
                mapWithLocation.putAll(params);

                // The lat and lng given to the callback are not used here; the coordinates sent
                // are Singleton's origin values, so the callback only decides when the POST is
                // sent.
                mapWithLocation.put("latitude", Singleton.getInstance().getOriginLat());
                mapWithLocation.put("longitude", Singleton.getInstance().getOriginLng());

                NWNearbyGov.this.params = mapWithLocation;

                startPost();
            }
        }, false);
    }

    @Override
    public void dealComplete(String responseString, boolean success) {
        Map map = JSON.parseObject(responseString);

        // A failed request or a reply that does not parse to an object both end as a null,
        // unsuccessful completion.
        if (!success || map == null) {
            completion.completion(null, false);
        }else {
            Map retData = (Map)map.get("retData");
            // Without a retData object there is nothing to read the bus list from, so this is
            // reported as failure too.
            if (retData == null) {
                completion.completion(null, false);
            } else {
                // The bus value is serialized back to text so parseArray can build typed
                // NearByModelGov items; a missing bus entry turns into the text "null".
                String jsonResult = JSON.toJSONString(retData.get("bus"));
                if ("null".equals(jsonResult)) {
                    completion.completion(null, false);
                    return;
                }
                // In this branch success is already true, so the typed list is passed with true.
                completion.completion(JSON.parseArray(jsonResult, NearByModelGov.class), success);
            }
        }
    }
}
