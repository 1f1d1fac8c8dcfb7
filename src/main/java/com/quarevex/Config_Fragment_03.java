/*
 * Chassis tab that reuses the list and adapter of Config_Fragment_01, supplying its own layout,
 * the config_dipan labels and the host's chassis values.
 */
package com.quarevex;

import com.example.qianbitou.ConfigTestActivity;
import com.example.qianbitou.R;

/** 底盘参数页：与 Config_Fragment_01 相同，只换布局、标签和取值 */
public class Config_Fragment_03 extends Config_Fragment_01 {

	@Override
	protected int layoutId() {
		return R.layout.fragment_configuration_03;
	}

	@Override
	protected int labelsId() {
		return R.array.config_dipan;
	}

	@Override
	protected String[] values(ConfigTestActivity host) {
		return host.getDipan_arrays();
	}
}
