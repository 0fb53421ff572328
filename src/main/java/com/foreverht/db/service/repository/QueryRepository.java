package com.foreverht.db.service.repository;

/**
 * The answers of the local store's queries.
 */
public class QueryRepository {

    /** A query's results, in the order the query names them. */
    public interface OnResultListener {
        void onResult(Object... objects);
    }
}
