/*
 * Collects line segments from a binary edge image and answers neighbour queries about them. The
 * segments are modelled as x as a function of y, so they run mostly vertically. Every step works
 * on the one shared list. Each Process method rebuilds that list in a fixed order: seed from dark
 * pixels, trim, split, trim, expand against the gray image, merge, trim, then a direction-specific
 * deletion test. HaveLeftLine, HaveRightLine and the GetNearest methods only read the finished
 * list. The GetNearest methods also leave their best squared distance in v_iDistance.
 */
package LanreZa;

import java.util.ArrayList;

public class UCVLineArray {

	//保存用抽出特征线
	private ArrayList<UCVLine> v_ucVLineArray = new ArrayList<UCVLine>();

	//获取点到线的距离（点的X坐标-直线上同一Y坐标处的X坐标）
	private int GetDistancePointToLine(UCPoint pm_ptLintStart, UCPoint pm_ptLineEnd, UCPoint pm_ptPos)
	{
		int lv_iXPos,lv_iYSubVal,lv_iXSubVal;

		// The slope is read from the end point's v_dbKVal and treated as dx per dy. Example: start
		// (10,0), K=0.5, point (20,8): the line's X at y=8 is (int)(4+0.5)+10=14, so the result is
		// 6. A negative result means the point is left of the line.
		lv_iYSubVal = pm_ptPos.v_iYPos - pm_ptLintStart.v_iYPos;
		lv_iXPos = (int)(lv_iYSubVal * pm_ptLineEnd.v_dbKVal + 0.5) + pm_ptLintStart.v_iXPos;

		lv_iXSubVal = pm_ptPos.v_iXPos - lv_iXPos;

		return(lv_iXSubVal);
	}

	//判断两条线是否能够合并
	private boolean CanCombLine(UCVLine pm_pucFirstLine, UCVLine pm_pucSecondLine)
	{
		UCPoint lv_ptFStart,lv_ptFEnd,lv_ptSStart,lv_ptSEnd;
		lv_ptFStart = pm_pucFirstLine.GetStartPoint();
		lv_ptFEnd = pm_pucFirstLine.GetEndPoint();
		lv_ptSStart = pm_pucSecondLine.GetStartPoint();
		lv_ptSEnd = pm_pucSecondLine.GetEndPoint();

		// If the two Y spans do not overlap, the lines are never merged.
		if(lv_ptFEnd.v_iYPos < lv_ptSStart.v_iYPos ||
				lv_ptFStart.v_iYPos > lv_ptSEnd.v_iYPos)return(false);

		// Of the two start points, the lower one (larger Y) lies inside the other line's span, so
		// it is the one tested against the other line.
		if(lv_ptSStart.v_iYPos > lv_ptFStart.v_iYPos)
		{
			if(Math.abs(GetDistancePointToLine(lv_ptFStart,lv_ptFEnd,lv_ptSStart)) > 3)return(false);
		}
		else
		{
			if(Math.abs(GetDistancePointToLine(lv_ptSStart,lv_ptSEnd,lv_ptFStart)) > 3)return(false);
		}

		// Of the two end points, the upper one (smaller Y) is tested against the other line. Both
		// checks must stay within 3 pixels horizontally.
		if(lv_ptSEnd.v_iYPos > lv_ptFEnd.v_iYPos)
		{
			if(Math.abs(GetDistancePointToLine(lv_ptSStart,lv_ptSEnd,lv_ptFEnd)) > 3)return(false);
		}
		else
		{
			if(Math.abs(GetDistancePointToLine(lv_ptFStart,lv_ptFEnd,lv_ptSEnd)) > 3)return(false);
		}

		return(true);
	}

	//从边缘二值化图像中找到线
	//输入：边缘二值化图像
	private void SetVLineByMarginedBinaryImg(byte[][] pm_ppbtImgData, int pm_iImgWidth, int pm_iImgHeight)
	{
		int lv_iIndex,lv_iCount,lv_iXPos,lv_iYPos;
		UCPoint lv_ptPos;
		UCVLine lv_pucVLine;

		// The list is rebuilt from scratch on each call.
		v_ucVLineArray.clear();

		lv_iCount = 0;
		// Pixels are scanned row by row from the top, so each line receives its points in
		// increasing Y order.
		for(lv_iYPos = 0; lv_iYPos < pm_iImgHeight; lv_iYPos++)
		{
			for(lv_iXPos = 0; lv_iXPos < pm_iImgWidth; lv_iXPos++)
			{
				//值为0的像素为黑色
				if(pm_ppbtImgData[lv_iYPos][lv_iXPos] == 0)
				{
					lv_ptPos = new UCPoint();
					lv_ptPos.v_iYPos = lv_iYPos;
					lv_ptPos.v_iXPos = lv_iXPos;
					lv_ptPos.v_dbKVal = 0.0;

					// The first existing line that accepts the point claims it. Line order
					// therefore decides ownership when several lines could take the same pixel.
					for(lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++)
					{
						if(v_ucVLineArray.get(lv_iIndex).AddPoint(lv_ptPos))break;
					}

					if(lv_iIndex >= lv_iCount)
					{
						lv_pucVLine = new UCVLine();

						// A fresh line is stored only if it accepts the seed point. lv_iCount
						// tracks the list size so the inner loop sees new lines.
						if(lv_pucVLine.AddPoint(lv_ptPos))
						{
							v_ucVLineArray.add(lv_pucVLine);
							lv_iCount++;
						}
					}
				}
			}
		}
	}
	private void TrimByPointCount(int pm_iPointCount)
	{
		int lv_iIndex,lv_iCount;

		lv_iCount = v_ucVLineArray.size();
		for(lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++)
		{
			// After a removal the index steps back, so the element that shifted into this slot is
			// also checked.
			if(v_ucVLineArray.get(lv_iIndex).GetPointCount() < pm_iPointCount)
			{
				v_ucVLineArray.remove(lv_iIndex);
				lv_iIndex--;
				lv_iCount--;
			}
		}

		return;
	}
	//抽出所有直线
	private void SplitAllVLine()
	{
		int lv_iIndex;
		int lv_iCount;
		UCVLine lv_pucVLine;

		lv_iCount = v_ucVLineArray.size();
		// One spare line is passed to SplitVLine to receive a split-off part. A new spare is
		// created only after the current one has been stored.
		lv_pucVLine = new UCVLine();
		for(lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++)
		{
			if(v_ucVLineArray.get(lv_iIndex).SplitVLine(lv_pucVLine))
			{
				v_ucVLineArray.add(lv_pucVLine);
				lv_pucVLine = new UCVLine();
				// Raising the count makes the loop visit appended lines too, so a split-off part
				// can be split again.
				lv_iCount++;
			}
		}
	}
	//画直线
	public void SetImgByVLineLst(byte[][] pm_ppbtImgData, int pm_iImgWidth, int pm_iImgHeight)
	{
		int lv_iIndex, lv_iCount;

		lv_iCount = v_ucVLineArray.size();
		for(lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++)
		{
			v_ucVLineArray.get(lv_iIndex).SetImg(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);
		}
	}

	//获取数组中目前的线条数量
	public int GetVLineCount()
	{
		return(v_ucVLineArray.size());
	}
	//获取线条
	public UCVLine GetVLine(int pm_iIndex)
	{
		UCVLine lv_pucVLine;

		// Out-of-range indexes give null instead of an exception.
		if(pm_iIndex < 0 || pm_iIndex >= v_ucVLineArray.size())return(null);

		lv_pucVLine = v_ucVLineArray.get(pm_iIndex);

		return(lv_pucVLine);
	}
	//删除线条
	public boolean DeleteVLine(int pm_iIndex)
	{
		// ArrayList.remove throws IndexOutOfBoundsException for a bad index. It returns false only
		// when the stored element itself was null.
		if((v_ucVLineArray.remove(pm_iIndex)) != null)
		{
			return(true);
		}
		else
		{
			return(false);
		}
	}

	//线条合并
	public void CombVLine()
	{
		int lv_iIndex,lv_iSubIndex,lv_iLineCount;
		UCVLine lv_pucBVL,lv_pucCVL;

		lv_iLineCount = v_ucVLineArray.size();
		// Each base line absorbs every later line that CanCombLine accepts, and the absorbed lines
		// are removed. The base's endpoints are re-read on each comparison, so a merge can enable
		// further merges.
		for (lv_iIndex = 0; lv_iIndex < lv_iLineCount; lv_iIndex++)
		{
			lv_pucBVL = v_ucVLineArray.get(lv_iIndex);
			for (lv_iSubIndex = lv_iIndex + 1; lv_iSubIndex < lv_iLineCount; lv_iSubIndex++)
			{
				lv_pucCVL = v_ucVLineArray.get(lv_iSubIndex);
				if (CanCombLine(lv_pucBVL,lv_pucCVL))
				{
					lv_pucBVL.CombVLine(lv_pucCVL);
					if (v_ucVLineArray.remove(lv_iSubIndex) != null)
					{
						lv_iLineCount--;
						// Stepping back keeps the comparison on the element that shifted into the
						// removed slot.
						lv_iSubIndex--;
					}
				}
			}
		}
	}

	//处理从左到右的边缘图像
	public void ProcessByLeftToRightMarginImg(byte[][] pm_ppbtMarginImgData, byte[][] pm_ppbtGrayImgData,
			int pm_iImgWidth, int pm_iImgHeight)
	{
		int lv_iIndex,lv_iCount;
		UCVLine lv_pucVLine;

		//找到原始直线
		SetVLineByMarginedBinaryImg(pm_ppbtMarginImgData,pm_iImgWidth,pm_iImgHeight);
		//黑色像素小于12个，删除
		TrimByPointCount(12);
		//分割
		SplitAllVLine();

		//最终黑色像素数量小于18，删除
		TrimByPointCount(18);

		//点有可能不合并，扩大
		lv_iCount = v_ucVLineArray.size();
		// Expansion runs before merging, so that lines that grew toward each other can then pass
		// the 3-pixel merge test.
		for (lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++)
		{
			lv_pucVLine = v_ucVLineArray.get(lv_iIndex);
			UCExpandLine.ExpandVLine_LeftToRight(pm_ppbtGrayImgData, pm_iImgWidth, pm_iImgHeight,
					lv_pucVLine);
		}
		//合并
		CombVLine();

		//当前线的点数量小于40，删除
		TrimByPointCount(40);
		//如果这条线条可以删除，则将其删除
		lv_iCount = v_ucVLineArray.size();
		// Removal uses the same step-back pattern as TrimByPointCount, so the deletion test sees
		// every remaining line.
		for (lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++)
		{
			lv_pucVLine = v_ucVLineArray.get(lv_iIndex);
			if (lv_pucVLine.CanDeleteLTR(pm_ppbtGrayImgData,pm_iImgWidth,pm_iImgHeight) == true)
			{
				v_ucVLineArray.remove(lv_iIndex);
				lv_iIndex--;
				lv_iCount--;
			}
		}

		return;
	}

	//处理从右到左的边缘图像
	public void ProcessByRightToLeftMarginImg(byte[][] pm_ppbtMarginImgData, byte[][] pm_ppbtGrayImgData,
			int pm_iImgWidth, int pm_iImgHeight)
	{
		int lv_iIndex,lv_iCount;
		UCVLine lv_pucVLine;

		//标线
		SetVLineByMarginedBinaryImg(pm_ppbtMarginImgData,pm_iImgWidth,pm_iImgHeight);
		//黑色像素小于12个，删除
		TrimByPointCount(12);

		//分割
		SplitAllVLine();

		//最终黑色像素数量小于18，删除
		TrimByPointCount(18);

		//点有可能不合并，扩大
		lv_iCount = v_ucVLineArray.size();
		// Same pipeline as the left-to-right version; only the expansion and deletion routines
		// differ.
		for (lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++)
		{
			lv_pucVLine = v_ucVLineArray.get(lv_iIndex);
			UCExpandLine.ExpandVLine_RightToLeft(pm_ppbtGrayImgData,pm_iImgWidth,pm_iImgHeight,
					lv_pucVLine);
		}
		//合并
		CombVLine();

		//当前线条的点数量<40，删除
		TrimByPointCount(40);
		//如果这条线条可以删除，则删除
		lv_iCount = v_ucVLineArray.size();
		for (lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++)
		{
			lv_pucVLine = v_ucVLineArray.get(lv_iIndex);
			if (lv_pucVLine.CanDeleteRTL(pm_ppbtGrayImgData,pm_iImgWidth,pm_iImgHeight) == true)
			{
				v_ucVLineArray.remove(lv_iIndex);
				lv_iIndex--;
				lv_iCount--;
			}
		}

		return;
	}

	//将pm_pucVLine作为基准线,判读左边的线
	public boolean HaveLeftLine(UCVLine pm_pucVLine)
	{
		int lv_iIndex,lv_iCount;
		UCVLine lv_pucVLine;
		UCPoint lv_ptBaseStart,lv_ptBaseEnd;
		UCPoint lv_ptStart,lv_ptEnd;

		lv_iCount = v_ucVLineArray.size();
		lv_ptBaseStart = pm_pucVLine.GetStartPoint();
		lv_ptBaseEnd = pm_pucVLine.GetEndPoint();
		//如果直线的斜率和基线的斜率之差的绝对值小于0.3，并且两点在基线的左边，返回TRUE
		for (lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++)
		{
			lv_pucVLine = v_ucVLineArray.get(lv_iIndex);
			lv_ptStart = lv_pucVLine.GetStartPoint();
			lv_ptEnd = lv_pucVLine.GetEndPoint();
			// If the base line is in the list, it never matches itself: its own start point is at
			// distance 0, which is not below 0. The first qualifying line ends the search.
			if (Math.abs(lv_ptEnd.v_dbKVal - lv_ptBaseEnd.v_dbKVal) < 0.3 &&
					GetDistancePointToLine(lv_ptBaseStart,lv_ptBaseEnd,lv_ptStart) < 0 &&
					GetDistancePointToLine(lv_ptBaseStart,lv_ptBaseEnd,lv_ptEnd) < 0)
			{
				return(true);
			}
		}

		return(false);
	}

	//将pm_pucVLine作为基准线,判读右边的线
	public boolean HaveRightLine(UCVLine pm_pucVLine)
	{
		int lv_iIndex,lv_iCount;
		UCVLine lv_pucVLine;
		UCPoint lv_ptBaseStart,lv_ptBaseEnd;
		UCPoint lv_ptStart,lv_ptEnd;

		lv_iCount = v_ucVLineArray.size();
		lv_ptBaseStart = pm_pucVLine.GetStartPoint();
		lv_ptBaseEnd = pm_pucVLine.GetEndPoint();
		//线的斜率和基准线的斜率之差的绝对值在0.3以内，两个点都在右边就应该得true
		for (lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++)
		{
			lv_pucVLine = v_ucVLineArray.get(lv_iIndex);
			lv_ptStart = lv_pucVLine.GetStartPoint();
			lv_ptEnd = lv_pucVLine.GetEndPoint();
			// Mirror of HaveLeftLine. Both endpoints must be strictly right of the base line
			// (distance above 0).
			if (Math.abs(lv_ptEnd.v_dbKVal - lv_ptBaseEnd.v_dbKVal) < 0.3 &&
					GetDistancePointToLine(lv_ptBaseStart,lv_ptBaseEnd,lv_ptStart) > 0 &&
					GetDistancePointToLine(lv_ptBaseStart,lv_ptBaseEnd,lv_ptEnd) > 0)
			{
				return(true);
			}
		}

		return(false);
	}

	/**
	 * Holds the squared distance found by the last GetNearestLeftVLine or GetNearestRightVLine
	 * call. It is 0x0FFFFFFF when no line qualified, so read it right after the call.
	 */
	public int v_iDistance = 0x0FFFFFFF;

	//获取最接近的左边的线
	public UCVLine GetNearestLeftVLine(UCHLine pm_pucHLine)
	{
		UCPoint lv_pptBaseStartPos,lv_pptBaseEndPos,lv_pptStartPoint,lv_pptEndPoint;
		double lv_dbKVal;
		UCVLine lv_pucVLine,lv_pucMinDistanceVLine;
		int lv_iIndex,lv_iCount,lv_iXSub,lv_iYSub,
		lv_iDistance,lv_iMinDistance;
		int lv_iBaseXPos,lv_iBaseYPos;

		lv_pptBaseStartPos = pm_pucHLine.GetStartPoint();
		lv_pptBaseEndPos = pm_pucHLine.GetEndPoint();
		lv_pucMinDistanceVLine = null;
		lv_iMinDistance = 0x0FFFFFFF;
		lv_iCount = v_ucVLineArray.size();
		// The horizontal line's slope is negated before the candidates' slopes are compared to it.
		lv_dbKVal = -lv_pptBaseEndPos.v_dbKVal;
		lv_iBaseXPos = lv_pptBaseStartPos.v_iXPos;
		lv_iBaseYPos = lv_pptBaseStartPos.v_iYPos;
		
		//遍历所有的线
		for (lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++)
		{
			lv_pucVLine = v_ucVLineArray.get(lv_iIndex);
			//1、该线斜率和这条线的基准线反斜率绝对值差距<0.6
			lv_pptEndPoint = lv_pucVLine.GetEndPoint();
			if (Math.abs(lv_pptEndPoint.v_dbKVal - lv_dbKVal) < 0.6)
			{
				//2、基准线终点在该线的右侧
				lv_pptStartPoint = lv_pucVLine.GetStartPoint();
				if (GetDistancePointToLine(lv_pptStartPoint,lv_pptEndPoint,
						lv_pptBaseEndPos) > 0)
				{
					// The candidate's start point is measured against the horizontal line's start
					// point. The distance is squared Euclidean in int, so no square root is taken.
					// Ties keep the earlier line because the comparison is strict.
					lv_iXSub = lv_pptStartPoint.v_iXPos - lv_iBaseXPos;
					lv_iYSub = lv_pptStartPoint.v_iYPos - lv_iBaseYPos;

					lv_iDistance = lv_iXSub*lv_iXSub + lv_iYSub*lv_iYSub;
					if (lv_iDistance < lv_iMinDistance)
					{
						lv_iMinDistance = lv_iDistance;
						lv_pucMinDistanceVLine = lv_pucVLine;
					}
				}
			}
		}

		v_iDistance = lv_iMinDistance;

		//不符合上面两个条件的线不会被选中，没有符合的线时返回null
		return(lv_pucMinDistanceVLine);
	}

	//获取最接近的右边的线
	public UCVLine GetNearestRightVLine(UCHLine pm_pucHLine)
	{
		UCPoint lv_pptBaseStartPos,lv_pptBaseEndPos,lv_pptStartPoint,lv_pptEndPoint;
		double lv_dbKVal;
		UCVLine lv_pucVLine,lv_pucMinDistanceVLine;
		int lv_iIndex,lv_iCount,lv_iXSub,lv_iYSub,
		lv_iDistance,lv_iMinDistance;
		int lv_iBaseXPos,lv_iBaseYPos;
		int cslv_iPrec = 6;

		lv_pptBaseStartPos = pm_pucHLine.GetStartPoint();
		lv_pptBaseEndPos = pm_pucHLine.GetEndPoint();
		lv_pucMinDistanceVLine = null;
		lv_iMinDistance = 0x0FFFFFFF;
		lv_iCount = v_ucVLineArray.size();
		lv_dbKVal = -lv_pptBaseEndPos.v_dbKVal;
		// Unlike the left search, distances here are measured from the horizontal line's end
		// point.
		lv_iBaseXPos = lv_pptBaseEndPos.v_iXPos;
		lv_iBaseYPos = lv_pptBaseEndPos.v_iYPos;

		for (lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++)
		{
			lv_pucVLine = v_ucVLineArray.get(lv_iIndex);
			//1、该线斜率和这条线的基准线反斜率绝对值差距<0.6
			lv_pptEndPoint = lv_pucVLine.GetEndPoint();
			if (Math.abs(lv_pptEndPoint.v_dbKVal - lv_dbKVal) < 0.6)
			{
				//2、基准线起点在该线的左侧
				lv_pptStartPoint = lv_pucVLine.GetStartPoint();
				//两者斜率都接近0时，起点落在基准线X范围内或点数不足基准线三分之一的线被舍弃
				if (!(Math.abs(lv_pptStartPoint.v_dbKVal) < 0.2 && Math.abs(lv_pptBaseStartPos.v_dbKVal) < 0.2
						&& (((lv_pptStartPoint.v_iXPos > lv_pptBaseStartPos.v_iXPos &&
								lv_pptStartPoint.v_iXPos < lv_pptBaseEndPos.v_iXPos-cslv_iPrec) ||
								(lv_pptStartPoint.v_iXPos > lv_pptBaseEndPos.v_iXPos &&
								lv_pptStartPoint.v_iXPos < lv_pptBaseStartPos.v_iXPos-cslv_iPrec)) ||
								lv_pucVLine.GetPointCount() < pm_pucHLine.GetPointCount()/3)) &&
								GetDistancePointToLine(lv_pptStartPoint,lv_pptEndPoint,
										lv_pptBaseStartPos) < 0)
				{
					
					lv_iXSub = lv_pptStartPoint.v_iXPos - lv_iBaseXPos;
					lv_iYSub = lv_pptStartPoint.v_iYPos - lv_iBaseYPos;

					lv_iDistance = lv_iXSub*lv_iXSub + lv_iYSub*lv_iYSub;
					if (lv_iDistance < lv_iMinDistance)
					{
						lv_iMinDistance = lv_iDistance;
						lv_pucMinDistanceVLine = lv_pucVLine;
					}
				}
			}
		}

		// Published for callers even when the result is null.
		v_iDistance = lv_iMinDistance;

		return(lv_pucMinDistanceVLine);
	}
}
