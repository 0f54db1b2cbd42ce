package app.squad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class DialogTest {
    private static final int BACKGROUND = 0x01347B;

    @Test
    public void victoryMessageStaysWhileTheSparklesAge() throws Exception {
        GameCanvas canvas = Game.start();
        Dialog page = (Dialog) Game.scene();
        page.images.arialWhite = Game.visible(page.images.arialWhite);
        VictoryScreen victory = new VictoryScreen(canvas, page.images, page);
        victory.setMessage("Club 31 wins");
        canvas.setScene(victory);
        Game.pause();
        Image screen = Image.createImage(176, 220);
        Graphics g = screen.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        // As after a pause, the page asks for its background.
        victory.onHide();
        canvas.paint(g);
        // The message starts at (cellSize, 78) below the 53 px header.
        assertEquals(0xFFFFFF, Game.pixel(screen, 5, 132));
        assertEquals(BACKGROUND, Game.pixel(screen, 5, 150));

        victory.particles[0][2] = 1;
        int countdown = victory.particles[1][2];
        victory.onEvent(-1);
        assertEquals(countdown - 1, victory.particles[1][2]);
        assertTrue(victory.particles[0][2] >= 22);
        // Not asked for, the background is not drawn again.
        g.setColor(0xFF0000);
        g.fillRect(5, 150, 1, 1);
        canvas.paint(g);
        assertEquals(0xFFFFFF, Game.pixel(screen, 5, 132));
        assertEquals(0xFF0000, Game.pixel(screen, 5, 150));

        Game.press(Canvas.RIGHT);
        assertTrue(Game.scene() == page);
    }

    @Test
    public void helpBoxKeyRepeatAndOptions() throws Exception {
        GameCanvas canvas = Game.start();
        TextScreen page = (TextScreen) Game.scene();
        Game.pause();
        page.helpMessage = "Scroll with UP and DOWN";
        canvas.keyPressed('9');
        canvas.keyReleased('9');
        assertTrue(page.helpShown);
        Game.press(Canvas.DOWN);
        assertTrue(page.helpShown);
        assertEquals(0, page.scrollOffset);
        Game.press(Canvas.RIGHT);
        assertFalse(page.helpShown);

        Image screen = Image.createImage(176, 220);
        Graphics g = screen.getGraphics();
        canvas.paint(g);
        // Held DOWN: three ticks pass, the fourth replays the key.
        canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
        assertEquals(1, page.scrollOffset);
        // Lets the host draw the frame the key asked for.
        Thread.sleep(100);
        for (int i = 0; i < 3; i++) {
            page.onEvent(-1);
        }
        assertEquals(1, page.scrollOffset);
        page.onEvent(-1);
        assertEquals(2, page.scrollOffset);
        canvas.keyReleased(canvas.getKeyCode(Canvas.DOWN));
        // A scroll redraws the background under the lines.
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        canvas.paint(g);
        assertEquals(BACKGROUND, Game.pixel(screen, 5, 150));

        g.translate(0, 53);
        // One text line and two options: 27 + 10 + 2 * 12 + 4 = 65 px, centred below the header.
        int bottom = page.drawDialogWithOptions(g, "Pick", "Text", 0x55DD55, new String[] { "A", "B" }, 1);
        assertEquals((220 - 65) / 2 - 53 + 65, bottom);
        assertEquals(0xFFCC00, Game.pixel(screen, 20, 53 + bottom - 18));
        assertEquals(0x013277, Game.pixel(screen, 20, 53 + bottom - 30));
    }
}
