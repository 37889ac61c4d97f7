/*
 * Plain mutable record of one phone check; callers set and read its public fields directly, with
 * no validation.
 */
package net.belmelor.kfwknight.detection;

/**
 * 一项手机检测的结果：检测中（status 0）到检测完成（status 1）
 */
public class DetectionResult {
    public int type;
    public String title;
    public String checkingText;
    public String resultText;
    public String actionText;
    public boolean passed;
    public int status;
}
