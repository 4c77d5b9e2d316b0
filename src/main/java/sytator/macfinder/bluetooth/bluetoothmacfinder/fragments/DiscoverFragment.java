/*
 * Lists nearby Bluetooth devices found by discovery and shows a banner ad under them. onCreateView
 * builds a BluetoothHelper, calls hasBluetooth so the helper's shared adapter gets set, and
 * installs a listener. Each found device is appended to mDevicesList and shown, the start and
 * finish callbacks switch the progress bar and button label, and on finish the shown list is
 * swapped for the helper's per-scan list. A scan starts by itself while mDevicesList is empty, and
 * the button toggles scanning once coarse location is granted. onDestroy releases the ad, cancels
 * discovery and unregisters the helper.
 */
package sytator.macfinder.bluetooth.bluetoothmacfinder.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import sytator.macfinder.bluetooth.bluetoothmacfinder.R;
import sytator.macfinder.bluetooth.bluetoothmacfinder.adapters.RecyclerDiscAdapter;
import sytator.macfinder.bluetooth.bluetoothmacfinder.helper.BluetoothHelper;
import sytator.macfinder.bluetooth.bluetoothmacfinder.helper.BtDevice;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends Fragment {


    RecyclerView mRecyclerView;

    RecyclerDiscAdapter mAdapter;

    BluetoothHelper mBtHelper;

    BluetoothHelper.BtDeviceDiscoveredListener mDeviceFoundListener;

    ProgressBar progressBar;

    /**
     * Created once per fragment instance in onCreate, so it outlives view recreation; it gathers
     * every device from every scan and nothing here clears it.
     */
    List<BtDevice>  mDevicesList;
    Button mScanBtn;

    AdView adView;
    AdListener adListener;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible in a pager while already resumed re-runs onResume, which here only
        // calls super.
        if (isVisibleToUser) {
            if (isResumed()) { // fragment already created
                onResume();  // call onResume to trigger the reload behavior of fragment
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mDevicesList = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       View v =inflater.inflate(R.layout.discover_fragment, container, false);

       // Without an attached activity the bare layout is returned, and no helper, listener or ad
       // is set up.
       if(getActivity()!=null) {
           mRecyclerView = v.findViewById(R.id.desc_rec_view);
           mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
           progressBar = v.findViewById(R.id.progress_bar_disc);

           mScanBtn = v.findViewById(R.id.desc_scan_btn);

           progressBar.setVisibility(View.GONE);

           mBtHelper = new BluetoothHelper(getActivity().getApplication());
           // Its return value is ignored; the call matters because it stores the default adapter
           // in the helper's static field, and scanBluetooth does nothing while that field is
           // null.
           mBtHelper.hasBluetooth();


               mBtHelper.setDeviceFoundListener(new BluetoothHelper.BtDeviceDiscoveredListener() {
                   @Override
                   public void onDeviceFound(BtDevice device) {

                       mDevicesList.add(device);
                       // The list is never emptied, so only the first device ever found builds the
                       // adapter over mDevicesList; every later one, in this or a later scan, goes
                       // through addItem.
                       if(mDevicesList.size()==1){
                           mAdapter = new RecyclerDiscAdapter(mDevicesList,getActivity());
                           mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                           mRecyclerView.setAdapter(mAdapter);
                       }else{
                           mAdapter.addItem(device);
                      }


                   }

                   @Override
                   public void onDiscoveryStarted() {
                       progressBar.setVisibility(View.VISIBLE);
                       mScanBtn.setText("STOP DISCOVERING");
                       Toast.makeText(getActivity(),"Discovery Started",Toast.LENGTH_LONG).show();

                   }

                   @Override
                   public void onDiscoveryFinished(final List<BtDevice> devices) {

                       mScanBtn.setText("START DISCOVERY");
                       // After this, the next scanBT must register again; the later call in
                       // onDestroy then finds nothing registered, and the helper swallows the
                       // resulting exception.
                       mBtHelper.unRegisterReciever();
                       progressBar.setVisibility(View.GONE);
                       Toast.makeText(getActivity(),"Discovery Finished",Toast.LENGTH_LONG).show();
                       if (devices != null && devices.size() != 0) {
                           // The Handler binds to the thread running this callback, so the swap
                           // runs on a later pass of that thread's message loop rather than inside
                           // the broadcast delivery.
                           new Handler().post(new Runnable() {
                               @Override
                               public void run() {
                                   // Replaces the adapter built over mDevicesList with one over
                                   // the helper's list, which holds only this scan's devices; with
                                   // a null or empty list the old adapter stays.
                                   mAdapter = new RecyclerDiscAdapter(devices, getActivity());
                                   mRecyclerView.setAdapter(mAdapter);
                               }
                           });
                       }
                   }
               });


               // Scans on its own only while nothing has been found, e.g. on first creation; a
               // recreated view with a filled list waits for the button.
               if(mDevicesList.size() ==0)
                   mBtHelper.scanBluetooth();

               mBtHelper.onCreateCalled = true;


               mScanBtn.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // Without the permission the tap is ignored with no message; with it,
                       // scanBluetooth cancels a running discovery or registers and starts a new
                       // one.
                       if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {


                       mBtHelper.scanBluetooth();
                       }
                   }
               });


// A recreated view gets a new ad view, so the one it replaces is released here.
if (adView != null)
    adView.destroy();
// Built for the current activity with the placement id from resources and the 50dp-high banner
// size.
adView = new AdView(getActivity(), getResources().getString(R.string.banner_placement_id), AdSize.BANNER_HEIGHT_50);

// Find the Ad Container
LinearLayout adContainer = v.findViewById(R.id.banner_container);

// Add the ad view to your activity layout
adContainer.addView(adView);

// Retries loading the same ad on failure
 adListener = new AdListener() {
    @Override
    public void onError(Ad ad, AdError adError) {
        // Passing adListener again means each further failure comes back here and loads once more.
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

       }

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onDestroy() {

        if (adView != null)
            adView.destroy();
        // cancelDiscovery ends discovery asynchronously; unregistering right after keeps the
        // finish broadcast that follows from reaching the listener of this destroyed fragment.
        mBtHelper.stopDiscovery();
        mBtHelper.unRegisterReciever();
        super.onDestroy();

    }
}
