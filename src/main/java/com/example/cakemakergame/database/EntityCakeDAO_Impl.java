/*
 * Carries out EntityCakeDAO's insert, delete and read against the database it is built with. The
 * constructor creates the insert adapter and the delete statement once, and every call reuses
 * them. Each write runs in its own transaction, and the read maps every cursor row into a new
 * EntityCake.
 */
package com.example.cakemakergame.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for the EntityCake table, in the form Room generates for EntityCakeDAO.
 */
public final class EntityCakeDAO_Impl implements EntityCakeDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EntityCake> __insertionAdapterOfEntityCake;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUid;

  public EntityCakeDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityCake = new EntityInsertionAdapter<EntityCake>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a uid of 0 into NULL, so a new cake gets the next AUTOINCREMENT key. A
        // non-zero uid is inserted as given, and OR ABORT makes a duplicate key throw instead of
        // replacing the row. The uid that SQLite assigns is not written back into the object.
        return "INSERT OR ABORT INTO `EntityCake` (`uid`,`CakePath`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityCake value) {
        stmt.bindLong(1, value.getUid());
        if (value.getCakePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCakePath());
        }
      }
    };
    this.__preparedStmtOfDeleteByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EntityCake WHERE uid = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertCake(final EntityCake cake) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityCake.insert(cake);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUid(final int uid) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is compiled once and handed out here, and releasing it in finally lets
    // the next call reuse it. A uid that matches no row deletes nothing and raises no error.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUid.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, uid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUid.release(_stmt);
    }
  }

  @Override
  public List<EntityCake> getAll() {
    final String _sql = "SELECT * FROM EntityCake";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfCakePath = CursorUtil.getColumnIndexOrThrow(_cursor, "CakePath");
      // The query has no ORDER BY, so rows come back in whatever order SQLite returns them. An
      // empty table gives an empty list, and a NULL CakePath stays null.
      final List<EntityCake> _result = new ArrayList<EntityCake>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityCake _item;
        _item = new EntityCake();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpCakePath;
        _tmpCakePath = _cursor.getString(_cursorIndexOfCakePath);
        _item.setCakePath(_tmpCakePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
