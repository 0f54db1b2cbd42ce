/*
 * Runs one worker thread per scheduled event; GameCanvas.schedule creates and starts each one. The
 * worker starts untimed and sleeps until notified. setTimed makes it repeat timed waits and call
 * canvas.tick after each wait that runs out undisturbed. setUntimed parks it again, and finish
 * ends the loop, after which the worker removes itself from the canvas's task list.
 */
package app.squad;

public final class EventThread extends Thread {
    public Screen scene;
    int eventType;
    int timeoutMillis;
    int timeoutNanos;
    boolean notified;
    boolean untimed;
    GameCanvas canvas;
    boolean finished;

    EventThread(GameCanvas canvas, Screen scene, int eventType, int timeoutMillis, int timeoutNanos) {
        this.canvas = canvas;
        this.scene = scene;
        this.eventType = eventType;
        this.timeoutMillis = timeoutMillis;
        this.timeoutNanos = timeoutNanos;
        finished = false;
        untimed = true;
        start();
    }

    final synchronized void finish() {
        finished = true;
        notify();
    }

    final synchronized void setUntimed() {
        untimed = true;
        notified = true;
        notify();
    }

    final synchronized void setTimed() {
        untimed = false;
        notified = true;
        notify();
    }

    // Fires the event on the canvas each time a timed wait expires without being interrupted by a state change.
    public final void run() {
        while (!finished) {
            try {
                synchronized (this) {
                    notified = false;
                    if (untimed) {
                        wait();
                    } else {
                        wait(timeoutMillis, timeoutNanos);
                    }
                }
                // notified is cleared before each wait, so a setTimed or setUntimed call during
                // the wait cancels this firing and restarts the timer.
                if (finished || untimed || notified) continue;
                canvas.tick(scene, eventType);
            } catch (InterruptedException ex) {
                // An interrupt puts the canvas into its error state, but the loop keeps running.
                canvas.showError(null);
            }
        }
        canvas.removeTask(this);
    }
}
