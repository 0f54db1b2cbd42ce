/*
 * Loads the shared images and bitmap fonts once, at construction, and exposes them through public
 * fields that other code reads directly. The constructor first turns inline width tables into int
 * arrays, using parseInts for comma lists and toDigits for digit strings. It then loads PNG
 * resources and paints two full-width gradient strips into pixel buffers with blendColor and
 * fillRect, before wrapping those buffers as images. A missing resource throws IOException out of
 * the constructor, so no partly built object is returned.
 */
package app.squad;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Shared images and bitmap fonts.
 */
public final class Assets {

    /**
     * Canvas width divided by 40 and truncated: a 240-pixel canvas gives 6, and any width under 40
     * gives 0.
     */
    public final int cellSize;
    public Image arrowBar;
    public Image versusBanner;
    public Image headerBar;
    public Image navArrows;
    public Image statusIcons;
    public Image cupIcon;
    public Image starsLarge;
    public Image starsSmall;
    public Image spinnerIcon;
    public Image fitnessIcon;
    public Image shirtIcon;
    public Image backdrop;
    public Image grassStrip;
    public Image menuBar;
    public Image joystickButtons;
    public Image playerIcon;
    public BitmapFont verdanaPurple;
    public BitmapFont verdanaWhite;
    public BitmapFont verdanaYellow;
    public BitmapFont hoogeBlack;
    public BitmapFont hoogeWhite;
    public BitmapFont hoogeYellow;
    public BitmapFont hoogeRed;
    public BitmapFont arialPurple;
    public BitmapFont arialWhite;
    public BitmapFont arialYellow;
    public BitmapFont arialRed;
    public BitmapFont arialBlack;
    public BitmapFont arialNumbers;
    public BitmapFont digitalYellow;

    /**
     * Reads the first n values from a list in which every value, the last included, ends with a
     * comma. With fewer than n commas, indexOf returns -1 and substring throws, and a non-numeric
     * item makes parseInt throw. Any text after the n-th comma is ignored.
     */
    private static int[] parseInts(String s, int n) {
        int pos = 0;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            out[i] = Integer.parseInt(s.substring(pos, s.indexOf(",", pos)));
            pos = s.indexOf(",", pos) + 1;
        }
        return out;
    }

    /**
     * Subtracts '0' from each character, so "246" gives {2, 4, 6}. A table built this way can hold
     * no width above 9.
     */
    private static int[] toDigits(String s) {
        byte[] bytes = s.getBytes();
        int[] out = new int[bytes.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = bytes[i] - '0';
        }
        return out;
    }

    /**
     * Splits on the U+00AC character the way parseInts splits on commas: each of the count items
     * must end with that separator, or substring throws.
     */
    public static String[] splitStrings(String s, int count) {
        int pos = 0;
        String[] out = new String[count];
        for (int i = 0; i < count; i++) {
            out[i] = s.substring(pos, s.indexOf("\u00ac", pos));
            pos = s.indexOf("\u00ac", pos) + 1;
        }
        return out;
    }

    public Assets(GameCanvas canvas, Image backdrop) throws IOException {
        this.backdrop = backdrop;
        this.cellSize = canvas.width / 40;
        int[] grassRgb  = new int[canvas.width * 15];
        int[] headerRgb = new int[canvas.width * 10];

        // Per-glyph advance widths for the Verdana Bold fonts.
        int[] verdanaWidths = parseInts(
            "3,6,8,6,12,8,3,5,5,6,8,3,4,3,6,6,"
            + "5,6,6,7,6,6,6,6,6,3,3,8,8,8,6,9,"
            + "8,7,6,8,6,6,7,7,5,6,7,6,8,7,8,7,"
            + "8,8,6,7,7,7,11,7,7,6,4,6,4,8,8,4,"
            + "7,7,6,7,7,6,7,7,3,4,7,3,11,7,7,7,"
            + "7,6,6,6,7,7,9,7,7,6,", 90);

        // Per-glyph advance widths for the Hooge fonts, one digit per glyph.
        int[] hoogeWidths = toDigits(
            "246456233662423535555545522454555555555524546555555455655533346355555555245465555554556555");

        // Per-glyph advance widths for the Arial fonts.
        int[] arialWidths = parseInts(
            "2,4,6,6,8,8,2,4,4,4,6,2,3,2,4,6,"
            + "4,6,6,7,6,6,6,6,6,2,2,5,6,5,7,10,"
            + "8,6,6,6,6,5,7,6,2,5,7,6,8,6,7,6,"
            + "7,6,6,6,6,8,10,8,8,7,3,4,3,6,7,3,"
            + "5,5,5,5,5,4,5,5,2,3,5,2,8,5,5,5,"
            + "5,4,5,4,5,6,8,6,6,6,",
            90);

        // Load UI assets.
        this.menuBar         = Image.createImage("/menubar.png");
        this.arrowBar        = Image.createImage("/btmbar_arrows.png");
        this.joystickButtons = Image.createImage("/jstick_buts.png");
        this.playerIcon      = Image.createImage("/player-ico.png");
        this.navArrows       = Image.createImage("/nav_arrows.png");
        this.starsLarge      = Image.createImage("/stars_lrg.png");
        this.starsSmall      = Image.createImage("/stars_small.png");
        this.statusIcons     = Image.createImage("/status.png");
        this.fitnessIcon     = Image.createImage("/fitness.png");
        this.cupIcon         = Image.createImage("/ss_cup.png");
        this.shirtIcon       = Image.createImage("/shirt.png");
        this.spinnerIcon     = Image.createImage("/spinner.png");
        this.versusBanner    = Image.createImage("/versus.png");

        // Build the 15-row strip: solid bottom row, two gradients above it.
        fillRect(grassRgb, canvas.width, 0, 14, canvas.width, 1, 0, 15711753);
        // Rows 0 to 4 take steps 0 to 4 of a total of 4, so row 0 is exactly the first colour and
        // row 4 exactly the second. Rows 5 to 13 do the same with steps 0 to 8 of 8. Row 14 keeps
        // the solid fill written above.
        for (int i = 0; i < 5; i++) {
            fillRect(grassRgb, canvas.width, 0, i, canvas.width, 1, 0, this.blendColor(10194475, 15388471, i, 4));
        }
        for (int i = 0; i < 9; i++) {
            fillRect(grassRgb, canvas.width, 0, 5 + i, canvas.width, 1, 0, this.blendColor(15519286, 14524689, i, 8));
        }
        // processAlpha is false, so the top byte of every pixel is ignored and the strip is fully
        // opaque.
        this.grassStrip = Image.createRGBImage(grassRgb, canvas.width, 15, false);

        // 10-row header bar: gradient with two solid bottom rows.
        fillRect(headerRgb, canvas.width, 0, 8, canvas.width, 1, 0, 8820680);
        fillRect(headerRgb, canvas.width, 0, 9, canvas.width, 1, 0, 736129);
        // Filled upward from row 7: i = 0 writes the start colour to row 7, and i = 7 writes step
        // 7 of 8 to row 0, so the end colour itself is never written.
        for (int i = 0; i < 8; i++) {
            fillRect(headerRgb, canvas.width, 0, 7 - i, canvas.width, 1, 0, this.blendColor(75095, 78971, i, 8));
        }
        this.headerBar = Image.createRGBImage(headerRgb, canvas.width, 10, false);

        // Verdana (bold).
        this.verdanaWhite  = new BitmapFont(Image.createImage("/fontVerdanaBold_white.png"),  verdanaWidths, 4, 10);
        this.verdanaPurple = new BitmapFont(Image.createImage("/fontVerdanaBold_purple.png"), verdanaWidths, 4, 10);
        this.verdanaYellow = new BitmapFont(Image.createImage("/fontVerdanaBold_yellow.png"), verdanaWidths, 4, 10);
        System.gc();

        // Hooge.
        this.hoogeWhite  = new BitmapFont(Image.createImage("/fontHooge_white.png"),  hoogeWidths, 3, 7);
        this.hoogeBlack  = new BitmapFont(Image.createImage("/fontHooge_black.png"),  hoogeWidths, 3, 7);
        this.hoogeYellow = new BitmapFont(Image.createImage("/fontHooge_yellow.png"), hoogeWidths, 3, 7);
        this.hoogeRed    = new BitmapFont(Image.createImage("/fontHooge_red.png"),    hoogeWidths, 3, 7);

        // Arial.
        this.arialWhite  = new BitmapFont(Image.createImage("/fontArial_white.png"),  arialWidths, 4, 10);
        this.arialPurple = new BitmapFont(Image.createImage("/fontArial_purple.png"), arialWidths, 4, 10);
        this.arialYellow = new BitmapFont(Image.createImage("/fontArial_yellow.png"), arialWidths, 4, 10);
        this.arialRed    = new BitmapFont(Image.createImage("/fontArial_red.png"),    arialWidths, 4, 10);
        // All five Arial colours share one widths array and the same numeric arguments, so they
        // measure text identically; only the glyph image differs.
        this.arialBlack  = new BitmapFont(Image.createImage("/fontArial_black.png"),  arialWidths, 4, 10);

        // Large Arial digits.
        this.arialNumbers = new BitmapFont(
            Image.createImage("/font_arial_lrgnumbers.png"),
            parseInts("0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,9,7,9,9,11,9,9,9,9,9,", 25),
            0, 15);
        // Digital yellow digits.
        this.digitalYellow = new BitmapFont(
            Image.createImage("/fontDigital_yellow.png"),
            parseInts("1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,10,10,10,10,10,10,10,10,10,10,", 25), 2, 15);
        System.gc();
    }

    /**
     * Interpolates red, green and blue separately, then repacks them with blue in the low byte.
     * Integer division truncates toward zero, so a fraction rounds toward the start colour.
     * Blending 0 to 255 at step 2 of 8 gives 510 / 8 = 63 per channel, that is 63 * 65536 + 63 *
     * 256 + 63. total must not be zero.
     */
    private int blendColor(int from, int to, int step, int total) {
        int[] a = splitRgb(from);
        int[] b = splitRgb(to);
        int result = 0;
        int scale  = 1;
        for (int ch = 2; ch >= 0; ch--) {
            result += (a[ch] + step * (b[ch] - a[ch]) / total) * scale;
            scale  *= 256;
        }
        return result;
    }

    /**
     * Returns {red, green, blue} by masking each byte of a 0xRRGGBB value and dividing it down;
     * any higher byte is dropped.
     */
    private static int[] splitRgb(int color) {
        int[] channels = new int[3];
        for (int i = 0; i < 3; i++) {
            channels[i] = (color & (i == 0 ? 16711680 : i == 1 ? 65280 : 255))
                / (i == 0 ? 65536 : i == 1 ? 256 : 1);
        }
        return channels;
    }

    /**
     * Writes one run of count pixels, starting at (x, y) and stepping by (dx, dy) after each
     * pixel. Every caller here passes dx = 1, dy = 0 and count = stride, which paints exactly one
     * full row. Indexes are not checked, so a run that leaves buf throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void fillRect(int[] buf, int stride, int x, int y, int count, int dx, int dy, int color) {
        for (int n = 0; n < count; n++) {
            buf[stride * y + x] = color;
            y += dy;
            x += dx;
        }
    }
}
