/*
 * Runs a flashlight screen that lights either the camera's torch or, when the device reports no
 * camera flash, a full-brightness on-screen light. Button clicks flip selection states on views,
 * and updateTorch turns those states into torch or screen-light changes. A single strobeRunnable
 * on the shared handler re-posts itself to blink the light at a fixed speed or in the SOS timing
 * table. Lifecycle callbacks release the camera when the light is off or the screen is left, and
 * reopen it on resume. The same click handler also opens a menu of other light screens, a
 * first-run rating dialog and optional ads.
 */
package com.jaltezo.flashlight;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.smartads.Plugins;
import com.smartads.ads.AdBannerType;
import com.umeng.analytics.game.UMGameAgent;

import com.example.hanwenmao.flashlight1010.activities.LedActivity;
import com.example.hanwenmao.flashlight1010.utils.AnalyticsHelper;

import app.ads.FlashlightPrefs;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * System brightness on the 0–255 settings scale, read once in initSettings. It is restored
	 * when the led screen closes, and stays 0 if the setting is missing.
	 */
	private int savedBrightness;
	private Camera camera;
	/**
	 * Fetched again from the camera before each change, so edits always start from the camera's
	 * current parameters.
	 */
	private Camera.Parameters cameraParams;
	private SurfaceView previewSurface;
	private SurfaceHolder surfaceHolder;
	private ImageButton onOffButton;
	private View ledCloseButton;
	private View ledButton;
	private View sosButton;
	private View ledLayout;
	private View soundButton;
	// 1 = steady light, 11 = SOS pattern, other values = strobe speed
	private int strobeMode = 1;
	/**
	 * True while a non-steady mode is blinking the light. setStrobeMode checks it so a second
	 * request does not start a second blink chain.
	 */
	private boolean strobing = false;
	/**
	 * Every strobe step is posted here, so removeCallbacks(strobeRunnable) on this handler cancels
	 * the pending step.
	 */
	private Handler handler = new Handler();
	private SoundPool soundPool;
	/**
	 * Set by turnOnTorch and turnOffTorch. updateTorch uses it to ignore an on-request while the
	 * light is already on.
	 */
	private boolean torchOn = false;
	private boolean soundEnabled;
	private int clickSoundId;
	private AlertDialog.Builder alertDialog;
	private final String analyticsCategory = "InApp";
	private final String facebookRequestKey = "facebookRequest";
	private final String appPlayActionKey = "AppPlayAction";
	private final String cameraActionKey = "CameraAction";

	// delays in ms for each step of the SOS pattern
	private int[] strobeIntervals = new int[] { 500, 500, 500, 1000, 1000,
			1000, 500, 500, 500 };
	/**
	 * Index into strobeIntervals. It wraps to 0 after the ninth entry and is reset to 0 whenever
	 * the main light or another screen is chosen.
	 */
	private int strobeStep = 0;
	private boolean active = true;
	/**
	 * Screen overlay that acts as the light when there is no camera. Its selected flag also
	 * records whether the current strobe phase is on or off.
	 */
	private View mFlash = null;
	private boolean showing = false;
	private boolean resumed = false;
	private ImageView anim_img = null;
	private ImageView otherBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resumed = true;
		// Keeps the display awake and forces the window to full brightness for as long as this
		// screen is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.screenBrightness = 1.0F;
		getWindow().setAttributes(params);
		setContentView(R.layout.activity_main);
		initViews();
		initSettings();
		if (FlashLightApp.adsEnabled) {
			Plugins.onCreate(this);
			Plugins.adRequestBanner(this, AdBannerType.CENTER_BOTTOM);
			// Posted one second later so the decor view has been laid out and its height is real.
			// The gap between the display height and that height becomes the banner's bottom
			// margin: for example, 1920 and 1845 give a margin of 75.
			getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					int screenHeight = getWindowManager().getDefaultDisplay()
							.getHeight();
					int contentHeight = getWindow().getDecorView().getHeight();
					int diff = screenHeight - contentHeight;
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					lp.bottomMargin = Math.abs(diff);
					Plugins.setBannerPosition(MainActivity.this, lp);
				}
			}, 1000);

			getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					Plugins.showGameAd(MainActivity.this, 0);
					Plugins.showGameAd(MainActivity.this, 1);
				}
			}, 3000);
		}
	}

	private void initViews() {
		onOffButton = (ImageButton) findViewById(R.id.on_off);
		ledButton = findViewById(R.id.led);
		soundButton = findViewById(R.id.sound);
		ledLayout = findViewById(R.id.LedLayout);
		ledCloseButton = findViewById(R.id.ledClose);
		previewSurface = (SurfaceView) findViewById(R.id.preview);
		surfaceHolder = previewSurface.getHolder();
		mFlash = findViewById(R.id.screen_flash);
		sosButton = findViewById(R.id.sos_btn);
		sosButton.setOnClickListener(this);
		findViewById(R.id.screen_set_btn).setOnClickListener(this);
		anim_img = (ImageView) findViewById(R.id.anim_img);
		// The screen-settings button is shown only while the stored screen-open preference is
		// true.
		if (!FlashlightPrefs.isScreenOpen(this)) {
			findViewById(R.id.screen_set_btn).setVisibility(View.GONE);
		}
		otherBackground = (ImageView) findViewById(R.id.other_bg);
	}

	private void initSettings() {
		try {
			savedBrightness = Settings.System.getInt(getContentResolver(),
					"screen_brightness");
		} catch (Settings.SettingNotFoundException e) {
		}
		// The camera is opened before the on/off button is selected, so the first updateTorch call
		// can light the torch at once.
		openCamera();
		onOffButton.setOnClickListener(this);
		onOffButton.setSelected(true);
		updateTorch(onOffButton.isSelected());
		findViewById(R.id.other).setOnClickListener(this);
		soundButton.setOnClickListener(this);
		ledButton.setOnClickListener(this);
		ledCloseButton.setOnClickListener(this);
		// At most one click sound plays at a time, on the music stream.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
		clickSoundId = soundPool.load(this, R.raw.btnclick, 1);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Flips the sound button. From an unselected start this enables sound and plays the click
		// once.
		toggleSound();
		AnimationDrawable anim = (AnimationDrawable) anim_img.getBackground();
		anim.start();
	}

	public void updateTorch(boolean isOn) {
		// With a flash, turning on also calls scheduleStrobe, so a blink already in progress keeps
		// running. Turning off removes the pending step.
		if (hasCameraFlash()) {
			if (isOn) {
				if (torchOn) {
					return;
				}

				turnOnTorch();
				scheduleStrobe();
				return;
			} else {
				turnOffTorch();
				handler.removeCallbacks(strobeRunnable);
				return;
			}
		} else if (isOn != ledButton.isSelected()) {
			// Without a flash, the screen light is the light: it is toggled to match isOn.
			toggleLed();
		}
	}

	/**
	 * Changes parameters only when the flash is in torch mode. Any camera error is caught and
	 * logged, and torchOn is cleared in every case.
	 */
	private void turnOffTorch() {
		if (camera != null) {
			try {
				cameraParams = camera.getParameters();
				if (cameraParams.getFlashMode().equals(
						Camera.Parameters.FLASH_MODE_TORCH)) {
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(cameraParams);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mFlash.setVisibility(View.GONE);
		}

		torchOn = false;
	}

	public void openCamera() {
		// Opens the camera only when the device reports a flash and none is held yet. If opening
		// fails, the error dialog is shown and camera stays null.
		if (hasCameraFlash() && camera == null) {
			try {
				camera = Camera.open();
				Log.v("ObjectCode", "LedCamera:whyCamera=" + camera.hashCode());
			} catch (Exception e) {
				e.printStackTrace();
				showCameraError();
			}
		}
	}

	private void turnOnTorch() {
		if (camera != null) {
			mFlash.setVisibility(View.GONE);
			if (handler == null) {
				surfaceHolder = previewSurface.getHolder();
			}
			// The preview is started on this surface before the flash mode is set.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			try {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			} catch (Exception e) {
			}

			try {
				cameraParams = camera.getParameters();
				// Flash mode is set only after the preview has started on the surface above.
				cameraParams.setFlashMode("torch");
				camera.setParameters(cameraParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			openCamera();
			if (!ledButton.isSelected()) {
				mFlash.setVisibility(View.VISIBLE);
			}
		}

		torchOn = true;
	}

	public void setStrobeMode(int mode) {
		// Mode 0 is mapped to 11, the SOS pattern. Mode 1 stops blinking and re-applies the steady
		// state of the on/off button.
		strobeMode = mode == 0 ? 11 : mode;
		if (strobeMode == 1) {
			strobing = false;
			handler.removeCallbacks(strobeRunnable);
			updateTorch(onOffButton.isSelected());
		} else if (!strobing) {
			strobing = true;
			scheduleStrobe();
		}
	}

	/**
	 * Only one step is ever pending, because any earlier post is removed first. In SOS mode the
	 * delay comes from the table. Otherwise it is 1200 - mode*100 ms: mode 5 gives 700 ms, and
	 * mode 1 gives 1100 ms.
	 */
	public void scheduleStrobe() {

		handler.removeCallbacks(strobeRunnable);
		if (strobeMode == 11) {
			handler.postDelayed(strobeRunnable, strobeIntervals[strobeStep]);
		} else {
			handler.postDelayed(strobeRunnable, 1200 - strobeMode * 100);
		}
	}

	Runnable strobeRunnable = new Runnable() {
		@Override
		public void run() {
			// When the on/off button is unselected nothing is posted again, so the blink chain
			// ends here.
			if (onOffButton.isSelected()) {
				if (strobing) {
					// Flips the phase and applies it. scheduleStrobe must run after updateTorch,
					// because turning the light off removes any pending step.
					mFlash.setSelected(!mFlash.isSelected());
					updateTorch(mFlash.isSelected());

					scheduleStrobe();

					// The step advances only after an off phase, so each table entry sets both an
					// on time and the gap after it. Step 0 gives 500 ms on, then 500 ms off, then
					// step 1.
					if (!mFlash.isSelected() && strobeMode == 11) {
						strobeStep = (strobeStep + 1) % strobeIntervals.length;
					}
				} else {
					updateTorch(onOffButton.isSelected());

				}
			}
		}
	};

	/**
	 * Showing the led screen sets full brightness. Hiding it converts the saved 0–255 value to a
	 * percent: 128 * 100 / 255 = 50, which becomes a window brightness of 0.5.
	 */
	public void toggleLed() {
		mFlash.setVisibility(View.GONE);
		if (!ledButton.isSelected()) {
			ledButton.setSelected(true);
			ledLayout.setVisibility(View.VISIBLE);
			setScreenBrightness(100);
		} else {
			ledButton.setSelected(false);
			ledLayout.setVisibility(View.GONE);
			setScreenBrightness(savedBrightness * 100 / 255);
		}
	}

	public void toggleSound() {
		if (soundButton.isSelected()) {
			soundButton.setSelected(false);
			soundEnabled = false;
		} else {
			soundButton.setSelected(true);
			soundEnabled = true;
			soundPool.play(clickSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
		}
	}

	public void playClickSound() {
		// A sound id of 0 means the click was never loaded, so nothing is played.
		if (soundEnabled && soundPool != null && clickSoundId != 0) {
			soundPool.play(clickSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
		}
	}

	public void showCameraError() {
		// Opens at most once per activity instance, because showing is never cleared. The
		// alertDialog builder reference is dropped when OK is pressed.
		if (alertDialog == null && !showing) {
			showing = true;
			alertDialog = new AlertDialog.Builder(this,
					AlertDialog.THEME_TRADITIONAL);
			alertDialog.setMessage(R.string.camera_useing);
			alertDialog.setTitle(R.string.dialog_title);
			alertDialog.setCancelable(false);
			alertDialog.setNegativeButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog = null;
						}
					});
			alertDialog.show();
			AnalyticsHelper.getInstance(getApplicationContext()).logEvent(
					analyticsCategory, cameraActionKey, "Camera not found!");
		}
	}

	private void setScreenBrightness(int brightness) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Takes a percent from 0 to 100 and sets the window brightness as a fraction from 0.0 to
		// 1.0. It leaves the system setting unchanged.
		params.screenBrightness = (float) brightness / 100.0F;
		getWindow().setAttributes(params);
	}

	public Boolean hasCameraFlash() {
		return getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
	}

	private void showScreenSetPopup(View anchorView) {
		View view = getLayoutInflater().inflate(R.layout.screen_set_pop_layout,
				null);
		final PopupWindow popup = new PopupWindow(view,
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, true);

		CheckBox screen_checkbox = (CheckBox) view
				.findViewById(R.id.screen_checkbox);
		// The checkbox starts from the stored preference. A change saves the new value and closes
		// the popup.
		screen_checkbox.setChecked(FlashlightPrefs.isScreenOpen(this));
		screen_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						FlashlightPrefs.setScreenOpen(getApplicationContext(),
								isChecked);
						popup.dismiss();
					}
				});

		popup.setTouchable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAsDropDown(anchorView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.on_off:
			// The selection flips at once, and the light follows 300 ms later using the selection
			// at that moment. Resetting strobeStep makes the SOS pattern restart from its first
			// entry.
			onOffButton.setSelected(!onOffButton.isSelected());
			playClickSound();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					updateTorch(onOffButton.isSelected());
				}
			}, 300);
			strobeStep = 0;
			if (onOffButton.isSelected()) {
				anim_img.setVisibility(View.VISIBLE);
				AnimationDrawable anim = (AnimationDrawable) anim_img
						.getBackground();
				anim.start();
			} else {
				anim_img.setVisibility(View.INVISIBLE);
				AnimationDrawable anim = (AnimationDrawable) anim_img
						.getBackground();
				anim.stop();
			}
			break;
		case R.id.sos_btn:
			// Selecting SOS calls setStrobeMode(0), which becomes mode 11. Deselecting it returns
			// to steady mode 1.
			sosButton.setSelected(!sosButton.isSelected());
			if (sosButton.isSelected()) {
				setStrobeMode(0);
			} else {
				setStrobeMode(1);
			}
			break;
		case R.id.led:
			playClickSound();
			// falls through: the led button also toggles the led screen
		case R.id.ledClose:
			toggleLed();
			break;
		case R.id.other:
			AnalyticsHelper.getInstance(getApplicationContext()).logEvent(
					analyticsCategory, appPlayActionKey,
					"other function btn click");
			playClickSound();
			showOtherDialog();
			break;
		case R.id.sound:
			toggleSound();
			break;
		case R.id.screen_set_btn:
			showScreenSetPopup(v);
			break;
		case R.id.led2:
			AnalyticsHelper.getInstance(getApplicationContext()).logEvent(
					analyticsCategory, appPlayActionKey, "led btn click");
			// Before another light screen opens, the on/off button is cleared and the light
			// switched off, so the torch does not stay on behind it. The alarm and aid buttons
			// open the same screen with style 1 or style 2.
			onOffButton.setSelected(false);
			playClickSound();
			updateTorch(onOffButton.isSelected());
			strobeStep = 0;
			Intent led = new Intent(this, LedActivity.class);
			startActivity(led);
			break;
		case R.id.alarm:
			AnalyticsHelper.getInstance(getApplicationContext()).logEvent(
					analyticsCategory, appPlayActionKey, "alarm btn click");
			onOffButton.setSelected(false);
			playClickSound();
			updateTorch(onOffButton.isSelected());
			strobeStep = 0;
			Intent alarm = new Intent(this, AlarmActivity.class);
			alarm.putExtra("style", 1);
			startActivity(alarm);
			break;
		case R.id.aid:
			AnalyticsHelper.getInstance(getApplicationContext()).logEvent(
					analyticsCategory, appPlayActionKey, "aid btn click");
			onOffButton.setSelected(false);
			playClickSound();
			updateTorch(onOffButton.isSelected());
			strobeStep = 0;
			Intent aid = new Intent(this, AlarmActivity.class);
			aid.putExtra("style", 2);
			startActivity(aid);
			break;
		case R.id.help:
			AnalyticsHelper.getInstance(getApplicationContext()).logEvent(
					analyticsCategory, appPlayActionKey, "help btn click");
			onOffButton.setSelected(false);
			playClickSound();
			updateTorch(onOffButton.isSelected());
			strobeStep = 0;
			Intent help = new Intent(this, HelpActivity.class);
			startActivity(help);
			break;
		case R.id.ballroom:
			AnalyticsHelper.getInstance(getApplicationContext()).logEvent(
					analyticsCategory, appPlayActionKey, "ballroom btn click");
			onOffButton.setSelected(false);
			playClickSound();
			updateTorch(onOffButton.isSelected());
			strobeStep = 0;
			Intent ballroom = new Intent(this, BallroomActivity.class);
			startActivity(ballroom);
			break;
		case R.id.love:
			AnalyticsHelper.getInstance(getApplicationContext()).logEvent(
					analyticsCategory, appPlayActionKey, "love btn click");
			onOffButton.setSelected(false);
			playClickSound();
			updateTorch(onOffButton.isSelected());
			strobeStep = 0;
			Intent love = new Intent(this, LoveActivity.class);
			startActivity(love);
			break;
		case R.id.head:
			AnalyticsHelper.getInstance(getApplicationContext()).logEvent(
					analyticsCategory, appPlayActionKey, "head click!");
			break;
		case R.id.dislike:
			AnalyticsHelper.getInstance(getApplicationContext()).logEvent(
					analyticsCategory, appPlayActionKey, "dislike click!");
			// Ends the activity and then the whole process.
			finish();
			System.exit(0);
			break;
		case R.id.rating:
			// The rating view's tag holds its dialog, set in showPlayDialog, so the dialog can be
			// closed here.
			Dialog dialog = (Dialog) v.getTag();
			dialog.dismiss();

			// Opens the store page for this package. If no app can handle the market link, the
			// exception is caught and a toast is shown.
			try {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.not_found_play), Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}
			AnalyticsHelper.getInstance(getApplicationContext()).logEvent(
					analyticsCategory, appPlayActionKey, "rating click!");
			break;
		default:
			break;
		}
	}

	private Dialog otherDialog = null;

	/**
	 * Built once and reused. The dimmed background view is shown with the dialog and hidden again
	 * when it is cancelled.
	 */
	private void showOtherDialog() {
		if (otherDialog != null) {
			otherBackground.setVisibility(View.VISIBLE);
			otherDialog.show();
			return;
		}
		otherBackground.setVisibility(View.VISIBLE);
		otherDialog = new Dialog(this, R.style.dialog);
		final View otherLayout = LayoutInflater.from(this).inflate(
				R.layout.other_layout, null);
		otherLayout.findViewById(R.id.led2).setOnClickListener(this);
		otherLayout.findViewById(R.id.alarm).setOnClickListener(this);
		otherLayout.findViewById(R.id.aid).setOnClickListener(this);
		otherLayout.findViewById(R.id.help).setOnClickListener(this);
		otherLayout.findViewById(R.id.ballroom).setOnClickListener(this);
		otherLayout.findViewById(R.id.love).setOnClickListener(this);
		otherDialog.setContentView(otherLayout);
		otherDialog.setCancelable(true);
		otherDialog.setCanceledOnTouchOutside(false);
		otherDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				otherBackground.setVisibility(View.GONE);
			}
		});
		otherDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The width is read only once the dialog is showing, because the content is laid
				// out by then. The content starts one full width to the left and slides back to 0
				// with an overshoot.
				final View content = otherLayout.findViewById(R.id.content);
				ObjectAnimator animator = ObjectAnimator.ofFloat(content,
						"translationX", -content.getWidth(), 0);
				animator.setDuration(1200);
				animator.setInterpolator(new OvershootInterpolator(1.2f));
				animator.setDuration(1000);
				AnimatorSet set = new AnimatorSet();
				set.play(animator);
				content.setTranslationX(-content.getWidth());
				set.start();
			}
		});
		Window dialogWindow = otherDialog.getWindow();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The dialog window is sized to the whole display.
		dialogWindow.setLayout(windowManager.getDefaultDisplay().getWidth(),
				windowManager.getDefaultDisplay().getHeight());
		dialogWindow.setWindowAnimations(R.style.dialog_anim);
		otherDialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ledLayout.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The camera is released before the process exits, so other apps can use it.
		if (camera != null) {
			camera.release();
		}
		camera = null;
		finish();
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On first run, back opens the rating dialog and is consumed. showPlayDialog clears the
		// first-run flag, so a later back press exits as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& FlashlightPrefs.isFirstRun(this)) {
			showPlayDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showPlayDialog() {
		FlashlightPrefs.setNotFirstRun(this);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.play_dialog_layout, null);
		view.findViewById(R.id.dislike).setOnClickListener(this);
		view.findViewById(R.id.rating).setOnClickListener(this);
		view.findViewById(R.id.rating).setTag(dialog);
		view.findViewById(R.id.head).setOnClickListener(this);
		final ScaleAnimation anim = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(1000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(ScaleAnimation.REVERSE);
		dialog.setContentView(view);
		// Back and outside taps cannot dismiss this dialog. The dislike button exits the app, and
		// the rating button dismisses it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				anim.cancel();
			}
		});
		Window dialogWindow = dialog.getWindow();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		dialogWindow.setLayout(windowManager.getDefaultDisplay().getWidth(),
				windowManager.getDefaultDisplay().getHeight());
		dialogWindow.setWindowAnimations(R.style.dialog_anim);
		dialog.show();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDestroy() {
		if (FlashLightApp.adsEnabled) {
			Plugins.onDestroy(this);
		}
		super.onDestroy();
		// The sound pool, camera, pending strobe step and button animation are all released before
		// the process is killed.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}

		handler.removeCallbacks(strobeRunnable);
		AnimationDrawable anim = (AnimationDrawable) anim_img.getBackground();
		anim.stop();
		UMGameAgent.onKillProcess(this);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// After 500 ms the torch is relit and the blink chain restarted, but only when the light
		// was left on. The post uses its own new Handler.
		if (onOffButton.isSelected()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					turnOnTorch();
					scheduleStrobe();
				}
			}, 500);
		}
	}

	@Override
	protected void onResume() {
		if (FlashLightApp.adsEnabled) {
			Plugins.onResume(this, "MainActivity");
		}
		super.onResume();
		resumed = true;
		// Reacquires the camera released in onPause, if the device has a flash.
		openCamera();
	}

	@Override
	protected void onPause() {
		if (FlashLightApp.adsEnabled) {
			Plugins.onPause(this, "MainActivity");
		}
		super.onPause();
		resumed = false;
		ledLayout.setVisibility(View.GONE);
		// The strobe callback is stopped here. The torch keeps its current state while paused;
		// with the light off the camera is released for others, and onResume opens it again.
		handler.removeCallbacks(strobeRunnable);
		if (!onOffButton.isSelected() && camera != null) {
			camera.release();
			camera = null;
		}
	}

}
