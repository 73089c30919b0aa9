/*
 * Renders numbers and byte arrays as uppercase hex text, two digits per byte from hexDigit. The
 * wider overloads split a value into halves down to single bytes through the private flag-taking
 * overloads. toStringArray groups bytes into space-separated lines of eight, and toMHPHex builds
 * an unpadded lowercase form from hexDigitLow.
 */
package com.op.android.tv.util.obteria;

public class HexaDecimal
{
	private static char[] hexDigit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
	private static char[] hexDigitLow = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	private HexaDecimal()
	{

	}

	public static String toString(byte b)
	{
		return toString(b, true);
	}

	public static String toString(short s)
	{
		return toString(s, true);
	}

	public static String toString(int i)
	{
		return toString(i, true);
	}

	public static String toString(long l)
	{
		return toString(l, true);
	}

	public static String toString(byte buf[])
	{
		String strArray[] = toStringArray(buf);
		String s = "";
		for (int i = 0; i != strArray.length; i++)
		{
			if (i != 0)
				s = s + " ";
			s = s + strArray[i];
		}
		return s;
	}

	public static String[] toStringArray(byte[] buf)
	{
		return toStringArray(buf, 0, buf.length);
	}

	public static String[] toStringArray(byte[] buf, int pos, int len)
	{
		// pos + len must stay within buf and neither may be negative; len 0 yields an empty array,
		// and len 10 yields two lines of 8 and 2 bytes.
		if (pos + len > buf.length || pos < 0 || len < 0)
		{
			throw new IllegalArgumentException();
		}
		String result[] = new String[(len + 7) / 8];

		// 8 bytes per line, counted from pos
		for (int bytePos = 0; bytePos != len; bytePos++)
		{
			int linePos = bytePos / 8;
			// Masking to 0..255 and calling the int overload yields exactly two digits, e.g. 0xAB
			// gives "AB", because the upper zero bytes print as nothing.
			final int unsignedByte = ((int) buf[pos + bytePos]) & 0xFF;
			if (bytePos % 8 != 0)
			{
				result[linePos] += " ";
			}
			else
			{
				result[linePos] = "";
			}
			result[linePos] += toString(unsignedByte);
		}
		return result;
	}

	public static final String toMHPHex(int i)
	{
		if (i == 0) {return ("0"); }
		final StringBuffer buf = new StringBuffer(8);
		// Takes the low nibble each pass with an unsigned shift, so -1 ends after eight digits as
		// "ffffffff"; digits arrive least significant first, hence the reverse.
		while (i != 0)
		{
			buf.append(hexDigitLow[i&0xF]);
			i = i >>> 4;
		}
		buf.reverse();
		return (buf.toString());
	}

	private static String toString(byte b, boolean returnAlwaysString)
	{
		if ((b == 0) && (!returnAlwaysString))
		{
			return "";
		}
		return new String(new char[]{hexDigit[(b >> 4) & 0xF], hexDigit[b & 0xF]});
	}

	private static String toString(short s, boolean returnAlwaysString)
	{
		return toString((byte) (s >> 8), false) + toString((byte) s, returnAlwaysString);
	}

	private static String toString(int i, boolean returnAlwaysString)
	{
		return toString((short) (i >> 16), false) + toString((short) i, returnAlwaysString);
	}

	private static String toString(long l, boolean returnAlwaysString)
	{
		return toString((int) (l >> 32), false) + toString((int) l, returnAlwaysString);
	}
}
