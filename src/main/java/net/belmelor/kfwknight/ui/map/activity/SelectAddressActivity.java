/*
 * Keeps the address position in lat and lng and the region in city and district, all first read
 * from the opening intent; a map pick replaces the position but never city or district. The
 * address and contacts buttons go through SelectAddressPermissions, which calls back the
 * package-private permission callbacks here. The granted paths start the map or contacts page for
 * a result, and onActivityResult copies the picked values into the form. Confirm returns whatever
 * the form holds.
 */
package net.belmelor.kfwknight.ui.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.base.BaseActivity;
import net.belmelor.kfwknight.utils.permission.PermissionDialogs;

import permissions.dispatcher.PermissionRequest;

/**
 * The receiver's address form: the address is picked on the map page, name, complement and phone
 * are typed (the phone may come from the contacts). Opens prefilled from the _send extras and
 * returns lat, lon, addr, addr_name, addr_complement, phone and the picked PoiInfo under
 * key_poi_info.
 */
public class SelectAddressActivity extends BaseActivity implements AddressExtraKeys {

    /**
     * Tell the map and contacts results apart in onActivityResult.
     */
    private static final int REQUEST_MAP = 1;
    private static final int REQUEST_CONTACTS = 2;

    private TextView addrView;
    private EditText nameView;
    private EditText complementView;
    private EditText phoneView;

    /**
     * 0 when the opening intent has no position.
     */
    private double lat;
    private double lng;
    private String city;
    private String district;
    /** Set only once an address is picked on the map page. */
    private PoiInfo poiInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        // initViews must come first, since readIntent writes into the views it finds.
        initViews();
        readIntent();
    }

    @Override
    protected void initViews() {
        addrView = findViewById(R.id.tv_addr);
        nameView = findViewById(R.id.et_addr_name);
        complementView = findViewById(R.id.et_addr_complement);
        phoneView = findViewById(R.id.et_phone);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_contacts).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        // The address text view is tappable and acts as the map button.
        addrView.setOnClickListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        // The send keys come from AddressExtraKeys.
        lat = intent.getDoubleExtra(sendLatKey, 0);
        lng = intent.getDoubleExtra(sendLngKey, 0);
        city = intent.getStringExtra(sendCityKey);
        district = intent.getStringExtra(sendDistKey);
        // A missing extra sets null text, which shows as an empty field.
        addrView.setText(intent.getStringExtra(sendAddrKey));
        nameView.setText(intent.getStringExtra(sendAddrNameKey));
        complementView.setText(intent.getStringExtra(sendAddrDetailKey));
        phoneView.setText(intent.getStringExtra(sendPhoneKey));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.tv_addr) {
            // The address field opens the map only after the location permission check.
            SelectAddressPermissions.requestLocationPermission(this);
        } else if (v.getId() == R.id.btn_contacts) {
            SelectAddressPermissions.requestContactsPermission(this);
        } else if (v.getId() == R.id.btn_confirm) {
            finishWithResult();
        }
    }

    /** The map page opens on the current address, when it has a position. */
    void onLocationPermissionGranted() {
        PoiInfo from = new PoiInfo();
        // The map page is seeded from the form as it stands; with no prefilled position it
        // receives LatLng(0, 0).
        from.setName(nameView.getText().toString());
        from.setArea(addrView.getText().toString());
        from.setCity(city);
        from.setLocation(new LatLng(lat, lng));
        Intent intent = new Intent(this, SelectAddressV20Activity.class);
        intent.putExtra(SelectAddressV20Activity.KEY_ADDRINFO_FROM, from);
        startActivityForResult(intent, REQUEST_MAP);
    }

    void onLocationNeverAskAgain() {
        PermissionDialogs.showNeverAskAgainDialog(this);
    }

    void onLocationPermissionDenied() {
        PermissionDialogs.showDeniedMessage(this);
    }

    void showLocationRationale(PermissionRequest request) {
        // Shows the rationale text; the request object lets the dialog proceed with or cancel the
        // permission request.
        PermissionDialogs.showRationaleDialog(this, getString(R.string.select_address_location_rationale), request);
    }

    void onContactsPermissionGranted() {
        // Its result is read under the phone extra in onActivityResult.
        startActivityForResult(new Intent(this, ContactsActivity.class), REQUEST_CONTACTS);
    }

    void onContactsNeverAskAgain() {
        PermissionDialogs.showNeverAskAgainDialog(this);
    }

    void onContactsPermissionDenied() {
        PermissionDialogs.showDeniedMessage(this);
    }

    void showContactsRationale(PermissionRequest request) {
        PermissionDialogs.showRationaleDialog(this, getString(R.string.select_address_contacts_rationale), request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // SelectAddressPermissions matches requestCode and grantResults to one of the callbacks
        // above.
        SelectAddressPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the form unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_MAP) {
            PoiInfo picked = data.getParcelableExtra(SelectAddressV20Activity.KEY_ADDRINFO_RESULT);
            if (picked == null) {
                return;
            }
            // Remembered so confirm can return the picked PoiInfo.
            poiInfo = picked;
            // Without a location the old position is kept, even though the address text changes.
            if (picked.getLocation() != null) {
                lat = picked.getLocation().latitude;
                lng = picked.getLocation().longitude;
            }
            // Address and name are replaced; the complement is left as typed.
            addrView.setText(picked.getAddress());
            nameView.setText(picked.getName());
            // A history address carries its receiver's phone.
            if (!TextUtils.isEmpty(picked.phoneNum)) {
                phoneView.setText(picked.phoneNum);
            }
        } else if (requestCode == REQUEST_CONTACTS) {
            // Overwrites the phone with the contacts page's phone extra, leaving the field empty
            // if that extra is missing.
            phoneView.setText(data.getStringExtra("phone"));
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // The longitude goes out under lon, not lng.
        data.putExtra("lat", lat);
        data.putExtra("lon", lng);
        // The address is returned untrimmed; the typed fields are trimmed.
        data.putExtra("addr", addrView.getText().toString());
        data.putExtra("addr_name", nameView.getText().toString().trim());
        data.putExtra("addr_complement", complementView.getText().toString().trim());
        data.putExtra("phone", phoneView.getText().toString().trim());
        // Null unless a map pick has been made on this page.
        data.putExtra("key_poi_info", poiInfo);
        // The caller falls back to these when the picked address names no city.
        data.putExtra("key_selected_city", city);
        data.putExtra("key_selected_district", district);
        // Always RESULT_OK: confirm returns even an empty form.
        setResult(RESULT_OK, data);
        finish();
    }
}
