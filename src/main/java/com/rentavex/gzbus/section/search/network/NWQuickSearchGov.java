/*
 * Searches the government server by name with a POST and delivers the "bus" part of the reply as a
 * QuickQueryModelGov. The caller's params are sent unchanged. dealComplete checks each layer of
 * the reply in turn: the whole body, then retData, then bus. As soon as one of them is missing, it
 * reports null with false.
 */
package com.rentavex.gzbus.section.search.network;

import com.alibaba.fastjson.JSON;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.search.model.QuickQueryModelGov;

import java.util.Map;

public class NWQuickSearchGov extends NetWorkItemBase {

    @Override
    public void startRequestWithParams(Map params) {
        path = "wxxt-api/system/search/getByName";
        // Selects the ServerTypeGov server for this request instead of the default one.
        serverType = ServerType.ServerTypeGov;
        this.params = params;

        startPost();
    }

    @Override
    public void dealComplete(String resultStr, boolean bSuccess) {
        Map data = JSON.parseObject(resultStr);

        if (bSuccess == false || data == null)
        {
            completion.completion(null,false);
        }
        else
        {
            // retData is expected to be a JSON object; its absence counts as a failed search.
            Map retData = (Map) data.get("retData");
            if (retData == null)
            {
                completion.completion(null,false);
                return;
            }

            // Converts the untyped "bus" node back to JSON so it can be parsed into the typed
            // model; a missing bus node turns into the text "null".
            String busInfoStr = JSON.toJSONString(retData.get("bus"));
            if ("null".equals(busInfoStr))
            {
                completion.completion(null,false);
                return;
            }

            QuickQueryModelGov  model = JSON.parseObject(busInfoStr,QuickQueryModelGov.class);
            // bSuccess is true on this branch, so callers receive the parsed model marked as a
            // success.
            this.completion.completion(model,bSuccess);
        }
    }
}
