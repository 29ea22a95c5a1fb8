/*
 * Queries one card's balance over GET and parses the HTML reply into a CardModel.
 * startRequestWithParams sets the path, adds a 30-character openid to the caller's parameters and
 * starts the request. The base class then calls dealComplete, which reports either a CardModel
 * with success or null with false through completion.
 */
package com.rentavex.gzbus.section.card.network;

import com.rentavex.gzbus.general.helper.CommonHelper;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.card.model.CardModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NWCard extends NetWorkItemBase {
    @Override
    public void dealComplete(String response, boolean success) {
        if (!success) {
            completion.completion(null, success);
        } else {
            try {
                // The lookbehind captures the text after each "<td>" up to the next "<", but only
                // for cells whose text starts with a digit or whitespace.
                Pattern pattern = Pattern.compile("(?<=<td>)[\\d\\s][^<]+");
                Matcher matcher = pattern.matcher(response);
                ArrayList<String> list = new ArrayList();
                while (matcher.find()) {
                    String cell = matcher.group();
                    // Strips tabs and line breaks from the cell; spaces are kept.
                    Pattern p = Pattern.compile("\t|\r|\n");
                    Matcher m = p.matcher(cell);
                    list.add(m.replaceAll(""));
                }
                CardModel model = new CardModel();
                // Cells are taken in order as card number, balance time, balance and ride count. A
                // reply with fewer than four cells throws, and that lands in the catch below.
                model.setCardnum(list.get(0));
                model.setBaltime(list.get(1));
                model.setBalance(list.get(2));
                model.setPubcount(list.get(3));

                completion.completion(model, success);
            } catch (Exception e) {
                e.printStackTrace();
                // Any parsing failure is reported the same way as a failed request, so callers
                // only have to check the success flag.
                completion.completion(null, false);
            }
        }
    }

    /**
     * Convenience form that is equivalent to passing a map holding only cardno.
     */
    public void startRequestWithCard(String cardId) {
        Map map = new HashMap();
        map.put("cardno", cardId);
        startRequestWithParams(map);
    }

    @Override
    public void startRequestWithParams(Map params) {
        path = "busiqry/user-card-balance!otherBalanceQry.action";
        // The parameters are copied so the caller's map is not modified when openid is added.
        Map map = new HashMap();
        map.putAll(params);
        String openid = CommonHelper.randomUUID();
        // Keeps the first 30 characters; a shorter string would make substring throw.
        openid = openid.substring(0, 30);
        map.put("openid", openid);

        this.params = map;
        this.serverType = ServerType.ServerTypeTest;
        startGet();
    }
}
