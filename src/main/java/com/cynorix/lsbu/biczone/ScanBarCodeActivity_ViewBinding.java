/*
 * Wires a ScanBarCodeActivity to its back controls and to the barcode scanner and viewfinder views
 * of the zxing embedded library. Construction fills the four fields and unbind empties them. The
 * base binding is built first from the source's context and is unbound last, after these fields
 * are cleared.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

public class ScanBarCodeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ScanBarCodeActivity target;

  public ScanBarCodeActivity_ViewBinding(ScanBarCodeActivity target) {
    // The activity's decor view is the root here, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public ScanBarCodeActivity_ViewBinding(ScanBarCodeActivity target, View source) {
    super(target, source.getContext());

    this.target = target;

    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    // Both scanner ids belong to the layout that holds the scanner views, and each must be there
    // with the exact class given.
    target.barcodeScannerView = Utils.findRequiredViewAsType(source, R.id.zxing_barcode_scanner, "field 'barcodeScannerView'", DecoratedBarcodeView.class);
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.zxing_viewfinder_view, "field 'viewfinderView'", ViewfinderView.class);
  }

  @Override
  public void unbind() {
    ScanBarCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navi_leftbtn_backarrow = null;
    target.btnBack = null;
    target.barcodeScannerView = null;
    target.viewfinderView = null;

    // The base binding is released only after this class's own fields.
    super.unbind();
  }
}
