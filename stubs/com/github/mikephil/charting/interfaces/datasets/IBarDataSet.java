// Stand-in for MPAndroidChart's IBarDataSet (not served by any registry).
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet extends IDataSet {
}
