package com.rentavex.gzbus.section.search.network;

import com.alibaba.fastjson.JSON;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.stop.model.StopModelGov;

import java.util.Map;

public class NWStopGov extends NetWorkItemBase {
    @Override
    public void startRequestWithParams(Map params) {
        this.path  = "wxxt-api/bus/routeStation/getByStation";
        // Uses the Gov server and a POST with the caller's params as given, without adding the
        // user's location.
        this.serverType = NetWorkItemBase.ServerType.ServerTypeGov;
        this.params = params;
        startPost();
    }

    @Override
    public void dealComplete(String result, boolean success) {
        Map map = JSON.parseObject(result);
        if(success && map != null){
            // Only the "retData" entry is kept. It is serialized back to JSON and then parsed into
            // StopModelGov; a missing retData gives a null model, reported as failure.
            StopModelGov model = JSON.parseObject(JSON.toJSONString(map.get("retData")),StopModelGov.class);
            completion.completion(model,model != null);
            return;
        }else{
            completion.completion(null,false);
        }
    }
}
