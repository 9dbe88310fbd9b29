package com.huawei.oversea.pay.util;

/**
 * Static checks only; the class is final and every member is static.
 */
public final class Preconditions {

	/**
	 * Preconditions(前置条件检查)
	 * validates the condition
	 * 
	 * @param nObj
	 *            object that must not be null
	 * @param strMsg
	 *            message of the exception thrown when nObj is null
	 * @return T
	 * @throws NullPointerException
	 *             NullPointerException
	 */
	public static <T> T requireNonNull(T nObj, String strMsg) {
		if (nObj == null) {
			// String.valueOf turns a null message into the text "null", so the exception always
			// carries some message.
			throw new NullPointerException(String.valueOf(strMsg));
		}
		// already not null; return it
		return nObj;
	}

}
