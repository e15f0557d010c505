// Stand-in for Minecraft's Window (class_1041): a real GLFW window with no rendering context; GUI scale 1.
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;

public class class_1041 {
    public static final int WIDTH = 854;
    public static final int HEIGHT = 480;
    private final long handle;

    public class_1041() {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit())
            throw new IllegalStateException("GLFW could not be started (is DISPLAY set?)");
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        // The game's window can be resized; this one stays 854 by 480.
        GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, GLFW.GLFW_FALSE);
        handle = GLFW.glfwCreateWindow(WIDTH, HEIGHT, "Minecraft 1.20.1", 0, 0);
        if (handle == 0)
            throw new IllegalStateException("GLFW could not open a window");
    }

    public long method_4490() {
        return handle;
    }
}
