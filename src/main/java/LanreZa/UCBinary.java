/*
 * Binarizes an 8-bit grayscale image in place with a local threshold. The image is first reduced
 * to one value per 8x8 block, and a cutoff taken from the whole image's minimum and maximum
 * decides how low-contrast blocks are valued. Those block values are then smoothed with a 5x5
 * window, and each pixel is set to 0xff or 0x00 against the smoothed value of its block. The
 * static min/max fields carry the scan result from GetMaxMinVal to GetAvgArray, which reads them
 * immediately after the scan.
 */
package LanreZa;

public class UCBinary 
{
	/**
	 * Shared static state, overwritten by each GetMaxMinVal call, so it always holds the last
	 * image scanned.
	 */
	static int v_iMaxVal;// 图像灰度最大值
	static int v_iMinVal;// 图像灰度最小值

	static final int CONST_STEP = 8;
	static final int CONST_MINSUBVAL = 24;

	/**
	 * 将图像的最大最小值保存到类的全局变量中
	 * 
	 * pm_pbtArrayImgData[in] 输入，存储图像数据的二维数组
	 * 
	 */
	private static void GetMaxMinVal(byte[][] pm_pbtArrayImgData)
	{
		// Starting the maximum at 0 and the minimum at 255 lets the first pixel replace both.
		v_iMaxVal = 0x00;
		v_iMinVal = 0xff;
		// pm_pbtArrayImgData[]长度不一定是8的倍数
		int lv_iImgWidth = pm_pbtArrayImgData[0].length;
		int lv_iImgHeight = pm_pbtArrayImgData.length;

		int lv_iVal;
		for (int lv_iYIndex = 0; lv_iYIndex < lv_iImgHeight; lv_iYIndex++)
		{
			for (int lv_iXIndex = 0; lv_iXIndex < lv_iImgWidth; lv_iXIndex++)
			{
				// Masking with 0xff turns the signed byte into 0 to 255; without it, values above
				// 127 would read as negative.
				lv_iVal = pm_pbtArrayImgData[lv_iYIndex][lv_iXIndex] & 0xff;
				if (lv_iVal > v_iMaxVal)
					v_iMaxVal = lv_iVal;
				if (lv_iVal < v_iMinVal)
					v_iMinVal = lv_iVal;
			}
		}
	}

	/**
	 * 获取图像灰度的8*8邻域平均值，形成一张原图缩小8倍的图像
	 * 
	 * pm_pbtArrayImgData [in] 灰度图像
	 * pm_iImgWidth [in] 原灰度图像的宽度
	 * pm_iImgHeight [in] 原灰度图像的高度
	 * 
	 * int[][] 输出图像的灰度平均值
	 */
	private static int[][] GetAvgArray(byte[][] pm_pbtArrayImgData, int pm_iImgWidth, int pm_iImgHeight)
	{
		if (pm_pbtArrayImgData == null)
			return null;
	
		// Ceiling division: a width of 20 gives 3 blocks, the last one 4 pixels wide.
		int lv_iDestWidth = (pm_iImgWidth + CONST_STEP - 1) / CONST_STEP;  
		int lv_iDestHeight = (pm_iImgHeight + CONST_STEP - 1) / CONST_STEP;  
		int lv_iSize = lv_iDestWidth * lv_iDestHeight;
	
		if (lv_iSize <= 0)
			return null;

		// 原图大小8倍缩减的图像内存分配
		int[][] lv_piAvgVal = new int[lv_iDestHeight][lv_iDestWidth];
	
		GetMaxMinVal(pm_pbtArrayImgData);
		int lv_btMaxVal = v_iMaxVal;
		int lv_btMinVal = v_iMinVal;
	
		int lv_btFilterVal;
		// Cutoff for flat blocks: with image min 40 and max 200 it is 40 + 160/2 = 120. A
		// low-contrast image instead gets max+1 when its max is under 24, or min/2 otherwise.
		if (lv_btMaxVal - lv_btMinVal > CONST_MINSUBVAL)
		{
			lv_btFilterVal = lv_btMinVal + (lv_btMaxVal - lv_btMinVal) / 2;
		}
		else if (lv_btMaxVal < CONST_MINSUBVAL)
		{
			lv_btFilterVal = lv_btMaxVal + 1;	// 可视为黑点
		}
		else
		{
			lv_btFilterVal = lv_btMinVal >> 1; // 可视为白点
		}
	
		int lv_iXLen, lv_iYLen, lv_iAvgVal, lv_iSrcY, lv_iSrcX, lv_iSubX, lv_iSubY, lv_btVal;
		for (int lv_iY = 0; lv_iY < lv_iDestHeight; lv_iY++)
		{
			for (int lv_iX = 0; lv_iX < lv_iDestWidth; lv_iX++)
			{
				// Clamps the last block to the image edge; for width 20 and lv_iX 2 this is 20 -
				// 16 = 4 pixels.
				lv_iXLen = pm_iImgWidth - lv_iX * CONST_STEP;
				lv_iYLen = pm_iImgHeight - lv_iY * CONST_STEP;
				if (lv_iXLen > CONST_STEP)	lv_iXLen = CONST_STEP;
				if (lv_iYLen > CONST_STEP)	lv_iYLen = CONST_STEP;
	
				lv_iAvgVal = 0;
				lv_btMinVal = 0xff;
				lv_btMaxVal = 0x00;
				for (lv_iSubY = 0, lv_iSrcY = lv_iY * CONST_STEP; lv_iSubY < lv_iYLen; lv_iSubY++, lv_iSrcY++)
				{
					for (lv_iSubX = 0, lv_iSrcX = lv_iX * CONST_STEP; lv_iSubX < lv_iXLen; lv_iSubX++, lv_iSrcX++)
					{
						lv_btVal = pm_pbtArrayImgData[lv_iSrcY][lv_iSrcX] & 0xff;
						lv_iAvgVal += lv_btVal;
						if (lv_btVal < lv_btMinVal)
							lv_btMinVal = lv_btVal;
						if (lv_btVal > lv_btMaxVal)
							lv_btMaxVal = lv_btVal;
					}
				}
	
				// A block whose spread exceeds 24 keeps its mean. A flat block whose max is under
				// the cutoff gets max+1, which is above every pixel in it. Any other flat block
				// gets half its min, which is at most its smallest pixel.
				if (lv_btMaxVal - lv_btMinVal > CONST_MINSUBVAL)
					lv_piAvgVal[lv_iY][lv_iX] = lv_iAvgVal / (lv_iYLen * lv_iXLen);
				else if (lv_btMaxVal < lv_btFilterVal)
					lv_piAvgVal[lv_iY][lv_iX] = lv_btMaxVal + 1;
				else
					lv_piAvgVal[lv_iY][lv_iX] = lv_btMinVal / 2;
			}
		}
	
		return lv_piAvgVal;
	}

	/**
	 * 在原8倍缩减图像上取5*5adaptive window
	 * ppbtAvgVal:：8倍缩减图像
	 * 
	 * @return int[][] 5*5窗口平均值
	 */
	private static int[][] Get5_5AvgVal(int[][] pm_ppbtAvgVal)
	{
		int lv_iAVWidth = pm_ppbtAvgVal[0].length;
		// Needs at least 7 block columns, i.e. an image at least 49 pixels wide; with fewer it
		// returns null and the image stays unbinarized.
		int lv_iCalculateWidth = lv_iAVWidth - 6;
		if (lv_iCalculateWidth <= 0)
			return null;
	
		int lv_iAVHeight = pm_ppbtAvgVal.length;
		int lv_iSize = lv_iAVWidth * lv_iAVHeight;
		if (lv_iSize <= 0)
			return null;
	
		// 与8倍缩减图像同样大小的内存分配
		int[][] lv_pi5_5AvgVal = new int[lv_iAVHeight][lv_iAVWidth];
	
		int lv_iAvgVal = 0;
	
		for (int lv_iY = 0; lv_iY < lv_iAVHeight; lv_iY++)
		{
			// At the top the window shifts down rather than shrinking, so row 0 uses rows 0 to 4.
			// At the bottom it is cut at the height, so with 10 rows, row 9 averages rows 7 to 9
			// only.
			int lv_iYStart = lv_iY - 2;
			if (lv_iYStart < 0)
			{
				lv_iYStart = 0;
			}
	
			int lv_iYEnd = lv_iYStart + 5;
			if (lv_iYEnd > lv_iAVHeight)
			{
				lv_iYEnd = lv_iAVHeight;
			}
	
			int lv_iX;
			// Columns stop 6 short of the width, so xStart is at most width-9 and the window ends
			// at or before width-4. No clipping on the right is therefore needed.
			for (lv_iX = 0; lv_iX < lv_iCalculateWidth; lv_iX++)
			{
				int lv_iXStart = lv_iX - 2;
				if (lv_iXStart < 0)	
					lv_iXStart = 0;
	
				int lv_iXEnd = lv_iXStart + 5;
	
				lv_iAvgVal = 0;
				for (int y = lv_iYStart; y < lv_iYEnd; y++)
				{
					for (int x = lv_iXStart; x < lv_iXEnd; x++)
					{
						lv_iAvgVal += pm_ppbtAvgVal[y][x];
					}
				}
	
				// Dividing by the actual window size keeps shortened bottom windows true means;
				// integer division rounds down.
				lv_iAvgVal /= (lv_iYEnd - lv_iYStart) * (lv_iXEnd - lv_iXStart);
				lv_pi5_5AvgVal[lv_iY][lv_iX] = lv_iAvgVal;
			}
			// 右侧剩余的列沿用本行最后一个窗口的平均值
			for (; lv_iX < lv_iAVWidth; lv_iX++)
			{
				lv_pi5_5AvgVal[lv_iY][lv_iX] = lv_iAvgVal;
			}
		}
	
		return lv_pi5_5AvgVal;
	}

	/**
	 * 对原图实行二值化
	 * 
	 * pm_btArrayImgData:：原图src
	 * pm_piAvgVal：：8倍缩减图像存储的灰度平均值
	 * 
	 * boolean
	 */
	private static boolean BinaryImg(byte[][] pm_btArrayImgData, int[][] pm_piAvgVal)
	{
		int lv_iIDWidth = pm_btArrayImgData[0].length;
		int lv_iIDHeight = pm_btArrayImgData.length;
	
		int lv_iCurVal;
		int lv_iX = 0;
		int lv_iY = 0;
		int x = 0;
		int y = 0;
		for (lv_iY = 0; lv_iY < lv_iIDHeight; lv_iY++)
		{
			// Same as y = lv_iY / 8: moves to the next block row every 8 image rows.
			if (lv_iY % CONST_STEP == 0 && lv_iY > 0)
				y++;
			x = 0;
			for (lv_iX = 0; lv_iX < lv_iIDWidth; lv_iX++)
			{
				if (lv_iX % CONST_STEP == 0 && lv_iX > 0)
					x++;
				lv_iCurVal = pm_btArrayImgData[lv_iY][lv_iX] & 0xff;
	
				{
					// A pixel turns white only if it is above its block's smoothed value and also
					// above 30. Everything else becomes 0, overwriting the input.
					if (lv_iCurVal > pm_piAvgVal[y][x] && lv_iCurVal > 30)
						pm_btArrayImgData[lv_iY][lv_iX] = (byte) 0xff;
					else
						pm_btArrayImgData[lv_iY][lv_iX] = 0x00;
				}
			}
		}
	
		return true;
	}

	/**
	 * 对图像二值化
	 * 
	 * ppbtImgData：：图像数据
	 */
	public static void BinaryImg(byte[][] pm_pbtImgData)
	{
		if (pm_pbtImgData == null)
			return;
		if (pm_pbtImgData[0] == null)
			return;
	
		int lv_iWidth = pm_pbtImgData[0].length;
		int lv_iHeight = pm_pbtImgData.length;
		// If either stage returns null (zero size, or fewer than 7 block columns), the call ends
		// with the image unchanged.
		int[][] lv_piAvgVal = GetAvgArray(pm_pbtImgData, lv_iWidth, lv_iHeight);
	
		if (lv_piAvgVal != null)
		{
			int[][] lv_pi5_5AvgVal = Get5_5AvgVal(lv_piAvgVal);
			if (lv_pi5_5AvgVal != null)
			{
				BinaryImg(pm_pbtImgData, lv_pi5_5AvgVal);
			}
		}
	}
}
