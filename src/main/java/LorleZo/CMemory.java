/*
 * Bulk fill and copy helpers for int and byte arrays that report a null array by returning false
 * instead of throwing. The fill methods clip the requested range to the array, while the copy
 * methods reject any out-of-range request and then leave the destination untouched.
 */
package LorleZo;

public class CMemory
{
	public static boolean Fill(int[] pm_objArray, int pm_iStart, int pm_iLength, int pm_objVal)
	{
		if(pm_objArray == null)
			return false;
		// The range is clipped to [max(0, start), min(length, start + length)). For example, start
		// -2 and length 5 on a 10-element array fill indexes 0 to 2.
		int lv_iStart = Math.max(0, pm_iStart);
		int lv_iEnd = Math.min(pm_objArray.length, pm_iStart + pm_iLength);
		for(int lv_iIndex = lv_iStart; lv_iIndex < lv_iEnd; lv_iIndex ++)
		{
			pm_objArray[lv_iIndex] = pm_objVal;
		}
		return true;
	}

	public static boolean Fill(int[][] pm_objArray, int pm_objVal)
	{
		if(pm_objArray == null)
			return false;
		// The width is taken from row 0 and used for every row, so at least one row is required
		// and no row may be shorter than the first.
		int lv_iImgWidth = pm_objArray[0].length;
		int lv_iImgHeight = pm_objArray.length;
		for(int lv_iYIndex = 0; lv_iYIndex < lv_iImgHeight; lv_iYIndex ++)
		{
			for(int lv_iXIndex = 0; lv_iXIndex < lv_iImgWidth; lv_iXIndex ++)
			{
				pm_objArray[lv_iYIndex][lv_iXIndex] = pm_objVal;
			}
		}
		return true;
	}

	public static boolean Fill(byte[] pm_objArray, int pm_iStart, int pm_iLength, byte pm_objVal)
	{
		if(pm_objArray == null)
			return false;
		int lv_iStart = Math.max(0, pm_iStart);
		int lv_iEnd = Math.min(pm_objArray.length, pm_iStart + pm_iLength);
		for(int lv_iIndex = lv_iStart; lv_iIndex < lv_iEnd; lv_iIndex ++)
		{
			pm_objArray[lv_iIndex] = pm_objVal;
		}
		return true;
	}
	/**
	 * Only the low 8 bits of the int are stored, so 0x1FF writes the byte 0xFF, which is -1.
	 */
	public static boolean Fill(byte[] pm_objArray, int pm_iStart, int pm_iLength, int pm_objVal)
	{
		if(pm_objArray == null)
			return false;
		int lv_iStart = Math.max(0, pm_iStart);
		int lv_iEnd = Math.min(pm_objArray.length, pm_iStart + pm_iLength);
		for(int lv_iIndex = lv_iStart; lv_iIndex < lv_iEnd; lv_iIndex ++)
		{
			pm_objArray[lv_iIndex] = (byte) (pm_objVal & 0xff);
		}
		return true;
	}

	public static boolean Copy(int[] pm_objArrayDst, int pm_iDstStart, int[] pm_objArraySrc, int pm_iSrcStart, int pm_iLength)
	{
		if((pm_objArrayDst == null) || (pm_objArraySrc == null))
		{
			return false;
		}
		int lv_iDstLength = pm_objArrayDst.length;
		int lv_iSrcLength = pm_objArraySrc.length;
		// Any negative or overlong range rejects the whole copy rather than copying a clipped
		// part, so the return value must be checked.
		if((pm_iLength < 0) || (pm_iDstStart < 0) || (pm_iDstStart + pm_iLength > lv_iDstLength)
				|| (pm_iSrcStart < 0) || (pm_iSrcStart + pm_iLength > lv_iSrcLength))
		{
			return false;
		}
		System.arraycopy(pm_objArraySrc, pm_iSrcStart, pm_objArrayDst, pm_iDstStart, pm_iLength);
		return true;
	}

	public static boolean Copy(byte[] pm_objArrayDst, int pm_iDstStart, byte[] pm_objArraySrc, int pm_iSrcStart, int pm_iLength)
	{
		if((pm_objArrayDst == null) || (pm_objArraySrc == null))
		{
			return false;
		}
		int lv_iDstLength = pm_objArrayDst.length;
		int lv_iSrcLength = pm_objArraySrc.length;
		// The checks match the int overload, and a zero length with in-range starts passes and
		// copies nothing.
		if((pm_iLength < 0) || (pm_iDstStart < 0) || (pm_iDstStart + pm_iLength > lv_iDstLength)
				|| (pm_iSrcStart < 0) || (pm_iSrcStart + pm_iLength > lv_iSrcLength))
		{
			return false;
		}
		System.arraycopy(pm_objArraySrc, pm_iSrcStart, pm_objArrayDst, pm_iDstStart, pm_iLength);
		return true;
	}

}
