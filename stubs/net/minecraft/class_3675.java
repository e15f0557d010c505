// Stand-in for Minecraft's InputUtil (class_3675): key state read from GLFW.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_3675 {
    public static boolean method_15987(long window, int key) {
        return GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS;
    }

    public enum class_307 {
        field_1668
    }
}
