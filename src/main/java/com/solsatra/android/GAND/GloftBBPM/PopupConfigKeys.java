/*
 * String keys, plus one value, each holding its literal text. The fields are public static but not
 * final, so any code can reassign them at run time. They are also not compile-time constants, so
 * they cannot be switch case labels and are read at each use. Most values are lowercase
 * snake_case, but a few differ in case, and String.equals is case-sensitive, so those must be
 * matched exactly as written.
 */
package com.solsatra.android.GAND.GloftBBPM;

public final class PopupConfigKeys {
    public static String keyActionArgs = "action_args";
    public static String keyActionNames = "action_names";
    public static String keyActionType = "action_type";
    public static String keyAction = "action";
    public static String keyAd3rdParty = "ad_3rd_party";
    public static String keyAdNonGamePopups = "ad_non_game_popups";
    public static String keyAdsLocation = "ads_location";
    public static String keyAds = "ads";
    public static String keyBrowserHistory = "browser_history";
    public static String keyCampaignId = "campaign_id";
    public static String keyCampaignList = "campaign_list";
    public static String keyCategory = "category";
    public static String keyConditions = "conditions";
    public static String keyCooldown = "cooldown";
    public static String keyCrmActionType = "crm_action_type";
    public static String keyDefaultPrioGroup = "default_prio_group";
    public static String keyDisabledEvents = "disabled_events";
    public static String keyDisplayTime = "display_time";
    /**
     * The "_for_id" suffix makes this a separate key from keyDownloadRequest.
     */
    public static String keyDownloadRequestForId = "download_request_for_id";
    public static String keyDownloadRequest = "download_request";
    public static String keyEnabled = "enabled";
    /**
     * Ends in a capital "Failed", unlike the other lowercase values here.
     */
    public static String keyFatigueGroupLimitFailed = "fatigue_group_limit_Failed";
    public static String keyFatigueGroup = "fatigue_group";
    public static String keyFatigueGroups = "fatigue_groups";
    public static String keyFrequency = "frequency";
    public static String keyGame = "game";
    public static String keyGeolocation = "geolocation";
    public static String keyGiveObject = "give_object";
    /**
     * Capitalized and without an underscore, so "groupname" or "group_name" would not match it
     * with equals.
     */
    public static String keyGroupName = "GroupName";
    public static String keyIcon = "icon";
    public static String keyId = "id";
    public static String keyImpressions = "impressions";
    public static String keyInstalledApps = "installed_apps";
    public static String keyInterval = "interval";
    /**
     * Differs from keyIsAvailableRequest in more than its suffix: it begins "IsAvailable" in mixed
     * case, while the other is "is_available_request".
     */
    public static String keyIsAvailableRequestForId = "IsAvailable_request_for_id";
    public static String keyIsAvailableRequest = "is_available_request";
    public static String keyIsBanner = "is_banner";
    public static String keyItem = "item";
    public static String keyLaunchStore = "launch_store";
    public static String keyLaunchUrl = "launch_url";
    public static String keyLaunchedTypes = "launched_types";
    public static String keyLimit = "limit";
    public static String keyLocation = "location";
    public static String keyLogEvent = "log_event";
    public static String keyLogName = "log_name";
    public static String keyLogStats = "log_stats";
    public static String keyLog = "log";
    public static String keyMatchedConditions = "matched_conditions";
    public static String keyMax = "max";
    public static String keyNoPrioGroup = "no_prio_group";
    public static String keyNotificationEndDate = "notification_end_date";
    public static String keyNotificationText = "notification_text";
    public static String keyOffline = "offline";
    public static String keyPointcutArguments = "pointcut_arguments";
    public static String keyPointcutId = "pointcut_id";
    public static String keyPointcutActions = "pointcut_actions";
    public static String keyPointcuts = "pointcuts";
    public static String keyPopupCooldownNotReady = "popup_cooldown_not_ready";
    public static String keyPopupId = "popup_id";
    public static String keyPopupNotAvailable = "popup_not_available";
    public static String keyPopup = "popup";
    public static String keyPriorityGroup = "priority_group";
    public static String keyPriority = "priority";
    public static String keyQuantity = "quantity";
    public static String keyRedirectContent = "redirect_content";
    public static String keyRedirectType = "redirect_type";
    public static String keyShowAdBanner = "show_ad_banner";
    public static String keyShowAdButton = "show_ad_button";
    public static String keyShowAd = "show_ad";
    public static String keyShowNotificationIcon = "show_notification_icon";
    public static String keyStatsName = "stats_name";
    public static String keyTags = "tags";
    public static String keyTracking = "tracking";
    public static String keyTrackAdsFlow = "track_ads_flow";
    public static String keyTimestamp = "timestamp";
    public static String keyName = "name";
    public static String keyData = "data";
    public static String keyType = "type";
    public static String keyUrl = "url";
    /**
     * A value rather than a key: the lowercase text "true", which String.equals matches only in
     * that exact case.
     */
    public static String valueTrue = "true";
}
