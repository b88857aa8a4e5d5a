/*
 * Maps EntityTask objects to and from the EntityTask table through a RoomDatabase, using one
 * prepared SQL string per operation. The constructor builds an insert adapter, an update adapter
 * and a shared delete statement once. Each write method then runs its statement inside its own
 * transaction, so an exception ends the transaction without marking it successful and nothing is
 * committed. Both adapters bind the same nine columns in the same order and store the boolean
 * Collected flag as 1 or 0; getAll reverses that mapping row by row.
 */
package com.example.cakemakergame.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class EntityTaskDAO_Impl implements EntityTaskDAO {
  private final RoomDatabase __db;

  /**
   * Holds the INSERT statement and binds one EntityTask per call, so the SQL is reused across
   * inserts instead of being rebuilt each time.
   */
  private final EntityInsertionAdapter<EntityTask> __insertionAdapterOfEntityTask;

  private final EntityDeletionOrUpdateAdapter<EntityTask> __updateAdapterOfEntityTask;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public EntityTaskDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityTask = new EntityInsertionAdapter<EntityTask>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL rather than 0 for uid, so a task whose uid is still 0 lets the
        // database choose the key. OR ABORT makes a duplicate uid fail the statement with a
        // constraint exception instead of replacing the row.
        return "INSERT OR ABORT INTO `EntityTask` (`uid`,`FirstTaskData`,`SecondTaskData`,`ThirdTaskData`,`CompletedNumber`,`Day`,`Month`,`Year`,`Collected`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityTask value) {
        // Placeholder indexes are 1-based and follow the column list in the query string, so
        // adding a column means changing both together.
        stmt.bindLong(1, value.getUid());
        if (value.getFirstTaskData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstTaskData());
        }
        if (value.getSecondTaskData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSecondTaskData());
        }
        if (value.getThirdTaskData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThirdTaskData());
        }
        stmt.bindLong(5, value.getCompletedNumber());
        stmt.bindLong(6, value.getDay());
        stmt.bindLong(7, value.getMonth());
        stmt.bindLong(8, value.getYear());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; getAll turns any
        // nonzero value back into true.
        _tmp = value.isCollected() ? 1 : 0;
        stmt.bindLong(9, _tmp);
      }
    };
    this.__updateAdapterOfEntityTask = new EntityDeletionOrUpdateAdapter<EntityTask>(__db) {
      @Override
      public String createQuery() {
        // The same uid is bound twice: position 1 rewrites the key to its current value and
        // position 10 selects the row. A task with no matching row changes nothing and raises no
        // error.
        return "UPDATE OR ABORT `EntityTask` SET `uid` = ?,`FirstTaskData` = ?,`SecondTaskData` = ?,`ThirdTaskData` = ?,`CompletedNumber` = ?,`Day` = ?,`Month` = ?,`Year` = ?,`Collected` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityTask value) {
        stmt.bindLong(1, value.getUid());
        if (value.getFirstTaskData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstTaskData());
        }
        if (value.getSecondTaskData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSecondTaskData());
        }
        if (value.getThirdTaskData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThirdTaskData());
        }
        stmt.bindLong(5, value.getCompletedNumber());
        stmt.bindLong(6, value.getDay());
        stmt.bindLong(7, value.getMonth());
        stmt.bindLong(8, value.getYear());
        final int _tmp;
        _tmp = value.isCollected() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        stmt.bindLong(10, value.getUid());
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EntityTask";
        return _query;
      }
    };
  }

  @Override
  public void insertTask(final EntityTask task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Any failure here, including the OR ABORT constraint error, skips setTransactionSuccessful,
      // so endTransaction rolls back.
      __insertionAdapterOfEntityTask.insert(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTask(final EntityTask task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for the one task; an exception skips setTransactionSuccessful and
      // the change is rolled back.
      __updateAdapterOfEntityTask.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // the shared statement can be handed out again on the next call even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row in one statement; on an empty table it simply affects zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public List<EntityTask> getAll() {
    final String _sql = "SELECT * FROM EntityTask";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means the query has no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws here
      // rather than filling the wrong fields.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfFirstTaskData = CursorUtil.getColumnIndexOrThrow(_cursor, "FirstTaskData");
      final int _cursorIndexOfSecondTaskData = CursorUtil.getColumnIndexOrThrow(_cursor, "SecondTaskData");
      final int _cursorIndexOfThirdTaskData = CursorUtil.getColumnIndexOrThrow(_cursor, "ThirdTaskData");
      final int _cursorIndexOfCompletedNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "CompletedNumber");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "Day");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "Month");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "Year");
      final int _cursorIndexOfCollected = CursorUtil.getColumnIndexOrThrow(_cursor, "Collected");
      // Sizing the list from getCount avoids regrowth; an empty table gives an empty list, never
      // null.
      final List<EntityTask> _result = new ArrayList<EntityTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityTask _item;
        _item = new EntityTask();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpFirstTaskData;
        // A NULL text column comes back as null, so a null string saved by insertTask is read back
        // as null.
        _tmpFirstTaskData = _cursor.getString(_cursorIndexOfFirstTaskData);
        _item.setFirstTaskData(_tmpFirstTaskData);
        final String _tmpSecondTaskData;
        _tmpSecondTaskData = _cursor.getString(_cursorIndexOfSecondTaskData);
        _item.setSecondTaskData(_tmpSecondTaskData);
        final String _tmpThirdTaskData;
        _tmpThirdTaskData = _cursor.getString(_cursorIndexOfThirdTaskData);
        _item.setThirdTaskData(_tmpThirdTaskData);
        final int _tmpCompletedNumber;
        _tmpCompletedNumber = _cursor.getInt(_cursorIndexOfCompletedNumber);
        _item.setCompletedNumber(_tmpCompletedNumber);
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        _item.setDay(_tmpDay);
        final int _tmpMonth;
        _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        _item.setMonth(_tmpMonth);
        final int _tmpYear;
        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        _item.setYear(_tmpYear);
        final boolean _tmpCollected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCollected);
        _tmpCollected = _tmp != 0;
        _item.setCollected(_tmpCollected);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object returned to Room's pool even when mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
