package com.belnono.utpl.util;

/**
 * Shared keys and limits. PUBLIC, PRIVATE and DRAWER tell the menu adapters (and the comment form)
 * which kind of menu or sender they serve; SOURCE is the intent extra that carries that kind.
 */
public class Constant {

    public static final String PUBLIC = "public";
    public static final String PRIVATE = "private";
    public static final String DRAWER = "drawer";
    public static final String SOURCE = "source";

    /**
     * Larger photos are scaled down to fit these bounds before they are attached to a procedure.
     */
    public static final int MAX_WIDTH_PRODUCT = 1024;
    public static final int MAX_HEIGHT_PRODUCT = 1024;

    private Constant() {
    }
}
