/*
 * One page of the banner pager: the adapter calls setImageRes and setPosition on a new instance
 * before it is shown. onCreateView then loads that drawable into img_banner and registers the
 * fragment as the image's click listener.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.qianbitou.R;

public class BannerItemFragment extends Fragment implements View.OnClickListener{
	private ImageView mImageView;
	private int resID;
	private int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.item_banner, null);
		mImageView = (ImageView) layout.findViewById(R.id.img_banner);
		mImageView.setOnClickListener(this);
		// resID is still 0 here if setImageRes was not called before the view was created.
		mImageView.setImageResource(resID);
		return layout;
	}
	
	public void setImageRes(int res){
		this.resID = res;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(getActivity(), "", position);
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
