/*
 * Holds raw SQL that the content provider runs for URIs that need a join rather than a single
 * table.
 */
package com.valronor.stmj.jat.newsstand.ymtc.database;

/**
 * SQL that JBSMContentProvider runs for its join URIs.
 */
public final class DatabaseQueries {

    private DatabaseQueries() {
    }

    /**
     * Every journal with each of its issues; a journal without issues comes once, with null issue
     * columns.
     */
    public static String getQueryForJournalIssueJoin() {
        // Sorted by journal, then by issue_date descending; issue_date is TEXT and sorts as a
        // string, which matches date order only for a fixed-width form such as yyyy-MM-dd.
        return "SELECT journal.*, issue.issue_id, issue.issue_title, issue.issue_date FROM journal"
                + " LEFT JOIN issue ON issue.journal_id = journal.journal_id"
                + " ORDER BY journal.journal_id, issue.issue_date DESC";
    }
}
