/*
 * Shows facts about this phone's own Bluetooth hardware, with a banner ad below. onCreateView
 * fills the LE-support line from the package manager's feature list. When a default adapter
 * exists, it also fills the address, name and enabled state, each read once from that adapter;
 * nothing refreshes them while the view lives. The ad view is replaced on each view creation,
 * reloaded after load errors and destroyed in onDestroy.
 */
package sytator.macfinder.bluetooth.bluetoothmacfinder.fragments;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import sytator.macfinder.bluetooth.bluetoothmacfinder.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class PersonalDeviceFragment extends Fragment {

    public Application mContext;
    AdView adView;
    AdListener adListener;

    /**
     * The framework re-creates fragments from saved state through a public no-argument
     * constructor.
     */
    public PersonalDeviceFragment(){

    }

    public void setApplicationContext(Application context){

        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.my_device_fragment,container,false);
        TextView dev_type_tv = v.findViewById(R.id.my_dev_type);
        // The string is the Bluetooth Low Energy system feature, so the line reads YES only on
        // hardware that supports LE.
        if( !getActivity().getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")){

            dev_type_tv.setText("NO");
        }else{

            dev_type_tv.setText("YES");
        }

        BluetoothAdapter mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        // No adapter on a device without Bluetooth: the LE line alone is filled.
        if (mBTAdapter != null) {
            TextView dev_address_tv = v.findViewById(R.id.my_dev_address);
            // Address and name come from the local adapter, not from any remote device.
            dev_address_tv.setText(mBTAdapter.getAddress().toString());

            TextView dev_name_tv = v.findViewById(R.id.my_dev_name);
            dev_name_tv.setText(mBTAdapter.getName());
            TextView dev_sta_tv = v.findViewById(R.id.my_dev_status);
            dev_name_tv.setText(mBTAdapter.getName());
            // Shows the adapter state at view creation only; turning Bluetooth on or off later
            // leaves the old text.
            if(mBTAdapter.isEnabled()){
                dev_sta_tv.setText("Enabled");
            }else {
                dev_sta_tv.setText("Disabled");
            }
        }

        // A recreated view gets a new ad view, so the one it replaces is released here.
        if (adView != null)
            adView.destroy();
        adView = new AdView(getActivity(), getResources().getString(R.string.banner_placement_id), AdSize.BANNER_HEIGHT_50);

// Find the Ad Container
        LinearLayout adContainer = v.findViewById(R.id.banner_container);

// Add the ad view to your activity layout
        adContainer.addView(adView);

// Retries loading the same ad on failure
        adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Handing the same listener back in keeps the retry going for each further error.
                AdView.AdViewLoadConfig config = adView.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build();
                adView.loadAd(config);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

// Request an ad
        AdView.AdViewLoadConfig config = adView.buildLoadAdConfig()
                .withAdListener(adListener)
                .build();
        adView.loadAd(config);




        return v;
    }

    @Override
    public void onDestroy() {

        // The last ad view is released with the fragment.
        if (adView != null)
            adView.destroy();
    super.onDestroy();
    }
}
