/*
 * Decodes an integer grid image to a string through one shared decoder instance.
 */
package LorleZo;

public class AppSDBarcode {
	private static UCRecombinationTChar v_ucDecoder = new UCRecombinationTChar();
	public static String Decode(int[][] pm_pbtGridImg)
	{
		return v_ucDecoder.GetStrByGridImg(pm_pbtGridImg);
	}

}
