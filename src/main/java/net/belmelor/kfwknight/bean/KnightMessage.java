/*
 * Serializable holder for three strings, kind, status and msssage, each passed through a plain
 * getter and setter without checks.
 */
package net.belmelor.kfwknight.bean;

import java.io.Serializable;

public class KnightMessage implements Serializable {

    private String kind;
    private String status;
    private String msssage;

    public String getKind() {
        return kind;
    }

    public String getMsssage() {
        return msssage;
    }

    public String getStatus() {
        return status;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setMsssage(String msssage) {
        this.msssage = msssage;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
