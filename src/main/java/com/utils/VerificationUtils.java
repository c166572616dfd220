/*
 * Checks account user names and passwords against fixed patterns, returning false for null input
 * instead of throwing.
 */
package com.utils;

/**
 * 账号输入的格式检查
 */
public class VerificationUtils {
	/** 用户名: 4-32 位字母/数字/下划线, 以字母开头 */
	public static boolean isXMAccountUserNameCorrect(String userName) {
		// String.matches must fit the whole string, so "a_1" (three characters) fails while "a_12"
		// passes.
		return userName != null && userName.matches("[A-Za-z][A-Za-z0-9_]{3,31}");
	}

	/** 密码: 8-32 位可见字符(不含空格), 同时含字母和数字 */
	public static boolean isCorrectPassword(String password) {
		return password != null && password.matches("[\\x21-\\x7e]{8,32}")
				&& password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
	}
}
