package com.lanvedor.gif_search.alternate;

import android.support.v4.util.Pair;

import com.lanvedor.abtest.ProxyGifExternalServices;
import com.lanvedor.core.Clock;
import com.lanvedor.core.account.AccountInfo;
import com.lanvedor.dns.DnsResolver;
import com.lanvedor.emoji.search.KeyboardLocaleTracker;
import com.lanvedor.fieldstats.FieldStatsLogger;
import com.lanvedor.gif_search.GifPreferences;
import com.lanvedor.gif_search.GifResult;
import com.lanvedor.gif_search.standard.StandardGifSearchProvider;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.UserAgentProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

/**
 * The other GIF provider's service, chosen by gif_provider 1: the same provider host, its
 * /alt/ paths taking query, offset and count, a page answering {"data": [...], "next_offset"}.
 */
public final class AlternateGifSearchProvider extends StandardGifSearchProvider {
    static final int PAGE_SIZE = 25;

    public AlternateGifSearchProvider(Clock clock, DnsResolver dnsResolver, GifPreferences preferences, UserAgentProvider userAgentProvider, BackgroundExecutor executor, FieldStatsLogger statsLogger, AccountInfo accountInfo, KeyboardLocaleTracker keyboardLocaleTracker, ProxyGifExternalServices proxySettings) {
        super(clock, dnsResolver, preferences, userAgentProvider, executor, statsLogger, accountInfo, keyboardLocaleTracker, proxySettings);
    }

    @Override
    public String getSource() {
        return "alternate";
    }

    @Override
    public int getSourceId() {
        return 1;
    }

    @Override
    protected String pageUrl(String base, Locale locale, String query, String position) {
        StringBuilder url = new StringBuilder(base).append(query == null ? "/alt/trending" : "/alt/search").append("?count=").append(PAGE_SIZE);
        if (query != null) {
            url.append("&query=").append(encode(query));
        }
        url.append("&offset=").append(position == null ? "0" : encode(position));
        if (locale != null) {
            url.append("&lang=").append(encode(locale.getLanguage()));
        }
        return url.toString();
    }

    @Override
    protected Pair<String, List<GifResult>> parsePage(JSONObject page) throws JSONException {
        return Pair.create(page.optString("next_offset", ""), parseResults(page.getJSONArray("data")));
    }
}
