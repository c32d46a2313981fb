package com.cy.util;

import android.text.TextUtils;

import com.cy.plugin.AppConfig;
import com.cy.plugin.ConfigItem;
import com.cy.plugin.SdkConfig;

import org.json.JSONObject;

import java.util.List;

/**
 * The server's switches and conditions, read from the served config's "cfg":
 * - "ctrl": {"check_ctrl":1, "check_result":1, "gift":0, "icon_interstitial":1}, 1 = on
 *   ("gift" is on when absent);
 * - "media_ctrl": {"adtype": "page,page" or "*"}: the pages where that ad type is blocked;
 * - "account_ctrl": "placement,...": placements whose ads must belong to the publisher account.
 * A condition is clauses joined by "&", each "name=a,b" (one of) or "name!=a,b" (none of), with
 * the names country, lang, adtype and page; every clause must hold, and an empty condition holds.
 */
public class AdMatcher {

    private static JSONObject ctrl() {
        JSONObject ctrl = AppConfig.cfg.optJSONObject("ctrl");
        return ctrl == null ? new JSONObject() : ctrl;
    }

    public static boolean isCtrlOn(String key) {
        return ctrl().optInt(key) == 1;
    }

    public static boolean getResult() {
        return isCtrlOn("check_result");
    }

    public static boolean isGiftAllowed() {
        return ctrl().optInt("gift", 1) == 1;
    }

    public static boolean isIconInterstitialEnabled() {
        return isCtrlOn("icon_interstitial");
    }

    public static boolean isAccountRestricted(String placement) {
        return inList(AppConfig.cfg.optString("account_ctrl"), placement);
    }

    /**
     * Whether the ad type is blocked on the page by "media_ctrl" (true = don't show).
     */
    public static boolean matches(String adType, String page, Object unused) {
        JSONObject media = AppConfig.cfg.optJSONObject("media_ctrl");
        String pages = media == null || adType == null ? "" : media.optString(adType);
        return inList(pages, "*") || inList(pages, page);
    }

    public static boolean match(String placement, String page, Object unused) {
        return matches(placement, page, unused);
    }

    public static boolean isRestricted(String adType, String page, Object unused) {
        return matches(adType, page, unused);
    }

    public static boolean isExcluded(String type, String popstyle, Object unused) {
        return matches(type, popstyle, unused);
    }

    public static boolean checkPlacement(String placement, Object page, Object unused) {
        return matches(placement, null, unused);
    }

    /**
     * Whether the condition holds for this ad type and page.
     */
    public static boolean matches(String condition, String adType, String page, Object unused) {
        if (TextUtils.isEmpty(condition)) {
            return true;
        }
        for (String clause : condition.split("&")) {
            int eq = clause.indexOf('=');
            if (eq < 1) {
                return false;
            }
            boolean not = clause.charAt(eq - 1) == '!';
            String name = clause.substring(0, not ? eq - 1 : eq).trim();
            String value = "country".equals(name) ? SdkConfig.countryCode
                    : "lang".equals(name) ? SdkConfig.languageCode
                    : "adtype".equals(name) ? adType
                    : "page".equals(name) ? page : null;
            if (inList(clause.substring(eq + 1), value) == not) {
                return false;
            }
        }
        return true;
    }

    public static boolean matchCondition(String condition, String adType, String trigger, Object unused) {
        return matches(condition, adType, trigger, unused);
    }

    public static boolean matchesCondition(String condition, Object adType, Object page, Object unused) {
        return matches(condition, (String) adType, (String) page, unused);
    }

    /**
     * The index of the first item whose condition (its name) holds, else -1.
     */
    public static int matchIndex(List<ConfigItem> items, Object adType, Object page, Object unused) {
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.get(i) != null && matches(items.get(i).name, (String) adType, (String) page, unused)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean inList(String list, String value) {
        if (TextUtils.isEmpty(list) || TextUtils.isEmpty(value)) {
            return false;
        }
        return ("," + list.replace(" ", "").toLowerCase() + ",").contains("," + value.toLowerCase() + ",");
    }
}
