/*
 * Stateless singleton ViewModelEvent: equals is true for any InitialState and hashCode is
 * constant, so all instances compare and hash alike.
 */
package com.britezo.ovia.ui.activity;

public final class InitialState implements com.britezo.ovia.viewmodel.ViewModelEvent {

    public static final InitialState instance = new InitialState();

    private InitialState() {

    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof InitialState)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return -1871040157;
    }

    @Override
    public String toString() {
        return "InitialState";
    }
}
