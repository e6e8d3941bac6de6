/*
 * Declares a single method that takes the NewMainActivity instance as its argument.
 */
package com.cynorix.lsbu.biczone;

public interface NewMainActivity_GeneratedInjector {
  void injectNewMainActivity(NewMainActivity newMainActivity);
}
