/*
 * Mutable integer point with public x and y; GetNewCopy and the copy constructor make independent
 * points, and a null argument to the copy constructor leaves both coordinates at 0.
 */
package SelreLin;

public class CPoint
{
	public int x , y;
	public CPoint( int ininX , int initY )
	{
		x = ininX;
		y = initY;
	}

	public CPoint( CPoint pm_ptDestCenterPoint )
	{
		if( pm_ptDestCenterPoint != null )
		{
			x = pm_ptDestCenterPoint.x;
			y = pm_ptDestCenterPoint.y;
		}
	}
	
	/**
	 * 向量形式添加xOffset和yOffset
	 * @param xOffset
	 * @param yOffset[增加数字可能为负数，同向量性质]
	 */
	public void Offset( int xOffset , int yOffset )
	{

		x += xOffset;
		y += yOffset;
	}
	
	public void SetPoint( int X , int Y )
	{
		x = X;
		y = Y;
	}

	public CPoint GetNewCopy( )
	{
		return new CPoint( x , y );
	}
}
