// The README's start command (not a test: surefire's default includes skip this name). It starts
// the stand-in backend in this JVM (StandInTest does), launches the app from its launcher activity
// under Robolectric, goes through the splash (the guide on a first start) to MainActivity's home
// tab, prints the texts on each screen (dialogs included) and, where Robolectric has native
// graphics, writes a PNG of the home tab.
package backend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.StandInTest;
import com.dorterel.xianqianbao.views.activities.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

@RunWith(StartApp.Runner.class)
public class StartApp extends StandInTest {

    /**
     * Robolectric's runner, in native graphics mode where Robolectric ships its native library
     * (unless -Drobolectric.graphicsMode chooses).
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> type) throws InitializationError {
            super(nativeGraphicsWherePossible(type));
        }

        private static Class<?> nativeGraphicsWherePossible(Class<?> type) {
            String os = System.getProperty("os.name").toLowerCase(Locale.ROOT), arch = System.getProperty("os.arch");
            boolean x64 = "amd64".equals(arch) || "x86_64".equals(arch);
            boolean chosen = System.getProperty("robolectric.graphicsMode") != null;
            if (!chosen && (os.contains("mac") || x64 && (os.contains("linux") || os.contains("windows")))) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
            return type;
        }
    }

    @Test
    public void start() throws Exception {
        Activity welcome = launch();
        print(welcome);
        Activity next = next(welcome);
        if (next instanceof GuideActivity) {
            print(next);
            ViewPager pages = next.findViewById(R.id.vp_guide);
            pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
            advance(100);
            for (int i = 0; i < pages.getChildCount(); i++) pages.getChildAt(i).performClick();
            next = next(next);
        }
        Activity main = next;
        waitFor(() -> screen(main).contains("%") && screen(main).contains("元") && screen(main).contains("我知道了"));
        long images = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > images);
        print(main);
        screenshot(main);
    }

    private static void print(Activity activity) {
        System.out.println("==== " + activity.getClass().getSimpleName() + "\n" + screen(activity));
    }

    /** Draws the activity's window into a PNG in the build directory (beside its tmp directory). */
    private static void screenshot(Activity activity) throws Exception {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("Robolectric runs without native graphics here: no screenshot");
            return;
        }
        File png = new File(new File(System.getProperty("java.io.tmpdir")).getParentFile(), "start-main.png");
        try {
            ShadowLooper.idleMainLooper();
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png);
        } catch (Throwable e) {
            System.out.println("native graphics failed (" + e + "): no screenshot");
        }
    }
}
