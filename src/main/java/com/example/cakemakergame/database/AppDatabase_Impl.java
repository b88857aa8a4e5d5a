/*
 * Implements AppDatabase on top of SQLite. createOpenHelper wraps a RoomOpenHelper around a
 * delegate that creates, drops and validates both tables, then hands it to the configured
 * open-helper factory, which calls back into the delegate when the file is created, opened or
 * migrated. createInvalidationTracker registers the same two tables so changes to them can be
 * observed. Each DAO is built on first request and then shared, and each holds this database, so
 * all their queries and writes go through one open helper and one transaction state.
 */
package com.example.cakemakergame.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The Room database of both entities, in the form Room generates for AppDatabase; Room finds it
 * by name when ApplicationClass builds the database.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Null until entityTaskDAO first runs; volatile so that a thread which sees it set also sees the
   * fully built DAO, which the unlocked first check relies on.
   */
  private volatile EntityTaskDAO _entityTaskDAO;

  private volatile EntityCakeDAO _entityCakeDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version given to the delegate must match the @Database version. The first string at the
    // end equals the identity hash written into room_master_table below, and Room compares the two
    // when it opens an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this run on a file that already holds the table. uid is
        // AUTOINCREMENT, so SQLite never reuses the uid of a deleted row. The other columns follow
        // EntityTask's fields: the three task strings are nullable, and the numbers, including the
        // boolean Collected, are INTEGER NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EntityTask` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `FirstTaskData` TEXT, `SecondTaskData` TEXT, `ThirdTaskData` TEXT, `CompletedNumber` INTEGER NOT NULL, `Day` INTEGER NOT NULL, `Month` INTEGER NOT NULL, `Year` INTEGER NOT NULL, `Collected` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EntityCake` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `CakePath` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema's identity hash in a single fixed row, which Room reads back on later
        // opens to tell whether the file matches this schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '493c1ba25fc0d65a3147ea863d877497')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables and keeps room_master_table; Room then recreates them
        // empty through createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `EntityTask`");
        _db.execSQL("DROP TABLE IF EXISTS `EntityCake`");
        // mCallbacks holds the callbacks added on the database builder and may be null, so each
        // loop checks it first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker starts, because the tracker and
        // later queries run against it; user callbacks then see a fully opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs Room's step that drops full-text-search sync triggers before any migration.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of EntityTask and compares it with what TableInfo.read finds
        // in the file. Each Column gives its name, SQL type, NOT NULL flag, position in the
        // primary key and default value; for example, uid is key position 1 and CompletedNumber is
        // position 0, which means it is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsEntityTask = new HashMap<String, TableInfo.Column>(9);
        _columnsEntityTask.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntityTask.put("FirstTaskData", new TableInfo.Column("FirstTaskData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntityTask.put("SecondTaskData", new TableInfo.Column("SecondTaskData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntityTask.put("ThirdTaskData", new TableInfo.Column("ThirdTaskData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntityTask.put("CompletedNumber", new TableInfo.Column("CompletedNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntityTask.put("Day", new TableInfo.Column("Day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntityTask.put("Month", new TableInfo.Column("Month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntityTask.put("Year", new TableInfo.Column("Year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntityTask.put("Collected", new TableInfo.Column("Collected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEntityTask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEntityTask = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEntityTask = new TableInfo("EntityTask", _columnsEntityTask, _foreignKeysEntityTask, _indicesEntityTask);
        final TableInfo _existingEntityTask = TableInfo.read(_db, "EntityTask");
        // Any difference in columns, foreign keys or indices fails validation with both shapes in
        // the message, and Room then refuses to open the database.
        if (! _infoEntityTask.equals(_existingEntityTask)) {
          return new RoomOpenHelper.ValidationResult(false, "EntityTask(com.example.cakemakergame.database.EntityTask).\n"
                  + " Expected:\n" + _infoEntityTask + "\n"
                  + " Found:\n" + _existingEntityTask);
        }
        // Runs the same check for EntityCake, which has only the key and the nullable CakePath.
        final HashMap<String, TableInfo.Column> _columnsEntityCake = new HashMap<String, TableInfo.Column>(2);
        _columnsEntityCake.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntityCake.put("CakePath", new TableInfo.Column("CakePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEntityCake = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEntityCake = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEntityCake = new TableInfo("EntityCake", _columnsEntityCake, _foreignKeysEntityCake, _indicesEntityCake);
        final TableInfo _existingEntityCake = TableInfo.read(_db, "EntityCake");
        if (! _infoEntityCake.equals(_existingEntityCake)) {
          return new RoomOpenHelper.ValidationResult(false, "EntityCake(com.example.cakemakergame.database.EntityCake).\n"
                  + " Expected:\n" + _infoEntityCake + "\n"
                  + " Found:\n" + _existingEntityCake);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "493c1ba25fc0d65a3147ea863d877497", "9d4c3e4c4e3b0d0b1c5a2f6a7e8b9c01");
    // The helper opens the file named in the builder's configuration and sends its lifecycle
    // events to the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are listed so that writes to either one can notify observers; there are no views
    // or shadow tables to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "EntityTask","EntityCake");
  }

  @Override
  public void clearAllTables() {
    // Deleting every row and vacuuming both block the calling thread, so this refuses to run on
    // the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs run in one transaction, so on failure neither table is emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `EntityTask`");
      _db.execSQL("DELETE FROM `EntityCake`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full checkpoint copies the WAL back into the main file, and
      // VACUUM then shrinks the file. VACUUM cannot run inside a transaction, so it is skipped
      // while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public EntityTaskDAO entityTaskDAO() {
    // The fast path returns the shared DAO without locking. The locked re-check makes sure that
    // two threads calling at once still build only one DAO.
    if (_entityTaskDAO != null) {
      return _entityTaskDAO;
    } else {
      synchronized(this) {
        if(_entityTaskDAO == null) {
          _entityTaskDAO = new EntityTaskDAO_Impl(this);
        }
        return _entityTaskDAO;
      }
    }
  }

  @Override
  public EntityCakeDAO entityCakeDAO() {
    // Creates the cake DAO once and shares it, in the same way as entityTaskDAO.
    if (_entityCakeDAO != null) {
      return _entityCakeDAO;
    } else {
      synchronized(this) {
        if(_entityCakeDAO == null) {
          _entityCakeDAO = new EntityCakeDAO_Impl(this);
        }
        return _entityCakeDAO;
      }
    }
  }
}
