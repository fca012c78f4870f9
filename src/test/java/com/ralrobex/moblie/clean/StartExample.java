/*
 * Runs the app's start-up path in Robolectric on a simulated device with fixed memory and storage
 * figures, then renders the main page to a PNG. The main looper is advanced so the splash starts
 * its next screen; that recorded intent builds a MainPageActivity whose card texts are printed and
 * whose decor view is drawn into a bitmap.
 */
package com.ralrobex.moblie.clean;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.moblie.clean.activity.MainPageActivity;
import com.ralrobex.moblie.clean.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher does: the splash, then the screen it opens. Robolectric only
 * records a started activity, so this plays the system's part and launches it. It prints the main
 * page's figures and writes target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The device: 4 GB of RAM with 1.5 GB free, 64 GB of data storage with 16 GB free.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GB of total RAM and 3L << 29 is 1.5 GB free, so 2.5 of 4 GB, 62.5%, is in
        // use.
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 16 << 20 blocks in total, 4 << 20 free and available; at the shadow's 4096-byte block
        // these are 64 GB and 16 GB, so 75% is used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16 << 20, 4 << 20, 4 << 20);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances two seconds of main-looper time so whatever the splash scheduled, including
        // starting the next screen, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Building from the recorded intent carries its extras over, as a real launch would.
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The labels follow where the figures are shown: RAM in storage_size, storage in
        // memory_size and main_storage.
        System.out.println("RAM used: " + text(main, R.id.storage_size) + "%");
        System.out.println("Storage used: " + text(main, R.id.memory_size) + "% ("
                + text(main, R.id.main_storage) + ")");

        View root = main.getWindow().getDecorView();
        // Fixed EXACTLY specs give the decor view a phone-sized frame; layout and the bitmap use
        // the same size so the drawing fills it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getPath());
    }

    private static String text(MainPageActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
