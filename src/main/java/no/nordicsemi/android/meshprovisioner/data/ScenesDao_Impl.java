/*
 * Loads every scene of one mesh network from the "scene" table. Each row is rebuilt as a Scene
 * from its number, its JSON-encoded address list and its mesh UUID, and its name is set
 * afterwards. The cursor and the pooled query are released in finally.
 */
package no.nordicsemi.android.meshprovisioner.data;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.Scene;
import no.nordicsemi.android.meshprovisioner.utils.MeshTypeConverters;

public final class ScenesDao_Impl implements ScenesDao {
  private final RoomDatabase __db;

  private final MeshTypeConverters __meshTypeConverters = new MeshTypeConverters();

  public ScenesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<Scene> loadScenes(final String uuid) {
    // A null uuid binds NULL, and "==" never matches NULL, so the result is then an empty list.
    final String _sql = "SELECT * from scene WHERE mesh_uuid == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMeshUuid = _cursor.getColumnIndexOrThrow("mesh_uuid");
      final int _cursorIndexOfSceneName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAddresses = _cursor.getColumnIndexOrThrow("addresses");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Scene _item;
        final String _tmpMeshUuid;
        _tmpMeshUuid = _cursor.getString(_cursorIndexOfMeshUuid);
        final String _tmpJson;
        _tmpJson = _cursor.getString(_cursorIndexOfAddresses);
        final List<Integer> _tmpAddresses;
        // The stored JSON text is decoded by the shared converter into the scene's list of
        // addresses.
        _tmpAddresses = __meshTypeConverters.fromJsonToAddresses(_tmpJson);
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        _item = new Scene(_tmpNumber,_tmpAddresses,_tmpMeshUuid);
        // The name is not a constructor argument, so it is applied after the Scene is built.
        _item.setName(_cursor.getString(_cursorIndexOfSceneName));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The finally block returns the query to Room's pool even if decoding a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
