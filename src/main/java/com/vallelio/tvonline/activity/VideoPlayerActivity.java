/*
 * Opens the channel carried in the intent's CHANNEL_MODEL extra and picks one of two views by the
 * channel's type. Only the chosen view is made visible here.
 */
package com.vallelio.tvonline.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.vallelio.tvonline.R;
import com.vallelio.tvonline.model.ChannelModel;
import com.vallelio.tvonline.utils.Constants;

/**
 * Plays the channel passed as CHANNEL_MODEL: an iframe page in a WebView, a stream in a VideoView.
 */
public class VideoPlayerActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        ChannelModel channel = (ChannelModel) getIntent().getSerializableExtra(Constants.CHANNEL_MODEL);
        // Any type other than IFRAME goes to the VideoView. That includes a null type, because
        // equals is called on the constant.
        if (Constants.IFRAME.equals(channel.getType())) {
            WebView webView = findViewById(R.id.webView);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(channel.getChannel_url());
        } else {
            VideoView videoView = findViewById(R.id.videoView);
            videoView.setVisibility(View.VISIBLE);
            // The listener is set before the URI so that playback starts once the stream is
            // prepared, not on this call.
            videoView.setOnPreparedListener(mediaPlayer -> videoView.start());
            videoView.setVideoURI(Uri.parse(channel.getChannel_url()));
        }
    }
}
