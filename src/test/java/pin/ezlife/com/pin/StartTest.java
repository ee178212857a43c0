/*
 * Starts the app as a user would and checks that the splash leads to MainActivity with its five
 * tab titles. It then saves one drawn frame of that screen as target/start.png. Native graphics
 * mode lets the drawn bitmap hold the rendered pixels.
 */
package pin.ezlife.com.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import pin.ezlife.com.pin.activities.MainActivity;

/**
 * The app's start as a user sees it. Run alone, it is the README's start command: it writes a PNG
 * of the screen that the start reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void splashHandsOnToMainScreenWithFiveTabs() throws Exception {
        // The server is started here because this class has no @Before.
        Host.startServer();
        Activity main = Host.startApp();

        assertTrue(main instanceof MainActivity);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        String[] titles = {"Battery", "Testing", "History", "Top Charts", "Device Information"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTabAt(i).getText());

        // With 0 ms, the frame loop runs once: 16 ms of idle and a single draw.
        Bitmap screen = Host.frames(main, 0);
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of the started app: " + png.getAbsolutePath());
    }
}
