package com.garvotor.epassbase.otp;

/**
 * One step's code and the second at which that step ends.
 */
public class TokenCode {
    public String code;
    public long until;

    public TokenCode(String code, long until) {
        this.code = code;
        this.until = until;
    }

    public String getCurrentCode() {
        return code;
    }

    /**
     * The whole seconds left in this code's step.
     */
    public long getCurrentSecond() {
        // Read from the clock on each call, so it is 0 or less once the step is over. With until
        // 120 at 95.2 s it gives 25.
        return until - System.currentTimeMillis() / 1000;
    }
}
