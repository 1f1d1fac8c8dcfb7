/*
 * Main-configuration tab that reuses the list and adapter of Config_Fragment_01, supplying its own
 * layout, the config_important labels and the host's important values.
 */
package com.quarevex;

import com.example.qianbitou.ConfigTestActivity;
import com.example.qianbitou.R;

/** 主要配置参数页：与 Config_Fragment_01 相同，只换布局、标签和取值 */
public class Config_Fragment_02 extends Config_Fragment_01 {

	@Override
	protected int layoutId() {
		return R.layout.fragment_configuration_02;
	}

	@Override
	protected int labelsId() {
		return R.array.config_important;
	}

	@Override
	protected String[] values(ConfigTestActivity host) {
		return host.getImportant_arrays();
	}
}
