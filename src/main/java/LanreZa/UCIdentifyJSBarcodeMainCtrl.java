/*
 * Finds a two-dimensional matrix code in an 8-bit grayscale image and decodes it to a string.
 * IdentifyJSBarcode turns the flat buffer into rows, binarizes it, and asks the margin array for
 * candidate areas. For each area it crops a padded region and tries three preparations in turn:
 * the binary crop, a gray threshold at each scale, and a scaled binarizer. Each preparation goes
 * through ProcessByMA, which samples a grid from the area's corners under each allowed rotation,
 * may correct the version from the grid's version info, and passes the grid to the decoder. The
 * image, size, version, block count, grid and result fields are overwritten by every attempt, and
 * the first success records the corners and returns.
 */
package LanreZa;

import LorleZo.CRect;
import LorleZo.UCRecombinationTChar;

import SelreLin.DefaultGridSampler;
import SelreLin.UCGrayThreshold;
import SelreLin.UCZBinary;

/**
 数据矩阵识别主控类。
 */
public class UCIdentifyJSBarcodeMainCtrl
{
   /**
    定义结构码识别后处理类。
   */
   private UCRecombinationTChar v_ucRT = new UCRecombinationTChar();

  /**
   图片数据
   */
   private byte[][] v_pbtImgData;

  /**
   格阵图像缓存
   */
   private int[][] v_piSGSImg;

  /**
   图片数据宽
   */
   private int v_iImgWidth;

  /**
   图片数据高
   */
   private int v_iImgHeight;

   /**
    边区数组
    */
   private UCMarginArray v_ucMarginArray = new UCMarginArray();

  /**
   定义标准的网格采样类。
   */
   private DefaultGridSampler v_ucSGS = new DefaultGridSampler();

  /**
   块总数
   */
   private int v_iBlockCount;

  /**
   码的版本
   */
   private int v_iVersion;

  /**
   存放识别到的结果。
   */
   private String v_strIdentifyVal;

  /**
   左上角顶点
   */
   private UCPoint v_ptLeftTop = new UCPoint();

  /**
   右上角顶点
   */
   private UCPoint v_ptRightTop = new UCPoint();

  /**
   右下角顶点
   */
   private UCPoint v_ptRightBottom = new UCPoint();

  /**
   左下角顶点
   */
   private UCPoint v_ptLeftBottom = new UCPoint();

  /**
   最小双色印像点个数。
   */
   private int v_iMinDefCount;

 /**
  与最小双色印像点个数相对应的版本，值为-1时表示缺角码。
  */
  private int v_iMinDefVersion;
  /**
   * Filled by ReadVersionInfo. GetMinDefVersion reads entries 0 to 7 as four pairs, each a version
   * at the even index followed by its count of mismatched points.
   */
  private int[] v_iaVersionAndDef = new int[10];

  /**
   灰度阀值对象。
   */
  private UCGrayThreshold v_ucGrayTheshold = new UCGrayThreshold();

  /**
    缩放率
   */
   private static final double[] sv_dbScale = {1.0,0.95};

 /**
  取最小的双色像数点个数，如果四组的值都大于等于3那么结果是缺角码。

  @param pm_piDefAndVersion 版本参数与双色像数点个数。
  @return 得到有效结果或判定为缺角码时返回为真。
  */
  private boolean GetMinDefVersion(int[] pm_piDefAndVersion)
  {
      int i;
      int lv_iErrorCount = 0;
      // Starts at a large sentinel, so the first pair's count replaces it unless that count is at
      // least this large.
      v_iMinDefCount = 0xFFFFFFF;
      // Steps i through 0, 2, 4 and 6. The strict less-than keeps the earlier pair when two counts
      // tie.
      for (i = 0; i < 8; i+=2)
      {
          if (pm_piDefAndVersion[i + 1] < v_iMinDefCount)
          {
              v_iMinDefCount = pm_piDefAndVersion[i + 1];
              v_iMinDefVersion = pm_piDefAndVersion[i];
          }
          if (pm_piDefAndVersion[i + 1] >= 3)
          {
              lv_iErrorCount++;
          }
      }

      // Counts {5,1,4,3} give a minimum of 1 from the second pair, which returns true with that
      // pair's version. Counts {3,4,5,6} give a minimum of 3, and all four counts are at least 3,
      // so the version becomes -1 to mark a badly damaged code.
      if (v_iMinDefCount < 3)
      {
          return true;
      } else if (lv_iErrorCount == 4)
      {
          v_iMinDefVersion = -1;
          return true;
      } else
      {
          return false;
      }
  }


 /**
  重设版本与格阵数组。

  @param pm_pucMA 码的边区。
  @return 如果在此函数里面有重新设置版本那么返回为真，否则为假。
  */
  private boolean NeedResetVersion(UCMarginArea pm_pucMA)
  {
      // Without a sampled grid there is no version info to read, so the current version stands.
      if (v_piSGSImg == null)
      {
          return false;
      }
      UCReadVersionInfo.ReadVersionInfo(v_piSGSImg, v_iaVersionAndDef);
      if (GetMinDefVersion(v_iaVersionAndDef))
      {
          if (v_iMinDefVersion == -1) //严重缺失
          {
              // When every reading has too many mismatches, the area's estimated version plus one
              // is used instead. The block count follows from it: version 1 gives 26 modules per
              // side, and version 2 gives 34.
              v_iVersion = pm_pucMA.GetPosibleVersion() + 1;
              v_iBlockCount = (v_iVersion - 1) * 8 + 26;
              return true;
          } else
          {
              // The read version is one lower than the numbering kept in v_iVersion. A reading of
              // 2 becomes 3, and if v_iVersion is already 3, false is returned so that no resample
              // is done.
              v_iMinDefVersion ++;
              if (v_iMinDefVersion != v_iVersion)
              {
                  v_iVersion = v_iMinDefVersion;
                  v_iBlockCount = (v_iVersion - 1) * 8 + 26;
                  return true;
              } else
              {
                  return false;
              }
          }
      } else
      {
          return false;
      }
  }

 /**
  处理边区信息和图片数据


  @param pm_pucMA 边区
  @param pm_iXOffset 水平偏移量
  @param pm_iYOffset 垂直偏移量
  @return 正确识别返回为真。
  */
  private boolean ProcessByMA(UCMarginArea pm_pucMA, int pm_iXOffset, int pm_iYOffset)
  {
	// These flags mark the orientations already tried in the strict pass, so the lenient pass
	// below does not repeat them.
	boolean lv_bA0 = false;
	boolean lv_bA90 = false;
	boolean lv_bA270 = false;
	boolean lv_bA180 = false;	  
      // A version of zero or less skips every attempt and returns false.
      v_iVersion = pm_pucMA.GetPosibleVersion();// 取得码可能的版本
      if (v_iVersion > 0)// 有版本进行解码
      {
    	  UCPoint lv_ptLeftTop = pm_pucMA.GetLeftTopCrosPoint().Clone();// 设置图象左上角顶点
    	  UCPoint lv_ptRightTop = pm_pucMA.GetRightTopCrosPoint().Clone();
    	  UCPoint lv_ptRightBottom = pm_pucMA.GetRightBottomCrosPoint().Clone();
    	  UCPoint lv_ptLeftBottom = pm_pucMA.GetLeftBottomCrosPoint().Clone();
          // The corners are shifted by the crop origin so that they index into the cropped
          // v_pbtImgData. For example, a corner at (120,80) with a rect at left 90 and top 60
          // becomes (30,20).
          lv_ptLeftTop.Offset(-pm_iXOffset, -pm_iYOffset);
          lv_ptRightTop.Offset(-pm_iXOffset, -pm_iYOffset);
          lv_ptRightBottom.Offset(-pm_iXOffset, -pm_iYOffset);
          lv_ptLeftBottom.Offset(-pm_iXOffset, -pm_iYOffset);

          // The grid is sampled square, with (v-1)*8+26 modules per side. Version 3 gives 42.
          v_iBlockCount = (v_iVersion - 1) * 8 + 26;

          // 按0度取格阵
          if (pm_pucMA.Is0Angle(true))// 标准的0度图象
          {
              v_piSGSImg = v_ucSGS.GetGridData(v_pbtImgData, v_iBlockCount, v_iBlockCount, lv_ptLeftTop, lv_ptRightTop, lv_ptRightBottom, lv_ptLeftBottom);
              if (NeedResetVersion(pm_pucMA))// 判断是否需要重新设置版本，此函数有可能重新找到实际的版本而丢失原来的格阵信息，需要重新抽取格阵
              {
                  v_piSGSImg = v_ucSGS.GetGridData(v_pbtImgData, v_iBlockCount, v_iBlockCount, lv_ptLeftTop, lv_ptRightTop, lv_ptRightBottom, lv_ptLeftBottom);
              }

              // GetStrByGridImg yields null when the grid cannot be decoded, and that null sends
              // control on to the next orientation.
              v_strIdentifyVal = v_ucRT.GetStrByGridImg(v_piSGSImg);// 获取解码结果
              if( v_strIdentifyVal != null )// 解码成功退出
                  return true;

              lv_bA0 = true;// 此角度已经作过，不需要再作
          }// 0度处理完毕
          // 按90度取格阵
          if( pm_pucMA.Is90Angle( true ) ) {
              // For 90 degrees the corner list starts at the left-bottom point, which moves each
              // corner one place along the ring.
              v_piSGSImg = v_ucSGS.GetGridData( v_pbtImgData, v_iBlockCount, v_iBlockCount, lv_ptLeftBottom, lv_ptLeftTop, lv_ptRightTop, lv_ptRightBottom );
              if( NeedResetVersion( pm_pucMA ) ) {
                  v_piSGSImg = v_ucSGS.GetGridData( v_pbtImgData, v_iBlockCount, v_iBlockCount, lv_ptLeftBottom, lv_ptLeftTop, lv_ptRightTop, lv_ptRightBottom );
              }
              v_strIdentifyVal = v_ucRT.GetStrByGridImg( v_piSGSImg );
              if( v_strIdentifyVal != null )
                  return true;
              lv_bA90 = true;
          }
          if (pm_pucMA.Is180Angle(true))
          {
              // For 180 degrees the list starts at the right-bottom point, so the corners are
              // taken two places along.
              v_piSGSImg = v_ucSGS.GetGridData(v_pbtImgData, v_iBlockCount, v_iBlockCount, lv_ptRightBottom, lv_ptLeftBottom, lv_ptLeftTop, lv_ptRightTop);
              if (NeedResetVersion(pm_pucMA))
              {
                  v_piSGSImg = v_ucSGS.GetGridData(v_pbtImgData, v_iBlockCount, v_iBlockCount, lv_ptRightBottom, lv_ptLeftBottom, lv_ptLeftTop, lv_ptRightTop);
              }
              v_strIdentifyVal = v_ucRT.GetStrByGridImg(v_piSGSImg);
              if (v_strIdentifyVal != null)
                  return true;
              lv_bA180 = true;
          }

          if (pm_pucMA.Is270Angle(true))
          {
              // For 270 degrees the list starts at the right-top point.
              v_piSGSImg = v_ucSGS.GetGridData(v_pbtImgData, v_iBlockCount, v_iBlockCount, lv_ptRightTop, lv_ptRightBottom, lv_ptLeftBottom, lv_ptLeftTop);
              if (NeedResetVersion(pm_pucMA))
              {
                  v_piSGSImg = v_ucSGS.GetGridData(v_pbtImgData, v_iBlockCount, v_iBlockCount, lv_ptRightTop, lv_ptRightBottom, lv_ptLeftBottom, lv_ptLeftTop);
              }
              v_strIdentifyVal = v_ucRT.GetStrByGridImg(v_piSGSImg);
              if (v_strIdentifyVal != null)
                  return true;
              lv_bA270 = true;
          }
          // 不标准且是0度图象
          if( lv_bA0 == false && pm_pucMA.Is0Angle( false ) ) {
              v_piSGSImg = v_ucSGS.GetGridData( v_pbtImgData, v_iBlockCount, v_iBlockCount, lv_ptLeftTop, lv_ptRightTop, lv_ptRightBottom, lv_ptLeftBottom );
              if( NeedResetVersion( pm_pucMA ) ) {
                  v_piSGSImg = v_ucSGS.GetGridData( v_pbtImgData, v_iBlockCount, v_iBlockCount, lv_ptLeftTop, lv_ptRightTop, lv_ptRightBottom, lv_ptLeftBottom );
              }
              v_strIdentifyVal = v_ucRT.GetStrByGridImg( v_piSGSImg );
              if( v_strIdentifyVal != null )
                  return true;
              lv_bA0 = true;
          }
   // 不标准且是90度图象
          if( lv_bA90 == false && pm_pucMA.Is90Angle( false ) ) {
              v_piSGSImg = v_ucSGS.GetGridData( v_pbtImgData, v_iBlockCount, v_iBlockCount, lv_ptLeftBottom, lv_ptLeftTop, lv_ptRightTop, lv_ptRightBottom );
              if( NeedResetVersion( pm_pucMA ) ) {
                  v_piSGSImg = v_ucSGS.GetGridData( v_pbtImgData, v_iBlockCount, v_iBlockCount, lv_ptLeftBottom, lv_ptLeftTop, lv_ptRightTop, lv_ptRightBottom );
              }
              v_strIdentifyVal = v_ucRT.GetStrByGridImg( v_piSGSImg );
              if( v_strIdentifyVal != null )
                  return true;
              lv_bA90 = true;
          }
          if (lv_bA180 == false && pm_pucMA.Is180Angle(false))
          {
              v_piSGSImg = v_ucSGS.GetGridData(v_pbtImgData, v_iBlockCount, v_iBlockCount, lv_ptRightBottom, lv_ptLeftBottom, lv_ptLeftTop, lv_ptRightTop);
              if (NeedResetVersion(pm_pucMA))
              {
                  v_piSGSImg = v_ucSGS.GetGridData(v_pbtImgData, v_iBlockCount, v_iBlockCount, lv_ptRightBottom, lv_ptLeftBottom, lv_ptLeftTop, lv_ptRightTop);
              }
              v_strIdentifyVal = v_ucRT.GetStrByGridImg(v_piSGSImg);
              if (v_strIdentifyVal != null)
                  return true;
              lv_bA180 = true;
          }

          if (lv_bA270 == false && pm_pucMA.Is270Angle(false))
          {
              v_piSGSImg = v_ucSGS.GetGridData(v_pbtImgData, v_iBlockCount, v_iBlockCount, lv_ptRightTop, lv_ptRightBottom, lv_ptLeftBottom, lv_ptLeftTop);
              if (NeedResetVersion(pm_pucMA))
              {
                  v_piSGSImg = v_ucSGS.GetGridData(v_pbtImgData, v_iBlockCount, v_iBlockCount, lv_ptRightTop, lv_ptRightBottom, lv_ptLeftBottom, lv_ptLeftTop);
              }
              v_strIdentifyVal = v_ucRT.GetStrByGridImg(v_piSGSImg);
              if (v_strIdentifyVal != null)
                  return true;
              lv_bA270 = true;
          }
      }
      // This is reached when the version is not positive or when every permitted orientation
      // failed to decode.
      return false;
  }

 /**
  用识别到的边区数据来设置识别成功后的顶点。

  @param pm_pucMA 已识别成功的边区。
  */
  private void SetVertexByMA(UCMarginArea pm_pucMA)
  {
      UCPoint lv_ptBuf;

      // The area's corner points are stored without the crop offset, so the exposed vertices stay
      // in full-image coordinates.
      lv_ptBuf = pm_pucMA.GetLeftTopCrosPoint();
      v_ptLeftTop.Clone(lv_ptBuf);
      lv_ptBuf = pm_pucMA.GetRightTopCrosPoint();
      v_ptRightTop.Clone(lv_ptBuf);
      lv_ptBuf = pm_pucMA.GetRightBottomCrosPoint();
      v_ptRightBottom.Clone(lv_ptBuf);
      lv_ptBuf = pm_pucMA.GetLeftBottomCrosPoint();
      v_ptLeftBottom.Clone(lv_ptBuf);

  }
  /**
   外部调用的数据矩阵识别函数

   @param pm_pbtImgData 8位图片数据
   @param pm_iImgWidth 图片宽度
   @param pm_iImgHeight 图片高度
   @return 识别到的码的字符串，如果没有识别到那么返回null。
   */
  public String IdentifyJSBarcode(byte[] pm_pbtImgData, int pm_iImgWidth, int pm_iImgHeight)
  {
      // The corners are reset to -1 so that the getters report -1 after a call that finds nothing.
      v_ptLeftTop.v_iXPos = -1;
      v_ptLeftTop.v_iYPos = -1;
      v_ptRightTop.v_iXPos = -1;
      v_ptRightTop.v_iYPos = -1;
      v_ptRightBottom.v_iXPos = -1;
      v_ptRightBottom.v_iYPos = -1;
      v_ptLeftBottom.v_iXPos = -1;
      v_ptLeftBottom.v_iYPos = -1;

// 8位图片数据对象创建
      v_pbtImgData  = new byte[pm_iImgHeight][pm_iImgWidth];
      UCConvertImg.Convert8BitsImgToByteArray( pm_pbtImgData, pm_iImgWidth, pm_iImgHeight, v_pbtImgData );

// 备份8位原始数据
      byte[][] lv_pbtBakSrcImg = UCGrayThreshold.Clone2D(v_pbtImgData);

// 备份用于阀值处理的灰度数据
      byte[][] lv_pbtSharp = UCGrayThreshold.Clone2D(v_pbtImgData);
// 二值处理
      UCBinary.BinaryImg(v_pbtImgData);
// 备份二值化图片数据
      byte[][] lv_pbtBakBinary = UCGrayThreshold.Clone2D(v_pbtImgData);
      v_iImgWidth = pm_iImgWidth;
      v_iImgHeight = pm_iImgHeight;

   // 获取边区数组
      v_ucMarginArray.SetMarginArray( lv_pbtSharp, v_pbtImgData, v_iImgWidth, v_iImgHeight );
   // 获取可能的区域个数
      int lv_iCount = v_ucMarginArray.GetMarginAreaCount();
      // This clears any result left over from an earlier call before the areas are searched.
      v_strIdentifyVal = null;
      UCMarginArea lv_pucMA; //当前边区指针引用
      CRect lv_rectArea = null;// 矩形
      // Areas are tried in index order, null entries are skipped, and the first one that decodes
      // ends the search.
      for( int lv_iIndex = 0; lv_iIndex < lv_iCount; lv_iIndex ++ ) {
          lv_pucMA = v_ucMarginArray.GetMarginArea( lv_iIndex );
          if( lv_pucMA == null )
              continue;
          lv_rectArea = lv_pucMA.getMarginArea();

// 增加边界
          lv_rectArea.left = lv_rectArea.left - 10;
          lv_rectArea.right = lv_rectArea.right + 10;
          lv_rectArea.top = lv_rectArea.top - 10;
          lv_rectArea.bottom = lv_rectArea.bottom + 10;

// 1 . 直接在二值化后的图像上操作
          v_pbtImgData = UCProcessImg.GetAreaImg( lv_pbtBakBinary, lv_rectArea);
          v_iImgWidth = v_pbtImgData[0].length;
          v_iImgHeight = v_pbtImgData.length;
          // The padded rect's left and top are the crop origin, so ProcessByMA subtracts them from
          // the area's corners.
          if( ProcessByMA( lv_pucMA, lv_rectArea.left, lv_rectArea.top ) ) {
              SetVertexByMA( lv_pucMA );
              return v_strIdentifyVal;
          }

// 2 . 阀值处理
          byte[][] lv_pbtCropImg = UCProcessImg.GetAreaImg(lv_pbtSharp, lv_rectArea);

  // 将此图片数据设置为待处理的图片
          v_ucGrayTheshold.SetGrayImg(lv_pbtCropImg);
          int i;
          for ( i = 0; i < sv_dbScale.length; i++)
          {
    // 设置阀值缩放率
          v_ucGrayTheshold.SetThresholdScale(sv_dbScale[i]);

    // 给出阀值处理过的图片数据
             v_iImgWidth = v_ucGrayTheshold.width();
             v_iImgHeight = v_ucGrayTheshold.height();
             // The thresholded image is fetched after the scale is set, so each pass works on data
             // for its own scale.
             v_pbtImgData = v_ucGrayTheshold.getThreshold();

             if (ProcessByMA(lv_pucMA, lv_rectArea.left, lv_rectArea.top))
             {
                 SetVertexByMA(lv_pucMA);
                 return v_strIdentifyVal;
             }
          }

      // 3 . 按缩放率二值化处理
      // 取当前区域图像
          lv_pbtCropImg = UCProcessImg.GetAreaImg(lv_pbtBakSrcImg, lv_rectArea);
          for (i = 0; i < sv_dbScale.length; i++)
          {
 // 取按缩放率二值化后的局域图片
              v_pbtImgData = UCZBinary.GetBinarizer(lv_pbtCropImg, sv_dbScale[i]);
              v_iImgWidth = v_pbtImgData[0].length;
              v_iImgHeight = v_pbtImgData.length;

 // 从此图片中提取格阵进行识别
              if (ProcessByMA(lv_pucMA, lv_rectArea.left, lv_rectArea.top))
              {
                  SetVertexByMA(lv_pucMA);
                  return v_strIdentifyVal;
               }
           }
       }
       // This is reached when no area decodes. The corner getters then still report -1.
       return null;
    }

    /**
     * Each getter returns the field object itself, so later calls to IdentifyJSBarcode change the
     * values a caller already holds.
     */
    public UCPoint GetLeftTopPos() {
        return v_ptLeftTop;
    }
    public UCPoint GetRightTopPos() {
        return v_ptRightTop;
    }
    public UCPoint GetRightBottomPos() {
        return v_ptRightBottom;
    }
    public UCPoint GetLeftBottomPos() {
        return v_ptLeftBottom;
    }

    // 错误级别
    public int GetErrorLevel()
    {
        // The level comes from the decoder's most recent decode, which is the successful one when
        // a string was returned.
        return v_ucRT.ErrorLevel();
    }
}
