// Stand-in for Minecraft's KeyBinding (class_304): counts the presses of its key until they are consumed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    public static final List<class_304> BOUND = new ArrayList<>();
    private final int keyCode;
    private int timesPressed;

    /**
     * Translation key, type and category are dropped here, while Minecraft's KeyBinding keeps
     * them.
     */
    public class_304(String translationKey, class_3675.class_307 type, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    public boolean method_1436() {
        if (timesPressed == 0)
            return false;
        timesPressed--;
        return true;
    }

    public static void onKeyPressed(int keyCode) {
        for (class_304 binding : BOUND)
            if (binding.keyCode == keyCode)
                binding.timesPressed++;
    }
}
