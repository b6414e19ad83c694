/*
 * Console output helpers that print only when the constant flag is set.
 */
package LorleZo;

public class UCDebugPrint {
	private final static boolean csv_bOuptInfo = true;

	public final static void print(Object obj) {
		if (csv_bOuptInfo) {
			System.out.print(obj);
		}
	}

	public final static void print(String s) {
		if (csv_bOuptInfo) {
			System.out.print(s);
		}
	}

	public final static void println(String x) {
		if (csv_bOuptInfo) {
			System.out.println(x);
		}
	}

}
