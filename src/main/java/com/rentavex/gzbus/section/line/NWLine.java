package com.rentavex.gzbus.Section.Line;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentavex.gzbus.general.location.LocationServer;
import com.rentavex.gzbus.network.NetWorkItemBase;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NWLine extends NetWorkItemBase {

    @Override
    public void startRequestWithParams(final Map params) {

    }

    /**
     * The GET is sent only from the location callback. The caller's map is copied, not changed,
     * and the location is added under both the geo_ keys and the plain lng/lat keys. The reset
     * flag is passed straight to LocationServer.
     */
    public void startRequestWithParams(final Map params, boolean reset) {
        path = "bus/line!lineDetail.action";

        LocationServer.getInstance().getUserLocation(new LocationServer.LocationServerLitsener() {
            @Override
            public void callBack(double latitude, double longitude) {
                Map map = new HashMap();
                map.putAll(params);
                map.put("geo_lng", String.valueOf(longitude));
                map.put("geo_lat", String.valueOf(latitude));
                map.put("lng", String.valueOf(longitude));
                map.put("lat", String.valueOf(latitude));
                NWLine.this.params = map;
                startGet();
            }

        }, reset);

    }

    @Override
    public void dealComplete(String object, boolean success) {

        if (!success) {
            completion.completion(null, false);
        }

        else {
            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            try {
                NWLineModel model = om.readValue(object, NWLineModel.class);
                completion.completion(model.jsonr.data, success);
            } catch (IOException e) {
                e.printStackTrace();
                completion.completion(null, false);
            }
        }

    }


}
