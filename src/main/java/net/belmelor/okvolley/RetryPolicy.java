/*
 * Read by RequestQueue on each try, so a request gets maxRetries + 1 tries in all. With (5000, 2,
 * 1f) the tries time out at 5000, 10000 and 20000 ms before onError.
 */
package net.belmelor.okvolley;

/**
 * Timeout of one try, how many more tries after a failed one, and how much the timeout grows
 * (timeout += timeout * backoffMultiplier) before each retry.
 */
public class RetryPolicy {
    private final int timeoutMs;
    private final int maxRetries;
    private final float backoffMultiplier;

    public RetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public float getBackoffMultiplier() {
        return backoffMultiplier;
    }
}
