/*
 * Fetches a line's route from bus/line!lineRoute.action by GET with the caller's params, parses
 * the reply as a StationMapModel and passes only its stations to completion.
 */
package com.rentavex.gzbus.section.line.network;

import com.alibaba.fastjson.JSON;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.line.model.StationMapModel;

import java.util.Map;

public class NWStationMap extends NetWorkItemBase {

    @Override
    public void startRequestWithParams(Map params) {
        path = "bus/line!lineRoute.action";
        this.params = params;
        startGet();
    }

    @Override
    public void dealComplete(String string, boolean isSucces) {
        if (isSucces) {
            StationMapModel model = JSON.parseObject(string, StationMapModel.class);
            if (model != null) {
                // Success is reported even when getStations() returns null; only a failed request
                // or a null model gives null and false.
                completion.completion(model.getStations(), isSucces);
                return;
            }
        }
        completion.completion(null, false);
    }
}
