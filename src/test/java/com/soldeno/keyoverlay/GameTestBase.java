/*
 * Lets game tests drive one running game through real OS input: start clears the keystrokes config
 * folder, can write a settings file, runs Main.setup and records the window's screen position.
 * key, moveMouse and click send AWT Robot events at window coordinates, then tick so GLFW polls
 * them. The Robot and window origin are static, so start must run before any other call.
 */
package com.soldeno.keyoverlay;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.client.main.Main;
import org.lwjgl.glfw.GLFW;

/** Starts the game stand-in with the mod as Main does, in the test's game directory, and drives it as a user would. */
abstract class GameTestBase {
    static final Path KEYSTROKES = Path.of("config", "keystrokes");
    static final Path SETTINGS = KEYSTROKES.resolve("keystrokessettings.json");
    static final Path THEMES = KEYSTROKES.resolve("ThemeManager");
    static Robot robot;
    static int windowX, windowY;

    static void start(String savedSettings) throws Exception {
        // Clears files left by an earlier start, so each test class sees only the settings it
        // passes in.
        deleteRecursively(KEYSTROKES.toFile());
        if (savedSettings != null) {
            Files.createDirectories(KEYSTROKES);
            Files.writeString(SETTINGS, savedSettings);
        }
        Main.setup();
        int[] x = new int[1], y = new int[1];
        // Only valid after Main.setup has created the client and its window; glfwGetWindowPos
        // gives the content area's top-left corner on screen.
        GLFW.glfwGetWindowPos(client().method_22683().method_4490(), x, y);
        windowX = x[0];
        windowY = y[0];
        robot = new Robot();
        robot.mouseMove(windowX + 800, windowY + 400);
        ticks();
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteRecursively(child);
        file.delete();
    }

    static class_310 client() {
        return class_310.method_1551();
    }

    /** A few turns of the game loop, so that the events sent reach the game. */
    static void ticks() throws InterruptedException {
        // Each Main.tick polls GLFW and draws a frame; the sleeps give the OS time to deliver
        // Robot events, about 100 ms in all.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            Main.tick();
        }
    }

    static void key(int awtKey) throws InterruptedException {
        robot.keyPress(awtKey);
        robot.keyRelease(awtKey);
        ticks();
    }

    static void moveMouse(int x, int y) throws InterruptedException {
        robot.mouseMove(windowX + x, windowY + y);
        ticks();
    }

    static void click(int x, int y) throws InterruptedException {
        // Moving and ticking first lets the cursor callback store the position that Main's button
        // callback then hands to the screen.
        moveMouse(x, y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        ticks();
    }

    static int pixel(int x, int y) {
        return Main.FRAME.getRGB(x, y);
    }

    /** The colour of the given fills drawn one over another on the sky. */
    static int drawnOverSky(int... colors) {
        // A 1-by-1 image filled through the same class_332 calls as the frame, so blending and
        // rounding match the frame's pixel exactly.
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        class_332 context = new class_332(image);
        context.method_25294(0, 0, 1, 1, Main.SKY);
        for (int color : colors)
            context.method_25294(0, 0, 1, 1, color);
        return image.getRGB(0, 0);
    }

    interface Action {
        void run() throws Exception;
    }

    /** What the action prints to standard output and standard error. */
    static String output(Action action) throws Exception {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // One autoflushing buffer takes both streams, and the finally restores them even when the
        // action throws.
        PrintStream capture = new PrintStream(buffer, true);
        System.setOut(capture);
        System.setErr(capture);
        try {
            action.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString();
    }
}
