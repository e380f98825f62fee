/*
 * Stores the app's settings and user data in two SharedPreferences files: userPrefs holds the
 * signed-in user's values and is wiped by logOut, while devicePrefs holds values that outlive a
 * logout, such as the AES key, the cached email, the Sentry id and the Firebase ids. Sensitive
 * strings pass through encrypt and decrypt, which delegate to a CryptoEngine whose key provider
 * reads and writes a Base64 key in devicePrefs. Lists, maps and model objects are stored as JSON
 * through the shared Moshi instance by putJson and getJson, and reads fall back to a default when
 * data is missing or unreadable. Subclasses supply the app mode, base URL, client id and the key
 * behind each index used by getIntByIndex and setIntByIndex.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.britezo.ovia.data.model.CommunityPhrases;
import com.britezo.ovia.data.model.analytics.AnalyticEvent;
import com.britezo.ovia.data.model.enums.BabiesCount;
import com.britezo.ovia.data.model.enums.Gender;
import com.britezo.ovia.model.InsuranceInfo;
import com.britezo.ovia.model.enums.AppMode;
import com.britezo.ovia.model.enums.EmploymentType;
import com.britezo.ovia.model.enums.LabcorpOnDemandABTest;
import com.britezo.ovia.model.enums.units.Units;
import com.britezo.ovia.model.more.DynamicMoreMenuList;
import com.britezo.ovia.utils.MoshiAdapters;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import app.util.DateTimeUtils;

import config.AppIds;
import crypto.CryptoEngine;
import crypto.KeyProvider;
import dates.DateUtils2;
import json.CustomAdapter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.SneakyThrows;
import timber.log.Timber;

/**
 * Helper class responsible for keeping app preferences
 */

public abstract class AppPreferences {

	/**
	 * Moshi type tokens for the generic collections stored as JSON; the adapter needs the full
	 * parameterized type because erasure hides element types at run time.
	 */
	private static final Type integerListType = Types.newParameterizedType(List.class, Integer.class);

	private static final Type stringListType = Types.newParameterizedType(List.class, String.class);

	private static final Type auDisplayDatesType = Types.newParameterizedType(Map.class, String.class, Boolean.class);

	/**
	 * A LinkedList type, so that the app-launch history read back by getJson can be cast to
	 * LinkedList and trimmed with removeFirst.
	 */
	private static final Type longListType = Types.newParameterizedType(LinkedList.class, Long.class);

	/**
	 * Per-user store; logOut clears every key in it.
	 */
	protected SharedPreferences userPrefs;

	/**
	 * Per-device store that logOut leaves untouched, so the AES key, cached email and invite token
	 * survive a logout.
	 */
	protected SharedPreferences devicePrefs;

	protected Moshi moshi;

	/**
	 * Theme resource from the application manifest, used whenever no theme override applies.
	 */
	private int themeResId;
	protected CryptoEngine encryptor;

	public abstract AppMode getAppMode();

	public abstract String getBaseUrl();

	/**
	 * Maps an index to the preference key that getIntByIndex and setIntByIndex read and write.
	 */
	protected abstract String getPrefKeyForIndex(int index);

	public AppPreferences(Context context) {
		// Runs before any preference file is opened.
		PrefsSecurity.init(context);

		// Both files are private to the app; every write below uses apply(), which updates the
		// in-memory values at once and writes to disk in the background.
		userPrefs = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
		devicePrefs = context.getSharedPreferences("device_preferences", Context.MODE_PRIVATE);
		moshi = new Moshi.Builder()
				.add(new MoshiAdapters())
				.add(new CustomAdapter())
				.build();
		// The manifest theme is captured here; crypto setup follows the assignment of devicePrefs,
		// which its key provider reads and writes.
		themeResId = context.getApplicationInfo().theme;
		// init AES
		initCrypto();
	}


	// Preference methods:

	private Set<String> getCoachingAwayMessages() {
		// Copies the stored set, since the set SharedPreferences returns must not be modified;
		// callers edit the copy and write it back. Card ids are kept as decimal strings.
		return new HashSet<>(userPrefs.getStringSet("coaching_away_messages_status", new HashSet<>()));
	}

	private void saveAesKey(byte[] keyBytes) {
		// Stored as Base64 without line breaks, matching the flag loadAesKey decodes with.
		String base64Key = Base64.encodeToString(keyBytes, Base64.NO_WRAP);
		devicePrefs.edit()
				.putString("aesKey", base64Key)
				.apply();
	}

	private void clearMyqStatusNotification() {
		devicePrefs.edit()
				.remove("myq_status_notification")
				.apply();
	}

	public String getBabyNamesLetterFilter() {
		return userPrefs.getString("babyNamesLetterFilters", null);
	}

	public int getPeriodLength() {
		// -1 marks an unset value, as with many int getters here; see getUnsetValue.
		return userPrefs.getInt("period_length", -1);
	}

	public boolean isHpeFormSubmitted() {
		// Defaults to true, so a user with nothing stored counts as having submitted the form.
		return userPrefs.getBoolean("hpe_form_submitted", true);
	}

	public void setFirebaseInstallId(String firebaseInstallId) {
		devicePrefs.edit()
				.putString("firebase_install_id", firebaseInstallId)
				.apply();
	}

	public void putEncryptedString(String key, String value) {
		// Null or empty input removes the key instead of storing an encrypted empty value;
		// anything else is encrypted before it is written.
		if (TextUtils.isEmpty(value)) {
			userPrefs.edit()
					.remove(key)
					.apply();
			return;
		}
		userPrefs.edit()
				.putString(key, encrypt(value))
				.apply();
	}

	public String getBabyNamesUserId() {
		// Defaults to an empty string, not null, unlike the letter and gender filters.
		return this.userPrefs.getString("babyNamesUserId", "");
	}

	public String getBabyNamesGenderFilter() {
		return userPrefs.getString("babyNamesGenderFilter", null);
	}

	public String getPin() {
		// The empty default passes through decrypt unchanged, so a user with no pin gets an empty
		// string.
		return decrypt(userPrefs.getString("pin", ""));
	}

	public int getPinAttemptsRemaining() {
		// Starts at 10 when nothing is stored; resetPinAttempts restores the same value.
		return userPrefs.getInt("pin_attempts_remaining", 10);
	}

	public boolean isMiscarriageState() {
		return userPrefs.getBoolean("is_miscarriage_state", false);
	}

	public boolean isSecureLoginAvailable() {
		return false;
	}

	public void setFirebaseToken(String firebaseToken) {
		devicePrefs.edit()
				.putString("FirebaseToken", firebaseToken)
				.apply();
	}

	private byte[] loadAesKey() {
		// Returns null when no key has been saved yet; the crypto engine receives this through its
		// key provider.
		String base64Key = devicePrefs.getString("aesKey", null);
		if (base64Key == null) {
			return null;
		}
		return Base64.decode(base64Key, Base64.NO_WRAP);
	}

	public void setUserFirstName(String userFirstName) {
		// encrypt passes null or empty names through unchanged instead of encrypting them.
		userPrefs.edit().putString("user_first_name", encrypt(userFirstName)).apply();
	}

	public String getUserFirstName() {
		return decrypt(userPrefs.getString("user_first_name", ""));
	}

	public void setUserHeight(float userHeight) {
		// Negative heights are ignored and the stored value is kept; zero is accepted.
		if (userHeight < 0) {
			// trying to set invalid value
			return;
		}
		// encrypt float
		String encrypted = encryptor.encryptFloat(userHeight);
		userPrefs.edit().putString("user_height_enc", encrypted).apply();
	}

	public float getUserHeight() {
		// Once an encrypted height exists it is the only one read.
		String encrypted = userPrefs.getString("user_height_enc", null);
		if (encrypted != null) {
			return encryptor.decryptFloat(encrypted);
		}
		// Move the plain stored height to the encrypted key
		float userHeight = userPrefs.getFloat("user_height", 64.0F);
		String encryptedHeight = encryptor.encryptFloat(userHeight);
		userPrefs.edit().putString("user_height_enc", encryptedHeight).apply();
		return userHeight;
	}

	public boolean isPinLoginRequired() {
		return userPrefs.getBoolean("pin_login_required", false);
	}

	public void setGeneralConsentStatus(boolean consented) {
		userPrefs.edit().putBoolean("general_consent_status", consented).apply();
	}

	public boolean isGeneralConsentGiven() {
		return userPrefs.getBoolean("general_consent_status", false);
	}

	public boolean isNetworkErrorDialogShown() {
		return userPrefs.getBoolean("network_error_dialog", false);
	}

	public void setGlomStatus(int glomStatus) {
		userPrefs.edit().putInt("glom_status", glomStatus).apply();
	}

	public int getGlomStatus() {
		return userPrefs.getInt("glom_status", -1);
	}

	public void setUserId(String userId) {
		userPrefs.edit().putString("user_id", userId).apply();
	}

	public String getUserId() {
		return userPrefs.getString("user_id", "");
	}

	public Units getBloodSugarUnits() {
		// The int code is stored and Units.parse turns it into the enum; -1 is passed when nothing
		// is stored.
		return Units.parse(userPrefs.getInt("blood_sugar_units", -1));
	}

	public void setBloodSugarUnits(int bloodSugarUnits) {
		userPrefs.edit().putInt("blood_sugar_units", bloodSugarUnits).apply();
	}

	public Units getChildWeightUnits() {
		return Units.parse(userPrefs.getInt("child_weight_units", -1));
	}

	public void setChildWeightUnits(int childWeightUnits) {
		userPrefs.edit().putInt("child_weight_units", childWeightUnits).apply();
	}

	public String getDeliveryDate() {
		return userPrefs.getString("delivery_date", "");
	}

	public void setOnboardingPassed(boolean onboardingPassed) {
		userPrefs.edit().putBoolean("onboarding_passed", onboardingPassed).apply();
	}

	public boolean isOnboardingPassed() {
		return userPrefs.getBoolean("onboarding_passed", false);
	}

	public void setHasHelpshiftNotifications(boolean hasHelpshiftNotifications) {
		userPrefs.edit().putBoolean("has_helpshift_notifications", hasHelpshiftNotifications).apply();
	}

	public void setUserLastName(String userLastName) {
		userPrefs.edit().putString("user_last_name", encrypt(userLastName)).apply();
	}

	public String getUserLastName() {
		return decrypt(userPrefs.getString("user_last_name", ""));
	}

	@SneakyThrows
	public Set<AnalyticEvent> getCachedAppsFlyerEvents() {
		// Each cached event is one JSON string in a string set.
		Set<String> jsonStringSet = userPrefs.getStringSet("CachedAppsFlyerEvents", null);
		Set<AnalyticEvent> cachedEvents = null; // Stays null when nothing is cached
		// A missing or empty set returns null rather than an empty set, so callers must check for
		// null.
		if (jsonStringSet != null && !jsonStringSet.isEmpty()) {
			cachedEvents = new HashSet<>();
			for (String json : jsonStringSet) {
				if (json != null) {
					AnalyticEvent event;
					try {
						// Null strings and JSON that decodes to null are skipped; malformed JSON
						// ends the whole read with an unchecked exception instead of skipping that
						// one entry.
						event = moshi.adapter(AnalyticEvent.class).fromJson(json);
					} catch (java.io.IOException e) {
						// Lombok's processor does not run in this build: the exception is rethrown
						// unchecked by hand, as @SneakyThrows would.
						throw new java.io.UncheckedIOException(e);
					}
					if (event != null) {
						cachedEvents.add(event);
					}
				}
			}
		}
		return cachedEvents;
	}

	public boolean hasPin() {
		// A pin counts as set when its decrypted value is non-empty.
		return !TextUtils.isEmpty(getPin());
	}

	public int getDeliveryType() {
		return userPrefs.getInt("delivery_type", -1);
	}

	public void setDeliveryType(int deliveryType) {
		userPrefs.edit().putInt("delivery_type", deliveryType).apply();
	}

	public void setPartnerEmail(String partnerEmail) {
		userPrefs.edit().putString("partner_email", encrypt(partnerEmail)).apply();
	}

	public boolean isPinPendingVerification() {
		// True for a stored pin that has not yet been marked verified through setPinVerified.
		return !TextUtils.isEmpty(getPin()) && !isPinVerified();
	}

	public int getTrackPeriod() {
		return userPrefs.getInt("track_period", -1);
	}

	public void setTrackPeriod(int trackPeriod) {
		userPrefs.edit().putInt("track_period", trackPeriod).apply();
	}

	public void setLastHealthConnectSyncTimestamp(long lastSyncTimestamp) {
		userPrefs.edit().putLong("LastHealthConnectSyncTimestamp", lastSyncTimestamp).apply();
	}

	public boolean hasCoachingAwayMessage(long cardId) {
		// Looks the card id up as its decimal string, the form addCoachingAwayMessage stores.
		return getCoachingAwayMessages().contains(String.valueOf(cardId));
	}

	public void setPartnerName(String partnerName) {
		userPrefs.edit().putString("partner_name", encrypt(partnerName)).apply();
	}

	public String getPartnerName() {
		return decrypt(userPrefs.getString("partner_name", ""));
	}

	public float getPrePregnancyWeight() {
		return userPrefs.getFloat("pre_pregnancy_weight", -1);
	}

	public boolean isPinVerified() {
		return userPrefs.getBoolean("pin_verified", false);
	}

	public void setPinVerified(boolean pinVerified) {
		userPrefs.edit().putBoolean("pin_verified", pinVerified).apply();
	}

	public void setUserUsState(String userUsState) {
		// userUsState must not be null, because toUpperCase runs before encrypt; the state is
		// stored upper-cased.
		userPrefs.edit().putString("user_us_state", encrypt(userUsState.toUpperCase())).apply();
	}

	public String getUserUsState() {
		return decrypt(userPrefs.getString("user_us_state", ""));
	}

	public void setHealthProductVersion(int version) {
		userPrefs.edit().putInt("health_product_version", version).apply();
	}

	public String getPreferredLocale() {
		return userPrefs.getString("preferred_locale", "");
	}

	public boolean isSettingsUpdated() {
		return userPrefs.getBoolean("settings_updated", false);
	}

	public void setHeightMeasureUnits(int height) {
		userPrefs.edit().putInt("height_measure_units", height).apply();
	}

	public Units getHeightUnits() {
		return Units.parse(userPrefs.getInt("height_measure_units", -1));
	}

	public void setVolumeMeasureUnits(int volume) {
		userPrefs.edit().putInt("volume_measure_units", volume).apply();
	}

	public Units getVolumeUnits() {
		return Units.parse(userPrefs.getInt("volume_measure_units", -1));
	}

	public void setWeightMeasureUnits(int weight) {
		// getWeightUnits reads this same key string, so the two must change together or stored
		// units are lost.
		userPrefs.edit().putInt("weight_measure_unite", weight).apply();
	}

	public Units getWeightUnits() {
		return Units.parse(userPrefs.getInt("weight_measure_unite", -1));
	}

	public Set<String> getPreferredLocales() {
		// Returns the set SharedPreferences holds, or null when none is stored.
		return userPrefs.getStringSet("list_of_preferred_locales", null);
	}

	public boolean isAccountReset() {
		return userPrefs.getBoolean("accountHasBeenReset", false);
	}

	public void setHideFertilityContent(boolean hide) {
		userPrefs.edit().putBoolean("hide_fertility_content", hide).apply();
	}

	public boolean hasAccessToken() {
		// Decrypts the stored token to test it, so an empty or missing token counts as none.
		return !TextUtils.isEmpty(getAccessToken());
	}

	public boolean isRootedStatusChecked() {
		return userPrefs.getBoolean("rooted_status_checked", false);
	}

	public void setHospitalId(int hospitalId) {
		userPrefs.edit().putInt("hospital_id", hospitalId).apply();
	}

	public int getHospitalId() {
		return userPrefs.getInt("hospital_id", -1);
	}

	public boolean isCoachingStatus() {
		return userPrefs.getBoolean("coaching_status_state", false);
	}

	public void setZipCode(String zipCode) {
		userPrefs.edit().putString("zip_code", encrypt(zipCode)).apply();
	}

	public String getSentryCustomTag() {
		return userPrefs.getString("ovia.sentry.custom.tag", "");
	}

	public void setHospitalName(String hospitalName) {
		userPrefs.edit().putString("hospital_name", hospitalName).apply();
	}

	public String getHospitalName() {
		return userPrefs.getString("hospital_name", "");
	}

	public boolean isOnboardedWithAccount() {
		// Requires both a stored access token and completed onboarding.
		return hasAccessToken() && isOnboardingPassed();
	}

	public boolean shouldSendPushToken() {
		// True while either push flag is still set; both default to true, so both must be cleared
		// to turn this off.
		return userPrefs.getBoolean("send_push_token", true) || userPrefs.getBoolean("send_push_helpshift_token", true);
	}

	public CommunityPhrases getCommunityPhrases() {
		// Returns null when no phrases are stored or the JSON cannot be read.
		return (CommunityPhrases) getJson("CommunityBannerPhrases", CommunityPhrases.class, null);
	}

	public String getOrCreateSentryId() {
		// Kept in devicePrefs, so the id persists across logOut; an empty value means none exists
		// yet.
		String sentryId = devicePrefs.getString("ovia.sentry.id", "");
		if (sentryId.isEmpty()) {
			// Generate new sentryId and save it for later.
			sentryId = UUID.randomUUID().toString();
			devicePrefs.edit()
					.putString("ovia.sentry.id", sentryId)
					.apply();
		}
		return sentryId;
	}

	public void logOut() {
		Timber.d("logOut called");
		// The email is read from userPrefs and cached in devicePrefs before userPrefs is cleared;
		// reversing the order would cache an empty value.
		saveEmailCache(getUserEmail());
		// Removes every user key, including the pin, tokens and JSON caches; devicePrefs is not
		// touched.
		userPrefs.edit().clear().apply();
	}

	public void setHpeFormSubmitted(boolean hpeFormSubmitted) {
		userPrefs.edit().putBoolean("hpe_form_submitted", hpeFormSubmitted).apply();
	}

	public boolean shouldSendHelpshiftPushToken() {
		return userPrefs.getBoolean("send_push_helpshift_token", true);
	}

	public boolean shouldSendPushTokenFlag() {
		return userPrefs.getBoolean("send_push_token", true);
	}

	public int getCommunityEligibility() {
		// 0 is the unset default here, unlike many int values; isCommunityEligible treats only 1
		// as eligible.
		return userPrefs.getInt("community_eligibility", 0);
	}

	public boolean shouldShowExpiredPasswordFlow() {
		return userPrefs.getBoolean("ShowExpiredPasswordFlow", true);
	}

	public void recordMyqStatusNotification() {
		// Records only when the user-level availability flag is true; the timestamp goes into
		// devicePrefs and clearMyqStatus removes it.
		if (!userPrefs.getBoolean("myq_notification_availability", false)) {
			return;
		}
		devicePrefs.edit()
				.putLong("myq_status_notification", System.currentTimeMillis())
				.apply();
	}

	public String getCountryCode() {
		// Reads the key that setCountryCode and setCountryCodeMethod both write; an empty or
		// missing value yields IP.
		String countryCode = decrypt(userPrefs.getString("country_code_method", ""));
		return TextUtils.isEmpty(countryCode) ? "IP" : countryCode;
	}

	public int getStartWeekOn() {
		return userPrefs.getInt("start_week_on", -1);
	}

	public void setStartWeekOn(int startWeekOn) {
		userPrefs.edit().putInt("start_week_on", startWeekOn).apply();
	}

	public void removeEnterpriseInviteToken() {
		Timber.d("AppsFlyer removeEnterpriseInviteToken()");
		devicePrefs.edit()
				.remove("enterprise_invite_token")
				.apply();
	}

	public void setAppsFlyerConversionSuccessful(boolean successful) {
		devicePrefs.edit()
				.putBoolean("appsflyer_conversion_successful", successful)
				.apply();
	}

	public boolean isAppsFlyerConversionSuccessful() {
		return devicePrefs.getBoolean("appsflyer_conversion_successful", false);
	}

	public boolean hasNotificationSchedule() {
		return userPrefs.getBoolean("has_notification_schedule", false);
	}

	public void setHasNotificationSchedule(boolean hasNotificationSchedule) {
		userPrefs.edit().putBoolean("has_notification_schedule", hasNotificationSchedule).apply();
	}

	public int getThemeOrOverride() {
		// The -1 passed is the fallback, and this class's getThemeOverride returns -1 whatever it
		// is given, so only an overriding subclass changes the theme returned.
		int themeOverride = getThemeOverride(-1);
		// -1 means no override, so the application theme is used
		return themeOverride == -1 ? themeResId : themeOverride;
	}

	public Units getTemperatureUnits() {
		return Units.parse(userPrefs.getInt("temperature_measure_units", -1));
	}

	public void setTemperatureUnits(int temperatureUnits) {
		userPrefs.edit().putInt("temperature_measure_units", temperatureUnits).apply();
	}

	public int getThemeOverride(int theme) {
		return -1;
	}

	public void setTimelineUpdateDate(Calendar timelineUpdateDate) {
		// A null calendar stores an empty string, which getTimelineUpdateDate reads back as null.
		userPrefs.edit().putString("timeline_update_date", timelineUpdateDate == null
				? "" : DateTimeUtils.formatDateTime(timelineUpdateDate)).apply();
	}

	public Calendar getTimelineUpdateDate() {
		String timelineUpdateDate = userPrefs.getString("timeline_update_date", "");
		if (TextUtils.isEmpty(timelineUpdateDate)) {
			return null;
		}
		// The stored text must match the pattern given here for parsing to succeed.
		return DateTimeUtils.parseCalendarWithPattern(timelineUpdateDate, "yyyy-MM-dd HH:mm:ss");
	}

	public void setAccountReset(boolean accountReset) {
		// A reset also stamps the timeline update date with the current time before the flag is
		// written; clearing the flag leaves that date as it was.
		if (accountReset) {
			setTimelineUpdateDate(Calendar.getInstance());
		}
		userPrefs.edit()
				.putBoolean("accountHasBeenReset", accountReset)
				.apply();
	}

	public void setLabcorpConsentStatus(int status) {
		userPrefs.edit()
				.putInt("labcorp_personalization_consent_status", status)
				.apply();
	}

	public boolean isCommunityOrCoaching() {
		return isCoachingStatus() || isCommunityEligible();
	}

	public int getCycleLength() {
		return userPrefs.getInt("cycle_length", -1);
	}

	public int getTimeTtc() {
		return userPrefs.getInt("time_ttc", -1);
	}

	public void resetPinAttempts() {
		userPrefs.edit().putInt("pin_attempts_remaining", 10).apply();
	}

	public void setMyqAnswers(List<String> myqAnswers) {
		putJson("myq_answers", myqAnswers, stringListType);
	}

	public List<String> getMyqAnswers() {
		// Falls back to an empty list when nothing is stored or the JSON cannot be read.
		return (List<String>) getJson("myq_answers", stringListType, new ArrayList<>());
	}

	public void setPinAttemptsRemaining(int pinAttemptsRemaining) {
		userPrefs.edit().putInt("pin_attempts_remaining", pinAttemptsRemaining).apply();
	}

	public boolean getPrefFlag(String prefKey, boolean forDevice) {
		// forDevice picks devicePrefs, whose flags survive logOut, or userPrefs, whose flags
		// logOut resets.
		SharedPreferences preferences = forDevice ? devicePrefs : userPrefs;
		// Flags default to true and disablePrefFlag only ever writes false, so a flag stays off
		// until its store is cleared.
		return preferences.getBoolean(prefKey, true);
	}

	public void disablePrefFlag(String prefKey, boolean forDevice) {
		SharedPreferences preferences = forDevice ? devicePrefs : userPrefs;
		preferences.edit().putBoolean(prefKey, false).apply();
	}

	public String getHelpshiftFields() {
		return userPrefs.getString("helpshift_fields", "");
	}

	public int getCycleType() {
		return userPrefs.getInt("cycle_type", -1);
	}

	public String getAvatarUrl() {
		return userPrefs.getString("avatar_url", null);
	}

	protected void putJson(String key, Object object, Type type) {
		// Serializes with the adapter for the given type and overwrites any previous value under
		// the key.
		String json = moshi.adapter(type).toJson(object);
		userPrefs.edit()
				.putString(key, json)
				.apply();
	}

	public void setMyqQuestions(List<Integer> myqQuestions) {
		putJson("myq_questions", myqQuestions, integerListType);
	}

	public List<Integer> getMyqQuestions() {
		return (List<Integer>) getJson("myq_questions", integerListType, new ArrayList<>());
	}

	public void setAccessToken(String token) {
		String encrypted = encrypt(token);
		userPrefs.edit().putString("access_token", encrypted).apply();
	}

	public String getAccessToken() {
		return decrypt(userPrefs.getString("access_token", ""));
	}

	public void setMyqUnansweredQuestions(List<Integer> myqUnansweredQuestions) {
		putJson("myq_unanswered_questions", myqUnansweredQuestions, integerListType);
	}

	public int getIntByIndex(int index) {
		// The key comes from the subclass; a missing value reads as -1.
		return userPrefs.getInt(getPrefKeyForIndex(index), -1);
	}

	public void setIntByIndex(int index, int value) {
		userPrefs.edit().putInt(getPrefKeyForIndex(index), value).apply();
	}

	public String getZipCode() {
		return decrypt(userPrefs.getString("zip_code", ""));
	}

	public void setChartUpdateRequired(boolean required) {
		userPrefs.edit().putBoolean("chartUpdateRequired", required).apply();
	}

	public int getEmailVerificationStatus() {
		// Defaults to 1, so isEmailVerified is true for a user with no stored status.
		return userPrefs.getInt("email_verification_status", 1);
	}

	public String getUserEmail() {
		return decrypt(userPrefs.getString("user_email", ""));
	}

	public void removeCoachingAwayMessage(long cardId) {
		// Works on a copy, removes the id if present, and writes the whole set back; removing an
		// absent id rewrites the same set.
		Set<String> messages = getCoachingAwayMessages();
		messages.remove(String.valueOf(cardId));
		userPrefs.edit()
				.putStringSet("coaching_away_messages_status", messages)
				.apply();
	}

	public void addCoachingAwayMessage(long cardId) {
		// Adding an id already present leaves the set unchanged, because it is a set.
		Set<String> messages = getCoachingAwayMessages();
		messages.add(String.valueOf(cardId));
		userPrefs.edit()
				.putStringSet("coaching_away_messages_status", messages)
				.apply();
	}

	public String getPartnerEmail() {
		return decrypt(userPrefs.getString("partner_email", ""));
	}

	public void setPrePregnancyWeight(double prePregnancyWeight) {
		// Negative weights are ignored and the stored value is kept.
		if (prePregnancyWeight < 0) {
			return;
		}
		// Converts through the decimal string, so the float is the one nearest the double's
		// printed form: 65.3 becomes "65.3" and then 65.3f.
		userPrefs.edit().putFloat("pre_pregnancy_weight", Float.valueOf(Double.toString(prePregnancyWeight))).apply();
	}

	public void setPreferredLocale(String locale) {
		userPrefs.edit()
				.putString("preferred_locale", locale)
				.apply();
	}

	public void setPreferredLocales(Set<String> locales) {
		userPrefs.edit()
				.putStringSet("list_of_preferred_locales", locales)
				.apply();
	}

	public void recordAppLaunch() {
		// Local wall-clock time is read as if it were UTC; hasRecentAppLaunches and
		// setAppLaunchCount use the same conversion, so stored values compare consistently with
		// each other.
		long now = LocalDateTime.now().toInstant(ZoneOffset.UTC).toEpochMilli();
		LinkedList<Long> timestamps = getAppLaunchTimestamps();
		timestamps.add(now);
		// Keeps at most 300 entries by dropping the oldest, the head of the list, after each
		// append.
		if (timestamps.size() > 300) {
			timestamps.removeFirst();
		}
		putJson("TrackAppLaunches", timestamps, longListType);
		Timber.tag("TrackAppLaunches").d("Time added: %s", now);
		Timber.tag("TrackAppLaunches").d("Total timestamps: %s", timestamps);
		// Logs whether at least 5 launches fall within the last 7 days, by the rule in
		// hasRecentAppLaunches.
		Timber.tag("TrackAppLaunches").d("More than 5 app launches in the past 7 days: %s",
				hasRecentAppLaunches(5, 7));
	}

	public int getAppLaunchCount() {
		// Counts the stored timestamps, so recordAppLaunch's trim keeps it at or below 300 when
		// launches are only recorded there.
		return getAppLaunchTimestamps().size();
	}

	public void setCoachingStatus(boolean coachingStatus) {
		userPrefs.edit().putBoolean("coaching_status_state", coachingStatus).apply();
	}

	public boolean isLegacyConsentRequired() {
		return false;
	}

	public void setAppColorTheme(int appTheme) {
		userPrefs.edit().putInt("app_color_theme", appTheme).apply();
	}

	public void setNotificationPermissionPrompted(boolean prompted) {
		userPrefs.edit().putBoolean("notification_permission_prompted", prompted).apply();
	}

	public void setAppLaunchCount(int count) {
		// Rewrites the launch history so its length equals count; count must not be negative,
		// since the trim below would then start past the end of the list.
		LinkedList<Long> timestamps = getAppLaunchTimestamps();
		int size = timestamps.size();
		if (count == size) {
			return;
		}
		long now = LocalDateTime.now().toInstant(ZoneOffset.UTC).toEpochMilli();

		// Example: with 3 stored and count 5, two copies of now are appended; with 5 stored and
		// count 2, subList(3, 5) keeps only the last two, the newest.
		if (count > size) {
			// Pad the list with the current timestamp
			timestamps.addAll(Collections.nCopies(count - size, now));
		} else if (count < size) {
			// The subList view is copied into a new LinkedList so the stored list no longer
			// depends on the original and keeps the LinkedList type.
			timestamps = new LinkedList<Long>(timestamps.subList(size - count, size));
		}
		putJson("TrackAppLaunches", timestamps, longListType);
	}

	public void markOnboardingPassed() {
		userPrefs.edit().putBoolean("onboarding_passed", true).apply();
	}

	public LocalDate getUserBirthDate() {
		// Stored encrypted; an empty or missing value returns null instead of being parsed.
		String userBirthDate = decrypt(userPrefs.getString("user_birth_date", ""));
		if (TextUtils.isEmpty(userBirthDate)) {
			return null;
		}
		return DateUtils2.parseLocalDate(userBirthDate);
	}

	public void setAppMode(int appMode) {
		userPrefs.edit().putInt("app_mode", appMode).apply();
	}

	public void setPeriodLength(int periodLength) {
		userPrefs.edit().putInt("period_length", periodLength).apply();
	}

	public DynamicMoreMenuList getMoreMenuItems() {
		// Falls back to a new empty menu list when nothing is stored or parsing fails.
		return (DynamicMoreMenuList) getJson("DynamicMoreMenuItems", DynamicMoreMenuList.class,
				new DynamicMoreMenuList());
	}

	public String getUserCode() {
		return userPrefs.getString("user_code", null);
	}

	public void setAppsFlyerTrackingEnabled(boolean enabled) {
		devicePrefs.edit()
				.putBoolean("appsflyer_tracking_enabled", enabled)
				.apply();
	}

	public boolean isAppsFlyerTrackingEnabled() {
		return devicePrefs.getBoolean("appsflyer_tracking_enabled", false);
	}

	public void setPhpInfoDialogShown(boolean phpInfoDialogShown) {
		userPrefs.edit().putBoolean("php_info_dialog_shown", phpInfoDialogShown).apply();
	}

	public String getEmailCache() {
		// Read from devicePrefs, where logOut stores the encrypted email before clearing user
		// data.
		return decrypt(devicePrefs.getString("email_cache", ""));
	}

	public void setBabiesCount(int babiesCount) {
		userPrefs.edit().putInt("babies_count", babiesCount).apply();
	}

	public void setEmailVerificationStatus(int verificationStatus) {
		userPrefs.edit().putInt("email_verification_status", verificationStatus).apply();
	}

	public String getUserCountryCode() {
		return decrypt(userPrefs.getString("user_country_code", ""));
	}

	public void setPin(String pin) {
		userPrefs.edit().putString("pin", encrypt(pin)).apply();
	}

	public void setUserEmail(String userEmail) {
		userPrefs.edit().putString("user_email", encrypt(userEmail)).apply();
	}

	public BabiesCount getBabiesCount() {
		return BabiesCount.parse(userPrefs.getInt("babies_count", -1));
	}

	public void setBabyGender(int babyGender) {
		userPrefs.edit().putInt("baby_gender", babyGender).apply();
	}

	public void setUserAvatar(String userAvatar) {
		userPrefs.edit().putString("user_avatar", userAvatar).apply();
	}

	public boolean isFertilityContentHidden() {
		// Defaults to true, so fertility content counts as hidden until set otherwise.
		return userPrefs.getBoolean("hide_fertility_content", true);
	}

	public void setFertilityGoal(int fertilityGoal) {
		userPrefs.edit().putInt("fertility_goal", fertilityGoal).apply();
	}

	public int getFertilityGoal() {
		return userPrefs.getInt("fertility_goal", -1);
	}

	protected Object getJson(String key, Type type, Object defaultValue) {
		// Starts from the default, which is returned for a missing or empty string.
		Object object = defaultValue;
		String json = userPrefs.getString(key, null);

		if (json != null && !json.isEmpty()) {
			try {
				// Moshi's result is returned as is, so the caller's cast must match the type
				// passed in.
				object = moshi.adapter(type).fromJson(json);
			} catch (IOException e) {
				// A read failure is logged and the default returned, so corrupt JSON never reaches
				// the caller as an exception.
				Timber.e(e);
				object = defaultValue;
			}
		}
		return object;
	}

	public Gender getBabyGender() {
		return Gender.parse(userPrefs.getInt("baby_gender", -1));
	}

	public boolean isUserEnterprise() {
		return userPrefs.getBoolean("user_is_ent", false);
	}

	public void setUserBirthDate(String dateOfBirth) {
		// Stored encrypted; the text must be in a form DateUtils2.parseLocalDate accepts for
		// getUserBirthDate to read it back.
		userPrefs.edit().putString("user_birth_date", encrypt(dateOfBirth)).apply();
	}

	public void setCycleType(int cycleType) {
		userPrefs.edit().putInt("cycle_type", cycleType).apply();
	}

	public void setUserEnterprise(boolean isUserEnterprise) {
		userPrefs.edit()
				.putBoolean("user_is_ent", isUserEnterprise)
				.apply();
	}

	public void setUserCode(String userCode) {
		userPrefs.edit()
				.putString("user_code", userCode)
				.apply();
	}

	public String getFirebaseInstallId() {
		return devicePrefs.getString("firebase_install_id", "");
	}

	public String getFirebaseToken() {
		return devicePrefs.getString("FirebaseToken", "");
	}

	public void clearMyqStatus() {
		clearMyqStatusNotification();
	}

	public void setShowViewPastDataDialog(boolean showViewPastDataDialog) {
		userPrefs.edit()
				.putBoolean("show_view_past_data_dialog", showViewPastDataDialog)
				.apply();
	}

	public void setCycleLength(int cycleLength) {
		userPrefs.edit().putInt("cycle_length", cycleLength).apply();
	}

	public boolean isHealthAssessmentCompleted() {
		return userPrefs.getBoolean("is_health_assessment_completed", false);
	}

	public void setHealthAssessmentCompleted(boolean completed) {
		userPrefs.edit()
				.putBoolean("is_health_assessment_completed", completed)
				.apply();
	}

	/**
	 * @param preferenceKey Preference key
	 * @return Decrypted value of given pref
	 */
	public String getDecryptedPref(String preferenceKey) {
		return decrypt(userPrefs.getString(preferenceKey, ""));
	}

	public boolean isGoogleHealthConnectConsented() {
		return userPrefs.getBoolean("GoogleHealthConnectConsented", false);
	}

	public boolean isPhpInfoDialogShown() {
		return userPrefs.getBoolean("php_info_dialog_shown", false);
	}

	public boolean hasShownPathwaysInfo() {
		return userPrefs.getBoolean("pathways_info_shown", false);
	}

	public void setHasShownPathwaysInfo(boolean shown) {
		userPrefs.edit().putBoolean("pathways_info_shown", shown).apply();
	}

	/**
	 * Creates the crypto engine if needed.
	 *
	 * @return whether the crypto engine is ready
	 */
	public boolean isCryptoReady() {
		// Creates the engine on first use if no instance exists yet.
		if (encryptor == null) {
			initCrypto();
		}
		return encryptor.isReady();
	}

	public String getEnterpriseInviteToken() {
		Timber.d("AppsFlyer getEnterpriseInviteToken()");
		// Stored encrypted in devicePrefs, so the token survives logOut.
		return decrypt(devicePrefs.getString("enterprise_invite_token", ""));
	}

	public void clearCachedAppsFlyerEvents() {
		// A null set removes the key, after which getCachedAppsFlyerEvents returns null.
		userPrefs.edit().putStringSet("CachedAppsFlyerEvents", null).apply();
	}

	public void setEnterpriseInviteToken(String enterpriseInviteToken) {
		Timber.d("AppsFlyer setEnterpriseInviteToken");
		devicePrefs.edit()
				.putString("enterprise_invite_token", encrypt(enterpriseInviteToken))
				.apply();
	}

	public void cacheAppsFlyerEvent(AnalyticEvent analyticEvent) {
		Set<String> jsonStringSet = new HashSet<>(); // Start with an empty set (or create new)
		// Retrieve the previous saved set in order to save current string json
		Set<String> storageSet = userPrefs.getStringSet("CachedAppsFlyerEvents", jsonStringSet);
		// The stored set is copied before adding, since the set SharedPreferences returns must not
		// be modified; events that serialize to identical JSON collapse into one entry.
		jsonStringSet = new HashSet<>(storageSet);
		String json = moshi.adapter(AnalyticEvent.class).toJson(analyticEvent);
		// An empty serialization is skipped, but the set is still written back.
		if (!json.isEmpty()) {
			jsonStringSet.add(json);
		}
		userPrefs.edit().putStringSet("CachedAppsFlyerEvents", jsonStringSet).apply();
	}

	public void setPinLoginRequired(boolean over20Attempts) {
		userPrefs.edit()
				.putBoolean("pin_login_required", over20Attempts)
				.apply();
	}

	public void setSettingsUpdated(boolean settingsUpdated) {
		userPrefs.edit()
				.putBoolean("settings_updated", settingsUpdated)
				.apply();
	}

	public boolean isEmailVerified() {
		return getEmailVerificationStatus() == 1;
	}

	public String getDoctorName() {
		return userPrefs.getString("doctor_name", "");
	}

	public void setHelpshiftFields(String helpshiftFields) {
		userPrefs.edit().putString("helpshift_fields", helpshiftFields).apply();
	}

	public void setDoctorName(String doctorName) {
		userPrefs.edit()
				.putString("doctor_name", doctorName)
				.apply();
	}

	public String getDoctorEmail() {
		return userPrefs.getString("doctor_email", "");
	}

	public void setDoctorEmail(String doctorEmail) {
		userPrefs.edit()
				.putString("doctor_email", doctorEmail)
				.apply();
	}

	public String getDoctorPhone() {
		return userPrefs.getString("doctor_phone", "");
	}

	public void setAvatarUrl(String avatarUrl) {
		userPrefs.edit().putString("avatar_url", avatarUrl).apply();
	}

	public String getUserPhone() {
		return userPrefs.getString("user_phone", "");
	}

	public void setUserPhone(String userPhone) {
		userPrefs.edit().putString("user_phone", userPhone).apply();
	}

	public String getProvider() {
		return userPrefs.getString("provider", "");
	}

	public void setProvider(String provider) {
		userPrefs.edit().putString("provider", provider).apply();
	}

	public void setDoctorPhone(String doctorPhone) {
		userPrefs.edit()
				.putString("doctor_phone", doctorPhone)
				.apply();
	}

	public Integer getIvfTransferType() {
		// -1, the unset default, is returned as null, so storing -1 reads back the same as never
		// storing a type.
		int ivfType = userPrefs.getInt("ivf_transfer_type", -1);
		if (ivfType == -1) {
			return null;
		}
		return ivfType;
	}

	public void setDoctorState(String doctorState) {
		userPrefs.edit()
				.putString("doctor_state", doctorState)
				.apply();
	}

	public LocalDate getIvfTransferDate() {
		String ivfTransferDate = userPrefs.getString("ivf_transfer_date", "");
		// Only a non-empty value is decrypted and parsed; otherwise the result is null.
		if (!TextUtils.isEmpty(ivfTransferDate)) {
			String decrypted = decrypt(ivfTransferDate);
			return DateUtils2.parseLocalDate(decrypted);
		}
		return null;
	}

	public String getDoctorState() {
		return userPrefs.getString("doctor_state", "");
	}

	public boolean isEmbryoTransferred() {
		String embryoTransferredString = userPrefs.getString("embryo_transferred", "");
		if (!TextUtils.isEmpty(embryoTransferredString)) {
			// The decrypted text is parsed with Boolean.parseBoolean, so only "true" in any letter
			// case yields true.
			return Boolean.parseBoolean(decrypt(embryoTransferredString));
		}
		return false;
	}

	public LocalDate getFirstTrimesterStartDate() {
		String firstTrimesterStartDate = userPrefs.getString("first_trimester_start_date", "");
		// Unlike the other date getters, a missing value falls back to today instead of null, and
		// the stored text is not decrypted.
		if (TextUtils.isEmpty(firstTrimesterStartDate)) {
			return LocalDate.now();
		}
		return DateUtils2.parseLocalDate(firstTrimesterStartDate);
	}

	public boolean isPregnancyOrDoctorEligible() {
		// True when a health product version is stored or the doctor-hospital flag is set.
		return hasHealthProductVersion() || isDoctorHospitalEligible();
	}

	public void setDoctorHospitalEligibility(boolean eligible) {
		userPrefs.edit()
				.putBoolean("doctor_hospital_eligibility", eligible)
				.apply();
	}

	public boolean isDoctorHospitalEligible() {
		return userPrefs.getBoolean("doctor_hospital_eligibility", false);
	}

	public void setBenefitsEligibility(Integer benefitsEligibility) {
		// The Integer is unboxed, so a null argument throws NullPointerException.
		userPrefs.edit()
				.putInt("benefits_eligibility", benefitsEligibility)
				.apply();
	}

	public void setCommunityPhrases(CommunityPhrases phrases) {
		// A null argument is ignored, keeping any phrases already stored.
		if (phrases != null) {
			putJson("CommunityBannerPhrases", phrases, CommunityPhrases.class);
		}
	}

	public void setCommunityEligibility(Integer communityEligibility) {
		// The Integer is unboxed, so a null argument throws NullPointerException.
		userPrefs.edit()
				.putInt("community_eligibility", communityEligibility)
				.apply();
	}

	public boolean isCommunityEligible() {
		return userPrefs.getInt("community_eligibility", 0) == 1;
	}

	public boolean hasHelpshiftNotifications() {
		return userPrefs.getBoolean("has_helpshift_notifications", false);
	}

	public void setDeliveryDate(String deliveryDate) {
		userPrefs.edit().putString("delivery_date", deliveryDate).apply();
	}

	public void incrementInterstitialOpportunities() {
		// A missing count reads as 0, so the first call stores 1.
		int hpeInterstitials = userPrefs.getInt("hpe_interstitial_opportunities", 0) + 1;
		userPrefs.edit().putInt("hpe_interstitial_opportunities", hpeInterstitials).apply();
	}

	public boolean isNotificationPermissionPrompted() {
		return userPrefs.getBoolean("notification_permission_prompted", false);
	}

	public int getInterstitialOpportunities() {
		return userPrefs.getInt("hpe_interstitial_opportunities", 0);
	}

	public void incrementInterstitialShows() {
		int interstitialShows = userPrefs.getInt("hpe_interstitial_shows", 0) + 1;
		userPrefs.edit().putInt("hpe_interstitial_shows", interstitialShows).apply();
	}

	public int getInterstitialShows() {
		return userPrefs.getInt("hpe_interstitial_shows", 0);
	}

	public void resetInterstitialOpportunities() {
		userPrefs.edit().putInt("hpe_interstitial_opportunities", 0).apply();
	}

	public abstract String getClientId();

	public int getUnsetValue() {
		// -1 is the default many int getters here return for a missing value, for example
		// getCycleLength and getHospitalId.
		return -1;
	}

	/** The stored due date as saved ("yyyy-MM-dd"), or null when none is stored. */
	public String getBabyDueDate() {
		return userPrefs.getString("baby_due_date", null);
	}

	public String formatBabyDueDate(FormatStyle style) {
		// The empty default makes an unset due date come back as an empty string, unlike
		// getBabyDueDate's null.
		String babyDueDate = userPrefs.getString("baby_due_date", "");
		if (TextUtils.isEmpty(babyDueDate) || style == null) {
			// A null style returns the stored text unformatted; formatBabyDueDate() relies on
			// this.
			return babyDueDate;
		}
		LocalDate date = DateUtils2.parseLocalDate(babyDueDate);
		// Otherwise the stored date is reformatted in the default locale at the given FormatStyle.
		return date.format(DateTimeFormatter.ofLocalizedDate(style));
	}

	public String getBabyNickname() {
		return userPrefs.getString("baby_nickname", "");
	}

	public void setBabyNickname(String babyName) {
		userPrefs.edit().putString("baby_nickname", babyName).apply();
	}

	public void setShowExpiredPasswordFlow(boolean showExpiredPasswordFlow) {
		userPrefs.edit()
				.putBoolean("ShowExpiredPasswordFlow", showExpiredPasswordFlow)
				.apply();
	}

	public void saveInsuranceInfo(InsuranceInfo insuranceInfo) {
		SharedPreferences.Editor editor = userPrefs.edit();
		// All fields go through one editor, so a single apply writes them together.
		editor
				.putString("insuranceState", insuranceInfo.getState())
				.putInt("insuranceId", insuranceInfo.getId())
				.putString("insuranceOther", insuranceInfo.getInsuranceName())
				.putInt("employerId", insuranceInfo.getEmployerId())
				.putString("employerOther", insuranceInfo.getEmployerName());
		// A null employment type writes nothing, so any previously stored type is kept.
		if (insuranceInfo.getEmploymentType() != null) {
			editor.putInt("employmentType", insuranceInfo.getEmploymentType().getValue());
		}
		editor.apply();
	}

	public InsuranceInfo getInsuranceInfo() {
		InsuranceInfo info = new InsuranceInfo();
		info.setState(userPrefs.getString("insuranceState", null));
		info.setId(userPrefs.getInt("insuranceId", -1));
		info.setInsuranceName(userPrefs.getString("insuranceOther", null));
		// A missing employment type reads as EMPLOYED; missing ids read as -1 and missing names as
		// null.
		info.setEmploymentType(EmploymentType.parse(userPrefs.getInt("employmentType", EmploymentType.EMPLOYED.getValue())));
		info.setEmployerId(userPrefs.getInt("employerId", -1));
		info.setEmployerName(userPrefs.getString("employerOther", null));
		return info;
	}

	public LocalDateTime getBabyBirthday() {
		String babyBirthday = userPrefs.getString("baby_birthday", "");

		if (TextUtils.isEmpty(babyBirthday)) {
			return null;
		}

		// A stored value not in this exact pattern throws DateTimeParseException.
		return LocalDateTime.parse(babyBirthday, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	public LabcorpOnDemandABTest getLabcorpAbTest() {
		return null;
	}

	public int getLabcorpConsentStatus() {
		return userPrefs.getInt("labcorp_personalization_consent_status", -1);
	}

	public Pair<String, String> getDefaultAppIds() {
		// Built from constants in AppIds, not from stored preferences.
		return new Pair<>(AppIds.ORACLE, AppIds.PRODUCT);
	}

	public boolean hasBothCompleteAccounts() {
		return userPrefs.getBoolean("has_both_complete_accounts", false);
	}

	public boolean hasHealthProductVersion() {
		// -1 is the unset default of getHealthProductVersion.
		return getHealthProductVersion() != -1;
	}

	public int getHealthProductVersion() {
		return userPrefs.getInt("health_product_version", -1);
	}

	public void setNetworkErrorDialogShown(boolean networkErrorDialogShown) {
		userPrefs.edit()
				.putBoolean("network_error_dialog", networkErrorDialogShown)
				.apply();
	}

	// Helpers
	private void initCrypto() {
		// The engine gets its key through this provider, which loads and saves the Base64 key in
		// devicePrefs; the key therefore survives logOut and can still decrypt the cached email
		// and invite token.
		encryptor = new CryptoEngine(new KeyProvider() {
			@Override
			public byte[] getKey() {
				return loadAesKey();
			}

			@Override
			public void setKey(byte[] keyBytes) {
				saveAesKey(keyBytes);
			}
		});
	}

	public String formatBabyDueDate() {
		return formatBabyDueDate(null);
	}

	public boolean hasRecentAppLaunches(int numLaunches, int periodInDays) {
		LinkedList<Long> timestamps = getAppLaunchTimestamps();
		// An empty history returns false even when numLaunches is 0, as does one with fewer
		// entries than numLaunches.
		if (timestamps.isEmpty() || timestamps.size() < numLaunches) {
			return false;
		}
		int foundCount = 0;

		LocalDateTime now = LocalDateTime.now();
		// Window bounds use the same local-as-UTC conversion as recordAppLaunch, so stored times
		// compare directly.
		long nowMs = now.toInstant(ZoneOffset.UTC).toEpochMilli();
		long previousMs = now.minusDays(periodInDays).toInstant(ZoneOffset.UTC).toEpochMilli();

		// Iterate to start from the end of chronological list of timestamps
		for (int ii = timestamps.size() - 1; ii >= 0; ii--) {
			long timestamp = timestamps.get(ii);
			// Entries outside the window, inclusive at both ends, are skipped rather than ending
			// the scan, so out-of-order entries still count. Example: numLaunches 5 and
			// periodInDays 7 return true at the fifth entry found within the last seven days.
			if (timestamp < previousMs || timestamp > nowMs) {
				continue;
			}
			foundCount += 1;
			if (foundCount >= numLaunches) {
				return true;
			}
		}
		if (foundCount >= numLaunches) {
			return true;
		}
		return false;
	}

	protected String decrypt(String encryptedVal) {
		// Null and empty strings pass through, so getters with an empty default return empty
		// without touching the engine.
		if (TextUtils.isEmpty(encryptedVal)) {
			return encryptedVal;
		}
		return encryptor.decryptString(encryptedVal);
	}

	protected String encrypt(String val) {
		// Null and empty values are returned unchanged, so they are written as they are rather
		// than encrypted.
		if (TextUtils.isEmpty(val)) {
			return val;
		}
		return encryptor.encryptString(val);
	}

	private void saveEmailCache(String val) {
		// Encrypted with the same engine and key as user data.
		devicePrefs.edit()
				.putString("email_cache", encrypt(val))
				.apply();
	}

	public void clearEmailCache() {
		devicePrefs.edit()
				.remove("email_cache")
				.apply();
	}

	private LinkedList<Long> getAppLaunchTimestamps() {
		// Falls back to a new empty list when nothing is stored or the JSON cannot be read.
		return (LinkedList<Long>) getJson("TrackAppLaunches", longListType, new LinkedList<>());
	}

	public void markRootedStatusChecked() {
		userPrefs.edit().putBoolean("rooted_status_checked", true).apply();
	}

	public void setMoreMenuItems(DynamicMoreMenuList items) {
		putJson("DynamicMoreMenuItems", items, DynamicMoreMenuList.class);
	}

	public void setBiometricsEnabled(boolean enabled) {
		userPrefs.edit().putBoolean("biometrics_enabled", enabled).apply();
	}

	public boolean isBiometricsEnabled() {
		// An older fingerprint_enabled flag set to true is moved to biometrics_enabled and
		// removed, so the move happens once; otherwise only the new key is read.
		if (userPrefs.getBoolean("fingerprint_enabled", false)) {
			// Migrate to new key if needed:
			setBiometricsEnabled(true);
			userPrefs.edit().remove("fingerprint_enabled").apply();
			return true;
		}
		return userPrefs.getBoolean("biometrics_enabled", false);
	}

	public void setSentryCustomTag(String sentryCustomTag) {
		userPrefs.edit().putString("ovia.sentry.custom.tag", sentryCustomTag).apply();
	}

	public String getUserAvatar() {
		return userPrefs.getString("user_avatar", "");
	}

	public void setSendPushToken(boolean sendPushToken) {
		userPrefs.edit()
				.putBoolean("send_push_token", sendPushToken)
				.apply();
	}

	public void setSendHelpshiftPushToken(boolean sendHelpshiftPushToken) {
		userPrefs.edit()
				.putBoolean("send_push_helpshift_token", sendHelpshiftPushToken)
				.apply();
	}

	public void setUserCountryCode(String countryCode) {
		// countryCode must not be null, because toUpperCase runs first.
		userPrefs.edit().putString("user_country_code", encrypt(countryCode.toUpperCase())).apply();
	}

	public void setCountryCodeMethod(String countryCodeMethod) {
		// Writes the same key as setCountryCode; getCountryCode reads it.
		userPrefs.edit().putString("country_code_method", encrypt(countryCodeMethod)).apply();
	}

	/**
	 * The state of the app's main screen; null when it is gone.
	 */
	public void setActivityState(String activityState) {
		userPrefs.edit().putString("activity_state", activityState).apply();
	}

	// Names other screens use for the values above.

	public boolean isLoggedIn() {
		// Logged in means a non-empty decrypted access token is stored.
		return hasAccessToken();
	}

	public boolean shouldRequestFcmToken() {
		// Delegates to the combined check of both push flags.
		return shouldSendPushToken();
	}

	public boolean isOviaPlusEnabled() {
		return isUserEnterprise();
	}

	public boolean hasHealthPlan() {
		return hasHealthProductVersion();
	}

	public boolean isDoctorEligible() {
		return isDoctorHospitalEligible();
	}

	/**
	 * 1 when the health assessment is completed, else 0.
	 */
	public int getHealthAssessmentStatus() {
		return isHealthAssessmentCompleted() ? 1 : 0;
	}

	public boolean isCommunityEnabled() {
		return isCommunityEligible();
	}

	public boolean isCoachingEnabled() {
		return isCoachingStatus();
	}

	/**
	 * The page the coaching inbox's "learn more" opens for coaches.
	 */
	public String coachLearnMoreUrl() {
		// The stored value wins; the built-in page is used only when nothing is stored.
		return userPrefs.getString("coach_learn_more_url", "https://www.app.example/coaching");
	}

	/**
	 * The page the coaching inbox's "learn more" opens for care advocates and care managers.
	 */
	public String careAdvocateLearnMoreUrl() {
		// The stored value wins; the built-in page is used only when nothing is stored.
		return userPrefs.getString("care_advocate_learn_more_url", "https://www.app.example/care-advocate");
	}

	/**
	 * Whether error screens build their text with ErrorMessageFactory (else from resources).
	 */
	public boolean useErrorMessageFactory() {
		return userPrefs.getBoolean("use_error_message_factory", true);
	}

	// The members the screens that call this class AppConfig use.

	/**
	 * A user is a first-time user until the personal information screen has stored a first name.
	 */
	public boolean isFirstTimeUser() {
		return TextUtils.isEmpty(getUserFirstName());
	}

	public String getCountryOfResidenceCode() {
		return decrypt(userPrefs.getString("country_of_residence", ""));
	}

	public void setCountryOfResidenceCode(String countryCode) {
		userPrefs.edit().putString("country_of_residence", encrypt(countryCode)).apply();
	}

	public String getAreaOfResidence() {
		return decrypt(userPrefs.getString("area_of_residence", ""));
	}

	public void setAreaOfResidence(String area) {
		userPrefs.edit().putString("area_of_residence", encrypt(area)).apply();
	}

	public void setEmailChanged(boolean emailChanged) {
		userPrefs.edit().putBoolean("email_changed", emailChanged).apply();
	}

	public void setCountryCode(String countryCode) {
		// Same key as setCountryCodeMethod, so whichever runs last decides getCountryCode and
		// isAuUser.
		userPrefs.edit().putString("country_code_method", encrypt(countryCode)).apply();
	}

	/**
	 * An AU user is one whose country code is Australia's.
	 */
	public boolean isAuUser() {
		// Compared ignoring case against getCountryCode, so the IP fallback for a missing code
		// never counts as AU.
		return "AU".equalsIgnoreCase(getCountryCode());
	}

	/**
	 * The dates the AU data deletion settings list, each with whether it is shown, in their
	 * stored order.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Boolean> getAuDisplayDates() {
		// A missing or unreadable value yields a new empty map.
		return (Map<String, Boolean>) getJson("au_display_dates", auDisplayDatesType, new LinkedHashMap<String, Boolean>());
	}

	public void setAuDisplayDates(Map<String, Boolean> dates) {
		putJson("au_display_dates", dates, auDisplayDatesType);
	}

	/**
	 * How many times the location permission was requested; each setLocationPermissionRequested(true)
	 * adds one.
	 */
	public int getPermissionRequestCount() {
		// Counts from 0 when nothing is stored.
		return userPrefs.getInt("location_permission_request_count", 0);
	}

	public void setLocationPermissionRequested(boolean requested) {
		// Only true increments; false leaves the count as it is.
		if (requested) {
			userPrefs.edit().putInt("location_permission_request_count", getPermissionRequestCount() + 1).apply();
		}
	}

	public boolean getHasLocationPromptShown() {
		return userPrefs.getBoolean("location_prompt_shown", false);
	}

	public void setLocationPromptShown(boolean shown) {
		userPrefs.edit().putBoolean("location_prompt_shown", shown).apply();
	}

	public void setLocationPromptTimestamp(long timestamp) {
		userPrefs.edit().putLong("location_prompt_timestamp", timestamp).apply();
	}

	/**
	 * The start screen is shown to a user who has not finished onboarding.
	 */
	public void prepareForOnboarding() {
		setOnboardingPassed(false);
	}

	/**
	 * What the start screen's carousel showed: whether it was hidden, how many pages were
	 * selected, and whether the last page was reached.
	 */
	public void setCarouselState(boolean hidden, int pageSelections, boolean onLastPage) {
		// One editor writes all three values in a single apply.
		userPrefs.edit()
				.putBoolean("carousel_hidden", hidden)
				.putInt("carousel_page_selections", pageSelections)
				.putBoolean("carousel_on_last_page", onLastPage)
				.apply();
	}

	public void setEnrolledInHealthPlan(boolean enrolled) {
		userPrefs.edit().putBoolean("enrolled_in_health_plan", enrolled).apply();
	}

	public void clearPin() {
		// Removes the pin key; getPin then returns an empty string and hasPin returns false.
		userPrefs.edit().remove("pin").apply();
	}

	public int getThemeId() {
		// Same result as getThemeOrOverride.
		return getThemeOrOverride();
	}
}
