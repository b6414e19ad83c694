/*
 * An axis-aligned integer rectangle with an inclusive left and top and an exclusive right and
 * bottom. Its setters change it in place, and IntersectRect and UnionRect store their result in
 * the receiver.
 */
package LorleZo;

public class CRect {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public CRect(int l, int t, int r, int b) {
		left = l;
		top = t;
		right = r;
		bottom = b;
	}

	public int Width() {
		return right - left;
	}

	public int Height() {
		return bottom - top;
	}

	CPoint CenterPoint() {
		// Integer division truncates, so left 0 and right 5 give a center x of 2.
		return new CPoint(left + (Width() / 2), top + (Height() / 2));
	}

	boolean IsRectEmpty() {
		// A zero or negative width or height counts as empty.
		if (right > left && bottom > top) {
			return false;
		}
		return true;
	}

	boolean IsRectNull() {
		if (left == 0 && right == 0 && top == 0 && bottom == 0) {
			return true;
		}
		return false;
	}

	boolean PtInRect(CPoint point) {
		// Points on the right or bottom edge are outside, matching the exclusive bounds.
		if (point.x >= left && point.x < right && point.y >= top
				&& point.y < bottom) {
			return true;
		}
		return false;
	}

	void SetRect(int x1, int y1, int x2, int y2) {
		left = x1;
		top = y1;
		right = x2;
		bottom = y2;
	}

	void SetRectEmpty() {
		right = left;
		bottom = top;
	}

	void OffsetRect(int x, int y) {
		left += x;
		right += x;
		top += y;
		bottom += y;
	}

	/**
	 * The receiver is overwritten even when this returns false. Each field is read from the inputs
	 * before it is written, so the receiver may also be one of the arguments. For example,
	 * (0,0,4,4) and (2,2,6,6) give (2,2,4,4) and true.
	 */
	public boolean IntersectRect(CRect lpRect1, CRect lpRect2) {
		left = Math.max(lpRect1.left, lpRect2.left);
		top = Math.max(lpRect1.top, lpRect2.top);
		right = Math.min(lpRect1.right, lpRect2.right);
		bottom = Math.min(lpRect1.bottom, lpRect2.bottom);
		if (left < right && top < bottom) {
			return true;
		}
		return false;
	}

	public boolean UnionRect(CRect lpRect1, CRect lpRect2) {
		left = Math.min(lpRect1.left, lpRect2.left);
		top = Math.min(lpRect1.top, lpRect2.top);
		right = Math.max(lpRect1.right, lpRect2.right);
		bottom = Math.max(lpRect1.bottom, lpRect2.bottom);
		// The result is the bounding box, and true is returned only when it has a positive area.
		if (left < right && top < bottom) {
			return true;
		}
		return false;
	}

	public CRect Clone() {
		CRect lv_rectRet = new CRect(left, top, right, bottom);
		return lv_rectRet;
	}

	boolean equalTo(CRect rect) {
		if (left == rect.left && right == rect.right && top == rect.top
				&& bottom == rect.bottom) {
			return true;
		}
		return false;
	}
};
