/*
 * Sends the request classes built on NetWorkItemBase to the local stub server and checks what each
 * passes to its completion. Replies are collected as {data, success} pairs, and awaitResult polls
 * for them and takes them oldest first. Two cases call dealComplete directly or point a request at
 * a path the server lacks, to cover missing data and failed calls. The last case covers cancelling
 * a request and starting it again.
 */
package com.rentavex.gzbus.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentavex.gzbus.AppTestCase;
import com.rentavex.gzbus.section.card.model.CardModel;
import com.rentavex.gzbus.section.card.network.NWCard;
import com.rentavex.gzbus.section.line.modelGov.LineDetailModel;
import com.rentavex.gzbus.section.line.network.NWLineDetail;
import com.rentavex.gzbus.section.search.model.NWSugItem;
import com.rentavex.gzbus.section.search.network.NWQuickSearch;
import com.rentavex.gzbus.section.search.network.NWQuickSearchGov;
import com.rentavex.gzbus.section.stop.network.NWStopGov;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.BusServer;

/** The request classes sent through NetWorkItemBase to the replacement server (stubs/server). */
public class NetWorkItemBaseTest extends AppTestCase {

    /** Results handed to a completion: {data, success} per call. */
    private final List<Object[]> results = new ArrayList<>();
    /**
     * It may run off the test thread, so each test reads results only through awaitResult or after
     * a synchronous call.
     */
    private final NetWorkItemBase.OnCompletion completion = (data, success) -> results.add(new Object[]{data, success});

    @Before
    public void startServer() {
        // The stub is started before each case, on the port the requests are sent to.
        BusServer.start(8765);
    }

    private Object[] awaitResult() {
        waitFor("the reply", () -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void thirdPartyGetReturnsTheSuggestions() {
        NWQuickSearch request = new NWQuickSearch();
        request.setCompletion(completion);
        Map<String, String> params = new HashMap<>();
        params.put("lsName", "天河");
        // A GET request; lsName is the text to complete.
        request.startRequestWithParams(params);

        Object[] result = awaitResult();
        assertEquals(true, result[1]);
        List<String> names = new ArrayList<>();
        for (NWSugItem item : (List<NWSugItem>) result[0]) {
            names.add(item.getSug());
        }
        assertEquals(List.of("天河客运站", "天河北", "天河城"), names);
    }

    @Test
    public void govPostReturnsTheLineOfTheGivenDirection() {
        NWLineDetail request = new NWLineDetail();
        request.setCompletion(completion);
        Map<String, String> params = new HashMap<>();
        params.put("routeId", "101");
        params.put("direction", "1");
        // The two-argument form with true is the call this test checks as a gov POST; direction 1
        // selects that direction of route 101.
        request.startRequestWithParams(params, true);

        Object[] result = awaitResult();
        assertEquals(true, result[1]);
        LineDetailModel line = (LineDetailModel) result[0];
        assertEquals("10路", line.getRn());
        assertEquals(1, line.getDirection());
        // Ten stops are returned. The stop at index 5 carries a transfer list whose second entry
        // is 3号线.
        assertEquals(10, line.getRs().size());
        assertEquals("客村", line.getRs().get(0).getRsn());
        assertEquals("101101", line.getRs().get(0).getRsi());
        assertEquals("体育中心", line.getRs().get(5).getRsn());
        assertEquals("3号线", line.getRs().get(5).getSwi().get(1).getName());
    }

    @Test
    public void cardPageGivesTheBalanceOfAKnownCardOnly() {
        NWCard request = new NWCard();
        request.setCompletion(completion);
        request.startRequestWithCard("5100012345");
        Object[] result = awaitResult();
        assertEquals(true, result[1]);
        CardModel card = (CardModel) result[0];
        assertEquals("5100012345", card.getCardnum());
        assertEquals("36.50", card.getBalance());
        assertEquals("2024-06-01 18:20:05", card.getBaltime());
        assertEquals("12", card.getPubcount());

        // The same request object is reused. An unknown card number comes back as null data and
        // false.
        request.startRequestWithCard("5100000000");
        result = awaitResult();
        assertNull(result[0]);
        assertEquals(false, result[1]);
    }

    @Test
    public void govReplyWithoutItsDataCompletesWithNullAndFalse() {
        NetWorkItemBase[] requests = {new NWQuickSearchGov(), new NWStopGov()};
        String[] replies = {"{\"retData\":{}}", "{}"};
        for (int i = 0; i < requests.length; i++) {
            requests[i].setCompletion(completion);
            // dealComplete runs synchronously here, so the result can be taken without waiting.
            // Each reply lacks its data object, and each must still complete with null and false.
            requests[i].dealComplete(replies[i], true);
            Object[] result = results.remove(0);
            assertNull(result[0]);
            assertEquals(false, result[1]);
        }
    }

    @Test
    public void failedCallCompletesWithNullAndFalse() {
        // A request subclass for a path the stub does not serve. dealComplete hands the raw
        // response straight on, so the assertions see exactly what the failed GET reports.
        NetWorkItemBase request = new NetWorkItemBase() {
            @Override
            public void startRequestWithParams(Map params) {
                path = "bus/nothing.action";
                startGet();
            }

            @Override
            public void dealComplete(String response, boolean success) {
                completion.completion(response, success);
            }
        };
        request.setCompletion(completion);
        request.startRequestWithParams(new HashMap());

        Object[] result = awaitResult();
        assertNull(result[0]);
        assertEquals(false, result[1]);
    }

    @Test
    public void cancelledRequestNeverCompletesUntilStartedAgain() throws InterruptedException {
        NWQuickSearch request = new NWQuickSearch();
        request.setCompletion(completion);
        Map<String, String> params = new HashMap<>();
        params.put("lsName", "杨箕");
        request.startRequestWithParams(params);
        // Cancelled at once. About one second of idling and sleeping (50 × 20 ms) gives any reply
        // time to arrive, and none may reach the completion.
        request.cancel();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(results.isEmpty());

        // LineActivity reuses a cancelled request after setCompletion.
        request.setCompletion(completion);
        // A cancelled request must answer again once it is started after setCompletion.
        request.startRequestWithParams(params);
        assertEquals(true, awaitResult()[1]);
    }
}
