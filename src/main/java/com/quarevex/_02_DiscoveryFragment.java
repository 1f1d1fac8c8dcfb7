/*
 * Entry page whose four layout areas launch CalculateActivity, QiuGouActivity, GuJiaActivity and
 * CarSellingActivity. The fragment is the click listener for each area, and onClick dispatches by
 * view id to one private launcher per target. When its view is destroyed, it removes the nested
 * banner fragment from the child fragment manager.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.qianbitou.CalculateActivity;
import com.example.qianbitou.CarSellingActivity;
import com.example.qianbitou.GuJiaActivity;
import com.example.qianbitou.QiuGouActivity;
import com.example.qianbitou.R;

public class _02_DiscoveryFragment extends Fragment implements View.OnClickListener{
	private View view;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_discovery, null);
		initViewListener();
		return view;
	}

	/** 视图销毁时释放布局里的轮播图，再次显示本页时布局才能重新放入它 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// commitNowAllowingStateLoss applies the removal immediately and does not throw if the
		// state has already been saved, so it can run during teardown.
		getChildFragmentManager().beginTransaction()
				.remove(getChildFragmentManager().findFragmentById(R.id.banner_fragment))
				.commitNowAllowingStateLoss();
	}


	private void initViewListener() {
		view.findViewById(R.id.calculate_Layout).setOnClickListener(this);
		view.findViewById(R.id.qiugou_Layout).setOnClickListener(this);
		view.findViewById(R.id.gujia_Layout).setOnClickListener(this);
		view.findViewById(R.id.selling_Layout).setOnClickListener(this);
	}
	
	public void toCalculator(){
		Intent intent = new Intent(getActivity(), CalculateActivity.class);
		startActivity(intent);
	}


	@Override
	public void onClick(View v) {
		// An id that is not one of the four registered areas falls through to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.qiugou_Layout:
			toQiuGou();
			break;
		case R.id.gujia_Layout:
			toGuJia();
			break;
		case R.id.calculate_Layout:
			toCalculator();
			break;
		case R.id.selling_Layout:
			toCarSellingLayout();
			break;
		default:
			break;
		}
		
	}


	private void toCarSellingLayout() {
		Intent intent = new Intent(getActivity(), CarSellingActivity.class);
		startActivity(intent);
	}


	private void toGuJia() {
		Intent intent = new Intent(getActivity(), GuJiaActivity.class);
		startActivity(intent);
	}


	private void toQiuGou() {
		Intent intent = new Intent(getActivity(), QiuGouActivity.class);
		startActivity(intent);
	}
	
	
}
