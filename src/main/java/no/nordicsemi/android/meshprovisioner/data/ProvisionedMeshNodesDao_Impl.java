/*
 * Reads every row of the "nodes" table that belongs to one mesh network and rebuilds each row as a
 * ProvisionedMeshNode. loadMeshNodes binds the mesh UUID into a one-parameter query and looks up
 * each column's index once by name. It then walks the cursor and builds one node per row. JSON
 * text columns go through the shared MeshTypeConverters to become key lists and elements, and
 * groups of plain columns are folded into NetworkTransmitSettings, RelaySettings and Features
 * objects. The cursor and the pooled query are released in a finally block whether mapping
 * succeeds or throws.
 */
package no.nordicsemi.android.meshprovisioner.data;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.Features;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;
import no.nordicsemi.android.meshprovisioner.utils.MeshTypeConverters;
import no.nordicsemi.android.meshprovisioner.utils.NetworkTransmitSettings;
import no.nordicsemi.android.meshprovisioner.utils.RelaySettings;

public final class ProvisionedMeshNodesDao_Impl implements ProvisionedMeshNodesDao {
  /**
   * Database that runs the query; it is supplied by the caller and is not closed here.
   */
  private final RoomDatabase __db;

  /**
   * A single converter instance is reused for the JSON columns of every row read by this DAO.
   */
  private final MeshTypeConverters __meshTypeConverters = new MeshTypeConverters();

  public ProvisionedMeshNodesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<ProvisionedMeshNode> loadMeshNodes(final String meshUuid) {
    // In SQL, "==" compared with NULL never yields true, so a null meshUuid bound below matches no
    // rows and the method returns an empty list.
    final String _sql = "SELECT * from nodes WHERE mesh_uuid == ?";
    // Takes a query object from Room's pool sized for one argument; it must be handed back with
    // release, which the finally block at the end does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (meshUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, meshUuid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are resolved once before the loop rather than per row. getColumnIndexOrThrow
      // throws IllegalArgumentException when a column is absent, so a table missing any one of
      // these columns fails the whole load instead of returning partly filled nodes.
      final int _cursorIndexOfMeshUuidAddress = _cursor.getColumnIndexOrThrow("mesh_uuid_address");
      final int _cursorIndexOfMTimeStampInMillis = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfMAddedNetworkKeys = _cursor.getColumnIndexOrThrow("mAddedNetworkKeys");
      final int _cursorIndexOfNodeName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfTtl = _cursor.getColumnIndexOrThrow("ttl");
      final int _cursorIndexOfBlackListed = _cursor.getColumnIndexOrThrow("blacklisted");
      final int _cursorIndexOfSecureNetworkBeaconSupported = _cursor.getColumnIndexOrThrow("secureNetworkBeacon");
      final int _cursorIndexOfMeshUuid = _cursor.getColumnIndexOrThrow("mesh_uuid");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfSecurity = _cursor.getColumnIndexOrThrow("security");
      final int _cursorIndexOfUnicastAddress = _cursor.getColumnIndexOrThrow("unicast_address");
      final int _cursorIndexOfConfigured = _cursor.getColumnIndexOrThrow("configured");
      final int _cursorIndexOfDeviceKey = _cursor.getColumnIndexOrThrow("device_key");
      final int _cursorIndexOfSequenceNumber = _cursor.getColumnIndexOrThrow("seq_number");
      final int _cursorIndexOfBluetoothAddress = _cursor.getColumnIndexOrThrow("bluetooth_address");
      final int _cursorIndexOfCompanyIdentifier = _cursor.getColumnIndexOrThrow("cid");
      final int _cursorIndexOfProductIdentifier = _cursor.getColumnIndexOrThrow("pid");
      final int _cursorIndexOfVersionIdentifier = _cursor.getColumnIndexOrThrow("vid");
      final int _cursorIndexOfCrpl = _cursor.getColumnIndexOrThrow("crpl");
      final int _cursorIndexOfElements = _cursor.getColumnIndexOrThrow("mElements");
      final int _cursorIndexOfAddedAppKeys = _cursor.getColumnIndexOrThrow("mAddedApplicationKeys");
      final int _cursorIndexOfNetworkTransmitCount = _cursor.getColumnIndexOrThrow("networkTransmitCount");
      final int _cursorIndexOfNetworkTransmitIntervalSteps = _cursor.getColumnIndexOrThrow("networkIntervalSteps");
      final int _cursorIndexOfRelayRetransmitCount = _cursor.getColumnIndexOrThrow("relayTransmitCount");
      final int _cursorIndexOfRelayRetransmitIntervalSteps = _cursor.getColumnIndexOrThrow("relayIntervalSteps");
      final int _cursorIndexOfFriendFeature = _cursor.getColumnIndexOrThrow("friend");
      final int _cursorIndexOfLowPowerFeature = _cursor.getColumnIndexOrThrow("lowPower");
      final int _cursorIndexOfProxyFeature = _cursor.getColumnIndexOrThrow("proxy");
      final int _cursorIndexOfRelayFeature = _cursor.getColumnIndexOrThrow("relay");
      // The list is presized from the row count, so an empty result gives an empty list, never
      // null.
      final List<ProvisionedMeshNode> _result = new ArrayList<ProvisionedMeshNode>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NetworkTransmitSettings _tmpNetworkTransmitSettings;
        // The settings object is left null only when both of its columns are null. If just one is
        // null, the object is still built, and the null column is read through getInt, whose
        // result for a null value depends on the cursor implementation.
        if (!(_cursor.isNull(_cursorIndexOfNetworkTransmitCount) && _cursor.isNull(_cursorIndexOfNetworkTransmitIntervalSteps))) {
          final int _tmpNetworkTransmitCount;
          _tmpNetworkTransmitCount = _cursor.getInt(_cursorIndexOfNetworkTransmitCount);
          final int _tmpNetworkTransmitIntervalSteps;
          _tmpNetworkTransmitIntervalSteps = _cursor.getInt(_cursorIndexOfNetworkTransmitIntervalSteps);
          _tmpNetworkTransmitSettings = new NetworkTransmitSettings(_tmpNetworkTransmitCount,_tmpNetworkTransmitIntervalSteps);
        } else {
          _tmpNetworkTransmitSettings = null;
        }
        final RelaySettings _tmpRelaySettings;
        if (!(_cursor.isNull(_cursorIndexOfRelayRetransmitCount) && _cursor.isNull(_cursorIndexOfRelayRetransmitIntervalSteps))) {
          final int _tmpRelayRetransmitCount;
          _tmpRelayRetransmitCount = _cursor.getInt(_cursorIndexOfRelayRetransmitCount);
          final int _tmpRelayRetransmitIntervalSteps;
          _tmpRelayRetransmitIntervalSteps = _cursor.getInt(_cursorIndexOfRelayRetransmitIntervalSteps);
          _tmpRelaySettings = new RelaySettings(_tmpRelayRetransmitCount,_tmpRelayRetransmitIntervalSteps);
        } else {
          _tmpRelaySettings = null;
        }
        final Features _tmpFeatures;
        // Features is null only when all four feature columns are null; any single non-null column
        // causes all four to be read and a Features object to be built.
        if (!(_cursor.isNull(_cursorIndexOfFriendFeature) && _cursor.isNull(_cursorIndexOfLowPowerFeature) && _cursor.isNull(_cursorIndexOfProxyFeature) && _cursor.isNull(_cursorIndexOfRelayFeature))) {
          final int _tmpFriend;
          _tmpFriend = _cursor.getInt(_cursorIndexOfFriendFeature);
          final int _tmpLowPower;
          _tmpLowPower = _cursor.getInt(_cursorIndexOfLowPowerFeature);
          final int _tmpProxy;
          _tmpProxy = _cursor.getInt(_cursorIndexOfProxyFeature);
          final int _tmpRelay;
          _tmpRelay = _cursor.getInt(_cursorIndexOfRelayFeature);
          _tmpFeatures = new Features(_tmpFriend,_tmpLowPower,_tmpProxy,_tmpRelay);
        } else {
          _tmpFeatures = null;
        }
        final ProvisionedMeshNode _item;
        // The node is built empty and filled field by field, so every value read below reaches it
        // either by direct field assignment or by its setters.
        _item = new ProvisionedMeshNode();
        _item.mesh_uuid_address = _cursor.getString(_cursorIndexOfMeshUuidAddress);
        _item.mTimeStampInMillis = _cursor.getLong(_cursorIndexOfMTimeStampInMillis);
        final String _tmpJson;
        _tmpJson = _cursor.getString(_cursorIndexOfMAddedNetworkKeys);
        // Added network keys are stored as JSON text and turned back into objects by the
        // converter.
        _item.mAddedNetworkKeys = __meshTypeConverters.fromJsonToAddedNetKeys(_tmpJson);
        _item.setNodeName(_cursor.getString(_cursorIndexOfNodeName));
        final Integer _tmpTtl;
        // Nullable integer columns are checked with isNull first, so a stored NULL reaches setTtl
        // as null rather than as a number.
        if (_cursor.isNull(_cursorIndexOfTtl)) {
          _tmpTtl = null;
        } else {
          _tmpTtl = _cursor.getInt(_cursorIndexOfTtl);
        }
        _item.setTtl(_tmpTtl);
        final boolean _tmpIsBlackListed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBlackListed);
        // Flags are stored as integers and any non-zero value counts as true; for example, a
        // stored 2 gives true and 0 gives false.
        _tmpIsBlackListed = _tmp != 0;
        _item.setBlackListed(_tmpIsBlackListed);
        // Three states survive the round trip: NULL stays null, 0 becomes false and any other
        // integer becomes true.
        final Boolean _tmpIsSecureNetworkBeaconSupported;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSecureNetworkBeaconSupported)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSecureNetworkBeaconSupported);
        }
        if (_tmp_1 == null) {
          _tmpIsSecureNetworkBeaconSupported = null;
        } else {
          _tmpIsSecureNetworkBeaconSupported = _tmp_1 != 0;
        }
        _item.setSecureNetworkBeaconSupported(_tmpIsSecureNetworkBeaconSupported);
        _item.setMeshUuid(_cursor.getString(_cursorIndexOfMeshUuid));
        _item.setUuid(_cursor.getString(_cursorIndexOfUuid));
        _item.setSecurity(_cursor.getInt(_cursorIndexOfSecurity));
        _item.setUnicastAddress(_cursor.getInt(_cursorIndexOfUnicastAddress));
        final boolean _tmpConfigured;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfConfigured);
        _tmpConfigured = _tmp_2 != 0;
        _item.setConfigured(_tmpConfigured);
        // The device key is read back as raw bytes from a blob column.
        _item.setDeviceKey(_cursor.getBlob(_cursorIndexOfDeviceKey));
        // The seq_number column is fed into the received sequence number setter.
        _item.setReceivedSequenceNumber(_cursor.getInt(_cursorIndexOfSequenceNumber));
        _item.setBluetoothAddress(_cursor.getString(_cursorIndexOfBluetoothAddress));
        final Integer _tmpCompanyIdentifier;
        // Company, product and version identifiers and crpl all use the same isNull check, so a
        // node whose details are not stored keeps null for each of them.
        if (_cursor.isNull(_cursorIndexOfCompanyIdentifier)) {
          _tmpCompanyIdentifier = null;
        } else {
          _tmpCompanyIdentifier = _cursor.getInt(_cursorIndexOfCompanyIdentifier);
        }
        _item.setCompanyIdentifier(_tmpCompanyIdentifier);
        final Integer _tmpProductIdentifier;
        if (_cursor.isNull(_cursorIndexOfProductIdentifier)) {
          _tmpProductIdentifier = null;
        } else {
          _tmpProductIdentifier = _cursor.getInt(_cursorIndexOfProductIdentifier);
        }
        _item.setProductIdentifier(_tmpProductIdentifier);
        final Integer _tmpVersionIdentifier;
        if (_cursor.isNull(_cursorIndexOfVersionIdentifier)) {
          _tmpVersionIdentifier = null;
        } else {
          _tmpVersionIdentifier = _cursor.getInt(_cursorIndexOfVersionIdentifier);
        }
        _item.setVersionIdentifier(_tmpVersionIdentifier);
        final Integer _tmpCrpl;
        if (_cursor.isNull(_cursorIndexOfCrpl)) {
          _tmpCrpl = null;
        } else {
          _tmpCrpl = _cursor.getInt(_cursorIndexOfCrpl);
        }
        _item.setCrpl(_tmpCrpl);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfElements);
        // Elements and added application keys are stored as JSON text and decoded by the shared
        // converter before being set.
        _item.setElements(__meshTypeConverters.fromJsonToElements(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfAddedAppKeys);
        _item.setAddedApplicationKeys(__meshTypeConverters.fromJsonToAddedAppKeys(_tmp_4));
        // The embedded settings and features objects built at the top of the loop are attached
        // last.
        _item.setNetworkTransmitSettings(_tmpNetworkTransmitSettings);
        _item.setRelaySettings(_tmpRelaySettings);
        _item.setNodeFeatures(_tmpFeatures);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally runs even when a converter
      // throws partway through a row, so neither the cursor nor the pooled query is left open.
      _cursor.close();
      _statement.release();
    }
  }
}
