/*
 * Draws text from one strip image that holds the glyphs for '!' to 'z' side by side, using
 * per-glyph widths supplied by the caller. The constructor works out each glyph's x offset in the
 * strip by summing the widths before it. drawString shows one glyph at a time by clipping to that
 * glyph's box and drawing the whole strip shifted left by its offset. measureString skips
 * characters by the same rules, so centred and right-aligned text matches what is drawn.
 */
package app.squad;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    Image image;
    int charHeight;
    int spaceWidth;
    int[] charX;
    int[] charWidth;

    public BitmapFont(Image image, int[] charWidth, int spaceWidth, int charHeight) {
        this.image = image;
        this.charWidth = charWidth;
        this.spaceWidth = spaceWidth;
        this.charHeight = charHeight;
        // Prefix sums: widths {5, 3, 4} give offsets {0, 5, 8}. charWidth must have at least one
        // entry, since charX[0] is always written.
        charX = new int[charWidth.length];
        charX[0] = 0;
        for (int i = 1; i < charX.length; i++) {
            charX[i] = charX[i - 1] + charWidth[i - 1];
        }
    }

    public final void drawString(Graphics g, String text, int x, int y, int align) {
        drawString(g, text, x, y, align, false);
    }

    // Draws glyphs from the strip image; characters outside '!'..'z' other than space are skipped.
    public final void drawString(Graphics g, String text, int x, int y, int align, boolean clipped) {
        int c;
        // Bytes come from the platform default encoding; non-ASCII bytes are negative and fall
        // into the skip test below.
        byte[] chars = text.getBytes();
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // Align 0 centres the text on x and 1 right-aligns it at x. Any other value, such as the
        // -1 passed by the boolean overload, draws rightward from x.
        if (align == 0) {
            x -= measureString(text) / 2;
        } else if (align == 1) {
            x -= measureString(text);
        }
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == 32) {
                x += spaceWidth;
                continue;
            }
            if (chars[i] <= 32 || chars[i] >= 123) continue;
            // Glyph index in the strip: '!' (33) is 0, so 'A' (65) is 32.
            c = chars[i] - 33;
            // When clipped, glyphs wholly left of the caller's clip are skipped and a partly
            // visible one is intersected with it. Otherwise the clip becomes the glyph box alone.
            if (!clipped || x + charWidth[c] > clipX) {
                if (clipped && x < clipX) {
                    g.setClip(clipX, clipY, clipW, clipH);
                    g.clipRect(x, y, charWidth[c], charHeight);
                } else {
                    g.setClip(x, y, charWidth[c], charHeight);
                }
                g.drawImage(image, x - charX[c], y, Graphics.TOP | Graphics.LEFT);
            }
            x += charWidth[c];
        }
        // Restores the caller's clip, which each glyph replaced.
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public final void drawString(Graphics g, String text, int x, int y, boolean leftAlign) {
        drawString(g, text, x, y, leftAlign ? -1 : 0);
    }

    public final int getCharHeight() {
        return charHeight;
    }

    public final int measureString(String text) {
        byte[] chars = text.getBytes();
        int w = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == 32) {
                w += spaceWidth;
                continue;
            }
            if (chars[i] <= 32 || chars[i] >= 123) continue;
            w += charWidth[chars[i] - 33];
        }
        return w;
    }
}
