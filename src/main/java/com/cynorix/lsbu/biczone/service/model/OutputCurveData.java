/*
 * Wraps one CurveType value behind a getter and setter; it is null until setmCurveType is called.
 */
package com.cynorix.lsbu.biczone.service.model;

import com.cynorix.lsbu.biczone.database.Model.CurveType;

public class OutputCurveData {
    private CurveType mCurveType;

    public CurveType getmCurveType() { return mCurveType; }

    public void setmCurveType(CurveType mCurveType) { this.mCurveType = mCurveType; }
}
