/*
 * Geometry and pixel-run helpers for grids indexed [y][x], where 0 is black and any nonzero value
 * (written as -1) is white. Points are shifted along skewed axes, two lines are intersected in
 * integer arithmetic, and slanted lines are sampled into caller buffers. Short black or white runs
 * are then removed from those buffers, colour changes are marked into a destination grid, and
 * rectangles are cut out of grids. Every method is static and no state is shared.
 */
package LanreZa;

import LorleZo.CRect;

public class UCProcessImg {

		
		/**
		 * The Y step is (int)(-offset*cos + 0.5), which truncates toward zero: offset 10 with
		 * factor 0.25 gives (int)(-2.0) = -2, and factor 0.1 gives (int)(-0.5) = 0. The factor is
		 * also stored in v_dbKVal.
		 */
		public static void XOffsetPoint(UCPoint		pm_pucPoint,
									int			pm_iXOffset,
									double	pm_dbCosVal)
		{
				// 点 X 偏移之后的 Y 坐标值应该改变一个 dbCosVal 值。
				int	lv_iYOffset = (int) (-pm_iXOffset * pm_dbCosVal + 0.5);
				pm_pucPoint.v_dbKVal = pm_dbCosVal;
				pm_pucPoint.v_iXPos += pm_iXOffset;
				pm_pucPoint.v_iYPos += lv_iYOffset;
		}					

		/**
		 * Mirror of XOffsetPoint with the axes swapped: offset 4 with factor 0.5 shifts X by
		 * (int)(-1.5) = -1.
		 */
		public static void YOffsetPoint(UCPoint		pm_pucPoint,
									int			pm_iYOffset,
									double	pm_dbSinVal)
		{
				// 点 Y 偏移之后的 X 坐标值应该改变一个	dbSinVal 值。
				int	lv_iXOffset = (int) (-pm_iYOffset * pm_dbSinVal + 0.5);
				pm_pucPoint.v_dbKVal = pm_dbSinVal;
				pm_pucPoint.v_iXPos += lv_iXOffset;	
				pm_pucPoint.v_iYPos += pm_iYOffset;
		}

		/**
		 * Intersects the infinite lines through each pair of points, not the segments, and writes
		 * pm_ucCheckCrosPoint only when returning true. It returns false when both lines are
		 * vertical or their slopes are equal. Each division adds half the divisor first, which
		 * rounds to nearest for positive values.
		 */
		public static boolean GetCheckCrosPoint(UCPoint		pm_pucFLStart,	
									UCPoint		pm_pucFLEnd,	
									UCPoint		pm_pucSLStart,
									UCPoint		pm_pucSLEnd,	
									UCPoint		pm_ucCheckCrosPoint)
		{
			int	lv_iFSX = pm_pucFLStart.v_iXPos;
			int lv_iFEX = pm_pucFLEnd.v_iXPos;
			int	lv_iFSY = pm_pucFLStart.v_iYPos;
			int	lv_iFEY = pm_pucFLEnd.v_iYPos;
			int	lv_iSSX = pm_pucSLStart.v_iXPos;
			int	lv_iSEX = pm_pucSLEnd.v_iXPos;
			int lv_iSSY = pm_pucSLStart.v_iYPos;
			int	lv_iSEY = pm_pucSLEnd.v_iYPos;
			int	lv_iFSubX = lv_iFEX - lv_iFSX;
			int	lv_iFSubY = lv_iFEY - lv_iFSY;
			int lv_iSSubX = lv_iSEX - lv_iSSX;
			int lv_iSSubY = lv_iSEY - lv_iSSY;

			// 第一条直线垂直；若两条直线都垂直则平行，没有交点。
			if (lv_iFSubX == 0)
			{
				if (lv_iSSubX == 0)
					return	false;
					// The first line is x = FSX, and Y comes from the second line, SSY +
					// SSubY*(FSX-SSX)/SSubX, over a common divisor. For a second line (0,0)-(4,2)
					// and FSX 3: (6 + 0 - 0 + 2) / 4 = 2.
					int	lv_iY = (lv_iSSubY * lv_iFSX + lv_iSSubX * lv_iSSY - lv_iSSubY * lv_iSSX + lv_iSSubX / 2) / lv_iSSubX;
				pm_ucCheckCrosPoint.v_iXPos = lv_iFSX;
				pm_ucCheckCrosPoint.v_iYPos = lv_iY;
				return	true;
			}

			// 第二条直线垂直，交点的 X 坐标即为第二条直线的 X 坐标。
			if (lv_iSSubX == 0)
			{
				int	lv_iY = (lv_iFSubY * lv_iSSX + lv_iFSubX * lv_iFSY - lv_iFSX * lv_iFSubY + lv_iFSubX / 2) / lv_iFSubX;	
				pm_ucCheckCrosPoint.v_iXPos = lv_iSSX;
				pm_ucCheckCrosPoint.v_iYPos = lv_iY;
				return	true;
			}

			// Cross product of the direction vectors; zero means equal slopes, so no single
			// crossing point exists.
			int	lv_iDenominator = lv_iFSubY * lv_iSSubX - lv_iSSubY * lv_iFSubX;
			if (lv_iDenominator == 0)
				return	false;
			// Each term is a product of three ints, evaluated in int. Example: (0,0)-(10,10) with
			// (0,10)-(10,0) gives denominator 200, numerator 1000, and X = (1000 + 100) / 200 = 5.
			int	lv_iNumerator = (lv_iSSY * lv_iFSubX * lv_iSSubX - lv_iFSY * lv_iFSubX * lv_iSSubX - lv_iSSubY * lv_iFSubX * lv_iSSX + lv_iFSubY * lv_iSSubX * lv_iFSX);
			int	lv_iXPos	   = (lv_iNumerator + lv_iDenominator / 2) / lv_iDenominator;
			int lv_iYPos;
			// Y comes from the line with the larger signed X delta. In the example both deltas are
			// 10, so the second line is used: (-50 + 100 + 5) / 10 = 5.
			if (lv_iFSubX > lv_iSSubX)
			{
			  lv_iYPos = (lv_iFSubY * lv_iXPos - lv_iFSubY * lv_iFSX + lv_iFSubX * lv_iFSY + lv_iFSubX / 2) / lv_iFSubX;
			} else
			{
			  lv_iYPos = (lv_iSSubY * lv_iXPos - lv_iSSubY * lv_iSSX + lv_iSSubX * lv_iSSY + lv_iSSubX / 2) / lv_iSSubX;
			}

			pm_ucCheckCrosPoint.v_iXPos = lv_iXPos;
			pm_ucCheckCrosPoint.v_iYPos = lv_iYPos;
			return	true;
		}			

		/**
		 * Copies pm_iLength pixels, moving down one row per sample while X drifts by pm_dbCtanVal,
		 * into a buffer that must hold pm_iLength bytes. It returns false, writing nothing, if the
		 * start or the row base + length is outside the image. That check row is one past the last
		 * row read.
		 */
		public static boolean GetVLineDataTopToBottom(byte[][]					pm_ppbtImgData,
									int						pm_iImgWidth, 
									int						pm_iImgHeight, 
									UCPoint		pm_ptTopPos, 
									double				pm_dbCtanVal, 
									int						pm_iLength, 
									byte[]					pm_pbtVLineData)
		{
			int	lv_iYBase = pm_ptTopPos.v_iYPos;
			int	lv_iXBase = pm_ptTopPos.v_iXPos;
			int	lv_iYPos  = lv_iYBase + pm_iLength;
			int	lv_iXPos	= lv_iXBase + (int) (pm_dbCtanVal * pm_iLength + 0.5);
			// Starting at 0.5 makes the cast round the drift: with slope 0.25, offsets 0.5, 0.75,
			// 1.0 and 1.25 give X steps 0, 0, 1 and 1.
			double 	lv_dbXOffset = 0.5;
			if (lv_iYPos < 0 || lv_iXPos < 0 ||  lv_iYBase < 0 || lv_iXBase < 0 ||
				lv_iYPos >= pm_iImgHeight || lv_iXPos >= pm_iImgWidth || lv_iYBase >= pm_iImgHeight || lv_iXBase >= pm_iImgWidth)
				return	false;
			int	lv_iIndex = 0;

			// 自上而下逐行取样，X 坐标按斜率累加偏移。
			lv_iYPos = lv_iYBase;
			while (lv_iIndex < pm_iLength)
			{
				lv_iXPos = lv_iXBase + (int) lv_dbXOffset;
				pm_pbtVLineData[lv_iIndex] = pm_ppbtImgData[lv_iYPos][lv_iXPos];
				lv_iIndex++;
				lv_dbXOffset += pm_dbCtanVal;
			 	lv_iYPos++;
			}
			return	true;
		}			

		/**
		 * Walks up from the bottom point with X moving left, so the same slope traces the same
		 * line as the top-down walk from its other end. The check requires base - length >= 0.
		 */
		public static boolean GetVLineDataBottomToTop(byte[][]					pm_ppbtImgData,
									int						pm_iImgWidth, 
									int						pm_iImgHeight, 
									UCPoint		pm_ptBottomPos, 
									double				pm_dbCtanVal, 
									int						pm_iLength, 
									byte[]					pm_pbtVLineData)
		{
			int	lv_iYBase = pm_ptBottomPos.v_iYPos;
			int	lv_iXBase = pm_ptBottomPos.v_iXPos;
			int	lv_iYPos  = lv_iYBase - pm_iLength;
			int	lv_iXPos	= lv_iXBase - (int) (pm_dbCtanVal * pm_iLength + 0.5);
			double 	lv_dbXOffset = 0.5;
			if (lv_iYPos < 0 || lv_iXPos < 0 ||  lv_iYBase < 0 || lv_iXBase < 0 ||
				lv_iYPos >= pm_iImgHeight || lv_iXPos >= pm_iImgWidth || lv_iYBase >= pm_iImgHeight || lv_iXBase >= pm_iImgWidth)
				return	false;
			int	lv_iIndex = 0;

			// 自下而上逐行取样，X 坐标按斜率累减偏移。
			lv_iYPos = lv_iYBase;
			while (lv_iIndex < pm_iLength)
			{
				lv_iXPos = lv_iXBase - (int) lv_dbXOffset;
				pm_pbtVLineData[lv_iIndex] = pm_ppbtImgData[lv_iYPos][lv_iXPos];
				lv_iIndex++;
				lv_dbXOffset += pm_dbCtanVal;
			 	lv_iYPos--;
			}
			return	true;
		}			

		/**
		 * Horizontal counterpart: steps right one column per sample, with Y drifting by
		 * pm_dbTanVal and the same 0.5 rounding start.
		 */
		public static boolean GetHLineDataLeftToRight(byte[][]					pm_ppbtImgData,
									int						pm_iImgWidth, 
									int						pm_iImgHeight, 
									UCPoint		pm_ptLeftPos, 
									double				pm_dbTanVal, 
									int						pm_iLength, 
									byte[]					pm_pbtHLineData)
		{
			int	lv_iYBase = pm_ptLeftPos.v_iYPos;
			int	lv_iXBase = pm_ptLeftPos.v_iXPos;
			int	lv_iYPos  = lv_iYBase + (int) (pm_dbTanVal * pm_iLength + 0.5);
			int	lv_iXPos	= lv_iXBase + pm_iLength;
			double lv_dbYOffset = 0.5;
			if (lv_iYPos < 0 || lv_iXPos < 0 ||  lv_iYBase < 0 || lv_iXBase < 0 ||
				lv_iYPos >= pm_iImgHeight || lv_iXPos >= pm_iImgWidth || lv_iYBase >= pm_iImgHeight || lv_iXBase >= pm_iImgWidth)
				return	false;
			int	lv_iIndex = 0;

			// 自左向右逐列取样，Y 坐标按斜率累加偏移。
			lv_iXPos = lv_iXBase;
			while (lv_iIndex < pm_iLength)
			{
				lv_iYPos = lv_iYBase + (int) lv_dbYOffset;
				pm_pbtHLineData[lv_iIndex] = pm_ppbtImgData[lv_iYPos][lv_iXPos];
				lv_iIndex++;
				lv_dbYOffset += pm_dbTanVal;
			 	lv_iXPos++;
			}
			return	true;
		}			

		/**
		 * Reverse of GetHLineDataLeftToRight: steps left with Y moving up, and it fails if column
		 * base - length is outside the image.
		 */
		public static boolean GetHLineDataRightToLeft(byte[][]					pm_ppbtImgData,
									int						pm_iImgWidth, 
									int						pm_iImgHeight, 
									UCPoint		pm_ptRightPos, 
									double				pm_dbTanVal, 
									int						pm_iLength, 
									byte[]					pm_pbtHLineData)
		{
			int	lv_iYBase = pm_ptRightPos.v_iYPos;
			int	lv_iXBase = pm_ptRightPos.v_iXPos;
			int	lv_iYPos  = lv_iYBase - (int) (pm_dbTanVal * pm_iLength + 0.5);
			int	lv_iXPos	= lv_iXBase - pm_iLength;
			double lv_dbYOffset = 0.5;
			if (lv_iYPos < 0 || lv_iXPos < 0 ||  lv_iYBase < 0 || lv_iXBase < 0 ||
				lv_iYPos >= pm_iImgHeight || lv_iXPos >= pm_iImgWidth || lv_iYBase >= pm_iImgHeight || lv_iXBase >= pm_iImgWidth)
			{
				return	false;
			}
			int	lv_iIndex = 0;

			// 自右向左逐列取样，Y 坐标按斜率累减偏移。
			lv_iXPos = lv_iXBase;
			while (lv_iIndex < pm_iLength)
			{
				lv_iYPos = lv_iYBase - (int) lv_dbYOffset;
				pm_pbtHLineData[lv_iIndex] = pm_ppbtImgData[lv_iYPos][lv_iXPos];
				lv_iIndex++;
				lv_dbYOffset += pm_dbTanVal;
			 	lv_iXPos--;
			}
			return	true;
		}			

		/**
		 * Counts zero (black) entries among the first pm_iLILength bytes.
		 */
		public static int GetPointCount(byte[]		pm_pbtLineImg, 
						    int		pm_iLILength)
		{
			int	lv_iPointCount = 0;
			for (int lv_iIndex = 0; lv_iIndex < pm_iLILength; lv_iIndex++)
			{
				if (pm_pbtLineImg[lv_iIndex] == 0)
				lv_iPointCount ++;
			}
			return	lv_iPointCount;
		}			

		/**
		 * Whitens, in place, every black run shorter than pm_iMinBlackLength. A minimum of 1 or
		 * less changes nothing. Example with minimum 3: 0,0,-1,0,0,0 becomes -1,-1,-1,0,0,0.
		 */
		public static void DelBlackByLength(byte[]		pm_pbtLineImg, 
								int		pm_iLILength, 
								int		pm_iMinBlackLength)
		{
			int lv_iIndex    = 0;
			int lv_iSubIndex = 0;
			while (lv_iIndex < pm_iLILength)
			{
				if (pm_pbtLineImg[lv_iIndex] == 0)
				{
					lv_iSubIndex = lv_iIndex + 1;	
					while (lv_iSubIndex < pm_iLILength && pm_pbtLineImg[lv_iSubIndex] == 0)
						lv_iSubIndex++;
					if (lv_iSubIndex - lv_iIndex < pm_iMinBlackLength)
						while (lv_iIndex < lv_iSubIndex)
							pm_pbtLineImg[lv_iIndex++] = -1;
					// lv_iSubIndex is the end or a white entry, so the increment below skips only
					// a pixel that cannot start a black run.
					lv_iIndex = lv_iSubIndex;
				}
				lv_iIndex++;
			}
		}			

		/**
		 * Blackens, in place, every nonzero run shorter than pm_iMinWhiteLength. Example with
		 * minimum 2: 0,-1,0,0 becomes 0,0,0,0.
		 */
		public static void DelWhiteByLength(byte[]		pm_pbtLineImg, 
									int		pm_iLILength, 
									int		pm_iMinWhiteLength)
		{
			DelBlackByLength(pm_pbtLineImg, pm_iLILength, 1);
			int lv_iIndex    = 0;
			int lv_iSubIndex = 0;
			while (lv_iIndex < pm_iLILength)
			{
				if (pm_pbtLineImg[lv_iIndex] != 0)
				{
					lv_iSubIndex = lv_iIndex + 1;	
					while (lv_iSubIndex < pm_iLILength && pm_pbtLineImg[lv_iSubIndex] != 0)
						lv_iSubIndex++;
					if (lv_iSubIndex - lv_iIndex < pm_iMinWhiteLength)
						while (lv_iIndex < lv_iSubIndex)
							pm_pbtLineImg[lv_iIndex++] = 0;
					lv_iIndex = lv_iSubIndex;
				}
				lv_iIndex++;
			}
		}			

		/**
		 * For each column, walks down from row 1 and compares each pixel with the colour carried
		 * from above. A white pixel right after black gets 0, and a pixel matching the one above
		 * gets -1. Row 0 and black pixels right after white are left unwritten, so those
		 * destination cells keep their earlier values.
		 */
		public static void HMarginImg(byte[][]		pm_ppbtImgData, 
							  int		pm_iImgWidth, 
							  int		pm_iImgHeight, 
							  byte[][]		pm_ppbtDestImgData)
		{
			int 		lv_iX                 = 0;
			int 		lv_iY                 = 0;
			boolean 	lv_bPerIsBlack = false;

			for (lv_iX = 0; lv_iX < pm_iImgWidth; lv_iX++)
			{
				if(pm_ppbtImgData[0][lv_iX]!=0)//是白色
				{
					lv_bPerIsBlack=false;
				}
				else
				{
					lv_bPerIsBlack=true;
				}
				for (lv_iY = 1; lv_iY < pm_iImgHeight; lv_iY++)
				{
					if (pm_ppbtImgData[lv_iY][lv_iX] != 0)
					{
						if (lv_bPerIsBlack)
						{
							pm_ppbtDestImgData[lv_iY][lv_iX] = 0;
							lv_bPerIsBlack = false;
						}
						else
						{
							pm_ppbtDestImgData[lv_iY][lv_iX] = -1;
						}
					}
					else
					{
						if (lv_bPerIsBlack == false)
						{
							lv_bPerIsBlack = true;
						}
						else
						{
							pm_ppbtDestImgData[lv_iY][lv_iX] = -1;
						}
					}
				}
			}
		}			

		/**
		 * Row-wise version of HMarginImg starting at column 0, which is compared with itself and
		 * so gets -1. Unlike HMarginImg, both kinds of colour change are written as 0, so every
		 * destination cell is set.
		 */
		public static void VMarginImg(byte[][]		pm_ppbtImgData, 
							  int		pm_iImgWidth, 
							  int		pm_iImgHeight, 
							  byte[][]		pm_ppbtDestImgData)
		{
			int 		lv_iX                 = 0;
			int 		lv_iY                 = 0;
			boolean 	lv_bPerIsBlack = false;

			for (lv_iY = 0; lv_iY < pm_iImgHeight; lv_iY++)
			{
				if(pm_ppbtImgData[lv_iY][0]!=0)//是白色
				{
					lv_bPerIsBlack=false;
				}
				else
				{
					lv_bPerIsBlack=true;
				}
				for (lv_iX = 0; lv_iX < pm_iImgWidth; lv_iX++)
				{
					if (pm_ppbtImgData[lv_iY][lv_iX] != 0)
					{
						if (lv_bPerIsBlack)
						{
							pm_ppbtDestImgData[lv_iY][lv_iX] = 0;
							lv_bPerIsBlack = false;
						}
						else
						{
							pm_ppbtDestImgData[lv_iY][lv_iX] = -1;
						}
					}
					else
					{
						if (lv_bPerIsBlack == false)
						{
							pm_ppbtDestImgData[lv_iY][lv_iX] = 0;
							lv_bPerIsBlack = true;
						}
						else
						{
							pm_ppbtDestImgData[lv_iY][lv_iX] = -1;
						}
					}
				}
			}
		}
		
		/**
		 * Returns a new grid copied row by row from the selection clipped to the source bounds. It
		 * returns null for a null source or first row, or for an empty clipped area. The width
		 * comes from row 0, so rows are expected to share it.
		 */
		public static byte[][] GetAreaImg(byte[][] pm_pbtSrcImgData,CRect pm_rectSelArea)
		{
			byte[][] lv_pbtDestImgData = null;
			int lv_iDestImgWidth;
			int lv_iDestImgHeight;

			if (pm_pbtSrcImgData == null || pm_pbtSrcImgData[0] == null)
				return	null;

			CRect lv_rectSrcImgArea = new CRect(0, 0, pm_pbtSrcImgData[0].length, pm_pbtSrcImgData.length);
			pm_rectSelArea.IntersectRect(pm_rectSelArea, lv_rectSrcImgArea);
			lv_iDestImgWidth  = pm_rectSelArea.Width();
			lv_iDestImgHeight = pm_rectSelArea.Height();

			if (lv_iDestImgHeight <= 0 || lv_iDestImgWidth <= 0)
				return	null;

			lv_pbtDestImgData = new byte[lv_iDestImgHeight][lv_iDestImgWidth];

			int lv_iLeft	= pm_rectSelArea.left;
			int lv_iTop		= pm_rectSelArea.top;
			for (int i = 0; i < lv_iDestImgHeight; i++)
			{
				System.arraycopy(pm_pbtSrcImgData[lv_iTop + i], lv_iLeft, lv_pbtDestImgData[i], 0, lv_iDestImgWidth);
			}
			return lv_pbtDestImgData;
		}
		
		/**
		 * Same as the byte version, for int grids.
		 */
		public static int[][] GetAreaImg(int[][] pm_pbtSrcImgData,CRect pm_rectSelArea)
		{
			int[][] lv_pbtDestImgData = null;
			int lv_iDestImgWidth;
			int lv_iDestImgHeight;

			if (pm_pbtSrcImgData == null || pm_pbtSrcImgData[0] == null)
				return	null;

			CRect lv_rectSrcImgArea = new CRect(0, 0, pm_pbtSrcImgData[0].length, pm_pbtSrcImgData.length);
			pm_rectSelArea.IntersectRect(pm_rectSelArea, lv_rectSrcImgArea);
			lv_iDestImgWidth  = pm_rectSelArea.Width();
			lv_iDestImgHeight = pm_rectSelArea.Height();

			if (lv_iDestImgHeight <= 0 || lv_iDestImgWidth <= 0)
				return	null;

			lv_pbtDestImgData = new int[lv_iDestImgHeight][lv_iDestImgWidth];

			int lv_iLeft	= pm_rectSelArea.left;
			int lv_iTop		= pm_rectSelArea.top;
			for (int i = 0; i < lv_iDestImgHeight; i++)
			{
				System.arraycopy(pm_pbtSrcImgData[lv_iTop + i], lv_iLeft, lv_pbtDestImgData[i], 0, lv_iDestImgWidth);
			}
			return lv_pbtDestImgData;
		}
}
