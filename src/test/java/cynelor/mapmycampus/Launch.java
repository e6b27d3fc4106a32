/*
 * Walks the app through the steps a device would take, in this order. Host.launch follows Splash
 * into MainFinal. Host.answerPermission grants the request MainFinal opened. Host.fix then places
 * the device, and the screen is read and drawn.
 */
package cynelor.mapmycampus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cynelor.mapmycampus.activity.MainFinal;

/**
 * The start: Robolectric is the app's host here. Runs Splash into MainFinal, grants the location
 * permission, gives one GPS fix, prints the screen and saves target/mainfinal.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        MainFinal activity = Host.launch();
        // This must follow launch, because it opens the permission activity that the app started
        // last.
        Host.answerPermission(true, false);
        Host.fix(Host.LAT, Host.LNG);

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + Host.texts(screen));
        System.out.println("Map: " + Host.map(activity));

        // Real pixels come from the class's native graphics mode; PNG is lossless, so the quality
        // of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/mainfinal.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
