/*
 * Serializable holder pairing a kind string with an integer completed count, read and written only
 * through plain getters and setters.
 */
package net.belmelor.kfwknight.bean;

import java.io.Serializable;

public class BonusTaskCompletedCount implements Serializable {
    private String kind;
    private int completed_counts;

    public int getCompleted_counts() {
        return completed_counts;
    }

    public String getKind() {
        return kind;
    }

    public void setCompleted_counts(int completed_counts) {
        this.completed_counts = completed_counts;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
