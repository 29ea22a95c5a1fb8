/*
 * Runs the cards tab against the stub server's cards. showTab stores the given cards and hosts the
 * fragment, and row builds each list row through the adapter. answer fills and confirms the edit
 * dialog that adding a card or setting a limit opens. The cases check adding, deleting, the limit
 * switch, the low-balance badge, balances under a locale that writes decimal commas, and the older
 * card screen.
 */
package com.rentavex.gzbus.section.card.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.rentavex.gzbus.AppTestCase;
import com.rentavex.gzbus.R;
import com.rentavex.gzbus.Section.Card.CardActivity;
import com.rentavex.gzbus.dataBase.DataBaseServer;
import com.rentavex.gzbus.dataBase.base.DatabaseEngine;
import com.rentavex.gzbus.dataBase.card.DBCardModel;
import com.rentavex.gzbus.general.helper.CommonHelper;
import com.rentavex.gzbus.general.singleton.Singleton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** The cards tab against the replacement server's cards (see stub.BusServer). */
public class CardFragmentTest extends AppTestCase {

    /**
     * Set by showTab or by olderCardScreenOpens before any helper below reads it.
     */
    private ListView list;

    @Before
    public void startServer() {
        stub.BusServer.start(8765);
    }

    /**
     * Cards are stored before the fragment exists, so it loads them on creation. commitNow makes
     * its views available right away.
     */
    private void showTab(String... cards) {
        for (String card : cards) {
            DBCardModel model = new DBCardModel();
            model.setCard_id(card);
            DataBaseServer.insertCard(model);
        }
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CardFragment()).commitNow();
        list = activity.findViewById(R.id.card_listview);
    }

    private View row(int position) {
        // Builds a fresh row from the adapter instead of reading the child on screen, so it shows
        // the current data before layout runs.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /** Types into the open edit dialog and presses its positive button. */
    private void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addCard(String number) {
        // The last adapter position is the add row; clicking it opens the number dialog.
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(row(last), last, last);
        answer(number);
    }

    private void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting stops a later wait from matching this toast again.
        ShadowToast.reset();
    }

    @Test
    public void addingACardByNumber() {
        showTab();
        // An empty number is dropped with no toast, leaving only the add row (count 1).
        addCard("");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());

        addCard("5100099999");
        waitForToast("添加失败，请检查羊城通是否正确");
        assertTrue(DataBaseServer.getCardList().isEmpty());

        addCard("5100012345");
        waitForToast("添加羊城通成功");
        // Two adapter rows: the new card and the add row. The balance is filled in once the stub
        // replies.
        waitFor("balance", () -> list.getAdapter().getCount() == 2 && text(0, R.id.card_item_money).equals("36.50"));
        assertEquals("5100012345", text(0, R.id.card_item_number));
        assertEquals("截止时间:2024-06-01 18:20:05\n乘车次数:12", text(0, R.id.card_item_info));

        addCard("5100012345");
        waitForToast("该羊城通已经存在");
        assertEquals(1, DataBaseServer.getCardList().size());
    }

    @Test
    public void longPressDeletesAfterConfirmation() {
        showTab("5100012345");
        // The listener is called directly, and the confirm dialog's positive button removes the
        // card.
        list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DataBaseServer.getCardList().isEmpty());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void limitSwitchStoresTheLimitAndZeroWhenOff() {
        showTab("5100012345", "5100067890");
        waitFor("balances", () -> text(0, R.id.card_item_money).matches(".*\\.\\d\\d")
                && text(1, R.id.card_item_money).matches(".*\\.\\d\\d"));
        // Row order is not assumed; low is the row of 5100067890, the card whose balance is the
        // low one.
        int low = text(0, R.id.card_item_number).equals("5100067890") ? 0 : 1;

        // The other card is switched first and the low one second, each with a limit of 10. The
        // stored list index is expected to match the row position.
        for (int position : new int[]{1 - low, low}) {
            ((SwitchCompat) row(position).findViewById(R.id.card_item_switch)).performClick();
            answer("10");
            assertEquals(10, DataBaseServer.getCardList().get(position).getLimit_money().intValue());
        }
        assertEquals("余额充足", text(1 - low, R.id.info_type_title));
        assertEquals("余额不足10元", text(low, R.id.info_type_title));
        // As the screen lays the rows out, each tag stands beside its balance, not over it.
        for (int position = 0; position < 2; position++) {
            // getChildAt reads the rows as actually laid out, unlike row(), which builds views
            // that are never measured.
            View row = list.getChildAt(position);
            View money = row.findViewById(R.id.card_item_money);
            View tag = row.findViewById(R.id.card_item_infotype);
            assertTrue(money.getWidth() > 0 && tag.getWidth() > 0 && tag.getLeft() >= money.getRight());
        }
        // counted on the queried balances, 36.50 and 2.00
        assertEquals(1, Singleton.getInstance().getAlertCount().getValue().intValue());

        ((SwitchCompat) row(low).findViewById(R.id.card_item_switch)).performClick();
        assertEquals(0, DataBaseServer.getCardList().get(low).getLimit_money().intValue());
        assertEquals(0, Singleton.getInstance().getAlertCount().getValue().intValue());
    }

    /**
     * Counted: limit above balance. Cards with a limit not refreshed within 4 h get their balance
     * from the server first; fresher ones are counted on the stored balance.
     */
    @Test
    public void badgeCountsCardsBelowTheirLimit() {
        String now = CommonHelper.getTime();
        Object[][] cards = {
                {"5100067890", 10, 50, "0"},    // stale; the server's 2.00 is below 10: counted
                {"5100024680", 20, 1, "0"},     // stale; the server's 128.80 is not: not counted
                {"5100012345", 20, 1, now},     // fresh, so 1 is kept: counted
                {"5100011111", 0, 0, now},      // no limit: not counted
        };
        for (Object[] card : cards) {
            // A raw insert sets limit, balance and update_time directly, which the DataBaseServer
            // insert does not take.
            DatabaseEngine.getInstance().getWritableDatabase().execSQL(
                    "INSERT INTO card(card_id, limit_money, balance, update_time) VALUES(?, ?, ?, ?)", card);
        }
        CommonHelper.refreshCard();
        // The badge value starts as null and is set once refreshCard has counted.
        waitFor("badge", () -> Singleton.getInstance().getAlertCount().getValue() != null);
        assertEquals(2, Singleton.getInstance().getAlertCount().getValue().intValue());
    }

    @Test
    public void balancesAndBadgeUnderALocaleWritingDecimalCommas() {
        Locale locale = Locale.getDefault();
        // The default locale is set to one that writes decimal commas. Balances must still show
        // with a point and still count, and the finally block restores the locale for later cases.
        Locale.setDefault(Locale.GERMANY);
        try {
            showTab("5100067890");
            waitFor("balance", () -> text(0, R.id.card_item_money).equals("2.00"));
            DatabaseEngine.getInstance().getWritableDatabase()
                    .execSQL("UPDATE card SET limit_money = 10, balance = 50, update_time = '0'");
            CommonHelper.refreshCard();
            // counted on the queried 2.00 only: the stored 50 is above the limit
            waitFor("badge", () -> Integer.valueOf(1).equals(Singleton.getInstance().getAlertCount().getValue()));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void olderCardScreenOpens() {
        DBCardModel model = new DBCardModel();
        model.setCard_id("5100012345");
        DataBaseServer.insertCard(model);
        CardActivity activity = Robolectric.buildActivity(CardActivity.class).setup().get();
        assertEquals("羊城通", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        list = activity.findViewById(R.id.card_listview);
        waitFor("balance", () -> text(0, R.id.card_item_money).equals("36.50"));
        // row(1) is the add row below the single stored card.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.card_item_add).getVisibility());
    }
}
