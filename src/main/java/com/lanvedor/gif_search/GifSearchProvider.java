/*
 * Abstract base for GIF search backends, exposed as a lazily built singleton whose concrete class
 * is chosen from AppProps.gifProvider. Subclasses supply the source, the results object and,
 * through SearchTask, the query string and the network request. A SearchTask works out a locale
 * from the current keyboard subtype on a background thread, builds the query, times the request
 * and logs latency and empty-result stats before handing the pair to deliverResult. getResults
 * reuses one weakly held results object for up to four hours, and openConnection opens HTTPS GET
 * requests, optionally dialing a resolved IP while checking the certificate against the original
 * host.
 */
package com.lanvedor.gif_search;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import com.lanvedor.AppProps;
import com.lanvedor.abtest.ProxyGifExternalServices;
import com.lanvedor.core.AppConfig;
import com.lanvedor.core.Clock;
import com.lanvedor.core.account.AccountInfo;
import com.lanvedor.dns.DnsResolver;
import com.lanvedor.emoji.search.KeyboardLocaleTracker;
import com.lanvedor.fieldstats.FieldStatsLogger;
import com.lanvedor.fieldstats.events.EmptyResultsEvent;
import com.lanvedor.fieldstats.events.ResultLoadEvent;
import com.lanvedor.fieldstats.events.SearchEvent;
import com.lanvedor.fieldstats.events.SearchLatencyEvent;
import com.lanvedor.gif_search.alternate.AlternateGifSearchProvider;
import com.lanvedor.gif_search.standard.StandardGifSearchProvider;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.Checks;
import com.lanvedor.util.Log;
import com.lanvedor.util.UserAgentProvider;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public abstract class GifSearchProvider {
    /**
     * Created once by getInstance under the class lock and kept afterwards; later changes to
     * AppProps.gifProvider do not replace it.
     */
    private static GifSearchProvider instance;
    protected final Clock clock;
    /**
     * Used only by openConnection when the proxy setting is on, to resolve the host to candidate
     * addresses.
     */
    protected final DnsResolver dnsResolver;
    public final GifPreferences preferences;
    private final UserAgentProvider userAgentProvider;
    public final BackgroundExecutor networkInfo;
    protected final FieldStatsLogger statsLogger;
    /**
     * Weak, so the results object can be garbage collected once no caller holds it, and getResults
     * then builds a fresh one; cachedAt stays -1 until the first build.
     */
    private WeakReference<GifSearchResults> cachedResult;
    private long cachedAt = -1;
    /**
     * Shared by every SearchTask of this provider; doInBackground reads and updates its
     * currentSubtype and subtypes.
     */
    protected final KeyboardLocaleTracker keyboardTracker;
    protected final ProxyGifExternalServices proxySettings;
    /**
     * Picks which resolved address openConnection dials in proxy mode.
     */
    protected final Random random;
    protected final AccountInfo accountInfo;

    protected GifSearchProvider(Clock clock, DnsResolver dnsResolver, GifPreferences preferences, UserAgentProvider userAgentProvider, BackgroundExecutor executor, FieldStatsLogger statsLogger, AccountInfo accountInfo, KeyboardLocaleTracker keyboardLocaleTracker, ProxyGifExternalServices proxySettings) {
        this.clock = clock;
        this.dnsResolver = dnsResolver;
        this.preferences = preferences;
        this.userAgentProvider = userAgentProvider;
        this.networkInfo = executor;
        this.statsLogger = statsLogger;
        this.accountInfo = accountInfo;
        this.keyboardTracker = keyboardLocaleTracker;
        this.proxySettings = proxySettings;
        this.random = new Random();
    }

    /**
     * Synchronized so concurrent first calls build a single instance; every dependency passes
     * through Checks.checkNotNull and the chosen provider gets its own new KeyboardLocaleTracker.
     */
    public static synchronized GifSearchProvider getInstance() {
        if (instance == null) {
            // 1 selects AlternateGifSearchProvider and 2 selects StandardGifSearchProvider; any
            // other value is logged as an error and falls back to StandardGifSearchProvider.
            switch (AppProps.gifProvider) {
                case 1:
                    instance = new AlternateGifSearchProvider(Checks.checkNotNull(Clock.getInstance()), Checks.checkNotNull(DnsResolver.getInstance()), Checks.checkNotNull(GifPreferences.getInstance()), Checks.checkNotNull(UserAgentProvider.getInstance()), Checks.checkNotNull(BackgroundExecutor.getInstance()), Checks.checkNotNull(FieldStatsLogger.getInstance()), Checks.checkNotNull(AccountInfo.getInstance()), new KeyboardLocaleTracker(AppConfig.getInstance()), Checks.checkNotNull(ProxyGifExternalServices.INSTANCE));
                    break;
                case 2:
                    instance = new StandardGifSearchProvider(Checks.checkNotNull(Clock.getInstance()), Checks.checkNotNull(DnsResolver.getInstance()), Checks.checkNotNull(GifPreferences.getInstance()), Checks.checkNotNull(UserAgentProvider.getInstance()), Checks.checkNotNull(BackgroundExecutor.getInstance()), Checks.checkNotNull(FieldStatsLogger.getInstance()), Checks.checkNotNull(AccountInfo.getInstance()), new KeyboardLocaleTracker(AppConfig.getInstance()), Checks.checkNotNull(ProxyGifExternalServices.INSTANCE));
                    break;
                default:
                    Log.e("Unexpected value of gif_provider server prop " + AppProps.gifProvider);
                    instance = new StandardGifSearchProvider(Checks.checkNotNull(Clock.getInstance()), Checks.checkNotNull(DnsResolver.getInstance()), Checks.checkNotNull(GifPreferences.getInstance()), Checks.checkNotNull(UserAgentProvider.getInstance()), Checks.checkNotNull(BackgroundExecutor.getInstance()), Checks.checkNotNull(FieldStatsLogger.getInstance()), Checks.checkNotNull(AccountInfo.getInstance()), new KeyboardLocaleTracker(AppConfig.getInstance()), Checks.checkNotNull(ProxyGifExternalServices.INSTANCE));
                    break;
            }
        }
        return instance;
    }

    public abstract String getSource();

    public abstract int getSourceId();

    public abstract GifSearchResults search(CharSequence query, boolean colorMatters);

    /**
     * Called by getResults whenever the cached results object cannot be reused.
     */
    public abstract GifSearchResults createResults();

    /**
     * Inner, non-static task, so it keeps a reference to its provider for the clock, tracker,
     * logger and source id; subclasses supply buildQuery and requestResults and override
     * deliverResult to consume the outcome.
     */
    @SuppressLint({"StaticFieldLeak"})
    public abstract class SearchTask extends AsyncTask {
        // May be null, in which case no latency event is logged.
        private SearchLatencyEvent event;
        protected CharSequence query;
        protected String suffix;

        // locale is null whenever the keyboard language could not be determined.
        public abstract String buildQuery(Locale locale, CharSequence query, String suffix);

        // May return null; a pair whose second element is null or empty counts as an empty result
        // for stats.
        public abstract Pair<String, List<GifResult>> requestResults(String url);

        protected SearchTask(CharSequence query, String suffix, SearchLatencyEvent event) {
            this.query = query;
            this.suffix = suffix;
            this.event = event;
        }

        // Runs on the AsyncTask worker thread; params are ignored.
        @Override
        protected Object doInBackground(Object[] params) {
            Locale locale = null;
            KeyboardLocaleTracker tracker = GifSearchProvider.this.keyboardTracker;
            InputMethodSubtype currentInputMethodSubtype = Checks.checkNotNull(Checks.checkNotNull(tracker.appConfig.getInputMethodManager())).getCurrentInputMethodSubtype();
            // Only subtypes in keyboard mode are considered; a null subtype or any other mode
            // leaves locale null and skips all tracker updates.
            if (!(currentInputMethodSubtype == null || !currentInputMethodSubtype.getMode().equals("keyboard"))) {
                boolean subtypeChanged;
                // A switch counts only when a previous subtype was recorded and the new one
                // differs both by identity and by equals, so the first run never counts as a
                // switch.
                if (tracker.currentSubtype != null && tracker.currentSubtype != currentInputMethodSubtype && !tracker.currentSubtype.equals(currentInputMethodSubtype)) {
                    subtypeChanged = true;
                } else {
                    subtypeChanged = false;
                }
                if (subtypeChanged) {
                    tracker.reload();
                }
                // Recorded before the list check below so the next run compares against this
                // subtype.
                tracker.currentSubtype = currentInputMethodSubtype;
                // Loads the tracker's list if it was never loaded; if it is still null afterwards
                // the subtype is treated as unknown.
                if (tracker.subtypes == null) {
                    tracker.reload();
                }
                boolean knownSubtype;
                if (tracker.subtypes == null) {
                    knownSubtype = false;
                } else {
                    if (tracker.subtypes == null) {
                        tracker.reload();
                    }
                    // Only subtypes in the tracker's list yield a locale; others leave locale
                    // null.
                    knownSubtype = tracker.subtypes.contains(currentInputMethodSubtype);
                }
                if (knownSubtype) {
                    String subtypeLocale = currentInputMethodSubtype.getLocale();
                    if (!TextUtils.isEmpty(subtypeLocale)) {
                        // Example: "en_US" becomes the tag "en-US", giving language "en" and
                        // country "US". Below API 21 Locale.forLanguageTag does not exist, so the
                        // same parts are cut at positions 0-2 and 3-5.
                        if (Pattern.matches("[a-z]{2}_[A-Z]{2}", subtypeLocale)) {
                            String languageTag = subtypeLocale.replace("_", "-");
                            if (Build.VERSION.SDK_INT >= 21) {
                                locale = Locale.forLanguageTag(languageTag);
                            } else {
                                locale = new Locale(subtypeLocale.substring(0, 2), subtypeLocale.substring(3, 5));
                            }
                        } else if (Pattern.matches("[a-z]{2}", subtypeLocale)) {
                            // A bare two-letter language such as "fr" gives a locale with no
                            // country.
                            locale = new Locale(subtypeLocale);
                        } else {
                            // Any other shape, for example "en_us", is only logged and leaves
                            // locale null; an empty locale string is skipped without logging.
                            Log.e("keyboardLanguageExtractor/error/cannot parse locale " + subtypeLocale);
                        }
                    }
                }
            }
            // The query is built even when no locale was found.
            String searchQuery = buildQuery(locale, this.query, this.suffix);
            // Timing covers only requestResults, not the locale work above.
            long startTime = GifSearchProvider.this.clock.currentTimeMillis();
            Pair results = requestResults(searchQuery);
            // The latency event is logged whether or not results came back, with the keyboard
            // language added only when a locale was found.
            if (this.event != null) {
                this.event.providerId = GifSearchProvider.this.getSourceId();
                this.event.latencyMs = GifSearchProvider.this.clock.currentTimeMillis() - startTime;
                if (locale != null) {
                    // Language part only, e.g. "en" for en-US.
                    this.event.keyboardLanguage = locale.getLanguage();
                }
                this.event.appLanguage = GifSearchProvider.this.accountInfo.getAppLanguage();
                GifSearchProvider.this.statsLogger.logEvent(this.event);
            }
            // A null pair logs no empty-results event; only a returned pair whose list is null or
            // empty does.
            if (results != null && (results.second == null || ((List) results.second).isEmpty())) {
                EmptyResultsEvent emptyResultsEvent = new EmptyResultsEvent();
                emptyResultsEvent.providerId = GifSearchProvider.this.getSourceId();
                if (locale != null) {
                    emptyResultsEvent.keyboardLanguage = locale.getLanguage();
                }
                emptyResultsEvent.appLanguage = GifSearchProvider.this.accountInfo.getAppLanguage();
                GifSearchProvider.this.statsLogger.logEvent(emptyResultsEvent);
            }
            // AsyncTask passes this value to onPostExecute on the main thread.
            return results;
        }

        @Override
        public void onPostExecute(Object result) {
            // Casts back to the pair type so subclasses can override the typed deliverResult
            // instead.
            deliverResult((Pair) result);
        }

        public void deliverResult(Pair<String, List<GifResult>> result) {
            // The default only calls AsyncTask's empty onPostExecute, so the result is dropped
            // unless a subclass overrides this.
            super.onPostExecute(result);
        }
    }

    public final GifSearchResults getResults() {
        // cachedResult and cachedAt are read and written without locking, so the call first goes
        // through Checks.checkThread.
        Checks.checkThread();
        // Logged on every call, whether the cached object is reused or not.
        ResultLoadEvent resultLoadEvent = new ResultLoadEvent();
        resultLoadEvent.providerId = getSourceId();
        this.statsLogger.logEvent(resultLoadEvent);
        // Reuse the cached results while they are recent and not complete
        if (this.cachedResult != null) {
            GifSearchResults results = this.cachedResult.get();
            // Example: results built at time T are returned again at T plus 3h59m; at T plus 4h,
            // after garbage collection, or once complete is true, a new object is created.
            if (results != null && this.clock.currentTimeMillis() - this.cachedAt < TimeUnit.HOURS.toMillis(4) && !results.complete) {
                return results;
            }
        }
        GifSearchResults results = createResults();
        // Replaces the previous weak reference and restarts the four-hour window.
        this.cachedResult = new WeakReference(results);
        this.cachedAt = this.clock.currentTimeMillis();
        return results;
    }

    /**
     * host is passed separately from url; in proxy mode only host is resolved via DNS, while the
     * URL's own authority feeds the Host header and certificate check.
     */
    protected final HttpsURLConnection openConnection(String url, String host) throws IOException {
        // Read on every call, so a change takes effect on the next connection.
        boolean proxyConnection = this.proxySettings.getValue().booleanValue();
        URL parsedUrl = new URL(url);
        URL finalUrl = parsedUrl;
        if (proxyConnection) {
            Log.i("gif_search_provider/using proxy");
            // Connect to a resolved address, keeping the original host for the Host header and certificate check
            List addresses = Arrays.asList(this.dnsResolver.resolve(host, false).addresses);
            // Picks one resolved address uniformly at random; an empty address list makes
            // nextInt(0) throw IllegalArgumentException.
            String proxyHostname = ((InetAddress) addresses.get(this.random.nextInt(addresses.size()))).getHostAddress();
            // Keeps protocol, port and path with query; a port of -1 means the protocol default.
            finalUrl = new URL(parsedUrl.getProtocol(), proxyHostname, parsedUrl.getPort(), parsedUrl.getFile());
        }
        HttpsURLConnection connection = (HttpsURLConnection) finalUrl.openConnection();
        if (proxyConnection) {
            // The authority is the host plus the port when the URL names one, e.g. host:8443.
            connection.setRequestProperty("Host", parsedUrl.getAuthority());
            // Needed because the connection targets an IP literal, which would not match the
            // certificate.
            connection.setHostnameVerifier(new AuthorityHostnameVerifier(parsedUrl));
        }
        connection.setRequestProperty("User-Agent", this.userAgentProvider.getUserAgent());
        // 15 seconds to connect, 30 seconds per read.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod("GET");
        // Connection failures surface as IOException to the caller; the returned connection is
        // already connected.
        connection.connect();
        return connection;
    }

    public final SearchEvent createEvent(boolean colorMatters) {
        SearchEvent searchEvent = new SearchEvent();
        searchEvent.provider = getSource();
        // colorMatters true gives search type 2 and false gives 3; createLoadEvent uses 1.
        searchEvent.searchType = colorMatters ? 2 : 3;
        return searchEvent;
    }

    public final SearchEvent createLoadEvent() {
        SearchEvent searchEvent = new SearchEvent();
        searchEvent.provider = getSource();
        searchEvent.searchType = 1;
        return searchEvent;
    }

    // Verifies the certificate against the original URL's authority instead of the connected address
    static final class AuthorityHostnameVerifier implements HostnameVerifier {
        /**
         * Platform default verifier, captured when the instance is created.
         */
        HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        URL url;

        AuthorityHostnameVerifier(URL url) {
            this.url = url;
        }

        @Override
        public final boolean verify(String hostname, SSLSession session) {
            // If the URL names a port, the authority passed here includes it, e.g. host:8443.
            return defaultVerifier.verify(url.getAuthority(), session);
        }
    }
}
