package com.rentavex.gzbus.section.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavex.gzbus.AppTestCase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the search, result and stop screen tests: the replacement server, the rows of a list
 * as the user reads them, taps.
 */
@Config(qualifiers = "w360dp-h640dp")
public abstract class SearchTestCase extends AppTestCase {

    @Before
    public void startServer() {
        stub.BusServer.start(8765);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Each row's texts as the screen lays them out, joined with spaces; a text given no width is
     * not read.
     */
    protected static List<String> rows(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            collect(list.getChildAt(i), text);
            rows.add(text.toString().trim());
        }
        return rows;
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0 && view.getWidth() > 0) {
            text.append(' ').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    protected static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The screen the activity started last, checked to be of the given class. */
    protected static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
