/*
 * Drives the account tab. Login state, username and the two counts live in the user_wise
 * SharedPreferences and are reread in onResume, so changes made on other screens show when the
 * user returns. When the user is logged in, tapping the appointment or collection row fetches that
 * list on a worker thread with the saved cookie. UserHandler receives the response body on the
 * main looper and opens the list screen for a result. onActivityResult then writes the remaining
 * count back to preferences and to the label.
 */
package com.quarevex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activity.LoginActivity;
import com.example.qianbitou.MyAptZlv_Activity;
import com.example.qianbitou.MyCollectZlv_Activity;
import com.example.qianbitou.R;
import com.example.qianbitou.SettingActivity;
import com.example.qianbitou.UserAdminActivity;
import com.xinbo.utils.ToastUtil;
import com.xinbo.utils_http.HTTPUtils;

/**
 * “我的”页：头部登录/注册或用户名，我的预约、我的收藏（带数量）和设置。
 */
public class _03_UserFragment extends Fragment implements View.OnClickListener {
	private String myapt_url = "https://www.backend.example/api/member/appoint";
	private String myclt_url = "https://www.backend.example/api/member/collection";
	/**
	 * Used both as Message.what and as the request code. The handler and onActivityResult treat
	 * any value other than REQUEST_APT as the collection list.
	 */
	private static final int REQUEST_APT = 0, REQUEST_CLT = 1;

	private View view;
	private TextView tv_user_name, tv_apt_count, tv_col_count;
	private SharedPreferences sp;
	/**
	 * Cached from preferences in onResume; onClick and toList read this copy.
	 */
	private boolean has_user;
	private UserHandler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_user, null);
		// Bound to the looper of the thread running onCreateView, which is the main thread, so
		// handleMessage may touch views and start activities.
		handler = new UserHandler(Looper.myLooper());
		sp = getActivity().getSharedPreferences("user_wise", Context.MODE_PRIVATE);
		tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
		tv_apt_count = (TextView) view.findViewById(R.id.tv_apt_count);
		tv_col_count = (TextView) view.findViewById(R.id.tv_col_count);
		view.findViewById(R.id.headLayout).setOnClickListener(this);
		view.findViewById(R.id.apt_linear_layout).setOnClickListener(this);
		view.findViewById(R.id.col_linear_layout).setOnClickListener(this);
		view.findViewById(R.id.setting_Layout).setOnClickListener(this);
		return view;
	}

	/** 每次回到这页都重新读一遍用户信息（登录、修改资料、退出之后） */
	@Override
	public void onResume() {
		super.onResume();
		has_user = sp.getBoolean("has_user", false);
		tv_user_name.setText(has_user ? sp.getString("username", "") : "登录/注册");
		// Counts are stored as strings; a missing key shows 0.
		tv_apt_count.setText(sp.getString("appointmentNum", "0"));
		tv_col_count.setText(sp.getString("bookmarkNum", "0"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headLayout:
			startActivity(new Intent(getActivity(), has_user ? UserAdminActivity.class : LoginActivity.class));
			break;
		case R.id.apt_linear_layout:
			toList(myapt_url, REQUEST_APT);
			break;
		case R.id.col_linear_layout:
			toList(myclt_url, REQUEST_CLT);
			break;
		case R.id.setting_Layout:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		default:
			break;
		}
	}

	/** 没登录时先去登录；登录了就带着保存的cookie在子线程里取列表，取到后打开列表页 */
	private void toList(final String url, final int what) {
		if (!has_user) {
			ToastUtil.show(getActivity(), "请先登录");
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		// Read on the main thread before the worker starts. A missing cookie becomes an empty
		// string, which HTTPUtils.request then leaves out of the request.
		final String cookie = getActivity().getSharedPreferences("cookie", Context.MODE_PRIVATE)
				.getString("cookie_container", "");
		new Thread() {
			public void run() {
				String result = HTTPUtils.getWithCookie(url, cookie);
				// The body is null when the request fails, and it is passed on unchanged to the
				// list screen.
				handler.sendMessage(handler.obtainMessage(what, result));
			};
		}.start();
	}

	/** 列表页返回 1 时带着删除之后剩下的条数 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1 && data != null) {
			// A result code of 1 with data carries the remaining count; a missing extra gives 0.
			String count = String.valueOf(data.getIntExtra("afterdeleted", 0));
			sp.edit().putString(requestCode == REQUEST_APT ? "appointmentNum" : "bookmarkNum", count).commit();
			(requestCode == REQUEST_APT ? tv_apt_count : tv_col_count).setText(count);
		}
	}

	class UserHandler extends Handler {
		public UserHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The reply can arrive after the fragment is detached, when getActivity returns null,
			// so the message is dropped.
			if (!isAdded()) {
				return;
			}
			Intent intent;
			if (msg.what == REQUEST_APT) {
				intent = new Intent(getActivity(), MyAptZlv_Activity.class);
				intent.putExtra("myapt_result", (String) msg.obj);
			} else {
				intent = new Intent(getActivity(), MyCollectZlv_Activity.class);
				intent.putExtra("myclt_result", (String) msg.obj);
			}
			startActivityForResult(intent, msg.what);
		}
	}
}
