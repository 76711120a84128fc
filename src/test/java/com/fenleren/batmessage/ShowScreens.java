package com.fenleren.batmessage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Not a test: pictures of screens as a logged-in user sees them (720×1280), for looking at layouts.
 * {@code mvn -B test -Dtest=ShowScreens -Dscreens='activity.AboutActivty;activity.ChatActivity?userId=i:5&name=Kim'}
 * saves target/screens/AboutActivty.png and so on: each entry is a class under com.fenleren.batmessage (or a full
 * name), with intent extras after '?' (values: plain text, i:int, l:long, b:boolean). A screen that fails to open
 * prints its error and the next one goes on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowScreens {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void show() throws Exception {
        standIn.loggedIn("Ann", "pass1234");
        File dir = new File("target/screens");
        dir.mkdirs();
        for (String entry : System.getProperty("screens", "").split(";")) {
            if (entry.trim().isEmpty()) {
                continue;
            }
            String[] parts = entry.trim().split("\\?", 2);
            String name = parts[0].contains(".com.") || parts[0].startsWith("com.") ? parts[0] : "com.fenleren.batmessage." + parts[0];
            try {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
                if (parts.length > 1) {
                    for (String pair : parts[1].split("&")) {
                        String[] kv = pair.split("=", 2);
                        String v = kv[1];
                        if (v.startsWith("i:")) intent.putExtra(kv[0], Integer.parseInt(v.substring(2)));
                        else if (v.startsWith("l:")) intent.putExtra(kv[0], Long.parseLong(v.substring(2)));
                        else if (v.startsWith("b:")) intent.putExtra(kv[0], Boolean.parseBoolean(v.substring(2)));
                        else intent.putExtra(kv[0], v);
                    }
                }
                Activity screen = standIn.launch(Class.forName(name).asSubclass(Activity.class), intent);
                standIn.runFor(1500);
                File png = new File(dir, name.substring(name.lastIndexOf('.') + 1) + ".png");
                save(screen.getWindow().getDecorView(), png);
                System.out.println("SCREEN " + name + " saved to " + png.getAbsolutePath());
            } catch (Throwable e) {
                System.out.println("SCREEN " + name + " failed: " + e);
                e.printStackTrace(System.out);
            }
        }
    }

    static void save(View view, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
