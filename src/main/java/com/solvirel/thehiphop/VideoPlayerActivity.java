/*
 * Plays the channel selected in GlobalSettings in a VideoView. onCreate reads the default channel
 * list, shows the buffering bar and calls configurePlayer, which sets the channel's HLS stream
 * URL, registers this activity as the error, completion and info listener, and starts playback.
 * onPrepared hides the bar and onInfo shows it again when buffering starts. End of stream, the
 * back key and the OK button of the fixed error alert each finish the activity. The lifecycle
 * methods suspend, resume and stop the VideoView.
 */
package com.solvirel.thehiphop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.solvirel.thehiphop.dto.ChannelDTO;
import com.solvirel.thehiphop.util.Dialogs;
import com.solvirel.thehiphop.util.GlobalSettings;

import java.util.ArrayList;

public class VideoPlayerActivity extends Activity implements IErrorHandler, 
MediaPlayer.OnCompletionListener, 
MediaPlayer.OnPreparedListener, 
MediaPlayer.OnErrorListener,
MediaPlayer.OnInfoListener{

	private static String tagAppClass = "VideoPlayerActivity";

	private ArrayList<ChannelDTO> channelsList;
	private VideoView videoPlayer;
	private MediaController mcontroller;
	private String path;
	private ProgressBar bufferProgBar;

	@Override
	public void onCreate(Bundle savedInstanceState){

		Log.i(tagAppClass, "onCreate():: Called");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_player_activity);

		GlobalSettings.setScreenLevel(5);

		channelsList = GlobalSettings.getArrayDefaultChannelsList();

		videoPlayer = (VideoView) findViewById(R.id.player);

		//VIDEO PLAYER BUFFER PROGRESS BAR SETTING
		bufferProgBar = (ProgressBar) findViewById(R.id.progressBar1);
		// Shown before playback so it covers the wait until onPrepared hides it.
		showBufferProgressBar();

		// The prepared listener is set here and the other listeners in configurePlayer, so all are
		// registered before start is called.
		videoPlayer.setOnPreparedListener(this);
		videoPlayer.setMediaController(new MediaController(this));

		configurePlayer();	
		Log.i(tagAppClass, "onCreate():: Exiting");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.i(tagAppClass, "onError():: Called ");
		// The empty arguments do not matter, because showErrorDialog uses fixed text. Returning
		// true tells MediaPlayer the error was handled, so onCompletion is not also called.
		showErrorDialog("", "", "",null, VideoPlayerActivity.this);
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i(tagAppClass, "onCompletion():: Called ");
		// Reaching the end of the stream closes the player.
		finish();

	}

	private void configurePlayer(){
		// The selected index must lie within the channel list, or get throws
		// IndexOutOfBoundsException.
		int selectedChannelIndex = GlobalSettings.getSelectedChannel();
		ChannelDTO channelObj = channelsList.get(selectedChannelIndex);

		Log.i("VideoPlayerActivity::playVideo()", " selectedChannelIndex " + selectedChannelIndex);


		// The is-free value only picks the log line; both kinds of channel play the same way.
		if(channelObj.getChannelIsFree().equalsIgnoreCase("0")){
			Log.i(tagAppClass, "playVideo():: PLAYING VOD CHANNEL ");
		}else{
			Log.i(tagAppClass, "playVideo():: PLAYING LIVE CHANNEL ");
		}

		path = channelObj.getChannelHLSStreamURL();
		Log.i(tagAppClass, "playVideo():: SelectedIndex " + selectedChannelIndex + " Path " + 
				path + " isFree " + channelObj.getChannelIsFree());

		// Uri.parse does not check the URL, so an unreadable stream shows up later through
		// onError.
		videoPlayer.setVideoURI(Uri.parse(path));

		videoPlayer.setOnErrorListener(VideoPlayerActivity.this);
		videoPlayer.setOnCompletionListener(VideoPlayerActivity.this);
		videoPlayer.setOnInfoListener(VideoPlayerActivity.this);

		// start may come before preparation; VideoView begins playing once the stream is prepared.
		videoPlayer.start();
		videoPlayer.requestFocus();
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.i(tagAppClass, "onInfo():: Called with " + what + " " + extra);
		// Rendering start and buffering end fill the bar, and buffering start shows it again. Filling
		// the bar does not hide it; only onPrepared does.
		switch(what){
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			bufferProgBar.setProgress(100);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			showBufferProgressBar();
			break;
		}
		// Returning true marks every info event as handled, including the kinds the switch
		// ignores.
		return true;
	}

	@Override
	public void showErrorDialog(String title, String message, String btn1Text,
			DialogInterface.OnClickListener btn1Listener, Context context) {

		Log.i("VideoPlayerActivity::showErrorDialog()", " showing Error Dialog");

		// All parameters except context are ignored. Every error shows this same title, text and
		// OK button.
		AlertDialog dialog = Dialogs.errorDialogOneButton("Playback Issue", 
				"There may be a problem with your internet connection, or this stream may be offline", 
				"OK",new ServerConnectionDialogListener(), context);

		dialog.show();
	}

	public void successMessage(String message){
		Log.i(tagAppClass, "successMessage():: Called with message " + message);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		Log.i(tagAppClass, "successMessage():: Called with " + keyCode);
		// Back finishes the player directly and consumes the event; other keys go to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Log.i(tagAppClass, "successMessage():: Handling KEY_CODE_BACK");
			this.finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.i(tagAppClass, "onPrepared():: Called");
		hideBufferProgressBar();
	}

	private void hideBufferProgressBar(){
		Log.i(tagAppClass, "hideBufferProgressBar():: Called");
		bufferProgBar.setVisibility(View.INVISIBLE);
		bufferProgBar.setEnabled(false);
		Log.i(tagAppClass, "hideBufferProgressBar():: Exiting");
	}

	private void showBufferProgressBar(){
		Log.i(tagAppClass, "showBufferProgressBar():: Called");
		bufferProgBar.bringToFront();
		bufferProgBar.setVisibility(View.VISIBLE);
		bufferProgBar.setEnabled(true);
		Log.i(tagAppClass, "showBufferProgressBar():: Exiting");
	}

	@Override
	protected void onResume(){
		Log.i(tagAppClass, "onResume():: Called");
		// Reopens the video that suspend released in onPause.
		videoPlayer.resume();
		super.onResume();
	}

	@Override
	protected void onPause(){
		Log.i(tagAppClass, "onPause():: Called");
		videoPlayer.suspend();
		super.onPause();
	}

	@Override
	protected void onDestroy(){
		Log.i(tagAppClass, "onDestroy():: Called");
		// Stops playback and releases the media player before the activity goes away.
		videoPlayer.stopPlayback();
		super.onDestroy();
	}
	
	/**
	 * OK finishes only this player activity, which returns to whatever screen started it.
	 */
	private class ServerConnectionDialogListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int id) {

			Log.i("VideoPlayerActivity:ServerConnectionDialogListener::onClick()", " Exiting App...");
			VideoPlayerActivity.this.finish();
		}
	}
}
