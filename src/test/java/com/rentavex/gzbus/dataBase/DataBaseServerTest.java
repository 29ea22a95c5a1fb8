/*
 * Exercises the app's two storage front ends against its SQLite database: DataBaseGovServer for
 * the gov source and DataBaseServer for the third-party source. Each case starts on the gov source
 * and calls useThirdPartySource() before using the third-party tables. The cases cover favourites,
 * search history, alerts and their broadcasts, cards and their low-balance count, config values,
 * and cursors left open by inserts. The helpers at the end build models whose fields are derived
 * from their id, so a lookup can show which row came back.
 */
package com.rentavex.gzbus.dataBase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.StrictMode;

import com.rentavex.gzbus.AppTestCase;
import com.rentavex.gzbus.dataBase.base.DatabaseEngine;
import com.rentavex.gzbus.dataBase.card.DBCardModel;
import com.rentavex.gzbus.dataBase.collection.DBCollectionGovModel;
import com.rentavex.gzbus.dataBase.collection.DBCollectionModel;
import com.rentavex.gzbus.general.singleton.Singleton;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DataBaseServerTest extends AppTestCase {

    @Test
    public void thirdPartySourceIsKeptOnOlderInstalls() {
        // A fresh case starts on the gov source in both places, the singleton flag and the stored
        // "source" config, and switching must change both together.
        assertTrue(Singleton.getInstance().isbGov());
        assertEquals("gov", DataBaseServer.getConfig("source"));
        useThirdPartySource();
        assertFalse(Singleton.getInstance().isbGov());
        assertEquals("third", DataBaseServer.getConfig("source"));
    }

    @Test
    public void govFavouritesAreKeptPerLineAndDirection() {
        DataBaseGovServer.insertCollection(govCollection("1", "0"));
        DataBaseGovServer.insertCollection(govCollection("2", "1"));
        DataBaseGovServer.insertCollection(govCollection("2", "1"));
        assertEquals(2, (int) DataBaseGovServer.getMaxSortId());

        // Newest first: the row with the higher sort id leads. hasCollection matches line and
        // direction together and takes the direction as an int, although it is stored as a string.
        List<DBCollectionGovModel> list = DataBaseGovServer.getCollectionList();
        assertEquals(2, list.size());
        assertEquals("2", list.get(0).getLine_id());
        assertEquals("1", list.get(0).getDirection());
        assertNotNull(DataBaseGovServer.hasCollection("2", 1));
        assertNull(DataBaseGovServer.hasCollection("2", 0));

        DataBaseGovServer.deleteCollection(list.get(0));
        assertNull(DataBaseGovServer.hasCollection("2", 1));
        assertEquals(1, DataBaseGovServer.getCollectionList().size());
    }

    @Test
    public void thirdPartyFavouritesAreKeptPerLine() {
        useThirdPartySource();
        // Third-party favourites are keyed by line only, so the second "b" is dropped and the list
        // still puts "b" first.
        DataBaseServer.insertCollection(collection("a"));
        DataBaseServer.insertCollection(collection("b"));
        DataBaseServer.insertCollection(collection("b"));

        List<DBCollectionModel> list = DataBaseServer.getCollectionList();
        assertEquals(2, list.size());
        assertEquals("b", list.get(0).getLine_id());
        // next_station is never set on the model, and it reads back as an empty string rather than
        // null.
        assertEquals("", list.get(0).getNext_station());
        assertEquals("站b", DataBaseServer.hasCollection("b").getCurrent_station());

        DataBaseServer.deleteCollection("b");
        assertNull(DataBaseServer.hasCollection("b"));
        assertEquals(1, DataBaseServer.getCollectionList().size());
    }

    @Test
    public void searchHistoryMovesARepeatedKeyToTheTop() {
        // Gov history keeps a key, a name and a type. Inserting "k1" again moves it to the top
        // instead of adding a second row, and its type is kept.
        DataBaseGovServer.insertHistory("k1", "体育中心", 0);
        DataBaseGovServer.insertHistory("k2", "10路", 1);
        DataBaseGovServer.insertHistory("k1", "体育中心", 0);
        assertEquals("k1", DataBaseGovServer.getHistoryList().get(0).getKey());
        assertEquals(0, (int) DataBaseGovServer.getHistoryList().get(0).getType());
        assertEquals("10路", DataBaseGovServer.getHistoryList().get(1).getName());
        DataBaseGovServer.deleteHistory("k1");
        assertEquals(1, DataBaseGovServer.getHistoryList().size());

        useThirdPartySource();
        // Third-party history keeps only the typed text as its key, with the same move-to-top rule
        // for repeats.
        DataBaseServer.insertHistory("天河");
        DataBaseServer.insertHistory("越秀");
        DataBaseServer.insertHistory("天河");
        assertEquals(2, DataBaseServer.getHistoryList().size());
        assertEquals("天河", DataBaseServer.getHistoryList().get(0).getKey());
        DataBaseServer.deleteHistory("天河");
        assertEquals("越秀", DataBaseServer.getHistoryList().get(0).getKey());
    }

    @Test
    public void alertsAreBroadcastOnInsertAndDelete() {
        // L3 reuses station id S2, so only two alerts are kept, and hasAlert("S2") still gives
        // 11路: the first insert for a station id wins.
        DataBaseGovServer.insertAlert("L1", "10路", "起点", "终点", "0", 23.12, 113.31, "体育中心", "S1");
        DataBaseGovServer.insertAlert("L2", "11路", "起点", "终点", "1", 23.13, 113.32, "天河城", "S2");
        DataBaseGovServer.insertAlert("L3", "12路", "起点", "终点", "1", 23.13, 113.32, "天河城", "S2");
        // Each insert broadcasts notification_alertinsert, and each delete broadcasts
        // notification_alertdelete with the id as the alert_id extra.
        assertEquals("notification_alertinsert", lastBroadcast().getAction());
        assertEquals(2, DataBaseGovServer.getAlertList().size());
        assertEquals("天河城", DataBaseGovServer.getAlertList().get(0).getStation_name());
        assertEquals("11路", DataBaseGovServer.hasAlert("S2").getLine_name());
        assertEquals(23.12, DataBaseGovServer.getAlertList().get(1).getLat(), 1e-9);

        DataBaseGovServer.deleteAlert("S2");
        assertEquals("notification_alertdelete", lastBroadcast().getAction());
        assertEquals("S2", lastBroadcast().getStringExtra("alert_id"));
        assertNull(DataBaseGovServer.hasAlert("S2"));

        useThirdPartySource();
        DataBaseServer.insertAlert("L1", "10路", "上行", 23.12, 113.31, "体育中心", "S1");
        DataBaseServer.insertAlert("L2", "11路", "下行", 23.13, 113.32, "天河城", "S2");
        // A third-party alert id is composed as "line:station", so L2 at S2 becomes "L2:S2", and
        // deletes and lookups use that composed form.
        assertEquals("L2:S2", DataBaseServer.getAlertList().get(0).getAlert_id());
        assertEquals(113.31, DataBaseServer.hasAlert("L1:S1").getLng(), 1e-9);
        DataBaseServer.deleteAlert("L2:S2");
        assertEquals("L2:S2", lastBroadcast().getStringExtra("alert_id"));
        assertEquals(1, DataBaseServer.getAlertList().size());
    }

    @Test
    public void cardsBelowTheirLimitAreCounted() {
        // Cards follow the same rules: a repeated id is ignored and the newest card comes first,
        // which is why 1001 sits at index 1 below.
        DataBaseServer.insertCard(card("1001"));
        DataBaseServer.insertCard(card("1002"));
        DataBaseServer.insertCard(card("1002"));
        assertEquals("1002", DataBaseServer.getCardList().get(0).getCard_id());
        assertEquals(2, DataBaseServer.getCardList().size());

        // 1001 has no balance stored, so a limit of 50 puts it in the low-balance count at once. A
        // balance of 80.5 then takes it out of the cached list.
        DataBaseServer.updateCardLimit("1001", 50);
        assertEquals(1, (int) Singleton.getInstance().getAlertCount().getValue());
        assertEquals("1001", DataBaseServer.getAlertCardListInCache().get(0).getCard_id());
        DataBaseServer.updateCardBalance("1001", 80.5);
        assertEquals(0, DataBaseServer.getAlertCardListInCache().size());
        assertEquals(80.5, Double.parseDouble(DataBaseServer.getCardList().get(1).getBalance()), 1e-9);

        // A limited card not refreshed for four hours is due for a balance query.
        assertEquals(0, DataBaseServer.getAlertCardList().size());
        // update_time 0 makes 1001, the only card with a limit, far older than the four-hour
        // window. 1002 has no limit and stays out.
        DatabaseEngine.getInstance().getWritableDatabase().execSQL("UPDATE card SET update_time = 0");
        List<DBCardModel> due = DataBaseServer.getAlertCardList();
        assertEquals(1, due.size());
        assertEquals(50, (int) due.get(0).getLimit_money());

        DataBaseServer.deleteCard("1001");
        assertEquals(1, DataBaseServer.getCardList().size());
    }

    @Test
    public void configKeepsOneValuePerKey() {
        // A second insert for the same key replaces the value. A missing key reads as an empty
        // string, not null.
        DataBaseServer.insertConfig("key", "a");
        DataBaseServer.insertConfig("key", "b");
        assertEquals("b", DataBaseServer.getConfig("key"));
        assertEquals("", DataBaseServer.getConfig("missing"));

        assertEquals(0, (int) DataBaseGovServer.getOpenTimes());
        DataBaseGovServer.recordOpenTimes();
        DataBaseGovServer.recordOpenTimes();
        assertEquals(2, (int) DataBaseGovServer.getOpenTimes());

        // 36 characters is the hyphenated UUID form. Equal values from two calls show it is
        // generated once and then stored.
        String uuid = DataBaseGovServer.getUUID();
        assertEquals(36, uuid.length());
        assertEquals(uuid, DataBaseGovServer.getUUID());
    }

    @Test
    public void insertsCloseTheirLookupCursors() {
        List<String> leaks = new ArrayList<>();
        // The listener runs inline (Runnable::run), so each leaked SQLite object is recorded as
        // soon as StrictMode reports it.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyListener(Runnable::run, violation -> leaks.add(violation.getMessage())).build());
        DataBaseGovServer.insertAlert("L1", "10路", "起点", "终点", "0", 23.12, 113.31, "体育中心", "S1");
        DataBaseGovServer.insertCollection(govCollection("1", "0"));
        DataBaseServer.insertCard(card("1001"));
        DataBaseServer.insertConfig("key", "a");
        useThirdPartySource();
        DataBaseServer.insertAlert("L1", "10路", "上行", 23.12, 113.31, "体育中心", "S1");
        DataBaseServer.insertCollection(collection("a"));
        // Several GC and finalization passes let unreachable cursors be finalized, which is when
        // StrictMode reports a leak.
        for (int i = 0; i < 3; i++) {
            System.gc();
            System.runFinalization();
        }
        // The lax policy is restored before asserting, so a failure here does not leave leak
        // detection on for later cases. Comparing with an empty list prints the messages if any
        // were found.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        assertEquals(new ArrayList<>(), leaks);
    }

    /**
     * Returns the most recent intent broadcast from the app context; it throws if nothing has been
     * broadcast.
     */
    private Intent lastBroadcast() {
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        return intents.get(intents.size() - 1);
    }

    private static DBCollectionGovModel govCollection(String lineId, String direction) {
        DBCollectionGovModel model = new DBCollectionGovModel();
        // Reads the database on every call, so models must be built and inserted in turn for the
        // sort ids to increase.
        model.setSort_id(String.valueOf(DataBaseGovServer.getMaxSortId() + 1));
        model.setLine_id(lineId);
        model.setLine_name(lineId + "路");
        model.setDirection(direction);
        return model;
    }

    private static DBCollectionModel collection(String lineId) {
        DBCollectionModel model = new DBCollectionModel();
        model.setLine_id(lineId);
        model.setLine_name(lineId + "路");
        // A current station derived from the line id lets a lookup confirm which row it returned.
        model.setCurrent_station("站" + lineId);
        return model;
    }

    private static DBCardModel card(String cardId) {
        DBCardModel model = new DBCardModel();
        model.setCard_id(cardId);
        model.setRemark("卡" + cardId);
        return model;
    }
}
