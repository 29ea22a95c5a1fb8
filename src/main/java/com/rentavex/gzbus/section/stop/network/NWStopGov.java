package com.rentavex.gzbus.section.stop.network;

import com.alibaba.fastjson.JSON;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.stop.model.StopModelGov;

import java.util.Map;

public class NWStopGov extends NetWorkItemBase {
    @Override
    public void startRequestWithParams(Map params) {
        path = "wxxt-api/bus/routeStation/getByStation";
        serverType= ServerType.ServerTypeGov;
        this.params=params;
        startPost();
    }

    @Override
    public void dealComplete(String response, boolean success) {
        Map stopmap= JSON.parseObject(response);
        // Only a successful request whose body parses to a map reaches the model; anything else
        // completes with null and false.
        if(success && stopmap!=null){
            // retData is serialized and parsed again to bind it to StopModelGov. A missing retData
            // gives a null model, reported as failure.
            StopModelGov stopModelGov= JSON.parseObject(JSON.toJSONString(stopmap.get("retData")),StopModelGov.class);
            completion.completion(stopModelGov,stopModelGov != null);
        }else{
            completion.completion(null,false);
        }

    }
}
