/*
 * Maps SearchHistory entities to SEARCH_HISTORY rows for greenDAO. createTable and dropTable are
 * called by DaoMaster's open helper. readEntity builds or refills an entity from a cursor at a
 * column offset, and bindValues fills insert and update statements in the same column order. The
 * key methods make id the primary key and write the new row id back after an insert.
 */
package com.selvelio.txg.base

import android.database.Cursor
import android.database.sqlite.SQLiteStatement
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.Property
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.database.DatabaseStatement
import org.greenrobot.greendao.internal.DaoConfig

/**
 * greenDAO access to the SEARCH_HISTORY table (columns in the order of Properties).
 */
class SearchHistoryDao(config: DaoConfig, daoSession: DaoSession) :
    AbstractDao<SearchHistory, Long>(config, daoSession) {

    /**
     * Column properties; greenDAO reads these public static fields to map the table.
     */
    object Properties {
        /**
         * Ordinals 0 to 3 must match the column order in createTable, the cursor offsets in
         * readEntity and the bind positions, which are ordinal plus one.
         */
        @JvmField val Id = Property(0, Long::class.java, "id", true, "_id")
        /**
         * Primitive types match NOT NULL columns; Id alone is a boxed Long because it is null
         * until insert.
         */
        @JvmField val UserId = Property(1, Int::class.javaPrimitiveType, "userId", false, "USER_ID")
        @JvmField val SearchKey = Property(2, String::class.java, "searchKey", false, "SEARCH_KEY")
        @JvmField val CreateTime = Property(3, Long::class.javaPrimitiveType, "createTime", false, "CREATE_TIME")
    }

    companion object {
        const val TABLENAME = "SEARCH_HISTORY"

        fun createTable(db: Database, ifNotExists: Boolean) {
            // DevOpenHelper passes false, so creating over an existing table fails.
            val constraint = if (ifNotExists) "IF NOT EXISTS " else ""
            // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
            db.execSQL("CREATE TABLE $constraint\"SEARCH_HISTORY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"USER_ID\" INTEGER NOT NULL ,\"SEARCH_KEY\" TEXT NOT NULL ,\"CREATE_TIME\" INTEGER NOT NULL );")
        }

        fun dropTable(db: Database, ifExists: Boolean) {
            // DevOpenHelper passes true, so an upgrade works even when the table is missing.
            db.execSQL("DROP TABLE " + (if (ifExists) "IF EXISTS " else "") + "\"SEARCH_HISTORY\"")
        }
    }

    /**
     * Reads _id at offset, then user id, key and time at offset+1 to offset+3; a NULL _id gives a
     * null id.
     */
    override fun readEntity(cursor: Cursor, offset: Int) = SearchHistory(
        if (cursor.isNull(offset)) null else cursor.getLong(offset),
        cursor.getInt(offset + 1),
        cursor.getString(offset + 2),
        cursor.getLong(offset + 3)
    )

    override fun readKey(cursor: Cursor, offset: Int): Long? = if (cursor.isNull(offset)) null else cursor.getLong(offset)

    /**
     * Refills an existing entity in place; its update flag is left as it was.
     */
    override fun readEntity(cursor: Cursor, entity: SearchHistory, offset: Int) {
        entity.id = if (cursor.isNull(offset)) null else cursor.getLong(offset)
        entity.userId = cursor.getInt(offset + 1)
        entity.searchKey = cursor.getString(offset + 2)
        entity.createTime = cursor.getLong(offset + 3)
    }

    override fun bindValues(stmt: DatabaseStatement, entity: SearchHistory) {
        stmt.clearBindings()
        // With a null id nothing is bound at position 1 after clearBindings, so the column gets
        // NULL and SQLite assigns the next row id.
        entity.id?.let { stmt.bindLong(1, it) }
        stmt.bindLong(2, entity.userId.toLong())
        stmt.bindString(3, entity.searchKey)
        stmt.bindLong(4, entity.createTime)
    }

    /**
     * Same binding for the plain SQLiteStatement path; both overloads must stay identical.
     */
    override fun bindValues(stmt: SQLiteStatement, entity: SearchHistory) {
        stmt.clearBindings()
        entity.id?.let { stmt.bindLong(1, it) }
        stmt.bindLong(2, entity.userId.toLong())
        stmt.bindString(3, entity.searchKey)
        stmt.bindLong(4, entity.createTime)
    }

    override fun updateKeyAfterInsert(entity: SearchHistory, rowId: Long): Long {
        // Storing the row id makes hasKey true, so the next save of this entity updates it.
        entity.id = rowId
        return rowId
    }

    override fun getKey(entity: SearchHistory?): Long? = entity?.id

    /**
     * greenDAO's save inserts when this is false and updates when it is true.
     */
    override fun hasKey(entity: SearchHistory) = entity.id != null

    /**
     * Allows update and refresh on this table.
     */
    override fun isEntityUpdateable() = true
}
