/*
 * Turns LockPatternView listener events into one PatternCallback call per finished pattern. It
 * keeps the view so it can cancel a pending clear when a new pattern starts or the pattern is
 * cleared.
 */
package com.ralrobex.moblie.clean.applock;

import java.util.List;

/**
 * Pattern handler to manage interactions with LockPatternView
 */
public class PatternHandler implements LockPatternView.OnPatternListener {
    private LockPatternView patternView;
    private PatternCallback callback;

    /**
     * Removed from the view's queue on start and on clear, so a clear still pending does not wipe
     * a new attempt.
     */
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    public interface PatternCallback {
        void onPatternComplete(List<LockPatternView.Cell> pattern);
    }

    public PatternHandler(LockPatternView patternView) {
        this.patternView = patternView;
    }

    /**
     * Detected patterns are dropped while no callback is set, so set it before attaching the
     * handler to the view.
     */
    public void setCallback(PatternCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPatternStart() {
        // Clear any pending runnables
        patternView.removeCallbacks(clearRunnable);
        resetState();
    }

    @Override
    public void onPatternCleared() {
        // Clear any pending runnables
        patternView.removeCallbacks(clearRunnable);
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // A null pattern never reaches the callback.
        if (pattern == null) {
            return;
        }

        // Notify callback if set
        if (callback != null) {
            callback.onPatternComplete(pattern);
        }
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    private void resetState() {
    }
}
