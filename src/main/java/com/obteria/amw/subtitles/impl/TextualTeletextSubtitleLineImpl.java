/*
 * Holds one teletext subtitle line (x and y, a height in screen lines, the text, and one
 * foreground and one background color byte per position) and carries it between processes as a
 * Parcel. writeToParcel and readFromParcel use the same field order: x, y, height, text, then each
 * color array after its length. CREATOR builds instances through the Parcel constructor, which
 * hands off to readFromParcel. A null color array is written as an empty one, so a line read back
 * always has non-null arrays.
 */
package com.obteria.amw.subtitles.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.subtitles.TextualTeletextSubtitleLine;

/**
 * Parcelable implementation of the TextualTeletextSubtitleLine interface.
 */
public class TextualTeletextSubtitleLineImpl implements TextualTeletextSubtitleLine, Parcelable{
	
	/**
	 * The page class passes this creator to Parcel.createTypedArray to rebuild each line of a
	 * page, so any change to the read order here changes how pages are read too.
	 */
	public final static Creator<TextualTeletextSubtitleLineImpl> CREATOR = new Creator<TextualTeletextSubtitleLineImpl>() {

		@Override
		public TextualTeletextSubtitleLineImpl createFromParcel(Parcel source) {
			TextualTeletextSubtitleLineImpl aTextualSubtitleLinesImpl = null;

            // Any exception while reading is logged and rethrown, since the parcel position can no
            // longer be trusted.
            try {
            	aTextualSubtitleLinesImpl = new TextualTeletextSubtitleLineImpl(source);
            } catch (Exception e) {
            	String err = "Exception creating TeletextSubtitleLineImpl from parcel";
                Log.e("TeletextSubtitleLineImpl", err, e);
                throw new RuntimeException(err, e);
            }

            return aTextualSubtitleLinesImpl;
		}

		@Override
		public TextualTeletextSubtitleLineImpl[] newArray(int size) {
			return new TextualTeletextSubtitleLineImpl[size];
		}
	};

	/**
	 * Creates a line from the data stored in the passed in Parcel.
	 */
	TextualTeletextSubtitleLineImpl(Parcel in) {
		// All fields are set by readFromParcel, so the field order that writeToParcel uses decides
		// what this constructor builds.
		readFromParcel(in);
	}
	
	/**
	 * Read the fields from the passed in Parcel.
	 * 
	 * @param in Parcel containing the line data.
	 */
	public void readFromParcel(Parcel in) {
		x = in.readInt();
		y = in.readInt();
		nbLinesOnScreen = in.readInt();
		text = in.readString();
		// The length is read first so the array can be allocated to the right size; readByteArray
		// then fills it and throws if its own stored length differs, which keeps the two length
		// prefixes consistent.
		foregroundColors = new byte[in.readInt()];
		in.readByteArray(foregroundColors);
		backgroundColors = new byte[in.readInt()];
		in.readByteArray(backgroundColors);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(x);
		dest.writeInt(y);
		dest.writeInt(nbLinesOnScreen);
		dest.writeString(text);
		// An explicit length is written ahead of writeByteArray, which adds its own prefix, so
		// that readFromParcel can size the array; a null array becomes length 0 plus an empty
		// array and reads back as byte[0].
		dest.writeInt(foregroundColors != null ? foregroundColors.length : 0);
		dest.writeByteArray(foregroundColors != null ? foregroundColors : new byte[0]);
		dest.writeInt(backgroundColors != null ? backgroundColors.length : 0);
		dest.writeByteArray(backgroundColors != null ? backgroundColors : new byte[0]);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	private int x;
	private int y;
	/**
	 * One color byte per position; the getters widen it to int with sign extension.
	 */
	private byte[] foregroundColors;
	private byte[] backgroundColors;
	private int nbLinesOnScreen;
	private String text;

	/**
	 * The arrays are stored by reference, so later changes the caller makes to them show through
	 * the color getters.
	 */
	public TextualTeletextSubtitleLineImpl(int x, int y, int nbLinesOnScreen, String text,
			byte[] foregroundColors, byte[] backgroundColors) {
		this.x = x;
		this.y = y;
		this.nbLinesOnScreen = nbLinesOnScreen;
		this.text = text; 
		this.foregroundColors = foregroundColors;
		this.backgroundColors = backgroundColors;
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public int getForegroundColorAt(int pos) {
		// Returns the byte sign-extended, e.g. a stored 0xFF comes back as -1; a pos outside the
		// array throws ArrayIndexOutOfBoundsException.
		return foregroundColors[pos];
	}

	@Override
	public int getBackgroundColorAt(int pos) {
		return backgroundColors[pos];
	}

	@Override
	public int getHeightInScreenLines() {
		return nbLinesOnScreen;
	}

	@Override
	public String toString() {
		return "TextualSubtitlesLines [letters=" + getText() + "]";
	}

	@Override
	public int getNbLetters() {
		// Counts the UTF-16 char units of the text, so the count is the number of Java chars
		// rather than code points.
		return getText().length();
	}

	@Override
	public String getText() {
		return text;
	}
}
