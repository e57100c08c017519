/*
 * Builds the app's process-wide object graph at startup: onCreate starts crash reporting, then
 * registers one instance per service interface in Locator, so the rest of the app fetches them by
 * class instead of constructing them. Registration order matters where a step reads an earlier
 * entry, as loadAndRegisterApi reads Settings and may start a login. It also replaces the
 * process-wide HTTPS host name verifier and socket factory, and attaches broadcast receivers for
 * connectivity and Bluetooth changes. The WebRTC controllers are registered only when camera and
 * microphone permission are already granted, and registerWebrtcClasses can add them later.
 */
package com.lanneria.android.client;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiStateKeeper;
import com.lanneria.android.client.api.ApiStateKeeperImpl;
import com.lanneria.android.client.api.LocalizationNameProvider;
import com.lanneria.android.client.api.LocalizationNameProviderImpl;
import com.lanneria.android.client.api.RegisteredUserCredentials;
import com.lanneria.android.client.api.ResourcesDefaults;
import com.lanneria.android.client.api.fsm.ApiImpl;
import com.lanneria.android.client.controller.activeApiTask.ActiveApiTaskManager;
import com.lanneria.android.client.controller.activeApiTask.ActiveApiTaskManagerImpl;
import com.lanneria.android.client.controller.analytics.Analytics;
import com.lanneria.android.client.controller.analytics.GoogleAnalytics;
import com.lanneria.android.client.controller.analytics.StubAnalytics;
import com.lanneria.android.client.controller.bluetoothStateListener.BluetoothConnectionStateListener;
import com.lanneria.android.client.controller.bluetoothStateListener.BluetoothConnectionStateListenerImpl;
import com.lanneria.android.client.controller.bluetoothStateListener.BluetoothStateBroadcastReceiver;
import com.lanneria.android.client.controller.calendar.CalendarController;
import com.lanneria.android.client.controller.calendar.CalendarControllerImpl;
import com.lanneria.android.client.controller.cellularCallStateListener.CellularCallStateListener;
import com.lanneria.android.client.controller.cellularCallStateListener.CellularCallStateListenerImpl;
import com.lanneria.android.client.controller.chat.ChatController;
import com.lanneria.android.client.controller.chat.ChatControllerImpl;
import com.lanneria.android.client.controller.conferenceList.ConferenceListControllerFactory;
import com.lanneria.android.client.controller.conferenceList.ConferenceListControllerFactoryImpl;
import com.lanneria.android.client.controller.connection.ConnectionController;
import com.lanneria.android.client.controller.connection.ConnectionControllerImpl;
import com.lanneria.android.client.controller.crossroad.Crossroad;
import com.lanneria.android.client.controller.crossroad.CrossroadImpl;
import com.lanneria.android.client.controller.gcm.GcmController;
import com.lanneria.android.client.controller.gcm.GcmControllerImpl;
import com.lanneria.android.client.controller.hostHistory.HostUsingHistoryController;
import com.lanneria.android.client.controller.hostHistory.HostUsingHistoryControllerImpl;
import com.lanneria.android.client.controller.notifications.EventNotificationController;
import com.lanneria.android.client.controller.notifications.EventNotificationControllerImpl;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionControllerImpl;
import com.lanneria.android.client.controller.session.polls.QuestionnaireController;
import com.lanneria.android.client.controller.session.polls.QuestionnaireControllerImpl;
import com.lanneria.android.client.controller.settings.Settings;
import com.lanneria.android.client.controller.settings.SettingsImpl;
import com.lanneria.android.client.controller.statistics.WebrtcStatsController;
import com.lanneria.android.client.controller.statistics.WebrtcStatsControllerImpl;
import com.lanneria.android.client.controller.ticker.Ticker;
import com.lanneria.android.client.controller.ticker.TickerImpl;
import com.lanneria.android.client.controller.webrtc.WebrtcController;
import com.lanneria.android.client.controller.webrtc.WebrtcControllerImpl;
import com.lanneria.android.client.service.ConnectionStateReceiver;
import com.lanneria.android.client.util.ActivityLifecycleManager;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.image.DrawableCache;
import com.lanneria.android.client.util.image.LruDrawableCache;
import com.squareup.otto.Bus;

import io.fabric.sdk.android.Fabric;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class MindApplication extends Application
{
    // -----------------------------------------------------------------------------------------------------------
    // Static Fields.
    // -----------------------------------------------------------------------------------------------------------
    //
    //@formatter:off
    public static final boolean DISABLE_CRASHLYTICS = false;
    //@formatter:on


    // -----------------------------------------------------------------------------------------------------------
    // Public Methods: Application Implementation.
    // -----------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate() {
        super.onCreate();

        // The crash reporting core is built with default settings and started first, so exceptions
        // thrown later in onCreate can already be reported.
        Crashlytics crashlyticsKit = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder()
                        .build())
                .build();
        Fabric.with(this, crashlyticsKit, new Crashlytics());

        // application context should be one (in fact, provided ones have no real difference
        // - it doesn't matter who provide context) not to leak extra 'this' links
        //
        Locator.register(Application.class,                     this);
        //
        if (getResources().getBoolean(R.bool.enableGoogleAnalytics)) {
            // The resource flag picks a real analytics backend or a stub, so whoever locates
            // Analytics always gets an instance and needs no null check.
            Locator.register(Analytics.class,               new GoogleAnalytics(this));
        } else {
            Locator.register(Analytics.class,               new StubAnalytics());
        }

        Locator.register(Ticker.class,                          new TickerImpl());
        // Settings must be registered before loadAndRegisterApi, which looks it up to decide
        // whether to log in automatically.
        Locator.register(Settings.class,                        new SettingsImpl());
        Locator.register(LocalizationNameProvider.class,        new LocalizationNameProviderImpl());
        Locator.register(CellularCallStateListener.class,       new CellularCallStateListenerImpl());
        Locator.register(ConnectionController.class,            new ConnectionControllerImpl());

        //-------------------------------------------------
        // Note: order is important here!
        //
        //
        loadAndRegisterApi(); // << login() may be called here!


        // Runs after loadAndRegisterApi, which may already have called login; the new HTTPS
        // defaults apply only to connections opened after this call.
        setupHttpsUrlConnection();

        // The same instance is stored in Locator and registered for activity lifecycle callbacks,
        // so code that locates it reaches the object the callbacks are delivered to.
        ActivityLifecycleManager appBackManager = new ActivityLifecycleManager(this);
        Locator.register(ActivityLifecycleManager.class, appBackManager);
        this.registerActivityLifecycleCallbacks(appBackManager);

        Locator.register(HostUsingHistoryController.class,      new HostUsingHistoryControllerImpl());
        Locator.register(GcmController.class,                   new GcmControllerImpl());
        // Supplies the supported API version and the registration URL for Api.Defaults, built with
        // this context.
        Locator.register(Api.Defaults.class,                    new ResourcesDefaults(this));
        Locator.register(DrawableCache.class,                   new LruDrawableCache());

        // Both camera and microphone permission are needed; if either is missing at startup the
        // WebRTC controllers stay unregistered until registerWebrtcClasses is called.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
            registerWebrtcClasses();
        }

        Locator.register(SessionController.class,               new SessionControllerImpl());
        Locator.register(EventNotificationController.class,     new EventNotificationControllerImpl());

        Locator.register(ChatController.class,                  new ChatControllerImpl());
        Locator.register(CalendarController.class,              new CalendarControllerImpl());

        // The connectivity receiver is registered on the application context at runtime, so it
        // lasts as long as the process; nothing here unregisters it.
        this.registerReceiver(new ConnectionStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The Bluetooth listener is put into Locator before the receiver for connection state
        // changes is attached.
        Locator.register(BluetoothConnectionStateListener.class, new BluetoothConnectionStateListenerImpl());
        this.registerReceiver(new BluetoothStateBroadcastReceiver(), new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED));

        Locator.register(QuestionnaireController.class,         new QuestionnaireControllerImpl());

        Locator.register(Crossroad.class,                       new CrossroadImpl());
        Locator.register(ConferenceListControllerFactory.class, new ConferenceListControllerFactoryImpl());

        // The event bus is registered last, so it is not yet in Locator while the constructors
        // above run.
        Locator.register(Bus.class,                             new Bus()); //Otto Bus
    }

    /**
     * Registers the WebRTC controller and its statistics controller, each only if absent, so it
     * can run from onCreate and again later without replacing instances already registered.
     */
    public void registerWebrtcClasses() {
        if (!Locator.isRegistered(WebrtcController.class)) {
            Locator.register(WebrtcController.class,                new WebrtcControllerImpl(this));
        }

        if (!Locator.isRegistered(WebrtcStatsController.class)) {
            Locator.register(WebrtcStatsController.class,           new WebrtcStatsControllerImpl());
        }
    }

    /**
     * Replaces, for every HttpsURLConnection created later in the process, both the host name
     * check and the TLS socket factory.
     */
    private static void setupHttpsUrlConnection()
    {
        // The platform verifier is captured before it is replaced; looking it up inside verify
        // afterwards would return this verifier itself and recurse without end.
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HostnameVerifier hostnameVerifier = new HostnameVerifier()
        {
            @Override
            public boolean verify(String hostname, SSLSession session)
            {
                // Read on every verification rather than once at setup. Example: with the verify
                // server set to host A, a connection to host B is rejected even when B presents a
                // valid certificate.
                String verifyServer = ApiCredentials.getVerifyServer();
                // only the configured server is accepted, and its certificate must match the host name
                return (verifyServer.equals(hostname)) && defaultVerifier.verify(hostname, session);
            }
        };

        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

        try {
            // null trust managers select the platform's default certificate validation
            final SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, null);
            // Every HttpsURLConnection created from now on takes its sockets from this context.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

        } catch (Exception e) {
            // Setup failure is rethrown unchecked, so it propagates out of onCreate and stops the
            // application from starting.
            throw new RuntimeException("Cannot setup HttpsUrlConnection", e);
        }
    }

    /**
     * Creates the Api, registers it along with its task manager and state keeper, and restores
     * saved credentials; only RegisteredUserCredentials are applied, and login starts right away
     * only when the state keeper asks for it and auto-login is on in Settings.
     */
    private void loadAndRegisterApi()
    {
        ApiImpl androidApi = new ApiImpl();
        Locator.register(Api.class, androidApi);
        Locator.register(ActiveApiTaskManager.class, new ActiveApiTaskManagerImpl());

        // Loading receives this context and the new Api instance; the result is logged and decides
        // below whether credentials are applied.
        ApiCredentials credentials = ApiCredentials.load(this, androidApi);
        Debug.log(Api.class, "Credentials loaded: " + credentials);

        // The keeper is obtained with this context and registered before any login attempt below.
        ApiStateKeeper stateKeeper = ApiStateKeeperImpl.obtain(this);
        Locator.register(ApiStateKeeper.class, stateKeeper);

        // Credentials of any other type are loaded and logged but not set on the Api here, so no
        // automatic login happens for them.
        if (credentials instanceof RegisteredUserCredentials) {
            androidApi.setCredentials(credentials);

            if (stateKeeper.isNeedToLogin() && Locator.locate(Settings.class).isAutoLoginEnabled()) {
                // retry is false for this startup attempt.
                androidApi.login(false);
            }
        }
    }

}
