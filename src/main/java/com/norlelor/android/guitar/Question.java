package com.norlelor.android.guitar;

import java.io.Serializable;

/**
 * Subclasses build the question text. LocateQuestion passes selectionMode on to the note
 * spelling.
 */
public abstract class Question implements Serializable {
    private static final long serialVersionUID = 1L;
    public abstract String describe(int selectionMode);
}
