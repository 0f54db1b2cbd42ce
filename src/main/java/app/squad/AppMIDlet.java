/*
 * Runs the MIDlet lifecycle on its own thread. startApp and pauseApp only adjust a signed counter
 * of pending requests and notify; run applies them to the canvas, calling resume for each positive
 * step and suspend for each negative one. The canvas is made current on the first start only.
 * Shutdown uses two flags: destroyApp sets stopped and asks the canvas to finish its tasks, and
 * the canvas later calls signalStop, which sets drained so run can call notifyDestroyed.
 */
package app.squad;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class AppMIDlet extends MIDlet implements Runnable {
    /**
     * Net count of start requests minus pause requests that run has not yet applied; a negative
     * value means a suspend is pending.
     */
    private int activeCount;
    private GameCanvas canvas;
    private boolean stopped;
    private boolean drained;
    private boolean shown;

    public AppMIDlet(Screen initialScene, int initialState, int initialField, int unusedCoord) {
        System.gc();
        activeCount = 0;
        stopped = false;
        drained = false;
        canvas = new GameCanvas(this, initialScene);
        new Thread(this).start();
    }

    /**
     * Sets both flags so run leaves its main loop and skips its drain wait at once.
     */
    public final synchronized void signalStop() {
        stopped = true;
        drained = true;
        notify();
    }

    public final void destroyApp(boolean force) {
        stopped = true;
        canvas.stopTasks();
        synchronized (this) {
            notify();
        }
    }

    public final synchronized void pauseApp() {
        activeCount--;
        notify();
    }

    // Lifecycle loop: applies pending pause/start requests until stopped,
    // then waits for the canvas to finish its tasks before exiting.
    public final void run() {
        while (!stopped) {
            synchronized (this) {
                if (activeCount == 0 && !stopped) {
                    try {
                        wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
            // A pending pause is applied before any start. Each pass applies one step, and
            // continue re-reads the counter so back-to-back requests are each handled in turn.
            if (!stopped && activeCount < 0) {
                canvas.suspend();
                synchronized (this) {
                    activeCount++;
                }
                continue;
            }
            if (!stopped && activeCount > 0) {
                // Only the first start makes the canvas current: some hosts call showNotify and
                // then hideNotify when it is set again, which would keep the lifecycle cycling.
                if (!shown) {
                    shown = true;
                    Display.getDisplay(this).setCurrent(canvas);
                }
                canvas.resume();
                synchronized (this) {
                    activeCount--;
                }
            }
        }
        // Exits only after signalStop reports that the canvas has removed all its tasks.
        synchronized (this) {
            while (!drained) {
                try {
                    wait();
                } catch (InterruptedException ex) {
                }
            }
        }
        notifyDestroyed();
    }

    public final synchronized void startApp() {
        System.gc();
        activeCount++;
        notify();
    }
}
