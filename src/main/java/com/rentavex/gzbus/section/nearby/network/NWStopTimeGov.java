package com.rentavex.gzbus.section.nearby.network;

import com.alibaba.fastjson.JSON;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.nearby.model.StopTimeModelGov;

import java.util.List;
import java.util.Map;

public class NWStopTimeGov extends NetWorkItemBase {
    @Override
    public void startRequestWithParams(Map map) {
        // The caller's map is posted unchanged to the Gov server, with no location added.
        path = "wxxt-api/bus/forecast/getByStationNameID";
        super.serverType = NetWorkItemBase.ServerType.ServerTypeGov;
        super.params = map;

        startPost();
    }

    @Override
    public void dealComplete(String responseString, boolean success) {

        Map map = JSON.parseObject(responseString);

        if (!success || map == null)
            completion.completion(null, false);
        else {
            // retData is expected to be an array. It is turned back into text so each element maps
            // to StopTimeModelGov. A missing retData gives a null list, reported as failure.
            List rList = JSON.parseArray(JSON.toJSONString(map.get("retData")), StopTimeModelGov.class);
            completion.completion(rList, rList != null);
        }
    }
}
