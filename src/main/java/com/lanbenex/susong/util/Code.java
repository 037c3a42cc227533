/*
 * Process-wide captcha: getInstance hands out one shared object. createBitmap replaces its stored
 * code with four new random characters from CHARS and draws them, and getCode returns that stored
 * text.
 */
package com.lanbenex.susong.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The captcha: each createBitmap draws a new random code, and getCode answers the one last drawn.
 */
public class Code {
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int LENGTH = 4;
	private static Code instance;

	private final Random random = new Random();
	/**
	 * Empty until the first createBitmap call.
	 */
	private String code = "";

	public static synchronized Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	public Bitmap createBitmap(int width, int height) {
		// Sizes of zero or below fall back to 100 by 40.
		width = width > 0 ? width : 100;
		height = height > 0 ? height : 40;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(height * 0.7f);
		// Splits the width into LENGTH + 1 slots. With a width of 100 and a height of 40, step is
		// 20, characters start at x 10, 30, 50 and 70, the baseline is at 30 and the text size is
		// 28.
		float step = width / (float) (LENGTH + 1);
		for (int i = 0; i < LENGTH; i++) {
			// Colour channels stay below 150 so the text stays dark on white; the three noise
			// lines may use any colour.
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			canvas.drawText(String.valueOf(code.charAt(i)), step * (i + 0.5f), height * 0.75f, paint);
		}
		for (int i = 0; i < 3; i++) {
			paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
			canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
