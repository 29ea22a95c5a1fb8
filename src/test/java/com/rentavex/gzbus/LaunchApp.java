package com.rentavex.gzbus;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.rentavex.gzbus.section.mainTab.controller.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test suite): starts the replacement server, launches
 * the app at a place near its stops, prints the texts of the nearby tab and saves a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp extends AppTestCase {

    @Test
    public void launch() throws Exception {
        stub.BusServer.start(8765);
        setLocation(23.1386, 113.3171);
        MainActivity activity = Screen.launch();
        View nearby = activity.getSupportFragmentManager().findFragmentByTag("fragment_0").getView();
        waitFor("the nearby stops", () -> Screen.texts(nearby).stream().anyMatch(t -> t.matches("\\d+分·\\d+站|即将到站|尚未发车")));
        Screen.texts(nearby).forEach(System.out::println);

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
