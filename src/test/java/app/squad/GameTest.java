/*
 * End-to-end checks that run the MIDlet in MicroEmulator through Game. They cover the first page's
 * fixtures and table, scrolling, a season of 18 rounds that ends on the victory page and starts
 * again, pausing and destroying the timed events, and the error page. Each test calls Game.start,
 * which ends the previous game first, and reads private fields by reflection through Game.field.
 */
package app.squad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameTest {
    @Test
    public void startShowsTheFirstRoundOfTheLeague() throws Exception {
        GameCanvas canvas = Game.start();
        TextScreen page = (TextScreen) Game.scene();
        assertEquals(176, canvas.width);
        assertEquals("Round 1", page.title);
        // Five fixtures, a blank line, then the user's row of ten: every club of the row plays.
        Set playing = new HashSet();
        for (int i = 0; i < 5; i++) {
            String[] pair = ((String) page.lines.elementAt(i)).split(" v ");
            playing.add(pair[0]);
            playing.add(pair[1]);
        }
        assertEquals("", page.lines.elementAt(5));
        for (int i = 0; i < 10; i++) {
            String row = ((String) page.lines.elementAt(6 + i)).trim();
            assertTrue(row, row.startsWith((i + 1) + ". ") && row.endsWith(" 0"));
            // The name lies between the rank's space and the last space before the points, so
            // names with spaces come out whole. The set ends empty only if the five fixtures cover
            // exactly the ten clubs.
            assertTrue(row, playing.remove(row.substring(row.indexOf(' ') + 1, row.lastIndexOf(' '))));
        }
        assertTrue(playing.isEmpty());
    }

    @Test
    public void pagesScrollWithinBoundsAndLeadThroughTheSeason() throws Exception {
        GameCanvas canvas = Game.start();
        TextScreen page = (TextScreen) Game.scene();
        // 16 lines on a page of 14 leave two lines to scroll.
        for (int i = 0; i < 3; i++) {
            Game.press(Canvas.DOWN);
        }
        assertEquals(2, page.scrollOffset);
        for (int i = 0; i < 3; i++) {
            Game.press(Canvas.UP);
        }
        assertEquals(0, page.scrollOffset);

        TextScreen fits = new TextScreen(canvas, page.images, page, "Short", "One line", false);
        canvas.setScene(fits);
        Game.press(Canvas.DOWN);
        assertEquals(0, fits.scrollOffset);
        Game.press(Canvas.LEFT);
        assertTrue(Game.scene() == page);

        // Leaving the round page returns to StartScene, whose onShow plays the next turn; a BACK
        // command leaves the page in the same way.
        Game.press(Canvas.LEFT);
        assertEquals("Round 2", ((Dialog) Game.scene()).title);
        canvas.commandAction(new Command("Back", Command.BACK, 1), canvas);
        assertEquals("Round 3", ((Dialog) Game.scene()).title);
        for (int round = 4; round <= 18; round++) {
            Game.press(Canvas.LEFT);
        }
        assertEquals("Round 18", ((Dialog) Game.scene()).title);
        // The table is read before the last press because at turn 18, which is (10 - 1) * 2,
        // StartScene shows the victory page without playing another turn, so this table's leader
        // is the one named.
        Vector table = ((TextScreen) Game.scene()).lines;
        Game.press(Canvas.LEFT);
        VictoryScreen victory = (VictoryScreen) Game.scene();
        // substring(3) drops the rank "1. ", and cutting at the last space drops the points.
        String top = ((String) table.elementAt(6)).substring(3);
        assertEquals(top.substring(0, top.lastIndexOf(' ')) + " wins the league!", victory.message);

        // After a victory StartScene resets the league, so the next page is Round 1 again.
        Game.press(Canvas.FIRE);
        assertEquals("Round 1", ((Dialog) Game.scene()).title);
    }

    @Test
    public void pauseStopsTimedEventsAndDestroyDrainsThem() throws Exception {
        GameCanvas canvas = Game.start();
        VictoryScreen victory = new VictoryScreen(canvas, ((Dialog) Game.scene()).images, Game.scene());
        victory.setMessage("Paused");
        canvas.setScene(victory);
        Game.pause();
        // While paused, the particle countdown must stay the same for 200 ms.
        int countdown = victory.particles[0][2];
        Thread.sleep(200);
        assertEquals(countdown, victory.particles[0][2]);

        // After showNotify it must change within Game.await's 200 checks of 25 ms, 5 seconds in
        // all.
        canvas.showNotify();
        Game.await("a tick", () -> victory.particles[0][2] != countdown);

        Game.midlet.destroyApp(true);
        Game.awaitDestroyed();
        assertTrue(((Vector) Game.field(canvas, "tasks")).isEmpty());
    }

    @Test
    public void anErrorInASceneShowsTheErrorPageAndACommandEndsTheGame() throws Exception {
        GameCanvas canvas = Game.start();
        // Without a message the victory page cannot draw.
        canvas.setScene(new VictoryScreen(canvas, ((Dialog) Game.scene()).images, Game.scene()));
        Image screen = Image.createImage(176, 220);
        canvas.paint(screen.getGraphics());
        // The failed paint records an error message and leaves the pixel at (100, 100) black. The
        // MIDlet keeps its context until a command, here a null one, ends the game.
        assertTrue(((String) Game.field(canvas, "errorMessage")).startsWith("An error occured: "));
        assertEquals(0, Game.pixel(screen, 100, 100));
        assertNotNull(MIDletBridge.getMIDletContext(Game.midlet));

        canvas.commandAction(null, canvas);
        Game.awaitDestroyed();
    }
}
