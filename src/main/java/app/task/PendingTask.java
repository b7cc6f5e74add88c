package app.task;

/**
 * A task that Index cancels when it pauses or opens a challenge; cancel() marks it cancelled.
 */
public class PendingTask {
    public boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }
}
