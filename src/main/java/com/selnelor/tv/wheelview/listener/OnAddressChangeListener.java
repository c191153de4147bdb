package com.selnelor.tv.wheelview.listener;

/**
 * 地址选择改变监听器
 */
public interface OnAddressChangeListener {

	/**
	 * 地址选择改变监听器接口
	 * 
	 * @param province
	 *            当前选中的省份
	 * @param city
	 *            当前选中的城市
	 * @param district
	 *            当前选中的县(区)
	 */
	void onAddressChange(String province, String city, String district);

}
