package com.rentavex.gzbus.section.quicksearch.network;

import com.alibaba.fastjson.JSON;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.quicksearch.model.QuickQueryModelGov;

import java.util.Map;

public class NWQuickSearchGov extends NetWorkItemBase {

    @Override
    public void startRequestWithParams(Map params) {
        this.path = "wxxt-api/system/search/getByName";
        // This request is a POST to the government server type, not the default one.
        this.serverType = ServerType.ServerTypeGov;
        this.params = params;
        startPost();
    }

    @Override
    public void dealComplete(final String response, final boolean bSuc) {
        Map map = JSON.parseObject(response);
        if (bSuc && map != null) {
            // A response without retData reports failure, with no result.
            Map data = (Map) map.get("retData");
            if (data == null) {
                completion.completion(null, false);
                return;
            }
            // Only retData.bus is used. It is turned back into JSON text and then parsed as
            // QuickQueryModelGov. A missing bus turns into the text "null" and reports failure.
            String busJson = JSON.toJSONString(data.get("bus"));
            if ("null".equals(busJson)) {
                completion.completion(null, false);
                return;
            }
            QuickQueryModelGov result = JSON.parseObject(busJson, QuickQueryModelGov.class);
            completion.completion(result, bSuc);
        }
        else {
            completion.completion(null, false);
        }
    }
}
