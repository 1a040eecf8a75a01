/*
 * Displays each lower-case ASCII letter as its upper-case form; the stored text keeps what was
 * typed.
 */
package cn.peldedor.bianlixing.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows lower-case letters as upper-case (the "x" of an ID card number).
 */
public class A2BigA extends ReplacementTransformationMethod {

    /**
     * The arrays pair by index, so LOWER[i] shows as UPPER[i]; both must keep the same length and
     * order.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
