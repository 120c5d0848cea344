/*
 * Drives the content provider only through ContentResolver, using URIs under its authority. It
 * checks observer notifications, each table's rule when an insert clashes with an existing key,
 * rejection of unknown paths, batch atomicity and the join queries. Each test uses its own key
 * values, and the values and column helpers build inputs and read results.
 */
package com.valronor.stmj.jat.newsstand.ymtc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JBSMContentProviderTest {

    /**
     * Ends with a slash so a table or join path can be appended directly.
     */
    private static final String AUTHORITY = "content://com.valronor.stmj.jat.newsstand.ymtc.database.provider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void insertQueryUpdateDeleteNotifyObservers() {
        List<Uri> changes = new ArrayList<>();
        // With notifyForDescendants false, only changes reported on the journals URI itself are
        // counted.
        resolver.registerContentObserver(JBSMContract.JournalsTable.CONTENT_URI, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", "J1", "journal_title", "Old"));
        assertEquals(1, resolver.update(JBSMContract.JournalsTable.CONTENT_URI,
                values("journal_title", "New"), "journal_id = ?", new String[]{"J1"}));
        assertEquals(Arrays.asList("New"), column(resolver.query(JBSMContract.JournalsTable.CONTENT_URI,
                new String[]{"journal_title"}, "journal_id = ?", new String[]{"J1"}, null)));
        assertEquals(1, resolver.delete(JBSMContract.JournalsTable.CONTENT_URI, "journal_id = ?", new String[]{"J1"}));
        // There is one notification each from the insert, the update and the delete; the query
        // adds none.
        assertEquals(3, changes.size());
    }

    @Test
    public void insertKeepsTheFirstRowOnIgnoreTablesAndTheLastOnReplaceTables() {
        // On a key clash the article table keeps the first row: the second insert with the same
        // article_id is dropped, so the title stays "first".
        resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, values("article_id", "A-ignore", "article_title", "first"));
        resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, values("article_id", "A-ignore", "article_title", "second"));
        // The issue table replaces on a clash, so the second insert wins and the title becomes
        // "second".
        resolver.insert(JBSMContract.IssueTable.CONTENT_URI, values("issue_id", "I-replace", "issue_title", "first"));
        resolver.insert(JBSMContract.IssueTable.CONTENT_URI, values("issue_id", "I-replace", "issue_title", "second"));

        assertEquals(Arrays.asList("first"), column(resolver.query(JBSMContract.ArticleTable.CONTENT_URI,
                new String[]{"article_title"}, "article_id = ?", new String[]{"A-ignore"}, null)));
        assertEquals(Arrays.asList("second"), column(resolver.query(JBSMContract.IssueTable.CONTENT_URI,
                new String[]{"issue_title"}, "issue_id = ?", new String[]{"I-replace"}, null)));
    }

    @Test
    public void unknownUriThrowsOnWritesAndGivesNoCursor() {
        // "aip_date" is not a path the provider serves.
        Uri unknown = Uri.parse(AUTHORITY + "aip_date");
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values("a", "b")));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, values("a", "b"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
        // A query on an unknown path does not throw; it just gives no cursor.
        assertNull(resolver.query(unknown, null, null, null, null));
    }

    @Test
    public void aimAndScopeUpdateDropsTheSelectionArgs() {
        Uri aimAndScope = Uri.parse(AUTHORITY + "aim_and_scope");
        resolver.insert(aimAndScope, values("journal_id", "J-aim", "aim_and_scope", "old"));

        // For aim_and_scope the provider drops selectionArgs, so "journal_id = ?" has nothing
        // bound and matches no row (0), while the same filter with the value written inline
        // matches the one row (1).
        assertEquals(0, resolver.update(aimAndScope, values("aim_and_scope", "new"), "journal_id = ?", new String[]{"J-aim"}));
        assertEquals(1, resolver.update(aimAndScope, values("aim_and_scope", "new"), "journal_id = 'J-aim'", null));
    }

    @Test
    public void applyBatchKeepsNoneWhenOneOperationFails() throws Exception {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(JBSMContract.JournalsTable.CONTENT_URI)
                .withValues(values("journal_id", "J-batch")).build());
        operations.add(ContentProviderOperation.newInsert(Uri.parse(AUTHORITY + "aip_date"))
                .withValues(values("a", "b")).build());
        // The batch is all or nothing: the unknown URI in the second operation throws, and the
        // first insert is undone too, so J-batch is absent afterwards.
        assertThrows(IllegalArgumentException.class, () -> resolver.applyBatch(JBSMContract.AUTHORITY, operations));
        assertEquals(0, column(resolver.query(JBSMContract.JournalsTable.CONTENT_URI,
                null, "journal_id = ?", new String[]{"J-batch"}, null)).size());

        // Without the failing operation the same batch succeeds, giving one result and one stored
        // row.
        operations.remove(1);
        assertEquals(1, resolver.applyBatch(JBSMContract.AUTHORITY, operations).length);
        assertEquals(1, column(resolver.query(JBSMContract.JournalsTable.CONTENT_URI,
                null, "journal_id = ?", new String[]{"J-batch"}, null)).size());
    }

    @Test
    public void journalJoinIssuesListsEachJournalWithItsIssues() {
        resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", "J-join"));
        resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", "J-join-empty"));
        resolver.insert(JBSMContract.IssueTable.CONTENT_URI, values("issue_id", "I-join-1", "journal_id", "J-join"));
        resolver.insert(JBSMContract.IssueTable.CONTENT_URI, values("issue_id", "I-join-2", "journal_id", "J-join"));

        // This path runs the LEFT JOIN from DatabaseQueries, and its cursor watches the journals
        // URI.
        Cursor cursor = resolver.query(Uri.parse(AUTHORITY + "JournalJoinIssuesTbl"), null, null, null, null);
        assertEquals(JBSMContract.JournalsTable.CONTENT_URI, cursor.getNotificationUri());
        List<String> pairs = new ArrayList<>();
        while (cursor.moveToNext()) {
            String journalId = cursor.getString(cursor.getColumnIndexOrThrow("journal_id"));
            // Only this test's journals are kept, because other tests may have left rows in the
            // same tables.
            if (journalId.startsWith("J-join")) {
                pairs.add(journalId + ":" + cursor.getString(cursor.getColumnIndexOrThrow("issue_id")));
            }
        }
        cursor.close();
        assertEquals(3, pairs.size());
        // J-join gives two rows, one per issue; J-join-empty has no issue and gives one row, whose
        // null issue_id concatenates as "null".
        assertTrue(pairs.containsAll(Arrays.asList("J-join:I-join-1", "J-join:I-join-2", "J-join-empty:null")));
    }

    @Test
    public void joinPathsRunTheCallersSql() {
        resolver.insert(JBSMContract.IssueTable.CONTENT_URI, values("issue_id", "I-sql", "journal_id", "J-sql"));
        resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, values("article_id", "A-sql", "IssueID", "I-sql"));

        // On this path the selection argument is taken as the whole SQL statement and run as
        // given, with the projection and the other arguments null.
        Cursor articleJoinIssues = resolver.query(Uri.parse(AUTHORITY + "ArticleJoinIssuesTbl"), null,
                "SELECT article.article_id FROM article JOIN issue ON issue.issue_id = article.IssueID"
                        + " WHERE issue.journal_id = 'J-sql'", null, null);
        assertEquals(JBSMContract.ArticleTable.CONTENT_URI, articleJoinIssues.getNotificationUri());
        assertEquals(Arrays.asList("A-sql"), column(articleJoinIssues));

        // A URI whose path is the encoded join text is handled the same way, and its cursor
        // watches the issue URI.
        Uri issueJoinArticle = Uri.parse(AUTHORITY
                + Uri.encode("IssueTbl LEFT JOIN Articletbl ON IssueTbl.issue_id = Articletbl.IssueID"));
        Cursor issueArticles = resolver.query(issueJoinArticle, null,
                "SELECT Articletbl.article_id FROM issue IssueTbl LEFT JOIN article Articletbl"
                        + " ON IssueTbl.issue_id = Articletbl.IssueID WHERE IssueTbl.issue_id = 'I-sql'", null, null);
        assertEquals(JBSMContract.IssueTable.CONTENT_URI, issueArticles.getNotificationUri());
        assertEquals(Arrays.asList("A-sql"), column(issueArticles));
    }

    /**
     * Takes keys and values in turn, so ("a","1","b","2") gives {a=1, b=2}; an odd count throws,
     * because the last key has no value to read.
     */
    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }

    /**
     * Reads the first column of every row as a string and always closes the cursor, even if
     * reading fails.
     */
    private static List<String> column(Cursor cursor) {
        List<String> values = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return values;
    }
}
