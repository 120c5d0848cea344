/*
 * Exposes the app's SQLite tables to content resolver callers under one authority, turning each
 * URI path into an integer code with a static UriMatcher and each code into a table name inside
 * the switch of each operation. Insert, update and delete run the matching SQLiteDatabase call,
 * notify observers on the request URI, and log a stack trace when the call took longer than
 * LONG_TIME milliseconds. Query runs either a plain table query or, for join and search paths, the
 * caller's selection string as complete SQL. It then attaches a notification URI so the cursor
 * reloads when a related table changes. applyBatch runs a list of operations inside one
 * transaction, and every method relies on mDbHelper, which is set only in onCreate.
 */
package com.valronor.stmj.jat.newsstand.ymtc.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * Every request starts with sURIMatcher.match. A path added in the static block yields its code;
 * anything else yields UriMatcher.NO_MATCH, which lands in the default branch of each switch.
 */
public class JBSMContentProvider extends ContentProvider {

    // used for the UriMatcher
    private static final int LICENSE = 280;
    /**
     * The codes only need to differ from each other and from UriMatcher.NO_MATCH. This class uses
     * them only as switch labels and in comparisons inside query, and never stores or sends them.
     */
    private static final int AUTHENTICATION = 281;
    private static final int JOURNALS = 10;
    private static final int ARTICLES = 20;
    private static final int ISSUES = 30;
    private static final int JOURNALS_LINK = 40;
    private static final int CONFIG = 50;
    private static final int SOCIETY_LINK = 60;
    private static final int ARTICLES_REFERENCE = 70;
    private static final int ARTICLES_MEDIA = 80;
    private static final int ARTICLES_AUTHORS = 90;
    /**
     * The join codes, the search codes, NOTES and ACCESS_CONTROLLER have no table name here. Query
     * serves them by running the caller's SQL, except JOURNALS_JOIN_ISSUES, which runs a fixed
     * statement from DatabaseQueries.
     */
    private static final int JOURNALS_JOIN_ISSUES = 100;
    private static final int ARTICLES_JOIN_ISSUES = 110;
    private static final int ISSUE_JOIN_ARTICLE = 120;
    private static final int ARTICLE_DATE = 130;
    private static final int AIP_DATE = 150;
    private static final int ISSUE_DATE = 140;
    private static final int AIM_AND_SCOPE = 160;
    private static final int EDITORS = 170;
    private static final int FILE_SIZE = 180;
    private static final int ARTICLE_SEARCH_INFO = 210;
    private static final int ARTICLE_SEARCH_ID = 220;
    private static final int ARTICLE_JOIN_MEDIA = 230;
    private static final int ARTICLE_JOIN_JOURNAL = 309;
    private static final int ARTICLE_JOIN_MEDIA_JOURNAL = 310;
    private static final int NEW_AIP_COUNT = 240;
    private static final int HIGHLIGHT = 260;
    private static final int ANNOUNCEMENT = 270;
    private static final int ACCESS_CONTROLLER = 272;
    private static final int NOTES = 271;
    private static final int ARTICLES_JOIN_FILE_SIZE = 290;
    private static final int TOP_ARTICLES = 300;
    private static final int DATES = 301;
    private static final int OPEN_ACCESS = 302;
    private static final int FEED_CENTRAL_APP = 303;
    private static final int FEED_ENTERIES = 304;
    private static final int FEED_CENTRAL_JOURNAL = 305;
    private static final int JOURNAL_THEMES = 306;
    private static final int APP_THEME = 307;
    private static final int SEARCH_HISTORY = 308;
    private static final int USERS = 311;
    private static final int JOURNAL_USER = 312;
    private static final int SEQUENTIAL_DOWNLOAD_TABLE = 313;
    private static final int PARALLEL_DOWNLOAD_TABLE = 314;
    private static final int PUSH_SEGMENT_TABLE = 315;
    private static final int PUSH_SECTION_TABLE = 316;

    /**
     * Threshold in milliseconds for the slow-call logging in insert, update and delete. The test
     * is strictly greater, so a call measured at 1001 ms is logged and one at exactly 1000 ms is
     * not.
     */
    private static final long LONG_TIME = 1000L;

    //UriMatcher - This class is used to help a ContentProvider recognize the URI type, making it possible to query different data types from the same provider.
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Assigned once in onCreate from DBHelper.getInstance. Each method asks this helper for its
     * database on every call instead of keeping a database handle of its own.
     */
    private DBHelper mDbHelper;

    static {
        // path or pattern to which Uri should be matched.
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "journal" , JOURNALS);
        // path value to be returned when a match is found.
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "article" , ARTICLES);
        // Every path is a single fixed segment with no wildcard. A URI with an appended id, such
        // as .../article/5 as returned by insert, therefore matches nothing and cannot be passed
        // back into these methods.
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "issue" , ISSUES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "journal_link" , JOURNALS_LINK);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "config" , CONFIG);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "society_link" , SOCIETY_LINK);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "section" , ARTICLES_REFERENCE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "article_media_type" , ARTICLES_MEDIA);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "author" , ARTICLES_AUTHORS);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "JournalJoinIssuesTbl" , JOURNALS_JOIN_ISSUES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "ArticleJoinIssuesTbl" , ARTICLES_JOIN_ISSUES);
        // The whole join clause is registered as one literal path, so a caller's URI must carry
        // exactly this text. Query then ignores the path's meaning and runs the selection as SQL.
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "IssueTbl LEFT JOIN Articletbl ON IssueTbl.issue_id = Articletbl.IssueID" , ISSUE_JOIN_ARTICLE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "article_date" , ARTICLE_DATE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "aip_date" , AIP_DATE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "issue_date" , ISSUE_DATE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "aim_and_scope" , AIM_AND_SCOPE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "editors_and_board" , EDITORS);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "file_size" , FILE_SIZE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "article_search_info" , ARTICLE_SEARCH_INFO);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "article_search_id" , ARTICLE_SEARCH_ID);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "article_count_media" , ARTICLE_JOIN_MEDIA);
        // This path is added twice with two codes. Query handles ARTICLE_JOIN_JOURNAL and
        // ARTICLE_JOIN_MEDIA_JOURNAL in one branch, so a match on this path runs the same raw SQL
        // whichever code the matcher returns.
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "ArticleJoinJournalTbl" , ARTICLE_JOIN_JOURNAL);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "ArticleJoinJournalTbl" , ARTICLE_JOIN_MEDIA_JOURNAL);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "new_aip_table" , NEW_AIP_COUNT);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "highlight_object" , HIGHLIGHT);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "announcements" , ANNOUNCEMENT);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "notes_additional_info" , NOTES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "access_controller" , ACCESS_CONTROLLER);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "license" , LICENSE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "ArticleJoinFileSizeTbl" , ARTICLES_JOIN_FILE_SIZE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "AuthenticationTbl" , AUTHENTICATION);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "top_articles" , TOP_ARTICLES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "dates" , DATES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "open_access" , OPEN_ACCESS);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "feed_central_app" , FEED_CENTRAL_APP);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "feed_entries" , FEED_ENTERIES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "feed_central_journal" , FEED_CENTRAL_JOURNAL);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "journal_themes" , JOURNAL_THEMES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "app_theme" , APP_THEME);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "search_history" , SEARCH_HISTORY);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "users" , USERS);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "journal_user" , JOURNAL_USER);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "sequential_download" , SEQUENTIAL_DOWNLOAD_TABLE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "parallel_download" , PARALLEL_DOWNLOAD_TABLE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "push_segment" , PUSH_SEGMENT_TABLE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.ymtc.database.provider", "push_section" , PUSH_SECTION_TABLE);
    }

    /**
     * Only fetches the helper. The database itself is first requested later, when a method calls
     * getWritableDatabase.
     */
    @Override
    public boolean onCreate() {
        // instance of the database helper
        mDbHelper = DBHelper.getInstance(getContext());
        return false;
    }

    /**
     * This method, applyBatch, applies all the operations within a single database transaction.
     * @param operations array list of content provider operations
     * @return content provider result[] result of the database transactions
     * @throws OperationApplicationException
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {

        // Fetched before the transaction begins. The nested insert, update and delete calls ask
        // the same mDbHelper for the writable database, which is what places their writes inside
        // this transaction.
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();

        final int size = operations.size();
        // One result slot per operation. An empty list gives a zero-length array and an empty
        // transaction that commits.
        final ContentProviderResult[] results = new ContentProviderResult[size];

        db.beginTransaction(); // Start a transaction.

        try {
            for (int i = 0; i < size; i++) {
                // apply calls back into this provider's insert, update or delete and reads earlier
                // entries of results to resolve back-references. Operations therefore run strictly
                // in list order, and slot i must be filled before operation i+1 runs; for an
                // insert the result holds the Uri that insert returned, such as .../issue/12.
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Reached only if every operation returned normally. An exception from any apply,
            // including IllegalArgumentException for an unknown URI, skips this line.
            db.setTransactionSuccessful(); // Commit the changes.
        } finally {
            // endTransaction commits only when setTransactionSuccessful ran; otherwise it rolls
            // back every write from this batch. After the rollback, the exception keeps
            // propagating to the caller.
            db.endTransaction(); // End the transaction.
        }

        return results;
    }

    /*
     * This method is used to delete some rows from the database. Implement this
     * to handle requests to delete one or more rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        String TABLE_NAME;
        // Timing starts before the database is opened and the URI is matched, so a slow first open
        // of the database counts toward the logged time.
        long startTime = System.currentTimeMillis();
        // The database is opened before the URI is checked, so even an unknown URI opens it before
        // the exception below is thrown.
        SQLiteDatabase sqlDb = mDbHelper.getWritableDatabase();
        int rowsDeleted;
        int uriType = sURIMatcher.match(uri);
        // Insert, update and delete accept the same set of table paths, so any table that can be
        // inserted into can also be updated and cleared. The table name always comes from this
        // fixed list and never from the URI text.
        switch (uriType) {
            case LICENSE:
                TABLE_NAME = "license";
                break;
            case JOURNALS:
                TABLE_NAME = "journal";
                break;
            case ARTICLES:
                TABLE_NAME = "article";
                break;
            case SOCIETY_LINK:
                TABLE_NAME = "society_link";
                break;
            case ISSUES:
                TABLE_NAME = "issue";
                break;
            case JOURNALS_LINK:
                TABLE_NAME = "journal_link";
                break;
            case ARTICLES_REFERENCE:
                TABLE_NAME = "section";
                break;
            case ARTICLES_MEDIA:
                TABLE_NAME = "article_media_type";
                break;
            case CONFIG:
                TABLE_NAME = "config";
                break;
            case ARTICLES_AUTHORS:
                TABLE_NAME = "author";
                break;
            case ARTICLE_DATE:
                TABLE_NAME = "article_date";
                break;
            case AIM_AND_SCOPE:
                TABLE_NAME = "aim_and_scope";
                break;
            case EDITORS:
                TABLE_NAME = "editors_and_board";
                break;
            case FILE_SIZE:
                TABLE_NAME = "file_size";
                break;
            case NEW_AIP_COUNT:
                TABLE_NAME = "new_aip_table";
                break;
            case HIGHLIGHT:
                TABLE_NAME = "highlight_object";
                break;
            case ANNOUNCEMENT:
                TABLE_NAME = "announcements";
                break;
            case TOP_ARTICLES:
                TABLE_NAME = "top_articles";
                break;
            case DATES:
                TABLE_NAME = "dates";
                break;
            case OPEN_ACCESS:
                TABLE_NAME = "open_access";
                break;
            case FEED_CENTRAL_APP:
                TABLE_NAME = "feed_central_app";
                break;
            case FEED_ENTERIES:
                TABLE_NAME = "feed_entries";
                break;
            case FEED_CENTRAL_JOURNAL:
                TABLE_NAME = "feed_central_journal";
                break;
            case APP_THEME:
                TABLE_NAME = "app_theme";
                break;
            case JOURNAL_THEMES:
                TABLE_NAME = "journal_themes";
                break;
            case SEARCH_HISTORY:
                TABLE_NAME = "search_history";
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                TABLE_NAME = "sequential_download";
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                TABLE_NAME = "parallel_download";
                break;
            case AUTHENTICATION:
                TABLE_NAME = "AuthenticationTbl";
                break;
            case JOURNAL_USER:
                TABLE_NAME = "journal_user";
                break;
            case PUSH_SEGMENT_TABLE:
                TABLE_NAME = "push_segment";
                break;
            case PUSH_SECTION_TABLE:
                TABLE_NAME = "push_section";
                break;
            case USERS:
                TABLE_NAME = "users";
                break;
            // Unknown or raw-SQL paths throw straight to the caller here, unlike query, which
            // catches the exception and returns null.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // A null selection removes every row of the table. rowsDeleted counts the removed rows and
        // is 0 when nothing matched.
        rowsDeleted = sqlDb.delete(TABLE_NAME, selection, selectionArgs);
        // Observers of the exact request URI are told to re-query, even when rowsDeleted is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        long elapsedTime = System.currentTimeMillis() - startTime;
        // Elapsed time covers opening the database, the delete and the notification. A delete
        // taking 1500 ms exceeds LONG_TIME and produces both log lines.
        if (elapsedTime > LONG_TIME) {
            Log.d("DbDebug", "Long executing delete, took " + elapsedTime + " ms");
            // The Exception is never thrown. It only supplies a stack trace in the log showing
            // which caller issued the slow delete.
            Log.d("DbDebug", "Delete: uri:" + uri + ", uritype: " + uriType, new Exception());
        }
        return rowsDeleted;
    }

    /*
    This method, getType, just returns a null value.
     */
    @Override
    public String getType(Uri uri) {
        // With null, a resolver asking for the MIME type of any path here gets no type back.
        return null;
    }

    /*
    This method, insert, inserts rows into the database
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // As in delete, timing starts before the match and the database open, so the logged time
        // includes both.
        long startTime = System.currentTimeMillis();
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDb = mDbHelper.getWritableDatabase();
        String TABLE_NAME_INSERT;
        // Starts at 0, but every case assigns it and the default throws. The returned id therefore
        // always comes from insertWithOnConflict.
        long id = 0;
        switch (uriType) {
            case LICENSE:
                TABLE_NAME_INSERT = "license";
                // With CONFLICT_IGNORE, a row that breaks a constraint is dropped, the existing
                // row stays, and insertWithOnConflict returns -1. The returned URI then ends in
                // /-1; license, article, file_size and announcements all behave this way.
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                // Setting on Conflict as Ignore
                break;
            case JOURNALS:
                TABLE_NAME_INSERT = "journal";
                // CONFLICT_REPLACE deletes the conflicting row and writes the new one under a new
                // row id. Re-inserting a journal with the same key replaces the whole row, and
                // columns missing from values take their defaults rather than the old values.
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ARTICLES:
                TABLE_NAME_INSERT = "article";
                // Unlike journal and issue, an article that is already present is kept unchanged,
                // so callers must use update to change it.
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case ISSUES:
                TABLE_NAME_INSERT = "issue";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case JOURNALS_LINK:
                TABLE_NAME_INSERT = "journal_link";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ARTICLES_REFERENCE:
                TABLE_NAME_INSERT = "section";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ARTICLES_MEDIA:
                TABLE_NAME_INSERT = "article_media_type";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case CONFIG:
                TABLE_NAME_INSERT = "config";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null,values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case SOCIETY_LINK:
                TABLE_NAME_INSERT = "society_link";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ARTICLES_AUTHORS:
                TABLE_NAME_INSERT = "author";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ARTICLE_DATE:
                TABLE_NAME_INSERT = "article_date";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case AIM_AND_SCOPE:
                TABLE_NAME_INSERT = "aim_and_scope";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case EDITORS:
                TABLE_NAME_INSERT = "editors_and_board";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case FILE_SIZE:
                TABLE_NAME_INSERT = "file_size";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case NEW_AIP_COUNT:
                TABLE_NAME_INSERT = "new_aip_table";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case HIGHLIGHT:
                TABLE_NAME_INSERT = "highlight_object";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ANNOUNCEMENT:
                TABLE_NAME_INSERT = "announcements";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case TOP_ARTICLES:
                TABLE_NAME_INSERT = "top_articles";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case DATES:
                TABLE_NAME_INSERT = "dates";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case OPEN_ACCESS:
                TABLE_NAME_INSERT = "open_access";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case FEED_CENTRAL_APP:
                TABLE_NAME_INSERT ="feed_central_app";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case FEED_ENTERIES:
                TABLE_NAME_INSERT = "feed_entries";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case FEED_CENTRAL_JOURNAL:
                TABLE_NAME_INSERT = "feed_central_journal";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case JOURNAL_THEMES:
                TABLE_NAME_INSERT = "journal_themes";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case APP_THEME:
                TABLE_NAME_INSERT = "app_theme";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case SEARCH_HISTORY:
                TABLE_NAME_INSERT = "search_history";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                TABLE_NAME_INSERT = "sequential_download";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                TABLE_NAME_INSERT = "parallel_download";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case USERS:
                TABLE_NAME_INSERT = "users";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case AUTHENTICATION:
                TABLE_NAME_INSERT = "AuthenticationTbl";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case JOURNAL_USER:
                TABLE_NAME_INSERT = "journal_user";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case PUSH_SECTION_TABLE:
                TABLE_NAME_INSERT = "push_section";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case PUSH_SEGMENT_TABLE:
                TABLE_NAME_INSERT = "push_segment";
                id = sqlDb.insertWithOnConflict(TABLE_NAME_INSERT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            default:
                // NOTES, ACCESS_CONTROLLER and the join and search paths have no table to write
                // into, so inserting through them throws.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Fires even when id is -1 after an ignored conflict or a failed insert, so observers may
        // re-query for nothing.
        getContext().getContentResolver().notifyChange(uri, null);
        long elapsedTime = System.currentTimeMillis()-startTime;
        if(elapsedTime > LONG_TIME){
            Log.d("DbDebug", "Long executing insert, took " + elapsedTime + " ms");
            Log.d("DbDebug","INSERT: uri:"+uri+", uritype: "+uriType, new Exception());
        }
        // Appends id as the last path segment. A new issue row 12 gives .../issue/12, and an
        // ignored article conflict gives .../article/-1.
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Returns a cursor on success and null on any failure. The try block catches every Exception,
     * including IllegalArgumentException for an unknown URI and SQL errors from raw statements,
     * prints the trace and falls through to null, so callers must check for null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor;
        try {
            // Matching happens inside the try, so an unknown URI's exception is caught below
            // instead of reaching the caller as it does in the other methods.
            int uriType = sURIMatcher.match(uri);
            SQLiteDatabase sqlDbRead = mDbHelper.getWritableDatabase();
            switch (uriType) {
                case LICENSE:
                    // Plain table queries pass the caller's projection, selection, selectionArgs
                    // and sortOrder straight through, with no GROUP BY or HAVING. A null
                    // projection returns every column.
                    cursor = sqlDbRead.query("license", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case JOURNALS:
                    cursor = sqlDbRead.query("journal", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case SOCIETY_LINK:
                    cursor = sqlDbRead.query("society_link", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLE_JOIN_JOURNAL:
                case ARTICLE_JOIN_MEDIA_JOURNAL:
                    // For raw paths, selection must be a complete SQL statement. projection,
                    // selectionArgs and sortOrder are ignored and no arguments are bound, so every
                    // value must already be written into the SQL text.
                    cursor = sqlDbRead.rawQuery(selection, null);
                    break;
                case ISSUES:
                    cursor = sqlDbRead.query("issue", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLES:
                    cursor = sqlDbRead.query("article", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case JOURNALS_LINK:
                    cursor = sqlDbRead.query("journal_link", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLES_REFERENCE:
                    cursor = sqlDbRead.query("section", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case CONFIG:
                    cursor = sqlDbRead.query("config", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLES_MEDIA:
                    cursor = sqlDbRead.query("article_media_type", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLES_AUTHORS:
                    cursor = sqlDbRead.query("author", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case JOURNALS_JOIN_ISSUES:
                    // Runs a fixed statement from DatabaseQueries and ignores every caller
                    // argument, selection included.
                    cursor = sqlDbRead.rawQuery(DatabaseQueries.getQueryForJournalIssueJoin(), null);
                    break;
                case ISSUE_JOIN_ARTICLE:
                    cursor = sqlDbRead.rawQuery(selection, null);
                    // Watches IssueTable's content URI, so the join reloads when a change is
                    // notified there.
                    cursor.setNotificationUri(getContext().getContentResolver(), JBSMContract.IssueTable.CONTENT_URI);
                    // Returns early and skips the notification mapping after the switch.
                    return cursor;
                case ARTICLE_DATE:
                    cursor = sqlDbRead.query("article_date", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLES_JOIN_ISSUES:
                    // Like the other raw paths, this runs the caller's SQL. After the switch it is
                    // tied to ArticleTable's content URI, so article changes refresh it.
                    cursor = sqlDbRead.rawQuery(selection, null);
                    break;
                case AIM_AND_SCOPE:
                    cursor = sqlDbRead.query("aim_and_scope", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case EDITORS:
                    cursor = sqlDbRead.query("editors_and_board", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case NEW_AIP_COUNT:
                    cursor = sqlDbRead.query("new_aip_table", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case HIGHLIGHT:
                    cursor = sqlDbRead.query("highlight_object", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case ANNOUNCEMENT:
                    cursor = sqlDbRead.query("announcements", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case NOTES:
                    // Returns before any notification URI is set, so no notifyChange ever
                    // refreshes this cursor.
                    cursor = sqlDbRead.rawQuery(selection,null);
                    return cursor;
                case ACCESS_CONTROLLER:
                    // Breaks rather than returning, so this cursor falls into the final else
                    // branch and watches its own request URI.
                    cursor = sqlDbRead.rawQuery(selection,null);
                    break;
                case ARTICLE_SEARCH_ID:
                case ARTICLE_SEARCH_INFO:
                case ARTICLES_JOIN_FILE_SIZE:
                // FILE_SIZE names a table for insert, update and delete, but here, like the search
                // paths, it runs the selection as raw SQL.
                case FILE_SIZE:
                case ARTICLE_JOIN_MEDIA:
                    cursor = sqlDbRead.rawQuery(selection, null);
                    break;
                case TOP_ARTICLES:
                    cursor = sqlDbRead.query("top_articles", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case DATES:
                    cursor = sqlDbRead.query("dates", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case OPEN_ACCESS:
                    cursor = sqlDbRead.query("open_access", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case FEED_CENTRAL_APP:
                    cursor = sqlDbRead.query("feed_central_app", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case FEED_ENTERIES:
                    // The distinct flag drops rows that repeat across the projected columns. A
                    // null limit returns all rows.
                    cursor = sqlDbRead.query(true, "feed_entries", projection, selection, selectionArgs, null, null, sortOrder, null);
                    break;
                case FEED_CENTRAL_JOURNAL:
                    cursor = sqlDbRead.query("feed_central_journal", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case JOURNAL_THEMES:
                    cursor = sqlDbRead.query("journal_themes", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case APP_THEME:
                    cursor = sqlDbRead.query("app_theme", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case SEARCH_HISTORY:
                    cursor = sqlDbRead.query("search_history", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case USERS:
                    cursor = sqlDbRead.query("users", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case JOURNAL_USER:
                    cursor = sqlDbRead.query("journal_user", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case AUTHENTICATION:
                    cursor = sqlDbRead.query("AuthenticationTbl", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case SEQUENTIAL_DOWNLOAD_TABLE:
                    cursor = sqlDbRead.query("sequential_download", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case PARALLEL_DOWNLOAD_TABLE:
                    cursor = sqlDbRead.query("parallel_download", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case PUSH_SEGMENT_TABLE:
                    cursor = sqlDbRead.query("push_segment", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case PUSH_SECTION_TABLE:
                    cursor = sqlDbRead.query("push_section", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
            // notification for content for particular uri is set to the cursor to that url
            if(uriType == ARTICLE_JOIN_MEDIA){
                cursor.setNotificationUri(getContext().getContentResolver(), JBSMContract.ArticleTable.CONTENT_URI);
            }
            else if ((uriType == ARTICLES_JOIN_ISSUES)||(uriType == ARTICLE_SEARCH_INFO)) {
                cursor.setNotificationUri(getContext().getContentResolver(), JBSMContract.ArticleTable.CONTENT_URI);
            }
            else if(uriType == JOURNALS_JOIN_ISSUES){
                // The journal and issue join is refreshed by changes notified on JournalsTable's
                // content URI.
                cursor.setNotificationUri(getContext().getContentResolver(), JBSMContract.JournalsTable.CONTENT_URI);
            }
            else {
                // Every remaining cursor watches the URI it was requested with, including
                // ACCESS_CONTROLLER and the article-journal join.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
            return cursor;
        } catch (Exception e) {
            // Only prints the trace. The caller gets null with no other sign of what failed.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This method, update can be used to update the contents of the database, using the prefered column and values as parameters.
     * @param uri Content Provider URL to update the content in the particular db
     * @param values Values are content values, which can be used to prefer which are the required columns that needs to be applied
     * @param selection where clause of the column name
     * @param selectionArgs Values in step with the selection
     * @return integer(number of rows affected)
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // As in insert and delete, the timed span includes opening the database.
        long startTime = System.currentTimeMillis();
        String TABLE_NAME;
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase dbWrite = mDbHelper.getWritableDatabase();
        int rowsUpdated;
        // aim and scope and editors tables are updated without the selection arguments
        String[] updateArgs = selectionArgs;
        // updateArgs passes selectionArgs through unchanged except in the two cases that set it to
        // null.
        switch (uriType) {
            case LICENSE:
                TABLE_NAME = "license";
                break;
            case JOURNALS:
                TABLE_NAME = "journal";
                break;
            case ARTICLES:
                TABLE_NAME = "article";
                break;
            case ISSUES:
                TABLE_NAME = "issue";
                break;
            case JOURNALS_LINK:
                TABLE_NAME = "journal_link";
                break;
            case CONFIG:
                TABLE_NAME = "config";
                break;
            case SOCIETY_LINK:
                TABLE_NAME = "society_link";
                break;
            case ARTICLES_REFERENCE:
                TABLE_NAME = "section";
                break;
            case ARTICLES_MEDIA:
                TABLE_NAME = "article_media_type";
                break;
            case ARTICLES_AUTHORS:
                TABLE_NAME = "author";
                break;
            case ARTICLE_DATE:
                TABLE_NAME = "article_date";
                break;
            case AIM_AND_SCOPE:
                TABLE_NAME = "aim_and_scope";
                // With null arguments, the caller's selectionArgs are dropped. A selection for
                // aim_and_scope or editors_and_board must therefore carry its values inline,
                // because no '?' placeholder receives a value.
                updateArgs = null;
                break;
            case EDITORS:
                TABLE_NAME = "editors_and_board";
                updateArgs = null;
                break;
            case FILE_SIZE:
                TABLE_NAME = "file_size";
                break;
            case NEW_AIP_COUNT:
                TABLE_NAME = "new_aip_table";
                break;
            case HIGHLIGHT:
                TABLE_NAME = "highlight_object";
                break;
            case ANNOUNCEMENT:
                TABLE_NAME = "announcements";
                break;
            case TOP_ARTICLES:
                TABLE_NAME = "top_articles";
                break;
            case DATES:
                TABLE_NAME = "dates";
                break;
            case OPEN_ACCESS:
                TABLE_NAME = "open_access";
                break;
            case FEED_CENTRAL_APP:
                TABLE_NAME = "feed_central_app";
                break;
            case FEED_CENTRAL_JOURNAL:
                TABLE_NAME = "feed_central_journal";
                break;
            case JOURNAL_THEMES:
                TABLE_NAME = "journal_themes";
                break;
            case APP_THEME:
                TABLE_NAME = "app_theme";
                break;
            case SEARCH_HISTORY:
                TABLE_NAME = "search_history";
                break;
            case FEED_ENTERIES:
                TABLE_NAME = "feed_entries";
                break;
            case AUTHENTICATION:
                TABLE_NAME = "AuthenticationTbl";
                break;
            case USERS:
                TABLE_NAME = "users";
                break;
            case JOURNAL_USER:
                TABLE_NAME = "journal_user";
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                TABLE_NAME = "sequential_download";
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                TABLE_NAME = "parallel_download";
                break;
            case PUSH_SEGMENT_TABLE:
                TABLE_NAME = "push_segment";
                break;
            case PUSH_SECTION_TABLE:
                TABLE_NAME = "push_section";
                break;
            // Paths without a table, such as NOTES, ACCESS_CONTROLLER and the joins, are rejected
            // before anything is written.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // rows affected by running the query into the provider
        rowsUpdated = dbWrite.update(TABLE_NAME, values, selection, updateArgs);
        // Observers of the request URI are told to re-query even when no row changed. Join cursors
        // reload only if the URI they watch is this same one.
        getContext().getContentResolver().notifyChange(uri, null);
        long elapsedTime = System.currentTimeMillis()-startTime;
        if(elapsedTime > LONG_TIME) {
            Log.d("DbDebug", "Long executing update, took " + elapsedTime + " ms");
            // Unlike delete and insert, this log line holds the selection instead of the URI type,
            // so the slow statement's WHERE clause appears in the log.
            Log.d("DbDebug", "Update: uri:"+uri+", selection: "+selection, new Exception());
        }
        // Number of rows that matched selection. A null selection updates every row of the table,
        // and no match gives 0.
        return rowsUpdated;
    }

}
