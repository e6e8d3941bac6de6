/*
 * Declares one method that acts on a given ScanNodeActivity instance.
 */
package com.cynorix.lsbu.biczone;

public interface ScanNodeActivity_GeneratedInjector {
  void injectScanNodeActivity(ScanNodeActivity scanNodeActivity);
}
