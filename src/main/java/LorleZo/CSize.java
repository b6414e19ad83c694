/*
 * A width and height pair stored as longs but set from ints.
 */
package LorleZo;

public class CSize {
	public long cx;
	public long cy;

	public CSize(int initCX, int initCY) {
		this.cx = initCX;
		this.cy = initCY;
	}

	void SetSize(int CX, int CY) {
		cx = CX;
		cy = CY;
	}
}
