package com.umeng.a;

import android.content.Context;

/**
 * Stand-in for the analytics library (not served): a plain class that does nothing. MainActivity
 * calls a(Context) when it pauses and b(Context) when it resumes.
 */
public final class a_2 {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
