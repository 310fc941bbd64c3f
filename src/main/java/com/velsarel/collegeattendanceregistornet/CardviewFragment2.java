/*
 * Second card in the attendance flow. Its Back button replaces the contents of flContainer with a
 * new CardviewFragment1 instead of popping a back stack.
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

public class CardviewFragment2 extends Fragment{
    /**
     * The public no-argument constructor lets the framework recreate this fragment.
     */
    public CardviewFragment2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DEBUG","Fragment 2- onCreateView()");
        View v =inflater.inflate(R.layout.cardviewfragment2,container,false);
        Button mBck =(Button)v.findViewById(R.id.bck);
        mBck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh CardviewFragment1 is built each time, so the first card's view is
                // inflated again from scratch.
                Fragment fm = new CardviewFragment1();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.flContainer,fm);
                transaction.commit();
            }
        });

        return v;
    }
}
