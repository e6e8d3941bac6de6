/*
 * Hilt calls injectMeshService to fill the injected fields of MeshService.
 */
package com.cynorix.lsbu.biczone.service;

public interface MeshService_GeneratedInjector {
  void injectMeshService(MeshService meshService);
}
