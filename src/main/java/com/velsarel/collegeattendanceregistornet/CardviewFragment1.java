/*
 * First card in the attendance flow. Its Next button shows a toast and replaces whatever is in
 * flContainer with a new CardviewFragment2.
 */
package com.velsarel.collegeattendanceregistornet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

public class CardviewFragment1 extends Fragment {
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public CardviewFragment1() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DEBUG", "Fragment 1 - onCreateView()");
        View v = inflater.inflate(R.layout.cardview_fragment1, container, false);
        Button mNxt = (Button)v.findViewById(R.id.nxt);

        mNxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity().getApplicationContext(),"next",Toast.LENGTH_LONG).show();
                Fragment fm = new CardviewFragment2();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // replace drops this fragment, and no back-stack entry is added, so the Back key
                // does not return to this card.
                transaction.replace(R.id.flContainer, fm);
                transaction.commit();


            }
        });

        return v;
    }
}
