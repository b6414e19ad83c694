package LanreZa;

/**
 * Each pass whitens (0xFF) every 0 pixel that is not preceded, in the scan direction, by at least
 * pm_iMinSpace consecutive nonzero pixels. Arrays are indexed [y][x]. A pm_iMinSpace of 0 or less
 * leaves the image unchanged.
 */
public class UCGetBinaryImgMargin {
    /**
     * 提取从左边开始白色区域
     *
     * @param pm_pbtImgData 目标位图
     * @param pm_iImgWidth  位图宽度
     * @param pm_iImgHeight 位图高度
     * @param pm_iMinSpace  最小保留空间
     */
    void MarginImg_LeftToRight(byte[][] pm_pbtImgData, int pm_iImgWidth, int pm_iImgHeight, int pm_iMinSpace) {
        int lv_iXPos, lv_iYPos;
        int lv_iWhiteCount = 0;//白色数量统计
        for (lv_iYPos = 0; lv_iYPos < pm_iImgHeight; lv_iYPos++) {
            // The run restarts on every row, so a 0 pixel at the row start (count 0) is whitened
            // whenever pm_iMinSpace > 0.
            lv_iWhiteCount = 0;
            for (lv_iXPos = 0; lv_iXPos < pm_iImgWidth; lv_iXPos++) {
                if (pm_pbtImgData[lv_iYPos][lv_iXPos] != 0) {//是白点
                    lv_iWhiteCount++;
                } else {//不是白点
                    if (lv_iWhiteCount < pm_iMinSpace) {//白点数量没达到最小保留区域要求
                        pm_pbtImgData[lv_iYPos][lv_iXPos] = (byte) 0xFF;
                    }
                    // The count resets after whitening too, so a whitened pixel never counts
                    // toward the next run. With min 3, row "W W B W B" whitens both B pixels
                    // because their runs are 2 and 1.
                    lv_iWhiteCount = 0;//归0
                }
            }
        }
    }

    /**
     * 提取从右边开始白色区域
     *
     * @param pm_pbtImgData 目标位图
     * @param pm_iImgWidth  位图宽度
     * @param pm_iImgHeight 位图高度
     * @param pm_iMinSpace  最小保留空间
     */
    void MarginImg_RightToLeft(byte[][] pm_pbtImgData, int pm_iImgWidth, int pm_iImgHeight, int pm_iMinSpace) {
        int lv_iXPos, lv_iYPos;
        int lv_iWhiteCount = 0;//白色数量统计
        for (lv_iYPos = 0; lv_iYPos < pm_iImgHeight; lv_iYPos++) {
            lv_iWhiteCount = 0;
            // This is the same rule mirrored, so the run checked is the nonzero run at larger x.
            for (lv_iXPos = pm_iImgWidth - 1; lv_iXPos >= 0; lv_iXPos--) {
                if (pm_pbtImgData[lv_iYPos][lv_iXPos] != 0) {//是白点
                    lv_iWhiteCount++;
                } else {//不是白点
                    if (lv_iWhiteCount < pm_iMinSpace) {//白点数量没达到最小保留区域要求
                        pm_pbtImgData[lv_iYPos][lv_iXPos] = (byte) 0xFF;
                    }
                    lv_iWhiteCount = 0;//归0
                }
            }
        }
    }

    /**
     * 提取从最顶部开始白色区域
     *
     * @param pm_pbtImgData 目标位图
     * @param pm_iImgWidth  位图宽度
     * @param pm_iImgHeight 位图高度
     * @param pm_iMinSpace  最小保留空间
     */
    void MarginImg_TopToBottom(byte[][] pm_pbtImgData, int pm_iImgWidth, int pm_iImgHeight, int pm_iMinSpace) {
        int lv_iXPos, lv_iYPos;
        int lv_iWhiteCount = 0;//白色数量统计
        // This is the same rule per column; the run checked is at smaller y.
        for (lv_iXPos = 0; lv_iXPos < pm_iImgWidth; lv_iXPos++) {
            lv_iWhiteCount = 0;
            for (lv_iYPos = 0; lv_iYPos < pm_iImgHeight; lv_iYPos++) {
                if (pm_pbtImgData[lv_iYPos][lv_iXPos] != 0) {//是白点
                    lv_iWhiteCount++;
                } else {//不是白点
                    if (lv_iWhiteCount < pm_iMinSpace) {//白点数量没达到最小保留区域要求
                        pm_pbtImgData[lv_iYPos][lv_iXPos] = (byte) 0xFF;
                    }
                    lv_iWhiteCount = 0;//归0
                }
            }
        }
    }

    /**
     * 提取从最底部开始白色区域
     *
     * @param pm_pbtImgData 目标位图
     * @param pm_iImgWidth  位图宽度
     * @param pm_iImgHeight 位图高度
     * @param pm_iMinSpace  最小保留空间
     */
    void MarginImg_BottomToTop(byte[][] pm_pbtImgData, int pm_iImgWidth, int pm_iImgHeight, int pm_iMinSpace) {
        int lv_iXPos, lv_iYPos;
        int lv_iWhiteCount = 0;//白色数量统计
        for (lv_iXPos = 0; lv_iXPos < pm_iImgWidth; lv_iXPos++) {
            lv_iWhiteCount = 0;
            // This is the same rule per column; the run checked is at larger y.
            for (lv_iYPos = pm_iImgHeight - 1; lv_iYPos >= 0; lv_iYPos--) {
                if (pm_pbtImgData[lv_iYPos][lv_iXPos] != 0) {//是白点
                    lv_iWhiteCount++;
                } else {//不是白点
                    if (lv_iWhiteCount < pm_iMinSpace) {//白点数量没达到最小保留区域要求
                        pm_pbtImgData[lv_iYPos][lv_iXPos] = (byte) 0xFF;
                    }
                    lv_iWhiteCount = 0;//归0
                }
            }
        }
    }
}
