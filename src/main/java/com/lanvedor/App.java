/*
 * Sets up process-wide services when the application object is built, and handles startup and
 * configuration changes. The static block puts the spongycastle provider first in the security
 * provider list and enables vector drawables from resources. The constructor registers change
 * listeners on ContactStore, ContactSyncHelper and AppServices, creating the AppServices singleton
 * first if needed. a() runs startup at most once per process and hands further work to StartupTask
 * on the background pool. a(Configuration) follows system locale changes and drops cached locale
 * and config data.
 */
package com.lanvedor;

import app.common.util.helpers.StorageFormatter;

import android.app.Application;
import android.content.res.Configuration;
import android.support.annotation.Keep;
import android.support.v7.app.AppCompatDelegate;

import com.lanvedor.contact.helper.ContactSyncHelper;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.core.locale.LocaleUtils;
import com.lanvedor.core.Clock;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.data.BroadcastCache;
import com.lanvedor.data.ContactStore;
import com.lanvedor.data.BusinessCache;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.location.LocationManager;
import com.lanvedor.protocol.ProtocolManager;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.ConfigHolder;
import com.lanvedor.util.Log;
import com.lanvedor.util.Checks;
import com.lanvedor.util.crash.CrashHandler;

import java.security.Security;
import java.util.Locale;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class App extends com.facebook.b.a.a.a.b_2 {
    /**
     * Static, so a repeated a() call in the same process is detected and skipped.
     */
    private static boolean appStarted;
    final Application application;
    private final ConfigHolder configHolder;
    private final AccountInfo localeManager;

    static {
        // Position 1 makes this the first provider consulted for algorithm lookups.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Keep
    public App(Application application) {
        this.application = application;
        this.configHolder = ConfigHolder.getInstance();
        this.localeManager = AccountInfo.getInstance();

        NetworkStateChecker.crashReporter = CrashHandler.getInstance();

        ContactStore contactStore = ContactStore.getInstance();
        contactStore.contactManager.register(new ContactStore.ChangeListener(contactStore));

        ContactSyncHelper contactSyncHelper = ContactSyncHelper.getInstance();
        contactSyncHelper.listeners.register(new ContactSyncHelper.ChangeListener(contactSyncHelper));

        if (AppServices.instance == null) {
           // The null check is repeated inside the lock so that threads racing here create only
           // one instance.
           synchronized (AppServices.class) {
               if (AppServices.instance == null) {
                 AppServices.instance = new AppServices(
                   Clock.getInstance() , ChatMediaHelper.getInstance() , JidFactory.getInstance(),
                   ContactInfoCache.getInstance() , MessageStore.getInstance() ,
                   MediaCache.instance , BusinessCache.getInstance() , AppPreferences.getInstance() ,
                   ChatListManager.getInstance() , ProtocolManager.getInstance() ,
                   LocationManager.getInstance() , BroadcastCache.getInstance() ,
                   GroupMemberCache.getInstance()
                 );
               }
           }
        }

        AppServices appServices = AppServices.instance;
        appServices.listeners.register(new AppServices.ChangeListener(appServices));
    }

    @Override
    public final void a() {
        super.a();
        if (appStarted) {
            Log.w("Application onCreate called after application already started");
            // Checks.debug is set to false on both paths.
            Checks.debug = Boolean.FALSE;
            return;
        }
        appStarted = true;
        StorageFormatter.beginSection("App/onCreate");
        // The finally block closes the section even if init throws.
        try {
            Startup.init(this.application);
            Checks.debug = Boolean.FALSE;
            BackgroundExecutor.getInstance().execute(new StartupTask(this));
        } finally {
            StorageFormatter.endSection();
        }
    }

    @Override
    public final void a(Configuration configuration) {
        super.a(configuration);
        AccountInfo accountInfo = this.localeManager;
        Locale localeFrom = AccountInfo.localeFrom(configuration);
        // Only a real change updates currentLocale. Unless the language is overridden, the default
        // follows the system, and the cached language, country, region and formatter cache are
        // cleared.
        if (!accountInfo.currentLocale.equals(localeFrom)) {
            Log.i("whatsapplocale/savedefaultlanguage/phone language changed to: " + LocaleUtils.getDisplayName(localeFrom));
            accountInfo.currentLocale = localeFrom;
            if (!accountInfo.languageOverridden) {
                accountInfo.defaultLocale = accountInfo.currentLocale;
                accountInfo.cachedLanguage = null;
                accountInfo.cachedCountry = null;
                accountInfo.cachedRegion = null;
                StorageFormatter.clearCache();
            }
        }
        // These steps run on every configuration change, whether or not the locale changed:
        // refresh the locale, reset ConversationPresenter and drop the cached config under the
        // holder's lock.
        this.localeManager.refresh();
        ConversationPresenter.reset();
        ConfigHolder holder = this.configHolder;
        synchronized (holder) {
            holder.cachedConfig = null;
        }
    }
}
