/*
 * Names the provider's authority and builds one content URI per table, each being the authority
 * followed by the table name. Callers use these URIs to read, to write and to register observers.
 */
package com.valronor.stmj.jat.newsstand.ymtc.database;

import android.net.Uri;

/**
 * Content URIs of JBSMContentProvider's tables.
 */
public final class JBSMContract {

    /**
     * Must match the authority the provider is registered under, because ContentResolver routes by
     * it; applyBatch calls pass it directly.
     */
    public static final String AUTHORITY = "com.valronor.stmj.jat.newsstand.ymtc.database.provider";
    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private JBSMContract() {
    }

    public static final class JournalsTable {
        /**
         * The authority followed by /journal; each path segment is the table name exactly as
         * DBHelper creates it.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "journal");
    }

    public static final class IssueTable {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "issue");
    }

    public static final class ArticleTable {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "article");
    }

    public static final class AuthenticationTable {
        /**
         * The path keeps the table's mixed-case name, AuthenticationTbl.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "AuthenticationTbl");
    }

    public static final class SequentialDownloadTable {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "sequential_download");
    }

    public static final class ParallelDownloadTable {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "parallel_download");
    }
}
