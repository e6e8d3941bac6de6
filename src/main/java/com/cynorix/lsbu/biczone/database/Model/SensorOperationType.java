/*
 * Named set of sensor operations covering reads, writes, cadence changes, client bindings and
 * client removals.
 */
package com.cynorix.lsbu.biczone.database.Model;

public enum SensorOperationType {
    getSensorType,
    getSensor,
    getSensorSingleProperty,
    setSensor,
    changeCadenceSet,
    stopCadenceSet,
    setLuxCadence,
    setSensor_Server_Publish,
    clientGroupAddr_sensorClient,
    onoffClient_onoffServer,
    levelClient_levelServer,
    removeSensorClient,
    removeOnOffClient,
    removeLevelClient
}
