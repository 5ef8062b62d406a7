/*
 * Starts the app from its launcher intent under Robolectric with native graphics on a 360 by 640
 * dp xhdpi screen. It then adds three items through the name field and add button and ticks the
 * first row. After waiting out the delayed move, it draws the window into a PNG file and prints
 * where it was written.
 */
package cz.dravidor.ukolnicek;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does (its launcher intent), adds three items and ticks one through the
 * screen, and draws it into target/spusteni.png. Run by the README's start command, not by mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Spusteni {

    @Test
    public void spustit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so the started activity is whichever one
        // the app declares for launch.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Resolving the class by name lets buildActivity start it with that intent.
        Class<? extends Activity> trida = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(trida, intent).setup().get();

        for (String nazev : new String[] {"Mléko", "Chléb", "Kuřecí maso"}) {
            ((TextView) activity.findViewById(R.id.input_nazev)).setText(nazev);
            activity.findViewById(R.id.btn_pridat).performClick();
        }
        // Lets the rows for the three new items be laid out before a checkbox is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // findViewById returns the first matching view in the tree, which is the top row's
        // checkbox.
        decor.findViewById(R.id.seznam_checkbox).performClick();
        // 500 ms is longer than the delay before a ticked item moves down, so the screenshot shows
        // the list already sorted again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));

        // At xhdpi one dp is two pixels, so the 360 dp width gives a 720-pixel bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File soubor = new File("target/spusteni.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(soubor)) {
            // PNG is lossless, so the quality argument does not change the image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + soubor);
    }
}
