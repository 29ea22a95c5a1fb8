/*
 * Posts to wxxt-api/bus/route/getStatics on the Gov server type once a LocationServer callback
 * arrives, and turns the retData part of the reply into a LineDetailModel. The caller's params are
 * stored as given, with no location keys added. After parsing, the circled digits ① to ③ are
 * stripped from each station entry's rsn before the model goes to completion.
 */
package com.rentavex.gzbus.section.line.network;

import com.alibaba.fastjson.JSON;
import com.rentavex.gzbus.general.location.LocationServer;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.line.modelGov.LineDetailModel;

import java.util.HashMap;
import java.util.Map;

public class NWLineDetail extends NetWorkItemBase {
    @Override
    public void startRequestWithParams(Map params) {

    }

    public void startRequestWithParams(Map params, boolean reset) {
        path = "wxxt-api/bus/route/getStatics";
        // Both serverType and params are set before the location lookup, so they are already in
        // place when startPost runs in the callback.
        serverType = ServerType.ServerTypeGov;
        this.params = params;
        LocationServer.getInstance().getUserLocation(new LocationServer.LocationServerLitsener() {
            @Override
            public void callBack(double userLat, double userLng) {
                Map newParams = new HashMap();
                startPost();
            }
        }, reset);
    }

    @Override
    public void dealComplete(String string, boolean isSucces) {
        // The body is parsed before isSucces is checked, so the text of a failed call also goes
        // through JSON.parseObject.
        Map map = JSON.parseObject(string);
        if (isSucces && map != null) {
            // retData is turned back into a JSON string and parsed again to bind it to
            // LineDetailModel; a missing retData yields a null model, which is reported as
            // failure.
            LineDetailModel lineModel = JSON.parseObject(JSON.toJSONString(map.get("retData")),LineDetailModel.class);
            if (lineModel == null) {
                isSucces = false;
                completion.completion(null, isSucces);
                return;
            }
            if (lineModel.getRs()!=null) {
                for (LineDetailModel.LineDetailRbListItem rbListItem:lineModel.getRs()) {
                    if (rbListItem.getRsn()!=null) {
                        // Only these three characters are removed, so "Station②" becomes "Station"
                        // while other circled numbers stay.
                        rbListItem.setRsn(rbListItem.getRsn().replace("①", "").replace("②", "").replace("③", ""));
                    }
                }
            }
            completion.completion(lineModel, isSucces);
            return;
        }
        completion.completion(null, false);
    }
}
