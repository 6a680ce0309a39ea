package com.selvelio.txg.base

/**
 * One saved search key of one user (table SEARCH_HISTORY, kept by SearchHistoryDao). update is not
 * stored: it tells the saver whether the row already exists (true) or must be inserted (false).
 */
class SearchHistory(
    var id: Long?,
    var userId: Int,
    var searchKey: String,
    var createTime: Long
) {
    /**
     * Rows built by SearchHistoryDao.readEntity keep this default of true.
     */
    var update = true
}
