/*
 * Turns a binary edge image into a list of roughly horizontal lines and then filters that list.
 * SetHLineByMarginedBinaryImg fills the list. Each Process method then trims short lines, splits
 * them, grows each one over the gray image with UCExpandLine, merges overlapping ones, trims again
 * and drops lines the line itself rejects. All methods read and rewrite the one list in
 * v_ucHLineArray, so each pass sees the previous pass's result, and a new build clears everything
 * first. The query methods compare a given line against the list, and the GetNearest methods also
 * leave the best squared distance in v_iDistance.
 */
package LanreZa;

import java.util.ArrayList;

public class UCHLineArray {

    /**
     * Ordered list that every method reads and rewrites; a removal shifts later entries down,
     * which is why the loops below step their index back after removing.
     */
    private ArrayList<UCHLine> v_ucHLineArray = new ArrayList<>();
	
	// 判断点是否在直线的上下侧
	private int GetDistancePointToLine(UCPoint pm_ptLintStart,UCPoint pm_ptLineEnd,UCPoint pm_ptPos)
	{
		// Y offset of pm_ptPos from the line through pm_ptLintStart whose slope is the k value
		// stored on pm_ptLineEnd; only that slope is used, not the end point's coordinates.
		// Example: start (10,20), slope 0.5, point (14,25): x difference 4, 4*0.5+0.5=2.5
		// truncates to 2, predicted Y 22, result 3. Positive means the point has a larger Y than
		// the line at that X, negative a smaller one.
		int lv_iXSubVal = pm_ptPos.v_iXPos - pm_ptLintStart.v_iXPos;
		int lv_iYPos = (int)(lv_iXSubVal * pm_ptLineEnd.v_dbKVal + 0.5) + pm_ptLintStart.v_iYPos; 
		
		int lv_iYSubVal = pm_ptPos.v_iYPos - lv_iYPos;
		
		return lv_iYSubVal;
	}
	
	// 判断两直线，是否可以合并为一条直线。 一条直线完全在另一条直线范围内，
	// 直线的开始和结束点是否在另一条直线附近，有些点不让其参于直线的生成，
	// 所以需要判断一下两条直线是否可以合并
	private boolean CanCombLine(UCHLine pm_pucFirstLine,UCHLine pm_pucSecondLine)
	{
	    
		UCPoint lv_ptFStart = pm_pucFirstLine.GetStartPoint();
		UCPoint lv_ptFEnd = pm_pucFirstLine.GetEndPoint();
		
		UCPoint lv_ptSStart = pm_pucSecondLine.GetStartPoint();
		UCPoint lv_ptSEnd = pm_pucSecondLine.GetEndPoint();
		
		// The X ranges must overlap; lines that meet at a single X still count as overlapping.
		if ((lv_ptFEnd.v_iXPos < lv_ptSStart.v_iXPos) || (lv_ptFStart.v_iXPos > lv_ptSEnd.v_iXPos))
		{
			// 没有交集，不能合并。
			return false;
		}
		
		// The start lying further right is measured against the line that starts further left,
		// since that line covers its X; on equal starts the first line's start is measured against
		// the second line. An offset over 3 pixels rejects the pair.
		if (lv_ptSStart.v_iXPos > lv_ptFStart.v_iXPos)
		{
			if (Math.abs(GetDistancePointToLine(lv_ptFStart,lv_ptFEnd,lv_ptSStart)) > 3)
			{
				return false;
			}
		}
		else
		{
			if(Math.abs(GetDistancePointToLine(lv_ptSStart,lv_ptSEnd,lv_ptFStart))> 3)
			{
				return false;
			}
		}
		
		
		// Likewise the end lying further left is measured against the line that reaches further
		// right, with the same 3-pixel limit.
		if (lv_ptSEnd.v_iXPos > lv_ptFEnd.v_iXPos)
		{
			if (Math.abs(GetDistancePointToLine(lv_ptSStart,lv_ptSEnd,lv_ptFEnd)) > 3)
			{
				return false;
			}
		}
		else
		{
			if(Math.abs(GetDistancePointToLine(lv_ptFStart,lv_ptFEnd,lv_ptSEnd))> 3)
			{
				return false;
			}
		}
		
		return true;
	}
	
	// 根据二值化后边缘提取的图片生成水平直线
	public void SetHLineByMarginedBinaryImg(byte[][] pm_ppbtImgData,int pm_iImgWidth,int pm_iImgHeight)
	{
	    // Rebuilding discards every line from an earlier build.
	    v_ucHLineArray.clear();
	    
	    int lv_iCount = 0;
	    // Columns are scanned left to right and each column top to bottom, so points reach the
	    // lines in increasing X; the image is indexed as [y][x].
	    for (int lv_iXPos = 0;lv_iXPos < pm_iImgWidth; lv_iXPos++)
	    {
	        for (int lv_iYPos = 0;lv_iYPos < pm_iImgHeight;lv_iYPos++)
	        {
	            // Only zero-valued pixels are taken as edge points; every other value is ignored.
	            if (0x00 == pm_ppbtImgData[lv_iYPos][lv_iXPos])
	            {
	                int lv_iIndex = 0;
	                
	                UCPoint lv_ptPos = new UCPoint();
	                lv_ptPos.v_iYPos = lv_iYPos;
	                lv_ptPos.v_iXPos = lv_iXPos;
	                lv_ptPos.v_dbKVal = 0.0;
	                
	                // The point goes to the first existing line, in creation order, whose AddPoint
	                // accepts it; later lines are not tried even if they would fit.
	                for (;lv_iIndex < lv_iCount;lv_iIndex++)
	                {
	                    // 尝试加入到既有的水平直线中
	                    if (v_ucHLineArray.get(lv_iIndex).AddPoint(lv_ptPos))
	                    {
	                        break;
	                    }
	                }
	                
	                if (lv_iIndex < lv_iCount)
	                {
	                    // 已加入到既有直线中。
	                    continue;
	                }
	                
	                // 不能加入到既有直线中，则新生成一条直线
	                UCHLine lv_pucHLine = new UCHLine();
	                // A fresh line is kept only if it accepts the point; lv_iCount follows the
	                // list size, so the search above also covers the new line for later points.
	                if (lv_pucHLine.AddPoint(lv_ptPos))
	                {
	                    // 将新产生的直线加入到数组中.
	                    v_ucHLineArray.add(lv_pucHLine);
	                    lv_iCount++;
	                }
	            }
	        }
	    }
	}
	
	// 删除长度小于一个值的直线段
	public void TrimByPointCount(int pm_iPointCount)
	{
	    // The index and count are stepped back on each removal so the element shifted into the
	    // freed slot is still checked; lines with exactly pm_iPointCount points stay.
	    int lv_iCount = v_ucHLineArray.size();
	    for(int lv_iIndex = 0; lv_iIndex < lv_iCount;lv_iIndex++)
	    {
	        UCHLine lv_pucHLine = v_ucHLineArray.get(lv_iIndex);
	        if (lv_pucHLine.GetPointCount() < pm_iPointCount)
	        {
	            v_ucHLineArray.remove(lv_iIndex);
	            //由于删除之后，后面的对象会前移动，所以需要重新调整一下索引，并把数量减少1
	            lv_iIndex -= 1;
	            lv_iCount -= 1;
	        }
	    }
	}
	
	// 分割所有的直线段
	public void SplitAllHLine()
	{
	    // 需要对新线段进行分割，所以提取当前的线段总数目
	    int lv_iCount = v_ucHLineArray.size();
	    // One spare line receives the split-off part and is replaced only after being stored, so
	    // each stored piece is a distinct object; a spare left unused at the end is dropped.
	    UCHLine lv_pucHLine = new UCHLine();
	    for (int lv_iIndex = 0;lv_iIndex < lv_iCount;lv_iIndex++)
	    {
	        // 分割成功时，将分出的新线段加入到数组末尾，之后也会被分割。
	        if (v_ucHLineArray.get(lv_iIndex).SplitHLine(lv_pucHLine))
	        {
	            v_ucHLineArray.add(lv_pucHLine);
	            
	            lv_pucHLine = new UCHLine();
	            
	            // Raising the bound lets the loop reach the appended piece as well, so pieces keep
	            // being split until no line splits further.
	            lv_iCount++;
	        }
	    }
	}
	
	public int GetHLineCount()
	{
	    return v_ucHLineArray.size();
	}
	
	public UCHLine GetHLine(int pm_iIndex)
	{
	    if ((pm_iIndex < 0) ||(pm_iIndex >= v_ucHLineArray.size()))
	    {
	        return null;
	    }
	    return v_ucHLineArray.get(pm_iIndex);
	}
	
	/**
	 * Unlike GetHLine this does no range check, so an index outside the list makes
	 * ArrayList.remove throw IndexOutOfBoundsException; false is returned only when the stored
	 * element was null.
	 */
	public boolean DeleteHLine(int pm_iIndex)
	{
	    if (v_ucHLineArray.remove(pm_iIndex) != null)
	    {
	        return true;
	    }
	    return false;
	}
	
	// 合并所有直线
	public void CombHLine()
	{
	    // 这里一定每循环一定要判断是否超标
	    // 否则可能需要合并的部分没法被合并
	    int lv_iLineCount = v_ucHLineArray.size();
	    // Each base line absorbs every later line that CanCombLine accepts; because the base grows
	    // as it absorbs, later candidates are tested against the merged extent. Earlier lines are
	    // never revisited as candidates for a later base.
	    for(int lv_iIndex = 0;lv_iIndex < lv_iLineCount; lv_iIndex++)
	    {
	        UCHLine lv_pucBHL = v_ucHLineArray.get(lv_iIndex);
	        
	        for(int lv_iSubIndex = lv_iIndex + 1;lv_iSubIndex < lv_iLineCount; lv_iSubIndex++)
	        {
	            UCHLine lv_pucCHL = v_ucHLineArray.get(lv_iSubIndex);
	            
	            if (CanCombLine(lv_pucBHL,lv_pucCHL))
	            {
	                lv_pucBHL.CombHLine(lv_pucCHL);
	                if (v_ucHLineArray.remove(lv_iSubIndex) != null)
	                {
	                    lv_iLineCount -= 1;
	                    // Stepping back keeps the line that moved into the removed slot from being
	                    // skipped.
	                    lv_iSubIndex -= 1;
	                }
	            }
	        }
	        
	    }
	}
	
	
	// 根据直线组生成图片
	public void SetImgByHLineLst(byte[][] pm_ppbtImgData,int pm_iImgWidth,int pm_iImgHeight)
	{
	    // Each line draws itself into pm_ppbtImgData; the buffer is not cleared first, so lines
	    // land on top of its current contents.
	    int lv_iCount = v_ucHLineArray.size();
	    for (int lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++)
	    {
	        v_ucHLineArray.get(lv_iIndex).SetImg(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight);
	    }
	}
	
	// 根据从上到下的-边缘提取图生成直线
	public void ProcessByTopToBottomMarginImg(byte[][] pm_ppbtMarginImgData,byte[][] pm_ppbtGrayImgData,int pm_iImgWidth,int pm_iImgHeight)
	{
	    //根据边缘提取图，生成水平直线
	    SetHLineByMarginedBinaryImg(pm_ppbtMarginImgData,pm_iImgWidth,pm_iImgHeight);
	    //删除较短的直线
	    TrimByPointCount(12);
	    //分割所有可能交叉了的直线
	    SplitAllHLine();
	    //分割之后，删除较短的直线
	    TrimByPointCount(18);
	    
	    //分别处理所有的直线，从左到右，从上到下，进行扩充
	    int lv_iCount = v_ucHLineArray.size();
	    // The point thresholds rise from 12 to 18 to 40 as lines are split, expanded and merged,
	    // so a line must keep growing through the stages to survive. Expansion works on the lines
	    // left after the second trim, and the merge and final trim that follow see the expanded
	    // lines.
	    for (int lv_iIndex = 0;lv_iIndex < lv_iCount;lv_iIndex++)
	    {
	        UCHLine lv_pucHLine = v_ucHLineArray.get(lv_iIndex);
	        
	        UCExpandLine.ExpandHLine_TopToBottom(pm_ppbtGrayImgData, pm_iImgWidth, pm_iImgHeight, lv_pucHLine);
	    }
	    
	    //通过点的方式，可能产生了新线段，以及一些可以合并的线段被分开了。所以需要合并线段
	    CombHLine();
	    //直线合并之后，再次删除小于一定值的
	    TrimByPointCount(40);
	    
	    // 判断此线是不是真实存在的线，删除不存在的线
	    lv_iCount = v_ucHLineArray.size();
	    // After merging and trimming under 40 points, each line judges itself against the gray
	    // image with CanDeleteTTB; rejected lines are removed with the same index step-back as
	    // TrimByPointCount.
	    for (int lv_iIndex = 0;lv_iIndex < lv_iCount;lv_iIndex++)
	    {
	        UCHLine lv_pucHLine = v_ucHLineArray.get(lv_iIndex);
	        if (lv_pucHLine.CanDeleteTTB(pm_ppbtGrayImgData, pm_iImgWidth, pm_iImgHeight))
	        {
	            v_ucHLineArray.remove(lv_iIndex);
	            //由于删除之后，后面的对象会前移动，所以需要重新调整一下索引，并把数量减少1
	            lv_iIndex -= 1;
	            lv_iCount -= 1;
	        }
	    }
	}
	
	
	// 根据从下到上的-边缘提取图生成直线
	public void ProcessByBottomToTopMarginImg(byte[][] pm_ppbtMarginImgData,byte[][] pm_ppbtGrayImgData,int pm_iImgWidth,int pm_iImgHeight)
	{
	    //根据边缘提取图，生成水平直线
	    SetHLineByMarginedBinaryImg(pm_ppbtMarginImgData,pm_iImgWidth,pm_iImgHeight);
	    //删除较短的直线
	    TrimByPointCount(12);
	    //分割所有可能交叉了的直线
	    SplitAllHLine();
	    //分割之后，删除较短的直线
	    TrimByPointCount(18);
	    
	    //分别处理所有的直线，从左到右，从下到上，进行扩充
	    int lv_iCount = v_ucHLineArray.size();
	    // Same pipeline and thresholds as the top-to-bottom version; only this expansion and the
	    // deletion test below use the bottom-to-top variants.
	    for (int lv_iIndex = 0;lv_iIndex < lv_iCount;lv_iIndex++)
	    {
	        UCHLine lv_pucHLine = v_ucHLineArray.get(lv_iIndex);
	        
	        UCExpandLine.ExpandHLine_BottomToTop(pm_ppbtGrayImgData, pm_iImgWidth, pm_iImgHeight, lv_pucHLine);
	    }
	    
	    //通过点的方式，可能产生了新线段，以及一些可以合并的线段被分开了。所以需要合并线段
	    CombHLine();
	    //直线合并之后，再次删除小于一定值的
	    TrimByPointCount(40);
	    
	    // 判断此线是不是真实存在的线，删除不存在的线
	    lv_iCount = v_ucHLineArray.size();
	    for (int lv_iIndex = 0;lv_iIndex < lv_iCount;lv_iIndex++)
	    {
	        UCHLine lv_pucHLine = v_ucHLineArray.get(lv_iIndex);
	        if (lv_pucHLine.CanDeleteBTT(pm_ppbtGrayImgData, pm_iImgWidth, pm_iImgHeight))
	        {
	            v_ucHLineArray.remove(lv_iIndex);
	            //由于删除之后，后面的对象会前移动，所以需要重新调整一下索引，并把数量减少1
	            lv_iIndex -= 1;
	            lv_iCount -= 1;
	        }
	    }
	}
	
	/**
	 * True when some listed line has an end-point slope within 0.3 of the given line's and both
	 * its end points lie at smaller Y than the given line, judged with GetDistancePointToLine. The
	 * given line itself, if listed, gives offset 0 at its own start and so is never counted.
	 */
	public boolean HaveTopLine(UCHLine pm_pucHLine)
	{
	    int lv_iCount = v_ucHLineArray.size();
	    UCPoint lv_ptBaseStart = pm_pucHLine.GetStartPoint();
	    UCPoint lv_ptBaseEnd = pm_pucHLine.GetEndPoint();
	    for (int lv_iIndex = 0;lv_iIndex < lv_iCount;lv_iIndex++)
	    {
	        UCHLine lv_pucHLine = v_ucHLineArray.get(lv_iIndex);
	        UCPoint lv_ptStart = lv_pucHLine.GetStartPoint();
	        UCPoint lv_ptEnd = lv_pucHLine.GetEndPoint();
	        
	        if (Math.abs(lv_ptEnd.v_dbKVal - lv_ptBaseEnd.v_dbKVal) < 0.3)
	        {
	            int lv_iDistance = GetDistancePointToLine(lv_ptBaseStart,lv_ptBaseEnd,lv_ptStart);
	            if (lv_iDistance < 0)
	            {
	                lv_iDistance = GetDistancePointToLine(lv_ptBaseStart,lv_ptBaseEnd,lv_ptEnd);
	                if (lv_iDistance < 0)
	                {
	                    return true;
	                }
	            }
	        }
	    }
	    
	    return false;
	}
	
	/**
	 * Mirror of HaveTopLine: both end points of the candidate must lie at larger Y, so both
	 * offsets must be positive.
	 */
	public boolean HaveBottomLine(UCHLine pm_pucHLine)
	{
	    int lv_iCount = v_ucHLineArray.size();
	    UCPoint lv_ptBaseStart = pm_pucHLine.GetStartPoint();
	    UCPoint lv_ptBaseEnd = pm_pucHLine.GetEndPoint();
	    for (int lv_iIndex = 0;lv_iIndex < lv_iCount;lv_iIndex++)
	    {
	        UCHLine lv_pucHLine = v_ucHLineArray.get(lv_iIndex);
	        UCPoint lv_ptStart = lv_pucHLine.GetStartPoint();
	        UCPoint lv_ptEnd = lv_pucHLine.GetEndPoint();
	        
	        if (Math.abs(lv_ptEnd.v_dbKVal - lv_ptBaseEnd.v_dbKVal) < 0.3)
	        {
	            int lv_iDistance = GetDistancePointToLine(lv_ptBaseStart,lv_ptBaseEnd,lv_ptStart);
	            if (lv_iDistance > 0)
	            {
	                lv_iDistance = GetDistancePointToLine(lv_ptBaseStart,lv_ptBaseEnd,lv_ptEnd);
	                if (lv_iDistance > 0)
	                {
	                    return true;
	                }
	            }
	        }
	    }
	    
	    return false;
	}
	
	
	/**
	 * Written by both GetNearest methods with the squared distance of the line they returned;
	 * 0x0FFFFFFF is left there when no line qualified.
	 */
	public int v_iDistance = 0x0FFFFFFF;
	public UCHLine GetNearestTopHLine(UCVLine pm_pucVLine)
	{
	  //计算顶部线中，哪一条线合适成为顶部线
	  UCPoint lv_pptBaseStartPos = pm_pucVLine.GetStartPoint();
	  UCPoint lv_pptBaseEndPos = pm_pucVLine.GetEndPoint();
	
	  UCHLine lv_pucMinDistanceHLine = null;
	  int lv_iMinDistance = 0x0FFFFFFF;
	  int lv_iCount = v_ucHLineArray.size();
	  // Candidates must have an end-point slope within 0.6 of the negated slope of the vertical
	  // line's end point.
	  double lv_dbKVal = -lv_pptBaseEndPos.v_dbKVal;
	  int lv_iBaseXPos = lv_pptBaseStartPos.v_iXPos;
	  int lv_iBaseYPos = lv_pptBaseStartPos.v_iYPos;
	  for (int lv_iIndex = 0;lv_iIndex < lv_iCount;lv_iIndex++)
	  {
	    UCHLine lv_pucHLine = v_ucHLineArray.get(lv_iIndex);
	
	    UCPoint lv_pptEndPoint = lv_pucHLine.GetEndPoint();
	    if (Math.abs(lv_pptEndPoint.v_dbKVal - lv_dbKVal) < 0.6)
	    {
	      // 斜率相近。
	      UCPoint lv_pptStartPoint = lv_pucHLine.GetStartPoint();
	      
	      // A candidate is accepted when the vertical line's end point lies at larger Y than the
	      // candidate (positive offset). If both the candidate's start and the vertical line's
	      // start have slopes under 0.05 in magnitude, the candidate's start Y must also fall in
	      // the windows around the vertical line's ends, widened by this 6-pixel margin. The
	      // candidate must then also have at least half as many points as the vertical line
	      // (integer division).
	      final int cslv_iPrec = 6;
	
	      // 要么距离上边比较近,要么比较接近底部
	      if ((!((Math.abs(lv_pptStartPoint.v_dbKVal) < 0.05) && (Math.abs(lv_pptBaseStartPos.v_dbKVal) < 0.05)) 
	          || 
	          (((lv_pptStartPoint.v_iYPos <= (lv_pptBaseStartPos.v_iYPos + cslv_iPrec)) || (lv_pptStartPoint.v_iYPos >= lv_pptBaseEndPos.v_iYPos))
	            &&
	            ((lv_pptStartPoint.v_iYPos <= (lv_pptBaseEndPos.v_iYPos + cslv_iPrec)) || (lv_pptStartPoint.v_iYPos >= lv_pptBaseStartPos.v_iYPos))
	            &&
	            (lv_pucHLine.GetPointCount() >= (pm_pucVLine.GetPointCount() / 2))))
	          && 
	          (GetDistancePointToLine(lv_pptStartPoint,lv_pptEndPoint,lv_pptBaseEndPos) > 0))
	      {
	        // 在竖线终点的上方，且距离竖线起点最近。
	        int lv_iXSub = lv_pptStartPoint.v_iXPos - lv_iBaseXPos;
	        int lv_iYSub = lv_pptStartPoint.v_iYPos - lv_iBaseYPos;
	
	        // Squared distance avoids a square root; a start at (100,50) against a base at (97,46)
	        // gives 9+16=25. Ties keep the earlier line because the comparison is strict.
	        int lv_iDistance = (lv_iXSub * lv_iXSub) + (lv_iYSub * lv_iYSub);
	        if (lv_iDistance < lv_iMinDistance)
	        {
	          //记录最小距离。
	          lv_iMinDistance = lv_iDistance;
	          lv_pucMinDistanceHLine = lv_pucHLine;
	        }
	      }
	    }
	  }// end for
	
	  //记录导出的临时距离变量
	  v_iDistance = lv_iMinDistance;
	  // Null when no line qualified.
	  return lv_pucMinDistanceHLine;
	}
	
	public UCHLine GetNearestBottomHLine(UCVLine pm_pucVLine)
	{
	    //计算底部线中，哪一条线合适成为底部线
	    UCPoint lv_pptBaseStartPos = pm_pucVLine.GetStartPoint();
	    UCPoint lv_pptBaseEndPos = pm_pucVLine.GetEndPoint();
	    
	    UCHLine lv_pucMinDistanceHLine = null;
	    int lv_iMinDistance = 0x0FFFFFFF;
	    int lv_iCount = v_ucHLineArray.size();
	    // Same slope filter as the top search, but distance is measured from each candidate's end
	    // point to the vertical line's end point.
	    double lv_dbKVal = -lv_pptBaseEndPos.v_dbKVal;
	    int lv_iBaseXPos = lv_pptBaseEndPos.v_iXPos;
	    int lv_iBaseYPos = lv_pptBaseEndPos.v_iYPos;
	    for (int lv_iIndex = 0;lv_iIndex < lv_iCount;lv_iIndex++)
	    {
	        UCHLine lv_pucHLine = v_ucHLineArray.get(lv_iIndex);
	        
	        UCPoint lv_pptEndPoint = lv_pucHLine.GetEndPoint();
	        if (Math.abs(lv_pptEndPoint.v_dbKVal - lv_dbKVal) < 0.6)
	        {
	            // 斜率相近。
	            UCPoint lv_pptStartPoint = lv_pucHLine.GetStartPoint();
	            
	            // Here the vertical line's start must lie at smaller Y than the candidate
	            // (negative offset), and the 6-pixel margin is subtracted from the window bounds
	            // instead of added.
	            final int cslv_iPrec = 6;
	            
	            // 要么距离上边比较近,要么比较接近底部
	            if ((!((Math.abs(lv_pptStartPoint.v_dbKVal) < 0.05) && (Math.abs(lv_pptBaseStartPos.v_dbKVal) < 0.05)) 
	                || 
	                (((lv_pptStartPoint.v_iYPos <= lv_pptBaseStartPos.v_iYPos) || (lv_pptStartPoint.v_iYPos >= (lv_pptBaseEndPos.v_iYPos - cslv_iPrec)))
	                  &&
	                  ((lv_pptStartPoint.v_iYPos <= lv_pptBaseEndPos.v_iYPos) || (lv_pptStartPoint.v_iYPos >= (lv_pptBaseStartPos.v_iYPos - cslv_iPrec)))
	                  &&
	                  (lv_pucHLine.GetPointCount() >= (pm_pucVLine.GetPointCount() / 2))))
	                && 
	                (GetDistancePointToLine(lv_pptStartPoint,lv_pptEndPoint,lv_pptBaseStartPos) < 0))
	            {
	                // 在竖线起点的下方，且距离竖线终点最近。
	                int lv_iXSub = lv_pptEndPoint.v_iXPos - lv_iBaseXPos;
	                int lv_iYSub = lv_pptEndPoint.v_iYPos - lv_iBaseYPos;
	                
	                int lv_iDistance = (lv_iXSub * lv_iXSub) + (lv_iYSub * lv_iYSub);
	                if (lv_iDistance < lv_iMinDistance)
	                {
	                    //记录最小距离。
	                    lv_iMinDistance = lv_iDistance;
	                    lv_pucMinDistanceHLine = lv_pucHLine;
	                }
	            }
	        }
	    }// end for
	    
	    //记录导出的临时距离变量
	    v_iDistance = lv_iMinDistance;
	    return lv_pucMinDistanceHLine;
	}

}
