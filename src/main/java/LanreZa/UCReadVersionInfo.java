/*
 * Reads four copies of a 15-bit word laid along the edges of a module grid, where a black (0)
 * module is a 1 bit. Each copy is passed to UCBCH15_5.Decode. ReadVersionInfo calls the readers in
 * the order left, right, top, bottom; each reader fills a one-element version holder and returns
 * Decode's result.
 */
package LanreZa;

import LorleZo.UCBCH15_5;

public class UCReadVersionInfo {
	/**
	 * Needs at least 8 output entries, filled as (version, Decode result) pairs. The shared holder
	 * is read right after each call, before the next reader overwrites it.
	 */
	public static void ReadVersionInfo(int[][] pm_pbtGridImg,int[] pm_pbtVersionAndDiff)
	{
		int lv_iIndex = 0;
		int lv_iDiff = 0;
		int[] lv_iVersion = new int[1];
		lv_iIndex	= 0;
		lv_iDiff  = ReadLeftVersionInfo(pm_pbtGridImg, lv_iVersion);
		pm_pbtVersionAndDiff[lv_iIndex++] = lv_iVersion[0];
		pm_pbtVersionAndDiff[lv_iIndex++] = lv_iDiff;
		lv_iDiff  = ReadRightVersionInfo(pm_pbtGridImg, lv_iVersion);
		pm_pbtVersionAndDiff[lv_iIndex++] = lv_iVersion[0];
		pm_pbtVersionAndDiff[lv_iIndex++] = lv_iDiff;
		lv_iDiff  = ReadTopVersionInfo(pm_pbtGridImg, lv_iVersion);
		pm_pbtVersionAndDiff[lv_iIndex++] = lv_iVersion[0];
		pm_pbtVersionAndDiff[lv_iIndex++] = lv_iDiff;
		lv_iDiff  = ReadBottomVersionInfo(pm_pbtGridImg, lv_iVersion);
		pm_pbtVersionAndDiff[lv_iIndex++] = lv_iVersion[0];
		pm_pbtVersionAndDiff[lv_iIndex++] = lv_iDiff;
	}
	
	private static int ReadLeftVersionInfo(int[][] pm_pbtGridImg,int[] pm_iDstVersion)
	{
		int lv_iDimension = pm_pbtGridImg.length;
		int lv_iVersionInfo = 0;
		// 沿第 1 列自下而上读取 15 位，首个模块为最高位，黑色模块记为 1。
		int lv_iMask	= 0x4000;										// 0100 0000 0000 0000
		// i runs from 4 to 18 and reaches row dimension - 19, so the grid needs at least 19 rows.
		// The row count is also used as the column count.
		for (int i = 4; i < 19; i++)
		{
			if (pm_pbtGridImg[lv_iDimension - 1 - i][1] == 0)
				lv_iVersionInfo |= lv_iMask;
			lv_iMask >>= 1;
		}
		
		return	UCBCH15_5.Decode(lv_iVersionInfo, pm_iDstVersion);
	}			
	
	private static int ReadRightVersionInfo(int[][] pm_pbtGridImg,int[] pm_iDstVersion)
	{
		int lv_iDimension =pm_pbtGridImg.length;
		int lv_iVersionInfo = 0;
		// 沿倒数第 2 列自上而下读取 15 位，首个模块为最低位。
		int lv_iMask	= 1;												// 0000 0000 0000 0001
		for (int i = 4; i < 19; i++)
		{
			if (pm_pbtGridImg[i][lv_iDimension - 2] == 0)
				lv_iVersionInfo |= lv_iMask;
			lv_iMask <<= 1;
		}
			 
		return	UCBCH15_5.Decode(lv_iVersionInfo, pm_iDstVersion);
	}			

	private static int ReadTopVersionInfo(int[][] pm_pbtGridImg,int[] pm_iDstVersion)
	{
		int lv_iDimension =pm_pbtGridImg.length;
		int lv_iVersionInfo = 0;
		// 沿第 1 行自右向左读取 15 位，首个模块为最高位。
		int lv_iMask	= 0x4000;											// 0100 0000 0000 0000
		for (int i = 4; i < 19; i++)
		{
			if (pm_pbtGridImg[1][lv_iDimension - 1 - i] == 0)
				lv_iVersionInfo |= lv_iMask;
			lv_iMask >>= 1;
		}
		return	UCBCH15_5.Decode(lv_iVersionInfo, pm_iDstVersion);
	}			
	
	private static int ReadBottomVersionInfo(int[][] pm_pbtGridImg,int[] pm_iDstVersion)
	{
		int lv_iDimension =pm_pbtGridImg.length;
		int lv_iVersionInfo = 0;
		// 沿倒数第 2 行自左向右读取 15 位，首个模块为最低位。
		int lv_iMask	= 1;												// 0000 0000 0000 0001
		for (int i = 4; i < 19; i++)
		{
			if (pm_pbtGridImg[lv_iDimension - 2][i] == 0)
				lv_iVersionInfo |= lv_iMask;
			lv_iMask <<= 1;
		}
		return	UCBCH15_5.Decode(lv_iVersionInfo, pm_iDstVersion);
	}			

	
}
