/*
 * Holds a seeded linear congruential generator in static state shared by all callers, plus a
 * separate range helper.
 */
package LorleZo;

public class UCRand {
	private static long sv_uiSRand = 0xC0739L;

	// Linear congruential generator returning 15-bit values
	public static long GetRandVal() {
		// The seed is updated on each call, and bits 16 to 30 of the new seed are returned as 0 to
		// 32767.
		return ((sv_uiSRand = sv_uiSRand * 214013L + 2531011L) >> 16) & 0x7FFF;

	}

	public static void SetSRand(long pm_uiSRand) {
		sv_uiSRand = pm_uiSRand;
	}

	public final static int GenerateRandVal(int min, int max) {
		int lv_iRange = max - min;
		// This draws from Math.random, not from the seeded generator, and gives a value in [min,
		// max).
		int lv_iRet = (int) (Math.random() * lv_iRange + min);
		return lv_iRet;
	}

}
