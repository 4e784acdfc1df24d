/*
 * Dialog asking the user to confirm a location: it shows the name followed by a question mark, an
 * embedded map, and yes and no buttons. The hosting activity must implement
 * dialogMapFragmentInterface; onAttach casts it and onDetach clears it. onCreateView reads the
 * name and city id from the arguments set by newInstance, adds the map as a child fragment and
 * asks the activity to load it through getMapAsync. Each button reports the choice to the activity
 * and dismisses the dialog. OnShowListenerMultiple recolors the platform alert title and divider
 * when a dialog is shown.
 */
package com.j3.wetterduo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

public class MapDialogFragment extends DialogFragment {

    private static final String LOG_TAG = MapDialogFragment.class.getSimpleName();
    private dialogMapFragmentInterface callbackMainActivity;
    /**
     * Created together with this fragment and attached as a child in onCreateView; the activity
     * receives it through getMapAsync to load the map.
     */
    private SupportMapFragment fragment = new SupportMapFragment();
    interface dialogMapFragmentInterface {
        void yesBtnPushed(String locationName, long cityid);
        void noBtnPushed();
        void getMapAsync(SupportMapFragment fragment);
    }


    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        try{
            // A host that does not implement the interface fails here, with a message naming the
            // required interface.
            callbackMainActivity = (dialogMapFragmentInterface) activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString()+" must implement" +
                    " dialogMapFragmentInterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment holds no reference to the activity.
        callbackMainActivity = null;
    }

    /**
     * An instance method, so it needs an existing fragment to call it on; the keys "locName" and
     * "cityid" must match those read in onCreateView. Without arguments, the name is "" and the id
     * is 0.
     */
    MapDialogFragment newInstance(String locationName, long cityid) {
        MapDialogFragment maFr = new MapDialogFragment();
        Bundle args = new Bundle();
        args.putString("locName", locationName);
        args.putLong("cityid", cityid);
        maFr.setArguments(args);
        return maFr;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String locationName = "";
        long cityid = 0;
        if(getArguments()!= null) {
            locationName = getArguments().getString("locName");
        }
        if(getArguments()!= null) {
            cityid = getArguments().getLong("cityid");
        }
        View v = inflater.inflate(R.layout.dialog_mapview, container, false);
        ((TextView) v.findViewById(R.id.locationNameCfm)).setText(String.format("%s?", locationName));
        //dialog title:
        getDialog().setTitle(R.string.looking_for_this);
        // yes/no button-clicks:
        initYesNoBtns(v, locationName, cityid);
        // The callback is non-null here because onAttach always runs before onCreateView in the
        // fragment lifecycle.
        getChildFragmentManager().beginTransaction().add(R.id.mapFrame, fragment).commit();
        callbackMainActivity.getMapAsync(fragment);
        return v;
    }

    private void initYesNoBtns(View v, final String locationName, final long cityid) {
        Button yesBtn = (Button) v.findViewById(R.id.yesBtn);
        if(yesBtn != null) {
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends back the same name and id that were read from the arguments.
                    callbackMainActivity.yesBtnPushed(locationName, cityid);
                    getDialog().dismiss();
                }
            });
        } else {
            // When a button is missing from the layout, it simply gets no listener.
            Log.d(LOG_TAG, "yesBtn == null: ");
        }
        Button noBtn = (Button) v.findViewById(R.id.noBtn);
        if(noBtn != null) {
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackMainActivity.noBtnPushed();
                    getDialog().dismiss();
                }
            });
        }
    }

    /**
     * Looks up platform view ids by name at runtime; a missing id or view raises an exception that
     * is caught and logged. Each recolor has its own try block, so a failure with the title does
     * not skip the divider.
     */
    public static class OnShowListenerMultiple implements DialogInterface.OnShowListener {
        Activity activity;

        OnShowListenerMultiple(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onShow(DialogInterface dialogInterface) {

            try {
                Log.d(LOG_TAG, "OnShowListenerMultiple: ");
                final Resources resources = ((Dialog) dialogInterface).getContext().getResources();
                // A fully qualified "package:type/name" string lets the type and package arguments
                // be null.
                final int alertTitle = resources.getIdentifier("android:id/alertTitle", null, null);
                ((TextView) ((Dialog) dialogInterface).findViewById(alertTitle))
                        .setTextColor(activity.getResources().getColor(R.color.j3Lila));
            } catch (Exception e) {
                Log.d(LOG_TAG, "alertTitle could not change color");
            }
            try {
                final Resources resources = ((Dialog) dialogInterface).getContext().getResources();
                final int titleDividerId = resources.getIdentifier("android:id/titleDivider", null, null);
                View titleDivider = ((Dialog) dialogInterface).findViewById(titleDividerId);
                titleDivider.setBackgroundColor(activity.getResources().getColor(R.color.j3Lila));
            } catch (Exception e) {
                Log.d(LOG_TAG, "titleDivider could not change color");
            }
        }
    }
}
