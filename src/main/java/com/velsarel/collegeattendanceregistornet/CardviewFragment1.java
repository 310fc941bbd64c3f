package com.velsarel.collegeattendanceregistornet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

/**
 * First card in flContainer; its button swaps itself for CardviewFragment2.
 */
public class CardviewFragment1 extends Fragment {
    public CardviewFragment1() {
    }

    String[] list = {"Red", "Blue", "White", "Yellow", "Black", "Green", "Purple", "Orange", "Grey"};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DEBUG", "Fragment 2 - onCreateView()");
        View v = inflater.inflate(R.layout.cardview_fragment1, container, false);
        // The adapter is built from list but is not attached to any view here.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(v.getContext(),
                android.R.layout.simple_dropdown_item_1line, list);
        Button mNxt = (Button)v.findViewById(R.id.nxt);

        mNxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity().getApplicationContext(),"next",Toast.LENGTH_LONG).show();
                Fragment fm = new CardviewFragment2();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // replace removes the current fragment in flContainer; with no addToBackStack,
                // Back leaves the activity instead of returning to this card.
                transaction.replace(R.id.flContainer, fm);
                transaction.commit();


            }
        });

        return v;
    }
}
