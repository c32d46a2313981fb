/*
 * Singleton that keeps push settings and texts parsed from JSON and shows local notifications from
 * them. parse fills the fields from a server payload and resets stored timing when the push id
 * changes. shouldPush checks stored preference timestamps against the hour window and threshold
 * list to decide whether a push is due, and records the push when it is. showPush starts loading a
 * randomly chosen image, then after a random delay posts a notification that opens the app, with
 * the image when it is cached by then. Before parse runs, the lists are null and getDelaySeconds
 * falls back to its default.
 */
package com.pelbeza.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.cy.pelbeza.AdConfig2;
import com.cy.plugin.AppStart;
import com.cy.plugin.GdprManager;
import com.cy.plugin.SdkConfig;
import com.cy.util.AppLog;
import com.cy.util.ImageLoader;
import com.cy.util.NotificationHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushManager {
	/**
	 * The only instance, kept so by the private constructor; parse writes its scalar settings into
	 * this object.
	 */
	private static PushManager instance = new PushManager();

	public int pushId;
	/**
	 * Chooses alerts in both show methods: 0 gives sound and vibration, 1 sound only, 3 vibration
	 * only, and any other value neither.
	 */
	public int rule;
	/**
	 * Hour window as "start-end", e.g. "9-22", read by shouldPush.
	 */
	public String localTimeRange;
	/**
	 * Comma-separated hour thresholds counted from the last app start, e.g. "2,6,24", read by
	 * shouldPush.
	 */
	public String silenceTimeRange;
	/**
	 * Delay range in seconds as "min-max", read by getDelaySeconds.
	 */
	public String delay;
	public List<PushInfo> pushInfos;
	public List<ImageInfo> imageInfos;

	public static final int[] notificationIcons = { android.R.drawable.star_on,
			android.R.drawable.ic_input_add };

	private PushManager() {
	}

	public static PushManager getInstance() {
		return instance;
	}

	/**
	 * The URL of the last showPush(); each call's runnable looks up its own copy.
	 */
	private static String pushImageUrl;

	/**
	 * The runnable runs getDelaySeconds()*1000 ms later, e.g. 12000 ms for 12 seconds; the image
	 * download gets that long to finish.
	 */
	public static void showPush(final Context context) {
		pushImageUrl = PushManager.getInstance().randomImageUrl();
		if (!TextUtils.isEmpty(pushImageUrl)) {
			pushImageUrl = SdkConfig.buildImageUrl(SdkConfig.domain,
					pushImageUrl);
			ImageLoader.getInstance().loadImage(pushImageUrl);
		}

		final String imageUrl = pushImageUrl;
		GdprManager.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the image is not cached by the time this runs, the text-only notification is
				// shown instead.
				Bitmap bitmap = ImageLoader.getInstance().getCachedBitmap(imageUrl);
				if (bitmap != null) {
					AppLog.logInfo("push action show image");					
					showPushWithImage(context, bitmap);
				} else {
					AppLog.logInfo("push action show");
					showPushWithoutImage(context);
				}
			}
		}, PushManager.getInstance().getDelaySeconds() * 1000);
	}

	/**
	 * Builds a launch intent for this app marked with the push_intent_click extra, picks a random
	 * text and icon, and sets alerts from rule.
	 */
	private static void showPushWithImage(Context context, Bitmap pushBitmap) {
		boolean sound = false;
		boolean vibrate = false;

		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		intent.putExtra("push_intent_click", true);
		// setFlags replaces every flag the launch intent carried.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 100,
				intent, 0);

		// Nothing is shown when parse produced no usable info entry.
		PushInfo pushInfo = PushManager.getInstance().randomPushInfo();
		if (pushInfo == null) {
			AppLog.logInfo("push action pushInfo is null");
			return;
		}
		int index = new Random().nextInt(notificationIcons.length);
		int icon = notificationIcons[index];
		String title = pushInfo.title;
		String text = pushInfo.desc;

		// A rule of 2 matches no case, so it stays silent like any unlisted value.
		switch (PushManager.getInstance().rule) {
		case 0:
			sound = true;
			vibrate = true;
			break;
		case 1:
			sound = true;
			break;
		case 3:
			vibrate = true;
			break;
		default:
			break;
		}

		new NotificationHelper(context).showNotification(pendingIntent, icon, getAppIcon(context),
				pushBitmap, "", title, text, sound, vibrate, false);
	}

	/**
	 * Same steps as showPushWithImage except that no large picture is passed; changes to one
	 * belong in both.
	 */
	private static void showPushWithoutImage(Context context) {
		boolean sound = false;
		boolean vibrate = false;

		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		intent.putExtra("push_intent_click", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 100,
				intent, 0);

		PushInfo pushInfo = PushManager.getInstance().randomPushInfo();
		if (pushInfo == null) {
			AppLog.logInfo("push action pushInfo is null");
			return;
		}
		int index = new Random().nextInt(notificationIcons.length);
		int icon = notificationIcons[index];
		String title = pushInfo.title;
		String text = pushInfo.desc;

		switch (PushManager.getInstance().rule) {
		case 0:
			sound = true;
			vibrate = true;
			break;
		case 1:
			sound = true;
			break;
		case 3:
			vibrate = true;
			break;
		default:
			break;
		}

		new NotificationHelper(context).showNotification(pendingIntent, icon, getAppIcon(context),
				"", title, text, sound, vibrate, false);
	}
	/**
	 * Prefers a bitmap already cached under SdkConfig.configUrl; otherwise draws the app's own
	 * icon into a bitmap of its intrinsic size.
	 */
	private static Bitmap getAppIcon(Context context) {
		
		if (!TextUtils.isEmpty(SdkConfig.configUrl)) {
			Bitmap icon = ImageLoader.getInstance().getCachedBitmap(
					SdkConfig.configUrl);
			if (icon != null)
				return icon;
		}

		PackageManager pm = null;
		ApplicationInfo applicationInfo = null;
		try {
			pm = context.getApplicationContext().getPackageManager();
			applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
		}
		// Adaptive icons are no BitmapDrawable: the icon is drawn into a bitmap.
		Drawable drawable = pm.getApplicationIcon(applicationInfo);
		Bitmap icon = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, icon.getWidth(), icon.getHeight());
		drawable.draw(new Canvas(icon));
		return icon;
	}

	/**
	 * Scalar settings are overwritten on each call, but pushInfos and imageInfos are replaced only
	 * when their arrays are present and non-empty, so earlier lists survive a payload without
	 * them.
	 */
	public void parse(String data) {
		String language = SdkConfig.languageCode;
		PushManager pushManager = PushManager.getInstance();		

		try {
			JSONObject jsonObj = new JSONObject(data);
			pushManager.pushId = jsonObj.optInt("id");
			
			// A stored id of -1 skips the reset; any other stored id that differs from the new one
			// resets timing, e.g. stored 5 and new 6 reset, stored 6 and new 6 keep it.
			int lastPushId = AppStart.prefs.getInt("last_push_id");
			if(lastPushId != -1 && lastPushId != pushManager.pushId) {
				resetPushState();
			}
			AppStart.prefs.put("last_push_id", pushManager.pushId);			

			pushManager.rule = jsonObj.optInt("rule");
			pushManager.localTimeRange = jsonObj.optString("localtime");
			pushManager.silenceTimeRange = jsonObj.optString("silencetime");
			pushManager.delay = jsonObj.optString("delay");

			JSONArray infoArray = jsonObj.optJSONArray("info");
			JSONArray imgarray = jsonObj.optJSONArray("img");

			if (infoArray != null && infoArray.length() > 0) {
				List<PushInfo> pushInfos = new ArrayList<PushInfo>();
				for (int i = 0; i < infoArray.length(); i++) {
					JSONObject itemJsonObject = infoArray.getJSONObject(i);
					PushInfo info = new PushInfo();

					// Localized keys win: with languageCode "de", title_de and desc_de are used if
					// both exist, else plain title and desc; an entry with neither pair is
					// dropped.
					if (itemJsonObject.has("title_" + language)
							&& itemJsonObject.has("desc_" + language)) {
						info.title = itemJsonObject
								.optString("title_" + language);
						info.desc = itemJsonObject.optString("desc_" + language);
						pushInfos.add(info);
					} else if (itemJsonObject.has("title")
							&& itemJsonObject.has("desc")) {
						info.title = itemJsonObject.optString("title");
						info.desc = itemJsonObject.optString("desc");
						pushInfos.add(info);
					}
				}
				this.pushInfos = pushInfos;
			}

			if (imgarray != null && imgarray.length() > 0) {
				List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
				for (int i = 0; i < imgarray.length(); i++) {
					JSONObject itemJsonObject = imgarray.getJSONObject(i);
					ImageInfo info = new ImageInfo();
					info.imageUrl = itemJsonObject.optString("imgurl");
					info.language = itemJsonObject.optString("language");
					info.resolution = itemJsonObject.optString("resolution");
					info.type = itemJsonObject.optString("type");
					imageInfos.add(info);
				}
				this.imageInfos = imageInfos;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uniform pick; null when the list is null or empty.
	 */
	public PushInfo randomPushInfo() {

		PushInfo pushInfo = null;

		if (pushInfos != null && pushInfos.size() > 0) {
			Random r = new Random();
			int index = r.nextInt(pushInfos.size());
			pushInfo = pushInfos.get(index);
		}

		return pushInfo;
	}

	/**
	 * Checks run in order: push enabled, at least 3 minutes since the last push, stored start time
	 * set, current hour inside localTimeRange, then the silence thresholds.
	 */
	public boolean shouldPush() {

		if (!AdConfig2.pushEnabled) {
			AppLog.logInfo("push pushEnable return false");
			return false;
		}

		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(new Date());
		
		int pushIndex = AppStart.prefs.getInt("last_push_index", -1);
		long lastStartTime = AppStart.prefs.getLong("last_app_start_time");
		long pushTime = AppStart.prefs.getLong("last_push_time");
		long currentTime = System.currentTimeMillis();		
		// hours elapsed since the last app start
		double minTime = ((double) (currentTime - lastStartTime))
				/ (60 * 60 * 1000);
		AppLog.logInfo("push lastStartTime==>" + lastStartTime
				+ ",currentTime==>" + currentTime + ",minTime==>" + minTime
				+ ",localtime==>" + localTimeRange + ",silencetime==>"
				+ silenceTimeRange + ",pushIndex==>" + pushIndex);

		// E.g. a push recorded at 12:00:00 blocks every call until 12:03:00; the -1 stored by
		// resetPushState never blocks.
		if (System.currentTimeMillis() - 3 * 60 * 1000 < pushTime) {
			AppLog.logInfo("push less than 3 minutes");
			return false;
		}

		// Only a stored start time of -1 leads to the else branch and false.
		if (lastStartTime != -1) {

			if (TextUtils.isEmpty(localTimeRange)) {
				AppLog.logInfo("push localtime is null");
				return false;
			}

			// A split that does not give exactly two parts falls through to false; a non-numeric
			// part throws NumberFormatException to the caller.
			String[] tArray = localTimeRange.split("-");
			if (tArray != null && tArray.length == 2) {
				int currentHours = startCalendar.get(Calendar.HOUR_OF_DAY);
				int firstLocalHours = Integer.parseInt(tArray[0]);
				int secondLocalHours = Integer.parseInt(tArray[1]);
				AppLog.logInfo("push currentHours==>" + currentHours
						+ ",firstLocalHours==>" + firstLocalHours
						+ ",secondLocalHours==>" + secondLocalHours);

				// The window is [start, end): with "9-22", 21:59 passes and 22:00 fails; a range
				// such as "22-6" rejects every hour.
				if (currentHours < firstLocalHours
						|| currentHours >= secondLocalHours) {
					AppLog.logInfo("push time ctrl");
					return false;
				}

				String[] timeArray = silenceTimeRange.split(",");

				// Entries before the last form windows [t[i], t[i+1]], each used once because i
				// must exceed last_push_index. With "2,6,24": at 3 h window 0 matches and index 0
				// is stored; at 7 h window 1 matches; at 25 h the last entry fires and sets
				// last_second_push_time; after that it fires again only 24 h after its previous
				// firing.
				if (!TextUtils.isEmpty(silenceTimeRange) && timeArray != null && timeArray.length > 0) {
					int lastIndex = AppStart.prefs.getInt("last_push_index", -1);
					for (int i = 0; i < timeArray.length; i++) {

						if (i == timeArray.length - 1) {
							long lastSecondPushTime = AppStart.prefs.getLong("last_second_push_time");
							
							// After the last entry has fired, hours are counted from that push
							// instead of from the app start.
							if(lastSecondPushTime > 0 && lastSecondPushTime > lastStartTime) {
								minTime = ((double) (currentTime - lastSecondPushTime))
										/ (60 * 60 * 1000);
							}

							int data1 = Integer.parseInt(timeArray[i]);
							AppLog.logInfo("push pushTime==>" + lastSecondPushTime + ",minTime==>"
									+ minTime + ",data1==>" + data1);
							if (minTime >= data1) {
								
								// Storing the last index makes the loop skip every windowed entry
								// on later calls, so only this repeating branch can fire until
								// resetPushState.
								AppStart.prefs.put("last_push_index", Integer.valueOf(i));
								AppStart.prefs.put("last_push_time", Long.valueOf(System.currentTimeMillis()));
								AppStart.prefs.put("last_second_push_time", Long.valueOf(System.currentTimeMillis()));
								AppLog.logInfo("push return true");
								return true;
							}
						} else {
							if (i > lastIndex) {
								int data1 = Integer.parseInt(timeArray[i]);
								int data2 = Integer.parseInt(timeArray[i + 1]);
								AppLog.logInfo("push minTime==>" + minTime
										+ ",data1==>" + data1 + ",data2==>"
										+ data2);
								// Both ends are inclusive, so at exactly 6 h with "2,6,24" the
								// earlier window [2,6] matches first.
								if (minTime >= data1 && minTime <= data2) {
									
									AppStart.prefs.put("last_push_index", Integer.valueOf(i));
									AppStart.prefs.put("last_push_time", Long.valueOf(System.currentTimeMillis()));
									AppLog.logInfo("push return true");
									return true;
								}
							}
						}
					}
				}
			}
		} else {
			AppLog.logInfo("push lastStartTime is null");
		}

		return false;
	}
	
	/**
	 * Sets a new baseline start time and -1 markers, so threshold counting restarts from now and
	 * the 3-minute check passes.
	 */
	public void resetPushState() {
		AppStart.prefs.put("last_app_start_time", System.currentTimeMillis());
		AppStart.prefs.put("last_push_index", -1);
		AppStart.prefs.put("last_push_time", -1L);	
		AppStart.prefs.put("last_second_push_time", -1L);
	}

	/**
	 * With "10-20", t is 10 and the result is 10 + nextInt(10), i.e. 10 to 19, the upper bound
	 * excluded; "5-5" gives exactly 5.
	 */
	public int getDelaySeconds() {

		if (!TextUtils.isEmpty(delay)) {
			String[] tArray = delay.split("-");
			if (tArray != null && tArray.length == 2) {
				int t1 = Integer.parseInt(tArray[0]);
				int t2 = Integer.parseInt(tArray[1]);
				int t = t2 - t1;

				// A negative minimum or a maximum below the minimum falls through to the default;
				// non-numeric parts throw NumberFormatException.
				if (t1 >= 0 && t >= 0) {
					Random r = new Random();
					return t1 + (t > 0 ? r.nextInt(t) : 0);
				}
			}
		}
		// default: 15-19 seconds
		Random r = new Random();
		return 15 + r.nextInt(5);
	}	

	/**
	 * Title and body of one notification text as picked by parse for the current language.
	 */
	public class PushInfo {
		public String title;
		public String desc;
	}

	/**
	 * One entry of the img array; randomImageUrl filters on language and returns imageUrl.
	 */
	public class ImageInfo {
		public String imageUrl;
		public String language;
		public String resolution;
		public String type;
	}

	/**
	 * Returns a URL matching SdkConfig.languageCode, else one tagged "en", picked at random; null
	 * when imageInfos is null or nothing matches. showPush combines the result with
	 * SdkConfig.domain through SdkConfig.buildImageUrl.
	 */
	public String randomImageUrl() {
		if (imageInfos == null) {
			return null;
		} else {

			List<String> needShowList = new ArrayList<String>();
			for (ImageInfo info : imageInfos) {
				if (!TextUtils.isEmpty(SdkConfig.languageCode)
						&& SdkConfig.languageCode.equals(info.language)) {
					needShowList.add(info.imageUrl);
				}
			}
			// no image for the current language, fall back to English
			if (needShowList.size() == 0) {
				for (ImageInfo info : imageInfos) {
					if ("en".equals(info.language)) {
						needShowList.add(info.imageUrl);
					}
				}
			}

			String url = null;
			if (needShowList.size() > 0) {
				Random random = new Random();
				int index = random.nextInt(needShowList.size());
				url = needShowList.get(index);
			}
			return url;
		}
	}
}
