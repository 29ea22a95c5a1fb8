/*
 * Fetches search suggestions by GET, sending the caller's parameters plus the user's coordinates.
 * startRequestWithParams first waits for a location callback, then builds the parameter map and
 * starts the request. dealComplete then parses the response and hands only the suggestion list to
 * the completion listener, or null with false on failure.
 */
package com.rentavex.gzbus.section.quicksearch.network;

import com.alibaba.fastjson.JSON;
import com.rentavex.gzbus.general.location.LocationServer;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.quicksearch.model.QuickSearchModel;

import java.util.HashMap;
import java.util.Map;

public class NWQuickSearch extends NetWorkItemBase {

    @Override
    public void startRequestWithParams(Map params) {
        this.path = "bus/query!suggest.action";
        LocationServer.getInstance().getUserLocation(new LocationServer.LocationServerLitsener() {
            @Override
            public void callBack(double latitude, double longitude) {
                // A new map is filled so the caller's map is not modified. The geo_lng and geo_lat
                // puts come after putAll, so they overwrite any keys of the same name.
                Map p = new HashMap();
                p.putAll(params);
                p.put("geo_lng", String.valueOf(longitude));
                p.put("geo_lat", String.valueOf(latitude));
                NWQuickSearch.this.params = p;
                NWQuickSearch.this.startGet();
            }
        }, false);
    }

    @Override
    public void dealComplete(final String response, final boolean bSuc) {
        if (!bSuc) {
            completion.completion(null, false);
            return;
        }

        QuickSearchModel mode = JSON.parseObject(response, QuickSearchModel.class);
        completion.completion(mode.sugglist, bSuc);
    }
}
