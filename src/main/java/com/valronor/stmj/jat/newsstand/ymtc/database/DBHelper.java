/*
 * Creates the app's SQLite schema on first open and hands every caller the same helper instance.
 * The schema is a list of CREATE TABLE statements that onCreate runs in order, and the content
 * provider reads and writes these tables. Tables with a two-column key (journal_link,
 * article_media_type, author, journal_user) hold one row per pair of values rather than per single
 * id.
 */
package com.valronor.stmj.jat.newsstand.ymtc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database, shared by the whole process. Each table's key is what the
 * provider's conflict rule (IGNORE or REPLACE) acts on.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * The database file's name in the app's database folder; changing it opens a new empty
     * database, and nothing here removes the old file.
     */
    private static final String DATABASE_NAME = "jbsm.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. A new file runs onCreate
     * and a higher number runs onUpgrade, which changes nothing here, so raising the number alone
     * leaves the tables as they were.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * onCreate runs these in array order, and only on a fresh file, so a table added here never
     * reaches a database that already exists. Two-column keys such as (journal_id, link_type) give
     * a journal one URL per link type: ("J1","pdf") and ("J1","html") both fit, but a second
     * ("J1","pdf") clashes with the key. Both download tables start download_status at 0, which
     * AppUtils treats as still to do.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE license (journal_id TEXT PRIMARY KEY, license_text TEXT)",
            "CREATE TABLE journal (journal_id TEXT PRIMARY KEY, journal_title TEXT)",
            "CREATE TABLE article (article_id TEXT PRIMARY KEY, IssueID TEXT, journal_id TEXT, article_title TEXT)",
            "CREATE TABLE issue (issue_id TEXT PRIMARY KEY, journal_id TEXT, issue_title TEXT, issue_date TEXT)",
            "CREATE TABLE journal_link (journal_id TEXT, link_type TEXT, link_url TEXT, PRIMARY KEY (journal_id, link_type))",
            "CREATE TABLE config (config_key TEXT PRIMARY KEY, config_value TEXT)",
            "CREATE TABLE society_link (journal_id TEXT PRIMARY KEY, society_link TEXT)",
            "CREATE TABLE section (section_id TEXT PRIMARY KEY, IssueID TEXT, section_title TEXT)",
            "CREATE TABLE article_media_type (article_id TEXT, media_type TEXT, PRIMARY KEY (article_id, media_type))",
            "CREATE TABLE author (article_id TEXT, author_name TEXT, PRIMARY KEY (article_id, author_name))",
            "CREATE TABLE article_date (article_id TEXT PRIMARY KEY, article_date TEXT)",
            "CREATE TABLE aim_and_scope (journal_id TEXT PRIMARY KEY, aim_and_scope TEXT)",
            "CREATE TABLE editors_and_board (journal_id TEXT PRIMARY KEY, editors_and_board TEXT)",
            "CREATE TABLE file_size (article_id TEXT PRIMARY KEY, file_size INTEGER)",
            "CREATE TABLE new_aip_table (journal_id TEXT PRIMARY KEY, new_aip_count INTEGER)",
            "CREATE TABLE highlight_object (highlight_id TEXT PRIMARY KEY, journal_id TEXT, highlight TEXT)",
            "CREATE TABLE announcements (announcement_id TEXT PRIMARY KEY, journal_id TEXT, announcement TEXT)",
            "CREATE TABLE top_articles (article_id TEXT PRIMARY KEY, journal_id TEXT)",
            "CREATE TABLE dates (date_key TEXT PRIMARY KEY, date_value TEXT)",
            "CREATE TABLE open_access (journal_id TEXT PRIMARY KEY, open_access_info TEXT)",
            "CREATE TABLE feed_central_app (feed_id TEXT PRIMARY KEY, feed_url TEXT)",
            "CREATE TABLE feed_entries (entry_id TEXT PRIMARY KEY, feed_id TEXT, entry_title TEXT)",
            "CREATE TABLE feed_central_journal (feed_id TEXT PRIMARY KEY, journal_id TEXT, feed_url TEXT)",
            "CREATE TABLE journal_themes (journal_id TEXT PRIMARY KEY, theme TEXT)",
            "CREATE TABLE app_theme (theme_key TEXT PRIMARY KEY, theme TEXT)",
            "CREATE TABLE search_history (search_text TEXT PRIMARY KEY, search_time INTEGER)",
            "CREATE TABLE sequential_download (download_url TEXT PRIMARY KEY, download_status INTEGER DEFAULT 0)",
            "CREATE TABLE parallel_download (download_url TEXT PRIMARY KEY, download_status INTEGER DEFAULT 0)",
            "CREATE TABLE AuthenticationTbl (auth_type TEXT PRIMARY KEY, is_authenticated INTEGER)",
            "CREATE TABLE users (user_id TEXT PRIMARY KEY, user_name TEXT)",
            "CREATE TABLE journal_user (journal_id TEXT, user_id TEXT, PRIMARY KEY (journal_id, user_id))",
            "CREATE TABLE push_segment (segment_id TEXT PRIMARY KEY, segment_name TEXT)",
            "CREATE TABLE push_section (section_id TEXT PRIMARY KEY, section_name TEXT)"
    };

    /**
     * Created on the first getInstance call and then shared for the life of the process.
     */
    private static DBHelper sInstance;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null) {
            // Built on the application context so the helper never keeps a short-lived Activity
            // alive; synchronized so that two threads calling at once still get one instance.
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper wraps onCreate in a transaction, so a failing statement leaves no
        // half-built schema behind.
        for (String createTable : CREATE_TABLES) {
            db.execSQL(createTable);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the first schema: nothing to migrate.
    }
}
