package com.obteria.amw.subtitles;

/**
 * Color getters return TTX_ codes. The renderer reads them for indexes 0 to getNbLetters minus one
 * and styles only codes 0 to 9.
 */
public interface TextualTeletextSubtitleLine {

    /**
     * Get the line text
     * @return the line text
     */
    String getText();

    /**
     * Get the X position of this line on the screen
     * @return the X position of this line on the screen
     */
    int getX();

    /**
     * Get the Y position of this line on the screen
     * @return the Y position of this line on the screen
     */
    int getY();

    /**
     * Get the height of this line
     * @return the height in screen lines
     */
    int getHeightInScreenLines();

    /**
     * Get number of letters in this line
     * @return number of letters in this line
     */
    int getNbLetters();

    /**
     * Get the foreground color of a letter
     * @param index the position of the letter in the line
     * @return the foreground color at the given position
     */
    int getForegroundColorAt(int index);

    /**
     * Get the background color of a letter
     * @param index the position of the letter in the line
     * @return the background color at the given position
     */
    int getBackgroundColorAt(int index);
}
