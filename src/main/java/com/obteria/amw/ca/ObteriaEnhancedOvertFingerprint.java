package com.obteria.amw.ca;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Adds scale, font and colour settings to the base fingerprint. Its parcel is the base layout
 * followed by five ints.
 */
public class ObteriaEnhancedOvertFingerprint extends ObteriaFingerprint {
    static final String TAG = "ObteriaEnhancedOvertFingerprint";

	private int xFactor;
	private int yFactor;
	private int fontIndex;
	private int bgColor;
	private int fontColor;
	
	/**
	 * Creator object for non-standard marshalling.
	 */
	public static final Parcelable.Creator<ObteriaEnhancedOvertFingerprint> CREATOR
		=	new Parcelable.Creator<ObteriaEnhancedOvertFingerprint>() {
		
		@Override
		public ObteriaEnhancedOvertFingerprint createFromParcel(Parcel source) {
			return new ObteriaEnhancedOvertFingerprint(source);
		}

		@Override
		public ObteriaEnhancedOvertFingerprint[] newArray(int size) {
			return new ObteriaEnhancedOvertFingerprint[size];
		}
	};

	/**
	 * Constructor.
	 * 
	 * @param hash			   - model name
	 * @param duration		   - duration of fingerprint
	 * @param coverage		   - coverage percentage
	 * @param flashing		   - If set to true, the fingerprint will flash on the screen.
	 * @param xFactor		   - scaling factor to stretch the information in the
	 *                           fingerprint horizontally.
	 * @param yFactor		   - scaling factor to stretch the information in the
	 *                           fingerprint vertically.
	 * @param backGroundColor  - background color value.
	 * @param textColor        - font color value.
	 * @param fontIndex        - font index.
	 * @param fingerprintType  - value of fingerprint type
	 *
	 */
	public ObteriaEnhancedOvertFingerprint(String hash, int duration, int coverage, boolean flashing, int xFactor,
			  int yFactor,  int backGroundColor,  int textColor,  int fontIndex, ObteriaFingerprintType fingerprintType) {
		super(hash, duration, coverage, flashing, fingerprintType);
		
		// The constructor takes the colours before the font index, but the parcel stores the font
		// index before the colours.
		this.xFactor 	= xFactor; 
		this.yFactor 	= yFactor;
		this.bgColor 	= backGroundColor;
		this.fontColor 	= textColor;
		this.fontIndex 	= fontIndex;
	}

	/**
	 * x factor used to stretch the information in the fingerprint
	 * horizontally.
	 * 
	 * @return The return value indicates the current x factor of the fingerprint.
	 */
	public int getXFactor () {
		return xFactor;
	}

	/**
	 * y factor used to stretch the information in the fingerprint
	 * vertically.
	 * 
	 * @return The return value indicates the current y factor of the fingerprint.
	 */
	public int getYFactor () {
		return yFactor;
	}
	
	/**
	 * Gets the background color of the fingerprint.
	 * 
	 * @return The return value indicates the color of the fingerprint background.
	 */
	public Color getBackgroundColor () {
		// Colours are kept as packed ARGB ints, and a new Color object is built on every call.
		// Color.valueOf(int) needs API level 26 or later.
		return Color.valueOf(bgColor);
	}

	/**
	 * Gets the font color.
	 * 
	 * @return This value indicates the current font color.
	 */
	public Color getFontColor () {
		return Color.valueOf(fontColor);
	}

	/**
	 * Gets the font index
	 * 
	 * @return This value indicates the font index.
	 */
	public int getFontIndex () {
		return fontIndex;
	}
	
	/**
	 * Secondary constructor for non-standard marshalling.
	 */
	private ObteriaEnhancedOvertFingerprint(Parcel source) {
		// Base fields come first because writeToParcel writes them first. The five ints then
		// follow as xFactor, yFactor, fontIndex, bgColor, fontColor.
		super(source);

		xFactor 	= source.readInt();
		yFactor 	= source.readInt();
		fontIndex 	= source.readInt();
		bgColor 	= source.readInt();
		fontColor 	= source.readInt();
	}

	/**
	 * @hide
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * @hide
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order identical to the parcel constructor. Any reordering shifts every later
		// field on read.
		super.writeToParcel(dest, flags);

		dest.writeInt(xFactor);
		dest.writeInt(yFactor);
		dest.writeInt(fontIndex);
		dest.writeInt(bgColor);
		dest.writeInt(fontColor);
	}
}
