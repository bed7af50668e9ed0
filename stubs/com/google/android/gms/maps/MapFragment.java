// Stand-in for Google Play services (not served by Maven Central): the map fragment that layouts name
// in a <fragment>. Its view is a plain View (no tiles are drawn); getMapAsync hands over the map at
// once, and each layout of the view lets the map fire its loaded callback once the size is non-zero.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
	private final GoogleMap mMap = new GoogleMap(this);

	public MapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pState) {
		View lView = new View(getActivity());
		lView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View pV, int pL, int pT, int pR, int pB, int pOL, int pOT, int pOR, int pOB) {
				mMap.checkLoaded();
			}
		});
		return lView;
	}

	public void getMapAsync(OnMapReadyCallback pCallback) {
		pCallback.onMapReady(mMap);
	}
}
