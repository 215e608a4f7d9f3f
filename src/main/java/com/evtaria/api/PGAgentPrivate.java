/*
 * Builds and runs the agent's components for one application: create() wires storage, preferences,
 * the user manager and the HTTP layer, and start() checks permissions, begins session tracking,
 * launches the sensor service and starts a background thread. That thread moves any legacy
 * preference data into the current stores, then fetches the user profile. When the fetch succeeds,
 * the remaining components are built, unless the profile is opted out. Broadcast commands then
 * drive opt-out, opt-in, token refresh, device shutdown and log toggles. terminate() stops and
 * drops every component, so create() must run before start(), and the profile must exist before
 * initSdkComponents.
 */
package com.evtaria.api;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.evtaria.callbacks.SdkCallbacks;
import com.evtaria.callbacks.SdkCallbacks.Callback;
import com.evtaria.events.EventUploader;
import com.evtaria.events.EventUploaderConfig;
import com.evtaria.events.PingScheduler;
import com.evtaria.session.SessionEventManager;
import com.evtaria.session.Session;
import com.evtaria.session.SessionStore;
import com.evtaria.tracking.ActivityTracker;
import com.evtaria.tracking.ActivityTracker.LifecycleListener;
import com.evtaria.tracking.SessionTracker;
import com.evtaria.persistence.HttpPersistence;
import com.evtaria.persistence.Storage;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.pgfoundation.util.Preferences;
import com.evtaria.pgfoundation.util.PrefsStore;
import com.evtaria.sensor.service.SensorService;
import com.evtaria.sensor.Sensor;
import com.evtaria.sensor.SensorManager;
import com.evtaria.sensor.SensorPermissions;
import com.evtaria.sensor.SensorType;
import com.evtaria.user.UserDeviceInfoSender;
import com.evtaria.user.UserDeviceInfoSender.Reason;
import com.evtaria.user.UserManager;
import com.evtaria.user.UserPrefsStore;
import com.evtaria.user.UserProfile;
import com.evtaria.user.UserProfileCallback;
import com.evtaria.user.UserProfileManager;
import com.evtaria.user.UserProperties;
import com.evtaria.user.UserSettings;
import com.evtaria.settings.ActivityLog;
import com.evtaria.settings.AppCleanupHelper;
import com.evtaria.settings.DataCleaner;
import com.evtaria.settings.SettingsCallback;
import com.evtaria.settings.SettingsFetcher;
import com.evtaria.settings.SettingsRegistry;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LifecycleListener so ActivityTracker can call onActivityStart and onActivityStop. It
 * is registered only while an EventUploader exists, and unregistered wherever the uploader is shut
 * down.
 */
public class PGAgentPrivate implements LifecycleListener {

    private Application application;
    private String apiKey;

    /**
     * Supplies sensorMask (permission checks, dialog gating), disableSensors (isDisabled) and
     * sourceType (choice of automatic session tracking).
     */
    final private PGSettings settings;

    private Preferences preferences;
    private Storage storage;

    private SensorManager sensorManager;

    private UserSettings userSettings;
    /**
     * Static, so one tracker is shared by every instance of this class; each call to start()
     * replaces it through registerSessionTracker.
     */
    private static SessionTracker sessionTracker;
    private SessionEventManager sessionEventManager;

    private HttpPersistence httpPersistence;

    private AppCleanupHelper dataCleaner;
    private PingScheduler pingScheduler;
    private EventUploader eventUploader;

    /**
     * Holds a session that ended before sessionEventManager existed. initSdkComponents hands it to
     * the new manager. Only the latest such session is kept, because each early end overwrites it.
     */
    private Session pendingSession;
    /**
     * Default dialog text, used by showAppScanningDialog when the caller passes an empty or null
     * message.
     */
    private static final CharSequence appScanningDialogMessage = "To enhance your experience, " +
            "this app collects a list of other apps on your " +
            "device. No data within the apps is collected. " +
            "You can modify this in the settings menu.";
    /**
     * Optional overrides, possibly null. PING_INTERVAL goes to the ping scheduler and
     * EVENT_FLUSH_DURATION to the uploader, and the whole map is passed to the sensor manager as
     * parameters.
     */
    private Map<String, Long> initialValues;
    private SettingsFetcher settingsFetcher;

    private CommandReceiver commandReceiver;

    /**
     * Runs the legacy-preference migration and the profile fetch off the caller's thread. start()
     * creates a new one on every call.
     */
    Thread initThread;

    private UserManager userManager;

    private UserDeviceInfoSender deviceInfoSender;
    private UserProfileManager userProfileManager;


    /**
     * Static forwarder that every event source reports to. Each method passes the call on to
     * callbackListener only when one is set, so a listener installed or replaced later takes
     * effect without registering anything again.
     */
    private static PGAgent.PGEventsCallbackListener sharedCallbackListener = new PGAgent.PGEventsCallbackListener() {

        // Turns SdkCallbacks HTTP responses into onHttpResponse calls. It has no exception text to
        // report, so it always passes null for that argument.
        private Callback callback = new Callback() {
            @Override
            public void onResponse(String requestId, URL url, String method, byte[] body, int status) {
                sharedCallbackListener.onHttpResponse(requestId, url, method, body, status, null);
            }
        };

        {
            // Instance initializer: adds the adapter to the SdkCallbacks singleton when this
            // forwarder is built, which happens once, at class initialization.
            SdkCallbacks.getInstance().addCallback(callback);
        }

        @Override
        public void onSessionInfo(final long sessionId, final long deviceId, final String deviceOS) {
            if(callbackListener != null) {
                callbackListener.onSessionInfo(sessionId, deviceId, deviceOS);
            }
        }

        @Override
        public void onMessage(final String s) {
            if(callbackListener != null) {
                callbackListener.onMessage(s);
            }
        }

        @Override
        public void onErrorMessage(String s) {
            if(callbackListener != null) {
                callbackListener.onErrorMessage(s);
            }
        }

        @Override
        public void onHttpResponse(String s, URL url, String method, byte[] body,int statusCode, String exceptionMessage) {
            if(callbackListener != null) {
                callbackListener.onHttpResponse(s, url, method, body,statusCode, exceptionMessage);
            }
        }

        @Override
        public void onError(int error, int statusCode, String exceptionMessage) {
            if (callbackListener != null) {
                callbackListener.onError(error, statusCode, exceptionMessage);
            }
        }

        @Override
        public void onFailure(int error, int statusCode, String exceptionMessage) {
            if (callbackListener != null) {
                callbackListener.onFailure(error, statusCode, exceptionMessage);
            }
        }
    };

    /**
     * Target of every forward above. Null means events are dropped silently.
     */
    private  static PGAgent.PGEventsCallbackListener callbackListener;

    /**
     * Package-private. Passing null stops all forwarding, and passing a new listener redirects it
     * without touching SdkCallbacks.
     */
    static void setCallbackListener(PGAgent.PGEventsCallbackListener listener) {
        callbackListener = listener;
    }


    /**
     * Private; callers go through create(). The command receiver is registered here, so it listens
     * from construction until terminate() unregisters it.
     */
    private PGAgentPrivate(Application application, String apiKey, PGSettings settings) {
        this.application = application;
        this.apiKey = apiKey;
        this.settings = settings;

        registerCommandReceiver (this.application);
    }

    /**
     * Actions built with ActivityLog.prefixAction are specific to this application. The fixed log
     * actions are also accepted, but onReceive acts on them only when their package extra names
     * this app.
     */
    private void registerCommandReceiver(Application application) {
        IntentFilter commandFilter = new IntentFilter(ActivityLog.prefixAction(application, "com.pg.COMMAND"));
        commandFilter.addAction(Intent.ACTION_SHUTDOWN);
        commandFilter.addAction("com.pg.DISABLE_LOGS");
        commandFilter.addAction("com.pg.ENABLE_LOGS");
        commandFilter.addAction("com.pg.VERIFY_AD_ID");
        commandFilter.addAction(ActivityLog.prefixAction(this.application, "USER_TOKEN_REFRESH"));
        commandFilter.addAction(ActivityLog.prefixAction(this.application, "HTTP_REQUEST_SUCCEED"));
        commandReceiver = new CommandReceiver();
        // Only this app and the system may send these commands.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 and later require the exported flag, so this overload is used there;
            // older releases use the two-argument form.
            application.registerReceiver(commandReceiver, commandFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(commandReceiver, commandFilter);
        }
    }

    /**
     * Factory that only builds objects and starts nothing; start() must be called afterwards.
     * Storage and preferences come first because the settings fetcher, HTTP persistence, user
     * manager, user settings and profile manager all receive them.
     */
    public static PGAgentPrivate create(Application application, String apiKey,
                                 UserProfile.Type userType, PGSettings settings,
                                 Map<String, Long> initialValues) {

        PGAgentPrivate pgap = new PGAgentPrivate(application, apiKey, settings);

        pgap.preferences = PrefsStore.getDefault(application);
        pgap.storage = new Storage(application, ActivityLog.getStorageName());
        pgap.settingsFetcher = new SettingsFetcher(application, pgap.storage, pgap.preferences);
        pgap.httpPersistence = new HttpPersistence(application, pgap.storage);

        pgap.userManager = new UserManager(application, apiKey, userType,
                pgap.storage, pgap.preferences, SettingsRegistry.getInstance());

        // Gives storage a reference back to the user manager. This can only happen after the
        // manager exists, which is why it follows the constructor call.
        pgap.getStorage().setUserManager(pgap.userManager);

        pgap.userSettings = new UserSettings(application,pgap.storage, pgap.preferences);

        // May be null; every later reader checks for null before using it.
        pgap.initialValues = initialValues;

        pgap.userProfileManager = new UserProfileManager(application, pgap.storage, pgap.preferences);

        pgap.dataCleaner = new AppCleanupHelper(application, pgap.preferences);

        return pgap;
    }


    public UserManager getUserManager() {
        return userManager;
    }

    public Storage getStorage() {
        return storage;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Start the registered services and enable the SDK
     *
     */
    public void start() {
        // Static flags read by SensorService. They stay starting=true and started=false until
        // initSdkComponents reverses them at its end.
        SensorService.isSDKStarting = true;
        SensorService.isSDKStarted = false;

        ActivityLog.resetState(application);
        // Throws PGException on the first sensor whose permission is missing. The session tracker,
        // init thread and service have not been set up yet when it does.
        checkSensorPermissions(settings.sensorMask);

        checkLocationPermission();

        // Registered before the profile is fetched, so a session that ends early is kept as
        // pendingSession rather than lost.
        registerSessionTracker(application);

        ActivityLog.markInitializing(application);

        // Migration runs only if the legacy file exists and holds a non-empty sdk_version. In
        // every case the thread ends with fetchUserInfo.
        initThread = new Thread("EvtariaSDKInit") {
            public void run() {
                Application application = PGAgentPrivate.this.application;
                // The presence of the legacy preferences file is what signals that there is data
                // to migrate; the file is deleted once migration finishes.
                if (PrefsStore.prefsFile(application).exists()) {
                    PrefsStore old = new PrefsStore(application,
                            "PGPrefFile");

                    String oldVersion = old.getString("sdk_version");
                    // A legacy file with no stored version is left in place and is not migrated.
                    if (!TextUtils.isEmpty(oldVersion)) {
                        // Migrate
                        int oldOsVersion = old.getInt("os_version", 0);
                        String newVersion = ActivityLog.getSdkVersion();
                        Logger.INSTANCE.logDebug("PGMigrationHelper", "Migration detected from " + oldVersion + " to " + newVersion);

                        String oldUserName = old.getString("username", "");
                        String oldPassword = old.getString("password", "");
                        String oldApiKey = old.getString("api_key", "");
                        String oldUniqueId = old.getString("unique_id", "");
                        String oldUniqueIdType = old.getString("unique_id_type", "");
                        // The legacy access token is stored under a key equal to the storage name.
                        String accessToken = old.getString(ActivityLog.getStorageName());
                        long lastRunningScan = old.getLong( "last_app_scan_ts_true_false", 0L);
                        long lastInstallScan = old.getLong("last_app_scan_ts_false_true", 0L);
                        String sessionId = old.getString("LAST_SESSION_ID", "");
                        long sessionStart = old.getLong("LAST_SESSION_START_TIME", 0L);
                        long sessionEnd = old.getLong("LAST_SESSION_END_TIME", 0L);
                        boolean auto = old.getBoolean("SESSION_TYPE_AUTO", false);

                        long cacheValidDuration = old.getLong("profile_cache_valid_duration", 0L);
                        int logLevel = old.getInt("loglevel", 0);

                        Logger.INSTANCE.logDebug("PGMigrationHelper","Detected username=" + oldUserName +
                                ", uniqueId=" + oldUniqueId + "(" + oldUniqueIdType + "), " +
                                "accesstoken=" + (TextUtils.isEmpty(accessToken) ? "<none>" : "<redacted>"));

                        // Per-user legacy values live in a separate file named after the old
                        // username with "_pref" appended.
                        Preferences fuPrefs = new PrefsStore(application, oldUserName + "_pref");
                        String deviceLastPushTimestamp = fuPrefs.getString("device_last_push_timestamp", "");
                        boolean oldAppScanningAlertShown = fuPrefs.getBoolean("APP_SCANNING_ALERT_SHOWN", false);
                        int oldProfileErrorCode = fuPrefs.getInt("profile_error_code",0);
                        String oldProfileErrorMessage = fuPrefs.getString("profile_error_msg","");

                        PrefsStore prefsStore = PrefsStore.getDefault(application);
                        UserPrefsStore userPrefsStore = new UserPrefsStore(application,prefsStore);

                        // The migrated profile is always created with Type.APP, and with the
                        // legacy username and API key.
                        UserProfile userProfile = new UserProfile(oldUserName, oldApiKey, UserProfile.Type.APP, userPrefsStore);
                        userProfile.setPassword(oldPassword);
                        userProfile.setAccessToken(accessToken);
                        userProfile.setPushTimestamp(deviceLastPushTimestamp);

                        // A JSONException here only skips the sensor and error properties; the
                        // profile is still given device ids and saved below.
                        try {
                            UserProperties up = userProfile.getProperties();

                            //defaults
                            boolean oldFBConnect = fuPrefs.getBoolean("FB_CONNECTED",false);
                            boolean oldAppScanning = fuPrefs.getBoolean("APP_SCANNING", true);
                            boolean oldInstalledAppScanning = old.getBoolean("INSTALLED_APP_SCANNING", true);
                            boolean oldLocationTrackingEnabled = fuPrefs.getBoolean("LOCATION_TRACKING", true);

                            //checking for availability
                            boolean oldLocationTrackingAvailable = old.getBoolean("LOCATION_TRACKING_AVAILABLE", true);
                            boolean oldAppScanningAvailable = old.getBoolean("APP_SCANNING_AVAILABLE", true);
                            boolean oldInstalledAppScanningAvailable = old.getBoolean("INSTALLED_APP_SCANNING_AVAILABLE", true);
                            boolean oldFacebookAvailable = old.getBoolean("FB_CONNECT_AVAILABLE", true);

                            // Keys are "sensor_" plus each sensor type's mask, and only sensors
                            // whose availability flag is true get a key. With default flags, the
                            // running-app, installed-app and location entries are true and the
                            // FACEBOOK entry is false.
                            JSONObject sensorObject = new JSONObject();

                            if(oldAppScanningAvailable)
                                sensorObject.put("sensor_"+SensorType.RUNNING_APP_SENSOR.getMask(),oldAppScanning);
                            if(oldInstalledAppScanningAvailable)
                                sensorObject.put("sensor_"+SensorType.INSTALLED_APP_SENSOR.getMask(),oldInstalledAppScanning);
                            if(oldFacebookAvailable)
                                sensorObject.put("sensor_"+SensorType.FACEBOOK.getMask(),oldFBConnect);
                            if(oldLocationTrackingAvailable)
                                sensorObject.put("sensor_"+SensorType.LOCATION.getMask(),oldLocationTrackingEnabled);

                            Logger.INSTANCE.logDebug("PGMigrationHelper","Migration saving sensor info :" + sensorObject.toString());

                            up.putObject("SENSOR_CONFIG",sensorObject);


                            userProfile.getProperties().putInt("PROFILE_ERROR_CODE",oldProfileErrorCode);
                            userProfile.getProperties().putString("PROFILE_ERROR_MESSAGE",oldProfileErrorMessage);
                        } catch (JSONException e) {
                            Logger.INSTANCE.logError("PGMigrationHelper","Error building user properties:" + e.getMessage());
                        }


                        // Device ids are migrated only when a legacy unique id exists. They come
                        // in one of two stored formats.
                        if(!TextUtils.isEmpty(oldUniqueId)) {
                            // The combined format is assumed when no separate type was stored or
                            // when the id contains '#'.
                            if(TextUtils.isEmpty(oldUniqueIdType) || oldUniqueId.contains("#")) {
                                // old uniqueId is <uniqueid>#<type>$<uniqueid>#<type>$..
                                String[] tokens = oldUniqueId.split("\\$");
                                if(tokens != null && tokens.length > 0) {
                                    for(String idToken : tokens) {
                                        String[] pair = idToken.split("\\#");
                                        if(pair != null && pair.length == 2) {
                                            userProfile.addDeviceId(pair[1],pair[0]);
                                        }
                                    }
                                    Logger.INSTANCE.logDebug("PGMigrationHelper","Migrating deviceIds to " + userProfile.deviceIds().toString());
                                }
                            } else {
                                // old uniqueId is without token
                                Logger.INSTANCE.logDebug("PGMigrationHelper","Migrating deviceIds to {\"" + oldUniqueIdType + "\":\"" + oldUniqueId + "\"}");
                                // Plain format: a single id, added under its stored type.
                                userProfile.addDeviceId(oldUniqueIdType,oldUniqueId);
                            }

                        }
                        // The profile is saved before the remaining values are copied into the
                        // default store.
                        userProfile.save();

                        // Scan timestamps are moved to new key names in the default store.
                        prefsStore.putLong("last_running_app_scan_ts", lastRunningScan);
                        prefsStore.putLong("last_installed_app_scan_ts", lastInstallScan);

                        // A legacy session is carried over only if it has a nonzero end time. It
                        // goes to the PGOldSession store, which initSdkComponents reads and
                        // reports once.
                        if(0L != sessionEnd) {
                            PrefsStore oldSesPrefs = new PrefsStore(application , "PGOldSession");
                            oldSesPrefs.putString("LAST_SESSION_ID" ,sessionId);
                            oldSesPrefs.putBoolean("SESSION_TYPE_AUTO", auto);
                            oldSesPrefs.putLong("LAST_SESSION_START_TIME" , sessionStart);
                            oldSesPrefs.putLong("LAST_SESSION_END_TIME" , sessionEnd);
                        }
                        prefsStore.putBoolean("APP_SCANNING_ALERT_SHOWN", oldAppScanningAlertShown);

                        prefsStore.putString("PREF_LAST_USERNAME", oldUserName);
                        prefsStore.putLong("profile_cache_valid_duration", cacheValidDuration);
                        // Writing the legacy version and OS level here means the later checks
                        // compare against them. For example, a stored "1.0" against a current
                        // "1.1" makes sendSdkVersionIfChanged send SDK_UPDATE, and a missing
                        // legacy os_version becomes 0, which differs from SDK_INT and triggers
                        // OS_UPDATE.
                        prefsStore.putString("sdk_version", oldVersion);
                        prefsStore.putInt("os_version", oldOsVersion);
                        prefsStore.putInt("loglevel", logLevel);
                        // Deleting the legacy file means a later start() skips migration.
                        PrefsStore.prefsFile(application).delete();
                    }
                }
                fetchUserInfo();
            }
        };
        // The thread and the service start without waiting for each other. The service can read
        // isSDKStarting and isSDKStarted to tell whether initialization has finished.
        initThread.start();
        application.startService(new Intent(application,SensorService.class));
    }

    /**
     * On success the flow continues in onUserReady. A failure is dropped, so no components are
     * built until a later opt-in command fetches again.
     */
    private void fetchUserInfo() {
        userManager.fetchProfile(new UserProfileCallback() {
            @Override
            public void onSuccess(UserProfile profile) {
                onUserReady();
            }

            @Override
            public void onFailure(UserProfile profile, Exception e) {
            }
        });
    }

    /**
     * The profile is handed to storage and HTTP persistence before the opt-out check, so an
     * opted-out device still has it for requests. In that case only the device id is recorded and
     * no components are built.
     */
    private void onUserReady() {
        UserProfile profile = userManager.getProfile();
        storage.setProfile(profile);
        httpPersistence.setProfile(profile);
        if (isOptedOut()) {
            String deviceId = getDeviceId(profile);
            userSettings.setDeviceId(deviceId);
        } else {
            initSdkComponents();
        }
    }

    /**
     * Called when the user token has been refreshed; hands the current profile to the
     * components that use it.
     */
    private void onUserTokenRefresh() {
        // Update with any new user profile info
        storage.setProfile(userManager.getProfile());
        httpPersistence.setProfile(userManager.getProfile());
        // Both components are null before initSdkComponents runs and after opt-out or terminate,
        // so they are skipped then.
        if (sessionEventManager != null) {
            sessionEventManager.setProfile(userManager.getProfile());
        }
        if (eventUploader != null) {
            eventUploader.setProfile(userManager.getProfile());
        }
    }

    /**
     * Reached from onUserReady and handleOptIn. The order matters: the uploader first, then the
     * session manager that uses it, then the sensors, the device-info sender and the ping
     * scheduler, then the settings fetch that configures them, the version checks, the started
     * flags and the broadcast.
     */
    private void initSdkComponents() {

        Logger.INSTANCE.logDebug("PGAgentPrivate",
                "initSdkComponents for com.evtaria.user " +
                        (userManager != null && userManager.getProfile() != null ? userManager.getProfile().getUsername() : "N/A"));

        final UserProfile profile = userManager.getProfile();

        eventUploader = new EventUploader(application, storage,
                new EventUploaderConfig(ActivityLog.getSdkVersion()));

        eventUploader.setProfile(profile);
        // The uploader tags events with the profile's device id.
        eventUploader.setDeviceId(userManager.getProfile().getDeviceId());

        // Paired with the unregister calls in terminate and handleOptOut, which run when the
        // uploader is shut down.
        ActivityTracker.getInstance().register(this);

        // Must follow the uploader's creation, because applyEventFlushDuration does nothing while
        // eventUploader is null.
        applyEventFlushDuration();

        // SessionEventManager depends on an EventUploader
        sessionEventManager = new SessionEventManager(eventUploader, profile);

        // Replays a session that ended while the profile was still being fetched.
        if (pendingSession != null) {
            sessionEventManager.updateSession(pendingSession);
        }

        // Make sure the current session is "recorded"
        sessionEventManager.recordSession(sessionTracker.getSession());

        // Log the old session if it exists
        if (PrefsStore.sessionFile(application).exists()) {
            PrefsStore sessionPrefs = new PrefsStore(application, "PGOldSession");
            SessionStore sessionStore = new SessionStore(sessionPrefs);
            Session session = sessionStore.load();
            if (session != null) {
                // Recorded sessions whose end is not after their start are dropped. For example,
                // start 1000 and end 1000 is logged and ignored.
                if (session.getEndTime() <= session.getStartTime()) {
                    Logger.INSTANCE.logError("PGEventAnalytics",
                            "Ignoring recorded session with star " + session.getStartTime() + " and end " + session.getEndTime());
                } else {
                    String oldSessionId = session.getId();
                    // Milliseconds are truncated to whole seconds, so 90500 ms becomes 90.
                    int durationSeconds = (int) (session.getDuration() / 1000L);
                    Logger.INSTANCE.logDebug("", "SESSION_END_EVENT_" + oldSessionId + " duration: " + durationSeconds);
                    if (session.isAuto()) {
                        Logger.INSTANCE.logDebug("", "AUTO_SESSION_END_EVENT_" + oldSessionId);
                    }
                    sessionEventManager.trackEvent(oldSessionId, 2, "com.evtaria.session", null, durationSeconds);
                }
            }
            // Deleted whether or not a session loaded, so an old session is reported at most once.
            PrefsStore.sessionFile(application).delete();
        }

        if (!profile.getProperties().contains("SENSOR_CONFIG")) {
            // Set default value if key does not already exist
            profile.getProperties().putObject("SENSOR_CONFIG", new JSONObject());
        }

        // The sender must be started before sendDeviceInfo can do anything. A profile with an
        // empty user id triggers a NEW_USER send.
        deviceInfoSender = new UserDeviceInfoSender(application, httpPersistence, profile);
        deviceInfoSender.start();
        if (TextUtils.isEmpty(userManager.getProfile().getUserId())) {
            sendDeviceInfo(Reason.NEW_USER);
        }

        userProfileManager.setProfile(profile);

        // When isDisabled() is true no sensor manager is created, and getSensor and
        // setSensorEnabled do nothing.
        if(!isDisabled()) {
            setSensorManager(SensorManager.create(application,
                    eventUploader,
                    httpPersistence,
                    userManager.getProfile(),
                    settings));
            applySensorParams();

            // SENSOR_STATE_POSTED is stored in the profile and saved, so the sensor status is
            // posted once per profile rather than on every start.
            if (userManager.getProfile().getProperties().getBoolean("SENSOR_STATE_POSTED")) {
                Logger.INSTANCE.logDebug("PGAgentPrivate", "initSdkComponents com.evtaria.sensor state already posted");
            } else {
                Logger.INSTANCE.logDebug("PGAgentPrivate", "initSdkComponents posting com.evtaria.sensor status");
                sensorManager.postStatus();
                profile.getProperties().putBoolean("SENSOR_STATE_POSTED", true);
                getUserManager().save();
            }
        }

        String deviceId = getDeviceId(profile);
        userSettings.setDeviceId(deviceId);
        dataCleaner.start();

        pingScheduler = new PingScheduler(application, storage);

        // The initial PING_INTERVAL overrides the scheduler's interval before it starts.
        if(null != initialValues && initialValues.containsKey("PING_INTERVAL")) {
            pingScheduler.setInterval(initialValues.get("PING_INTERVAL"));
        }

        pingScheduler.start();

        // The settings callback uses pingScheduler, sensorManager and deviceInfoSender, so it is
        // requested only after they are set up.
        fetchSettings();

        // The version checks follow deviceInfoSender.start(), since sendDeviceInfo does nothing
        // while the sender is null.
        sendOsVersionIfChanged();

        sendSdkVersionIfChanged();

        SensorService.isSDKStarting = false;
        SensorService.isSDKStarted = true;

        // Sent last, once every component exists and the started flags are set.
        sendSdkInitializedBroadcast();
    }

    private String getDeviceId(UserProfile profile) {
        return profile != null && profile.deviceIds().containsKey("IDFA")
                ? (String) profile.deviceIds().get("IDFA")
                : profile != null && profile.deviceIds().containsKey("AUTOGENERATED") ? (String) profile.deviceIds().get("AUTOGENERATED") : "";
    }

    /**
     * True only while components are running, meaning after initSdkComponents and before opt-out
     * or terminate.
     */
    private boolean hasEventUploader() {
        return eventUploader != null;
    }

    /**
     * Does nothing before initSdkComponents and after opt-out or terminate, because the sender is
     * null then.
     */
    public void sendDeviceInfo(Reason reason) {
        if (deviceInfoSender != null) {
            deviceInfoSender.send(reason);
        }
    }

    /**
     * The first run only stores the current version. A later run with a different stored value
     * rewrites it and sends SDK_UPDATE, for example "1.0" stored against "1.1" current.
     */
    private void sendSdkVersionIfChanged() {
        String ver = preferences.getString("sdk_version");
        String newVer = ActivityLog.getSdkVersion();
        if (TextUtils.isEmpty(ver)) {
            preferences.putString("sdk_version", newVer);
        } else if (!newVer.equals(ver)) {
            Logger.INSTANCE.logDebug("PGAgentPrivate","Sending device info for " + Reason.SDK_UPDATE.getDescription());
            preferences.putString("sdk_version", newVer);
            sendDeviceInfo(Reason.SDK_UPDATE);
        }
    }

    /**
     * -1 marks a missing value, which is stored without sending. Any other value that differs from
     * SDK_INT, for example 30 against 33, is updated and sends OS_UPDATE.
     */
    private void sendOsVersionIfChanged() {
        int ver = preferences.getInt("os_version",-1);
        if (ver == -1) {
            preferences.putInt("os_version",Build.VERSION.SDK_INT);
        } else if (ver != Build.VERSION.SDK_INT) {
            Logger.INSTANCE.logDebug("PGAgentPrivate","Sending device info for " + Reason.OS_UPDATE.getDescription());
            preferences.putInt("os_version",Build.VERSION.SDK_INT);
            sendDeviceInfo(Reason.OS_UPDATE);
        }
    }

    /**
     * The response is an array of objects with "name" and "value". It is applied only while an
     * uploader exists, so a response that arrives after opt-out or terminate is logged and
     * ignored.
     */
    private void fetchSettings() {
        settingsFetcher.fetch(new SettingsCallback() {
            @Override
            public void onSettingsReceived(JSONArray settings) {
                if (PGAgentPrivate.this.hasEventUploader()) {
                    if (PGAgentPrivate.this.sensorManager != null) {
                        PGAgentPrivate.this.sensorManager.applySettings(settings);
                    }
                    if(PGAgentPrivate.this.userProfileManager != null) {
                        UserProfileManager userProfileManager = PGAgentPrivate.this.userProfileManager;
                        String name;
                        JSONObject setting;
                        // Only the two profile keys are read here; any other names are left to the
                        // other handlers.
                        for (int cc = 0; cc < settings.length(); cc++) {
                            setting = settings.optJSONObject(cc);
                            name = setting.optString("name");
                            if("profile_cache_valid_duration".equals(name)) {
                                long value = setting.optLong("value");
                                userProfileManager.setCacheValidDuration(value);
                                Logger.INSTANCE.logDebug("UserProfileManager", "handleConfigSettings PROFILE_CACHE_VALIDITY " + value);
                            } else if("profile_update_frequency".equals(name)) {
                                long value = setting.optLong("value");
                                userProfileManager.setUpdateFrequency(value);
                                Logger.INSTANCE.logDebug("UserProfileManager", "handleConfigSettings PROFILE_UPDATE_FREQUENCY " + value);
                            }
                        }
                    }
                    if (PGAgentPrivate.this.deviceInfoSender != null) {
                        PGAgentPrivate.this.deviceInfoSender.applySettings(settings);
                    }
                    // Both values are gathered across the whole array, and the ping intervals are
                    // applied once after the loop. eventsApiFrequency stays 0 if that setting is
                    // absent.
                    long ipaddressPingInterval = 0;
                    int eventsApiFrequency = 0;
                    for (int cc = 0; cc < settings.length(); cc++) {
                        JSONObject jObj = settings.optJSONObject(cc);
                        String name = jObj.optString("name");
                        // The value is in seconds and is scaled to milliseconds for the uploader
                        // and APP_SCAN_DURATION, so 30 becomes 30000.
                        if(TextUtils.equals(name, "events_api_frequency")){
                            eventsApiFrequency = jObj.optInt("value");

                            if(null != PGAgentPrivate.this.eventUploader) {
                                PGAgentPrivate.this.eventUploader.setFlushDuration(eventsApiFrequency * 1000);
                            }
                           Logger.INSTANCE.logDebug("PGAgentPrivate", "The value of the interval is: " + PGAgentPrivate.this.sensorManager + "::" + eventsApiFrequency);
                            if(null != PGAgentPrivate.this.sensorManager) {
                                Map<String,Long> params = new HashMap<String,Long>();
                                params.put("APP_SCAN_DURATION",(long)(eventsApiFrequency * 1000));
                                PGAgentPrivate.this.sensorManager.setParams(params);
                            }
                            // The raw seconds value is stored for location updates, and the
                            // broadcast tells listeners to re-read it.
                            PrefsStore.getDefault(PGAgentPrivate.this.application).putInt("LOCATION_UPDATE_INTERVAL",eventsApiFrequency);
                            Intent intent = new Intent("LOCATION_UPDATE_FREQUENCY_CHANGED");
                            PGAgentPrivate.this.application.sendBroadcast(intent);
                        }

                        if (TextUtils.equals(name, "ipaddress_ping_interval")) {
                            String value = jObj.optString("value");
                            Logger.INSTANCE.logDebug("PGAgentPrivate", "ipaddress_ping_interval: " + value);
                            // isDigitsOnly rejects signs and decimal points. A digit string too
                            // long for a long still throws NumberFormatException, which is caught
                            // and logged.
                            if (TextUtils.isDigitsOnly(value)) {
                                try {
                                    ipaddressPingInterval = Long.parseLong(value);
                                } catch (NumberFormatException e) {
                                    Logger.INSTANCE.logError("PGAgentPrivate", "Could not parse ipaddress_ping_interval value " + value);
                                }
                            }
                        }
                    }

                    // The intervals are changed only for a positive ping value. The event
                    // frequency is passed along with it, even when it is 0.
                    if(ipaddressPingInterval > 0) {
                        pingScheduler.setIntervals(ipaddressPingInterval, eventsApiFrequency);
                    }
                } else {
                    Logger.INSTANCE.logDebug("PGAgentPrivate","Cannot process settings because sdk is not running");
                }
            }

            @Override
            public void onSettingsFailed() {
                Logger.INSTANCE.logDebug("PGAgentPrivate", "fetchSettings onFailure, we did not get information somehow.");
            }
        });
    }


    /**
     * Checks permissions for all enabled services
     * @param flags
     */
    private void checkSensorPermissions(int flags) {
        // Each sensor type set in the mask is checked in turn, and the first one missing its
        // permission aborts start() with that type's error code.
        for (SensorType type : SensorType.fromMask(flags)) {
            if (!SensorPermissions.check(application, type)) {
                throw new PGException(type.getErrorCode());
            }
        }
    }

    private void checkLocationPermission() {
        // Only checked here on devices below Android 6.0
        if ((settings.sensorMask & 1) == 1
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                && getApplication().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            // Raised when the lowest bit of sensorMask is set, the device is older than Android
            // 6.0, and fine location is denied.
            throw new PGException(154);
        }
    }

    /**
     * True only when the settings ask for sensors to be disabled and a user manager exists and
     * reports itself available.
     */
    public boolean isDisabled() {
        return settings.disableSensors && userManager != null && userManager.isAvailable();
    }

    /**
     * False while no profile has been fetched, so session ends during startup are still recorded.
     */
    public boolean isOptedOut() {
        return userManager.getProfile() != null && userManager.getProfile().getProperties().getBoolean("OPT_OUT");
    }

    /**
     * Stops each component and then drops it. The null checks let repeated calls skip whatever is
     * already gone. Storage is only dropped, not closed.
     */
    public void terminate() {
        Logger.INSTANCE.logDebug("PGAgentPrivate", "Terminating SDK instance");

        if (sessionEventManager != null) {
            sessionEventManager = null;
        }

        if (userManager != null) {
            userManager.shutdown();
            userManager = null;
        }

        if (deviceInfoSender != null) {
            deviceInfoSender.stop();
            deviceInfoSender = null;
        }

        if (httpPersistence != null) {
            httpPersistence.shutdown();
            httpPersistence = null;
        }

        if (sensorManager != null) {
            sensorManager.release();
            sensorManager = null;
        }

        if(userProfileManager != null) {
            userProfileManager.shutdown();
            userProfileManager = null;
        }

        if (userSettings != null) {
            userSettings.release();
            userSettings = null;
        }

        if (storage != null) {
            storage = null;
        }

        if (settingsFetcher != null) {
            settingsFetcher.cancel();
            settingsFetcher = null;
        }

        if (pingScheduler != null) {
            pingScheduler.stop();
            pingScheduler = null;
        }

        if (eventUploader != null) {
            eventUploader.shutdown();
            eventUploader = null;
            ActivityTracker.getInstance().unregister(this);
        }

        if (dataCleaner != null) {
            dataCleaner.stop();
            dataCleaner = null;
        }

        if (commandReceiver != null && application != null) {
            try {
                // The receiver field is not cleared, so a second terminate tries again; the
                // IllegalArgumentException raised for an already-unregistered receiver is caught.
                application.unregisterReceiver(commandReceiver);
            } catch(IllegalArgumentException e) {
                //Ignore
            }
        }

        // Runs on every call, even when the components were never built.
        DataCleaner.clean(application);
    }

    void setSensorManager(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    /**
     * A null or empty command is ignored. Extras come from the same intent that carried the
     * command.
     */
    private void handlePrivateCommand(Context context, String command, Bundle bundle) {
        if (!TextUtils.isEmpty(command)) {
            Logger.INSTANCE.logDebug("PGAgentPrivate", "handlePrivateCommand called " + command);

            Logger.INSTANCE.logDebug("PGAgentPrivate", "COMMAND_" + command + "_TIME_" + System.currentTimeMillis());
            if ("cmd_share_external_id".equals(command)) {
                if (bundle.containsKey("external_id_extra")) {
                    String extUserId = bundle.getString("external_id_extra");
                    handleShareExternalId(extUserId);
                } else {
                    Logger.INSTANCE.logDebug("PGAgentPrivate", "handlePrivateCommand external com.evtaria.user id is missing for sharing");
                }
            } else if ("com.pg.DEVICE_OPTED_OUT".equals(command)) {
                handleOptOut();

            } else if ("com.pg.DEVICE_OPTED_IN".equals(command)) {
                handleOptIn();

            } else if ("cmd_user_profile_update".equals(command)) {
                handleUserProfileUpdate();

            } else if ("cmd_send_device_info".equals(command)) {
                if (bundle.containsKey("device_info_reason_extra")) {
                    int reasonOrdinal = bundle.getInt("device_info_reason_extra");
                    // The extra is an index into Reason.getAll(); for example, 0 selects its first
                    // reason.
                    handleSendDeviceInfo(Reason.getAll()[reasonOrdinal]);
                } else {
                    Logger.INSTANCE.logDebug("PGAgentPrivate","handlePrivateCommand EXTRA_DEVICE_INFO_SEND_REASON is missing");
                }
            }
        }
    }

    /**
     * Only reads the stored profile fields for logging, then saves the profile through the user
     * manager.
     */
    private void handleUserProfileUpdate() {
        Logger.INSTANCE.logDebug("PGAgentPrivate","handleUserProfileUpdates");

        UserProfile userProfile = userManager.getProfile();

        if(null != userProfile) {
            String profileStr = userProfile.getProperties().getString("PROFILE");
            int errorCode = userProfile.getProperties().getInt("PROFILE_ERROR_CODE");
            String errorMessage = userProfile.getProperties().getString("PROFILE_ERROR_MESSAGE");
            Logger.INSTANCE.logDebug("PGAgentPrivate","Profile:" + profileStr + " errorCode: " + errorCode +
                    " errorMsg: " + errorMessage);

            userManager.save();
        }
    }

    private void handleShareExternalId(String extId) {
        Logger.INSTANCE.logDebug("PGAgentPrivate", "handleShareExternIdCommand called id: " + extId);
        if (httpPersistence != null) {
            try {
                // The id is URL-encoded into the path, so "a b" becomes "a+b". The request is a
                // PUT with no body.
                String urlString = "/personalagent/partner/" + URLEncoder.encode(extId, "utf-8") + "?access_token=not_available_yet";
                httpPersistence.request(urlString, "PUT", "application/json", null);
            } catch (UnsupportedEncodingException e) {
                Logger.INSTANCE.logError("PGAgentPrivate", "Error sending external id: " + e.getMessage());
            }
        } else {
            Logger.INSTANCE.logError("PGAgentPrivate", "Persistence Http Logger is not set");
        }
    }

    private void handleSendDeviceInfo(Reason reason) {
        Logger.INSTANCE.logDebug("PGAgentPrivate", "handleSendDeviceInfo called");
        sendDeviceInfo(reason);
    }

    /**
     * The sensor configuration is written into the profile and saved first, because terminate()
     * releases the sensor manager. Uploads are then paused and activity tracking cleared before
     * the full teardown.
     */
    public void handleDeviceShutdown() {
        Logger.INSTANCE.logDebug("PGAgentPrivate","handleDeviceShutDownEvent called");
        UserProfile profile = userManager.getProfile();
        // Handles power OFF
        if (profile != null && sensorManager != null) {
            JSONObject config = sensorManager.buildConfig();
            profile.getProperties().putObject("SENSOR_CONFIG", config);
            userManager.save();
        }

        if (eventUploader != null) {
            eventUploader.pause();
        }
        ActivityTracker.getInstance().clear();
        terminate();
    }

    /**
     * With no profile, a fresh fetch runs and onUserReady decides what to build. Otherwise the
     * flag is cleared and saved, and components are built only if none are running, which prevents
     * building them twice.
     */
    private void handleOptIn() {
        UserProfile profile = userManager.getProfile();
        if (profile == null) {
            fetchUserInfo();
        } else {
            Logger.INSTANCE.logDebug("PGAgentPrivate", "User Not opted out for device id: " + profile.getPrimaryDeviceId());
            profile.getProperties().putBoolean("OPT_OUT", false);
            userManager.save();

            if (!hasEventUploader()) {
                initSdkComponents();
            }
        }
    }

    /**
     * The flag is saved first, so isOptedOut() is already true when the session listener next
     * runs.
     */
    private void handleOptOut() {
        Logger.INSTANCE.logDebug("PGAgentPrivate", "deviceOptedOut method called");
        // Then sensors, settings fetches, uploads and the session manager are stopped.
        userManager.getProfile().getProperties().putBoolean("OPT_OUT", true);
        userManager.save();

        if (sensorManager != null) {
            sensorManager.release();
            sensorManager = null;
        }

        settingsFetcher.cancel();

        if (eventUploader != null) {
            eventUploader.shutdown();
            eventUploader = null;
            ActivityTracker.getInstance().unregister(this);
        }
        sessionEventManager = null;

        // initSdkComponents starts these again at opt-in.
        if (deviceInfoSender != null) {
            deviceInfoSender.stop();
            deviceInfoSender = null;
        }
        if (pingScheduler != null) {
            pingScheduler.stop();
            pingScheduler = null;
        }
        dataCleaner.stop();
    }

    public void setSensorEnabled(int sensorType, boolean enabled) {
        Logger.INSTANCE.logDebug("PGAgentPrivate", "com.evtaria.sensor API " + sensorType + " enable? " + enabled);
        // Does nothing before initialization, after opt-out, or when sensors are disabled.
        if (sensorManager != null) {
            sensorManager.setState(sensorType, enabled ? PGSensorState.SENSOR_STATE_ENABLED : PGSensorState.SENSOR_STATE_DISABLED);
        }
    }

    /**
     * Shows an informational dialog. This method will not show a dialog if SDK is not enabled to
     * collect installed apps, or if the dialog has already been confirmed.
     * @param activity
     * @return Returns shown dialog. Null if no dialog is shown.
     */
    public AlertDialog showAppScanningDialog(Activity activity, String alertMessage) {
        AlertDialog alertDialog = null;
        // A positive result means the installed-app sensor's bit is set in the mask.
        boolean isAppSensorEnabled = (settings.sensorMask & SensorType.INSTALLED_APP_SENSOR.getMask()) > 0;
        if (isAppSensorEnabled && !preferences.getBoolean("APP_SCANNING_ALERT_SHOWN", false)) {
            Logger.INSTANCE.logDebug("PGAgentPrivate", "showing AppSensorInformationDialog");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(TextUtils.isEmpty(alertMessage)? appScanningDialogMessage :alertMessage);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The flag is set only when OK is pressed, so a dialog closed any other way
                    // appears again on the next call. Pressing OK also starts an app scan if the
                    // sensor exists.
                    preferences.putBoolean("APP_SCANNING_ALERT_SHOWN", true);
                    Sensor sensor = getSensor(SensorType.INSTALLED_APP_SENSOR);
                    if (sensor != null) {
                        sensor.processCommand("cmd_scan_apps", null, null);
                    }
                    dialog.dismiss();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }
        return alertDialog;
    }

    /**
     * Returns null before initialization, after opt-out, or when sensors are disabled.
     */
    public Sensor getSensor(SensorType type) {
        Sensor sensor = null;
        if (sensorManager != null) {
            sensor = sensorManager.findSensor(type);
        } else {
            Logger.INSTANCE.logDebug("PGAgentPrivate", "Cannot retrieve com.evtaria.sensor " + type + " before init finishes");
        }
        return sensor;
    }

    /**
     * Inner class, so it works on the enclosing instance's fields. Actions are matched in order,
     * and any others are ignored.
     */
    private final class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.INSTANCE.logDebug("CommandReceiver", "CommandReceiver onReceive: " + action);
            if (ActivityLog.prefixAction(application, "com.pg.COMMAND").equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // A command intent with no extras, or without command_extra, is ignored.
                    if (extras.containsKey("command_extra")) {
                        String command = extras.getString("command_extra");
                        Logger.INSTANCE.logDebug("CommandReceiver", "CommandReceiver onReceive COMMAND: " + command);
                        handlePrivateCommand(context, command, extras);
                    }
                }
            } else if (ActivityLog.prefixAction(application, "USER_TOKEN_REFRESH").equals(action)) {
                onUserTokenRefresh();
            } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
                Logger.INSTANCE.logDebug("CommandReceiver", "CommandReceiver SHUTDOWN DEVICE");
                handleDeviceShutdown();
            } else if ("com.pg.ENABLE_LOGS".equals(intent.getAction())) {
                String packageName = intent.getStringExtra("package");
                // The log toggles take effect only when the "package" extra equals this app's
                // package name.
                if (context.getPackageName().equals(packageName)) {
                    Logger.INSTANCE.enableAllLogs();
                }
            } else if ("com.pg.DISABLE_LOGS".equals(action)) {
                if (context.getPackageName().equals(intent.getStringExtra("package"))) {
                    Logger.INSTANCE.setVerbose(false);
                }
            } else if (ActivityLog.prefixAction(application, "HTTP_REQUEST_SUCCEED").equals(action)) {
                String requestContext = intent.getStringExtra("context");
                String body = intent.getStringExtra("extra_body");
                // Only the request context is acted on; see onHttpRequestSucceeded.
                onHttpRequestSucceeded(requestContext, body);
            }
        }
    }

    private void onHttpRequestSucceeded(String requestContext, String body) {
        // Events held back are sent once a device-info request reports success; any other context
        // does nothing.
        if ("context_device_info_sent".equals(requestContext)) {
            Logger.INSTANCE.logDebug("PGAgentPrivate", "Device info sent. Posting pending events");
            if (eventUploader != null) {
                eventUploader.postPending();
            }
        }
    }

    void sendSdkInitializedBroadcast() {
        // The action is prefixed per application, so only listeners for this app's prefixed name
        // receive it.
        Intent intent = new Intent(ActivityLog.prefixAction(application, "com.evtaria.SDK_INITIALIZED"));
        application.sendBroadcast(intent);
        Logger.INSTANCE.logDebug("PGAgentPrivate", "sendSdkInitializedBroadcast action:" + ActivityLog.prefixAction(application, "com.evtaria.SDK_INITIALIZED"));
    }

    /**
     * Activity events are forwarded only when automatic tracking is off. In that mode the host app
     * reports its own resumes and pauses.
     */
    public void onActivityResume (Context context) {
        if(sessionTracker != null && !sessionTracker.autoTracking) {
            if(context instanceof Activity) {
                ActivityTracker.getInstance().onResume((Activity)context);
            }
        }

    }
    public void onActivityPause (Context context) {
        if(sessionTracker != null && !sessionTracker.autoTracking) {
            if (context instanceof Activity) {
                ActivityTracker.getInstance().onPause((Activity) context);
            }
        }
    }

    private void registerSessionTracker(Application application) {
        Logger.INSTANCE.logDebug("PGAgentPrivate", "Registering session tracker");
        // Automatic tracking is used only for the PGSourceNative source type.
        boolean autoTracking = settings.sourceType == PGSourceType.PGSourceNative;
        sessionTracker = new SessionTracker(application, autoTracking, new PrefsStore(
                this.application,
                "session"),
                new SessionTracker.Listener() {
                    @Override
                    public void onSessionEnded(Session session) {
                        // Nothing is recorded for opted-out devices. Otherwise the session is
                        // recorded and updated, then the current session is cleared with null. If
                        // no session manager exists yet, the session is kept as pendingSession.
                        if (!isOptedOut()) {
                            if (sessionEventManager != null) {
                                sessionEventManager.recordSession(session);
                                sessionEventManager.updateSession(session);
                                sessionEventManager.recordSession(null);
                            } else {
                                Logger.INSTANCE.logDebug("PGAgentPrivate", "Holding session for end: " + session.getId());
                                pendingSession = session;
                            }
                        } else {
                            Logger.INSTANCE.logDebug("PGAgentPrivate", "Not recording session as device is opted out");
                        }
                    }

                    @Override
                    public void onSessionPaused(Session session) {
                        if (sessionEventManager != null) {
                            sessionEventManager.recordSession(session);
                        }

                    }

                    @Override
                    public void onSessionResumed(Session session) {

                        if (sessionEventManager != null) {
                            sessionEventManager.recordSession(session);
                        }
                    }
                });
    }

    /**
     * The initial value is passed to the uploader unchanged, unlike the settings path, which
     * multiplies seconds by 1000.
     */
    private void applyEventFlushDuration() {
        if(null != this.initialValues && null != eventUploader && this.initialValues.containsKey("EVENT_FLUSH_DURATION")) {
            eventUploader.setFlushDuration(this.initialValues.get("EVENT_FLUSH_DURATION"));
        }
    }

    /**
     * The whole initial map is passed, including the PING_INTERVAL and EVENT_FLUSH_DURATION keys.
     */
    private void applySensorParams() {
        if(null != this.initialValues && null != sensorManager) {
            sensorManager.setParams(this.initialValues);
        }
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {
        // Activity stopped, pause event uploads
        if (eventUploader != null) {
            // Uploads stay paused until the uploader resumes on its own or is rebuilt.
            eventUploader.pause();
        }
    }

    /**
     * Returns the static forwarder, which exists as soon as the class is initialized, even before
     * create().
     */
    public static PGAgent.PGEventsCallbackListener getEventsCallbackListener(){
        return sharedCallbackListener;
    }
}
