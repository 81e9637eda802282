/*
 * Builds strings of a given length by drawing characters uniformly, with repetition, from a fixed
 * alphabet. A length of 0 gives an empty string.
 */
package com.obtazo.sdk.sdk_core.genneral.utils;

import java.util.Random;

/**
 * 随机字符串，用于一键生成账号密码
 */
public class RandomUtil {

    private static final String NUMBERS = "0123456789";
    private static final String LOWER_CASE_LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final String LETTERS = LOWER_CASE_LETTERS + "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * One generator is shared by all calls; java.util.Random is thread-safe, so concurrent calls
     * are allowed.
     */
    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    public static String getRandomLowerCaseLetters(int length) {
        return getRandom(LOWER_CASE_LETTERS, length);
    }

    public static String getRandomNumbers(int length) {
        return getRandom(NUMBERS, length);
    }

    /**
     * A 62-character alphabet of digits, lower case and upper case, so each position has a 1 in 62
     * chance for each character.
     */
    public static String getRandomNumbersAndLetters(int length) {
        return getRandom(NUMBERS + LETTERS, length);
    }

    private static String getRandom(String source, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(source.charAt(RANDOM.nextInt(source.length())));
        }
        return sb.toString();
    }
}
