package com.selvelio.txg.base

import android.content.Context
import org.greenrobot.greendao.AbstractDaoMaster
import org.greenrobot.greendao.AbstractDaoSession
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.database.DatabaseOpenHelper
import org.greenrobot.greendao.identityscope.IdentityScopeType

/**
 * Entry to the app's greenDAO database (schema version 1, one table: SEARCH_HISTORY).
 */
class DaoMaster(db: Database) : AbstractDaoMaster(db, SCHEMA_VERSION) {

    companion object {
        /**
         * Raising this runs DevOpenHelper.onUpgrade, which drops the table and all saved search
         * history.
         */
        const val SCHEMA_VERSION = 1
    }

    init {
        // Registering the class puts its config into daoConfigMap, which DaoSession reads with !!.
        registerDaoClass(SearchHistoryDao::class.java)
    }

    /**
     * Without an identity cache every query builds fresh rows, so a row read back after its insert
     * carries update = true and a repeated key is updated, not inserted again.
     */
    override fun newSession() = DaoSession(db, IdentityScopeType.None, daoConfigMap)

    override fun newSession(type: IdentityScopeType) = DaoSession(db, type, daoConfigMap)

    /**
     * Creates the table on first open; an upgrade drops and recreates it (development helper).
     */
    class DevOpenHelper(context: Context, name: String) : DatabaseOpenHelper(context, name, SCHEMA_VERSION) {
        override fun onCreate(db: Database) {
            // ifNotExists is false because onCreate runs only on a new database, where the table
            // cannot exist yet.
            SearchHistoryDao.createTable(db, false)
        }

        override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {
            // IF EXISTS lets the upgrade go through even when the table is missing.
            SearchHistoryDao.dropTable(db, true)
            onCreate(db)
        }
    }
}

class DaoSession(
    db: Database,
    type: IdentityScopeType,
    daoConfigMap: Map<Class<out org.greenrobot.greendao.AbstractDao<*, *>>, org.greenrobot.greendao.internal.DaoConfig>
) : AbstractDaoSession(db) {

    val searchHistoryDao: SearchHistoryDao

    init {
        // Cloned so each session gets its own identity scope instead of changing the shared
        // config.
        val config = daoConfigMap[SearchHistoryDao::class.java]!!.clone()
        config.initIdentityScope(type)
        searchHistoryDao = SearchHistoryDao(config, this)
        // Registered under the entity class so session calls such as insert(entity) find this DAO.
        registerDao(SearchHistory::class.java, searchHistoryDao)
    }
}
