package com.rentavex.gzbus.section.search;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.section.line.controller.LineGovActivity;
import com.rentavex.gzbus.section.search.controller.QuickSearchActivity;
import com.rentavex.gzbus.section.searchResult.controller.SearchResultActivity;
import com.rentavex.gzbus.section.stop.controller.StopActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class QuickSearchActivityTest extends SearchTestCase {

    private QuickSearchActivity activity;
    private EditText box;
    private ListView list;

    /** Opened as the main menu and the empty-list tips open it: no extras. */
    private void open() {
        activity = start(QuickSearchActivity.class, new Intent(app, QuickSearchActivity.class));
        box = activity.findViewById(R.id.quick_search_edittext);
        list = activity.findViewById(R.id.listView);
    }

    private void search(String text) {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void govListsRoutesAndStationsOpensThemAndKeepsTheHistory() {
        open();
        assertEquals(List.of(), rows(list));

        box.setText("B5");
        waitFor("routes", () -> rows(list).equals(List.of("B5路")));
        click(list, 0);
        Intent line = started(activity, LineGovActivity.class);
        assertEquals("102", line.getStringExtra("lineid"));
        assertEquals(0, line.getIntExtra("direction", -1));
        assertEquals("B5路", line.getStringExtra("linename"));

        box.setText("天河");
        waitFor("stations", () -> rows(list).equals(List.of("天河客运站", "天河北", "天河城")));
        click(list, 2);
        Intent stop = started(activity, StopActivity.class);
        assertEquals("2006", stop.getStringExtra("key"));
        assertEquals("天河城", stop.getStringExtra("name"));

        activity.findViewById(R.id.quick_search_clear_btn).performClick();
        assertEquals("", box.getText().toString());
        assertEquals(List.of("天河城", "B5路"), rows(list));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(List.of("天河城", "B5路"), rows(list));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the deletion", () -> rows(list).equals(List.of("天河城")));
    }

    @Test
    public void thirdPartySuggestionsAndTheSearchKeyOpenTheResults() {
        useThirdPartySource();
        open();

        box.setText("10");
        waitFor("suggestions", () -> rows(list).equals(List.of("10路")));
        click(list, 0);
        assertEquals("10路", started(activity, SearchResultActivity.class).getStringExtra("title"));

        search("天河");
        assertEquals("天河", started(activity, SearchResultActivity.class).getStringExtra("title"));
    }

    @Test
    public void aRepeatedSearchMovesToTheTopOfTheHistory() {
        useThirdPartySource();
        open();
        search("10路");
        search("天河");
        search("10路");
        box.setText("");
        assertEquals(List.of("10路", "天河"), rows(list));
    }
}
