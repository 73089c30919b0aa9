/*
 * Groups an array of subtitle lines with a long pts value and carries them between processes as a
 * Parcel. The pts value is written first and the lines follow as a typed array, with each line
 * parceled by TextualTeletextSubtitleLineImpl and rebuilt through its CREATOR. toString joins the
 * text of the non-null lines, each followed by a newline.
 */
package com.obteria.amw.subtitles.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.subtitles.TextualTeletextSubtitlePage;

/**
 * Implementation of the TeletextSubtitlePage interface using Parcelable.
 */
public class TextualTeletextSubtitlePageImpl implements TextualTeletextSubtitlePage, Parcelable {
	
	public final static Creator<TextualTeletextSubtitlePageImpl> CREATOR = new Creator<TextualTeletextSubtitlePageImpl>() {
        public TextualTeletextSubtitlePageImpl createFromParcel( Parcel in ) {
            TextualTeletextSubtitlePageImpl aTextualSubtitlePageImpl = null;

            // An exception here is logged and null is returned to the caller, unlike the line
            // creator, which rethrows.
            try {
            	aTextualSubtitlePageImpl = new TextualTeletextSubtitlePageImpl(in);
            }
            catch ( Exception e ) {
            	String err = "Exception creating TeletextSubtitlePageImpl from parcel";
                Log.e("TeletextSubtitlePageImpl", err, e);
            }

            return aTextualSubtitlePageImpl;
        }

        @Override
		public TextualTeletextSubtitlePageImpl[] newArray( int size ) {
            return new TextualTeletextSubtitlePageImpl[size];
        }
    };

	/**
	 * Creates a page from the data stored in the passed in Parcel.
	 */
	TextualTeletextSubtitlePageImpl( Parcel in ) {
		readFromParcel( in );
	}

	/**
	 * Read the fields from the passed in Parcel.
	 * 
	 * @param in Parcel containing the page data.
	 */
	public void readFromParcel( Parcel in ) {
		this.pts = in.readLong();
		// createTypedArray reads the count and per-element null markers that writeTypedArray
		// wrote, and calls the line CREATOR for each non-null entry; an array written as null
		// comes back as null.
		this.lines = in.createTypedArray(TextualTeletextSubtitleLineImpl.CREATOR);
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		dest.writeLong(pts);
		// flags are handed on to each line's writeToParcel; the order (pts, then lines) must match
		// readFromParcel.
		dest.writeTypedArray(lines, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	private long pts;
	private TextualTeletextSubtitleLineImpl[] lines;
	
	public TextualTeletextSubtitlePageImpl(long pts, TextualTeletextSubtitleLineImpl[] lines) {
		this.pts = pts;
		this.lines = lines;
	}

	@Override
	public long getPTS() {
		return pts;
	}

	@Override
	public TextualTeletextSubtitleLineImpl[] getLines() {
		return lines;
	}

	@Override
	public String toString() {
		// Lines "A", null and "B" give "A\nB\n"; a null or empty lines array gives the empty
		// string.
		String s = new String();
		if (lines != null)
			for (int i = 0; i < lines.length; i++)
				if (lines[i] != null)
					s += lines[i].getText() + "\n";
		return s;
	}
}
