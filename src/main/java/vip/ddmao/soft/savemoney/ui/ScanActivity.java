package vip.ddmao.soft.savemoney.ui;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The capture screen MainFragment hands to IntentIntegrator.setCaptureActivity. The library's
 * CaptureActivity scans and sets the result that IntentIntegrator.parseActivityResult reads in
 * MainActivity.onActivityResult; this subclass gives the screen its own manifest entry, whose
 * orientation setOrientationLocked then keeps.
 */
public class ScanActivity extends CaptureActivity {
}
