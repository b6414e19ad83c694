/*
 * Samples a grid of modules from a grey image. A ZXing perspective transform maps the grid
 * rectangle (pm_iDimX by pm_iDimY modules) onto the four given corners, and each module centre is
 * mapped into the image, where one pixel is read.
 */
package SelreLin;

import com.google.zxing.common.PerspectiveTransform;

import LanreZa.UCPoint;

/**
 * 网格采样，经透视变换取每个模块中心的值
 */
public class DefaultGridSampler
{
	/**
	 * 取格阵
	 * 
	 * @param pm_pbtImg
	 *            图像
	 * @param pm_iDimX
	 *            水平模块数
	 * @param pm_iDimY
	 *            垂直模块数
	 * @param pm_pt0
	 *            格阵左上角在图像中的位置，pm_pt1..pm_pt3 依次为右上、右下、左下角
	 * @return 格阵[y][x]，图像外的点取最近的边沿
	 */
	public int[][] GetGridData( byte[][] pm_pbtImg , int pm_iDimX , int pm_iDimY , UCPoint pm_pt0 ,
			UCPoint pm_pt1 , UCPoint pm_pt2 , UCPoint pm_pt3 )
	{
		PerspectiveTransform lv_ucTransform = PerspectiveTransform.quadrilateralToQuadrilateral( 0, 0,
				pm_iDimX, 0, pm_iDimX, pm_iDimY, 0, pm_iDimY, pm_pt0.v_iXPos, pm_pt0.v_iYPos,
				pm_pt1.v_iXPos, pm_pt1.v_iYPos, pm_pt2.v_iXPos, pm_pt2.v_iYPos, pm_pt3.v_iXPos,
				pm_pt3.v_iYPos );
		// The width comes from row 0, so the image needs at least one row, and every row must be
		// that long.
		int lv_iImgWidth = pm_pbtImg[ 0 ].length;
		int lv_iImgHeight = pm_pbtImg.length;
		int[][] lv_piGrid = new int[ pm_iDimY ][ pm_iDimX ];
		float[] lv_fPoint = new float[ 2 ];
		for ( int y = 0; y < pm_iDimY; y++ )
		{
			for ( int x = 0; x < pm_iDimX; x++ )
			{
				// 模块中心
				lv_fPoint[ 0 ] = x + 0.5f;
				lv_fPoint[ 1 ] = y + 0.5f;
				lv_ucTransform.transformPoints( lv_fPoint );
				// Casting truncates toward zero before clamping, so a centre mapped to x = -3.2
				// becomes -3 and is then clamped to 0.
				int lv_iX = Math.min( Math.max( ( int ) lv_fPoint[ 0 ], 0 ), lv_iImgWidth - 1 );
				int lv_iY = Math.min( Math.max( ( int ) lv_fPoint[ 1 ], 0 ), lv_iImgHeight - 1 );
				// Masking with 0xff turns the signed byte into a value from 0 to 255.
				lv_piGrid[ y ][ x ] = pm_pbtImg[ lv_iY ][ lv_iX ] & 0xff;
			}
		}
		return lv_piGrid;
	}
}
