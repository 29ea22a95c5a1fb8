package com.rentavex.gzbus.section.line.network;

import com.alibaba.fastjson.JSON;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.line.modelGov.LineTimeModel;

import java.util.Map;

public class NWLineTime extends NetWorkItemBase {
    @Override
    public void startRequestWithParams(Map params) {
        // Posts params unchanged to the gov server and adds no location, unlike NWLineDetail.
        path = "wxxt-api/bus/route/getDynamic";
        serverType = ServerType.ServerTypeGov;
        this.params = params;
        startPost();
    }

    @Override
    public void dealComplete(String string, boolean isSucces) {
        Map map = JSON.parseObject(string);
        if (isSucces && map != null) {
            // Only retData is bound to LineTimeModel, by re-serializing it to JSON. A missing
            // retData gives a null model, reported as failure.
            LineTimeModel lineModel = JSON.parseObject(JSON.toJSONString(map.get("retData")),LineTimeModel.class);
            completion.completion(lineModel, lineModel != null);
            return;
        }
        completion.completion(null, false);
    }
}
