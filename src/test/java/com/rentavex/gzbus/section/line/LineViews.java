/*
 * Reads the line screens' station rows by asking the adapter for a freshly built row and checking
 * which drawable each image slot was made from, and taps rows with real touch events. row builds a
 * new view on each call, so name, isTarget and busCount reflect the adapter's current data even
 * for rows off screen. tapRow works only on a row that is currently laid out on screen.
 */
package com.rentavex.gzbus.section.line;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavex.gzbus.R;

import java.time.Duration;

/** Reads the station rows of the line screens as the user sees them. */
final class LineViews {

    /**
     * The five image slots of a station row; busCount checks all of them.
     */
    private static final int[] SLOTS = {R.id.item_line_image1, R.id.item_line_image2,
            R.id.item_line_image3, R.id.item_line_image4, R.id.item_line_image5};

    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row instead of reusing one.
        return list.getAdapter().getView(position, null, list);
    }

    static String name(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.item_line_name)).getText().toString();
    }

    /** The target row shows the user (ic_man) in slot 3. */
    static boolean isTarget(ListView list, int position) {
        return drawableRes(row(list, position).findViewById(R.id.item_line_image3)) == R.drawable.ic_man;
    }

    static int busCount(ListView list) {
        int count = 0;
        for (int i = 0; i < list.getCount(); i++) {
            View row = row(list, i);
            for (int slot : SLOTS) {
                if (drawableRes(row.findViewById(slot)) == R.drawable.ic_detail_bus) {
                    count++;
                }
            }
        }
        return count;
    }

    private static int drawableRes(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        // A slot with no drawable gives 0, which never equals a resource id.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** Taps a row shown on screen, as a finger does. */
    static void tapRow(ListView list, int position) {
        // The child index is the position minus the first visible position; a row scrolled out of
        // view gives null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // A down and an up at the row's centre, 50 ms apart; idling 200 ms then lets the list's
        // posted click handling run.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private LineViews() {
    }
}
