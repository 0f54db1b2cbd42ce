/*
 * Hosts the current Screen and passes key, command, paint and timer events to it; those handlers
 * synchronize on the canvas. Timed events come from EventThread workers held in tasks. pauseTasks
 * and resumeTasks park or start only the workers whose scene is the current one, and tick drops
 * events from other scenes or while paused. An exception from a scene switches the canvas to an
 * error message and pauses tasks. The canvas's own thread waits for quitting, finishes every
 * worker, waits until all have removed themselves, then calls midlet.signalStop.
 */
package app.squad;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements CommandListener, Runnable {
    public int width;
    public int height;
    /**
     * All scene drawing goes here. It is the back buffer's graphics, or in double-buffered mode
     * the Graphics from the latest paint, so in that mode drawText and drawLines need paint to
     * have run once.
     */
    private Graphics graphics;
    private String errorMessage;
    private Screen scene;
    private final AppMIDlet midlet;
    private boolean paused;
    private Image backBuffer;
    private boolean quitting;
    private Vector tasks;
    private boolean sized;
    private boolean doubleBuffered;
    /**
     * Counts paints; at 100 it runs System.gc and restarts at 0.
     */
    int frameCounter;

    GameCanvas(AppMIDlet owner, Screen startScene) {
        midlet = owner;
        scene = startScene;
        setCommandListener(this);
        addCommand(new Command("Back", Command.BACK, 1));
        try {
            setFullScreenMode(true);
        } catch (Exception e) {
        }
        frameCounter = 0;
        errorMessage = null;
        // Starts paused, so tick ignores events until resume is called.
        paused = true;
        quitting = false;
        sized = false;
        tasks = new Vector();
        doubleBuffered = isDoubleBuffered();
        if (!doubleBuffered) {
            backBuffer = Image.createImage(getWidth(), getHeight());
            graphics = backBuffer.getGraphics();
        }
        try {
            startScene.init(this);
            // The start scene's workers are set timed here, but tick drops their events until
            // resume clears paused.
            resumeTasks();
        } catch (Exception e) {
            showError(e);
        }
        new Thread(this).start();
    }

    public final void schedule(Screen sender, int eventType, int millis) {
        schedule(sender, eventType, millis, 0);
    }

    public final void schedule(Screen sender, int eventType, int millis, int nanos) {
        synchronized (tasks) {
            tasks.addElement(new EventThread(this, sender, eventType, millis, nanos));
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        // In the error state, any command, such as the Back soft key, starts shutdown.
        if (errorMessage != null) {
            stopTasks();
            return;
        }
        synchronized (this) {
            try {
                if (errorMessage == null) {
                    scene.onCommand();
                }
            } catch (Exception e) {
                showError(e);
            }
        }
        repaint();
    }

    public final void stopTasks() {
        // Makes keyPressed ignore further keys; run, woken by the notify below, sees it and
        // finishes shutdown.
        quitting = true;
        synchronized (tasks) {
            for (int i = 0; i < tasks.size(); i++) {
                ((EventThread) tasks.elementAt(i)).finish();
            }
        }
        synchronized (this) {
            notify();
        }
    }

    public final int drawText(String text, BitmapFont font, int maxWidth, int x, int y, boolean leftAlign) {
        return drawLines(wrapText(text, font, maxWidth), font, maxWidth, x, y, leftAlign);
    }

    public final int drawLines(Vector lines, BitmapFont font, int maxWidth, int x, int y,
                               boolean leftAlign) {
        if (!leftAlign) {
            // Centred lines are drawn around the middle of the maxWidth box.
            x += maxWidth / 2;
        }
        for (int i = 0; i < lines.size(); i++) {
            font.drawString(graphics, (String) lines.elementAt(i), x, y + i * font.getCharHeight(), leftAlign);
        }
        // Returns the height used: the number of lines times the glyph height.
        return lines.size() * font.getCharHeight();
    }

    // Splits text at newlines and wraps each line at spaces so no line exceeds maxWidth.
    public static Vector wrapText(String text, BitmapFont font, int maxWidth) {
        Vector result = new Vector();
        // Example, with a font where "ab cd " fits maxWidth but "ab cd ef" does not: "ab cd ef"
        // becomes "ab cd " and "ef". Each word keeps its trailing space.
        while (text.length() > 0) {
            int newline;
            String line;
            if ((newline = text.indexOf("\n")) >= 0) {
                line = text.substring(0, newline);
                text = text.substring(newline + 1);
            } else {
                line = text;
                text = "";
            }
            String current = "";
            int searchFrom = 0;
            int space;
            do {
                // A space at searchFrom is a leading or repeated space. It is stepped over, not
                // made into a word, so it stays at the front of the next word taken from line.
                if ((space = line.indexOf(" ", searchFrom)) == searchFrom) {
                    searchFrom++;
                } else {
                    String word;
                    if (space > 0) {
                        word = line.substring(0, space + 1);
                        line = line.substring(space + 1);
                        searchFrom = 0;
                    } else {
                        word = line;
                    }
                    // Words are never split; a word wider than maxWidth gets a line of its own.
                    if (current.length() > 0 && font.measureString(current + word) > maxWidth) {
                        result.addElement(current);
                        current = "";
                    }
                    current = current + word;
                }
            } while (space >= 0);
            // An empty line between two newlines adds an empty entry. An empty text returns an
            // empty vector.
            result.addElement(current);
        }
        return result;
    }

    public final void showError(Exception e) {
        // Workers of the current scene are parked. Setting the message then makes the key,
        // command, tick and paint paths bypass the scene.
        pauseTasks();
        repaint();
        if (e != null) {
            errorMessage = "An error occured: " + e.getMessage();
            e.printStackTrace();
        } else {
            errorMessage = "An error occured";
        }
    }

    public final void hideNotify() {
        // Visibility changes are passed to the MIDlet, whose thread then calls suspend or resume
        // on this canvas.
        midlet.pauseApp();
    }

    public final synchronized void keyPressed(int keyCode) {
        int key = mapKey(keyCode);
        if (quitting) {
            return;
        }
        try {
            if (errorMessage == null && scene.onKey(key)) {
                repaint();
            }
        } catch (Exception e) {
            showError(e);
        }
    }

    public final synchronized void keyReleased(int keyCode) {
        mapKey(keyCode);
        try {
            if (errorMessage == null && scene.onKeyReleased()) {
                repaint();
            }
        } catch (Exception e) {
            showError(e);
        }
    }

    // Translates non-digit keys with a game action into the key codes the screens expect.
    private int mapKey(int keyCode) {
        try {
            // Digit keys keep their own codes. getGameAction can throw for a code it does not
            // know; the raw code is then returned.
            if (keyCode < KEY_NUM0 || keyCode > KEY_NUM9) {
                switch (getGameAction(keyCode)) {
                    case UP: {
                        return -84;
                    }
                    case LEFT: {
                        return -80;
                    }
                    case RIGHT: {
                        return -83;
                    }
                    case DOWN: {
                        return -81;
                    }
                    case FIRE: {
                        return -82;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return keyCode;
    }

    public final synchronized void paint(Graphics incoming) {
        if (doubleBuffered) {
            graphics = incoming;
        } else {
            graphics.setClip(0, 0, width, height);
        }
        // The size is read on the first paint, after full-screen mode is set again. Until then
        // width and height are 0.
        if (!sized) {
            setFullScreenMode(true);
            sized = true;
            width = getWidth();
            height = getHeight();
        }
        if (frameCounter++ == 100) {
            System.gc();
            frameCounter = 0;
        }
        incoming.setClip(0, 0, getWidth(), getHeight());
        if (errorMessage == null) {
            try {
                scene.render(graphics);
            } catch (Exception e) {
                showError(e);
                // Repaints at once now that the error message is set, so the error screen replaces
                // the failed frame.
                paint(incoming);
            }
        } else {
            graphics.setColor(0);
            graphics.fillRect(0, 0, width, height);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("An error occured.", 4, 20, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("Press a soft key to exit.", 4, 30, Graphics.TOP | Graphics.LEFT);
        }
        if (!doubleBuffered) {
            incoming.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    final synchronized void suspend() {
        paused = true;
        pauseTasks();
        try {
            scene.onHide();
        } catch (Exception e) {
            showError(e);
        }
    }

    private void pauseTasks() {
        int i = 0;
        while (i < tasks.size()) {
            EventThread task;
            synchronized (tasks) {
                // The index is checked again under the lock because workers can remove themselves
                // between the loop test and here. The worker is notified outside the lock.
                task = (i < tasks.size()) ? (EventThread) tasks.elementAt(i++) : null;
            }
            if (task != null && task.scene == scene) {
                task.setUntimed();
            }
        }
    }

    public final void setScene(Screen next) {
        // Pausing before the swap parks the outgoing scene's workers, and resuming afterwards
        // starts the incoming scene's workers.
        pauseTasks();
        scene = next;
        try {
            scene.onShow();
        } catch (Exception e) {
            showError(e);
        }
        resumeTasks();
        repaint();
    }

    public final void showNotify() {
        midlet.startApp();
    }

    final synchronized void tick(Screen sender, int eventType) {
        // Events from a scene that is no longer current are dropped, and so is every event while
        // paused.
        if (paused || sender != scene) {
            return;
        }
        try {
            if (errorMessage == null && scene.onEvent(eventType)) {
                repaint();
            }
        } catch (Exception e) {
            showError(e);
        }
    }

    final void removeTask(EventThread task) {
        synchronized (tasks) {
            tasks.removeElement(task);
        }
        synchronized (this) {
            notify();
        }
    }

    final void resume() {
        resumeTasks();
        paused = false;
        repaint();
    }

    private void resumeTasks() {
        int i = 0;
        while (i < tasks.size()) {
            EventThread task;
            synchronized (tasks) {
                task = (i < tasks.size()) ? (EventThread) tasks.elementAt(i++) : null;
            }
            if (task != null && task.scene == scene) {
                task.setTimed();
            }
        }
    }

    public final void run() {
        try {
            synchronized (this) {
                // Woken by stopTasks and removeTask; keeps waiting until quitting is set.
                while (!quitting) {
                    wait();
                }
            }
        } catch (InterruptedException e) {
            showError(null);
        }
        // Sends finish to every worker now listed, including any scheduled since stopTasks last
        // ran.
        stopTasks();
        try {
            synchronized (this) {
                // Each finished worker calls removeTask, which wakes this wait.
                while (!tasks.isEmpty()) {
                    wait();
                }
            }
        } catch (InterruptedException ex) {
        }
        midlet.signalStop();
    }
}
