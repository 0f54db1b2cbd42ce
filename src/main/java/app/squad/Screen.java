package app.squad;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Common contract for a screen.
 */
public interface Screen {
    void onCommand();
    boolean onKey(int key);
    boolean onKeyReleased();
    void init(GameCanvas canvas) throws IOException;
    /**
     * onShow and onEvent may throw any exception, so callers must handle it.
     */
    void onShow() throws Exception;
    void render(Graphics g);
    void onHide();
    boolean onEvent(int eventType) throws Exception;
}
