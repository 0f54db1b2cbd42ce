/*
 * Shows a block of wrapped text that scrolls one line at a time, inside a Dialog with a Back
 * button. The body is wrapped to the canvas width less two cells. linesPerPage is the number of
 * glyph rows that fit in the canvas height less 75 pixels. setArrows is told whether more text
 * lies above and below the current page.
 */
package app.squad;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextScreen extends Dialog {
    private final Screen returnScene;
    Vector lines;
    int scrollOffset;
    boolean centered;
    private final int linesPerPage;

    public TextScreen(GameCanvas canvas, Assets fonts, Screen returnScene, String title, String body, boolean centered) {
        super(canvas, fonts, title, "Back", null, true, -1, null);
        this.returnScene = returnScene;
        this.centered = centered;
        lines = GameCanvas.wrapText(body, fonts.arialWhite, canvas.width - fonts.cellSize * 2);
        scrollOffset = 0;
        linesPerPage = (canvas.height - 75) / fonts.arialWhite.getCharHeight();
        // Example: 30 lines with 20 per page allow scrollOffset 0..10. A body that fits on one
        // page starts with both flags false.
        setArrows(false, scrollOffset < lines.size() - linesPerPage);
    }

    public final void onBack() {
        canvas.setScene(returnScene);
    }

    public final boolean handleKey(int key) {
        switch (key) {
            // -84 and -81 are the codes GameCanvas.mapKey gives for UP and DOWN, and -80, its LEFT
            // code, leaves the screen.
            case -84: {
                if (scrollOffset > 0) {
                    scrollOffset--;
                }
                break;
            }
            case -81: {
                if (scrollOffset < lines.size() - linesPerPage) {
                    scrollOffset++;
                }
                break;
            }
            case -80: {
                onBack();
                break;
            }
        }
        setArrows(scrollOffset != 0, scrollOffset < lines.size() - linesPerPage);
        // Lines are drawn over the background, so a scroll redraws it first.
        backgroundUpdate = true;
        return true;
    }

    public final void draw(Graphics g) {
        // Stops at the page size or at the last line, whichever comes first. Rows start at y 0 and
        // step by the glyph height.
        for (int i = 0; i < linesPerPage && i + scrollOffset < lines.size(); i++) {
            images.arialWhite.drawString(g, (String) lines.elementAt(i + scrollOffset),
                    centered ? canvas.width / 2 : images.cellSize, i * images.arialWhite.getCharHeight(), !centered);
        }
    }
}
