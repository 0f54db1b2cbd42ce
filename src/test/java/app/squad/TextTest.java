package app.squad;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextTest {
    // Images and graphics come from MicroEmulator's device.
    @BeforeClass
    public static void startHost() throws Exception {
        Game.start();
    }

    // Every glyph 4 px wide and filled with its own colour, its code less 32; a space is 2 px.
    private static BitmapFont font() {
        int[] widths = new int[90];
        Arrays.fill(widths, 4);
        int[] strip = new int[360 * 5];
        for (int i = 0; i < strip.length; i++) {
            strip[i] = 0xFF000000 | (i % 360 / 4 + 1);
        }
        return new BitmapFont(Image.createRGBImage(strip, 360, 5, true), widths, 2, 5);
    }

    private static String row(BitmapFont font, String text, int x, int align, int clipX) {
        Image image = Image.createImage(30, 5);
        Graphics g = image.getGraphics();
        g.setClip(clipX, 0, 30 - clipX, 5);
        font.drawString(g, text, x, 0, align, clipX > 0);
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < 30; i++) {
            int rgb = Game.pixel(image, i, 2);
            out.append(rgb == 0xFFFFFF ? '.' : (char) ('A' + rgb - 33));
        }
        return out.toString();
    }

    @Test
    public void bitmapFontMeasuresAndDrawsAligned() {
        BitmapFont font = font();
        assertEquals(10, font.measureString("A B"));
        assertEquals(4, font.measureString("A\u00e9\t"));
        assertEquals("..........AAAABBBB............", row(font, "AB", 10, -1, 0));
        assertEquals("................AAAABBBB......", row(font, "AB", 20, 0, 0));
        assertEquals("............AAAABBBB..........", row(font, "AB", 20, 1, 0));
        // Clipped: a glyph partly left of the clip shows only inside it.
        assertEquals("............AABBBB............", row(font, "AB", 10, -1, 12));
    }

    @Test
    public void wrapTextBreaksAtNewlinesAndSpaces() {
        BitmapFont font = font();
        assertEquals(new Vector(Arrays.asList(new String[] { "aa ", "bb", "", "cc" })),
                GameCanvas.wrapText("aa bb\n\ncc\n", font, 13));
        // A word wider than the width keeps a line of its own.
        assertEquals(new Vector(Arrays.asList(new String[] { "a ", "bcdef ", "g" })),
                GameCanvas.wrapText("a bcdef g", font, 8));
    }

    @Test
    public void multiTapCyclesCommitsAndEdits() throws Exception {
        T9Input input = new T9Input(font(), 100, -1, false);
        input.setText("");
        input.handleKey('2');
        input.handleKey('2');
        assertEquals("B", input.getText());
        for (int i = 0; i < 3; i++) {
            input.handleKey('2');
        }
        assertEquals("A", input.getText());
        // Another key commits the pending character; a letter after a letter is lower case.
        input.handleKey('3');
        assertEquals("Ad", input.getText());
        input.handleKey(-83);
        input.handleKey(-83);
        assertEquals("Ad ", input.getText());
        input.handleKey('1');
        input.handleKey(-80);
        assertEquals("Ad ", input.getText());
        input.handleKey(-80);
        assertEquals("Ad", input.getText());
        // After 800 ms the same key starts a new character.
        input.handleKey('4');
        Thread.sleep(850);
        input.handleKey('4');
        assertEquals("Adgg", input.getText());
    }

    @Test
    public void multiTapKeepsWithinWidthAndLength() {
        T9Input narrow = new T9Input(font(), 11, -1, true);
        narrow.setText("AB");
        narrow.handleKey('2');
        assertEquals("AB", narrow.getText());
        narrow.handleKey(-83);
        assertEquals("AB ", narrow.getText());
        narrow.handleKey(-83);
        assertEquals("AB ", narrow.getText());

        T9Input capped = new T9Input(font(), 100, 2, true);
        capped.setText("");
        capped.handleKey('2');
        capped.handleKey('3');
        capped.handleKey('4');
        assertEquals("AD", capped.getText());
        // A refused press, repeated within 800 ms, or a space stays within the cap too.
        capped.handleKey('4');
        capped.handleKey(-83);
        assertEquals("AD", capped.getText());
    }
}
