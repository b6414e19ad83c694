/*
 * A mutable integer 2-D point whose fields are public and changed in place by its methods.
 */
package LorleZo;

public class CPoint {

	public int x;
	public int y;

	public CPoint(int ininX, int initY) {
		this.x = ininX;
		this.y = initY;
	}

	public CPoint(CPoint pm_ptDestCenterPoint) {
		// A null source leaves x and y at 0, their Java default.
		if (pm_ptDestCenterPoint != null) {
			x = pm_ptDestCenterPoint.x;
			y = pm_ptDestCenterPoint.y;
		}
	}

	public void Offset(int xOffset, int yOffset) {
		x += xOffset;
		y += yOffset;
	}

	public void SetPoint(int X, int Y) {
		x = X;
		y = Y;
	}

	public CPoint GetNewCopy() {
		return new CPoint(this.x, this.y);
	}
}
