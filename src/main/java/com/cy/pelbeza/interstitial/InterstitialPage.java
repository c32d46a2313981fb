/*
 * Drives one full-screen ad page hosted by an Activity: either an exit prompt or an interstitial,
 * chosen in onCreate from the "page" intent extra. onCreate restores or picks a SelfAdData and
 * builds the views through showExitPage or showInterstitial. showInterstitial calls setupLayout
 * and, for non-home pages with a video, playVideo; onCreate then logs and reports the show. Clicks
 * go through onAdClick, and the page's lifecycle is announced with app-wide broadcasts whose
 * action ends in ":" plus the intent's unique_id. adData, adType and the close and video state are
 * shared across these methods, while GdprManager.mainHandler runs the delayed close button, the
 * video timeouts and the home auto-close.
 */
package com.cy.pelbeza.interstitial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.R;
import com.cy.pelbeza.AdConfig2;
import com.cy.pelbeza.MoreAd;
import com.cy.pelbeza.PlacementIds;
import com.cy.pelbeza.InterstitialAd2;
import com.cy.pelbeza.action.AdClickHandler;
import com.cy.pelbeza.action.AdReporter;
import com.cy.pelbeza.view.YoutubePlayerView;
import com.cy.plugin.AppStart;
import com.cy.plugin.GdprManager;
import com.cy.plugin.SdkConfig;
import com.cy.util.AppInfo;
import com.cy.util.AppLog;
import com.cy.util.DeviceUtil;
import com.cy.util.ImageLoader;
import com.pelbeza.model.SelfAdData;
import com.pelbeza.model.SelfAdData2;
import com.pelbeza.model.SelfAdManager;
import com.pelbeza.model.SelfImageInfo;
import com.pelbeza.model.WeightedList;
import com.pelbeza.model.WeightedList.WeightedItem;

import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Implements the AdPage callbacks for the activity passed to onCreate, keeping the views it finds
 * or creates as fields so click handlers and delayed runnables can reach them later.
 */
public class InterstitialPage implements AdPage {
	private YoutubePlayerView playerView;
	private RelativeLayout videoLayout;
	private ImageView videoCloseButton;
	private ImageView closeButton;
	private ImageView replayButton;

	private Activity activity;
	private String uniqueId;

	/**
	 * Weighted layout ranking for the current orientation; only non-home pages set it, and its
	 * closeDelay and closePos then drive the close button. Null means no close delay and a
	 * right-side close button.
	 */
	private WeightedList showStyle;
	private String page;
	private boolean iconShow;// icon ad passed with the intent
	private FrameLayout adLayout;
	private ImageView adImage;
	private ImageView iconImage;
	private ImageView portraitAdImage;
	private ImageView landscapeAdImage;
	private TextView titleText;
	private TextView descText;
	private TextView yesButton;
	private View noButton;
	/**
	 * The ad being shown. It is kept across recreation through onSaveState, and showExitPage sets
	 * it to null when no ad image is shown so that nothing is reported.
	 */
	private SelfAdData adData;
	private SelfAdData iconData; // icon ad passed with the intent
	private View moreButtonView;
	private TextView exitContentText;
	/**
	 * Minimum time in ms after showStartTime before back may close a non-exit page; see
	 * isDelayPassed.
	 */
	private int delayMillis;
	long showStartTime;
	private SelfImageInfo randomImage;
	private SelfImageInfo landscapeImage, portraitImage;

	/**
	 * 1 puts the close button on the left and 2 on the right; it is only read when showStyle is
	 * set.
	 */
	private int closeSide = 1;
	/**
	 * Reference width that onCreate divides the screen width by when it rescales xdpi.
	 */
	private int designWidth = 360;
	/**
	 * Set to the video placement in showInterstitial when a video is chosen; getAdType returns it,
	 * so logs and reports made afterwards, including onCreate's show report, carry that type.
	 */
	private String adType = PlacementIds.interstitialPlacement;
	private SelfAdData2 videoInfo;
	/**
	 * videoReady is set by the player's onReady and stops hideVideoTask from removing the player;
	 * videoPlaying is true from playVideo until stopVideo or a back press.
	 */
	private boolean videoReady = false;
	private boolean videoPlaying = false;

	// hides the video if the player did not get ready in time
	private Runnable hideVideoTask = new Runnable() {

		@Override
		public void run() {
			if (!videoReady) {
				stopVideo();
			}
		}
	};

	/**
	 * Full-window holder for the hidden debug tap area; it is non-null once onResume has added it,
	 * which keeps later resumes from adding it again.
	 */
	private FrameLayout overlayLayout;

	/**
	 * tapCount starts at 1, so a chain of ten taps is needed before the dialog shows; lastTapTime
	 * 0 means no chain is running.
	 */
	private int tapCount = 1;
	private long lastTapTime = 0;

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		this.activity = activity;
		Point size = new Point();
		this.activity.getWindowManager().getDefaultDisplay().getSize(size);
		// Integer division runs first: a 1080 px wide screen gives 1080 / 360 = 3, so xdpi becomes
		// 216, while a 1000 px screen truncates to 2 and gives 144.
		this.activity.getResources().getDisplayMetrics().xdpi = size.x
				/ designWidth * 72.0f;
		// Reads the launch parameters. icon_data is read only when icon_show is true, and it
		// becomes the ad in showInterstitial if none was restored.
		if (activity != null && activity.getIntent() != null) {
			Intent intent = activity.getIntent();
			uniqueId = intent.getStringExtra("unique_id");
			page = intent.getStringExtra("page");
			iconShow = intent.getBooleanExtra("icon_show", false);
			if (iconShow) {
				iconData = (SelfAdData) intent.getSerializableExtra("icon_data");
			}
		}
		// A saved ad wins over a fresh pick, because showExitPage and showInterstitial both pick
		// only while adData is still null.
		if (savedInstanceState != null) {
			SelfAdData saved = (SelfAdData) savedInstanceState
					.getSerializable("save_data");
			if (saved != null) {
				adData = saved;
			}
		}
		// Any other page value, including null, shows the interstitial.
		if ("exit".equals(page)) {
			showExitPage();
		} else {
			showInterstitial();
		}

		// Runs after the page is built. The logged type is therefore already the video one when a
		// video was chosen, and an exit page without an image has adData null and reports nothing.
		if (adData != null) {
			AppLog.logFlow(PlacementIds.pelbezaPlacement, getAdType(), page,
					"show==>" + adData.pkgname);
			if (AdConfig2.hasSelfData) {
				AdReporter.report(getAdType(), page, AdReporter.EVENT_SHOW, adData);
			}
		}
	}

	/**
	 * Builds the exit prompt. An ad is shown only when the intent's show_ad is true and the ad has
	 * a random image; otherwise the no-ad layout is used. Views are looked up by id and may be
	 * absent from a given layout, hence the null checks.
	 */
	public void showExitPage() {
		boolean adReady = false;
		boolean showAdFirst = false;
		if (activity != null && activity.getIntent() != null) {
			showAdFirst = activity.getIntent().getBooleanExtra("show_ad",
					false);
		}
		if (showAdFirst && adData == null) {
			adData = SelfAdManager.pickAdForPlacement(getAdType());
		}
		if (showAdFirst && adData != null) {
			randomImage = adData.getRandomImage();
			if (randomImage != null) {
				Configuration config = activity.getResources()
						.getConfiguration();
				// A portrait image on a landscape screen gets its own exit layout; every other
				// case uses the common one.
				if (config.orientation == Configuration.ORIENTATION_LANDSCAPE
						&& randomImage.imgtype.equals("p")) {
					activity.setContentView(R.layout.cy_exit_l_p_1);
				} else {
					activity.setContentView(R.layout.cy_exit_1);
				}
				adReady = true;
			}
		}
		if (!adReady) {
			adData = null; // no ad is shown, so none is reported
			activity.setContentView(R.layout.cy_exit_noad_1);
		}
		adImage = (ImageView) activity.findViewById(R.id.cy_adImageView);
		exitContentText = (TextView) activity
				.findViewById(R.id.cy_exitContentTextView);
		noButton = activity.findViewById(R.id.cy_noBtn);
		moreButtonView = activity.findViewById(R.id.cy_moreBtn);
		yesButton = (TextView) activity.findViewById(R.id.cy_yesBtn);
		if (adImage != null) {
			if (adImage != null && adData != null && randomImage != null) {
				// res is overwritten with the image path actually displayed.
				adData.res = randomImage.imgurl;
				String imgUrl = SdkConfig.buildImageUrl(
						SdkConfig.domain, randomImage.imgurl);
				ImageLoader.getInstance().loadImage(imgUrl, adImage);
			}
			adImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onAdClick();
				}
			});
		}
		if (exitContentText != null) {
			exitContentText.setText(R.string.cy_exit_tip_text);
		}
		if (noButton != null) {
			noButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The no-click broadcast is sent only on the exit page and only when
					// AppStart.app exists; the activity finishes either way.
					if ("exit".equals(page) && AppStart.app != null) {
						if (adData != null) {
							AppLog.logFlow(PlacementIds.pelbezaPlacement,
									getAdType(), page,
									"click no==>" + adData.pkgname);
						} else {
							AppLog.logFlow(PlacementIds.pelbezaPlacement,
									getAdType(), page, "click no");
						}

						// The action is package name + suffix + ":" + uniqueId, so a listener can
						// match this one show; a missing unique_id makes the tail ":null".
						Intent noClickedIntent = new Intent(
								AppStart.app.getPackageName()
										+ ".interstitial.no.clicked:"
										+ uniqueId);
						AppStart.app.sendBroadcast(noClickedIntent);
					}
					finishActivity();
				}
			});
		}
		if (moreButtonView != null) {
			moreButtonView.setVisibility(View.VISIBLE);
			// The button is made visible first and hidden again when there is nothing more to
			// show.
			if (MoreAd.getInstance().hasMore()) {
				moreButtonView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showMoreAd();
					}
				});
			} else {
				moreButtonView.setVisibility(View.GONE);
			}
		}
		if (yesButton != null) {
			yesButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// finishActivity runs only if logging and the broadcast did not throw; an
					// exception is logged and the page stays open.
					try {
						if ("exit".equals(page)) {
							if (adData != null) {
								AppLog.logFlow(PlacementIds.pelbezaPlacement,
										getAdType(), page,
										"click exit==>" + adData.pkgname);
							} else {
								AppLog.logFlow(PlacementIds.pelbezaPlacement,
										getAdType(), page, "click exit");
							}
							if (AppStart.app != null) {
								Intent exitClickedIntent = new Intent(
										AppStart.app.getPackageName()
												+ ".interstitial.exit.clicked:"
												+ uniqueId);
								AppStart.app.sendBroadcast(exitClickedIntent);
							}
						}
						finishActivity();
					} catch (Exception e) {
						AppLog.logException(e);
					}
				}
			});
		}
		if (randomImage != null && adImage != null) {
			// 计算exit页面图片缩放比例
			float imageWidth = 0;
			float imageHeight = 0;
			// Nominal pixel sizes per image type. An imgtype other than l, p or s leaves both at
			// 0, and the float math below then sets both layout sizes to 0.
			switch (randomImage.imgtype) {
			case "l":
				imageWidth = 1024.0f;
				imageHeight = 500.0f;
				break;
			case "p":
				imageWidth = 480.0f;
				imageHeight = 854.0f;
				break;
			case "s":
				imageWidth = 500.0f;
				imageHeight = 500.0f;
				break;
			}
			ViewGroup.LayoutParams adImageParams = adImage.getLayoutParams();

			ViewGroup exitLayout = (ViewGroup) activity
					.findViewById(R.id.cy_exitLayout);
			int measureWidth = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int measureHeight = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			// Both views are measured unconstrained only to read their natural heights; the exit
			// layout's height is used as buttonHeight.
			exitLayout.measure(measureWidth, measureHeight);
			exitContentText.measure(measureWidth, measureHeight);
			int textHeight = exitContentText.getMeasuredHeight();
			int buttonHeight = exitLayout.getMeasuredHeight();
			// The image may use 90% of the screen height left after the buttons and text, and 90%
			// of the width.
			int maxImageHeight = (int) ((DeviceUtil.getScreenHeight(activity) - buttonHeight - textHeight) * 0.9);
			int maxImageWidth = (int) (DeviceUtil.getScreenWidth(activity) * 0.9f);
			Configuration config = activity.getResources().getConfiguration();
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE
					&& randomImage.imgtype.equals("p")) {
				maxImageHeight = (int) (DeviceUtil.getScreenHeight(activity) * 0.9f);
			}
			// 计算缩放比例
			float scale;
			// Fits the image in the box while keeping its ratio: an image narrower than the box is
			// limited by height, otherwise by width. For example, an l image (ratio 2.048) on a
			// 1080x1920 screen with 300 px of buttons and text gets a 972x1458 box (ratio 0.667),
			// so scale = 972 / 1024 ≈ 0.949 and the view becomes 972x474.
			float imageRadio = imageWidth / imageHeight;
			float maxRadio = maxImageWidth * 1.0f / (maxImageHeight * 1.0f);
			if (imageRadio < maxRadio) {
				scale = maxImageHeight * 1.0f / imageHeight;
			} else {
				scale = maxImageWidth * 1.0f / imageWidth;
			}
			imageWidth = imageWidth * scale;
			imageHeight = imageHeight * scale;
			// The params are edited in place before the first layout pass, so the new size is used
			// when the page is first laid out.
			adImageParams.width = (int) imageWidth;
			adImageParams.height = (int) imageHeight;
		}
		// Marks an exit page as showing; onClose clears it.
		InterstitialAd2.exitShown = true;
	}

	/**
	 * Builds the interstitial: picks the ad, sets the back-press delay, lays out the views,
	 * optionally starts a video, then logs and broadcasts the display.
	 */
	public void showInterstitial() {
		if (adData == null) {
			// Ad order is a restored ad, then the icon ad from the intent, then a placement pick.
			// On the home page the placement pick is replaced by a random push ad when the
			// notification flag is set.
			if (iconShow && iconData != null) {
				adData = iconData;
			} else {
				adData = SelfAdManager.pickAdForPlacement(getAdType());
				if (AdConfig2.fromNotification && "home".equals(page)) {
					// The flag is cleared even when no push ad is found, so only the first home
					// show after a notification tries this.
					AdConfig2.fromNotification = false;
					SelfAdData tempData = SelfAdManager.pickRandomPushAd();
					if (tempData != null) {
						adData = tempData;
					}
				}
			}
		}
		// A backpressedCtrl above 0 is in seconds, so 3 gives 3000 ms. At 0 or below the delay is
		// random in 0..1999 ms, and onBackPressed ignores back entirely when the value is below 0.
		if (com.pelbeza.model.AdConfig2.getInstance().backpressedCtrl > 0) {
			delayMillis = com.pelbeza.model.AdConfig2.getInstance().backpressedCtrl * 1000;
		} else {
			delayMillis = new Random().nextInt(2000);// random delay under 2 seconds
		}
		showStartTime = System.currentTimeMillis();
		// setupLayout must run before the video step because it overwrites adData.res with the
		// image path; the video URL is appended to that value afterwards.
		setupLayout();
		// Home pages never play video.
		if (!"home".equals(page) && adData != null && adData.hasVideo()) {
			videoInfo = adData.getRandomVideo();
			if (videoInfo != null) {
				adType = PlacementIds.interstitialVideoPlacement;
				// The video URL is appended after a comma to the last image path setupLayout
				// stored; a null res becomes the text "null".
				adData.res = adData.res + "," + videoInfo.videourl;
				playVideo();
			}
		}

		// Logging and the displayed broadcast are wrapped so that a failure there does not escape
		// showInterstitial and abort onCreate.
		try {
			if (adData != null) {
				AppLog.logFlow(PlacementIds.pelbezaPlacement, getAdType(),
						page, "show==>" + adData.pkgname);
			} else {
				AppLog.logFlow(PlacementIds.pelbezaPlacement, getAdType(),
						page, "show");
			}
			if (AppStart.app != null) {
				Intent intent = new Intent(AppStart.app.getPackageName()
						+ ".interstitial.displayed:" + uniqueId);
				AppStart.app.sendBroadcast(intent);
			}
		} catch (Exception e) {
			AppLog.logException(e);
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void playVideo() {
		// The replay button is created only here; setupLayout's delayed close-button task adds it
		// to adLayout if it exists by the time that task runs.
		replayButton = new ImageView(activity);
		replayButton.setImageResource(R.drawable.cy_button_replay);
		replayButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replay rebuilds the whole video layer by calling playVideo again, and shows the
				// close button at once instead of after 5 s.
				GdprManager.mainHandler.post(new Runnable() {

					@Override
					public void run() {
						playVideo();
						if (videoCloseButton != null) {
							videoCloseButton.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});
		videoLayout = (RelativeLayout) ((LayoutInflater) AppStart.app
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.cy_video, null);
		videoLayout.setBackgroundColor(Color.BLACK);
		playerView = (YoutubePlayerView) videoLayout.findViewById(R.id.cy_youtubePlayerView);
		playerView.setBackgroundColor(Color.BLACK);

		videoCloseButton = (ImageView) videoLayout.findViewById(R.id.cy_closeBtn);
		videoCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stopVideo();
			}
		});
		// swallows clicks on the video area
		videoLayout.findViewById(R.id.cy_clickView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		((ViewGroup) activity.getWindow().getDecorView()).addView(videoLayout);

		// The player exposes WebSettings, and scripting and DOM storage are turned on before
		// initialize loads it.
		WebSettings settings = playerView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);

		// The player is marked ready via videoReady in onReady. That keeps hideVideoTask from
		// removing it at the 10 s mark.
		playerView.initialize(YoutubePlayerView.parseIDfromVideoUrl(videoInfo.videourl), new YoutubePlayerView.YouTubeListener() {
			@Override
			public void onReady() {
				videoReady = true;
				// Posting puts the play call on the handler's thread, whatever thread the listener
				// runs on.
				GdprManager.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						playerView.play();
					}
				});
			}

			@Override
			public void onStateChange(YoutubePlayerView.STATE state) {
				// Only ENDED is acted on; a finished video is removed the same way as a user
				// close.
				if (YoutubePlayerView.STATE.ENDED == state) {
					GdprManager.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							stopVideo();
						}
					});
				}
			}
			@Override
			public void logs(String s) {
			}
			@Override
			public void onPlaybackQualityChange(String s) {
			}
			@Override
			public void onPlaybackRateChange(String s) {
			}

			@Override
			public void onError(String s) {
			}

			@Override
			public void onApiChange(String s) {
			}

			@Override
			public void onCurrentSecond(double v) {
			}

			@Override
			public void onDuration(double v) {
			}
		}, null);

		// Reads the field when it runs, so after a replay it shows the newest close button.
		GdprManager.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				videoCloseButton.setVisibility(View.VISIBLE);
			}
		}, 5 * 1000);

		// Cancelled by stopVideo; if it fires while videoReady is still false, the video layer is
		// torn down.
		GdprManager.mainHandler.postDelayed(hideVideoTask, 10 * 1000);

		// While this is true, onResume resumes playback and onBackPressed stops the video instead
		// of closing the page.
		videoPlaying = true;
	}

	/**
	 * Repeated calls are harmless: each cancels the 10 s timeout, but only a call with a live
	 * videoLayout hides and empties the layer and destroys the player. The layer stays in the
	 * decor view as GONE.
	 */
	private void stopVideo() {
		GdprManager.mainHandler.removeCallbacks(hideVideoTask);
		videoPlaying = false;
		if (videoLayout != null) {
			videoLayout.setVisibility(View.GONE);
			videoLayout.removeAllViews();
			videoLayout = null;
			playerView.destroy();
		}
	}

	@SuppressLint("CutPasteId")
	public void setupLayout() {
		showStyle = null;
		if (adData != null) {
			// Either image may be null when the ad has none of that type; each branch below picks
			// only a layout whose image exists.
			landscapeImage = adData.getRandomImageByType("l");
			portraitImage = adData.getRandomImageByType("p");
		}
		int layoutId = -1;
		Random random = new Random();
		int orientation = DeviceUtil.getOrientation(activity);
		if ("home".equals(page)) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (landscapeImage != null) {
					// launcherStyle 1 and unknown values pick one of two layouts at random; 2 and
					// 3 force one of them.
					switch (com.pelbeza.model.AdConfig2.getInstance().launcherStyle) {
					case 1:
						if (random.nextInt(2) == 0) {
							layoutId = R.layout.cy_interstitial_l_i_1;
						} else {
							layoutId = R.layout.cy_interstitial_l_i_2;
						}
						break;
					case 2:
						layoutId = R.layout.cy_interstitial_l_i_2;
						break;
					case 3:
						layoutId = R.layout.cy_interstitial_l_i_1;
						break;
					default:
						if (random.nextInt(2) == 0) {
							layoutId = R.layout.cy_interstitial_l_i_1;
						} else {
							layoutId = R.layout.cy_interstitial_l_i_2;
						}
						break;
					}
				} else if (portraitImage != null
						&& com.pelbeza.model.AdConfig2.getInstance().launcherStyle == 0) {
					layoutId = R.layout.cy_interstitial_l_i_3;
				} else {
					layoutId = -1;
				}
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (portraitImage != null) {
					switch (com.pelbeza.model.AdConfig2.getInstance().launcherStyle) {
					case 1:
						if (random.nextInt(2) == 0) {
							layoutId = R.layout.cy_interstitial_p_i_1;
						} else {
							layoutId = R.layout.cy_interstitial_p_i_2;
						}
						break;
					case 2:
						layoutId = R.layout.cy_interstitial_p_i_2;
						break;
					case 3:
						layoutId = R.layout.cy_interstitial_p_i_1;
						break;
					default:
						if (random.nextInt(2) == 0) {
							layoutId = R.layout.cy_interstitial_p_i_1;
						} else {
							layoutId = R.layout.cy_interstitial_p_i_2;
						}
						break;
					}
				} else if (landscapeImage != null
						&& com.pelbeza.model.AdConfig2.getInstance().launcherStyle == 0) {
					if (random.nextInt(2) == 0) {
						layoutId = R.layout.cy_interstitial_p_i_3;
					} else {
						layoutId = R.layout.cy_interstitial_p_i_4;
					}
				} else {
					layoutId = -1;
				}
			} else {
				layoutId = -1;
			}
		} else {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Non-home pages walk the ranked items in order and take the first whose image
				// exists, skipping unknown names. For example, ranks [l_i_3, l_i_1] with no
				// portrait image choose l_i_1. Without a show style, layoutId stays -1.
				showStyle = com.pelbeza.model.AdConfig2.getInstance().getShowStyle(
						"interstitial_l");
				if (showStyle != null) {
					List<WeightedItem> items = showStyle.getRankedItems();
					if (items != null) {
						boolean found = false;
						layoutId = -1;
						for (WeightedItem item : items) {
							switch (item.name) {
							case "l_i_1":
								if (landscapeImage != null) {
									layoutId = R.layout.cy_interstitial_l_i_1;
									found = true;
								}
								break;
							case "l_i_2":
								if (landscapeImage != null) {
									layoutId = R.layout.cy_interstitial_l_i_2;
									found = true;
								}
								break;
							case "l_i_3":
								if (portraitImage != null) {
									layoutId = R.layout.cy_interstitial_l_i_3;
									found = true;
								}
								break;
							}
							if (found) {
								break;
							}
						}
					}
				}
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				showStyle = com.pelbeza.model.AdConfig2.getInstance().getShowStyle(
						"interstitial_p");
				if (showStyle != null) {
					List<WeightedItem> items = showStyle.getRankedItems();
					if (items != null) {
						boolean found = false;
						layoutId = -1;
						for (WeightedItem item : items) {
							switch (item.name) {
							case "p_i_1":
								if (portraitImage != null) {
									layoutId = R.layout.cy_interstitial_p_i_1;
									found = true;
								}
								break;
							case "p_i_2":
								if (portraitImage != null) {
									layoutId = R.layout.cy_interstitial_p_i_2;
									found = true;
								}
								break;
							case "p_i_3":
								if (landscapeImage != null) {
									layoutId = R.layout.cy_interstitial_p_i_3;
									found = true;
								}
								break;
							case "p_i_4":
								if (landscapeImage != null) {
									layoutId = R.layout.cy_interstitial_p_i_4;
									found = true;
								}
								break;
							}
							if (found) {
								break;
							}
						}
					}
				} else {
					layoutId = -1;
				}
			} else {
				layoutId = -1;
			}
		}
		if (layoutId != -1) {
			activity.setContentView(layoutId);
		} else {
			activity.setContentView(R.layout.cy_interstitial_no_image);
		}

		// The close button is created hidden and is attached to adLayout only by the delayed task
		// below.
		closeButton = new ImageView(activity);
		closeButton.setVisibility(View.GONE);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		adLayout = (FrameLayout) activity.findViewById(R.id.cy_adLayout);
		portraitAdImage = (ImageView) activity
				.findViewById(R.id.cy_adImageViewP);
		landscapeAdImage = (ImageView) activity
				.findViewById(R.id.cy_adImageViewL);
		iconImage = (ImageView) activity.findViewById(R.id.cy_adIconImageView);
		titleText = (TextView) activity.findViewById(R.id.cy_adTitleTextView);
		descText = (TextView) activity.findViewById(R.id.cy_adDescTextView);
		moreButtonView = activity.findViewById(R.id.cy_moreBtn);
		yesButton = (TextView) activity.findViewById(R.id.cy_yesBtn);
		noButton = activity.findViewById(R.id.cy_noBtn);
		if (yesButton != null) {
			// The button text is chosen at random between two strings on each layout.
			if (new Random().nextInt(2) == 0) {
				yesButton.setText(R.string.cy_play_now);
			} else {
				yesButton.setText(R.string.cy_start_now);
			}
		}

		int closeButtonType = new Random().nextInt(3);
		if (closeButtonType == 0) {
			closeButton.setImageResource(R.drawable.cy_button_close_1);
		} else if (closeButtonType == 1) {
			closeButton.setImageResource(R.drawable.cy_button_close_2);
		} else {
			closeButton.setImageResource(R.drawable.cy_button_close_3);
		}
		int delay = 0;
		// closeDelay is the upper bound of the close delay in ms. With 4000 the delay falls between
		// 2000 and 3999 ms. With no show style, or a version under 2, it is 0.
		if (showStyle != null && showStyle.closeDelay > 1) {
			delay = new Random().nextInt(showStyle.closeDelay / 2)
					+ showStyle.closeDelay / 2;
		}

		// closePos picks the close-button side: 1 left, 2 right, 0 random. Any other value keeps the
		// previous closeSide. With no show style the button always goes right.
		if (showStyle != null) {
			switch (showStyle.closePos) {
			case 0:
				if (random.nextInt(2) == 0) {
					closeSide = 1;
				} else {
					closeSide = 2;
				}
				break;
			case 1:
				closeSide = 1;
				break;
			case 2:
				closeSide = 2;
				break;
			}
		}
		// Runs after delay ms and reads closeSide and replayButton when it runs rather than when
		// it is posted. The close and replay buttons always go on opposite sides of adLayout.
		GdprManager.mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (showStyle != null) {
					if (closeSide == 1) {
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.gravity = Gravity.LEFT;
						adLayout.addView(closeButton, params);
						closeButton.setVisibility(View.VISIBLE);
						if (replayButton != null) {
							FrameLayout.LayoutParams replayParams = new FrameLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							replayParams.gravity = Gravity.RIGHT;
							adLayout.addView(replayButton, replayParams);
							replayButton.setVisibility(View.VISIBLE);
						}
					} else {
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.gravity = Gravity.RIGHT;
						adLayout.addView(closeButton, params);
						closeButton.setVisibility(View.VISIBLE);
						if (replayButton != null) {
							FrameLayout.LayoutParams replayParams = new FrameLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							replayParams.gravity = Gravity.LEFT;
							adLayout.addView(replayButton, replayParams);
							replayButton.setVisibility(View.VISIBLE);
						}
					}
				} else {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.RIGHT;
					adLayout.addView(closeButton, params);
					closeButton.setVisibility(View.VISIBLE);
					if (replayButton != null) {
						FrameLayout.LayoutParams replayParams = new FrameLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						replayParams.gravity = Gravity.LEFT;
						adLayout.addView(replayButton, replayParams);
						replayButton.setVisibility(View.VISIBLE);
					}
				}
			}
		}, delay);
		// Each block below overwrites adData.res, so the last image present in the layout wins:
		// portrait over landscape over icon.
		if (iconImage != null && adData != null) {
			adData.res = adData.icon;
			ImageLoader.getInstance().loadImage(adData.iconurl, iconImage);
		}
		if (landscapeAdImage != null && landscapeImage != null) {
			// landscapeImage and portraitImage are only ever assigned while adData is non-null, so
			// adData can be dereferenced here.
			adData.res = landscapeImage.imgurl;
			String imgUrl = SdkConfig.buildImageUrl(SdkConfig.domain,
					landscapeImage.imgurl);
			ImageLoader.getInstance().loadImage(imgUrl, landscapeAdImage);
			landscapeAdImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onAdClick();
				}
			});
		}
		if (portraitAdImage != null && portraitImage != null) {
			adData.res = portraitImage.imgurl;
			String imgUrl = SdkConfig.buildImageUrl(SdkConfig.domain,
					portraitImage.imgurl);
			ImageLoader.getInstance().loadImage(imgUrl, portraitAdImage);
			portraitAdImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onAdClick();
				}
			});
		}

		// Only three layouts get explicit sizing; the others keep their XML sizes. For p_i_1 on a
		// 1080x1920 screen the box is 864x1728 (ratio 0.5). The image ratio 480/854 ≈ 0.562 is
		// wider, so scale = 864 / 480 = 1.8 and the view becomes 864x1537.
		if (portraitAdImage != null
				&& R.layout.cy_interstitial_p_i_1 == layoutId) {
			ViewGroup.LayoutParams adImageParams = portraitAdImage
					.getLayoutParams();
			int maxImageWidth = (int) (DeviceUtil.getScreenWidth(activity) * 0.8f);
			int maxImageHeight = (int) (DeviceUtil.getScreenHeight(activity) * 0.9f);
			// 计算缩放比例
			float scale;
			float imageWidth = 480.0f;
			float imageHeight = 854.0f;
			float imageRadio = imageWidth / imageHeight;
			float maxRadio = maxImageWidth * 1.0f / (maxImageHeight * 1.0f);
			if (imageRadio < maxRadio) {
				scale = maxImageHeight * 1.0f / imageHeight;
			} else {
				scale = maxImageWidth * 1.0f / imageWidth;
			}
			imageWidth = imageWidth * scale;
			imageHeight = imageHeight * scale;
			adImageParams.width = (int) imageWidth;
			adImageParams.height = (int) imageHeight;
		} else if (landscapeAdImage != null
				&& R.layout.cy_interstitial_l_i_1 == layoutId) {
			ViewGroup.LayoutParams adImageParams = landscapeAdImage
					.getLayoutParams();
			int maxImageWidth = (int) (DeviceUtil.getScreenWidth(activity) * 0.9f);
			int maxImageHeight = (int) (DeviceUtil.getScreenHeight(activity) * 0.9f);
			// 计算缩放比例
			float scale;
			float imageWidth = 1024.0f;
			float imageHeight = 500.0f;
			float imageRadio = imageWidth / imageHeight;
			float maxRadio = maxImageWidth * 1.0f / (maxImageHeight * 1.0f);
			if (imageRadio < maxRadio) {
				scale = maxImageHeight * 1.0f / imageHeight;
			} else {
				scale = maxImageWidth * 1.0f / imageWidth;
			}
			imageWidth = imageWidth * scale;
			imageHeight = imageHeight * scale;
			adImageParams.width = (int) imageWidth;
			adImageParams.height = (int) imageHeight;
		} else if (portraitAdImage != null
				&& R.layout.cy_interstitial_l_i_3 == layoutId) {
			ViewGroup.LayoutParams adImageParams = portraitAdImage
					.getLayoutParams();
			int maxImageWidth = (int) (DeviceUtil.getScreenWidth(activity) * 0.4f);
			int maxImageHeight = (int) (DeviceUtil.getScreenHeight(activity) * 0.9f);
			// 计算缩放比例
			float scale;
			float imageWidth = 480.0f;
			float imageHeight = 854.0f;
			float imageRadio = imageWidth / imageHeight;
			float maxRadio = maxImageWidth * 1.0f / (maxImageHeight * 1.0f);
			if (imageRadio < maxRadio) {
				scale = maxImageHeight * 1.0f / imageHeight;
			} else {
				scale = maxImageWidth * 1.0f / imageWidth;
			}
			imageWidth = imageWidth * scale;
			imageHeight = imageHeight * scale;
			adImageParams.width = (int) imageWidth;
			adImageParams.height = (int) imageHeight;
		}
		if (adData != null) {
			if (titleText != null) {
				titleText.setText(adData.title);
			}
			if (descText != null) {
				descText.setText(adData.ldesc);
			}
		}
		if (moreButtonView != null) {
			moreButtonView.setVisibility(View.VISIBLE);
			if (MoreAd.getInstance().hasMore()) {
				moreButtonView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showMoreAd();
					}
				});
			} else {
				moreButtonView.setVisibility(View.GONE);
			}
		}
		if (yesButton != null) {
			yesButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onAdClick();
				}
			});
		}
		if (noButton != null) {
			noButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finishActivity();
				}
			});
		}
		// Tapping anywhere on adLayout counts as an ad click, as do the images and the yes button.
		if (adLayout != null) {
			adLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onAdClick();
				}
			});
		}
	}

	/**
	 * True once strictly more than delayMillis ms have passed since showInterstitial set
	 * showStartTime; with delayMillis 3000, a back press at exactly 3000 ms is still refused.
	 */
	private boolean isDelayPassed() {
		return System.currentTimeMillis() - showStartTime > delayMillis;
	}

	/**
	 * Guards against finishing twice, since several handlers and the home auto-close timer can all
	 * call this.
	 */
	private void finishActivity() {
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * Does nothing without an ad. Otherwise it tags the ad with the page, hands it to
	 * AdClickHandler, logs, reports when self data exists and broadcasts the click; only the
	 * broadcast is guarded against exceptions.
	 */
	private void onAdClick() {
		if (adData != null) {
			adData.page = page;
			AdClickHandler.handleClick(activity, adData, getAdType());
			AppLog.logFlow(PlacementIds.pelbezaPlacement, getAdType(), page,
					"click==>" + adData.pkgname);
			if (AdConfig2.hasSelfData) {
				AdReporter.report(getAdType(), page, AdReporter.EVENT_CLICK, adData);
			}
			try {
				if (AppStart.app != null) {
					Intent clickedIntent = new Intent(
							AppStart.app.getPackageName()
									+ ".interstitial.clicked:" + uniqueId);
					AppStart.app.sendBroadcast(clickedIntent);
				}
			} catch (Exception e) {
				AppLog.logException(e);
			}
		}
	}

	private void showMoreAd() {
		MoreAd.getInstance().show();
	}

	@Override
	public void onResume() {
		// Home pages close themselves 8 s after each resume; other pages resume a video that was
		// playing.
		if ("home".equals(page)) {
			GdprManager.mainHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (activity != null && !activity.isFinishing()) {
							finishActivity();
						}
					} catch (Exception e) {
						AppLog.logException(e);
					}
				}
			}, 8000);
		} else {
			if (videoPlaying) {
				if (playerView != null) {
					playerView.play();
				}
			}
		}

		// hidden corner button: ten quick taps show debug info
		if (activity != null && overlayLayout == null) {
			// The tap target is a 15 dp square in the bottom-right corner of a full-window overlay
			// added to the decor view.
			ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
			int tapAreaSize = DeviceUtil.dpToPx(activity, 15);
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(tapAreaSize,
					tapAreaSize);
			p.gravity = Gravity.RIGHT | Gravity.BOTTOM;

			View v = new View(activity);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each tap within 1 s of the previous one raises tapCount. The first tap of a
					// chain moves it from 1 to 2, so the tenth tap sees 10 and shows the dialog. A
					// tap after a gap of 1 s or more only resets the chain and is not counted.
					if (tapCount >= 10) {
						String deviceId;
						// A non-null Build.SERIAL gives a stable name-based UUID; when it is null
						// a random UUID is hashed instead, so the id differs on each display.
						String serial = Build.SERIAL;
						if (serial == null) {
							serial = UUID.randomUUID().toString();
							deviceId = UUID.nameUUIDFromBytes(
									serial.getBytes()).toString();
						} else {
							deviceId = UUID.nameUUIDFromBytes(
									serial.getBytes()).toString();
						}

						String build = AppInfo.getMetaValue("ant_build");
						String summary = "appkey:" + SdkConfig.appKey +
								"\ntestid:" + deviceId +
								"\nvcode:" + AppInfo.getVersionCode() +
								"\nscode:" + 3185 +
								"\nbuild:" + build +
								"\ndebug:" + AppLog.isDebug();
						AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
						builder.setMessage(summary);
						builder.setCancelable(true);
						AlertDialog dialog = builder.create();
						dialog.show();

						// Resets the chain so the next ten taps start fresh.
						lastTapTime = 0;
						tapCount = 1;
					} else {
						long now = System.currentTimeMillis();
						if (lastTapTime > 0 && now - lastTapTime >= 1000) {
							lastTapTime = 0;
							tapCount = 1;
						} else {
							lastTapTime = now;
							++tapCount;
						}
					}
				}
			});
			overlayLayout = new FrameLayout(activity);
			overlayLayout.addView(v, p);
			ViewGroup.LayoutParams p1 = new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			rootView.addView(overlayLayout, p1);
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onClose() {
		// Exit pages only clear the exitShown flag; other pages log, report the close and
		// broadcast dismissed.
		if ("exit".equals(page)) {
			InterstitialAd2.exitShown = false;
		} else {
			if (adData != null) {
				AppLog.logFlow(PlacementIds.pelbezaPlacement, getAdType(), page,
						"close==>" + adData.pkgname);
				if (AdConfig2.hasSelfData) {
					AdReporter.report(getAdType(), page, AdReporter.EVENT_CLOSE, adData);
				}
			} else {
				AppLog.logFlow(PlacementIds.pelbezaPlacement, getAdType(), page,
						"close");
			}
			if (AppStart.app != null) {
				Intent intent = new Intent(AppStart.app.getPackageName()
						+ ".interstitial.dismissed:" + uniqueId);
				AppStart.app.sendBroadcast(intent);
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back on the exit page always finishes. Elsewhere it first stops a playing video;
		// otherwise it finishes only when backpressedCtrl is not below 0 and the delay has passed.
		// It always returns false.
		if ("exit".equals(page)) {
			finishActivity();
		} else {
			if (videoPlaying) {
				videoPlaying = false;
				stopVideo();
			} else {
				if (com.pelbeza.model.AdConfig2.getInstance().backpressedCtrl > -1) {
					if (isDelayPassed()) {
						finishActivity();
					} else {
						AppLog.logFlow(PlacementIds.pelbezaPlacement,
								getAdType(), null, "delay no close");
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onSaveState(Bundle outState) {
		if (adData != null) {
			// Saved so that onCreate can restore the same ad after the activity is recreated.
			outState.putSerializable("save_data", adData);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public String getAdType() {
		return adType;
	}
}
