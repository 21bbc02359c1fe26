/*
 * Serializable contract for one exercise: its question, its answer fretboard, its fret and string
 * counts, its prompt, and a check of user input.
 */
package com.norlelor.android.guitar;

import java.io.Serializable;

public interface Exercise extends Serializable {
    public Question getQuestion();
    public Fretboard getAnswer();
    public short getNumFrets();
    public int getStringCount();
    public boolean isCorrect(Object userInput);
    public String getPrompt();
}
