package com.rentavex.gzbus.section.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.rentavex.gzbus.AppTestCase;
import com.rentavex.gzbus.R;
import com.rentavex.gzbus.Section.Line.LineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OlderLineActivityTest extends AppTestCase {

    @Test
    public void opensWhenStartedDirectly() {
        useThirdPartySource();
        Intent intent = new Intent(app, LineActivity.class)
                .putExtra("lineid", "1").putExtra("originid", "1").putExtra("linename", "1路");
        LineActivity activity = Robolectric.buildActivity(LineActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("1路", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
