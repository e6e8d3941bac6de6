/*
 * Stores Provisioner records in the "provisioner" table and reads back the one selected for a
 * mesh. The constructor builds four statement holders bound to the same database: an
 * insert-or-replace adapter, delete and update adapters keyed by provisioner_uuid, and a shared
 * statement that deletes every row. Each write method wraps its adapter call in a transaction that
 * commits only if setTransactionSuccessful is reached. Allocated group, unicast and scene ranges
 * are stored as JSON text through MeshTypeConverters in both directions, and last_selected is
 * stored as 0 or 1. getProvisioner maps the first matching row, or returns null.
 */
package no.nordicsemi.android.meshprovisioner.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

import no.nordicsemi.android.meshprovisioner.AllocatedGroupRange;
import no.nordicsemi.android.meshprovisioner.AllocatedSceneRange;
import no.nordicsemi.android.meshprovisioner.AllocatedUnicastRange;
import no.nordicsemi.android.meshprovisioner.Provisioner;
import no.nordicsemi.android.meshprovisioner.utils.MeshTypeConverters;

public final class ProvisionerDao_Impl implements ProvisionerDao {
  private final RoomDatabase __db;

  private final MeshTypeConverters __meshTypeConverters = new MeshTypeConverters();

  /**
   * The insert adapter's column list and its bind positions 1 to 11 must stay in the same order;
   * adding a column means updating both.
   */
  private final EntityInsertionAdapter __insertionAdapterOfProvisioner;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfProvisioner;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfProvisioner;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ProvisionerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProvisioner = new EntityInsertionAdapter<Provisioner>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that conflicts with an existing one on a uniqueness constraint
        // replaces it, so inserting the same provisioner twice overwrites rather than fails.
        return "INSERT OR REPLACE INTO `provisioner`(`mesh_uuid`,`provisioner_uuid`,`name`,`allocatedGroupRanges`,`allocatedUnicastRanges`,`allocatedSceneRanges`,`sequence_number`,`provisioner_address`,`provisioner_next_address`,`global_ttl`,`last_selected`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Provisioner value) {
        // Each string is null-checked so that a missing value is stored as SQL NULL instead of
        // being passed to bindString.
        if (value.getMeshUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMeshUuid());
        }
        if (value.getProvisionerUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProvisionerUuid());
        }
        if (value.getProvisionerName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProvisionerName());
        }
        final String _tmp;
        // Each range list is turned into JSON by the converter; a null result from the converter
        // is stored as NULL.
        _tmp = __meshTypeConverters.allocatedGroupRangeToJson(value.getAllocatedGroupRanges());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __meshTypeConverters.allocatedUnicastRangeToJson(value.getAllocatedUnicastRanges());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __meshTypeConverters.allocatedSceneRangeToJson(value.getAllocatedSceneRanges());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        // Numeric fields are bound directly as longs without a null check.
        stmt.bindLong(7, value.getSequenceNumber());
        stmt.bindLong(8, value.getProvisionerAddress());
        stmt.bindLong(9, value.getProvisionerNextAddress());
        stmt.bindLong(10, value.getGlobalTtl());
        final int _tmp_3;
        // The flag is stored as 1 for true and 0 for false; getProvisioner reads it back treating
        // any non-zero value as true.
        _tmp_3 = value.isLastSelected() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
      }
    };
    // Deletion matches on provisioner_uuid alone, so every other field of the passed object is
    // ignored.
    this.__deletionAdapterOfProvisioner = new EntityDeletionOrUpdateAdapter<Provisioner>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `provisioner` WHERE `provisioner_uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Provisioner value) {
        // A null uuid binds NULL, which "=" never matches, so nothing is deleted in that case.
        if (value.getProvisionerUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProvisionerUuid());
        }
      }
    };
    this.__updateAdapterOfProvisioner = new EntityDeletionOrUpdateAdapter<Provisioner>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including provisioner_uuid itself, and the row is located by
        // the WHERE placeholder. OR REPLACE resolves a uniqueness conflict caused by the new
        // values by removing the conflicting row.
        return "UPDATE OR REPLACE `provisioner` SET `mesh_uuid` = ?,`provisioner_uuid` = ?,`name` = ?,`allocatedGroupRanges` = ?,`allocatedUnicastRanges` = ?,`allocatedSceneRanges` = ?,`sequence_number` = ?,`provisioner_address` = ?,`provisioner_next_address` = ?,`global_ttl` = ?,`last_selected` = ? WHERE `provisioner_uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Provisioner value) {
        if (value.getMeshUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMeshUuid());
        }
        if (value.getProvisionerUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProvisionerUuid());
        }
        if (value.getProvisionerName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProvisionerName());
        }
        final String _tmp;
        _tmp = __meshTypeConverters.allocatedGroupRangeToJson(value.getAllocatedGroupRanges());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __meshTypeConverters.allocatedUnicastRangeToJson(value.getAllocatedUnicastRanges());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __meshTypeConverters.allocatedSceneRangeToJson(value.getAllocatedSceneRanges());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        stmt.bindLong(7, value.getSequenceNumber());
        stmt.bindLong(8, value.getProvisionerAddress());
        stmt.bindLong(9, value.getProvisionerNextAddress());
        stmt.bindLong(10, value.getGlobalTtl());
        final int _tmp_3;
        _tmp_3 = value.isLastSelected() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        // Position 12 is the WHERE key. It gets the same uuid as position 2, so the row is found
        // by its current uuid and that uuid is left unchanged.
        if (value.getProvisionerUuid() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProvisionerUuid());
        }
      }
    };
    // Compiled once and shared; each use must pair acquire with release, as deleteAll does.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM provisioner";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Provisioner provisioner) {
    // endTransaction rolls back unless setTransactionSuccessful ran first, so if the adapter
    // throws, the table is left as it was.
    __db.beginTransaction();
    try {
      __insertionAdapterOfProvisioner.insert(provisioner);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<Provisioner> provisioners) {
    __db.beginTransaction();
    try {
      // The whole list is inserted inside one transaction, so either all provisioners are written
      // or none are.
      __insertionAdapterOfProvisioner.insert(provisioners);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Provisioner provisioner) {
    __db.beginTransaction();
    try {
      // handle reports how many rows were affected, but that count is discarded here.
      __deletionAdapterOfProvisioner.handle(provisioner);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Provisioner provisioner) {
    __db.beginTransaction();
    try {
      __updateAdapterOfProvisioner.handle(provisioner);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<Provisioner> provisioners) {
    __db.beginTransaction();
    try {
      // Each provisioner is updated in turn within the single transaction, so an exception on any
      // one rolls back the whole batch.
      __updateAdapterOfProvisioner.handleMultiple(provisioners);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is taken before the transaction starts and released only after
    // endTransaction, inside finally, so it is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Provisioner getProvisioner(final String meshUuid, final boolean lastSelected) {
    // Unlike the "==" queries elsewhere, IS treats NULL as a value, so a null meshUuid matches
    // rows whose mesh_uuid is NULL.
    final String _sql = "SELECT * from provisioner WHERE mesh_uuid IS ? AND last_selected IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (meshUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, meshUuid);
    }
    _argIndex = 2;
    final int _tmp;
    // The boolean is bound as 1 or 0 to match how last_selected is written by the adapters.
    _tmp = lastSelected ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMeshUuid = _cursor.getColumnIndexOrThrow("mesh_uuid");
      final int _cursorIndexOfProvisionerUuid = _cursor.getColumnIndexOrThrow("provisioner_uuid");
      final int _cursorIndexOfProvisionerName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAllocatedGroupRanges = _cursor.getColumnIndexOrThrow("allocatedGroupRanges");
      final int _cursorIndexOfAllocatedUnicastRanges = _cursor.getColumnIndexOrThrow("allocatedUnicastRanges");
      final int _cursorIndexOfAllocatedSceneRanges = _cursor.getColumnIndexOrThrow("allocatedSceneRanges");
      final int _cursorIndexOfSequenceNumber = _cursor.getColumnIndexOrThrow("sequence_number");
      final int _cursorIndexOfProvisionerAddress = _cursor.getColumnIndexOrThrow("provisioner_address");
      final int _cursorIndexOfProvisionerNextAddress = _cursor.getColumnIndexOrThrow("provisioner_next_address");
      final int _cursorIndexOfGlobalTtl = _cursor.getColumnIndexOrThrow("global_ttl");
      final int _cursorIndexOfIsLastSelected = _cursor.getColumnIndexOrThrow("last_selected");
      final Provisioner _result;
      // Only the first row is used. With no ORDER BY, which row comes first among several matches
      // is not defined, and no match returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpMeshUuid;
        _tmpMeshUuid = _cursor.getString(_cursorIndexOfMeshUuid);
        final String _tmpProvisionerUuid;
        _tmpProvisionerUuid = _cursor.getString(_cursorIndexOfProvisionerUuid);
        final String _tmpJson;
        _tmpJson = _cursor.getString(_cursorIndexOfAllocatedGroupRanges);
        final List<AllocatedGroupRange> _tmpAllocatedGroupRanges;
        _tmpAllocatedGroupRanges = __meshTypeConverters.fromJsonToAllocatedGroupRanges(_tmpJson);
        final String _tmpJson_1;
        _tmpJson_1 = _cursor.getString(_cursorIndexOfAllocatedUnicastRanges);
        final List<AllocatedUnicastRange> _tmpAllocatedUnicastRanges;
        _tmpAllocatedUnicastRanges = __meshTypeConverters.fromJsonToAllocatedUnicastRanges(_tmpJson_1);
        final String _tmpJson_2;
        _tmpJson_2 = _cursor.getString(_cursorIndexOfAllocatedSceneRanges);
        final List<AllocatedSceneRange> _tmpAllocatedSceneRanges;
        _tmpAllocatedSceneRanges = __meshTypeConverters.fromJsonToAllocatedSceneRanges(_tmpJson_2);
        // The constructor takes the uuid, then unicast ranges before group ranges, then scene
        // ranges and the mesh UUID; this order differs from the column order, so swapping the two
        // range arguments would compile yet mix up the lists.
        _result = new Provisioner(_tmpProvisionerUuid,_tmpAllocatedUnicastRanges,_tmpAllocatedGroupRanges,_tmpAllocatedSceneRanges,_tmpMeshUuid);
        // The remaining columns are applied through setters after construction.
        _result.setProvisionerName(_cursor.getString(_cursorIndexOfProvisionerName));
        _result.setSequenceNumber(_cursor.getInt(_cursorIndexOfSequenceNumber));
        _result.setProvisionerAddress(_cursor.getInt(_cursorIndexOfProvisionerAddress));
        _result.setProvisionerNextAddress(_cursor.getInt(_cursorIndexOfProvisionerNextAddress));
        _result.setGlobalTtl(_cursor.getInt(_cursorIndexOfGlobalTtl));
        final boolean _tmpIsLastSelected;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsLastSelected);
        _tmpIsLastSelected = _tmp_1 != 0;
        _result.setLastSelected(_tmpIsLastSelected);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, whether a row was found or
      // an exception was thrown.
      _cursor.close();
      _statement.release();
    }
  }
}
