package com.mirizo.downloader.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/**
 * The README's start command (not part of the test run): mvn -B test -Dtest=StartApp
 * Runs the app from its manifest with the stand-in server: the Application, the launcher
 * activity, the 3-second splash, the main screen. Prints the texts each screen shows and writes
 * the main screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
    }

    @Test
    public void run() throws Exception {
        Activity splash = StartSupport.launch();
        show(splash);
        Activity main = StartSupport.next(splash);
        // let the home grid and the user data load
        StartSupport.waitUntil(() -> false, 2000);
        show(main);

        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    private static void show(Activity activity) {
        List<String> texts = new ArrayList<>();
        StartSupport.texts(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }
}
