/*
 * Carries two int levels fixed at construction; twoLevel is declared last but is set in the
 * constructor like oneLevel.
 */
package com.peldaza.sbk.eventbus;

public class CascadeEvent {
    private int oneLevel;

    public CascadeEvent(int oneLevel, int twoLevel) {
        this.oneLevel = oneLevel;
        this.twoLevel = twoLevel;
    }

    public int getOneLevel() {
        return oneLevel;
    }

    public int getTwoLevel() {
        return twoLevel;
    }

    private int twoLevel;


}
