/**
 * Fixed point arithmetic with 12 fractional bits: 1.0 is 4096. Angles are radians in the same
 * format, so PI is 0x3244 and PI/2 is 0x1922.
 */
public class MathUtil {

	private static final int ONE = 4096;
	private static final int PI = 0x3244;
	private static final int HALF_PI = 0x1922;
	private static final int TWO_PI = 0x6488;

	public static int toFixed(int a) {
		return a << 12;
	}

	/**
	 * Whole part, rounded towards minus infinity: -1 (as -4096) gives -1, -0.5 gives -1.
	 */
	public static int toInt(int a) {
		return a >> 12;
	}

	/**
	 * Nearest whole number: 1.5 gives 2, 1.49 gives 1.
	 */
	public static int round(int a) {
		// Adding 2048 (0.5) before the shift makes halves round up: -1.5 gives -1.
		return (a + 2048) >> 12;
	}

	public static int mul(int a, int b) {
		// The product is formed in long, so it cannot overflow before the shift. For example, 2.0
		// * 3.0 is 8192 * 12288 >> 12 = 24576.
		return (int) (((long) a * b) >> 12);
	}

	public static int divide(int a, int b) {
		// Shifted in long so no bits are lost. A zero b throws ArithmeticException. 1.0 / 3.0
		// gives 1365.
		return (int) (((long) a << 12) / b);
	}

	/**
	 * Square root of a non-negative value: sqrt(4.0) is 2.0. Negative values give 0.
	 */
	public static int sqrt(int a) {
		if (a <= 0) {
			return 0;
		}
		// For sqrt(4.0), n is 16384 << 12 = 2^26, whose root 8192 is 2.0.
		long n = (long) a << 12;
		long r = 0;
		// Starts at the highest power of four in a long and drops to the largest one not above n.
		long bit = 1L << 62;
		while (bit > n) {
			bit >>= 2;
		}
		// Digit by digit square root of n, so the result is the whole part of sqrt(a * 4096).
		while (bit != 0) {
			if (n >= r + bit) {
				n -= r + bit;
				r = (r >> 1) + bit;
			} else {
				r >>= 1;
			}
			bit >>= 2;
		}
		return (int) r;
	}

	/**
	 * Limits v to the range -limit..limit.
	 */
	public static int clamp(int v, int limit) {
		if (v > limit) {
			return limit;
		}
		if (v < -limit) {
			return -limit;
		}
		return v;
	}

	/**
	 * Sine of a fixed point angle in radians, as fixed point in -4096..4096. The angle is folded
	 * into 0..PI/2 and an odd polynomial to x^7 is used there (error below 0.1%).
	 */
	public static int sin(int angle) {
		// Java's % keeps the sign of the angle, so a negative remainder is lifted into 0..TWO_PI.
		int a = angle % TWO_PI;
		if (a < 0) {
			a += TWO_PI;
		}
		boolean negative = false;
		// Uses sin(x + PI) = -sin(x).
		if (a >= PI) {
			a -= PI;
			negative = true;
		}
		if (a > HALF_PI) {
			// Uses sin(PI - x) = sin(x), folding the angle into 0..PI/2.
			a = PI - a;
		}
		long x = a;
		long x2 = (x * x) >> 12;
		// x - x^3/6 + x^5/120 - x^7/5040, evaluated as x * (1 - x2/6 * (1 - x2/20 * (1 - x2/42)))
		long t = ONE - x2 / 42;
		t = ONE - ((x2 * t) >> 12) / 20;
		t = ONE - ((x2 * t) >> 12) / 6;
		int s = (int) ((x * t) >> 12);
		// Near PI/2 the rounded polynomial can come out slightly above 1.0, so it is capped.
		if (s > ONE) {
			s = ONE;
		}
		return negative ? -s : s;
	}

	public static int cos(int angle) {
		return sin(angle + HALF_PI);
	}

	/**
	 * Degrees to fixed point radians: 90 gives 0x1922.
	 */
	public static int toAngle(int degrees) {
		// Done in long so large degree values do not overflow. The result truncates: 90 * 12868 /
		// 180 = 6434.
		return (int) ((long) degrees * PI / 180);
	}

	/**
	 * Decimal text to fixed point: "4" gives 16384, "1.5" gives 6144, "-0.25" gives -1024.
	 * Digits past the fourth decimal are ignored.
	 */
	public static int parse(String text) {
		String s = text.trim();
		boolean negative = false;
		if (s.startsWith("-")) {
			negative = true;
			s = s.substring(1);
		} else if (s.startsWith("+")) {
			s = s.substring(1);
		}
		int dot = s.indexOf('.');
		String whole = dot == -1 ? s : s.substring(0, dot);
		// An empty whole part, as in ".5", counts as 0.
		int value = whole.length() == 0 ? 0 : Integer.parseInt(whole) << 12;
		if (dot != -1) {
			String frac = s.substring(dot + 1);
			if (frac.length() > 4) {
				frac = frac.substring(0, 4);
			}
			if (frac.length() > 0) {
				// scale is 10 to the number of digits: "5" gives 5 * 4096 / 10 = 2048, and "25"
				// gives 25 * 4096 / 100 = 1024.
				int scale = 1;
				for (int i = 0; i < frac.length(); i++) {
					scale *= 10;
				}
				value += (int) (((long) Integer.parseInt(frac) << 12) / scale);
			}
		}
		return negative ? -value : value;
	}

	/**
	 * Fixed point to decimal text with three decimals: 6144 gives "1.500".
	 */
	public static String fixedToString(int a) {
		StringBuffer sb = new StringBuffer();
		// Done in long so negating Integer.MIN_VALUE cannot overflow.
		long v = a;
		if (v < 0) {
			sb.append('-');
			v = -v;
		}
		sb.append(v >> 12).append('.');
		// The low 12 bits are rounded to thousandths. For 6144, (2048 * 1000 + 2048) >> 12 gives
		// 500.
		int frac = (int) (((v & 0xfff) * 1000 + 2048) >> 12);
		if (frac >= 1000) {
			// Rounding carried into the whole part, e.g. 0.9999 gives "1.000".
			sb.setLength(0);
			// The sign is tested on a, because v is no longer negative here.
			if (a < 0) {
				sb.append('-');
			}
			sb.append((v >> 12) + 1).append('.');
			frac = 0;
		}
		// Pads to three digits: 0.05 gives frac 50, printed as "050".
		if (frac < 100) {
			sb.append('0');
		}
		if (frac < 10) {
			sb.append('0');
		}
		sb.append(frac);
		return sb.toString();
	}
}
