/*
 * Appends readable renderings to a caller's StringBuffer: decimal and hex lists, padded hex, byte
 * hex and printable-ASCII views, xxd-style dumps, dates with UTC offset, durations, sizes, aligned
 * text, locators and bounded listings of arrays, collections and maps. Methods reuse each other,
 * such as the dump calling HexaDecimal.toString and appendAsAscii, and fixed-width decimals come
 * from IntegerUtil.printDecimal. The date methods share one GregorianCalendar and lock on it
 * around each use.
 */
package com.op.android.tv.util.obteria;

import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;

public class StringBufferUtil
{
	private StringBufferUtil()
	{

	}

	/**
	 * @param buffer
	 * @param shorts
	 * @param separator
	 */
	public static void appendDec(StringBuffer buffer, short[] shorts, String separator)
	{
		// Null or empty arrays append nothing; the separator follows every element but the last,
		// so {1, 2, 3} with "," gives "1,2,3".
		if (shorts != null && shorts.length != 0)
		{
			for (int i = 0; i < shorts.length - 1; i++)
			{
				buffer.append(shorts[i]);
				buffer.append(separator);
			}
			buffer.append(shorts[shorts.length - 1]);
		}
	}

	/**
	 * @param buffer
	 * @param ints
	 * @param separator
	 */
	public static void appendDec(StringBuffer buffer, int[] ints, String separator)
	{
		if (ints != null && ints.length != 0)
		{
			for (int i = 0; i < ints.length - 1; i++)
			{
				buffer.append(ints[i]);
				buffer.append(separator);
			}
			buffer.append(ints[ints.length - 1]);
		}
	}

	/**
	 * @param buffer
	 * @param longs
	 * @param separator
	 */
	public static void appendDec(StringBuffer buffer, long[] longs, String separator)
	{
		if (longs != null && longs.length != 0)
		{
			for (int i = 0; i < longs.length - 1; i++)
			{
				buffer.append(longs[i]);
				buffer.append(separator);
			}
			buffer.append(longs[longs.length - 1]);
		}
	}

	/**
	 * @param buffer
	 * @param i
	 */
	public static void appendHex(StringBuffer buffer, int i)
	{
		// Integer.toHexString gives lowercase digits without leading zeros and two's complement
		// for negatives: 255 gives "0xff", -1 gives "0xffffffff".
		buffer.append("0x");
		buffer.append(Integer.toHexString(i));
	}

	/**
	 * @param buffer
	 * @param i
	 * @param digits
	 * @param appendPrefix
	 */
	public static void appendHex(StringBuffer buffer, int i, int digits, boolean appendPrefix)
	{
		if (appendPrefix)
		{
			buffer.append("0x");
		}
		// Zeros go after the optional prefix and before the digits until digits characters are
		// reached; longer values are not cut, so 0xA with 4 gives "000a".
		String hex = Integer.toHexString(i);
		int len = hex.length();
		while (len < digits)
		{
			buffer.append('0');
			len++;
		}
		buffer.append(hex);
	}

	/**
	 * @param buffer
	 * @param l
	 * @param digits
	 * @param appendPrefix
	 */
	public static void appendHex(StringBuffer buffer, long l, int digits, boolean appendPrefix)
	{
		if (appendPrefix)
		{
			buffer.append("0x");
		}
		String hex = Long.toHexString(l);
		int len = hex.length();
		while (len < digits)
		{
			buffer.append('0');
			len++;
		}
		buffer.append(hex);
	}

	/**
	 * @param buffer
	 * @param ints
	 * @param separator
	 */
	public static void appendHex(StringBuffer buffer, int[] ints, String separator)
	{
		if (ints != null && ints.length != 0)
		{
			for (int i = 0; i < ints.length - 1; i++)
			{
				appendHex(buffer, ints[i]);
				buffer.append(separator);
			}
			appendHex(buffer, ints[ints.length - 1]);
		}
	}

	/**
	 * @param buffer
	 * @param shorts
	 * @param separator
	 */
	public static void appendHex(StringBuffer buffer, short[] shorts, String separator)
	{
		if (shorts != null && shorts.length != 0)
		{
			for (int i = 0; i < shorts.length - 1; i++)
			{
				// Masking to 16 bits stops sign extension, so (short) -1 prints as "0xffff" rather
				// than eight digits.
				appendHex(buffer, shorts[i] & 0xFFFF);
				buffer.append(separator);
			}
			appendHex(buffer, shorts[shorts.length - 1] & 0xFFFF);
		}
	}

	/**
	 * Append a byte as two hex digits
	 * @param sb
	 * @param b
	 */
	public static void append(StringBuffer sb, byte b)
	{
		// toHexString drops a leading zero, so '0' is written first when the high nibble is clear:
		// 0x0A gives "0a", while (byte) 0xF0 masked to 240 gives "f0".
		if ((b & 0xF0) == 0)
		{
			sb.append('0');
		}
		sb.append(Integer.toHexString(b & 0xFF));
	}

	public static void append(StringBuffer sb, byte[] data)
	{
		if (data == null)
		{
			return;
		}
		// The empty separator runs bytes together, e.g. {0x01, 0xAB} gives "01ab".
		append(sb, data, 0, data.length, "");
	}

	/**
	 * Append data byte by byte. Use separator between two bytes
	 * @param sb
	 * @param data
	 */
	public static void append(StringBuffer sb, byte[] data, int off, int len, String separator)
	{
		// Empty spans and spans reaching past the end append nothing instead of throwing.
		if (data == null || len <= 0 || off + len > data.length)
		{
			return;
		}
		// avoid too much reallocation of the StringBuffer
		sb.ensureCapacity(sb.length() + len * (separator.length() + 2));

		// lastIndex is inclusive here: the loop writes each earlier byte plus a separator, and the
		// last byte is appended alone so no separator trails.
		int lastIndex = off + len - 1;
		while (off < lastIndex)
		{
			append(sb, data[off]);
			sb.append(separator);
			off++;
		}
		append(sb, data[lastIndex]);

	}

	public static void appendAsAscii(StringBuffer appendTo, byte value)
	{
		// Only 0x20 to 0x7E print as themselves; Java bytes are signed, so 0x80 to 0xFF are
		// negative and become '.' like control characters.
		if (value > 0x1F && value < 0x7F)
		{
			appendTo.append((char) value);
		}
		else
		{
			appendTo.append('.');
		}
	}

	public static void appendAsAscii(StringBuffer sb, byte[] data)
	{
		if (data == null)
		{
			return;
		}
		appendAsAscii(sb, data, 0, data.length);
	}

	public static void appendAsAscii(StringBuffer sb, byte[] data, int off, int len)
	{
		if (data == null || len <= 0 || off + len > data.length)
		{
			return;
		}
		// avoid too much reallocation of the StringBuffer
		sb.ensureCapacity(sb.length() + len);

		// Unlike the hex variant, lastIndex is exclusive and every byte goes through the loop.
		int lastIndex = off + len;
		while (off < lastIndex)
		{
			appendAsAscii(sb, data[off]);
			off++;
		}
	}

	/**
	 *
	 * @param sb
	 * @param append
	 * @param nbDigits
	 * @param fillingDigit
	 */
	public static void appendDec(StringBuffer sb, int append, int nbDigits, char fillingDigit)
	{
		// Fill characters come first until the decimal text reaches nbDigits, so 7 with 3 and '0'
		// gives "007"; wider numbers are not cut.
		for (int len = Integer.toString(append).length(); len < nbDigits; len++)
		{
			sb.append(fillingDigit);
		}
		sb.append(append);
	}

	/**
	 * The calendar is mutable and shared, so each user holds its lock from setting the time
	 * through reading fields, keeping concurrent callers from reading each other's date.
	 */
	private static final GregorianCalendar CAL = new GregorianCalendar();

	/**
	 * @param sb
	 * @param time
	 */
	public static void appendDateYMD(StringBuffer sb, Date time)
	{
		if (time == null)
		{
			sb.append("null");
		}
		else
		{
			synchronized (CAL)
			{
				CAL.setTime(time);
				// MONTH is zero-based, hence the +1; printDecimal with 2 writes exactly two
				// zero-padded digits, so month index 2 gives "03".
				sb.append(CAL.get(GregorianCalendar.YEAR));
				sb.append('/');
				IntegerUtil.printDecimal(sb, CAL.get(GregorianCalendar.MONTH) + 1, 2);
				sb.append('/');
				IntegerUtil.printDecimal(sb, CAL.get(GregorianCalendar.DAY_OF_MONTH), 2);
			}
		}
	}

	public static void appendDateYMDHMS(final StringBuffer sb, final Date time)
	{
		if (time == null)
		{
			sb.append("null");
		}
		else
		{
			appendDateYMDHMS(sb, time.getTime());
		}
	}

	/**
	 * @param sb
	 * @param time
	 */
	public static void appendDateYMDHMS(StringBuffer sb, long time)
	{
		synchronized (CAL)
		{
			CAL.setTimeInMillis(time);
			// Setting the zone makes the fields read below follow the JVM's current default zone,
			// even if it changed after CAL was built.
			CAL.setTimeZone(TimeZone.getDefault());

			sb.append(CAL.get(GregorianCalendar.YEAR));
			sb.append('/');
			IntegerUtil.printDecimal(sb, CAL.get(GregorianCalendar.MONTH) + 1, 2);
			sb.append('/');
			IntegerUtil.printDecimal(sb, CAL.get(GregorianCalendar.DAY_OF_MONTH), 2);
			sb.append(' ');
			IntegerUtil.printDecimal(sb, CAL.get(GregorianCalendar.HOUR_OF_DAY), 2);
			sb.append(':');
			IntegerUtil.printDecimal(sb, CAL.get(GregorianCalendar.MINUTE), 2);
			sb.append(':');
			IntegerUtil.printDecimal(sb, CAL.get(GregorianCalendar.SECOND), 2);
			sb.append(" (UTC");
			// Zone and daylight offsets are summed in seconds, then split into whole hours and
			// leftover seconds shown as minutes. For +5:30, off is 19800, offHour 5 and offMin
			// 1800, giving "(UTC+5:30)"; for -3:30 offHour -3 carries its own sign and abs gives
			// ":30"; a zero offset gives "(UTC)".
			int off = CAL.get(GregorianCalendar.ZONE_OFFSET) / 1000 + CAL.get(GregorianCalendar.DST_OFFSET) / 1000;
			int offHour = off / (60 * 60);
			int offMin = off % (60 * 60);
			if (off > 0)
			{
				sb.append('+');
				sb.append(offHour);
			}
			else if (off < 0)
			{
				sb.append(offHour);
			}
			if (offMin != 0)
			{
				sb.append(':');
				sb.append(Math.abs(offMin) / 60);
			}
			sb.append(')');
		}
	}

	/**
	 * @param sb
	 * @param data
	 */
	public static void appendXxd(StringBuffer sb, byte[] data)
	{
		appendXxd(sb, data, 0, data == null ? 0 : data.length);
	}

	/**
	 * Display <code>len</code> byte from <code>data</code> beginning with
	 * <code>index</code> in the form of xxd.
	 * This functionality is equal to the Unix <code>xxd</code> tool
	 * @param data The data to print
	 * @param index The index location of the data
	 * @param len The of the data
	 */
	public static void appendXxd(StringBuffer sb, byte[] data, int index, int len)
	{
		if (data == null)
		{
			sb.append("00000000h: [null]");
			return;
		}
		// Each pass writes one line of up to 16 bytes: the absolute index as eight hex digits plus
		// "h: ", each byte as two digits and a space, three spaces per missing byte so the "; "
		// column lines up, then the ASCII view. Index 16 starts "00000010h: ". A newline is added
		// only while bytes remain, so none trails; len 0 writes nothing.
		for (int st = index; st < index + len; st += 16)
		{
			int nbElem = len - (st - index);
			if (nbElem >= 16)
				nbElem = 16;
			String aLine = Integer.toHexString(st);
			for (int z = 8 - aLine.length(); z > 0; z--)
				sb.append('0');
			sb.append(aLine);
			sb.append("h: ");
			for (int z = 0; z < nbElem; z++)
			{
				sb.append(HexaDecimal.toString(data[st + z]));
				sb.append(' ');
			}
			for (int z = nbElem; z < 16; z++)
				sb.append("   ");
			sb.append("; ");
			for (int z = 0; z < nbElem; z++)
				appendAsAscii(sb, data[st + z]);
			if (nbElem < len - (st - index))
				sb.append('\n');
		}
	}

	/**
	 * Entry i is the largest value with i + 1 decimal digits, so getStringSize returns the
	 * position of the first entry at least x, plus one; 500 gives 3.
	 */
	private static final int[] INT_SIZE_TABLE = {9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE};

	/**
	 * Appends the string version of the number represented by value. The
	 * number of digits of size determines the minimum number of characters
	 * required to represent the value - padding chars are added as necessary.
	 *
	 * @param buf
	 * @param value
	 * @param size
	 * @param padChar
	 */
	public static void appendRightAligned(final StringBuffer buf, final int value, final int size, final char padChar)
	{
		// The width is the digit count of size, not size itself: size 100 means width 3, so 7 with
		// '0' gives "007". Pad characters are inserted at the value's start, after whatever the
		// buffer already held.
		final int stringSize = getStringSize(size);
		final int start = buf.length();
		buf.append(value);
		final int len = buf.length() - start;
		for (int i = 0; i < stringSize - len; i++)
		{
			buf.insert(start, padChar);
		}
	}

	/**
	 * Appends value. Length determines the minimum number of characters
	 * required to represent the value - padding chars are added as necessary.
	 *
	 * @param buf
	 * @param value
	 * @param length
	 * @param padChar
	 */
	public static void appendRightAligned(final StringBuffer buf, final String value, final int length, final char padChar)
	{
		// This variant takes the width directly; values already at or past length are appended
		// unchanged.
		final int start = buf.length();
		buf.append(value);
		final int len = buf.length() - start;
		for (int i = 0; i < length - len; i++)
		{
			buf.insert(start, padChar);
		}
	}

	public static void appendLeftAligned(final StringBuffer buf, final String value, final int minSize, final char padChar)
	{
		buf.append(value);
		for (int i = 0; i < minSize - value.length(); i++)
		{
			buf.append(padChar);
		}
	}

	/**
	 * Appended the string version of the aString. Size
	 * determines the minimum number of characters required to represent the
	 * value - padding chars are added as necessary.
	 *
	 * @param aBuf the appended buffer
	 * @param aString string to add in buffer
	 * @param minSize minimum size of the final appended string
	 * @param aPadChar adding character used when appended string is shorted than minimum.
	 */
	public static void appendCenterAligned(final StringBuffer aBuf, final String aString, final int minSize, final char aPadChar)
	{
		// An odd padding count puts the extra character after the text: "ab" in 5 gives ".ab..".
		// Text longer than minSize makes both counts negative, so nothing is padded.
		int before = (minSize - aString.length()) / 2;
		int after = minSize - aString.length() - before;

		for (int i = 0; i < before; i++)
		{
			aBuf.append(aPadChar);
		}
		aBuf.append(aString);
		for (int i = 0; i < after; i++)
		{
			aBuf.append(aPadChar);
		}
	}

	public static final void appendNTimes(final StringBuffer buf, final String value, final int times)
	{
		for (int i = 0; i < times; i++)
		{
			buf.append(value);
		}
	}

	// Requires positive x
	static int getStringSize(int x)
	{
		for (int i = 0; i < INT_SIZE_TABLE.length; i++)
			if (x <= INT_SIZE_TABLE[i])
				return i + 1;
		throw new IllegalStateException("can't process string size for " + x);
	}

	public static final void appendTimeDelay(final StringBuffer aBuf, final long aTimeDelayMs)
	{
		// Splits into unbounded minutes, seconds and milliseconds: 125432 gives "00002:05.432".
		// printDecimal writes exactly the requested digit count, keeping the lowest digits.
		int ms = (int) (aTimeDelayMs % 1000);
		int sec = (int) ((aTimeDelayMs / 1000) % 60);
		int min = (int) (aTimeDelayMs / 60000);
		IntegerUtil.printDecimal(aBuf, min, 5);
		aBuf.append(':');
		IntegerUtil.printDecimal(aBuf, sec, 2);
		aBuf.append('.');
		IntegerUtil.printDecimal(aBuf, ms, 3);
	}

	public static final void appendDuration(final StringBuffer buf, final long duration)
	{
		// WARNING, this method will fail if the duration exceeds Integer.MAX_VALUE hours
		if (duration < 0)
		{
			buf.append(duration); // print the literal value on purpose
			return;
		}

		// Hours appear only when non-zero, and minutes when hours or minutes are, so 3723000 gives
		// "1h2mn3s", 3600000 gives "1h0mn0s" and 5000 gives "5s".
		int seconds = (int) ((duration / 1000) % 60);
		int minutes = (int) ((duration / 60000) % 60);
		int hours = (int) (duration / 3600000);
		if (hours > 0)
		{
			buf.append(hours);
			buf.append('h');
		}
		if (hours > 0 || minutes > 0)
		{
			buf.append(minutes);
			buf.append("mn");
		}
		buf.append(seconds);
		buf.append('s');
	}

	public static final void appendSize(final StringBuffer buf, final float size)
	{
		if (size < 0)
		{
			buf.append('?');
			return;
		}
		// Below 1024 the byte count is printed with 'B' and any fraction is dropped.
		if (size < 1024)
		{
			int b = (int) size;
			buf.append(b);
			buf.append('B');
			return;
		}
		int dec;
		int floating;
		String unit;
		// The unit is chosen by threshold; floating holds whole units and dec the remainder as
		// truncated hundredths, zero-padded to two digits. 1536 gives 1 and 512 * 100 / 1024 = 50,
		// so "1.50KB"; 1034 gives "1.00KB".
		if (size < 1024 * 1024)
		{
			dec = (int) (size % 1024f * 100f / 1024f);
			floating = (int) (size / 1024f);
			unit = "KB";
		}
		else if (size < 1024 * 1024 * 1024)
		{
			dec = (int) (size % (1024f * 1024f) * 100f / (1024f * 1024f));
			floating = (int) (size / (1024f * 1024f));
			unit = "MB";
		}
		else
		{
			dec = (int) (size % (1024f * 1024f * 1024f) * 100f / (1024f * 1024f * 1024f));
			floating = (int) (size / (1024f * 1024f * 1024f));
			unit = "GB";
		}
		buf.append(floating);
		buf.append('.');
		IntegerUtil.printDecimal(buf, dec, 2);
		buf.append(unit);
	}

	public static final void appendSizeRound(final StringBuffer buf, final float size)
	{
		if (size < 0)
		{
			buf.append('?');
			return;
		}
		if (size < 1024)
		{
			int b = (int) size;
			buf.append(b);
			buf.append('B');
			return;
		}
		int floating;
		String unit;
		// The unit count is truncated with no decimals, so 1536 and 2047 both give "1KB".
		if (size < 1024 * 1024)
		{
			floating = (int) (size / 1024f);
			unit = "KB";
		}
		else if (size < 1024 * 1024 * 1024)
		{
			floating = (int) (size / (1024f * 1024f));
			unit = "MB";
		}
		else
		{
			floating = (int) (size / (1024f * 1024f * 1024f));
			unit = "GB";
		}
		buf.append(floating);
		buf.append(unit);
	}

	public static final void appendLocator(final StringBuffer aStringBuffer, final long aLocator, final boolean aAppendPrefix)
	{
		if (aAppendPrefix)
		{
			aStringBuffer.append("dvb://");
		}
		// Three 16-bit fields come from bits 47 to 32, 31 to 16 and 15 to 0, in unpadded lowercase
		// hex: 0x0001000200A0L gives "1.2.a0". Bits above 47 are ignored.
		aStringBuffer.append(Integer.toHexString((int) ((aLocator >> 32) & 0xFFFF)));
		aStringBuffer.append('.');
		aStringBuffer.append(Integer.toHexString((int) ((aLocator >> 16) & 0xFFFF)));
		aStringBuffer.append('.');
		aStringBuffer.append(Integer.toHexString((int) (aLocator & 0xFFFF)));
	}

	public static final void append(final StringBuffer aStringBuffer, final Object[] anArray, final String aLinePrefix, final int aMax)
	{
		if (anArray == null)
		{
			aStringBuffer.append("null");
			return;
		}
		// A limit of -1, or one at least the length, prints everything; otherwise the first aMax
		// entries appear as "[i]:value" joined by aLinePrefix, then the omitted count. Five
		// elements, limit 2 and ", " give "[0]:a, [1]:b, 3 more..."; limit 0 skips the prefix and
		// writes "5 more...".
		int locMax = aMax;
		if ((locMax == -1) || (locMax >= anArray.length))
		{
			locMax = anArray.length;
		}
		for (int i = 0; i < locMax; i++)
		{
			if (i > 0)
			{
				aStringBuffer.append(aLinePrefix);
			}
			aStringBuffer.append('[');
			aStringBuffer.append(i);
			aStringBuffer.append("]:");
			aStringBuffer.append(anArray[i]);
		}
		if (locMax < anArray.length)
		{
			if (locMax > 0)
			{
				aStringBuffer.append(aLinePrefix);
			}
			aStringBuffer.append(anArray.length - locMax);
			aStringBuffer.append(" more...");
		}
	}

	public static final void append(final StringBuffer aStringBuffer, final Object[] anArray, final String linePrefix, final int max, final String arrayPrefix, final String arraySuffix, final boolean lastOnly)
	{
		if (anArray == null)
		{
			aStringBuffer.append("null");
			return;
		}
		String locArrayPrefix = arrayPrefix;
		String locArraySuffix = arraySuffix;
		if (locArrayPrefix == null)
		{
			locArrayPrefix = "";
		}
		if (locArraySuffix == null)
		{
			locArraySuffix = "";
		}
		int locMax = max;
		if ((locMax == -1) || (locMax >= anArray.length))
		{
			locMax = anArray.length;
		}
		aStringBuffer.append(locArrayPrefix);
		for (int i = 0; i < locMax; i++)
		{
			if (i > 0)
			{
				aStringBuffer.append(linePrefix);
			}
			aStringBuffer.append('[');
			aStringBuffer.append(i);
			aStringBuffer.append("]:");
			aStringBuffer.append(anArray[i]);
		}
		if (locMax < anArray.length)
		{
			if (locMax > 0)
			{
				aStringBuffer.append(linePrefix);
			}
			// With lastOnly the omitted count is replaced by the last element, so five elements,
			// limit 2 and ", " give "[0]:a, [1]:b,  ... , [4]:e".
			if (!lastOnly)
			{
				aStringBuffer.append(anArray.length - locMax);
				aStringBuffer.append(" more...");
			}
			else
			{
				final int i = anArray.length - 1;
				aStringBuffer.append(" ... ");
				aStringBuffer.append(linePrefix);
				aStringBuffer.append('[');
				aStringBuffer.append(i);
				aStringBuffer.append("]:");
				aStringBuffer.append(anArray[i]);
			}
		}
		aStringBuffer.append(locArraySuffix);
	}

	public static final void appendCSV(final StringBuffer aStringBuffer, final Object[] anArray)
	{
		// Elements are joined by ", " with nothing around them; StringBuffer.append(Object) prints
		// null elements as "null".
		for (int i = 0; i < anArray.length; i++)
		{
			if (i > 0)
			{
				aStringBuffer.append(", ");
			}
			aStringBuffer.append(anArray[i]);
		}
	}

	public static final void append(final StringBuffer aStringBuffer, final Collection aList, final String aLinePrefix, final int aMax)
	{
		append(aStringBuffer, aList.toArray(), aLinePrefix, aMax);
	}

	public static final void append(final StringBuffer aStringBuffer, final Map aMap, final String aLinePrefix, final int aMax)
	{
		if (aMap == null)
		{
			aStringBuffer.append("null");
			return;
		}
		int locMax = aMax;
		// Keys are copied in keySet order and each value is fetched with get, giving "key:value"
		// entries under the same limit rules as the array form.
		final Object[] anArray = aMap.keySet().toArray();
		if ((locMax == -1) || (locMax >= anArray.length))
		{
			locMax = anArray.length;
		}

		for (int i = 0; i < locMax; i++)
		{
			if (i > 0)
			{
				aStringBuffer.append(aLinePrefix);
			}
			aStringBuffer.append(anArray[i]);
			aStringBuffer.append(':');
			aStringBuffer.append(aMap.get(anArray[i]));
		}
		if (locMax < anArray.length)
		{
			if (locMax > 0)
			{
				aStringBuffer.append(aLinePrefix);
			}
			aStringBuffer.append(anArray.length - locMax);
			aStringBuffer.append(" more...");
		}
	}
}
