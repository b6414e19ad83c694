/*
 * Extends a line along its average slope, adding points at both ends while the pixels it reaches
 * have byte value 0. Each method first passes the line's start and end points to
 * UCProcessImg.XOffsetPoint or YOffsetPoint with one sign. It then walks outward from them, row by
 * row for vertical lines or column by column for horizontal ones, stepping sideways by the
 * accumulated slope. Each new point goes through the same helper with the opposite sign before it
 * is added to the line. The two vertical methods differ only in these signs, as do the two
 * horizontal ones. Each walk stops at the first non-zero pixel or at the image border.
 */
package LanreZa;

public class UCExpandLine 
{
	/**
	 * 竖线扩充，从左向右扩充
	 * 
	 * pm_ppbtImgData[in] 原灰度图数据
	 * pm_iImgWidth[in] 图像宽度
	 * pm_iImgHeight[in] 图像高度
	 * pm_pucVLine[in] 竖线数据
	 * 
	 * 该函数无返回值，通过修改pm_pucVLine实现数据传入传出
	 * void
	 */
	public static void ExpandVLine_LeftToRight( byte[][] pm_ppbtImgData, int pm_iImgWidth, int pm_iImgHeight, UCVLine pm_pucVLine )
	{
		UCPoint lv_pptBuf = null;
		UCPoint lv_pptStart = pm_pucVLine.GetStartPoint();
		UCPoint lv_pptEnd = pm_pucVLine.GetEndPoint();
	
		// The average slope is read once and used for both ends, so points added during the walk
		// do not change the direction of later steps.
		double lv_dbKVal = pm_pucVLine.GetAvgKVal();
	
		// +1 here and -1 for each added point below; the right-to-left variant uses the reverse
		// signs.
		UCProcessImg.XOffsetPoint( lv_pptStart, 1, lv_dbKVal );
		UCProcessImg.XOffsetPoint( lv_pptEnd, 1, lv_dbKVal );

		int lv_iXBase = lv_pptStart.v_iXPos;
		// Starting at 0.5 makes the int cast round the accumulated shift to the nearest column for
		// positive slopes; with a slope of 0.3, five rows give shifts 0, 1, 1, 1, 2.
		double lv_dbXOffset = 0.5;
		int lv_iX;
		int lv_iY;
		for ( lv_iY = lv_pptStart.v_iYPos - 1; lv_iY >= 0; lv_iY-- )	// 上偏
		{
			lv_dbXOffset += lv_dbKVal;

			// Going up, x moves against the slope, and going down it moves with it, so both ends
			// follow one straight line through the existing points.
			lv_iX = lv_iXBase - (int)lv_dbXOffset;
			if ( lv_iX < 0 || lv_iX >= pm_iImgWidth )
				break;
		
			// Only byte value 0 lets the walk continue; any other value stops it.
			if ( pm_ppbtImgData[lv_iY][lv_iX] == 0 ) // 扩充了该点
			{
				lv_pptBuf = new UCPoint();
				lv_pptBuf.v_iXPos = lv_iX;
				lv_pptBuf.v_iYPos = lv_iY;
				// Each added point records the line's average slope, not a slope of its own.
				lv_pptBuf.v_dbKVal = lv_dbKVal;

				UCProcessImg.XOffsetPoint( lv_pptBuf, -1, lv_dbKVal );
				// Points reach AddStartPoint in walking order, nearest to the line first.
				pm_pucVLine.AddStartPoint( lv_pptBuf );
			}
			else	// 该位置已经不可扩充，结束
				break;
		}
	
		// Offset and base are reset, so the downward walk starts from the end point with no shift
		// carried over.
		lv_dbXOffset = 0.5;
		lv_iXBase = lv_pptEnd.v_iXPos;
		for ( lv_iY = lv_pptEnd.v_iYPos + 1; lv_iY < pm_iImgHeight; lv_iY++ )	// 下偏
		{
			lv_dbXOffset += lv_dbKVal;

			lv_iX = lv_iXBase + (int)lv_dbXOffset;
			// Leaving the left or right edge ends the walk even where the line could continue.
			if ( lv_iX < 0 || lv_iX >= pm_iImgWidth )
				break;
		
			if ( pm_ppbtImgData[lv_iY][lv_iX] == 0 ) // 扩充了该点
			{
				lv_pptBuf = new UCPoint();
				lv_pptBuf.v_iXPos = lv_iX;
				lv_pptBuf.v_iYPos = lv_iY;
				lv_pptBuf.v_dbKVal = lv_dbKVal;

				UCProcessImg.XOffsetPoint( lv_pptBuf, -1, lv_dbKVal );
				// Bottom-side points go through AddEndPoint, nearest first.
				pm_pucVLine.AddEndPoint( lv_pptBuf );
			}
			else	// 该位置已经不可扩充，结束
				break;
		}
	}
	
	/**
	 * 竖线扩充，从右向左扩充
	 * 
	 * pm_ppbtImgData[in] 原灰度图数据
	 * pm_iImgWidth[in] 图像宽度
	 * pm_iImgHeight[in] 图像高度
	 * pm_pucVLine[in] 竖线数据
	 * 
	 * 该函数无返回值，通过修改pm_pucVLine实现数据传入传出
	 * void
	 */
	public static void ExpandVLine_RightToLeft( byte[][] pm_ppbtImgData, int pm_iImgWidth, int pm_iImgHeight, UCVLine pm_pucVLine )
	{
		UCPoint lv_pptBuf = null;
		UCPoint lv_pptStart = pm_pucVLine.GetStartPoint();
		UCPoint lv_pptEnd = pm_pucVLine.GetEndPoint();
	
		double lv_dbKVal = pm_pucVLine.GetAvgKVal();
	
		// Mirror of the left-to-right case: -1 for the start and end here, and +1 for each added
		// point; the walk itself is identical.
		UCProcessImg.XOffsetPoint( lv_pptStart, -1, lv_dbKVal );
		UCProcessImg.XOffsetPoint( lv_pptEnd, -1, lv_dbKVal );
	
		int lv_iXBase = lv_pptStart.v_iXPos;
		double lv_dbXOffset = 0.5;
		int lv_iX;
		int lv_iY;
		for ( lv_iY = lv_pptStart.v_iYPos - 1; lv_iY >= 0; lv_iY-- )	// 上偏
		{
			lv_dbXOffset += lv_dbKVal;

			lv_iX = lv_iXBase - (int)lv_dbXOffset;
			if ( lv_iX < 0 || lv_iX >= pm_iImgWidth )
				break;
		
			if ( pm_ppbtImgData[lv_iY][lv_iX] == 0 ) // 扩充了该点
			{
				lv_pptBuf = new UCPoint();
				lv_pptBuf.v_iXPos = lv_iX;
				lv_pptBuf.v_iYPos = lv_iY;
				lv_pptBuf.v_dbKVal = lv_dbKVal;

				UCProcessImg.XOffsetPoint( lv_pptBuf, 1, lv_dbKVal );
				pm_pucVLine.AddStartPoint( lv_pptBuf );
			}
			else	// 该位置已经不可扩充，结束
				break;
		}
	
		lv_dbXOffset = 0.5;
		lv_iXBase = lv_pptEnd.v_iXPos;
		for ( lv_iY = lv_pptEnd.v_iYPos + 1; lv_iY < pm_iImgHeight; lv_iY++ )	// 下偏
		{
			lv_dbXOffset += lv_dbKVal;

			lv_iX = lv_iXBase + (int)lv_dbXOffset;
			if ( lv_iX < 0 || lv_iX >= pm_iImgWidth )
				break;
		
			if ( pm_ppbtImgData[lv_iY][lv_iX] == 0 ) // 扩充了该点
			{
				lv_pptBuf = new UCPoint();
				lv_pptBuf.v_iXPos = lv_iX;
				lv_pptBuf.v_iYPos = lv_iY;
				lv_pptBuf.v_dbKVal = lv_dbKVal;

				UCProcessImg.XOffsetPoint( lv_pptBuf, 1, lv_dbKVal );
				pm_pucVLine.AddEndPoint( lv_pptBuf );
			}
			else	// 该位置已经不可扩充，结束
				break;
		}
	}
	
	/**
	 * 横线扩充，从上向下扩充
	 * 
	 * pm_ppbtImgData[in] 原灰度图数据
	 * pm_iImgWidth[in] 图像宽度
	 * pm_iImgHeight[in] 图像高度
	 * pm_pucHLine[in] 横线数据
	 * 
	 * 该函数无返回值，通过修改pm_pucHLine实现数据传入传出
	 * 
	 * void
	 */
	public static void ExpandHLine_TopToBottom( byte[][] pm_ppbtImgData, int pm_iImgWidth, int pm_iImgHeight, UCHLine pm_pucHLine )
	{
		UCPoint lv_pptBuf = null;
		UCPoint lv_pptStart = pm_pucHLine.GetStartPoint();
		UCPoint lv_pptEnd = pm_pucHLine.GetEndPoint();
	
		double lv_dbKVal = pm_pucHLine.GetAvgKVal();
	
		// Axes swapped: here y shifts by the slope as the walk moves one column at a time.
		UCProcessImg.YOffsetPoint( lv_pptStart, 1, lv_dbKVal );
		UCProcessImg.YOffsetPoint( lv_pptEnd, 1, lv_dbKVal );

		int lv_iYBase = lv_pptStart.v_iYPos;
		double lv_dbYOffset = 0.5;
		int lv_iX;
		int lv_iY;
		// Walks left from the start column with y = base minus the truncated offset; for a slope
		// of 0.3, three columns left gives 1.4, so base-1.
		for ( lv_iX = lv_pptStart.v_iXPos - 1; lv_iX >= 0; lv_iX-- )	// 左偏
		{
			lv_dbYOffset += lv_dbKVal;

			lv_iY = lv_iYBase - (int)lv_dbYOffset;
			// Leaving the top or bottom edge ends the walk.
			if ( lv_iY < 0 || lv_iY >= pm_iImgHeight )
				break;
		
			if ( pm_ppbtImgData[lv_iY][lv_iX] == 0 ) // 扩充了该点
			{
				lv_pptBuf = new UCPoint();
				lv_pptBuf.v_iXPos = lv_iX;
				lv_pptBuf.v_iYPos = lv_iY;
				lv_pptBuf.v_dbKVal = lv_dbKVal;

				UCProcessImg.YOffsetPoint( lv_pptBuf, -1, lv_dbKVal );
				pm_pucHLine.AddStartPoint( lv_pptBuf );
			}
			else	// 该位置已经不可扩充，结束
				break;
		}
	
		// Reset for the rightward walk from the end point.
		lv_dbYOffset = 0.5;
		lv_iYBase = lv_pptEnd.v_iYPos;
		for ( lv_iX = lv_pptEnd.v_iXPos + 1; lv_iX < pm_iImgWidth; lv_iX++ )	// 右偏
		{
			lv_dbYOffset += lv_dbKVal;

			// Rightward the sign flips, so the third column for a slope of 0.3 lands at base+1.
			lv_iY = lv_iYBase + (int)lv_dbYOffset;
			if ( lv_iY < 0 || lv_iY >= pm_iImgHeight )
				break;
		
			if ( pm_ppbtImgData[lv_iY][lv_iX] == 0 ) // 扩充了该点
			{
				lv_pptBuf = new UCPoint();
				lv_pptBuf.v_iXPos = lv_iX;
				lv_pptBuf.v_iYPos = lv_iY;
				lv_pptBuf.v_dbKVal = lv_dbKVal;

				UCProcessImg.YOffsetPoint( lv_pptBuf, -1, lv_dbKVal );
				pm_pucHLine.AddEndPoint( lv_pptBuf );
			}
			else	// 该位置已经不可扩充，结束
				break;
		}
	}
	
	/**
	 * 横线扩充，从下向上扩充
	 * 
	 * pm_ppbtImgData[in] 原灰度图数据
	 * pm_iImgWidth[in] 图像宽度
	 * pm_iImgHeight[in] 图像高度
	 * pm_pucHLine[in] 横线数据
	 * 
	 * 该函数无返回值，通过修改pm_pucHLine实现数据传入传出
	 * 
	 * void
	 */
	public static void ExpandHLine_BottomToTop( byte[][] pm_ppbtImgData, int pm_iImgWidth, int pm_iImgHeight, UCHLine pm_pucHLine )
	{
		UCPoint lv_pptBuf = null;
		UCPoint lv_pptStart = pm_pucHLine.GetStartPoint();
		UCPoint lv_pptEnd = pm_pucHLine.GetEndPoint();
	
		double lv_dbKVal = pm_pucHLine.GetAvgKVal();
	
		// Mirror of top-to-bottom: -1 here and +1 for each added point.
		UCProcessImg.YOffsetPoint( lv_pptStart, -1, lv_dbKVal );
		UCProcessImg.YOffsetPoint( lv_pptEnd, -1, lv_dbKVal );

		int lv_iYBase = lv_pptStart.v_iYPos;
		double lv_dbYOffset = 0.5;
		int lv_iX;
		int lv_iY;
		for ( lv_iX = lv_pptStart.v_iXPos - 1; lv_iX >= 0; lv_iX-- )	// 左偏
		{
			lv_dbYOffset += lv_dbKVal;

			lv_iY = lv_iYBase - (int)lv_dbYOffset;
			if ( lv_iY < 0 || lv_iY >= pm_iImgHeight )
				break;
		
			if ( pm_ppbtImgData[lv_iY][lv_iX] == 0 ) // 扩充了该点
			{
				lv_pptBuf = new UCPoint();
				lv_pptBuf.v_iXPos = lv_iX;
				lv_pptBuf.v_iYPos = lv_iY;
				lv_pptBuf.v_dbKVal = lv_dbKVal;

				UCProcessImg.YOffsetPoint( lv_pptBuf, 1, lv_dbKVal );
				// Left-side points reach AddStartPoint, nearest first.
				pm_pucHLine.AddStartPoint( lv_pptBuf );
			}
			else	// 该位置已经不可扩充，结束
				break;
		}
	
		lv_dbYOffset = 0.5;
		lv_iYBase = lv_pptEnd.v_iYPos;
		for ( lv_iX = lv_pptEnd.v_iXPos + 1; lv_iX < pm_iImgWidth; lv_iX++ )	// 右偏
		{
			lv_dbYOffset += lv_dbKVal;

			lv_iY = lv_iYBase + (int)lv_dbYOffset;
			if ( lv_iY < 0 || lv_iY >= pm_iImgHeight )
				break;
		
			if ( pm_ppbtImgData[lv_iY][lv_iX] == 0 ) // 扩充了该点
			{
				lv_pptBuf = new UCPoint();
				lv_pptBuf.v_iXPos = lv_iX;
				lv_pptBuf.v_iYPos = lv_iY;
				lv_pptBuf.v_dbKVal = lv_dbKVal;

				UCProcessImg.YOffsetPoint( lv_pptBuf, 1, lv_dbKVal );
				// Right-side points go through AddEndPoint, nearest first.
				pm_pucHLine.AddEndPoint( lv_pptBuf );
			}
			else	// 该位置已经不可扩充，结束
				break;
		}
	}
}
