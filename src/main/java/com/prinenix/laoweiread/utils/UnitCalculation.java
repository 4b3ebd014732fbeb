/*
 * Formats amounts as strings, either scaling large values down by powers of ten thousand with a
 * unit suffix or printing a float with exactly two decimals.
 */
package com.prinenix.laoweiread.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 金额单位转换：超过1万按单位显示，最多2位小数
 *
 */
public class UnitCalculation {
	/**
	 * 金额单位转换成（万，M，B，T）
	 */
	public static String getFormatBetValue(String betValue) {
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setGroupingSize(0);
		// FLOOR rounds toward negative infinity, so 1.239 prints as 1.23; grouping size 0 prints
		// the digits without separators.
		df.setRoundingMode(RoundingMode.FLOOR);
		// Non-numeric text throws NumberFormatException.
		double value = Double.parseDouble(betValue);
		double temp = value / 1e4;
		String tempStr = "";
		// Thresholds are 1e4 for 万, 1e8 for M, 1e12 for B and 1e16 for T; for example 123456789
		// gives wan 12345.6789, then million 1.23456789, then temp below 1, so the result is
		// "1.23M". Negative values always fall below 1 here and are printed unscaled.
		if (temp < 1) {
			tempStr = df.format(value);
			return String.valueOf(tempStr);
		} else {
			double wan = temp;
			temp = temp / 1e4;
			if (temp < 1) {
				tempStr = df.format(wan);
				return tempStr + "万";
			} else {
				double million = temp;
				temp = temp / 1e4;
				if (temp < 1) {
					tempStr = df.format(million);
					return tempStr + "M";
				} else {
					double billion = temp;
					temp = temp / 1e4;
					if (temp < 1) {
						tempStr = df.format(billion);
						return tempStr + "B";
					} else {
						tempStr = df.format(temp);
						return tempStr + "T";
					}
				}
			}
		}
	}

	/**
	 * 金额单位转换保留两位小数
	 */
	public static String getFormatBetValue(float betValue) {
		// Uses the default HALF_EVEN rounding and always prints two decimals, so 3.5f gives
		// "3.50".
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		return decimalFormat.format(betValue);
	}
}
