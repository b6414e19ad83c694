/*
 * Holds one traced line as a list of points that each step one column right of the last, and lets
 * callers split, join, measure and test such lines. AddPoint grows the list from an empty or
 * Init-reset line until a column jump locks it. SplitHLine cuts off the part whose slope breaks
 * from the start, and CombHLine prepends or appends the points of another line that continue this
 * one column by column. GetAvgKVal stores an average slope on the end point, which CanDeleteTTB
 * and CanDeleteBTT read to probe lines shifted up to 19 rows below or above in the bitmap. SetImg
 * writes the points into the bitmap as zeros.
 */
package LanreZa;

import java.util.ArrayList;

public class UCHLine {

    /**
     * Only AddPoint clears this, on a column jump of more than one, and only Init sets it again;
     * AddStartPoint, AddEndPoint and CombHLine ignore it.
     */
    private boolean v_bCanAddNewPoint;//是否能加入新的点
    private ArrayList<UCPoint> v_alPointLst;//点的列表

    public UCHLine() {
        v_bCanAddNewPoint = true;
        v_alPointLst = new ArrayList<>();
    }

    /**
     * 加入新的一个点
     *
     * @param pm_pptPos 加入的新点
     * @return true：新点成功加入新点 false：新点没加入
     */
    boolean AddPoint(UCPoint pm_pptPos) {
        if (v_bCanAddNewPoint) {//可以加入新的点
            if (v_alPointLst.size() <= 0) {//一个点都没有，这个是头一个
                v_alPointLst.add(pm_pptPos);
                return true;
            }
            //非头一个点
            UCPoint lv_pptBuf = v_alPointLst.get(v_alPointLst.size() - 1);
            // A point is added only if its X is exactly one more than the last point's and its Y
            // differs by at most 1: after (5,10), (6,11) is added but (6,12) is refused and the
            // line stays open.
            int lv_iSubVal = pm_pptPos.v_iXPos - lv_pptBuf.v_iXPos;
            if (lv_iSubVal == 1) {//相邻的列
                lv_iSubVal = pm_pptPos.v_iYPos - lv_pptBuf.v_iYPos;
                if (lv_iSubVal < 0) {
                    lv_iSubVal = -lv_iSubVal;
                }
                if (lv_iSubVal < 2) {//新点离前一点的Y坐标的差小于2
                    v_alPointLst.add(pm_pptPos);
                    return true;
                }
            } else if (lv_iSubVal > 1) {//跨列了
                v_bCanAddNewPoint = false;
            }
            return false;
        }
        return false;
    }

    /**
     * 初始化水平线，清空点列表
     */
    void Init() {
        v_alPointLst.clear();
        v_bCanAddNewPoint = true;
    }

    /**
     * 获取点的数量
     *
     * @return 点的数量
     */
    int GetPointCount() {
        return v_alPointLst.size();
    }

    /**
     * 找出第一个不合法的点，并把从该点起的点转移到新的线段中
     *
     * @param pm_pucOutputHLine 输出：接收不合法的点的线段
     * @return true：分割成功 false：分割失败
     */
    boolean SplitHLine(UCHLine pm_pucOutputHLine) {
        // The list must hold at least two points here, or remove(0) throws
        // IndexOutOfBoundsException.
        v_alPointLst.remove(0);//删除灰度值跳变的第一个点
        v_alPointLst.remove(0);//再删除一个点，可能灰度值跳变的第一个点不对了

        int lv_iCount = v_alPointLst.size();
        if (lv_iCount > 2) {
            int lv_iSubIndex, lv_iSubVal, lv_iDefCount = 0;
            double lv_dbKVal, lv_dbPerKVal;
            UCPoint lv_pptBase = v_alPointLst.get(0);//起始点
            int lv_iYBase = lv_pptBase.v_iYPos;//起始点Y坐标
            int lv_iIndex = 1;
            for (; lv_iIndex < lv_iCount; lv_iIndex++) {
                lv_pptBase = v_alPointLst.get(lv_iIndex);
                // The slope of point i against point 0 is stored on the point, so the inner loop
                // can compare it with the slopes of earlier points.
                lv_dbKVal = (double) (lv_pptBase.v_iYPos - lv_iYBase) / lv_iIndex;//求平均斜率
                lv_pptBase.v_dbKVal = lv_dbKVal;//存起来
                lv_iDefCount = 0;
                for (lv_iSubIndex = 1; lv_iSubIndex < lv_iIndex; lv_iSubIndex++) {
                    lv_dbPerKVal = v_alPointLst.get(lv_iSubIndex).v_dbKVal;//取出当前点的平均斜率
                    // For each earlier point j the gap (K_i - K_j) * j estimates how many rows
                    // point j lies off the newer slope. With Y values 10,10,10,13: K3 is 1 and K2
                    // is 0, so j = 2 gives (int) 2.5 = 2, which is more than 1 and breaks at i =
                    // 3.
                    lv_iSubVal = (int) ((lv_dbKVal - lv_dbPerKVal) * lv_iSubIndex + 0.5);//Y坐标估算
                    if (lv_iSubVal < 0) {
                        lv_iSubVal = -lv_iSubVal;
                    }
                    if (lv_iSubVal > 1) {//Y坐标的误差大于1个点
                        lv_iDefCount++;
                    }
                }
                if (lv_iDefCount > 0) {//当前点不适宜跟之前的点连接
                    break;
                }
            }
            if (lv_iIndex >= lv_iCount) {
                return false;//没找到不合法的点
            }
            // The move starts one point before the first rejected one, at index 2 in the example
            // above.
            lv_iIndex--;//不合法的点
            while (lv_iIndex < lv_iCount) {//把不合法的点转移到新的实例对象中
                UCPoint lv_pptPos = v_alPointLst.get(lv_iIndex);
                // The output line's AddPoint may refuse a point, but it is removed from this list
                // either way.
                pm_pucOutputHLine.AddPoint(lv_pptPos);
                v_alPointLst.remove(lv_iIndex);
                lv_iCount--;
            }
            return true;
        }
        return false;
    }

    /**
     * 把直线依据点的位置绘制到位图上
     *
     * @param pm_ppbtImgData 目标位图
     * @param pm_iImgWidth   位图宽度
     * @param pm_iImgHeight  位图高度
     */
    void SetImg(byte[][] pm_ppbtImgData, int pm_iImgWidth, int pm_iImgHeight) {
        int lv_iCount = v_alPointLst.size();
        for (int lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++) {
            UCPoint lv_pucPoint = v_alPointLst.get(lv_iIndex);
            if (null != lv_pucPoint) {
                int lv_iXPos = lv_pucPoint.v_iXPos;
                int lv_iYPos = lv_pucPoint.v_iYPos;
                if ((lv_iXPos >= 0) && (lv_iXPos < pm_iImgWidth) && (lv_iYPos >= 0) && (lv_iYPos < pm_iImgHeight)) {
                    pm_ppbtImgData[lv_iYPos][lv_iXPos] = 0;
                }
            }
        }
    }

    /**
     * 通过X坐标搜索对应的点
     *
     * @param pm_iXPos 要查找的X坐标
     * @return 找到的点，没找到返回null
     */
    UCPoint GetPointByXPos(int pm_iXPos) {
        int lv_iCount = v_alPointLst.size();
        for (int lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex++) {
            if (v_alPointLst.get(lv_iIndex).v_iXPos == pm_iXPos) {//找到啦
                return v_alPointLst.get(lv_iIndex);
            }
        }
        return null;//没找到
    }

    /**
     * 获取起始点
     *
     * @return 起始点
     */
    UCPoint GetStartPoint() {
        // Both GetStartPoint and GetEndPoint throw IndexOutOfBoundsException on an empty line.
        return v_alPointLst.get(0);
    }

    /**
     * 获取结束点
     *
     * @return 结束点
     */
    UCPoint GetEndPoint() {
        return v_alPointLst.get(v_alPointLst.size() - 1);
    }

    /**
     * 获取线段平均K值
     *
     * @return 线段平均K值
     */
    double GetAvgKVal() {
        int lv_iCount = v_alPointLst.size();
        // The first ten points are left out of the average, so at least eleven are needed. With 14
        // points the slopes at indexes 10 to 13 are summed and divided by 4.
        if (lv_iCount > 10) {
            double lv_dbKVal = 0.0d;
            for (int lv_iIndex = 10; lv_iIndex < lv_iCount; lv_iIndex++) {
                lv_dbKVal += v_alPointLst.get(lv_iIndex).v_dbKVal;
            }
            lv_dbKVal = lv_dbKVal / (lv_iCount - 10);
            // The end point's slope is overwritten with the average; CanDeleteTTB and CanDeleteBTT
            // read their slope from this end point.
            v_alPointLst.get(lv_iCount - 1).v_dbKVal = lv_dbKVal;
            return lv_dbKVal;
        }
        return 0.0d;
    }

    /**
     * 给直线加一个起始端的点
     *
     * @param pm_pptPos 加入直线最前端的点
     */
    void AddStartPoint(UCPoint pm_pptPos) {
        // Unlike AddPoint, neither this nor AddEndPoint checks adjacency or the lock flag.
        v_alPointLst.add(0, pm_pptPos);
    }

    /**
     * 给直线加一个最后的尾巴点
     *
     * @param pm_pptPos 要增加的最后的尾巴点
     */
    void AddEndPoint(UCPoint pm_pptPos) {
        v_alPointLst.add(pm_pptPos);
    }

    /**
     * 合并另一条水平线：把其在当前线段两端相邻延续的点复制到当前线段的前端和尾端
     *
     * @param pm_pucHLine 要合并的水平线
     */
    void CombHLine(UCHLine pm_pucHLine) {
        int lv_iCurPointCount, lv_iCombPointCount, lv_iCombIndex, lv_iBaseXPos;

        // This is the other line's own list; only points that continue this line are taken from
        // it, as new UCPoint objects filled by Clone.
        ArrayList<UCPoint> lv_alPointLst = pm_pucHLine.v_alPointLst;
        lv_iCurPointCount = v_alPointLst.size();
        lv_iCombPointCount = lv_alPointLst.size();
        if ((lv_iCurPointCount <= 0) || (lv_iCombPointCount <= 0)) {
            return;
        }
        lv_iBaseXPos = v_alPointLst.get(0).v_iXPos;
        UCPoint lv_pucPoint = null;
        UCPoint lv_pucPointBuf;
        // The other line is walked from its end so that X values arrive descending: if this line
        // starts at X 5 and the other covers 1 to 4, points 4, 3, 2 and 1 are prepended in turn. Y
        // values are not compared.
        for (lv_iCombIndex = lv_iCombPointCount - 1; lv_iCombIndex >= 0; lv_iCombIndex--) {
            lv_pucPoint = lv_alPointLst.get(lv_iCombIndex);
            if ((lv_iBaseXPos - lv_pucPoint.v_iXPos) == 1) {
                lv_iBaseXPos--;
                lv_pucPointBuf = new UCPoint();
                lv_pucPointBuf.Clone(lv_pucPoint);
                v_alPointLst.add(0, lv_pucPointBuf );
            }
        }
        lv_iBaseXPos = v_alPointLst.get(v_alPointLst.size() - 1).v_iXPos;

        // The same is done at the tail, walking forward and appending points whose X is exactly
        // one past the current end.
        for (lv_iCombIndex = 0; lv_iCombIndex < lv_iCombPointCount; lv_iCombIndex++) {
            lv_pucPoint = lv_alPointLst.get(lv_iCombIndex);
            if ((lv_pucPoint.v_iXPos - lv_iBaseXPos) == 1) {
                lv_iBaseXPos++;
                lv_pucPointBuf = new UCPoint();
                lv_pucPointBuf.Clone(lv_pucPoint);
                v_alPointLst.add(lv_pucPointBuf );
            }
        }
    }

    /**
     * 判断指定的水平线确实可以删除(可以删除前为TTB)
     *
     * @param pm_ppbtImgData 目标位图
     * @param pm_iImgWidth   位图宽度
     * @param pm_iImgHeight  位图高度
     * @return true：可以删除 false：不能删除，换成2个水平线合并
     */
    boolean CanDeleteTTB(byte[][] pm_ppbtImgData, int pm_iImgWidth, int pm_iImgHeight) {
        UCPoint lv_pptStart = v_alPointLst.get(0);
        UCPoint lv_pptEnd = v_alPointLst.get(v_alPointLst.size() - 1);
        if ((lv_pptStart == null) || (lv_pptEnd == null)) {
            return true;
        }
        UCPoint lv_ptStart = new UCPoint();
        // A line whose end X is not past its start X skips the probe and is reported deletable.
        int lv_iLength = lv_pptEnd.v_iXPos - lv_pptStart.v_iXPos;
        if (lv_iLength > 0) {
            byte[] lv_pbtLineImg = new byte[lv_iLength];
            int lv_iIndex;
            // Each pass starts from the start point shifted by the pass index with YOffsetPoint,
            // using the end point's slope, and reads a line of the same length.
            for (lv_iIndex = 0; lv_iIndex < 20; lv_iIndex++) {
                lv_ptStart.Clone(lv_pptStart);
                UCProcessImg.YOffsetPoint(lv_ptStart, lv_iIndex, lv_pptEnd.v_dbKVal);
                if (UCProcessImg.GetHLineDataLeftToRight(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight, lv_ptStart,
                        lv_pptEnd.v_dbKVal, lv_iLength, lv_pbtLineImg)) {
                    int lv_iPointCount = UCProcessImg.GetPointCount(lv_pbtLineImg, lv_iLength);
                    // A probe stops at the first shifted line that is sparse: with length 100, 9
                    // points gives 100 / 9 = 11, which stops it, while 10 points gives 10 and the
                    // probe goes on.
                    if ((lv_iPointCount == 0) || ((lv_iLength / lv_iPointCount) > 10)) {
                        break;
                    }
                } else {
                    break;
                }
            }
            // Only when all 20 shifted lines are dense enough is deletion refused.
            if (lv_iIndex >= 20) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断指定的水平线确实可以删除(可以删除前为BTT)
     *
     * @param pm_ppbtImgData 目标位图
     * @param pm_iImgWidth   位图宽度
     * @param pm_iImgHeight  位图高度
     * @return true：可以删除 false：不能删除，换成2个水平线合并
     */
    boolean CanDeleteBTT(byte[][] pm_ppbtImgData, int pm_iImgWidth, int pm_iImgHeight) {
        UCPoint lv_pptStart = v_alPointLst.get(0);
        UCPoint lv_pptEnd = v_alPointLst.get(v_alPointLst.size() - 1);
        if ((lv_pptStart == null) || (lv_pptEnd == null)) {
            return true;
        }
        UCPoint lv_ptStart = new UCPoint();
        int lv_iLength = lv_pptEnd.v_iXPos - lv_pptStart.v_iXPos;
        if (lv_iLength > 0) {
            byte[] lv_pbtLineImg = new byte[lv_iLength];
            int lv_iIndex;
            for (lv_iIndex = 0; lv_iIndex < 20; lv_iIndex++) {
                lv_ptStart.Clone(lv_pptStart);
                // Same probe as CanDeleteTTB, but the offset is negated so the shifts run the
                // other way.
                UCProcessImg.YOffsetPoint(lv_ptStart, -lv_iIndex, lv_pptEnd.v_dbKVal);
                if (UCProcessImg.GetHLineDataLeftToRight(pm_ppbtImgData, pm_iImgWidth, pm_iImgHeight, lv_ptStart,
                        lv_pptEnd.v_dbKVal, lv_iLength, lv_pbtLineImg)) {
                    int lv_iPointCount = UCProcessImg.GetPointCount(lv_pbtLineImg, lv_iLength);
                    if ((lv_iPointCount == 0) || ((lv_iLength / lv_iPointCount) > 10)) {
                        break;
                    }
                } else {
                    break;
                }
            }
            if (lv_iIndex >= 20) {
                return false;
            }
        }
        return true;
    }
}
