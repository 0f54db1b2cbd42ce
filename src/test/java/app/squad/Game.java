package app.squad;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts SquadMIDlet in MicroEmulator inside the test's JVM.
 */
final class Game {
    static SquadMIDlet midlet;
    static GameCanvas canvas;

    static GameCanvas start() throws Exception {
        // The previous game ends first, so that its teardown does not overlap the new start.
        if (midlet != null && MIDletBridge.getMIDletContext(midlet) != null) {
            midlet.destroyApp(true);
            awaitDestroyed();
        }
        Headless.main(new String[] { "--appclassloader", "system", "app.squad.SquadMIDlet" });
        midlet = (SquadMIDlet) MIDletBridge.getCurrentMIDlet();
        canvas = (GameCanvas) field(midlet, "canvas");
        await("the first page", () -> scene() instanceof TextScreen);
        return canvas;
    }

    static Screen scene() throws Exception {
        return (Screen) field(canvas, "scene");
    }

    // The host's way: a key goes down and comes up again.
    static void press(int gameAction) {
        int code = canvas.getKeyCode(gameAction);
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }

    // Hides the canvas and waits until the lifecycle thread has paused the scene's events. Paused,
    // the host draws no frames unless a key asks for one.
    static void pause() throws Exception {
        canvas.hideNotify();
        await("the pause", () -> (Boolean) field(canvas, "paused"));
        // Lets the host draw the frame it was asked for before the pause.
        Thread.sleep(100);
    }

    static void awaitDestroyed() throws Exception {
        // The host then starts its launcher in the MIDlet's place.
        await("notifyDestroyed", () -> MIDletBridge.getMIDletContext(midlet) == null
                && MIDletBridge.getCurrentMIDlet() != midlet);
    }

    // A font of the same widths whose glyphs are opaque white, so drawn text shows in pixels.
    static BitmapFont visible(BitmapFont font) {
        return new BitmapFont(Image.createImage(1000, font.charHeight), font.charWidth, font.spaceWidth, font.charHeight);
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    static Object field(Object owner, String name) throws Exception {
        for (Class c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    interface Check {
        boolean done() throws Exception;
    }

    static void await(String what, Check check) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (check.done()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
