/*
 * Static helpers. Two of them sort a QuestionType into the free-form group and the
 * single-selection group. The other two wrap StorageHelper reads and writes so that any exception
 * is swallowed.
 */
package com.quadavan.activity.survey;

import com.quadavan.StorageHelper;

public class SurveyUtils {
	/**
	 * A null type makes the enum switch throw NullPointerException.
	 */
	public static boolean hasFreeForm(QuestionType type) {
		switch (type) {
		case Q_SINGLE_SELECTION_WITH_FREE_FORM:
		case Q_MULTIPLE_SELECTION_WITH_FREE_FORM:
			return true;
		default:
			return false;
		}
	}

	public static boolean isSingleSelection(QuestionType type) {
		switch (type) {
		case Q_SINGLE_SELECTION_WITHOUT_FREE_FORM:
		case Q_SINGLE_SELECTION_WITH_FREE_FORM:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Returns null on any exception, so a null result may mean that the read failed.
	 */
	public static String safeRead(String key) {
		try {
			return StorageHelper.read(key);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A failed write is silently dropped, so the caller cannot detect it.
	 */
	public static void safeWrite(String data) {
		try {
			StorageHelper.write(data);
		} catch (Exception ignored) {
		}
	}
}
