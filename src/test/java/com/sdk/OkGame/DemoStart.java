/*
 * Starts the local PlatformServer on port 8090 with two products, then builds DemoActivity at a
 * 360x800 dp screen with native graphics. The decor view is drawn into a bitmap and saved as a
 * PNG, and every shown text is printed to stdout; the server is stopped even when drawing or
 * writing fails.
 */
package com.sdk.OkGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import platform.server.PlatformServer;

/**
 * The program's start (README): the platform stand-in at the manifest's address, then
 * DemoApplication and DemoActivity; the screen is written to target/demo-screen.png and its texts
 * are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class DemoStart {

    @Test
    public void start() throws Exception {
        // The fixed port is used here instead of the address that freshStart picks, and freshStart
        // is not called.
        PlatformServer server = new PlatformServer(8090);
        server.start();
        // The two product ids with their prices that the server can offer.
        server.addProduct("com.ceshi.001rmb", "0.01");
        server.addProduct("com.ceshi.1rmb", "1");
        try {
            View screen = Robolectric.buildActivity(DemoActivity.class).setup().get().getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which the qualifiers set.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/demo-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to target/demo-screen.png; it shows:");
            printTexts(screen);
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth-first in child order and prints each shown TextView's text, so
     * hidden views are left out.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
