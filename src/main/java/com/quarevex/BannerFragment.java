/*
 * Fragment whose view is always the banner_item_0 layout, inflated fresh each time onCreateView
 * runs; no field value changes what it shows.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.qianbitou.R;

public class BannerFragment extends Fragment {
	private int mResID;

	static BannerFragment Instance(int id){
		return new BannerFragment();
		
	}

	public void setImgRes(int id){
		mResID = id;
	}
	
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent skips the container's layout params.
		view = inflater.inflate(R.layout.banner_item_0, null);
		return view;
	}
}
