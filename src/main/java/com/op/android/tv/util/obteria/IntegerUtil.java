package com.op.android.tv.util.obteria;

import java.io.PrintStream;

public final class IntegerUtil
{
	private IntegerUtil() {}

	public static final int parseInt(String s) throws NumberFormatException
	{
		// Only lowercase "0x" is detected, anywhere in the string, and text before it is dropped,
		// so "id0x1F" gives 31.
		int iHex = s.indexOf("0x");
		if (iHex != -1)
		{
			return Integer.parseInt(s.substring(iHex + 2), 16);
		}
		return Integer.parseInt(s);
	}

	/**
	 * Only valid for Hex strings
	 */
	public static final int parseHexStringAsSignedInt(String s)
	{
		int iHex = s.indexOf("0x");
		long value;
		if (iHex != -1)
		{
			value = Long.parseLong(s.substring(iHex + 2), 16);
		}
		else
		{
			value = Long.parseLong(s, 16);
		}
		// Parsing as long lets "ffffffff" become -1 instead of throwing; bits above 32 are cut
		// off.
		return (int) value;
	}

	/**
	 * @param out
	 * @param i an int value coded unsigned
	 * @param length the number of required characters
	 * @return true if the value fits in the required characters
	 */
	public static final boolean printDecimal(PrintStream out, int i, int length)
	{
		int[] locI = new int[length];
		boolean res = fillSingleDigits(i, locI);
		for (int z = length - 1; z >= 0; z--)
		{
			out.print(locI[z]);
		}
		return res;
	}

	/**
	 * @param out
	 * @param i an int value coded unsigned
	 * @param digits the number of required characters
	 * @return true if the value fits in the required characters
	 */
	public static final boolean printDecimal(StringBuffer out, int i, int digits)
	{
		int[] locI = new int[digits];
		boolean res = fillSingleDigits(i, locI);
		for (int z = digits - 1; z >= 0; z--)
		{
			out.append(locI[z]);
		}
		return res;
	}

	private static boolean fillSingleDigits(int i, int[] locI)
	{
		long v = i & 0xFFFFFFFFL;
		for (int z = 0; z < locI.length; z++)
		{
			locI[z] = (int) (v % 10);
			v /= 10;
		}
		// Digits are stored least significant first, with leading zeros. 123 in 2 digits keeps
		// "23" and returns false.
		return (v == 0);
	}

	public static final String maskAsString(int i, String[] names)
	{
		int length = names.length;
		StringBuffer buffer = new StringBuffer();
		for (int z = 0; i != 0; z++)
		{
			if ((i & 0x1) != 0)
			{
				buffer.append(' ');
				buffer.append((length > z ? names[z] : "BIT_" + z));
			}
			i >>>= 1;
		}
		// Bit z takes names[z], or "BIT_z" past the array end: 5 with {"A","B"} gives "A BIT_2".
		return (buffer.length() == 0 ? "" : buffer.substring(1));
	}
}
