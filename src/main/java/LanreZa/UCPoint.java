package LanreZa;

/**
 * 点类
 * @brief
 * @details
 */
public class UCPoint
{
	public int v_iXPos;
	public int v_iYPos;
	public double v_dbKVal;

	/**
	 * 构造函数
	 */
	public UCPoint()
	{
		this.v_iXPos = 0;
		this.v_iYPos = 0;
		this.v_dbKVal = 0;
	}
	
	/**
	 * 复制点
	 * @brief
	 * @details
	 * @param [in] pm_pucPoint
	 * @return  无
	 */
	public void Clone(UCPoint pm_pucPoint)
	{
		this.v_iXPos = pm_pucPoint.v_iXPos;
		this.v_iYPos = pm_pucPoint.v_iYPos;
		this.v_dbKVal = pm_pucPoint.v_dbKVal;
	}
	
	/**
	 * 克隆当前点
	 * @brief
	 * @details
	 * @return  当前点的克隆值
	 */
	public UCPoint Clone()
	{
		UCPoint lv_ret = new UCPoint();

		lv_ret.v_dbKVal = this.v_dbKVal;
		lv_ret.v_iXPos = this.v_iXPos;
		lv_ret.v_iYPos = this.v_iYPos;
		
		return lv_ret;
	}

	
	/**
	 * 点偏移
	 * @brief
	 * @details
	 * @param [in] pm_iXOffset
	 * @param [in] pm_iYOffset
	 * @return  无
	 */
	public void Offset(int pm_iXOffset,int pm_iYOffset)
	{
		this.v_iXPos += pm_iXOffset;
		this.v_iYPos += pm_iYOffset;
	}
};
