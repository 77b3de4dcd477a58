/*
 * Plays a video: the relative path in the "url" extra is appended to the site address and handed
 * to a VideoView with standard playback controls, and playback is requested at once.
 */
package com.zalranex.cha.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zalranex.cha.R;

public class ShiPingActivity extends BaseActivity {
	private Context mContext;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shi_ping);
		mContext = this;
		setLeftButtonEnable();
		setBarTitle("精选视频");
		initView();
	}

	private VideoView vitamio;

	private void initView() {
		url = getIntent().getStringExtra("url");

		vitamio = (VideoView) findViewById(R.id.vitamio);
		Uri uri = Uri.parse("https://cha.example/" + url);
		vitamio.setVideoURI(uri);

		MediaController controller = new MediaController(mContext);
		vitamio.setMediaController(controller);
		
		// VideoView holds this start request until the stream is prepared, then begins playing.
		vitamio.start();
	}

}
