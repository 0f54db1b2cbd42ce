/*
 * Shows a cup icon, a message and five twinkling sparkles, and leaves for returnScene on any key
 * or through onBack. A repeating 40 ms event is scheduled on the canvas; handleEvent counts each
 * particle down and resets it when it reaches 0. draw renders only the particles whose countdown
 * is 20 or less, as two crossing lines whose size and brightness peak midway through that window.
 * setMessage must be called before the message is drawn, since it sets the text and seeds the
 * particles.
 */
package app.squad;

import javax.microedition.lcdui.Graphics;

public final class VictoryScreen extends Dialog {
    Screen returnScene;
    int[][] particles;
    String message;
    boolean dirty;

    public VictoryScreen(GameCanvas canvas, Assets fonts, Screen returnScene) {
        super(canvas, fonts, "Congratulations", null, "Done", false, 0, null);
        this.returnScene = returnScene;
        canvas.schedule(this, -1, 40);
        particles = new int[5][3];
    }

    public final void onBack() {
        canvas.setScene(returnScene);
    }

    public final boolean handleKey(int key) {
        canvas.setScene(returnScene);
        return false;
    }

    public final void setMessage(String text) {
        message = text;
        for (int i = 0; i < particles.length; i++) {
            resetParticle(i);
        }
    }

    public final void onShow() {
        dirty = true;
    }

    // Each particle holds x, y and a countdown; it is drawn only while the countdown is at most 20.
    private void resetParticle(int idx) {
        // nextInt() % 18 lies in -17..17, so the countdown starts at 22..56. The particle stays
        // hidden for 2..36 ticks, then shows for 20.
        particles[idx][2] = Squad.random.nextInt() % 18 + 18 + 20 + 1;
        // x lies within 7 pixels of the centre, and y lies in 15..63.
        particles[idx][0] = canvas.width / 2 + Squad.random.nextInt() % 8;
        particles[idx][1] = 39 + Squad.random.nextInt() % 25;
    }

    public final void draw(Graphics g) {
        if (dirty || backgroundUpdate) {
            // Drawn through the canvas's own graphics, and only when onShow has marked the screen
            // dirty or the background has just been redrawn.
            canvas.drawText(message, images.arialWhite, canvas.width - images.cellSize * 2,
                    images.cellSize, 78, true);
        }
        // Cleared on every draw, so the message is redrawn only after onShow or a background
        // update.
        dirty = false;
        g.drawImage(images.cupIcon, canvas.width / 2, 0, Graphics.TOP | Graphics.HCENTER);
        for (int p = 0; p < particles.length; p++) {
            if (particles[p][2] <= 20) {
                // sz rises from 0 to 10 and falls back: a countdown of 15 gives 5, and 10 gives
                // 10.
                int sz = Math.min(20 - particles[p][2], particles[p][2]);
                // Grey rises with sz: sz 10 gives 0x0E0E0E + 0xD2D2D2 = 0xE0E0E0, with no carry
                // between channels.
                int col = 0x0E0E0E + sz * 0x151515;
                // The countdown mod 3 picks the shape. 0 gives dx 0 and dy 3, a plus sign; 1 and 2
                // give dx 2, dy 3 and dx 3, dy 2, which are tilted crosses.
                int dx = particles[p][2] % 3;
                int dy = 3 - dx;
                if (dx != 0) {
                    dx++;
                    dy++;
                }
                g.setColor(col);
                g.drawLine(particles[p][0] - dx * sz * 2 / 20,
                        particles[p][1] - dy * sz * 2 / 20,
                        particles[p][0] + dx * sz * 2 / 20,
                        particles[p][1] + dy * sz * 2 / 20);
                g.drawLine(particles[p][0] - dy * sz * 2 / 20,
                        particles[p][1] + dx * sz * 2 / 20,
                        particles[p][0] + dy * sz * 2 / 20,
                        particles[p][1] - dx * sz * 2 / 20);
            }
        }
    }

    public final boolean handleEvent(int eventType) {
        for (int i = 0; i < particles.length; i++) {
            if (--particles[i][2] <= 0) {
                resetParticle(i);
            }
        }
        return true;
    }
}
