package app.squad;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Common contract for a screen.
 */
public interface Screen {
    void onEnter();
    boolean onKey(int key);
    boolean isFinished();
    void init(GameCanvas canvas) throws IOException;
    /**
     * tick and onTouch may throw any exception, so callers must handle it.
     */
    void tick() throws Exception;
    void render(Graphics g);
    void onExit();
    boolean onTouch(int action) throws Exception;
}
