package com.vungle.warren.error;

/** Stand-in for the Vungle SDK's exception, carrying its code. */
public class VungleException extends Exception {
    private final int code;

    public VungleException(int code) {
        super("Vungle error " + code);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
