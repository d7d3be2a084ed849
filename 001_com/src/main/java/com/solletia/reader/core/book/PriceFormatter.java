package com.solletia.reader.core.book;

import java.util.Locale;

/** A book price, kept in fen, shown in yuan with two decimals (1250 gives "12.50"). */
public class PriceFormatter {

	public static String format(double fen) {
		return String.format(Locale.US, "%.2f", fen / 100);
	}
}
