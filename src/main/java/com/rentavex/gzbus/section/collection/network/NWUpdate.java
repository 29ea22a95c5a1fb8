/*
 * Issues a GET for gzbusandroid.json against the Qiniu server type of NetWorkItemBase and passes
 * the parsed UpdateModel, or null, to the completion callback.
 */
package com.rentavex.gzbus.section.collection.network;

import com.alibaba.fastjson.JSON;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.collection.model.UpdateModel;

import java.util.Map;

public class NWUpdate extends NetWorkItemBase {
    public void  startRequestWithParams(Map params){
        this.path = "gzbusandroid.json";
        this.serverType = ServerType.ServerTypeQiniu;
        this.startGet();
    }
    /**
     * On failure the callback gets null and false. On success fastjson parses the content, and
     * malformed JSON throws before the callback runs.
     */
    public void dealComplete(String content, boolean isSuccess){
        if(!isSuccess){
            this.completion.completion(null,false);
            return;
        }

        this.completion.completion(JSON.parseObject(content, UpdateModel.class),isSuccess);
    }
}
