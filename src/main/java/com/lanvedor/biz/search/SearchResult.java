/*
 * Holds one parsed search answer, with "-1" as the session id when none was given and an empty
 * list when no businesses were returned.
 */
package com.lanvedor.biz.search;

import java.util.ArrayList;
import java.util.List;

public final class SearchResult {
    public String sessionId = "-1";
    public List<BusinessInfo> businesses = new ArrayList();
}
